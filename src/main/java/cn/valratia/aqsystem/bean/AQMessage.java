package cn.valratia.aqsystem.bean;

import cn.valratia.aqsystem.protecal.pack.AQAnswerRS;
import cn.valratia.aqsystem.protecal.pack.AQAnswerStateRS;
import cn.valratia.aqsystem.protecal.pack.AQQuestionEndRS;
import cn.valratia.aqsystem.protecal.pack.AQSenceUserEndRS;
import cn.valratia.aqsystem.protecal.pack.ChatMsg;
import cn.valratia.aqsystem.protecal.pack.LoginRS;
import cn.valratia.aqsystem.protecal.pack.SystemNotfyRS;

import com.google.gson.Gson;

/**
 * One packet received from the quiz server: its message number and its JSON body.
 */
public class AQMessage {
    /** Posted by AQMainLogic once the socket is connected; it carries no body. */
    public static final int MSG_CONNECTED = -1;
    /** Posted by AQMainLogic when the connection fails or drops. */
    public static final int MSG_DISCONNECTED = -2;

    private int nType;
    private String json;

    public AQMessage(int nType, String json) {
        this.nType = nType;
        this.json = json;
    }

    public int getnType() {
        return nType;
    }

    public String getJson() {
        return json;
    }

    /**
     * Parses the body into the response class that the message number carries, or returns null
     * for a number without one.
     */
    public Object parse() {
        Class<?> cls;
        switch (nType) {
            case 6402:
                cls = LoginRS.class;
                break;
            case 6405:
                cls = AQQuestionEndRS.class;
                break;
            case 6408:
                cls = AQSenceUserEndRS.class;
                break;
            case 6409:
                cls = SystemNotfyRS.class;
                break;
            case 6412:
                cls = ChatMsg.class;
                break;
            case 6416:
                cls = AQAnswerRS.class;
                break;
            case 6417:
                cls = AQAnswerStateRS.class;
                break;
            default:
                return null;
        }
        return new Gson().fromJson(json, cls);
    }
}
