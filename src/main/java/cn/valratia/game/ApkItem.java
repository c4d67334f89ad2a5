package cn.valratia.game;

import android.content.pm.PackageInfo;

/** A game apk found on disk, with the package it holds. */
public class ApkItem {
    public final String apkPath;
    public final PackageInfo packageInfo;
    public final String versionName;
    public final int versionCode;

    /**
     * packageInfo must not be null; ApkManager builds items only for archives it could read.
     */
    public ApkItem(String apkPath, PackageInfo packageInfo) {
        this.apkPath = apkPath;
        this.packageInfo = packageInfo;
        // Read once here, so later changes to packageInfo do not reach these fields.
        this.versionName = packageInfo.versionName;
        this.versionCode = packageInfo.versionCode;
    }
}
