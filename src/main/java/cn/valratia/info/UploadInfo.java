/*
 * Upload job for one cover photo: either a small and big file pair or a json payload, tied to a
 * HeadBean and optionally to a list position.
 */
package cn.valratia.info;

import java.io.File;

/**
 * 作用描述	  上传图片类
 */
public class UploadInfo {

    public int position;
    public File small;
    public File big;
    public HeadBean headBean;
    public String json;

    /**
     * position stays 0 with this constructor.
     */
    public UploadInfo(File small, File big, HeadBean headBean) {
        this.small = small;
        this.big = big;
        this.headBean = headBean;
    }

    public UploadInfo(File small, File big, int position, HeadBean headBean) {
        this.small = small;
        this.big = big;
        this.position = position;
        this.headBean = headBean;
    }

    /**
     * Leaves both files null.
     */
    public UploadInfo(int position, HeadBean headBean, String json) {
        this.position = position;
        this.headBean = headBean;
        this.json = json;
    }
}
