/*
 * Holds the response of a background-list request: a code, a message and a list of
 * AudioBackgroundBean entries, each either a static image or a dynamic video background. Each
 * entry builds its image and video addresses from user_id and photo_url through genrateTrueUrl,
 * caches them in thunderurl and mp4url on first use, and passes the result through
 * DomainCheck.toHttps. getShowUrl picks which of the two addresses an item displays, based on
 * photo_type. The selected flag is plain item state for whoever toggles it.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.beans;

import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.AudioBackGroundDataWrap;

import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MD5;

import java.util.List;

/**
 * 背景列表的实体类
 *
 * 背景有两种格式，一种是静态图片，一种是动态的视频格式
 * 需要根据这个来进行区分
 */
public class AudioBackgroundBeans {

    private int code;
    private String msg;
    private List<AudioBackgroundBean> data;

    static final int STATE_NROMAL = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_CHECKING = 2;
    static final int STATE_ERROR = 3;

    /**
     * Upload review states; getState returns one of these, and isChecked compares against
     * STATE_PHOTO_SUC.
     */
    public static final int STATE_PHOTO_CHECK = 0;
    public static final int STATE_PHOTO_SUC = 1;
    public static final int STATE_PHOTO_FAILED = 2;

    /**
     * 文件类型

     * {@code BACKGOUNRD_TYPE_IMG}
     * <p>静态图片</>
     *
     * {@code BACKGOUNRD_TYPE_GIF}
     * <p>动态背景-视频</>
     */
    public static final int BACKGOUNRD_TYPE_IMG = 1;
    public static final int BACKGOUNRD_TYPE_GIF = 2;



    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<AudioBackgroundBean> getData() {
        return data;
    }

    public void setData(List<AudioBackgroundBean> data) {
        this.data = data;
    }

    public static class AudioBackgroundBean {

        private int photo_weights;
        private int photo_id;
        private boolean selected;
        private String photo_url;
        private long user_id;


        /**
         * 类型 {@code BACKGOUNRD_TYPE_IMG} & @ {@code BACKGOUNRD_TYPE_GIF}
         */
        private int photo_type;

        /**
         * 动态背景的视频地址
         */
        private String mp4url;
        /**
         * 背景的图片地址
         */
        private String thunderurl;

        /**
         * 当前这个图片上传时候的状态
         */
        private final int photo_status = STATE_PHOTO_SUC;

        /**
         * Only photo_type is set here; user_id and photo_url stay 0 and null until filled, and
         * genrateTrueUrl hashes whatever they hold at the first address request (a null url is
         * concatenated as the text "null").
         */
        public AudioBackgroundBean(int type) {
            this.photo_type = type;
        }

        /**
         * 图片和动图区分
         */
        public String getShowUrl() {
            // Starts empty, so a photo_type other than the two known values yields "" rather than
            // null.
            String url = "";
            switch (photo_type) {
                case BACKGOUNRD_TYPE_IMG: {
                    url = getThunderUrl();
                    break;
                }

                case BACKGOUNRD_TYPE_GIF: {
                    url = getMp4url();
                    break;
                }
            }
            return url;
        }

        /**
         * 是否是动态背景
         *
         * @return true:是动图
         */
        public boolean isDynamic() {
            return photo_type == BACKGOUNRD_TYPE_GIF;
        }

        /**
         * 是否已经审核通过
         *
         * @return true:审核通过
         */
        public boolean isChecked() {
            return photo_status == STATE_PHOTO_SUC;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * 获取用户的ID
         *
         * @return 用户ID
         */
        public long getUser_id() {
            return user_id;
        }

        public int getPhoto_type() {
            return photo_type;
        }

        public void setPhoto_type(int photo_type) {
            this.photo_type = photo_type;
        }

        /**
         * The first call builds the address and caches it in mp4url, so later changes to photo_url
         * or photo_type do not change the result; it is only rebuilt while the field is null.
         */
        public String getMp4url() {

            if (mp4url == null) {
                mp4url = genrateTrueUrl(false, photo_type, user_id, photo_url);
            }

            return DomainCheck.toHttps(mp4url);
        }

        /**
         * Same lazy caching as getMp4url, but asks genrateTrueUrl for the .jpg image address.
         */
        public String getThunderUrl() {
            if (thunderurl == null) {
                thunderurl = genrateTrueUrl(true, photo_type, user_id, photo_url);
            }

            return DomainCheck.toHttps(thunderurl);
        }

        public int getPhoto_weights() {
            return photo_weights;
        }

        public void setPhoto_weights(int photo_weights) {
            this.photo_weights = photo_weights;
        }

        public int getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(int photo_id) {
            this.photo_id = photo_id;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        /**
         * Returns the upload status, which is initialised to STATE_PHOTO_SUC and has no setter in
         * this class.
         */
        public int getState() {
            return photo_status;
        }
    }

    /**
     * 图片地址: md5{userId + url + 盐} + ".jpg"，盐按类型区分
     * 视频地址: md5{userId + url + 盐} + ".mp4"
     */
    public static String genrateTrueUrl(boolean thunder, int type, long user_id, String url) {
        // Starts empty: if thunder is true and type matches neither constant, the image address
        // becomes the base URL followed directly by ".jpg", with no hash.
        String sign = "";
        // Image addresses use a salt chosen by type, while the video address below uses the
        // static-image salt whatever the type.
        if (thunder) {
            switch (type) {
                case BACKGOUNRD_TYPE_IMG: {
                    // user_id is concatenated as decimal text, e.g. user 42 with url "a.png"
                    // hashes "42a.png" followed by the salt; the digest string is lowercased
                    // before it is joined to the base URL.
                    sign = MD5.md5OfBytes((user_id + url + "fileNzRkMDJmZDliODE0MmJlZDBhZDIxNWZmY2U2MDFlZGM").getBytes()).toLowerCase();
                    break;
                }

                case BACKGOUNRD_TYPE_GIF: {
                    sign = MD5.md5OfBytes((user_id + url + "ext_1NzRkMDJmZDliODE0MmJlZDBhZDIxNWZmY2U2MDFlZGM").getBytes()).toLowerCase();
                    break;
                }
            }
            return AudioBackGroundDataWrap.imageBaseUrl + sign + ".jpg";
        }

        // Reached only when thunder is false.
        sign = MD5.md5OfBytes((user_id + url + "fileNzRkMDJmZDliODE0MmJlZDBhZDIxNWZmY2U2MDFlZGM").getBytes()).toLowerCase();
        return AudioBackGroundDataWrap.imageBaseUrl + sign + ".mp4";
    }
}
