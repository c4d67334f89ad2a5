/*
 * Holds a splash advertisement response: a numeric code and a list of ADBean entries, plus an
 * image URL prefix and a jump tag. ADBean is a plain bean whose fields are read and written only
 * through getters and setters. It extends AbsInfo, so each ad can sit in the same lists as other
 * AbsInfo rows.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.brirovio.sina.libcommon.utils.DomainCheck;

import java.io.Serializable;
import java.util.List;

/**
 * <PRE>
 *  闪屏广告
 * </P>
 */

public class ADSplassEntity {
    /**
     * Built once when the class loads, from the domain suffix passed through
     * DomainCheck.onBaseHost; being static final, it does not follow later changes to
     * domainSuffix.
     */
    public final static String PIC_PRETAG = DomainCheck.onBaseHost("https://img" + DomainCheck.domainSuffix + "/pic/");
    /**
     * Fixed text marker; nothing in this class reads it.
     */
    public final static String JUMP_PRETAG = "jumpto=";
    /**
     * Response code, 0 until setCode is called; no value is interpreted here.
     */
    private int code;

    public int getCode() {
        return code;
    }

    /**
     * Returns the held list itself, or null if setData was never called.
     */
    public List<ADBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the given list reference as is, with no copy or null check.
     */
    public void setData(List<ADBean> data) {
        this.data = data;
    }

    private List<ADBean> data;

    /**
     * ADBean is Serializable but AbsInfo is not, so Java deserialization rebuilds the base part
     * through AbsInfo's no-arg constructor: dataType returns to 0, entyType to 1 and isFalseData
     * to false. The Parcelable methods it inherits write only those three base fields, not the ad
     * fields declared here.
     */
    public static class ADBean extends AbsInfo implements Serializable {
        private String ad_id;

        public String getAd_id() {
            return ad_id;
        }

        public String getAd_name() {
            return ad_name;
        }

        public int getCharging() {
            return charging;
        }

        public long getClick_time() {
            return click_time;
        }

        public String getClient() {
            return client;
        }

        public String getDesciption() {
            return desciption;
        }

        /**
         * Date and time values are kept as raw strings; no format is checked or parsed in this
         * class.
         */
        public String getEnd_date() {
            return end_date;
        }

        public String getEnd_time() {
            return end_time;
        }

        /**
         * Exposure and click_time are long, while the other numeric fields are int.
         */
        public long getExposure() {
            return exposure;
        }

        public int getIndex() {
            return index;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public int getIs_shield() {
            return is_shield;
        }

        public String getMaterical() {
            return materical;
        }

        public int getOp_id() {
            return op_id;
        }

        public int getPosition() {
            return position;
        }

        public String getStar_date() {
            return star_date;
        }

        public String getStar_time() {
            return star_time;
        }

        public int getStatus() {
            return status;
        }

        public String getTo_address() {
            return to_address;
        }

        public String getType() {
            return type;
        }

        /**
         * Setters store values as given, with no validation, trimming or null checks.
         */
        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public void setAd_name(String ad_name) {
            this.ad_name = ad_name;
        }

        public void setCharging(int charging) {
            this.charging = charging;
        }

        public void setClick_time(long click_time) {
            this.click_time = click_time;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public void setDesciption(String desciption) {
            this.desciption = desciption;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setExposure(long exposure) {
            this.exposure = exposure;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        public void setIs_shield(int is_shield) {
            this.is_shield = is_shield;
        }

        public void setMaterical(String materical) {
            this.materical = materical;
        }

        public void setOp_id(int op_id) {
            this.op_id = op_id;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setStar_date(String star_date) {
            this.star_date = star_date;
        }

        public void setStar_time(String star_time) {
            this.star_time = star_time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTo_address(String to_address) {
            this.to_address = to_address;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Until set, every string field is null and every numeric field is 0.
         */
        private String ad_name;
        private int charging;
        private long click_time;
        private String client;
        private String desciption;
        private String end_date;
        private String end_time;
        private long exposure;
        private int index;
        private String insert_time;
        private int is_shield;
        private String materical;
        private int op_id;
        private int position;
        private String star_date;
        private String star_time;
        private int status;
        private String to_address;
        private String type;
    }
}
