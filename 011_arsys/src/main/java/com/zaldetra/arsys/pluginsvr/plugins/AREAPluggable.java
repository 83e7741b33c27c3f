/*
 * Declares the two calls an authentication plugin answers: a login check that returns an
 * AREAResponse, and a yes-or-no sync check.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

public interface AREAPluggable extends ARPluggable {
    AREAResponse areaVerifyLogin(ARPluginContext context, String userName, String password, String ipAddress,
            String authString)
            throws ARException;
    
    boolean areaNeedSync(ARPluginContext context) throws ARException;
}
