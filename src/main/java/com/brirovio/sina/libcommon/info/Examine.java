package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/** What of a user's profile is under review: 1 = the photo; nk is the nickname's review state. */
public class Examine implements Serializable {
    /**
     * No serialVersionUID, so renaming or adding a field breaks reading older serialized copies.
     */
    public int photo;
    public int intro;
    public int nk;
}
