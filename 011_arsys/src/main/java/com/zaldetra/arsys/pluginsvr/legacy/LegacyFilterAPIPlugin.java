package com.zaldetra.arsys.pluginsvr.legacy;

/**
 * a Filter API plug-in written in C, loaded by the Java plug-in loader: every call goes through the
 * native bridge of CARFilterAPIPlugin, by the plug-in's name.
 */
public class LegacyFilterAPIPlugin extends CARFilterAPIPlugin {

    public LegacyFilterAPIPlugin(String pluginName) {
        super(pluginName);
    }
}
