/*
 * Records how long each screen is visible and reports page start, end, pause and resume to
 * EventAgent. onResume starts a timer and loads the running total stored under the class's simple
 * name. onPause adds the elapsed time and stores the total back, so it accumulates across visits.
 * For example, a stored 5000 ms plus a 3000 ms visit saves 8000 ms.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brirovio.sina.dr.lib.EventSpUtils;
import com.brirovio.sina.libcommon.base.EventAgent;

public abstract class EventBaseActivity extends AppCompatActivity {

    /**
     * 这一个页面的总时长
     */
    long totalDuration;

    long startTime;

    private boolean trackEnabled = true;

    /**
     * 是否记录该页面访问时间
     */
    protected boolean isTrackEnabled() {
        return trackEnabled;
    }

    protected void saveDuration() {
        EventAgent.onPageEnd(this.getClass().getSimpleName());
        totalDuration += System.currentTimeMillis() - startTime;
        EventSpUtils.putLong2(this, this.getClass().getSimpleName(), totalDuration);
    }

    protected void startRecord() {
        EventAgent.onPageStart(this.getClass().getSimpleName());
        startTime = System.currentTimeMillis();
        // Reloading the stored total here keeps saveDuration from counting the same time twice
        // across resumes.
        totalDuration = EventSpUtils.getLong2(this, this.getClass().getSimpleName(), 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventAgent.onPause(this);
        if (isTrackEnabled())
            saveDuration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventAgent.onResume(this);
        if (isTrackEnabled())
            startRecord();
    }
}
