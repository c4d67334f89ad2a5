package com.brirovio.sina.libcommon.sroom;

/**
 * Lazily made singleton that the room kernel is given for the answer game's proxy messages.
 */
public class AnswerProcess {
    private static AnswerProcess instance;

    /**
     * Synchronized, so two threads that ask first still get one shared instance.
     */
    public static synchronized AnswerProcess getInstance() {
        if (instance == null) {
            instance = new AnswerProcess();
        }
        return instance;
    }
}
