/*
 * Service for HistoricLicenseUse records that adds three operations on a user Entry to the generic
 * EBOService ones; each may throw ARException, and one returns a String.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusehistory;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface HistoricLicenseUseService extends EBOService<HistoricLicenseUse> {

  public void migrateUserFromCurrentUseForm(Entry userEntry) throws ARException;

  public String createUserFromCurrentLicenseUsageForm(Entry userEntry) throws ARException;

  public void updateLicenseUsageTime(Entry userEntry, boolean isAdminWizardOpen)
      throws ARException;
}
