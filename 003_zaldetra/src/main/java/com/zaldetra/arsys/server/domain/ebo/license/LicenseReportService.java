/*
 * Contract for the license report: an init step that may throw ARException, queuing LicenseInfo
 * items as pending, rewriting the report file with or without a placeholder, and a host-id
 * precheck against a set.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.LicenseInfo;

import java.util.Set;

public interface LicenseReportService {

	public void updateLicenseReportFile(boolean writePlaceHolder);

	public void addLicenseReportPendingItem(LicenseInfo licenseInfoElement);

	public boolean preCheckExistingHostId(Set<String> licenseServerHostId, String lowerCaseCandidateHostId) throws ARException;

	public void init() throws ARException;

}
