/*
 * Declares a tracker record, backed by an entry, for one smart app bundle upgrade. It holds the
 * bundle name, version, previous and current GUIDs, a metadata list string, an identifier, a
 * status and a short description. It also holds lists of definitions and of config data to delete
 * on rollback.
 */
package com.zaldetra.arsys.server.domain.ebo.smartapptracker;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.List;

/**
 * Entry backed object for a SmartAppUpgradetracker entry.
 */
public interface SmartAppUpgradeTracker extends EntryBackedObject {

	public String getBundleName();

	public String getVersion();

	public String getPreviousGUID();

	public String getCurrentGUID();

	public String getMetadataList();

	public String getIdentifier();

	/**
	 * Declares Jackson exceptions, so callers must handle failures when the list is converted from
	 * JSON.
	 */
	public List<SmartAppRollbackDeleteDefinitionInfo> getDefinitionList() throws JsonMappingException, JsonProcessingException;

	public void setBundleName(String bundleName);

	public void setVersion(String version);

	public void setPreviousGUID(String old);

	public void setCurrentGUID(String latest);

	public void setMetadataList(String metadata);

	public void setIdentifier(String identifier);

	public void setStatus(int status);

	public void setShortDescription(String loginName);

	/**
	 * Declares a Jackson exception, so a list that cannot be converted to JSON fails at set time.
	 */
	public void setDefinitionList(List<SmartAppRollbackDeleteDefinitionInfo> defs) throws JsonProcessingException;

	public void setConfigDataList(List<SmartAppRollbackDeleteConfigDataInfo> defs) throws JsonProcessingException;

	public List<SmartAppRollbackDeleteConfigDataInfo> getConfigDataList() throws JsonMappingException, JsonProcessingException;
}
