/*
 * Combines listener registration with the form listener contract and adds a hook for renaming.
 */
package com.zaldetra.arsys.server.domain.service.listener;

public interface FormServiceListenerRegistrar extends ServiceListenerRegistrar<FormServiceListener>, FormServiceListener {
	void handleFormRename(String oldName, String newName);
}
