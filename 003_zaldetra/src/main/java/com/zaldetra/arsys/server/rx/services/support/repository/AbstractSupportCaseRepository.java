/*
 * Base class for support-case repositories. It holds an injected Configurator and OAuthService,
 * which are set through setters, and offers two helpers that subclasses use when building a case.
 * One helper flattens a ReportedError into a single "Name : value" line and skips blank fields.
 * The other reads the server version from configuration and renders it as zero-padded
 * major.minor.micro, returning null when it cannot.
 */
package com.zaldetra.arsys.server.rx.services.support.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.support.ReportedError;
import com.zaldetra.arsys.rx.services.oauth.OAuthService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Version;
import org.slf4j.Logger;

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class AbstractSupportCaseRepository implements SupportCaseRepository {
	private static final String NAME_VALUE_SEPERATOR = " : ";
	private static final String PROPERTY_SEPERATOR = ", ";
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractSupportCaseRepository.class);


	protected Configurator arConfigurator;

	protected OAuthService oauthService;

	public void setArConfigurator(final Configurator configurator) {
		this.arConfigurator = configurator;
	}

	public void setOauthService(final OAuthService oauthService) {
		this.oauthService = oauthService;
	}

	@SuppressWarnings("PMD.AvoidStringBufferField")
	protected String getReportedErrorAsString(final ReportedError reportedError) {
		final StringBuffer sb = new StringBuffer(512);
		addProperty(sb, "Application Name", reportedError.getApplicationName());
		addProperty(sb, "User Description", reportedError.getUserDescription());
		addProperty(sb, "Operation Id", reportedError.getOperationId());
		addProperty(sb, "Error Message", reportedError.getErrorMessage());
		addProperty(sb, "Message Type", reportedError.getMessageType());
		addProperty(sb, "Message Number", reportedError.getErrorNumber());
		return sb.toString();
	}

	/**
	 * The separator is added only when the buffer already holds text, so skipped blank fields
	 * leave no leading or doubled commas.
	 */
	private void addProperty(final StringBuffer stringBuffer, final String name, final String value) {
		if (StringUtils.isBlank(value)) {
			return;
		}
		if (stringBuffer.length() > 0) {
			stringBuffer.append(PROPERTY_SEPERATOR);
		}
		stringBuffer.append(name);
		stringBuffer.append(NAME_VALUE_SEPERATOR);
		stringBuffer.append(value);
	}

	/**
	 * Returns null, after logging, when the configuration lookup throws ARException or the version
	 * cannot be parsed, so callers must handle null.
	 */
	protected String getVersionString() {
		String versionString = null;
		try {
			final ImmutableConfiguration configuration = arConfigurator.getConfiguration(ImmutableConfiguration.class);
			final String version = configuration.getVersion();
			// A null version fails inside this inner try and is logged like any other parse error.
			try {
				// spaces are turned into dots so the version parses as major.minor.micro
				final Version versionInfo = new Version(version.replace(" ", "."));
				// For example, "9 1 3" becomes "9.1.3" and then "09.01.03". A part wider than two
				// digits is kept whole, not truncated.
				versionString = String.format("%02d.%02d.%02d", versionInfo.getMajor(), versionInfo.getMinor(), versionInfo.getMicro());
			} catch (final Exception ex) {
				LOGGER.error("Error parsion version string : " + version, ex);
			}
		} catch (final ARException e) {
			LOGGER.error("Error getting server version : ", e);
		}
		return versionString;
	}


}
