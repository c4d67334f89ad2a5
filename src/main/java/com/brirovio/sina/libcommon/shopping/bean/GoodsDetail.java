/*
 * Describes one item that can be bought: its effect id, a type, relative image and GIF paths,
 * names in three languages, a list of JiageDetail entries, and two UI flags for selection and
 * animation. The image getters build a full address by putting an image host in front of the
 * stored path, and getName chooses a name by app language.
 */
package com.brirovio.sina.libcommon.shopping.bean;

import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.List;

public class GoodsDetail {

    private final String effect_id;
    private boolean mSelect;
    private final int mType;
    private String mImgUrl;
    private final String mImageGif;
    private String mName;
    private final String en_name;
    private final String tc_name;
    List<JiageDetail> mJiageList;
    /**
     * Animation is on by default until setShowAnim turns it off.
     */
    private boolean isShowAnim=true;

    public GoodsDetail(String effect_id,int type, String imgUrl, String gif, String name, String tcName, String enName,
            List<JiageDetail> jiageList) {
        this.effect_id=effect_id;
        mType = type;
        mImgUrl = imgUrl;
        mName = name;
        tc_name = tcName;
        en_name = enName;
        mJiageList = jiageList;
        mImageGif = gif;
    }

    public String getEffect_id() {
        return effect_id;
    }

    public String getGifUrl(){
        // The host part is built from DomainCheck.domainSuffix and passed through onBaseHost and
        // toHttps on every call. mImageGif is appended as it is, so it must be a path relative to
        // that host; setImgUrl likewise expects a relative path for getImgUrl.
        return DomainCheck.toHttps(DomainCheck.onBaseHost("http://img"+DomainCheck.domainSuffix+"/"))+mImageGif;
    }

    public String getImageGif() {
        return mImageGif;
    }

    public String getImgUrl() {
        return DomainCheck.toHttps(DomainCheck.onBaseHost("http://img"+DomainCheck.domainSuffix+"/")) + mImgUrl;
    }

    public List<JiageDetail> getJiageList() {
        return mJiageList;
    }

    public String getName() {
        if (MultiLanguageUtil.getInstance().isEnglish()) {
            return en_name;
        } else if (MultiLanguageUtil.getInstance().isChinese()) {
            if (MultiLanguageUtil.getInstance().isChinaMainland()) {
                return mName;
            } else {
                return tc_name;
            }
        } else {
            return en_name;
        }
    }

    public boolean isSelect() {
        return mSelect;
    }

    public boolean isShowAnim() {
        return isShowAnim;
    }

    /**
     * Only type 2 counts as VIP; every other type value returns false.
     */
    public boolean isVip() {
        return mType == 2;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSelect(boolean select) {
        mSelect = select;
    }

    public void setShowAnim(boolean showAnim) {
        isShowAnim = showAnim;
    }
}
