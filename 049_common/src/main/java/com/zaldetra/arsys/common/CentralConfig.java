/*
 * Reads and writes configuration components and their settings, which are held on two AR System
 * forms, through an ARServerUser. A component row is created with a name, type and status. The
 * GUID read back from that stored row is what links setting rows to their component. Every query
 * on the setting form uses one qualifier builder, which limits rows to a component name, a type
 * and status 0, and can narrow them further by a setting name pattern. Results come back as
 * name/value pairs, grouped maps or raw entries. Status changes first find the component row by
 * its GUID and then update that row.
 */
package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CentralConfig {

	public final static String AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM = "AR System Configuration Component Setting";

	private final static String AR_SYSTEM_CONFIGURATION_COMPONENT_FORM = "AR System Configuration Component";

	/**
	 * These are field IDs on the forms. The name and type IDs are also written onto every setting
	 * row, and those are the fields the setting qualifier filters on.
	 */
	private final static int AR_SYSTEM_CONFIG_COMP_FIELD_NAME = 3200;

	private final static int AR_SYSTEM_CONFIG_COMP_FIELD_STATUS = 7;

	private final static int AR_SYSTEM_CONFIG_COMP_FIELD_TYPE = 3201;

	private final static int AR_SYSTEM_CONFIG_COMP_FIELD_GUID = 179;

	private final static int AR_SYSTEM_SETTING_FIELD_SETTING_NAME = 3204;

	private final static int AR_SYSTEM_SETTING_FIELD_SETTING_VALUE = 3205;

	/**
	 * This field on the setting form holds the owning component's GUID, the same string that
	 * createComponentEntry returns.
	 */
	private final static int AR_SYSTEM_CONFIG_COMPONENT_GUID = 3207;

	/**
	 * Setting queries request field 1. getEntryIdFromGUID asks for CoreFieldId.EntryId instead.
	 */
	private static final int AR_SYSTEM_CONFIG_ENTRY_ID = 1;

	/**
	 * These are the status codes written to field 7. The setting qualifier compares against the
	 * literal 0, which equals FIELD_STATUS_ACTIVE.
	 */
	private final static int FIELD_STATUS_ACTIVE = 0;

	private final static int FIELD_STATUS_INACTIVE = 1;

	/**
	 * Creates a component row and then reads back only field 179 of the new row, since the caller
	 * never supplies a GUID. Returns null if that read gives no entry. An ARException from either
	 * server call propagates to the caller.
	 */
	public static String createComponentEntry(ARServerUser user, String componentName,
			String componentType, boolean isComponentActive) throws ARException {
		Entry configEntryObject;
		String componentGUID = null;
		int fieldId = 0;
		configEntryObject = new Entry();
		fieldId = AR_SYSTEM_CONFIG_COMP_FIELD_NAME;
		Value fieldVal = new Value(componentName);
		configEntryObject.put(fieldId, fieldVal);
		fieldId = AR_SYSTEM_CONFIG_COMP_FIELD_TYPE;
		fieldVal = new Value(componentType);
		configEntryObject.put(fieldId, fieldVal);
		fieldId = AR_SYSTEM_CONFIG_COMP_FIELD_STATUS;
		if (isComponentActive) {
			fieldVal = new Value(FIELD_STATUS_ACTIVE);
		} else {
			fieldVal = new Value(FIELD_STATUS_INACTIVE);
		}
		configEntryObject.put(fieldId, fieldVal);
		String entryID = user.createEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_FORM, configEntryObject);
		Entry createdEntryObject = user.getEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_FORM, entryID, new int[]{AR_SYSTEM_CONFIG_COMP_FIELD_GUID});
		if(createdEntryObject != null) {
			componentGUID = createdEntryObject.get(AR_SYSTEM_CONFIG_COMP_FIELD_GUID).toString();
		}
		return componentGUID;

	}

	/**
	 * Creates one setting row per array, where index 0 is the setting name and index 1 the value.
	 * Each row is tagged with the component's name, type and GUID. It stops at the first
	 * ARException and returns the count created so far, and the rows already created stay in
	 * place. For example, a failure on the third of five pairs returns 2. An empty list returns 0.
	 */
	public static int createSettingEntries(ARServerUser user, String componentGUID, String componentName,
			String componentType, List<String[]> settings) {
		int numberOfSettingCreated = 0;
		Entry configEntryObject;
		int fieldId = 0;

		Iterator<String[]> iterator = settings.iterator();
		while (iterator.hasNext()) {

			String[] settingNameValue = iterator.next();
			configEntryObject = new Entry();
			fieldId = AR_SYSTEM_CONFIG_COMP_FIELD_NAME;
			Value fieldVal = new Value(componentName);
			configEntryObject.put(fieldId, fieldVal);
			fieldId = AR_SYSTEM_CONFIG_COMP_FIELD_TYPE;
			fieldVal = new Value(componentType);
			configEntryObject.put(fieldId, fieldVal);
			fieldId = AR_SYSTEM_CONFIG_COMPONENT_GUID;
			fieldVal = new Value(componentGUID);
			configEntryObject.put(fieldId, fieldVal);
			fieldId = AR_SYSTEM_SETTING_FIELD_SETTING_NAME;
			fieldVal = new Value(settingNameValue[0]);
			configEntryObject.put(fieldId, fieldVal);
			fieldId = AR_SYSTEM_SETTING_FIELD_SETTING_VALUE;
			fieldVal = new Value(settingNameValue[1]);
			configEntryObject.put(fieldId, fieldVal);
			try {
				user.createEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, configEntryObject);
				numberOfSettingCreated++;
			} catch (ARException e) {
				e.printStackTrace();
				return numberOfSettingCreated;
			}
		}
		return numberOfSettingCreated;

	}

	/**
	 * Updates setting row entryId using only the arguments that are non-null, so a null argument
	 * leaves that field as it is stored. Returns true when setEntry completes. It returns false
	 * when setEntry throws an ARException, which is printed and not rethrown.
	 */
	public static boolean setSettingEntries(ARServerUser user, String entryId, String componentGUID, String componentName,
			String componentType, String setting, String value) {
		boolean settingUpdated = false;
		Entry configEntryObject = new Entry();
		if(componentName != null) {
			Value fieldVal = new Value(componentName);
			configEntryObject.put(AR_SYSTEM_CONFIG_COMP_FIELD_NAME, fieldVal);
		}

		if(componentType != null) {
			Value fieldVal = new Value(componentType);
			configEntryObject.put(AR_SYSTEM_CONFIG_COMP_FIELD_TYPE, fieldVal);
		}
		if(componentGUID != null) {
			Value fieldVal = new Value(componentGUID);
			configEntryObject.put(AR_SYSTEM_CONFIG_COMPONENT_GUID, fieldVal);
		}
		if(setting != null)  {
			Value fieldVal = new Value(setting);
			configEntryObject.put(AR_SYSTEM_SETTING_FIELD_SETTING_NAME, fieldVal);
		}
		if(value != null) {
			Value fieldVal = new Value(value);
			configEntryObject.put(AR_SYSTEM_SETTING_FIELD_SETTING_VALUE, fieldVal);
		}
		try {
			user.setEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, entryId, configEntryObject, null, 0);
			settingUpdated = true;
		} catch (ARException e) {
			settingUpdated = false;
			e.printStackTrace();
		}
		return settingUpdated;
	}

	/**
	 * Builds the qualifier (type equals componentType) AND ((name equals componentName) AND
	 * (status equals 0)). When settingName is given, the whole expression is ANDed with a
	 * setting-name condition that uses LIKE, not equality, so the name is matched as a pattern.
	 */
	private static QualifierInfo getQualifierForConfigSetting(String componentName, String componentType,
			String settingName) {
		QualifierInfo qualforConfigSetting = new QualifierInfo();
		QualifierInfo TypeAndComp = new QualifierInfo();

		ArithmeticOrRelationalOperand compFldOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
				AR_SYSTEM_CONFIG_COMP_FIELD_NAME);
		ArithmeticOrRelationalOperand compNameOperand = new ArithmeticOrRelationalOperand(new Value(componentName));
		RelationalOperationInfo rOprInfo = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
				compFldOperand, compNameOperand);
		QualifierInfo compInfoCond = new QualifierInfo(rOprInfo);

		ArithmeticOrRelationalOperand typeFldOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
				AR_SYSTEM_CONFIG_COMP_FIELD_TYPE);
		ArithmeticOrRelationalOperand typeValOperand = new ArithmeticOrRelationalOperand(new Value(componentType));
		RelationalOperationInfo rOprInfoType = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
				typeFldOperand, typeValOperand);
		QualifierInfo typeInfoCond = new QualifierInfo(rOprInfoType);

		ArithmeticOrRelationalOperand statFldOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
				AR_SYSTEM_CONFIG_COMP_FIELD_STATUS);
		ArithmeticOrRelationalOperand statValOperand = new ArithmeticOrRelationalOperand(new Value(0));
		RelationalOperationInfo rOprInfoStat = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
				statFldOperand, statValOperand);
		QualifierInfo statInfoCond = new QualifierInfo(rOprInfoStat);

		// This name-and-status node is reused as the right operand in both branches below.
		qualforConfigSetting.setOperation(QualifierInfo.AR_COND_OP_AND);
		qualforConfigSetting.setLeftOperand(compInfoCond);
		qualforConfigSetting.setRightOperand(statInfoCond);

		if (settingName == null) {
			TypeAndComp.setOperation(QualifierInfo.AR_COND_OP_AND);
			TypeAndComp.setLeftOperand(typeInfoCond);
			TypeAndComp.setRightOperand(qualforConfigSetting);
		} else {
			ArithmeticOrRelationalOperand setFldOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
					AR_SYSTEM_SETTING_FIELD_SETTING_NAME);
			ArithmeticOrRelationalOperand setValOperand = new ArithmeticOrRelationalOperand(new Value(settingName));
			RelationalOperationInfo rOprInfoSetting = new RelationalOperationInfo(
					RelationalOperationInfo.AR_REL_OP_LIKE, setFldOperand, setValOperand);
			QualifierInfo setInfoCond = new QualifierInfo(rOprInfoSetting);
			QualifierInfo TypeAndComp1 = new QualifierInfo();
			TypeAndComp1.setOperation(QualifierInfo.AR_COND_OP_AND);
			TypeAndComp1.setLeftOperand(typeInfoCond);
			TypeAndComp1.setRightOperand(qualforConfigSetting);
			TypeAndComp.setOperation(QualifierInfo.AR_COND_OP_AND);
			TypeAndComp.setLeftOperand(TypeAndComp1);
			TypeAndComp.setRightOperand(setInfoCond);

		}
		return TypeAndComp;
	}

	/**
	 * Returns [name, value] pairs for the matching setting rows, in the order the server returns
	 * them. It returns null, not an empty list, when no row matches. Rows without a setting name
	 * are skipped.
	 */
	public static List<String[]> getConfigSettingsAsList(ARServerUser user, String componentName, String componentType,
			String settingName) throws ARException {

		QualifierInfo qual = getQualifierForConfigSetting(componentName, componentType, settingName);
		List<SortInfo> sortList = new ArrayList<SortInfo>(AR_SYSTEM_SETTING_FIELD_SETTING_NAME);
		int[] fieldIds = { AR_SYSTEM_CONFIG_ENTRY_ID, AR_SYSTEM_SETTING_FIELD_SETTING_NAME,
				AR_SYSTEM_SETTING_FIELD_SETTING_VALUE };
		List<Entry> entries = null;
		List<String[]> settingsList = new ArrayList<String[]>();
		entries = user.getListEntryObjects(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, qual, 0, 0, sortList,
				fieldIds, false, null);
		if (entries == null || entries.size() == 0) {
			return null;
		}
		Iterator<Entry> entryItr = entries.iterator();
		while(entryItr.hasNext()) {
			// Both slots start as null, and the pair is added to the list only when the row has a
			// name field.
			String[] setting = new String[] { null , null };
			Entry entry = entryItr.next();
			Value settingName1 = entry.get(AR_SYSTEM_SETTING_FIELD_SETTING_NAME);
			Value value1 = entry.get(AR_SYSTEM_SETTING_FIELD_SETTING_VALUE);
			if(settingName1 != null) {
				setting[0] = settingName1.toString();
				setting[1] = value1.toString();
				settingsList.add(setting);
			}
		}
		return settingsList;
	}

	/**
	 * Reads the setting value from an entry such as those returned by
	 * getConfigSettingsWithEntryIDs. Returns null when the field is absent or does not hold
	 * character data.
	 */
	public static String getEntryValue(Entry entry) {
		Value value1 = entry.get(AR_SYSTEM_SETTING_FIELD_SETTING_VALUE);
		if(value1 != null && value1.getDataType() ==DataType.CHAR) {
			return value1.toString();
		}
		return null;
	}


	/**
	 * Runs the same query as getConfigSettingsAsList but returns the raw entries, and it also
	 * requests field 179. This lets callers read each row with getEntryValue and
	 * getComponentGUIDFromEntry. Returns null when nothing matches.
	 */
	public static List<Entry> getConfigSettingsWithEntryIDs(ARServerUser user, String componentName, String componentType,
			String settingName) throws ARException {
		QualifierInfo qual = getQualifierForConfigSetting(componentName, componentType, settingName);
		List<SortInfo> sortList = new ArrayList<SortInfo>(AR_SYSTEM_SETTING_FIELD_SETTING_NAME);
		int[] fieldIds = { AR_SYSTEM_CONFIG_ENTRY_ID, AR_SYSTEM_CONFIG_COMP_FIELD_GUID, AR_SYSTEM_SETTING_FIELD_SETTING_NAME,
				AR_SYSTEM_SETTING_FIELD_SETTING_VALUE };
		List<Entry> entries = null;
		entries = user.getListEntryObjects(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, qual, 0, 0, sortList,
				fieldIds, false, null);
		if (entries == null || entries.size() == 0) {
			return null;
		}
		return entries;
	}
	/**
	 * Returns field 179 as a string only when it is present and of character type, and null
	 * otherwise.
	 */
	public static String getComponentGUIDFromEntry(Entry entry) {
		Value guid = entry.get(AR_SYSTEM_CONFIG_COMP_FIELD_GUID);
		if(guid != null && guid.getDataType() == DataType.CHAR) {
			return guid.toString();
		}
		return null;
	}

	/**
	 * Groups values by setting name and keeps every value in retrieval order, so repeated names
	 * collect into one list. For example, rows (a,1), (a,2), (b,3) give {a=[1,2], b=[3]}. Key
	 * order follows HashMap, not the query. Returns null when nothing matches.
	 */
	public static Map<String, List<String>> getConfigSettingsAsMap(ARServerUser user, String componentName, String componentType,
			String settingName) throws ARException {

		QualifierInfo qual = getQualifierForConfigSetting(componentName, componentType, settingName);
		List<SortInfo> sortList = new ArrayList<SortInfo>(AR_SYSTEM_SETTING_FIELD_SETTING_NAME);
		int[] fieldIds = { AR_SYSTEM_CONFIG_ENTRY_ID, AR_SYSTEM_SETTING_FIELD_SETTING_NAME,
				AR_SYSTEM_SETTING_FIELD_SETTING_VALUE };
		List<Entry> entries = null;
		Map<String, List<String>> settingsList = new HashMap<String, List<String>>();
		entries = user.getListEntryObjects(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, qual, 0, 0, sortList,
				fieldIds, false, null);
		if (entries == null || entries.size() == 0) {
			return null;
		}
		Iterator<Entry> entryItr = entries.iterator();
		while(entryItr.hasNext()) {
			Entry entry = entryItr.next();
			Value settingName1 = entry.get(AR_SYSTEM_SETTING_FIELD_SETTING_NAME);
			Value value1 = entry.get(AR_SYSTEM_SETTING_FIELD_SETTING_VALUE);
			if(settingName1 != null) {
				if(settingsList.containsKey(settingName1.toString())) {
					List<String> values = settingsList.get(settingName1.toString());
					values.add(value1.toString());
				}else {
					List<String> values = new ArrayList<String>();
					values.add(value1.toString());
					settingsList.put(settingName1.toString(), values);
				}
			}
		}
		return settingsList;
	}

	/**
	 * Finds the component row by its GUID and sets its status to 0 for true or 1 for false,
	 * writing the GUID back as well. Does nothing when no row has that GUID. Errors from the
	 * lookup or the update propagate as ARException.
	 */
	public static void changeComponentStatus(ARServerUser user, String guid, boolean status) throws ARException {
		String entryID = getEntryIdFromGUID(user,guid);
		if(entryID != null) {
			Entry entry = new Entry();
			int statusVal = status ? FIELD_STATUS_ACTIVE : FIELD_STATUS_INACTIVE;
			entry.put(AR_SYSTEM_CONFIG_COMP_FIELD_STATUS, new Value(statusVal));
			entry.put(AR_SYSTEM_CONFIG_COMP_FIELD_GUID, new Value(guid));
			user.setEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_FORM, entryID, entry, new Timestamp(), 0);
		}
	}

	/**
	 * Finds the component row whose field 179 equals guid, asking for at most two rows and using
	 * only the first. Returns that row's entry ID, or null when no row matches or the first row
	 * has no entry-ID value.
	 */
	private static String getEntryIdFromGUID(ARServerUser user, String guid) throws ARException {
		ArithmeticOrRelationalOperand guidLeftOperand = new ArithmeticOrRelationalOperand(AR_SYSTEM_CONFIG_COMP_FIELD_GUID);
		ArithmeticOrRelationalOperand guidRightOperand = new ArithmeticOrRelationalOperand(new Value(guid));
		RelationalOperationInfo relOp = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, guidLeftOperand, guidRightOperand);
		QualifierInfo qual = new QualifierInfo(relOp);
		List<SortInfo> sortList = new ArrayList<SortInfo>();
		int[] fieldIds = new int[]{AR_SYSTEM_CONFIG_COMP_FIELD_GUID, CoreFieldId.EntryId.getFieldId()};
		List<Entry> entries = user.getListEntryObjects(AR_SYSTEM_CONFIGURATION_COMPONENT_FORM, qual, 0, 2, sortList, fieldIds, false, null);
		if(entries != null && entries.size() > 0) {
			Iterator<Entry> entryItr = entries.iterator();
			String entryID = null;
			if(entryItr.hasNext()) {
				Entry entry = entryItr.next();
				Value entryIdV = entry.get(CoreFieldId.EntryId.getFieldId());
				if(entryIdV != null) {
					entryID = (String) entryIdV.getValue();
					return entryID;
				}
			}
		}
		return null;
	}

	public static void updateConfigSetting(ARServerUser user, String settingName, String componentName, String value) {

	}

}
