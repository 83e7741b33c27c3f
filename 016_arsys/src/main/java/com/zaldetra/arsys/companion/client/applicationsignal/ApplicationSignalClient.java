/*
 * Background client that also supports notifications and identifies itself by a type string.
 */
package com.zaldetra.arsys.companion.client.applicationsignal;

import com.zaldetra.arsys.companion.client.BackgroundClient;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;

public interface ApplicationSignalClient  extends BackgroundClient, NotificationCapable  {
		public String getType();
}
