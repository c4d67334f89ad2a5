/*
 * Serializable holder for an error reply: code, message and data, all strings.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;

/**
 * 错误信息
 */
public class ErrorInfo implements Serializable {
    public String code;
    public String msg;
    public String data;
}
