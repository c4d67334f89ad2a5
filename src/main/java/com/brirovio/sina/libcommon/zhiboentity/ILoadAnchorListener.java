package com.brirovio.sina.libcommon.zhiboentity;

/** The answer to OpAnchorInfo's load of one anchor. */
public interface ILoadAnchorListener {
    void onData(ZhuboInfo.AnchorInfo anchorInfo);

    /**
     * msg is the server's msg, the raw response when it could not be parsed, or the request's
     * error text. It may be null.
     */
    void onError(String msg);
}
