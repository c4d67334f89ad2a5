/*
 * Declares the operations the video-record screen's presenter offers its view: fetching and
 * selecting effects, starting and stopping a recording part, keeping the ordered list of recorded
 * parts and their file paths under a work directory, and merging those parts into one result.
 */
package com.dravonia.myshortvideo.ui.videorecord;

import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.dravonia.myshortvideo.entity.EffectResult;

import java.util.List;

public interface VideoRecordContract$Presenter extends BasePresenter {
    VideoRecordPresenter.RecordInfo getRecordInfo(int index);

    void selectEffect(int position, EffectResult.EffectBean effectBean);

    void startRecording(int position, boolean recordCompleted);

    void setCurrentTime(long t);

    void setWorkDir(String dir);

    void addRecordInfos(List<VideoRecordPresenter.RecordInfo> infos);

    void removeLastRecord(boolean fileDelete);

    String getVideoPartPath(String id);

    void clearRecords();

    void setMaxTime(long maxTime);

    String getAudioPartPath(String id);

    void deleteWorkDir();

    void fetchEffects();

    String getResultVideoPath();

    void stopRecording();

    int generateResult();

    int getCount();

    boolean isComplete();
}
