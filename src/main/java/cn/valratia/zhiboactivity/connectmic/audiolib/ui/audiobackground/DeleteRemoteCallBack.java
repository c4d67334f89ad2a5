/*
 * Turns a delete response into a result code and tells the fragment whether the delete succeeded.
 * The fragment is held through a WeakReference, so a destroyed fragment is not kept alive and
 * receives no result.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class DeleteRemoteCallBack extends URLListner {
    private final WeakReference<FragmentSelfBg> fragmentRef;

    public DeleteRemoteCallBack(WeakReference<FragmentSelfBg> fragment) {
        this.fragmentRef = fragment;
    }

    @Override
    public void onData(Object result) {
        if (fragmentRef.get() != null) {
            // The result is the Integer returned by parse; only code 0 counts as success.
            int code = (int) result;
            fragmentRef.get().onDeleteResult(code == 0);
        }
    }

    @Override
    public Object parse(String result) {
        // A missing "code" field also yields 1, so it counts as failure.
        int code = 1;
        try {
            UtilLog.log("upload 2", result);
            JSONObject resultJson = new JSONObject(result);
            code = resultJson.optInt("code", 1);

        } catch (Exception e) {
            // unparsable response counts as failure
        }
        return code;
    }
}
