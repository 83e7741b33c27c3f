/*
 * Gives a server's name, its JMS resources and a database resource string.
 */
package com.zaldetra.arsys.server.domain.servergroup;

import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;

public interface ServerGroupResources {

	String getServerName();

	JmsResources getJmsResources();

	String getDbResources();

}
