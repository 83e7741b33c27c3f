/*
 * Reads upgrade tracker records and their rollback delete lists for a symbolic GUID and version,
 * and deletes every tracker entry for a GUID. Of these methods, only the deletion declares
 * ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.smartapptracker;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface SmartAppUpgradeTrackerEBOService extends EBOService<SmartAppUpgradeTracker> {

	public SmartAppUpgradeTracker getUpgradeTrackerEntry(String symbolicGUID, String version);

	public List<SmartAppRollbackDeleteDefinitionInfo> getDeleteDefinitionList(String symbolicGUID, String version);

	public void deleteEntries(String symbolicGUID) throws ARException;

	public List<SmartAppRollbackDeleteConfigDataInfo> getDeleteConfigDataList(String symbolicGUID, String version);
}
