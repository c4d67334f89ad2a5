package com.brirovio.sina.libcommon.crs;

/**
 * Base of the room's system notices (5667, 5669): a notice type and its text.
 */
public abstract class CrsSystemNoteBase extends CRSBase {
    /**
     * Subclasses supply CRS_MSG. Gson fills these inherited fields by their names.
     */
    protected int type;
    protected String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
