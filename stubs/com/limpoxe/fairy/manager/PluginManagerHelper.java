// Stand-in for the limpoxe "fairy" plug-in host framework (runs other apks inside the app; not served here).
// No plug-in can be loaded here: nothing is installed and every install is refused.
package com.limpoxe.fairy.manager;

import com.limpoxe.fairy.content.PluginDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PluginManagerHelper {
    public static final int SUCCESS = 0;
    /** The plug-in could not be installed. */
    public static final int INSTALL_FAIL = 7;

    private static final List<PluginDescriptor> installed = new ArrayList<PluginDescriptor>();

    public static Collection<PluginDescriptor> getPlugins() {
        return new ArrayList<PluginDescriptor>(installed);
    }

    public static int installPlugin(String srcFile) {
        return INSTALL_FAIL;
    }
}
