/*
 * Stores and reads component configuration on an AR server through ARServerUser. One form holds
 * component header records: name, type, description, status in field 7, and a GUID read back from
 * field 179. Another form holds name/value setting records tagged with the component's name, type
 * and GUID. Reads build qualifiers with getQualifierForConfigSetting and page through
 * getListEntryObjects until the gathered count equals the match count the server reports,
 * returning null rather than an empty list when nothing matches. On top of this, a plugin XML path
 * (with symbolic links resolved off Windows) selects a plugin server component, whose settings
 * receive the plugin's prefixed class, file, class path and user keys plus an alias on the
 * matching AR server component.
 */
package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ArrayCentralConfig {

	private static Logger logger = Logger.getLogger(ArrayCentralConfig.class);
	
	/**
	 * Fixed values written to and matched against the type field 3201 and the setting name field
	 * 3204. The two component types tell AR server components from plugin server components.
	 * Server-Plugin-Alias settings are stored on AR server components, while path and hostname are
	 * read from plugin server components.
	 */
	private final static String ARSERVER_COMPONENT_TYPE="com.zaldetra.arsys.server";
	private final static String SERVER_PLUGIN_ALIAS="Server-Plugin-Alias";
	private final static String PLUGIN_SVR_PATH="path";
	private final static String PLUGIN_SVR_HOSTNAME="hostname";
	private final static String PLUGIN_SERVER_COMPONENT_TYPE="com.zaldetra.arsys.pluginServer";
	
	/**
	 * Values stored in field 7 of component records. changeComponentStatus and updateComponent map
	 * true to 0 and false to 1, and the five-argument qualifier builder treats any other int as
	 * "no status condition".
	 */
	private final static int FIELD_STATUS_ACTIVE=0;
	private final static int FIELD_STATUS_INACTIVE=1;

	/**
	 * Every read, write and bulk transaction call in this class goes through this one context.
	 * Headers are created, updated and queried on componentFormName, and setting records on
	 * joinFormName.
	 */
	private final ARServerUser context;
	private final String componentFormName;
	private final String joinFormName;
	
	/**
	 * Package-private, so only code in this package can construct it, supplying both form names.
	 */
	ArrayCentralConfig(ARServerUser context, String componentFormName, String joinFormName)
	{
		this.context=context;
		this.componentFormName=componentFormName;
		this.joinFormName=joinFormName;
	}

	/**
	 * This method is used to create component header and component settings, but it should clean up existing component header and corresponding setting records if any exisit
	 * @param componentName
	 * @param componentType
	 * @param componentDescription
	 * @param nameValuePair
	 * @return
	 * @throws ARException
	 */
	public String createComponentAndSettings(String componentName, String componentType, String componentDescription, List<String[]>nameValuePair) throws ARException
	{
		// get any possible matches for the specified component name
		Entry componentEntry = getActiveComponent(componentName, componentType);

		// if there is any matches, then we have to delete the markers
		String existingComponentEntryId = null;
		// Existing settings are fetched before the transaction begins. With a null setting name
		// this returns every active setting record whose name (relation 1) and type match, or null
		// when there are none.
		List<Entry> existingSettingEntries = null;
		if (componentEntry != null) {
			existingComponentEntryId = componentEntry.getEntryId();
			existingSettingEntries = getConfigSettingsWithEntryIDs(componentName, componentType, null);
		}
		
		//call Bulk Transaction API - begin ; See if there are any existing Entries with the same name, and then delete
		context.beginBulkEntryTransaction();
		// Nothing is deleted when no active header matched, so a first call for a component only
		// creates.
		if (existingComponentEntryId != null) {
			// first clean up the existing settings for this component, which
			// will be made active shortly
			if (existingSettingEntries != null) {
				// Each delete uses the entry id carried by the fetched setting record; the header
				// is removed only after all of its settings.
				for (Entry entry : existingSettingEntries) {
					String entryId = entry.getEntryId();
					context.deleteEntry(joinFormName, entryId, 0);
				}
			}

			// remove the old component headers
			context.deleteEntry(componentFormName, existingComponentEntryId, 0);
		}

		// now its safe to add a new entry
		createComponentEntry(componentName, componentType, componentDescription, true);
		// call create setting entries
		createSettingEntries(null, componentName, componentType, nameValuePair);
		// The settings above are written with a null componentGUID, so each gets a Value built
		// from null in field 3207. The returned GUID does not come from createComponentEntry's
		// return value: once the transaction ends, the active header is queried again by name and
		// type, and its field 179 is returned.
		context.endBulkEntryTransaction(1);

		componentEntry = getActiveComponent(componentName, componentType);
		String componentGuid = componentEntry.get(179).toString();
		return componentGuid;
	}

	// create a component entry and return the GUID
	private String createComponentEntry(String componentName, String componentType, String componentDescription,
			boolean status) throws ARException {
		// Field 179 is never put into the new entry. After createEntry succeeds, the stored record
		// is therefore fetched with only field 179 requested, to read the GUID back. A null or
		// empty entry id, or no record on the read, gives null.
		Entry thisEntry = new Entry();
		String newEntryGUID = null;
		thisEntry.put(3200, new Value(componentName));
		thisEntry.put(3201, new Value(componentType));		
		thisEntry.put(3202, new Value(componentDescription));
		if (status) {
			thisEntry.put(7, new Value(FIELD_STATUS_ACTIVE));
		} else {
			thisEntry.put(7, new Value(FIELD_STATUS_INACTIVE));
		}
		String EntryID = context.createEntry(componentFormName, thisEntry);
		if (EntryID != null && !EntryID.isEmpty()) {
			thisEntry = context.getEntry(componentFormName, EntryID, new int[] { 179 });
			if (thisEntry != null) {
				newEntryGUID = thisEntry.get(179).toString();
			}
		}
		return newEntryGUID;
	}

	// set the given status on all active components with the given name prefix
	private void updateOlderComponents(String componentNamePrefix, String componentType, String description,
			boolean status) throws ARException {

		// getComponentWithPrefix already limits the list to active headers of the type, and
		// returns null when none match, hence the null check.
		List<Entry> activeOlderComponents = getComponentWithPrefix(componentNamePrefix, componentType);
		if (activeOlderComponents != null && activeOlderComponents.size() > 0) {
			for (Entry entry : activeOlderComponents) {
				if (entry.get(179) != null) {
					String componentGUID = entry.get(179).toString();
					if (componentGUID != null) {
						// Each header is updated by GUID with a null name, so the name field is
						// left out of the update; entries without field 179 are skipped.
						updateComponent(componentGUID, null, componentType, description, status);
					}
				}
			}
		}
	}

	/**
	 * Pages through active headers of the type, comparing the name field under relation 7 with the
	 * prefix plus a trailing %, and reads fields 1, 179 and 3200. The gathered list is returned
	 * once its size equals the count the server wrote to numberReturned; null is returned when the
	 * first fetch yields nothing. Example: 250 matches, with each call returning 100, take fetches
	 * at offsets 0, 100 and 200, after which the top check returns all 250.
	 */
	public List<Entry> getComponentWithPrefix(String componentNamePrefix, String componentType) throws ARException {
		QualifierInfo activeConfigQual = null;
		activeConfigQual = getQualifierForConfigSetting(componentNamePrefix + "%", componentType, null, 7);
		int[] fieldIds = { 1, 179, 3200 };
		OutputInteger numberReturned = new OutputInteger(-1);
		List<Entry> configComponentEntries = new ArrayList<Entry>();
		List<Entry> tempConfigSettingEntries;
		do {
			// numberReturned starts at -1, so the first pass always fetches before this check can
			// return.
			if (configComponentEntries != null && numberReturned.intValue() == configComponentEntries.size()) {
				// return when all the records are fetched
				return configComponentEntries;
			}

			// Each fetch starts at the number of entries already gathered, so successive calls
			// continue where the previous one ended.
			tempConfigSettingEntries = context.getListEntryObjects(componentFormName, activeConfigQual,
					configComponentEntries.size(), 0, null, fieldIds, false, numberReturned);
			configComponentEntries.addAll(tempConfigSettingEntries);
		} while (configComponentEntries.size() != 0);

		// Reached only when a fetch leaves the gathered list empty, meaning the first fetch
		// matched no header.
		return null;
	}

	/**
	 * Builds the name (relation 1), type and active-status qualifier through the three-argument
	 * helper and joins it with one more condition on field 7 against 0. It then asks
	 * getOneEntryObject for a single header with fields 1, 179 and 3210. getComponentGUID treats a
	 * null result as no active header.
	 */
	public Entry getActiveComponent(String componentName, String componentType) throws ARException {
		QualifierInfo qualifier = getQualifierForConfigSetting(componentName, componentType, null);
		// combining qualifier (1+2) with third qualfier to get only active
		// configurations
		ArithmeticOrRelationalOperand fieldOp = new ArithmeticOrRelationalOperand(7);
		ArithmeticOrRelationalOperand valueOp = new ArithmeticOrRelationalOperand(new Value(0));
		RelationalOperationInfo relQual = new RelationalOperationInfo(1, fieldOp, valueOp);
		QualifierInfo statusQual = new QualifierInfo(relQual);
		// all three qualifier
		qualifier = new QualifierInfo(1, qualifier, statusQual);
		// get the request id, GUID and file timestamp
		int[] fieldIds = { 1, 179, 3210 };
		Entry componentEntry = context.getOneEntryObject(componentFormName, qualifier, null, fieldIds, false, null);
		return componentEntry;
	}

	/**
	 * Writes one setting record per pair, taking index 0 as the setting name and index 1 as the
	 * value, each tagged with the given name, type and GUID as passed. Returns the number of
	 * records created; an empty list creates none and returns 0. A pair shorter than two elements
	 * throws ArrayIndexOutOfBoundsException after the earlier pairs were already written.
	 */
	public int createSettingEntries(String componentGUID, String componentName, String componentType,
			List<String[]> nameValuePair) throws ARException {
		Iterator<String[]> configIter = nameValuePair.iterator();
		int count = 0;
		while (configIter.hasNext()) {
			String[] thisNameValue = configIter.next();
			Entry thisEntry = new Entry();
			thisEntry.put(3200, new Value(componentName));
			thisEntry.put(3201, new Value(componentType));
			thisEntry.put(3207, new Value(componentGUID));
			thisEntry.put(3204, new Value(thisNameValue[0]));
			thisEntry.put(3205, new Value(thisNameValue[1]));
			context.createEntry(joinFormName, thisEntry);
			count++;
		}
		return count;
	}

	/**
	 * Updates one setting record by entry id. Only non-null arguments are put into the entry
	 * passed to setEntry, so a null argument sends no value for that field; updateConfigSetting
	 * relies on this to change just the name and value.
	 */
	public void setSettingEntries(String entryID, String componentGUID, String componentName, String componentType,
			String settingName, String settingValue) throws ARException {
		Entry thisEntry = new Entry();

		if (componentName != null) {
			thisEntry.put(3200, new Value(componentName));
		}
		if (componentType != null) {
			thisEntry.put(3201, new Value(componentType));
		}
		if (componentGUID != null) {
			thisEntry.put(3207, new Value(componentGUID));
		}
		if (settingName != null) {
			thisEntry.put(3204, new Value(settingName));
		}
		if (settingValue != null) {
			thisEntry.put(3205, new Value(settingValue));
		}
		context.setEntry(joinFormName, entryID, thisEntry, null, 0);
	}

	/**
	 * Active-only form of the five-argument builder. relationForComponent is the relation code
	 * applied to the name field 3200, for example 1 from the three-argument form and 7 from
	 * getComponentWithPrefix.
	 */
	private QualifierInfo getQualifierForConfigSetting(String activeConfigName, String componentType,
			String settingName, int relationForComponent) {
		return getQualifierForConfigSetting(activeConfigName, componentType, settingName, relationForComponent,
				FIELD_STATUS_ACTIVE);
	}

	/**
	 * As above, with the status (field 7) to match given: FIELD_STATUS_ACTIVE or
	 * FIELD_STATUS_INACTIVE match that status only; any other value leaves the status out of the
	 * condition, so records of either status match.
	 */
	private QualifierInfo getQualifierForConfigSetting(String activeConfigName, String componentType,
			String settingName, int relationForComponent, int statusMode) {
		// get the current config
		QualifierInfo nameGUIDQualifier = new QualifierInfo();
		QualifierInfo activeSettingValueQualifier = new QualifierInfo();
		ArithmeticOrRelationalOperand nameQualifierLeft = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 3200);
		ArithmeticOrRelationalOperand nameQualifierRight = new ArithmeticOrRelationalOperand(
				new Value(activeConfigName));
		// The name condition uses the caller's relation code, while the type condition on 3201
		// always uses 1.
		QualifierInfo nameQualifier = new QualifierInfo(new RelationalOperationInfo(relationForComponent,
				nameQualifierLeft, nameQualifierRight));
		ArithmeticOrRelationalOperand componentQualifierLeft = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
				3201);
		ArithmeticOrRelationalOperand componentQualifierRight = new ArithmeticOrRelationalOperand(
				new Value(componentType));
		QualifierInfo componentQualifier = new QualifierInfo(new RelationalOperationInfo(
				1, componentQualifierLeft, componentQualifierRight));
		if (statusMode == FIELD_STATUS_ACTIVE || statusMode == FIELD_STATUS_INACTIVE) {
			// status qualifier
			ArithmeticOrRelationalOperand statusQualifierLeft = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 7);
			ArithmeticOrRelationalOperand statusQualifierRight = new ArithmeticOrRelationalOperand(new Value(statusMode));
			QualifierInfo statusQualifier = new QualifierInfo(new RelationalOperationInfo(1,
					statusQualifierLeft, statusQualifierRight));

			nameGUIDQualifier.setOperation(1);
			nameGUIDQualifier.setLeftOperand(nameQualifier);
			nameGUIDQualifier.setRightOperand(statusQualifier);
		} else {
			// any status: the name alone
			nameGUIDQualifier = nameQualifier;
		}

		// all qualifier
		if (settingName == null) {
			// With no setting name the result joins the type condition with the name/status part.
			// With a setting name, that pair is joined again with a condition on field 3204 under
			// relation 7. Example: type T, name A, status 0 and setting "port" nest as ((type T,
			// (name A, status 0)), setting port).
			activeSettingValueQualifier.setOperation(1);
			activeSettingValueQualifier.setLeftOperand(componentQualifier);
			activeSettingValueQualifier.setRightOperand(nameGUIDQualifier);
		} else {
			ArithmeticOrRelationalOperand settingQualifierLeft = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
					3204);
			ArithmeticOrRelationalOperand settingQualifierRight = new ArithmeticOrRelationalOperand(new Value(
					settingName));
			QualifierInfo settingQualifier = new QualifierInfo(new RelationalOperationInfo(
					7, settingQualifierLeft, settingQualifierRight));

			QualifierInfo activeConfigQualifier = new QualifierInfo();
			activeConfigQualifier.setOperation(1);
			activeConfigQualifier.setLeftOperand(componentQualifier);
			activeConfigQualifier.setRightOperand(nameGUIDQualifier);

			activeSettingValueQualifier.setOperation(1);
			activeSettingValueQualifier.setLeftOperand(activeConfigQualifier);
			activeSettingValueQualifier.setRightOperand(settingQualifier);
		}
		return activeSettingValueQualifier;
	}

	/**
	 * Active records only, by passing mode 0 to the four-argument form.
	 */
	public List<String[]> getConfigSettingsAsList(String configName, String configType, String settingName)
			throws ARException {
		return getConfigSettingsAsList(configName, configType, settingName, FIELD_STATUS_ACTIVE);
	}

	/**
	 * Returns the settings of a component as {name, value} pairs, choosing by status which records
	 * are read.
	 *
	 * @param configName the component name (matched exactly)
	 * @param configType the component type
	 * @param settingName the setting name (matched with LIKE); null for all settings
	 * @param mode the status (field 7) of the records to read: FIELD_STATUS_ACTIVE (0) for active
	 *        records only, as the three-argument form does, FIELD_STATUS_INACTIVE (1) for inactive
	 *        ones only, any other value (e.g. 2) for records of either status
	 * @return the {name, value} pairs, or null when nothing matches
	 * @throws ARException on any failure of the server
	 */
	public List<String[]> getConfigSettingsAsList(String configName, String configType, String settingName, int mode)
			throws ARException {
		QualifierInfo activeConfigQual = null;

		// The name is compared with relation 1 here, and the mode passes straight through as the
		// status mode of the qualifier builder.
		activeConfigQual = getQualifierForConfigSetting(configName, configType, settingName, 1, mode);

		// The sort list stays empty, since 3204 is only its initial capacity, so no SortInfo
		// entries are sent to the server; the same holds in the other paging methods.
		List<SortInfo> sortList = new ArrayList<SortInfo>(3204);
		int[] fieldIds = { 1, 3204, 3205 };
		List<String[]> nameValuePair = new ArrayList<String[]>();

		OutputInteger numberReturned = new OutputInteger(-1);
		List<Entry> configSettingEntries = new ArrayList<Entry>();
		List<Entry> tempConfigSettingEntries;

		// numberReturned starts at -1, so at least one fetch runs. Each fetch starts at the count
		// already gathered, and the loop ends when that count equals the match count written back
		// to numberReturned. An empty first fetch returns null.
		while (numberReturned.intValue() != configSettingEntries.size()) {
			tempConfigSettingEntries = context.getListEntryObjects(joinFormName, activeConfigQual,
					configSettingEntries.size(), 0, sortList, fieldIds, false, numberReturned);

			configSettingEntries.addAll(tempConfigSettingEntries);
			if (configSettingEntries.size() == 0) {
				return null;
			}
		}

		Iterator<Entry> configIter = configSettingEntries.iterator();
		while (configIter.hasNext()) {
			Entry thisEntry = configIter.next();
			String[] thisNameValue = new String[2];
			Value thisSettingName = thisEntry.get(3204);
			Value thisSettingValue = thisEntry.get(3205);
			// Records without field 3204 are skipped. Pairs keep the order in which the entries
			// were fetched.
			if (thisSettingName != null) {
				thisNameValue[0] = thisSettingName.toString();
				thisNameValue[1] = thisSettingValue.toString();
				nameValuePair.add(thisNameValue);
			}
		}

		return nameValuePair;
	}

	/**
	 * This method is used to generate the QualifierInfo object which will be
	 * used in context when call to getListEntries
	 * 
	 * @param configName
	 * @param configType
	 * @param settingName
	 * @return
	 */
	private QualifierInfo getQualifierForConfigSetting(String configName, String configType, String settingName) {
		// Name compared with relation 1, active status only; used by getActiveComponent and
		// getConfigSettingsAsMap.
		return getQualifierForConfigSetting(configName, configType, settingName,
				1);
	}

	/**
	 * Returns field 3205 as text only when it holds a CHAR value. A missing or differently typed
	 * value gives null, which deleteSetting then compares against its settingValue.
	 */
	public String getEntryValue(Entry thisEntry) {
		Value thisValue = thisEntry.get(3205);

		if (thisValue != null && (thisValue.getDataType() == DataType.CHAR)) {
			return thisValue.toString();
		}
		return null;
	}

	/**
	 * This method is used to get component name and guid with configuration
	 * settings
	 * 
	 * @param configName
	 * @param configType
	 * @param settingName
	 * @return
	 * @throws ARException
	 */
	public List<Entry> getConfigSettingsWithEntryIDs(String configName, String configType, String settingName)
			throws ARException {
		// Relation 1 on the name and active records only, the same qualifier as the three-argument
		// getConfigSettingsAsList.
		return getConfigSettingsWithEntryIDs(configName, configType, settingName, 1);
	}

	/**
	 * Pages like getConfigSettingsAsList but returns the raw entries, with fields 1, 3207, 3204
	 * and 3205 and the entry ids that callers use to update or delete single setting records.
	 * Returns null when nothing matches, so callers never see an empty list.
	 */
	public List<Entry> getConfigSettingsWithEntryIDs(String configName, String configType, String settingName,
			int relationOPForCompName) throws ARException {
		OutputInteger numberReturned = new OutputInteger(-1);
		QualifierInfo activeConfigQual = null;

		activeConfigQual = getQualifierForConfigSetting(configName, configType, settingName, relationOPForCompName);

		List<SortInfo> sortList = new ArrayList<SortInfo>(3204);
		int[] fieldIds = { 1, 3207, 3204, 3205 };
		List<Entry> tempConfigSettingEntries;

		List<Entry> configSettingEntries = new ArrayList<Entry>();

		while (true) {
			// The -1 start value keeps this check from returning before the first fetch.
			if (configSettingEntries != null && numberReturned.intValue() == configSettingEntries.size()) {
				return configSettingEntries;
			}

			tempConfigSettingEntries = context.getListEntryObjects(joinFormName, activeConfigQual,
					configSettingEntries.size(), 0, sortList, fieldIds, false, numberReturned);
			configSettingEntries.addAll(tempConfigSettingEntries);
			if (configSettingEntries.size() == 0) {
				return null;
			}
		}
	}

	/**
	 * Same CHAR-only rule as getEntryValue, applied to field 179.
	 */
	public String getComponentGUIDFromEntry(Entry thisEntry) {
		Value thisValue = thisEntry.get(179);

		if (thisValue != null && (thisValue.getDataType() == DataType.CHAR)) {
			return thisValue.toString();
		}
		return null;
	}

	/**
	 * Same CHAR-only rule, applied to the name field 3200.
	 */
	public String getComponentNameFromEntry(Entry thisEntry) {
		Value thisValue = thisEntry.get(3200);

		if (thisValue != null && (thisValue.getDataType() == DataType.CHAR)) {
			return thisValue.toString();
		}
		return null;
	}

	/**
	 * Groups active setting values by setting name. Values of a repeated name share one list in
	 * fetch order, so callers reading index 0 get the first value returned. Returns null when
	 * nothing matches. Example: two "port" records holding 8080 and 9090 give the entry port ->
	 * [8080, 9090].
	 */
	public Map<String, List<String>> getConfigSettingsAsMap(String configName, String configType, String settingName)
			throws ARException {
		OutputInteger numberReturned = new OutputInteger(-1);
		QualifierInfo activeConfigQual = null;

		activeConfigQual = getQualifierForConfigSetting(configName, configType, settingName);

		List<SortInfo> sortList = new ArrayList<SortInfo>(3204);
		int[] fieldIds = { 1, 3204, 3205 };
		List<Entry> configSettingEntries = new ArrayList<Entry>();
		List<Entry> tempConfigSettingEntries;

		while (numberReturned.intValue() != configSettingEntries.size()) {
			tempConfigSettingEntries = context.getListEntryObjects(joinFormName, activeConfigQual,
					configSettingEntries.size(), 0, sortList, fieldIds, false, numberReturned);

			configSettingEntries.addAll(tempConfigSettingEntries);
			if (configSettingEntries.size() == 0) {
				return null;
			}
		}

		Map<String, List<String>> hmSettings = new HashMap<String, List<String>>();
		Iterator<Entry> configIter = configSettingEntries.iterator();
		while (configIter.hasNext()) {
			Entry thisEntry = configIter.next();
			Value thisSettingName = thisEntry.get(3204);
			Value thisSettingValue = thisEntry.get(3205);

			// Entries lacking a name, a name value or field 3205 are dropped, so every list stored
			// in the map holds at least one value.
			if (thisSettingName != null && (thisSettingName.getValue() != null) && thisSettingValue != null) {
				if (hmSettings.containsKey(thisSettingName.getValue())) {
					hmSettings.get(thisSettingName.getValue()).add(thisSettingValue.toString());
				} else {
					List<String> settings = new ArrayList<String>();
					settings.add(thisSettingValue.toString());
					hmSettings.put(thisSettingName.toString(), settings);
				}
			}
		}

		return hmSettings;
	}

	/**
	 * Writes status 0 for true and 1 for false into field 7 of the header found by GUID, resending
	 * field 179 with it; an unknown GUID updates nothing.
	 */
	private void changeComponentStatus(String componentGUID, boolean status) throws ARException {
		String entryId = getEntryIdFromGUID(componentGUID);
		if (entryId != null) {
			Entry entryToUpdate = new Entry();
			int updateStatus = status == true ? 0 : 1;
			entryToUpdate.put(7, new Value(updateStatus));
			entryToUpdate.put(179, new Value(componentGUID));
			context.setEntry(componentFormName, entryId, entryToUpdate, new Timestamp(), 0);
		}
	}

	/**
	 * Like changeComponentStatus, but also writes name, type and description when they are not
	 * null; a null argument leaves that field out of the update.
	 */
	private void updateComponent(String componentGUID, String componentName, String componentType,
			String componentDescription, boolean status) throws ARException {
		String entryId = getEntryIdFromGUID(componentGUID);
		if (entryId != null) {
			Entry entryToUpdate = new Entry();
			int updateStatus = status == true ? 0 : 1;
			entryToUpdate.put(7, new Value(updateStatus));
			if (componentName != null) {
				entryToUpdate.put(3200, new Value(componentName));
			}
			if (componentType != null) {
				entryToUpdate.put(3201, new Value(componentType));
			}
			if (componentDescription != null) {
				entryToUpdate.put(3202, new Value(componentDescription));
			}
			entryToUpdate.put(179, new Value(componentGUID));
			context.setEntry(componentFormName, entryId, entryToUpdate, new Timestamp(), 0);
		}
	}

	/**
	 * Writes the given timestamp into field 3210, the field getActiveComponent also reads; nothing
	 * happens when no header has the GUID.
	 */
	public void updateComponentFileTimeStamp(String componentGUID, Timestamp expectedTimeStamp) throws ARException {
		String entryId = getEntryIdFromGUID(componentGUID);
		if (entryId != null) {
			Entry entryToUpdate = new Entry();
			entryToUpdate.put(3210, new Value(expectedTimeStamp));
			entryToUpdate.put(179, new Value(componentGUID));
			context.setEntry(componentFormName, entryId, entryToUpdate, new Timestamp(), 0);
		}
	}

	/**
	 * Queries headers whose field 179 matches the GUID under relation 1, requesting field 179 and
	 * the core entry id field. It returns the entry id of the first result as a String, or null
	 * when nothing matches or the field is absent.
	 */
	private String getEntryIdFromGUID(String componentGUID) throws ARException {
		ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(179);
		ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(new Value(componentGUID));
		RelationalOperationInfo rInfo = new RelationalOperationInfo(1, op1, op2);
		QualifierInfo qInfo = new QualifierInfo(rInfo);
		int[] fieldComponents = { 179, CoreFieldId.EntryId.getFieldId() };
		List<Entry> componentEntries = context.getListEntryObjects(componentFormName, qInfo, 0, 2, new ArrayList<SortInfo>(),
				fieldComponents, false, null);

		if (componentEntries != null && componentEntries.size() > 0) {
			Iterator<Entry> itrEntry = componentEntries.iterator();
			Entry oEntry = null;
			Value avalue = null;

			if (itrEntry.hasNext()) {
				oEntry = itrEntry.next();
				avalue = oEntry.get(CoreFieldId.EntryId.getFieldId());

				if (avalue != null) {
					return (String) avalue.getValue();
				}
			}
		}
		return null;
	}

	public void updateConfigSetting(String settingEntryID, String settingName, String settingValue) throws ARException {
		setSettingEntries(settingEntryID, null, null, null, settingName, settingValue);
	}

	/**
	 * Looks for active records of this setting name under the component name and type. When there
	 * are none, it creates one record with the given GUID. Otherwise every matching record is
	 * overwritten with the same name, value and identifying fields, so duplicates end up holding
	 * equal values instead of being merged.
	 */
	public void updateOrCreateSetting(String componentGUID, String componentName, String componentType,
			String settingName, String settingValue) throws ARException {
		Map<String, List<String>> configSettingsAsMap = getConfigSettingsAsMap(componentName, componentType,
				settingName);
		if (configSettingsAsMap == null || configSettingsAsMap.size() == 0) {
			String[] values = { settingName, settingValue };
			List<String[]> alSettings = new ArrayList<String[]>();
			alSettings.add(values);
			createSettingEntries(componentGUID, componentName, componentType, alSettings);
		} else {
			List<Entry> configSettingsWithEntryIDs = getConfigSettingsWithEntryIDs(componentName, componentType,
					settingName, 1);
			if (configSettingsWithEntryIDs != null) {
				for (Entry thisEntry : configSettingsWithEntryIDs) {
					setSettingEntries(thisEntry.getEntryId(), componentGUID, componentName, componentType, settingName,
							settingValue);
				}
			}
		}
	}

	/**
	 * Deletes every active record of the setting whose value, read through getEntryValue, equals
	 * settingValue. A null settingValue matches records whose field 3205 is absent or not CHAR.
	 * Returns true when at least one record was deleted.
	 */
	public boolean deleteSetting(String componentName, String componentType, String settingName, String settingValue)
			throws ARException {
		boolean deleted = false;
		List<Entry> entries = getConfigSettingsWithEntryIDs(componentName, componentType, settingName);

		if (entries != null) {
			for (Entry entry : entries) {
				String actualValue = getEntryValue(entry);

				if (equals(settingValue, actualValue)) {
					context.deleteEntry(joinFormName, entry.getEntryId(), 0);
					deleted = true;
				}
			}
		}

		return deleted;
	}

	/**
	 * Null-tolerant equality: two nulls are equal, while null and a string are not.
	 */
	private boolean equals(String obj1, String obj2) {
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}

	/**
	 * Registers a plugin as settings of the plugin server component chosen by lookupPluginServer,
	 * returning quietly without writing anything when none matches. The private unregisterPlugin
	 * first removes any existing settings for this plugin name, so registering again replaces them
	 * instead of adding a second set of values under the same keys.
	 */
	public void registerPlugin(ARPluginDefinition pluginDef, String pluginXmlPath,
			String pluginSetName) throws ARException {
		// A null definition, or a blank plugin name or file name, throws an ARException with no
		// detail before anything is read.
		if (pluginDef == null || StringUtils.isBlank(pluginDef.getPluginName())
				|| StringUtils.isBlank(pluginDef.getFileName())) {
			throw new ARException();
		}

		String pluginServerName = null;
		String strUnixPath = null;
		// Off Windows the XML path is rewritten with symbolic links resolved. Any exception there
		// is logged and swallowed, so the unresolved path is used. getPlugin and the public
		// unregisterPlugin repeat this step, so all three look up the plugin server from the same
		// path.
		if(!isWindows() && pluginXmlPath!= null) {
			logger.info("Unix OS");
			try {
				logger.info("Calling method to resolve symbolic link");
				strUnixPath= resolveSymbolicLink(pluginXmlPath);
			} catch (IOException e) {
				logger.info("IO Exception Occured"+e.getMessage());
				e.printStackTrace();
			}
			catch(Exception ex)
			{
				logger.info("Exception Occured"+ex.getMessage());
				ex.printStackTrace();
			}
		}
		
		// A null or blank resolved path keeps the caller's path.
		if(strUnixPath != null && !StringUtils.isEmpty(strUnixPath.trim()))
		{
			logger.info("Passing symbolic link resolved path to plugin server lookup");
			pluginXmlPath=strUnixPath;
		}
		
		// A null path makes lookupPluginServer fall back to a pattern match on the stored paths.
		pluginServerName = lookupPluginServer(pluginXmlPath);

		if (pluginServerName == null) {
			return;
		}

		// remove any settings of this plugin that are already present
		unregisterPlugin(pluginDef.getPluginName(), pluginXmlPath, pluginSetName, pluginServerName);

		// get the GUID of the plugin server component
		String componentGUID = getComponentGUID(pluginServerName, PLUGIN_SERVER_COMPONENT_TYPE);

		// store the plugin settings as name/value pairs
		if (componentGUID != null) {
			// Settings are written only when an active plugin server header with a GUID exists;
			// the alias step that follows runs either way.
			List<String[]> nameValuePair = populatePluginInformation(pluginDef, pluginSetName);
			createSettingEntries(componentGUID, pluginServerName, PLUGIN_SERVER_COMPONENT_TYPE, nameValuePair);

		}

		// alias settings
		addServerPluginAlias(pluginServerName, pluginDef.getPluginName(), getPluginServerPort(pluginServerName));
	}

	/**
	 * Returns the first active "port" value of the plugin server component, or null. A null port
	 * makes both the alias add and alias remove steps do nothing.
	 */
	private String getPluginServerPort(String pluginServerName) throws ARException {
		// get the http port of the plugin server
		Map<String, List<String>> ports = getConfigSettingsAsMap(pluginServerName, PLUGIN_SERVER_COMPONENT_TYPE,
				"port");

		if (ports != null && ports.get("port") != null) {
			return ports.get("port").get(0);
		}
		return null;
	}

	/**
	 * Adds a Server-Plugin-Alias setting to each AR server component whose name equals the plugin
	 * server's first hostname value. The same alias is removed first, so repeated registration
	 * leaves one copy. A null plugin name or port skips everything.
	 */
	private void addServerPluginAlias(String pluginServerName, String pluginName, String pluginPort) throws ARException {
		if (pluginName == null || pluginPort == null) {
			return;
		}

		// remove existing
		removeServerPluginAlias(pluginServerName, pluginName, pluginPort);

		// get the AR server where the server is running
		Map<String, List<String>> valForHostName = getConfigSettingsAsMap(pluginServerName, PLUGIN_SERVER_COMPONENT_TYPE,
				PLUGIN_SVR_HOSTNAME);

		if (valForHostName != null && valForHostName.get(PLUGIN_SVR_HOSTNAME) != null
				&& valForHostName.get(PLUGIN_SVR_HOSTNAME).get(0) != null) {
			// get the ar server componentName
			String serverName = valForHostName.get(PLUGIN_SVR_HOSTNAME).get(0);

			// add an alias for every server name entry
			// there maybe multiple componentNames for example server1.example,
			// server1

			List<Entry> componentWithPrefix = getComponentWithPrefix(serverName, ARSERVER_COMPONENT_TYPE);

			if (componentWithPrefix != null && componentWithPrefix.size() > 0) {
				for (Entry thisEntry : componentWithPrefix) {
					String componentGUID = getComponentGUIDFromEntry(thisEntry);
					String componentName = getComponentNameFromEntry(thisEntry);

					// getComponentWithPrefix can return several headers, and only those whose name
					// equals serverName exactly receive an alias.
					if (componentName != null && componentName.equals(serverName)) {
						String serverPluginAliasValue = getServerPluginAliasValue(pluginName, componentName,
								pluginPort);
						String serverPluginAliasKey = SERVER_PLUGIN_ALIAS;
						String[] settings = { serverPluginAliasKey, serverPluginAliasValue };
						List<String[]> nameValuePair = new ArrayList<String[]>();
						nameValuePair.add(settings);
						createSettingEntries(componentGUID, componentName, ARSERVER_COMPONENT_TYPE,
								nameValuePair);
					}
				}
			}
		}
	}

	/**
	 * Builds "<plugin> <plugin> <server>:<port>"; for example, plugin P, server srv1 and port 9999
	 * give "P P srv1:9999". removeServerPluginAlias rebuilds the same string to find the record to
	 * delete, so the two must keep this format in step.
	 */
	private String getServerPluginAliasValue(String pluginName, String serverCompName, String pluginServerPort) {
		StringBuilder builder = new StringBuilder();
		builder.append(pluginName).append(" ").append(pluginName).append(" ").append(serverCompName).append(":")
				.append(pluginServerPort);
		return builder.toString();
	}

	// prefixed the plugin names using the pluginSetName
	private List<String[]> populatePluginInformation(ARPluginDefinition pluginDef, String pluginSetName) {
		// Example: set S and plugin P give S.plugins, S.P.classname, S.P.filename, one
		// S.P.pathelement.type.path per folder, one S.P.pathelement.type.location per jar and
		// S.P.userDefined.<key> per user setting. A null set name drops the "S." part. The private
		// unregisterPlugin and getPlugin look up these same keys.
		String pluginSetPrefix = pluginSetName != null ? pluginSetName + "." : "";
		List<String[]> nameValuePair = new ArrayList<String[]>();

		// plugin name
		addToNameValuePair(pluginSetPrefix + "plugins", pluginDef.getPluginName(), nameValuePair);

		// class name
		addToNameValuePair(pluginSetPrefix + pluginDef.getPluginName() + ".classname", pluginDef.getClassName(),
				nameValuePair);

		// filename
		addToNameValuePair(pluginSetPrefix + pluginDef.getPluginName() + ".filename", pluginDef.getFileName(),
				nameValuePair);

		// add all the class path folders
		if (pluginDef.getClassPathFolders() != null && pluginDef.getClassPathFolders().size() > 0) {
			for (String folder : pluginDef.getClassPathFolders()) {
				addToNameValuePair(pluginSetPrefix + pluginDef.getPluginName() + ".pathelement.type.path", folder,
						nameValuePair);
			}
		}

		// add all the class path jars
		if (pluginDef.getClassPathJars() != null && pluginDef.getClassPathJars().size() > 0) {
			for (String jar : pluginDef.getClassPathJars()) {
				addToNameValuePair(pluginSetPrefix + pluginDef.getPluginName() + ".pathelement.type.location", jar,
						nameValuePair);
			}
		}

		// add all the user defined settings
		if (pluginDef.getUserDefinedParams() != null && pluginDef.getUserDefinedParams().size() > 0) {
			Set<String> userDefinedKeys = pluginDef.getUserDefinedParams().keySet();

			for (String key : userDefinedKeys) {
				addToNameValuePair(pluginSetPrefix + pluginDef.getPluginName() + ".userDefined." + key,
						pluginDef.getUserDefinedParams().get(key), nameValuePair);
			}
		}

		return nameValuePair;
	}

	// eliminates blanks and nulls
	private void addToNameValuePair(String settingName, String settingValue, List<String[]> nameValuePair) {
		// Empty strings are kept as values. A plugin with no class name therefore gets no
		// classname record, while an empty class name still gets one.
		if (StringUtils.isBlank(settingName) || settingValue == null) {
			return;
		}

		String[] nameValue = { settingName, settingValue };
		nameValuePair.add(nameValue);
	}

	/**
	 * Resolves the XML path as registerPlugin does, finds the plugin server, and removes the
	 * plugin's settings and alias. Returns without change when no server matches or the plugin
	 * name is blank.
	 */
	public void unregisterPlugin(String pluginDefName, String pluginXmlPath, String pluginSetName) throws ARException {

		String pluginServerName = null;
		String strUnixPath = null;
		
		if(!isWindows() && pluginXmlPath!= null) {
			logger.info("Unix OS");
			try {
				logger.info("Calling method to resolve symbolic link");
				strUnixPath= resolveSymbolicLink(pluginXmlPath);
			} catch (IOException e) {
				logger.info("IO Exception Occured"+e.getMessage());
				e.printStackTrace();
			}
			catch(Exception ex)
			{
				logger.info("Exception Occured"+ex.getMessage());
				ex.printStackTrace();
			}
		}
		
		if(strUnixPath != null && !StringUtils.isEmpty(strUnixPath.trim()))
		{
			logger.info("Passing symbolic link resolved path to plugin server lookup");
			pluginXmlPath=strUnixPath;
		}
		
		pluginServerName = lookupPluginServer(pluginXmlPath);

		if (pluginServerName == null || StringUtils.isBlank(pluginDefName)) {
			return;
		}

		unregisterPlugin(pluginDefName, pluginXmlPath, pluginSetName, pluginServerName);
	}

	private void unregisterPlugin(String pluginDefName, String pluginXmlPath, String pluginSetName,
			String pluginServerName) throws ARException {

		// Key names are built the same way populatePluginInformation writes them; for example, set
		// S and plugin P give S.P.classname and the user prefix "S.P.userDefined.".
		String pluginSetPrefix = pluginSetName != null ? pluginSetName + "." : "";

		String pluginClassName = pluginSetPrefix + pluginDefName + ".classname";
		String pluginFileName = pluginSetPrefix + pluginDefName + ".filename";
		String pluginTypeLocation = pluginSetPrefix + pluginDefName + ".pathelement.type.location";
		String pluginTypePath = pluginSetPrefix + pluginDefName + ".pathelement.type.path";
		String pluginUserDefined = pluginSetPrefix + pluginDefName + ".userDefined.";

		// Reading the current settings, the deletes and the alias removal all run between
		// beginBulkEntryTransaction and endBulkEntryTransaction on the same context.
		context.beginBulkEntryTransaction();

		List<Entry> configSettingsWithEntryIDs = getConfigSettingsWithEntryIDs(pluginServerName,
				PLUGIN_SERVER_COMPONENT_TYPE, null);

		if (configSettingsWithEntryIDs != null) {
			for (Entry entry : configSettingsWithEntryIDs) {
				Value settingName = entry.get(3204);
				// Setting names are compared exactly, except user-defined ones, which match on
				// their prefix so every user key of the plugin is removed.
				if (settingName.getValue().toString().equals(pluginClassName)
						|| settingName.getValue().toString().equals(pluginFileName)
						|| settingName.getValue().toString().equals(pluginTypeLocation)
						|| settingName.getValue().toString().equals(pluginTypePath)
						|| settingName.getValue().toString().startsWith(pluginUserDefined)) {
					context.deleteEntry(joinFormName, entry.getEntryId(), 0);
				}

				// Each registration writes its own "plugins" record, so only the record whose
				// value equals this plugin name is deleted, and other plugins listed under that
				// key stay.
				if (settingName.getValue().toString().equals(pluginSetPrefix + "plugins")) {
					Value settingValue = entry.get(3205);

					if (settingValue.getValue().toString().equals(pluginDefName)) {
						context.deleteEntry(joinFormName, entry.getEntryId(), 0);
					}
				}
			}
		}

		// alias settings
		removeServerPluginAlias(pluginServerName, pluginDefName, getPluginServerPort(pluginServerName));
		context.endBulkEntryTransaction(1);
	}

	/**
	 * Mirror of addServerPluginAlias. For each AR server component named exactly as the plugin
	 * server's first hostname, it reads the component's active Server-Plugin-Alias records and
	 * deletes those whose value equals the rebuilt alias string. A null name or port returns at
	 * once.
	 */
	private void removeServerPluginAlias(String pluginServerName, String pluginDefName, String pluginServerPort)
			throws ARException {
		if (pluginDefName == null || pluginServerPort == null) {
			return;
		}

		// get the AR server where the server is running
		Map<String, List<String>> valForHostName = getConfigSettingsAsMap(pluginServerName, PLUGIN_SERVER_COMPONENT_TYPE,
				PLUGIN_SVR_HOSTNAME);

		if (valForHostName != null && valForHostName.get(PLUGIN_SVR_HOSTNAME) != null
				&& valForHostName.get(PLUGIN_SVR_HOSTNAME).get(0) != null) {
			// get the ar server componentName
			String serverName = valForHostName.get(PLUGIN_SVR_HOSTNAME).get(0);

			// it is possible that entries with componentName and FQDN with same
			// name are available
			List<Entry> componentWithPrefix = getComponentWithPrefix(serverName, ARSERVER_COMPONENT_TYPE);

			if (componentWithPrefix != null && componentWithPrefix.size() > 0) {

				for (Entry thisEntry : componentWithPrefix) {
					String componentName = getComponentNameFromEntry(thisEntry);
					if (componentName != null && componentName.equals(serverName)) {
						String serverPluginAliasValue = getServerPluginAliasValue(pluginDefName, componentName,
								pluginServerPort);

						List<Entry> configSettingsWithEntryIDs = getConfigSettingsWithEntryIDs(componentName,
								ARSERVER_COMPONENT_TYPE, SERVER_PLUGIN_ALIAS);

						if (configSettingsWithEntryIDs != null) {
							for (Entry configSettingEntry : configSettingsWithEntryIDs) {
								Value settingValue = configSettingEntry.get(3205);

								if (settingValue != null && settingValue.toString() != null) {
									if (settingValue.toString().equals(serverPluginAliasValue)) {
										context.deleteEntry(joinFormName, configSettingEntry.getEntryId(), 0);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds a plugin definition from the active settings of the matched plugin server
	 * component. Single-valued keys take their first value, and the path and location keys supply
	 * whole lists. Returns null when no server matches, the server has no settings, or none of the
	 * plugin's keys are present.
	 */
	public ARPluginDefinition getPlugin(String pluginDefName, String pluginXmlPath, String pluginSetName) throws ARException {

		String pluginServerName = null;
		String strUnixPath=null;
		if(!isWindows() && pluginXmlPath!= null) {
			logger.info("Unix OS");
			try {
				logger.info("Calling method to resolve symbolic link");
				strUnixPath= resolveSymbolicLink(pluginXmlPath);
			} catch (IOException e) {
				logger.info("IO Exception Occured"+e.getMessage());
				e.printStackTrace();
			}
			catch(Exception ex)
			{
				logger.info("Exception Occured"+ex.getMessage());
				ex.printStackTrace();
			}
		}
		
		if(strUnixPath != null && !StringUtils.isEmpty(strUnixPath.trim()))
		{
			logger.info("Passing symbolic link resolved path to plugin server lookup");
			pluginXmlPath=strUnixPath;
		}
		
		pluginServerName = lookupPluginServer(pluginXmlPath);

		if (pluginServerName == null) {
			return null;
		}

		// Here a blank set name, null or whitespace, means no prefix; set S and plugin P give
		// "S.P.".
		String pluginNameWithPrefix;
		if (StringUtils.isBlank(pluginSetName)) {
			pluginNameWithPrefix = pluginDefName + ".";
		} else {
			pluginNameWithPrefix = pluginSetName + "." + pluginDefName + ".";
		}

		Map<String, List<String>> configSettingsAsMap = getConfigSettingsAsMap(pluginServerName,
				PLUGIN_SERVER_COMPONENT_TYPE, null);

		if (configSettingsAsMap == null) {
			return null;
		}

		String fileName = null;
		List<String> listFileName = configSettingsAsMap.get(pluginNameWithPrefix + "filename");

		if (listFileName != null && listFileName.size() > 0) {
			fileName = listFileName.get(0);
		}

		String className = null;
		List<String> listClassName = configSettingsAsMap.get(pluginNameWithPrefix + "classname");

		if (listClassName != null && listClassName.size() > 0) {
			className = listClassName.get(0);
		}

		// The casts hold because getConfigSettingsAsMap fills its map with ArrayList instances.
		ArrayList<String> listClassPath = (ArrayList<String>) configSettingsAsMap.get(pluginNameWithPrefix
				+ "pathelement.type.path");

		if (listClassPath == null) {
			listClassPath = new ArrayList<String>();
		}

		ArrayList<String> listJars = (ArrayList<String>) configSettingsAsMap.get(pluginNameWithPrefix
				+ "pathelement.type.location");

		if (listJars == null) {
			listJars = new ArrayList<String>();
		}

		Map<String, String> userDefinedParams = new HashMap<String, String>();

		Iterator<String> itrUserDefined = configSettingsAsMap.keySet().iterator();

		while (itrUserDefined.hasNext()) {
			String key = itrUserDefined.next();

			// Example: key S.P.userDefined.timeout gives udKey "timeout", as the substring starts
			// one past the end of the last "userDefined", skipping the dot; only the first value
			// of each key is kept.
			if (key.startsWith(pluginNameWithPrefix + "userDefined")) {
				String udKey = key.substring(key.lastIndexOf("userDefined") + "userDefined".length() + 1, key.length());
				String udValue = configSettingsAsMap.get(key) != null ? configSettingsAsMap.get(key).get(0) : "";
				udValue = udValue != null ? udValue : "";
				userDefinedParams.put(udKey, udValue);
			}
		}

		// This condition applies when we no fileName or className or
		// Classpath elements or user defined props are returned
		// This means that no such plugin exists with that name prefixed with
		// plugin set name
		if (fileName == null && className == null && userDefinedParams.size() == 0 && listClassPath.size() == 0
				&& listJars.size() == 0) {
			return null;
		}

		ARPluginDefinition def = new ARPluginDefinition(pluginDefName, fileName, className);
		def.setClassPathJars(listJars);
		def.setClassPathFolders(listClassPath);
		def.setUserDefinedParams(userDefinedParams);

		return def;
	}

	// find the plugin server component on this AR server whose configured path matches the given xml path
	private String lookupPluginServer(String pathToXml) throws ARException {
		// A null path switches to matching each stored path against a regular expression: any
		// text, then pluginsvr, a slash or backslash, then pluginsvr_config.xml, with its dot
		// matching any character. A given path must equal the stored path exactly.
		boolean useMatch = false;
		if (pathToXml == null) {
			pathToXml = ".*pluginsvr[/\\\\]pluginsvr_config.xml";
			useMatch = true;
		}

		// Candidates are the active plugin server headers returned for "PluginServer_". The first
		// one whose hostname and path settings both match is returned, so list order decides
		// between several matches.
		List<Entry> exisitingComponents = getComponentWithPrefix("PluginServer_", PLUGIN_SERVER_COMPONENT_TYPE);
		if (exisitingComponents != null && exisitingComponents.size() > 0) {
			for (Entry entry : exisitingComponents) {
				// The context's server name and each stored hostname are both cut at their first
				// dot before a case-insensitive compare; for example, server srv1.example.com and
				// hostname SRV1.corp both reduce to srv1 and match.
				if (entry.get(3200) != null) {
					// get the component name
					String componentName = entry.get(3200).toString();
					// get the server name where plugin service is available
					String serverName = context.getServer().substring(
							0,
							context.getServer().indexOf('.') != -1
									&& !context.getServer().matches("^[0-9]+$") ? context.getServer().indexOf('.')
									: context.getServer().length());
					// get the hostname of the plugin server
					Map<String, List<String>> valForHostName = getConfigSettingsAsMap(componentName,
							PLUGIN_SERVER_COMPONENT_TYPE, PLUGIN_SVR_HOSTNAME);

					// Only the first hostname value and first path value of each candidate are
					// considered.
					if (valForHostName != null && valForHostName.get(PLUGIN_SVR_HOSTNAME) != null) {
						String hostName = valForHostName.get(PLUGIN_SVR_HOSTNAME).get(0);

						if (hostName != null
								&& hostName.substring(0,
										hostName.indexOf('.') != -1 && !hostName.matches("^[0-9]+$") ? hostName
												.indexOf('.') : hostName.length())
										.equalsIgnoreCase(serverName)) {
							// get the path from the available configuration
							Map<String, List<String>> valForPath = getConfigSettingsAsMap(componentName,
									PLUGIN_SERVER_COMPONENT_TYPE, PLUGIN_SVR_PATH);
							if (valForPath != null && valForPath.get(PLUGIN_SVR_PATH) != null) {
								String pathToPluginXml = valForPath.get(PLUGIN_SVR_PATH).get(0);
								if (useMatch) {
									if (pathToPluginXml != null && pathToPluginXml.matches(pathToXml)) {
										return componentName;
									}
								} else {
									if (pathToXml.equals(pathToPluginXml)) {
										return componentName;
									}
								}
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns field 179 of the active header as text, or null when there is no active header or
	 * the field is absent.
	 */
	public String getComponentGUID(String componentName, String componentType) throws ARException {
		Entry activeComponent = getActiveComponent(componentName, componentType);
		// no active component of that name gives no GUID, as the callers test
		if (activeComponent == null) {
			return null;
		}
		return activeComponent.get(179) == null ? null : activeComponent.get(179).toString();
	}
	
	/**
	 * Windows is detected by "win" appearing anywhere in the lowercased os.name system property.
	 */
	private static boolean isWindows() {

		String os = getOSPlatform();
		
		return (os.indexOf("win") >= 0);
	}
	
	private static String getOSPlatform() {
		 
		String os = System.getProperty("os.name").toLowerCase();

		return os;

	}


	/**
	 * Walks up from the leaf collecting names until it reaches an element whose parent is null,
	 * then rebuilds the path from the root one name at a time, testing each prefix with
	 * Files.isSymbolicLink. Example: for /opt/app/x.xml where /opt/app links to /data/app, the
	 * names are opt, app, x.xml and the result is /data/app/x.xml.
	 */
	private String resolveSymbolicLink(String path) throws java.io.IOException {
	
		int i = 0;
		// Make an array list to contain the strings 
		List<String> myList = new ArrayList<String>();
        //Make an file from the string.
        
		File f = new File(path);

		do{
			//Add the name of the path to the list.
			myList.add(f.getName());
			//Get the parent path.
			f = f.getParentFile();
		}
		while (f.getParentFile()!= null);
		
		//Reverse the list.
		Collections.reverse(myList);
		// Get the size of the string-array list.
		int listSize = myList.size();
		//Initialize a String Buffer
		StringBuffer buffer = new StringBuffer(); 
		//Initialize an actual path
		StringBuffer actualPath = new StringBuffer();// To save the complete path of the Path.
		for (i = 0; i < listSize; i++) 
	    { 
			  // buffer keeps the caller's path for the link tests, while actualPath accumulates
			  // the rewritten result.
			  buffer.append("/");
			  actualPath.append("/");
		      buffer.append(myList.get(i));// Append the string to the string-buffer.
		      logger.info("Path is.."+buffer.toString());  
		      Path linkPath = Paths.get(buffer.toString());
		      boolean isSymLink = false;
		 
		      // Check whether the path is a symbolic link
		       
		      isSymLink = Files.isSymbolicLink(linkPath);
		      // Read the symbolic link
		       
		        if (isSymLink)
		            {
		                logger.info("Passed path is Symbolic Link : " + linkPath);
		                Path realPath = Files.readSymbolicLink(linkPath);
		                logger.info("Resolving Symbolic link, Target Link is : " + realPath.toString());
		                // Clearing actualPath makes the link target, exactly as readSymbolicLink
		                // returns it, replace everything built so far; later names are then
		                // appended to that target.
		                actualPath.delete(0, actualPath.length());
		                actualPath.append(realPath.toString());
		             }
		        else
		        {
		        	logger.info("Symboli link : false");
		        	actualPath.append(myList.get(i));
		        }
		        	
		        	
	    }
		logger.info("The constructed path is : "+ actualPath.toString());
		
		return actualPath.toString();
	}


}
