package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

/**
 * Base class for AREA plug-ins.
 */
public abstract class AREAPlugin extends ARPlugin implements AREAPluggable
{
    /**
     * Used to authenticate a user against the plugin.
     */
    @Override
    public abstract AREAResponse areaVerifyLogin(ARPluginContext context,
                                                 String userName, String password,
                                                 String authString, String authData)
            throws ARException;

    /**
     * Checks whether users need to be synchronized with the server.
     */
    @Override
    public abstract boolean areaNeedSync(ARPluginContext context) throws ARException;

}
