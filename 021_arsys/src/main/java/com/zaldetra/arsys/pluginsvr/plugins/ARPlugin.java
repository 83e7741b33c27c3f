package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

/**
 * Base implementation shared by plug-ins of every type. The lifecycle
 * methods do nothing by default.
 */
public abstract class ARPlugin implements ARPluggable {

    public ARPlugin() {

    }

    /**
     * Events are ignored by default, and initialize and terminate do nothing, so subclasses
     * override only what they need.
     */
    @Override
    public void onEvent(ARPluginContext context, int eventId) throws ARException {

    }
    @Override
    public void initialize(ARPluginContext context) throws ARException {
       //default implementation does nothing;
    }

    @Override
    public void terminate(ARPluginContext context) throws ARException {
        //default implementation does nothing;
    }
}
