/*
 * Answers license checks by reading the license configuration from an injected Configurator, which
 * destroy clears.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.services.v1.internal.License;

public class LicenseServiceImpl implements License {

    private Configurator configurator;

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    public void destroy() {
        configurator = null;
    }

    /**
     * Returns false when no configurator is set, before setConfigurator or after destroy, without
     * reading any configuration.
     */
    public boolean isFlashboardLicensed() throws ARException {
        boolean retVal = false;

        if (configurator != null) {
            LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
            retVal = config.isFlashboardLicensed();
        }

        return retVal;
    }
    

}
