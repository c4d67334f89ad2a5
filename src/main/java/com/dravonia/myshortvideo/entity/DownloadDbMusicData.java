/*
 * Type built from a list of MusicEntity objects; it declares no fields.
 */
package com.dravonia.myshortvideo.entity;

import com.dravonia.myshortvideo.items.MusicEntity;

import java.util.List;

public class DownloadDbMusicData {


    public DownloadDbMusicData(List<MusicEntity> musics) {
    }
}
