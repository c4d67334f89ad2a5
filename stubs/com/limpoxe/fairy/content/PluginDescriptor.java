// Stand-in for the limpoxe "fairy" plug-in host framework (runs other apks inside the app; not served here).
package com.limpoxe.fairy.content;

/** An installed plug-in: its package and version ("versionName_versionCode"). */
public class PluginDescriptor {
    private final String packageName;
    private final String version;

    public PluginDescriptor(String packageName, String version) {
        this.packageName = packageName;
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }
}
