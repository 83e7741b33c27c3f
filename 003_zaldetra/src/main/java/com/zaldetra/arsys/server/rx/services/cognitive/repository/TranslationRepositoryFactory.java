/*
 * Picks a translation repository by reading the configured provider name from the system
 * configuration service. That name is used as the key into a map of repositories injected by name.
 * Both collaborators come in through setters and must be set before
 * getTranslationRepositoryUsingConfiguration is called.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.repository.TranslationRepository;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TranslationRepositoryFactory {

	private SystemConfigurationService     systemConfigurationService;
	private Map<String, TranslationRepository> translationRepositoryByName;

	public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
		this.systemConfigurationService    = systemConfigurationService;
	}

	public void setTranslationRepositoryByName(Map<String, TranslationRepository> translationRepositoryByName) {
		this.translationRepositoryByName = translationRepositoryByName;
	}

	public TranslationRepository getTranslationRepositoryUsingConfiguration() {
		// A configured name with no entry in the map yields null here rather than an exception.
		return translationRepositoryByName.get(getTranslationProviderConfiguration());
	}

	private String  getTranslationProviderConfiguration() {
		SystemConfiguration configuartionValue = systemConfigurationService.getConfiguration(ServerInfo.TRANSLATION_SERVICE_PROVIDER.getConfigurationName());
		// A missing configuration and a null value both become null; any other value is turned
		// into a string with toString, so non-string values are accepted.
		String translationProviderConfiguration = configuartionValue == null || configuartionValue.getValue() == null ? null : configuartionValue.getValue().toString();
		// Null or zero-length names fail with an RxFrameworkException wrapping an ARException, but
		// StringUtils.isEmpty does not reject whitespace-only names.
		if(StringUtils.isEmpty(translationProviderConfiguration))
			throw new RxFrameworkException(new ARException(2, 6558, "Translation Provider is not configured"));
			
		return translationProviderConfiguration;

	}
}
