/*
 * Concrete CurRun bound to a given adapter through the qualified adapter.super() call.
 */
package com.brirovio.sina.libcommon.logic;

class DefaultCurRun extends JNIAdapter.CurRun {
    protected DefaultCurRun(JNIAdapter adapter) {
        adapter.super();
    }
}
