/*
 * Holds a saved editing draft: size, duration, title, type and file paths are plain fields, while
 * the clip list and the background music are kept as JSON strings and decoded only when read.
 */
package com.dravonia.myshortvideo.common.bean;

import com.brirovio.sina.dr.lib.json.JsonUtils;

import java.util.List;

public class DraftContent {
    private int type;
    private String title;
    private int height;
    private int width;
    private int duration;

    /**
     * JSON text for the clip list, decoded by getVideos.
     */
    private String videoJson;
    private String coverPath;
    private String bgMusicJson;
    private String audioPath;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTimestamp(Long timestamp) {

    }

    public void setBgMusicJson(String bgMusicJson) {
        this.bgMusicJson = bgMusicJson;
    }

    /**
     * Parses bgMusicJson with JsonUtils on every call; the field stays a string, so edits to the
     * returned object are kept only after they are serialised and passed to setBgMusicJson.
     */
    public BgMusicContent getBgMusic() {
        return JsonUtils.fromJson(bgMusicJson, BgMusicContent.class);
    }

    public void setReserved(int originVolume) {
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public int getType() {
        return type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Decodes videoJson into VideoContent items each time it is called, so repeated calls repeat
     * the parse.
     */
    public List<VideoContent> getVideos() {
        return JsonUtils.fromJsonList(videoJson, VideoContent.class);
    }

    public String getCoverPath() {
        return coverPath;
    }
}
