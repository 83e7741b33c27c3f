package com.zaldetra.arsys.server.rx.services.listener;

/**
 * Single operation for adding a listener to a registry.
 */
public interface AdminSettingsServiceListenerRegistrar {

	public void register(AdminSettingsServiceListener listener);
}
