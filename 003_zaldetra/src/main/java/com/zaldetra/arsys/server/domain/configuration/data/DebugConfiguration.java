/*
 * Carries one integer debug group id as a configuration object, with a plain getter and a setter
 * that store it without checks.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

public class DebugConfiguration extends ARConfiguration {

    
    private static final long serialVersionUID = 115878906347805346L;
    
    private int debugGroupId;

    public int getDebugGroupId() { return debugGroupId; }
    public void setDebugGroupId(int debugGroupID) {  this.debugGroupId = debugGroupID; }
}
