/*
 * Keeps the full text search service's exact-match setting in step with the server's setting.
 * registerForConfigChangeNotification wires a configuration client, which calls back update on
 * this object, to a notification client that feeds it. Each update call reads the server info
 * value fresh and passes it to the FTS service only when it differs from the value last recorded.
 * That recorded value starts as the one given to the constructor and is shared across update
 * calls.
 */
package com.zaldetra.arsys.plugins.ftsplugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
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

  private static final ARLogger LOGGER = ARLogger
      .getLogger(FTSPluginConfigChangeListener.class);

  private final FTSService ftsService;

  private final ARServerUser arServerUser;

  /**
   * Last value known to the FTS service. It changes only after updateConfiguration returns
   * normally, so if the push fails the difference is still seen, and pushed again, on the next
   * update call.
   */
  private boolean isExactMatchSupportedInitialVal;

  public FTSPluginConfigChangeListener(final ARPluginContext pluginContext,
      final FTSService ftsService,
      final boolean isExactMatchSupportedInitialVal) throws ARException {
    this.ftsService = ftsService;
    this.isExactMatchSupportedInitialVal = isExactMatchSupportedInitialVal;
    this.arServerUser = MiscUtil.getARServerUser(pluginContext);
  }

  @Override
  public void update(ConfigurationChange config) {
    try {
      // server info 635: full text search wildcard usage; 1 means exact match is supported
      final ServerInfoMap serverInfoMap = this.arServerUser
          .getServerInfo(new int[] { 635 });
      // Only an integer value of exactly 1 gives true; 0 or any other value gives false.
      final boolean isExactMatchSupported = 1 == (serverInfoMap
          .get(Integer
              .valueOf(635)))
          .getIntValue();
      // Example: recorded false and server now returns 1, so true is pushed and recorded; a second
      // update that still reads 1 does nothing.
      if (this.isExactMatchSupportedInitialVal != isExactMatchSupported) {
        this.ftsService.updateConfiguration(isExactMatchSupported);
        this.isExactMatchSupportedInitialVal = isExactMatchSupported;
      }
    } catch (FTSServiceException ftsServiceException) {
      LOGGER.error("Could not update configuration", ftsServiceException);
    } catch (ARException arException) {
      LOGGER.error("Could not update configuration", arException);
    }
  }

  /**
   * Registers this listener for changes to componentName under "com.zaldetra.arsys.server". The
   * notification client feeds the configuration client, and both poll every 30 seconds. The
   * listener is wired in before either client starts.
   */
  public void registerForConfigChangeNotification(String componentName) {

    final int pollingIntervalInSec = 30;
    final ConfigurationClient configurationClient = new ConfigurationClientFactory()
        .create(arServerUser.getServer(), arServerUser.getPort(),
            arServerUser, this, pollingIntervalInSec);
    configurationClient.addConfiguration("com.zaldetra.arsys.server",componentName);
    final NotificationClient notificationClient = new NotificationClientFactory()
        .create(arServerUser.getServer(), arServerUser, pollingIntervalInSec);
    notificationClient.addListener(configurationClient);
    notificationClient.start();
    configurationClient.start();
  }

}
