package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authentication configuration helper; the repository, bundle service and delegator are handled by
 * ConfigurationHelper, while this class keeps its own ControlDAO.
 */
public class AuthenticationConfigurationHelper extends ConfigurationHelper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationHelper.class);
    private static final String IMS_ENDPOINT_URL_PROPERTY = "IMS_URL";
    private ControlDAO controlDAO = null;

    public AuthenticationConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService,
            ARConfigDelegator configDelegator, ControlDAO controlDAO)
    {
        // The superclass receives the three shared dependencies before this instance stores the
        // ControlDAO.
        super(configRepository, configBundleService, configDelegator);
        this.controlDAO = controlDAO;
    }
}
