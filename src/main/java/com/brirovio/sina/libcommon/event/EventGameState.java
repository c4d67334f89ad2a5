/*
 * Pairs a state code with a kind. ofClose and ofStart build instances with kind STATE_CLOSE (0) or
 * STATE_START (1). The two-argument constructor accepts any kind, and the no-argument constructor
 * leaves both fields 0, which reads as STATE_CLOSE.
 */
package com.brirovio.sina.libcommon.event;

public class EventGameState {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_START = 1;
    /**
     * No factory here produces this kind; only the two-argument constructor can set it.
     */
    public static final int STATE_SWICHT_SUC = 2;
    public EventGameState() {

    }

    int stateCode;
    int kind;

    public static EventGameState ofClose(int stateCode){
        EventGameState data=new EventGameState();
        data.stateCode=stateCode;
        data.kind=STATE_CLOSE;
        return data;
    }
    public static EventGameState ofStart(int stateCode){
        EventGameState data=new EventGameState();
        data.stateCode=stateCode;
        data.kind=STATE_START;
        return data;
    }
    public int getStateCode(){
        return stateCode;
    }
    public int getKind(){
        return kind;
    }
    public EventGameState(int stateCode,int kind){
        this.stateCode=stateCode;
        this.kind=kind;
    }
}
