/*
 * Type built from one MusicEntity; it declares no fields.
 */
package com.dravonia.myshortvideo.entity;

import com.dravonia.myshortvideo.items.MusicEntity;

public class MusicResult {

    public MusicResult(MusicEntity music) {
    }
}
