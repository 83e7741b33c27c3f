/*
 * Declares the server contract for licenses: validating one or many, listing, creating, deleting,
 * and importing or exporting them. Every method takes a CallContext first, whatever its name, and
 * declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;

import java.util.List;

public interface LicenseFacade {
    /**
     * Batch form of validateLicense: it takes a list of String tags and returns a list of License
     * objects.
     */
    List<License> validateLicenses(CallContext callContext, List<String> serverLicYs) throws ARException;

    License validateLicense(CallContext callContext, String licenseTagNoTenant) throws ARException;

    List<LicenseInfo> getListLicense(CallContext callContext, String servName) throws ARException;

    void createLicense(CallContext licenseInput, LicenseInfo request) throws ARException;

    void deleteLicense(CallContext licPart, String license, String islicense) throws ARException;

    void importLicense(CallContext licenseType,
                       String licenseImportDir,
                       int licenseSource) throws ARException;

    /**
     * Export returns a String, while importLicense reads from a directory path and an int source
     * code.
     */
    String exportLicense(CallContext licenseOutput) throws ARException;

}
