package com.zaldetra.arsys.pluginsvr.legacy;

/**
 * an ARDBC plug-in written in C, loaded by the Java plug-in loader: every call goes through the
 * native bridge of CARDBCPlugin, by the plug-in's name.
 */
public class LegacyARDBCPlugin extends CARDBCPlugin {

    public LegacyARDBCPlugin(String pluginName) {
        super(pluginName);
    }
}
