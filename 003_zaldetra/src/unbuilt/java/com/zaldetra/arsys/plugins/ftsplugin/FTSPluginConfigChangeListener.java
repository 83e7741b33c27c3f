/*
 * Watches server configuration changes and pushes a changed exact-match setting into the FTS
 * service. registerForConfigChangeNotification wires this listener into a configuration client and
 * a notification client that poll the server, and the configuration client calls update. update
 * reads one server info value and compares it with the flag in isExactMatchSupportedInitialVal.
 * Only on a difference does it call ftsService.updateConfiguration and record the new flag. That
 * flag is the only mutable state, and it starts from the constructor argument.
 */
package com.zaldetra.arsys.plugins.ftsplugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClient;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClientFactory;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.companion.client.notification.NotificationClient;
import com.zaldetra.arsys.companion.client.notification.NotificationClientFactory;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.plugins.util.MiscUtil;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class FTSPluginConfigChangeListener implements ConfigurationListener {
	
	private static final ARLogger LOGGER = ARLogger.getLogger(FTSPluginConfigChangeListener.class);
	
	/**
	 * The last exact-match value sent to the FTS service; it is not final because update replaces
	 * it after each successful change.
	 */
	private boolean isExactMatchSupportedInitialVal;
	
	private final FTSService ftsService;
	
	private final ARServerUser arServerUser; 
	
	/**
	 * @param pluginContext
	 * @throws ARException
	 */
	public FTSPluginConfigChangeListener(final ARPluginContext pluginContext, final FTSService ftsService, final boolean isExactMatchSupportedInitialVal) throws ARException {
		super();
		this.ftsService = ftsService;
		this.isExactMatchSupportedInitialVal = isExactMatchSupportedInitialVal;
		// The server user is obtained once here and reused for both the server info query and the
		// two polling clients.
		this.arServerUser = MiscUtil.getARServerUser(pluginContext);
	}


	@Override
	public void update(final ConfigurationChange config) {
		try {
			final ServerInfoMap serverInfoMap = arServerUser.getServerInfo(new int[] { 635 });
			// Only the integer 1 counts as supported; any other value is treated as not supported.
			final boolean isExactMatchSupported = (1 == serverInfoMap.get(635).getIntValue());
			// Comparing first avoids calling the FTS service on every configuration change that
			// leaves this setting as it was.
			if (this.isExactMatchSupportedInitialVal != isExactMatchSupported) {
				ftsService.updateConfiguration(isExactMatchSupported);
				// The flag is updated only after updateConfiguration returns. If that call throws,
				// the old value stays and the next update tries again.
				this.isExactMatchSupportedInitialVal = isExactMatchSupported;
			}
		} catch (final FTSServiceException ftsServiceException) {
			LOGGER.error("Could not update configuration", ftsServiceException);
		} catch (final ARException arException) {
			LOGGER.error("Could not update configuration", arException);
		}
	}

	public void registerForConfigChangeNotification(final String componentName) {
		// Both clients poll at this interval, in seconds.
		final int pollingIntervalInSec = 30;
		final ConfigurationClient configurationClient = new ConfigurationClientFactory().create(arServerUser.getServer(), arServerUser.getPort(), arServerUser,
				this, pollingIntervalInSec);
		configurationClient.addConfiguration("com.zaldetra.arsys.server", componentName);
		final NotificationClient notificationClient = new NotificationClientFactory().create(arServerUser.getServer(),arServerUser , pollingIntervalInSec);
		// Registers the configuration client as a listener of the notification client; the
		// notification client is then started before the configuration client.
		notificationClient.addListener(configurationClient);
		notificationClient.start();
		configurationClient.start();
	}

}
