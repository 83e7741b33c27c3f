package com.zaldetra.arsys.domain.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A saved setting is matched to its tag by its key, as the configuration settings service does
 * when the setting's entry is written, and by its id; the chat user idle timeout and the
 * permissions policy each resolve to their own tag.
 */
public class ServerInfoTest {

	@Test
	public void chatUserIdleTimeoutAndPermissionsPolicyResolveToThemselves() throws Exception {
		assertEquals(ServerInfo.CHAT_USER_IDLE_TIMEOUT,
				ServerInfo.getTag(SharedServerConfigKey.ChatUserIdleTimeout.getKey()));
		assertEquals(ServerInfo.CHAT_USER_IDLE_TIMEOUT, ServerInfo.getTag(ServerInfo.CHAT_USER_IDLE_TIMEOUT.intValue()));
		assertEquals(ServerInfo.PERMISSIONS_POLICY,
				ServerInfo.getTag(SharedServerConfigKey.PERMISSIONS_POLICY.getKey()));
		assertEquals(ServerInfo.PERMISSIONS_POLICY, ServerInfo.getTag(ServerInfo.PERMISSIONS_POLICY.intValue()));
	}
}
