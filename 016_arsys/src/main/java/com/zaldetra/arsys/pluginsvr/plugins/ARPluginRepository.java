package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arencrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.util.List;

/**
 * The base class for common functionality of different kind of plugin
 * repositories.
 * 
 */
public abstract class ARPluginRepository {
	abstract void addPlugin(String pName, PluginEnvelope pEnvelope)
			throws ARException;

	abstract PluginEnvelope getPlugin(String pName);

	protected ARPluginRepository() {
	}

	/**
	 * 
	 * @param context
	 * @param eventId
	 * @return a StatusInfo List
	 */
	public abstract List<StatusInfo> onEvent(ARPluginContext context, int eventId);

	/**
	 * calls terminate() on each plugin.
	 * 
	 * @param context
	 */
	abstract void terminatePlugins(ARPluginContext context);

	/**
	 * Compares the password passed as argument with the password configured in
	 * plugin server configuration file(passwordValue).
	 * 
	 * @param password
	 * @return true if both passwords match otherwise throw ARException with
	 *         error message no 8761
	 */
	public boolean validateClient(String password) throws ARException {
		String conf = ARPluginServerConfiguration.getInstance()
				.getPluginPassword();
		String str = ARPluginServerEncryptionInfo.getInstance().doMagic(conf);

		// check if incoming password is encrypted. It could be
		// plain text if client was configured to disable encryption

		String serverDecrypted = password;
		if (EncryptionHelper.isEncrypted(password)) {
			if (ARPluginServerEncryptionInfo.getInstance()
					.disableAllEncryption()) {
				serverDecrypted = password;
			}

			else {// if encrypted, server and client will be on encryption
					// terms

				serverDecrypted = ARPluginServerEncryptionInfo
						.getInstance()
						.toPswdString(
								password,
								ARPluginSvrThreadLocalStorageBlock
										.getTLB().getRemoteHostCharSet());
			}
		}
		// match both passwords
		if (serverDecrypted != null && serverDecrypted.equals(str)) {
			return true;
		}
		throw new ARException(2, 8761);

	}
	protected void logQueueTime(long timeSpentInQueueInMillis, String pluginName, String methodName, ARLogger logger) {
		if (logger.isInfoEnabled()) {
			int secondsInQueue = (int)(timeSpentInQueueInMillis / 1000);
			int remainingMilliSecondsInQueue = (int)(timeSpentInQueueInMillis % 1000);
			int remainingTenthSecondsInQueue = remainingMilliSecondsInQueue / 100;
			String timeSpentInQueue = String.format("%d.%ds", secondsInQueue , remainingTenthSecondsInQueue);
			
			String logLine = String.format("plugin name: %s method called %s // :q %s", pluginName, methodName, timeSpentInQueue);
			logger.info(logLine);
		}
	}
}
