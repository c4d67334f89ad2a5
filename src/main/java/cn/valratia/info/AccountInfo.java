/*
 * Account record with public id, photo number and nickname fields, inheriting getReadlurl.
 */
package cn.valratia.info;

/**
 * 作用描述	  土豪带万象封面详情实体类
 */
public  class AccountInfo extends BaseHead{

    public String user_id;
    public String photo_num;
    public String nick_name;
}
