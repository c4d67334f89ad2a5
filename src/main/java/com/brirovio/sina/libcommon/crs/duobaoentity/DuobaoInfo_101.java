/*
 * Plain holder for a treasure hunt id and its progress; only progress is read back, through
 * getProgress, while the id is only written.
 */
package com.brirovio.sina.libcommon.crs.duobaoentity;

/**
 * Treasure hunt progress (CrsSystemNoteNew type 101), in percent.
 */
public class DuobaoInfo_101 {
    private int duobaoId;
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setDuobaoId(int duobaoId) {
        this.duobaoId = duobaoId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
