package com.zaldetra.arsys.server.rx.services.license;

import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

/**
 * Listener used to support any action after license service
 * partial parent object methods.
 *
 */
public interface LicenseManagementServiceListener
{

    /**
     * After update Service License Descriptor
     */
    public void afterUpdateServiceLicenseDescriptor( ServiceLicenseDescriptor serviceLicenseDescriptor );
}
