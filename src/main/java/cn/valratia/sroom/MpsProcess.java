/*
 * Receives custom MPS messages from the SDK, logs the encoding byte and the full message text, and
 * then hands both unchanged to the OBaseProcessCallback stored on a lazily created singleton,
 * dropping the message when no callback is set.
 */
package cn.valratia.sroom;

import cn.valratia.callback.OBaseProcessCallback;
import com.brirovio.sina.libcommon.utils.UtilLog;

import norvitec.iroom.IMpsProcess;

/**
 * @description mps回调，用于自定义消息的接收
 */
public class MpsProcess implements IMpsProcess {

    private static final String TAG = MpsProcess.class.getSimpleName();
    //公共回调
    public OBaseProcessCallback _oBaseProcessCallback;
    /**
     * 单例对象
     */
    private static MpsProcess mpsProcess = null;

    private MpsProcess() {

    }

    public static MpsProcess getInstance() {
        if (mpsProcess == null) {
            mpsProcess = new MpsProcess();
        }
        return mpsProcess;
    }

    /**
     * 功能：mps自定义消息接收
     *
     * @param u8MsgEncoding ：消息编码方式
     * @param fpDataBuf     : 消息
     */
    @Override
    public void onMpsNotify(byte u8MsgEncoding, String fpDataBuf) {

        UtilLog.logInfo(TAG, "MPS通知[Method]MpsProcess.onMpsNotify, params[u8MsgEncoding=" + u8MsgEncoding + ",fpDataBuf=" + fpDataBuf + "]");
        // Uses onProcessMessage, the message entry of the same callback type that OBaseProcess
        // uses for login and profile results.
        if (_oBaseProcessCallback != null) {
            _oBaseProcessCallback.onProcessMessage(u8MsgEncoding, fpDataBuf);
        }
    }
}
