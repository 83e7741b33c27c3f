/*
 * Stores and reads one boolean state for each extension name.
 */
package com.zaldetra.arsys.server.domain.service;

public interface ServerExtensionStateService {

    public void setState(String extensionName, boolean state);

    public boolean getState(String extensionName);
}
