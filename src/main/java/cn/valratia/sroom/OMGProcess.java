/*
 * Implements IOMGProcess with a new-task handler that does nothing; it has no singleton accessor
 * and no callback field.
 */
package cn.valratia.sroom;

import norvitec.iroom.IOMGProcess;

/**
 * @description OMG回调
 */
public class OMGProcess implements IOMGProcess {


    private static final String TAG = OMGProcess.class.getSimpleName();


    @Override
    public void onNewTaskEvent() {
    }


}
