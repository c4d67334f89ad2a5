/*
 * Holds the update the server offers: its type, version, download domain and file name, and text
 * for the user. The class only reads these fields and never sets them.
 */
package com.brirovio.sina.libcommon.zhiboentity;

/** The app update the server offers. */
public class UpdateInfo {
    private String updateType;
    private String nomVersion;
    private String domain;
    private String fileName;
    private String info;

    public String getUpdateType() {
        return updateType;
    }

    public String getNomVersion() {
        return nomVersion;
    }

    public String getDomain() {
        return domain;
    }

    public String getFileName() {
        return fileName;
    }

    public String getInfo() {
        return info;
    }
}
