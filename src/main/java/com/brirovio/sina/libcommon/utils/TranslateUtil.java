/*
 * Each translate call sends one request tagged with this instance's tag. The parse step joins the
 * translated segments of the response. onData and onError both end in deliver, so the listener
 * sees every message once per call. release drops the listener and cancels this instance's
 * requests.
 */
package com.brirovio.sina.libcommon.utils;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Translates room chat into the user's language through the web translator that the
 * GOOGLE_TRANSLATE switch names. The translation goes into the message's translation content; a
 * message whose translation fails is handed on as it is, so no chat is lost.
 */
public class TranslateUtil {
    private static final String TRANSLATE_URL = "https://translate.googleapis.com/translate_a/single?client=gtx&sl=auto&dt=t";

    public interface TranslateListener {
        void onTranslated(InfoMsg infoMsg);
    }

    /**
     * A per-instance tag, so release cancels only the requests of this instance.
     */
    private final String tag = "translate@" + System.identityHashCode(this);
    private TranslateListener listener;

    public void setListener(TranslateListener listener) {
        this.listener = listener;
    }

    public void translate(final InfoMsg msg) {
        String text = msg.getApszContent();
        if (TextUtils.isEmpty(text)) {
            // An empty message skips the request and is delivered unchanged.
            deliver(msg);
            return;
        }
        // The target language and the text are both URL encoded. tl is set from the app's
        // normalized language.
        String url = TRANSLATE_URL + "&tl=" + encode(MultiLanguageUtil.getInstance().getNormalizedLanguage()) + "&q=" + encode(text);
        IHttpClient.create().setTag(tag).setUrl(url).setListener(new URLListner<String>() {
            @Override
            public String parse(String json) throws JSONException {
                // [[["translated part","source part",...],...],...]
                JSONArray parts = new JSONArray(json).getJSONArray(0);
                StringBuilder translated = new StringBuilder();
                for (int i = 0; i < parts.length(); i++) {
                    // Each segment's first element is its translated text. Joining them in order
                    // rebuilds the whole translation.
                    translated.append(parts.getJSONArray(i).optString(0));
                }
                return translated.toString();
            }

            @Override
            public void onData(String translated) {
                // An empty translation leaves the message's content as it was.
                if (!TextUtils.isEmpty(translated)) {
                    msg.setTranslationContent(translated);
                }
                deliver(msg);
            }

            @Override
            public void onError(String error) {
                deliver(msg);
            }
        }).execute2();
    }

    public void release() {
        // The listener is cleared before cancelling, so a response that still arrives is dropped
        // by deliver.
        listener = null;
        IHttpClient.create().cancel(tag);
    }

    private void deliver(InfoMsg msg) {
        if (listener != null) {
            listener.onTranslated(msg);
        }
    }

    private static String encode(String value) {
        try {
            // A null value encodes as an empty string. UTF-8 is always available on the platform.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
