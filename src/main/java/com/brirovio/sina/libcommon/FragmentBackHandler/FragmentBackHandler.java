package com.brirovio.sina.libcommon.FragmentBackHandler;

/** A fragment that wants the back key first: returns true when it used it. */
public interface FragmentBackHandler {
    /**
     * Asked only while visible; false lets the key go on to the back stack or the activity.
     */
    boolean onBackPressed();
}
