/*
 * Base class for provider factories that reads cognitive service settings for a given provider
 * and, mostly, a service type from the platform configuration. arConfigurator and tenantService
 * are injected through setters, and the configurator must be set before any getter runs. Each
 * getter fetches CognitiveServiceConfiguration from arConfigurator on every call rather than
 * holding it. An ARException from the lookup is rethrown wrapped in RxFrameworkException, so
 * callers handle no checked exception. The username and password getters turn a null value into an
 * empty string, while the other getters return the configured value unchanged.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository.factory;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.MachineLearningProviderCredential;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

public abstract class AbstractMachineLearningServiceFactory implements MachineLearningServiceFactory {

    /**
     * Source of CognitiveServiceConfiguration for every getter below. It is null until
     * setArConfigurator runs, so a getter called before then fails with a NullPointerException.
     */
    protected Configurator arConfigurator;
    protected TenantService tenantService;

    public void setArConfigurator(Configurator arConfigurator) {
        this.arConfigurator = arConfigurator;
    }

    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    /**
     * Retrieves the machine learning provider's username.
     *
     * @param machineLearningProvider The machine learning provider.
     * @param serviceType
     * @return The machine learning provider's username.
     */
    protected String getMachineLearningProviderUsername(MachineLearningProvider machineLearningProvider, CognitiveServiceType serviceType) {
        // Stays null only if the configuration returns null for this provider and type; the check
        // below covers that case.
        String username = null;

        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            username = cognitiveServiceConfiguration
                    .getMachineLearningProviderUsername(machineLearningProvider,serviceType);
        } catch (ARException arException) {
            // RxFrameworkException must be unchecked, since this method declares no throws clause,
            // so the failure propagates to any caller without a catch.
            throw new RxFrameworkException(arException);
        }

        // A missing username comes back as "" so callers can pass it on without a null check.
        if (username == null) {
            username = "";
        }

        return username;
    }

    /**
     * Retrieves the machine learning provider's password.
     *
     * @param machineLearningProvider The machine learning provider.
     * @param serviceType
     * @return The machine learning provider's password.
     */
    protected String getMachineLearningProviderPassword(
            MachineLearningProvider machineLearningProvider, CognitiveServiceType serviceType) {
        String password = null;

        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            password = cognitiveServiceConfiguration
                    .getMachineLearningProviderPassword(machineLearningProvider,serviceType);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }

        // Same substitution as the username: a null password becomes "", so callers cannot tell an
        // unset password from an empty one.
        if (password == null) {
            password = "";
        }

        return password;
    }

    /**
     * Unlike the other getters, this looks up by provider alone, not by service type, and returns
     * the configuration's result without null substitution.
     */
    protected MachineLearningProviderCredential getMachineLearningProviderCredential(MachineLearningProvider machineLearningProvider) {
        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            return cognitiveServiceConfiguration.getMachineLearningProviderCredential(machineLearningProvider);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }
    }


    /**
     * Retrieves the Cognitive service plan name
     *
     * @param context The call context
     * @return The Cognitive service plan name
     */
    protected String getCognitiveServicePlanName(CallContext context,
                                                 MachineLearningProvider machineLearningProvider, CognitiveServiceType serviceType) {
        String servicePlan = null;

        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            // No null substitution here, unlike the credential getters, so a caller may receive
            // null.
            servicePlan = cognitiveServiceConfiguration.getCognitiveServicePlanName(machineLearningProvider,serviceType);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }

        return servicePlan;
    }

    /**
     * Retrieves the Cognitive service organization name
     *
     * @param context The call context
     * @return The Cognitive service organization name
     */
    protected String getCognitiveOrgName(CallContext context,
                                         MachineLearningProvider machineLearningProvider, CognitiveServiceType serviceType) {
        String spaceName = null;

        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            // Returned as is, with no null substitution.
            spaceName = cognitiveServiceConfiguration.getCognitiveOrgName(machineLearningProvider,serviceType);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }

        return spaceName;
    }


    /**
     * Retrieves the Cognitive service space name
     *
     * @param context The call context
     * @return The Cognitive service space name
     */
    protected String getCognitiveSpaceName(CallContext context,
                                           MachineLearningProvider machineLearningProvider, CognitiveServiceType serviceType) {
        String spaceName = null;

        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            // Returned as is, with no null substitution.
            spaceName = cognitiveServiceConfiguration.getCognitiveSpaceName(machineLearningProvider,serviceType);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }

        return spaceName;
    }


    /**
     * Retrieves the Cognitive service resource group name.
     *
     * @param context The call context
     * @return The Cognitive service resource group name.
     */
    protected String getCognitiveResourceGroupName(CallContext context,MachineLearningProvider machineLearningProvider, CognitiveServiceType serviceType) {
        String resourceGroupName = null;

        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            // Returned as is, with no null substitution.
            resourceGroupName = cognitiveServiceConfiguration.getCognitiveResourceGroupName(machineLearningProvider,serviceType);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }

        return resourceGroupName;
    }




    /**
     * Retrieves the maximum data set limit configured for the cognitive service.
     */
    protected int getCognitiveMaxDataSetLimit(CallContext context,
                                              MachineLearningProvider machineLearningProvider, CognitiveServiceType serviceType)  {

        // The 0 is never returned: the lookup either assigns a value or the catch throws.
        int maxDataSetLimit = 0;

        try {
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
                    .getConfiguration(CognitiveServiceConfiguration.class);

            maxDataSetLimit = cognitiveServiceConfiguration.getCognitiveMaxDataSet(machineLearningProvider,
                    serviceType);
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }

        return maxDataSetLimit;
    }
}
