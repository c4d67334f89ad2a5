/*
 * Builds the anchor query URL, sends it through ZhiboContext.request and keeps the returned tag so
 * the request can be cancelled. It parses the response with Gson and hands the first anchor, or an
 * error text, to the listener stored on the instance.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.google.gson.Gson;

/**
 * Loads one anchor from the server by id and hands it to an ILoadAnchorListener; the full load
 * brings the anchor's user and level info too. One load at a time: a new load or release()
 * drops the one before.
 */
public class OpAnchorInfo {
    private String requestTag;
    private ILoadAnchorListener listener;

    public void loadInfo(long anchorId, ILoadAnchorListener listener) {
        load(String.valueOf(anchorId), false, listener);
    }

    public void loadInfo(String anchorId, ILoadAnchorListener listener) {
        load(anchorId, false, listener);
    }

    public void loadFullInfo(long anchorId, ILoadAnchorListener listener) {
        load(String.valueOf(anchorId), true, listener);
    }

    public void loadFullInfo(String anchorId, ILoadAnchorListener listener) {
        load(anchorId, true, listener);
    }

    private void load(String anchorId, boolean full, ILoadAnchorListener l) {
        release();
        listener = l;
        // For example, anchor 42 with full set gives "?anchor_id=42&full=1&pid=" followed by
        // ZhiboContext.PID.
        String url = ZhiboContext.URL_GET_ANCHOR + "?anchor_id=" + anchorId + "&full=" + (full ? 1 : 0)
                + "&pid=" + ZhiboContext.PID;
        requestTag = ZhiboContext.request(null, url, null, false, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onSuc(boolean ok, String response, String msg) {
                // The request has finished, so the tag is cleared; a later release() then has
                // nothing to cancel.
                requestTag = null;
                // After release() the listener is null, and the response is then dropped without a
                // callback.
                ILoadAnchorListener current = listener;
                if (current == null) {
                    return;
                }
                ZhuboInfo info = null;
                try {
                    // A parse failure is only printed and leaves info null, which takes the error
                    // branch below.
                    info = new Gson().fromJson(response, ZhuboInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs at least one anchor in the list; only the first is passed on.
                if (info != null && info.info != null && info.info.size() > 0) {
                    current.onData(info.info.get(0));
                } else {
                    // When parsing gave nothing, the raw response becomes the error text;
                    // otherwise the server's msg is used.
                    current.onError(info == null ? response : info.msg);
                }
            }

            @Override
            public void onFailed(String error) {
                requestTag = null;
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Cancels the running request by its tag and clears the listener, so a load can be dropped at
     * any time.
     */
    public void release() {
        if (requestTag != null) {
            IHttpClient.create().cancel(requestTag);
            requestTag = null;
        }
        listener = null;
    }
}
