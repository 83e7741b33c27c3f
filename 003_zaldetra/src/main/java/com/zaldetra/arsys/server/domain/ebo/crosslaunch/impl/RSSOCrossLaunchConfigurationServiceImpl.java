package com.zaldetra.arsys.server.domain.ebo.crosslaunch.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.crosslaunch.RSSOCrossLaunchConfiguration;
import com.zaldetra.arsys.server.domain.ebo.crosslaunch.RSSOCrossLaunchConfigurationService;

/**
 * The single sign-on cross launch configurations, by name. The server has no system form that
 * holds them (SystemFormType names none), so it knows no configuration and each look-up ends in
 * the not-found error (302) its callers handle.
 */
public class RSSOCrossLaunchConfigurationServiceImpl extends EBOServiceImpl<RSSOCrossLaunchConfiguration>
		implements RSSOCrossLaunchConfigurationService {

	public RSSOCrossLaunchConfigurationServiceImpl() {
		super(null, null);
	}

	/** No form to listen to. */
	@Override
	public void init() throws ARException {
	}

	@Override
	public RSSOCrossLaunchConfiguration getRSSOCrossLaunchConfiguration(CallContext context, String configName)
			throws ARException {
		throw new ARException(2, 302, "RSSO cross launch configuration, name=" + configName);
	}
}
