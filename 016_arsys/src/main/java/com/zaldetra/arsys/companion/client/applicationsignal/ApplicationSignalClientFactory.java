/*
 * Creates application signal clients; each call builds a new ApplicationSignalClientImpl from the
 * given server name, server user, listener, interval and type.
 */
package com.zaldetra.arsys.companion.client.applicationsignal;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.applicationsignal.impl.ApplicationSignalClientImpl;

public class ApplicationSignalClientFactory {

	public ApplicationSignalClient create(
			String serverName, 
			ARServerUser serverUser, 
			ApplicationSignalListener listener,
			int interval,
			String type) {
        ApplicationSignalClient client = new ApplicationSignalClientImpl(serverName, serverUser, listener, interval,type);
        return client;
	}

}
