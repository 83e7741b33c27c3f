/*
 * Restates both AREAPluggable calls as abstract, so every authentication subclass of ARPlugin must
 * implement both.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

public abstract class AREAPlugin extends ARPlugin implements AREAPluggable {
    public abstract AREAResponse areaVerifyLogin(ARPluginContext context, String userName, String password,
            String ipAddress, String authString) throws ARException;
    
    public abstract boolean areaNeedSync(ARPluginContext context) throws ARException;
}
