package com.zaldetra.arsys.server.rx.services.license;

/**
 * A service interface to allow user to  
 * register their own LicenseManagementServiceListener.
 */
public interface LicenseManagementServiceListenerRegistrar
{
    /**
     * Adds a listener to those told about every later service license descriptor update.
     */
    public void register( LicenseManagementServiceListener listener );
}
