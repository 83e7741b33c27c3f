/*
 * Kinds of annotated callbacks; their names serve as registrar map keys.
 */
package com.zaldetra.arsys.server.domain.servergroup.listener;

public enum MethodType {
	SERVER_GROUP_INIT,
	ON_TAKEOVER,
	ON_FAILOVER,
	ON_SERVER_LEFT,
	DELEGATE_WHEN_PASSIVE,
	SERVER_GROUP_METHOD,
	OTHER;
}
