/*
 * Acts as both registry and composite listener: register appends to a list, and
 * afterUpdateServiceLicenseDescriptor forwards the descriptor to each registered listener in
 * registration order. Duplicates are kept, so a listener registered twice is notified twice. An
 * exception from one listener stops delivery to the listeners after it.
 */
package com.zaldetra.arsys.server.rx.services.license;

import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import java.util.ArrayList;
import java.util.List;

public class LicenseManagementServiceListenerRegistrarImpl
    implements LicenseManagementServiceListenerRegistrar, LicenseManagementServiceListener
{
    private List<LicenseManagementServiceListener> licenseManagementServiceListenerRegistry =
                                                       new ArrayList<LicenseManagementServiceListener>();

    @Override
    public void afterUpdateServiceLicenseDescriptor( ServiceLicenseDescriptor serviceLicenseDescriptor )
    {
        for ( LicenseManagementServiceListener licenseManagementServiceListener : licenseManagementServiceListenerRegistry )
        {
            licenseManagementServiceListener.afterUpdateServiceLicenseDescriptor( serviceLicenseDescriptor );
        }
    }

    @Override
    public void register( LicenseManagementServiceListener listener )
    {
        licenseManagementServiceListenerRegistry.add(listener);
    }
}
