/*
 * Builds Watson web targets from the current cognitive service configuration and checks them again
 * when that configuration changes. The constructor registers the instance for
 * CognitiveServiceConfiguration changes, and update answers a changed admin credential or admin
 * tenant credential entry by building a target and logging any failure.
 * getCognitiveWatsonWebTarget decrypts the stored admin platform API key and resolves a region. It
 * tries the tenant's natural language classifier region first, then the admin region, then
 * US_SOUTH. createServiceInstance builds a fresh target for each call and closes it afterwards.
 */
package com.zaldetra.arsys.server.rx.services.cognitive;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.server.domain.cognitive.CognitiveServiceInstanceDetail;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.CognitiveServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class CognitiveWatsonRestClient implements ConfigurationChangeListener {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveWatsonRestClient.class);
	/**
	 * Source of every configuration read; each method fetches the configuration again instead of
	 * caching it, so reads see the latest values.
	 */
	private final Configurator configurator;

	public CognitiveWatsonRestClient(Configurator configurator) {
		this.configurator = configurator;
		// configurator is assigned before registering, so an update delivered through this
		// registration can already use it.
		this.configurator.registerConfigurationChangeListener(CognitiveServiceConfiguration.class, this, true, true);
	}

	/**
	 * Each call builds a new target, so the caller owns it and must close it, as
	 * createServiceInstance does.
	 */
	public CognitiveWatsonWebTarget getCognitiveWatsonWebTarget() throws ARException {
		CognitiveServiceConfiguration cognitiveServiceConfigurationForTenant = configurator
				.getConfiguration(CognitiveServiceConfiguration.class);

		String encAdminPlatformApiKey = cognitiveServiceConfigurationForTenant
				.getCognitiveAdminTenantPlatformApiKey(MachineLearningProvider.WATSON);
		String adminPlatformApiKey = null;
		// Only a non-blank stored key is decrypted; a blank or missing key leaves the target's key
		// null.
		if (!StringUtils.isBlank(encAdminPlatformApiKey)) {
			adminPlatformApiKey = CognitiveServiceConfigurationHelper
					.decryptCharData(ServerInfo.COGNITIVE_ADMIN_TENANT_CREDENTIAL, encAdminPlatformApiKey);
		}

		// The tenant region is looked up for the natural language classifier service type, with
		// the admin region as fallback.
		CognitiveServiceRegionName cognitiveServiceRegionName = getRegion(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER);
		String regionId = null;
		if (cognitiveServiceRegionName != null) {
			regionId = cognitiveServiceRegionName.getRegionId();
		}

		CognitiveWatsonWebTarget cognitiveWatsonWebTarget = new CognitiveWatsonWebTarget(regionId, adminPlatformApiKey);
		return cognitiveWatsonWebTarget;
	}

	public CognitiveServiceInstanceDetail createServiceInstance(CallContext callContext, String serviceInstanceName,
			String resourceGroupName, String servicePlanName) throws ARException {
		CognitiveServiceInstanceDetail cognitiveServiceInstanceDetail = null;
		// The target is built outside the try, so a failure while building it leaves nothing to
		// close; the finally then closes the target even when creation throws.
		CognitiveWatsonWebTarget cognitiveWatsonWebTarget = getCognitiveWatsonWebTarget();
		try {
			cognitiveServiceInstanceDetail = cognitiveWatsonWebTarget.createServiceInstance(serviceInstanceName,
					resourceGroupName, servicePlanName);
		} finally {
			cognitiveWatsonWebTarget.close();
		}
		return cognitiveServiceInstanceDetail;
	}

	/**
	 * Starts from US_SOUTH and keeps it when the admin region is empty, unreadable or not a
	 * constant name. valueOf here is case-sensitive: "us_south" throws IllegalArgumentException,
	 * which is logged, and US_SOUTH is returned. A whitespace-only name passes isNotEmpty and
	 * fails the same way.
	 */
	private CognitiveServiceRegionName getRegion() {
		CognitiveServiceRegionName cognitiveServiceRegion = CognitiveServiceRegionName.US_SOUTH;
		try {

			CognitiveServiceConfiguration cognitiveServiceConfiguration = configurator
					.getConfiguration(CognitiveServiceConfiguration.class);
			String currentConfiguredRegion = cognitiveServiceConfiguration
					.getCognitiveAdminRegionName(MachineLearningProvider.WATSON, CognitiveServiceType.WATSON);
			if (StringUtils.isNotEmpty(currentConfiguredRegion)) {
				cognitiveServiceRegion = CognitiveServiceRegionName.valueOf(currentConfiguredRegion);
			}
		} catch (ARException | IllegalArgumentException exception) {
			LOGGER.error("CognitiveWatsonRestClient: Failed to read region from cognitive admin credential.", exception);
		}

		return cognitiveServiceRegion;
	}

	/**
	 * Unlike the admin lookup, the tenant value is upper-cased first, so "us_south" resolves to
	 * US_SOUTH. A blank value, a read error or an unknown name leaves the result null, which
	 * triggers the admin-region fallback.
	 */
	private CognitiveServiceRegionName getRegion(CognitiveServiceType cognitiveServiceType) {
		CognitiveServiceRegionName cognitiveServiceRegion = null;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = configurator
					.getConfiguration(CognitiveServiceConfiguration.class);
			String cognitiveServiceRegionForTenant = cognitiveServiceConfiguration
					.getCognitiveServiceRegionName(MachineLearningProvider.WATSON, cognitiveServiceType);
			if (!StringUtils.isBlank(cognitiveServiceRegionForTenant)) {
				cognitiveServiceRegion = CognitiveServiceRegionName.valueOf(cognitiveServiceRegionForTenant.toUpperCase());
			}
		} catch (ARException | IllegalArgumentException exception) {
			LOGGER.error(new StringBuilder(
					"CognitiveWatsonRestClient: Failed to read region from Tenant specific Cognitive Service Region for ")
							.append(cognitiveServiceType.getName()).toString(),
					exception);
		}
		if (cognitiveServiceRegion == null) {
			cognitiveServiceRegion = getRegion();
		}
		return cognitiveServiceRegion;
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		// Only the keys of the changed map are inspected; their new values are read again through
		// the configurator.
		final ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
		final ARConfiguration config = configurationInfo.getConfiguration();
		if (config instanceof CognitiveServiceConfiguration) {
			for (final ServerInfoTag serverInfoTag : changedConfig.keySet()) {
				// Each changed tag must be a ServerInfo; a tag of another type would throw
				// ClassCastException out of update.
				final ServerInfo serverInfo = (ServerInfo) serverInfoTag;

				CognitiveServiceConfiguration cognitiveServiceConfiguration;
				// The flag is reset for each tag, so two qualifying changed entries build a target
				// twice.
				boolean testCognitiveWatsonWebTarget = false;
				switch (serverInfo) {
				// An admin credential change is tested only when a non-blank Watson admin tenant
				// platform key is present.
				case COGNITIVE_ADMIN_CREDENTIAL:
					cognitiveServiceConfiguration = configurator.getConfiguration(CognitiveServiceConfiguration.class);
					if (null != cognitiveServiceConfiguration) {

						String adminPlatformApiKey = cognitiveServiceConfiguration
								.getCognitiveAdminTenantPlatformApiKey(MachineLearningProvider.WATSON);

						if (!StringUtils.isBlank(adminPlatformApiKey)) {
							testCognitiveWatsonWebTarget = true;
						}
					}
					break;

				// An admin tenant credential change is tested only when a Watson admin region name
				// is set.
				case COGNITIVE_ADMIN_TENANT_CREDENTIAL:
					cognitiveServiceConfiguration = configurator.getConfiguration(CognitiveServiceConfiguration.class);
					if (null != cognitiveServiceConfiguration) {
						String regionName = cognitiveServiceConfiguration
								.getCognitiveAdminRegionName(MachineLearningProvider.WATSON, CognitiveServiceType.WATSON);
						if (!StringUtils.isBlank(regionName)) {
							testCognitiveWatsonWebTarget = true;
						}
					}
					break;
				default:
					break;
				}
				if (testCognitiveWatsonWebTarget) {
					// Builds a web target from the changed configuration to surface configuration errors early.
					try {
						this.getCognitiveWatsonWebTarget();
					} catch (Exception e) {
						LOGGER.error("Error while initializing Cognitive Watson Web Target", e);
					}
				}
			}
		}
	}
}
