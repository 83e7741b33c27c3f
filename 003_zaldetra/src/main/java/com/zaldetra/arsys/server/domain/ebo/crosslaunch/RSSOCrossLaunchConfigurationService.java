package com.zaldetra.arsys.server.domain.ebo.crosslaunch;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * The cross launch configurations of the single sign-on server, by name.
 */
public interface RSSOCrossLaunchConfigurationService extends EBOService<RSSOCrossLaunchConfiguration> {

    /**
     * @param context context of the call
     * @param configName name of the configuration
     * @return the configuration of that name, null if there is none
     * @throws ARException if the configuration cannot be read
     */
    RSSOCrossLaunchConfiguration getRSSOCrossLaunchConfiguration(CallContext context, String configName) throws ARException;
}
