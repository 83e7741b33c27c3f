package com.zaldetra.arsys.pluginsvr.legacy;

/**
 * an AREA plug-in written in C, loaded by the Java plug-in loader: every call goes through the
 * native bridge of CAREAPlugin, by the plug-in's name.
 */
public class LegacyAREAPlugin extends CAREAPlugin {

    public LegacyAREAPlugin(String pluginName) {
        super(pluginName);
    }
}
