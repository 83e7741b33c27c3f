/*
 * Supplies lookup tables that map property key names, such as SourcePermission or
 * BaseSourcePermission, to integer cell indexes, with one table per object type and layout. Two
 * dispatchers take an object-type header string and return one of two tables. The first is a
 * source/destination table, built from Constants cell indexes with per-type offsets. The second is
 * a base table, whose literal indexes group each property as a base-source, source and destination
 * triplet. Each table is built into a static TreeMap on first request, and that same instance is
 * returned on later calls. The dispatchers also keep their last result in static fields and return
 * it again when a header is empty or does not match.
 */
package com.zaldetra.arsys.artools.recon;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only static fields and static methods, so callers use it without creating an instance.
 * Every table it builds is shared by all callers in the process.
 */
public class PropertyMap {
	
	/**
	 * Cached source/destination tables, one per object type. Each stays null until its getter
	 * first runs, and after that the same map is handed back.
	 */
	private static Map<String, Integer> activeLinkPropertiesCellIndexMap;
	private static Map<String, Integer> formPropertiesCellIndexMap;
	private static Map<String, Integer> fieldsPropertiesCellIndexMap;
	private static Map<String, Integer> viewsPropertiesCellIndexMap;
	private static Map<String, Integer> escalationPropertiesCellIndexMap;
	private static Map<String, Integer> guidePropertiesCellIndexMap;
	private static Map<String, Integer> filterPropertiesCellIndexMap;
	/**
	 * Holds whichever table getObjectPropertiesMap last selected. It starts null and is
	 * overwritten only when a header matches one of the cases.
	 */
	private static Map<String, Integer> objectPropertiesMap;
	
	/**
	 * Holds whichever base table getBasePropertiesCellIndexMap last selected, with the same null
	 * start and overwrite rule as objectPropertiesMap.
	 */
	private static Map<String, Integer> basePropertiesCellIndexMap;
	/**
	 * Cached base tables, each null until its getter first builds it. Their indexes are literal
	 * numbers, so they do not move when a value in Constants changes.
	 */
	private static Map<String, Integer> baseActiveLinkPropertiesCellIndexMap;
	private static Map<String, Integer> baseFormPropertiesCellIndexMap;
	private static Map<String, Integer> baseFieldsPropertiesCellIndexMap;
	private static Map<String, Integer> baseViewsPropertiesCellIndexMap;
	private static Map<String, Integer> baseEscalationPropertiesCellIndexMap;
	private static Map<String, Integer> baseGuidePropertiesCellIndexMap;
	private static Map<String, Integer> baseFilterPropertiesCellIndexMap;

	
	/**
	 * Picks the source/destination table for an object-type header by exact, case-sensitive string
	 * match. The result is written to objectPropertiesMap before being returned, so any other
	 * input returns whatever an earlier call left there. For example, a first call with "Forms"
	 * returns the form table. A following call with "Form" prints the message and still returns
	 * the form table. Before any matching call, it returns null.
	 */
	public static Map<String, Integer> getObjectPropertiesMap(String objectType) { 
		// The guard keeps a null header out of the string switch, which would throw
		// NullPointerException on null. Null and empty headers both skip straight to the return.
		if (objectType != null && !objectType.isEmpty()) {
			switch (objectType) {
			case "Active Links": objectPropertiesMap = getActiveLinkPropertiesCellIndexMap(); break;
			case "Forms": objectPropertiesMap = getFormPropertiesCellIndexMap(); break;
			case "Fields": objectPropertiesMap = getFieldsPropertiesCellIndexMap(); break;
			case "Escalations": objectPropertiesMap = getEscalationPropertiesCellIndexMap(); break;
			case "Filters": objectPropertiesMap = getFilterPropertiesCellIndexMap(); break;
			case "Views": objectPropertiesMap = getViewsPropertiesCellIndexMap(); break;
			// These three headers fall through to one assignment, so guides of both kinds and
			// applications share a single guide table.
			case "Active Link Guides":
			case "Filter Guides":
			case "Applications": objectPropertiesMap = getGuidePropertiesCellIndexMap(); break;
			// An unknown header only prints to standard output. Nothing is thrown, and the cached
			// field keeps its previous value.
			default: System.out.println("Invalid Header, Unable to find Header String");
			}
		} 
		// Null if no call so far has matched a header.
		return objectPropertiesMap;
	}
	
	/**
	 * Base-table counterpart of getObjectPropertiesMap, with the same header strings, null/empty
	 * guard and fall-through. The two case lists need to stay in step. A header added to only one
	 * of them resolves in that dispatcher but falls to the default branch in the other.
	 */
	public static Map<String, Integer> getBasePropertiesCellIndexMap(String objectType) { 
		if (objectType != null && !objectType.isEmpty()) {
			switch (objectType) {
			case "Active Links": basePropertiesCellIndexMap = getBaseActiveLinkPropertiesCellIndexMap(); break;
			case "Forms": basePropertiesCellIndexMap = getBaseFormPropertiesCellIndexMap(); break;
			case "Fields": basePropertiesCellIndexMap = getBaseFieldsPropertiesCellIndexMap(); break;
			case "Escalations": basePropertiesCellIndexMap = getBaseEscalationPropertiesCellIndexMap(); break;
			case "Filters": basePropertiesCellIndexMap = getBaseFilterPropertiesCellIndexMap(); break;
			case "Views": basePropertiesCellIndexMap = getBaseViewsPropertiesCellIndexMap(); break;
			case "Active Link Guides":
			case "Filter Guides":
			// Guide headers and Applications share the base guide table, just as they share the
			// guide table in the other dispatcher.
			case "Applications": basePropertiesCellIndexMap = getBaseGuidePropertiesCellIndexMap(); break;
			// An unmatched header leaves basePropertiesCellIndexMap as it was, so the previous
			// base table, or null, comes back.
			default: System.out.println("Invalid Header, Unable to find Header String");
			}
		} 
		return basePropertiesCellIndexMap;
	}
	/**
	 * Builds the active link source/destination table on first call and returns the cached
	 * instance afterwards. It holds 20 source/destination pairs, whose keys are exactly the
	 * non-Base keys of getBaseActiveLinkPropertiesCellIndexMap. The map handed out is the cached
	 * object itself, so a caller that adds or removes an entry changes it for every later caller.
	 */
	public static Map<String, Integer> getActiveLinkPropertiesCellIndexMap() {
		// The null check makes the build run once; every later call goes straight to the return.
		if (activeLinkPropertiesCellIndexMap == null) {
			// TreeMap keeps keys in alphabetical order, so iterating yields all Destination keys
			// before all Source keys rather than following cell order.
			activeLinkPropertiesCellIndexMap = new TreeMap<>();
			// The first three properties take the shared constants minus two, while the form table
			// uses these same constants unshifted. This table also has no AssignedGroup entry.
			activeLinkPropertiesCellIndexMap.put("SourceCriteriaFlags", Constants.SOURCE_CRITERIA_CHANGE_FLAGS_CELL-2);
			activeLinkPropertiesCellIndexMap.put("SourceObjectPropertyMap", Constants.SOURCE_OBJECT_PROPERTY_MAP_CELL-2);
			activeLinkPropertiesCellIndexMap.put("SourcePermission", Constants.SOURCE_PERMISSION_CELL-2);
			activeLinkPropertiesCellIndexMap.put("DestinationCriteriaFlags", Constants.DESTINATION_CRITERIA_CHANGE_FLAGS_CELL-2);
			activeLinkPropertiesCellIndexMap.put("DestinationObjectPropertyMap", Constants.DESTINATION_OBJECT_PROPERTY_MAP_CELL-2);
			activeLinkPropertiesCellIndexMap.put("DestinationPermission", Constants.DESTINATION_PERMISSION_CELL-2);
			// From ActionList onward, each value is the constant itself with no offset.
			activeLinkPropertiesCellIndexMap.put("SourceActionList", Constants.SOURCE_ACTION_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationActionList", Constants.DESTINATION_ACTION_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceActiveLinkEnable", Constants.SOURCE_ACTIVE_LINK_ENABLE_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationActiveLinkEnable", Constants.DESTINATION_ACTIVE_LINK_ENABLE_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceActLinkAssignedGroup", Constants.SOURCE_ACT_LINK_ASSIGNED_GROUP_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationActLinkAssignedGroup", Constants.DESTINATION_ACT_LINK_ASSIGNED_GROUP_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceControlField", Constants.SOURCE_CONTROL_FIELD_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationControlField", Constants.DESTINATION_CONTROL_FIELD_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceElseList", Constants.SOURCE_ELSE_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationElseList", Constants.DESTINATION_ELSE_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceErrActiveLinkName", Constants.SOURCE_ERR_ACTIVE_LINK_NAME_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationErrActiveLinkName", Constants.DESTINATION_ERR_ACTIVE_LINK_NAME_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceErrActiveLinkOptions", Constants.SOURCE_ERR_ACTIVE_LINK_OPTIONS_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationErrActiveLinkOptions", Constants.DESTINATION_ERR_ACTIVE_LINK_OPTIONS_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceExecutiveMask", Constants.SOURCE_EXECUTIVE_MASK_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationExecutiveMask", Constants.DESTINATION_EXECUTIVE_MASK_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceFocusField", Constants.SOURCE_FOCUS_FIELD_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationFocusField", Constants.DESTINATION_FOCUS_FIELD_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceFormList", Constants.SOURCE_FORM_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationFormList", Constants.DESTINATION_FORM_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceGroupList", Constants.SOURCE_GROUP_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationGroupList", Constants.DESTINATION_GROUP_LIST_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceKey", Constants.SOURCE_KEY_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationKey", Constants.DESTINATION_KEY_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceName", Constants.SOURCE_NAME_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationName", Constants.DESTINATION_NAME_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceNewName", Constants.SOURCE_NEW_NAME_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationNewName", Constants.DESTINATION_NEW_NAME_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceOrder", Constants.SOURCE_ORDER_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationOrder", Constants.DESTINATION_ORDER_CELL);
			activeLinkPropertiesCellIndexMap.put("SourceOwner", Constants.SOURCE_OWNER_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationOwner", Constants.DESTINATION_OWNER_CELL);
			activeLinkPropertiesCellIndexMap.put("SourcePrimaryForm", Constants.SOURCE_PRIMARY_FORM_CELL);
			activeLinkPropertiesCellIndexMap.put("DestinationPrimaryForm", Constants.DESTINATION_PRIMARY_FORM_CELL);

		}
		return activeLinkPropertiesCellIndexMap;
	}
	
	/**
	 * Form source/destination table. Every value is taken unshifted from Constants, whereas the
	 * active link, escalation, filter, guide, field and view tables apply offsets to several of
	 * these same constants. Its 13 properties are exactly the non-Base keys of the base form
	 * table.
	 */
	public static Map<String, Integer> getFormPropertiesCellIndexMap() {
		if (formPropertiesCellIndexMap == null) {
			formPropertiesCellIndexMap = new TreeMap<>();
			// All Source entries are added before the Destination ones. Insertion order has no
			// effect on lookups or iteration, because the TreeMap sorts by key.
			formPropertiesCellIndexMap.put("SourceAssignedGroup", Constants.SOURCE_ASSIGNED_GROUP_CELL);
			formPropertiesCellIndexMap.put("SourceCriteriaFlags", Constants.SOURCE_CRITERIA_CHANGE_FLAGS_CELL);
			formPropertiesCellIndexMap.put("SourceObjectPropertyMap", Constants.SOURCE_OBJECT_PROPERTY_MAP_CELL);
			formPropertiesCellIndexMap.put("SourcePermission", Constants.SOURCE_PERMISSION_CELL);
			formPropertiesCellIndexMap.put("SourcePermissionInfo", Constants.SOURCE_PERMISSION_INFO_CELL);
			formPropertiesCellIndexMap.put("SourceAdminGrpList", Constants.SOURCE_ADMIN_GROUP_LIST_CELL);
			formPropertiesCellIndexMap.put("SourceArchiveInfo", Constants.SOURCE_ARCHIVE_INFO_CELL);
			formPropertiesCellIndexMap.put("SourceDefaultVUI", Constants.SOURCE_DEFAULT_VUI_CELL);
			formPropertiesCellIndexMap.put("SourceAssociationsToFollow", Constants.SOURCE_ASSOCIATIONS_TO_FOLLOW_CELL);
			formPropertiesCellIndexMap.put("SourceAuditInfo", Constants.SOURCE_AUDIT_INFO_CELL);
			formPropertiesCellIndexMap.put("SourceFormType", Constants.SOURCE_FORM_TYPE_CELL);
			formPropertiesCellIndexMap.put("SourceIndexInfo", Constants.SOURCE_INDEX_INFO_CELL);
			// KeyNameNewNameOwner is a single combined property for forms, where the other object
			// types have separate Key, Name, NewName and Owner entries.
			formPropertiesCellIndexMap.put("SourceKeyNameNewNameOwner", Constants.SOURCE_KEY_NAME_NEW_NAME_OWNER_CELL);
			formPropertiesCellIndexMap.put("DestinationAssignedGroup", Constants.DESTINATION_ASSIGNED_GROUP_CELL);
			formPropertiesCellIndexMap.put("DestinationCriteriaFlags", Constants.DESTINATION_CRITERIA_CHANGE_FLAGS_CELL);
			formPropertiesCellIndexMap.put("DestinationObjectPropertyMap", Constants.DESTINATION_OBJECT_PROPERTY_MAP_CELL);
			formPropertiesCellIndexMap.put("DestinationPermission", Constants.DESTINATION_PERMISSION_CELL);
			formPropertiesCellIndexMap.put("DestinationPermissionInfo", Constants.DESTINATION_PERMISSION_INFO_CELL);
			formPropertiesCellIndexMap.put("DestinationAdminGrpList", Constants.DESTINATION_ADMIN_GROUP_LIST_CELL);
			formPropertiesCellIndexMap.put("DestinationArchiveInfo", Constants.DESTINATION_ARCHIVE_INFO_CELL);
			formPropertiesCellIndexMap.put("DestinationDefaultVUI", Constants.DESTINATION_DEFAULT_VUI_CELL);
			formPropertiesCellIndexMap.put("DestinationAssociationsToFollow", Constants.DESTINATION_ASSOCIATIONS_TO_FOLLOW_CELL);
			formPropertiesCellIndexMap.put("DestinationAuditInfo", Constants.DESTINATION_AUDIT_INFO_CELL);
			formPropertiesCellIndexMap.put("DestinationFormType", Constants.DESTINATION_FORM_TYPE_CELL);
			formPropertiesCellIndexMap.put("DestinationIndexInfo", Constants.DESTINATION_INDEX_INFO_CELL);
			formPropertiesCellIndexMap.put("DestinationKeyNameNewNameOwner", Constants.DESTINATION_KEY_NAME_NEW_NAME_OWNER_CELL);
		}
		return formPropertiesCellIndexMap;
	}
	
	/**
	 * Base form table with literal indexes in groups of three starting at cell 3. For property
	 * number k, counted from zero, BaseSource is at 3+3k, Source at 4+3k and Destination at 5+3k.
	 * AuditInfo is property 9, giving 30, 31 and 32. KeyNameNewNameOwner is property 12, the last,
	 * at 39 to 41.
	 */
	public static Map<String, Integer> getBaseFormPropertiesCellIndexMap() {
		if (baseFormPropertiesCellIndexMap == null) {
			baseFormPropertiesCellIndexMap = new TreeMap<>();
			// Inserting or removing a property means renumbering every later triplet by three,
			// because the indexes are written as literals rather than computed.
			baseFormPropertiesCellIndexMap.put("BaseSourceAssignedGroup",3);
			baseFormPropertiesCellIndexMap.put("SourceAssignedGroup",4);
			baseFormPropertiesCellIndexMap.put("DestinationAssignedGroup",5);
			baseFormPropertiesCellIndexMap.put("BaseSourceCriteriaFlags",6);
			baseFormPropertiesCellIndexMap.put("SourceCriteriaFlags",7);
			baseFormPropertiesCellIndexMap.put("DestinationCriteriaFlags",8);
			baseFormPropertiesCellIndexMap.put("BaseSourceObjectPropertyMap",9);
			baseFormPropertiesCellIndexMap.put("SourceObjectPropertyMap",10);
			baseFormPropertiesCellIndexMap.put("DestinationObjectPropertyMap",11);
			baseFormPropertiesCellIndexMap.put("BaseSourcePermission",12);
			baseFormPropertiesCellIndexMap.put("SourcePermission",13);
			baseFormPropertiesCellIndexMap.put("DestinationPermission",14);
			baseFormPropertiesCellIndexMap.put("BaseSourcePermissionInfo",15);
			baseFormPropertiesCellIndexMap.put("SourcePermissionInfo",16);
			baseFormPropertiesCellIndexMap.put("DestinationPermissionInfo",17);
			baseFormPropertiesCellIndexMap.put("BaseSourceAdminGrpList",18);
			baseFormPropertiesCellIndexMap.put("SourceAdminGrpList",19);
			baseFormPropertiesCellIndexMap.put("DestinationAdminGrpList",20);
			baseFormPropertiesCellIndexMap.put("BaseSourceArchiveInfo",21);
			baseFormPropertiesCellIndexMap.put("SourceArchiveInfo",22);
			baseFormPropertiesCellIndexMap.put("DestinationArchiveInfo",23);
			baseFormPropertiesCellIndexMap.put("BaseSourceDefaultVUI",24);
			baseFormPropertiesCellIndexMap.put("SourceDefaultVUI",25);
			baseFormPropertiesCellIndexMap.put("DestinationDefaultVUI",26);
			baseFormPropertiesCellIndexMap.put("BaseSourceAssociationsToFollow",27);
			baseFormPropertiesCellIndexMap.put("SourceAssociationsToFollow",28);
			baseFormPropertiesCellIndexMap.put("DestinationAssociationsToFollow",29);
			baseFormPropertiesCellIndexMap.put("BaseSourceAuditInfo",30);
			baseFormPropertiesCellIndexMap.put("SourceAuditInfo",31);
			baseFormPropertiesCellIndexMap.put("DestinationAuditInfo",32);
			baseFormPropertiesCellIndexMap.put("BaseSourceFormType",33);
			baseFormPropertiesCellIndexMap.put("SourceFormType",34);
			baseFormPropertiesCellIndexMap.put("DestinationFormType",35);
			baseFormPropertiesCellIndexMap.put("BaseSourceIndexInfo",36);
			baseFormPropertiesCellIndexMap.put("SourceIndexInfo",37);
			baseFormPropertiesCellIndexMap.put("DestinationIndexInfo",38);
			baseFormPropertiesCellIndexMap.put("BaseSourceKeyNameNewNameOwner",39);
			baseFormPropertiesCellIndexMap.put("SourceKeyNameNewNameOwner",40);
			baseFormPropertiesCellIndexMap.put("DestinationKeyNameNewNameOwner",41);
		}
		return baseFormPropertiesCellIndexMap;
	}

	/**
	 * Active link base table of 20 triplets, with property k at 3+3k. Order is property 17 counted
	 * from zero, so it lands at 3+51 = 54, followed by 55 and 56.
	 */
	public static Map<String, Integer> getBaseActiveLinkPropertiesCellIndexMap() {
		if (baseActiveLinkPropertiesCellIndexMap == null) {
			baseActiveLinkPropertiesCellIndexMap = new TreeMap<>();
			// Triplets start at cell 3 here, from CriteriaFlags at 3 to 5 up to PrimaryForm at 60
			// to 62.
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceCriteriaFlags",3);
			// Source always sits one cell after its BaseSource partner and Destination two cells
			// after; this holds for every triplet in every base table.
			baseActiveLinkPropertiesCellIndexMap.put("SourceCriteriaFlags",4);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationCriteriaFlags",5);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceObjectPropertyMap",6);
			baseActiveLinkPropertiesCellIndexMap.put("SourceObjectPropertyMap",7);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationObjectPropertyMap",8);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourcePermission",9);
			baseActiveLinkPropertiesCellIndexMap.put("SourcePermission",10);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationPermission",11);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceActionList",12);
			baseActiveLinkPropertiesCellIndexMap.put("SourceActionList",13);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationActionList",14);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceActiveLinkEnable",15);
			baseActiveLinkPropertiesCellIndexMap.put("SourceActiveLinkEnable",16);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationActiveLinkEnable",17);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceActLinkAssignedGroup",18);
			baseActiveLinkPropertiesCellIndexMap.put("SourceActLinkAssignedGroup",19);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationActLinkAssignedGroup",20);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceControlField",21);
			baseActiveLinkPropertiesCellIndexMap.put("SourceControlField",22);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationControlField",23);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceElseList",24);
			baseActiveLinkPropertiesCellIndexMap.put("SourceElseList",25);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationElseList",26);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceErrActiveLinkName",27);
			baseActiveLinkPropertiesCellIndexMap.put("SourceErrActiveLinkName",28);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationErrActiveLinkName",29);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceErrActiveLinkOptions",30);
			baseActiveLinkPropertiesCellIndexMap.put("SourceErrActiveLinkOptions",31);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationErrActiveLinkOptions",32);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceExecutiveMask",33);
			baseActiveLinkPropertiesCellIndexMap.put("SourceExecutiveMask",34);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationExecutiveMask",35);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceFocusField",36);
			baseActiveLinkPropertiesCellIndexMap.put("SourceFocusField",37);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationFocusField",38);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceFormList",39);
			baseActiveLinkPropertiesCellIndexMap.put("SourceFormList",40);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationFormList",41);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceGroupList",42);
			baseActiveLinkPropertiesCellIndexMap.put("SourceGroupList",43);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationGroupList",44);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceKey",45);
			baseActiveLinkPropertiesCellIndexMap.put("SourceKey",46);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationKey",47);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceName",48);
			baseActiveLinkPropertiesCellIndexMap.put("SourceName",49);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationName",50);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceNewName",51);
			baseActiveLinkPropertiesCellIndexMap.put("SourceNewName",52);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationNewName",53);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceOrder",54);
			baseActiveLinkPropertiesCellIndexMap.put("SourceOrder",55);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationOrder",56);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourceOwner",57);
			baseActiveLinkPropertiesCellIndexMap.put("SourceOwner",58);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationOwner",59);
			baseActiveLinkPropertiesCellIndexMap.put("BaseSourcePrimaryForm",60);
			baseActiveLinkPropertiesCellIndexMap.put("SourcePrimaryForm",61);
			baseActiveLinkPropertiesCellIndexMap.put("DestinationPrimaryForm",62);
		}
		return baseActiveLinkPropertiesCellIndexMap;
	}

	/**
	 * Field base table of 28 triplets starting at cell 4 rather than 3, so property k sits at
	 * 4+3k, 5+3k and 6+3k. FieldId is property 24, giving 4+72 = 76 for BaseSourceFieldId, then 77
	 * and 78. The last property, SetFieldOptions, ends at 87.
	 */
	public static Map<String, Integer> getBaseFieldsPropertiesCellIndexMap() {
		if (baseFieldsPropertiesCellIndexMap == null) {
			baseFieldsPropertiesCellIndexMap = new TreeMap<>();
			baseFieldsPropertiesCellIndexMap.put("BaseSourceAssignedGroup",4);
			baseFieldsPropertiesCellIndexMap.put("SourceAssignedGroup",5);
			baseFieldsPropertiesCellIndexMap.put("DestinationAssignedGroup",6);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceCriteriaFlags",7);
			baseFieldsPropertiesCellIndexMap.put("SourceCriteriaFlags",8);
			baseFieldsPropertiesCellIndexMap.put("DestinationCriteriaFlags",9);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceObjectPropertyMap",10);
			baseFieldsPropertiesCellIndexMap.put("SourceObjectPropertyMap",11);
			baseFieldsPropertiesCellIndexMap.put("DestinationObjectPropertyMap",12);
			baseFieldsPropertiesCellIndexMap.put("BaseSourcePermission",13);
			baseFieldsPropertiesCellIndexMap.put("SourcePermission",14);
			baseFieldsPropertiesCellIndexMap.put("DestinationPermission",15);
			baseFieldsPropertiesCellIndexMap.put("BaseSourcePermissionInfo",16);
			baseFieldsPropertiesCellIndexMap.put("SourcePermissionInfo",17);
			baseFieldsPropertiesCellIndexMap.put("DestinationPermissionInfo",18);
			// Field-specific properties begin here, after the five shared ones, AssignedGroup
			// through PermissionInfo, which take cells 4 to 18.
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldKey",19);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldKey",20);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldKey",21);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldMapping",22);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldMapping",23);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldMapping",24);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldLimit",25);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldLimit",26);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldLimit",27);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceDisplayInstanceMap",28);
			baseFieldsPropertiesCellIndexMap.put("SourceDisplayInstanceMap",29);
			baseFieldsPropertiesCellIndexMap.put("DestinationDisplayInstanceMap",30);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceDefaultValue",31);
			baseFieldsPropertiesCellIndexMap.put("SourceDefaultValue",32);
			baseFieldsPropertiesCellIndexMap.put("DestinationDefaultValue",33);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceReservedIdOK",34);
			baseFieldsPropertiesCellIndexMap.put("SourceReservedIdOK",35);
			baseFieldsPropertiesCellIndexMap.put("DestinationReservedIdOK",36);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceIsCoreField",37);
			baseFieldsPropertiesCellIndexMap.put("SourceIsCoreField",38);
			baseFieldsPropertiesCellIndexMap.put("DestinationIsCoreField",39);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceIsGroupField",40);
			baseFieldsPropertiesCellIndexMap.put("SourceIsGroupField",41);
			baseFieldsPropertiesCellIndexMap.put("DestinationIsGroupField",42);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceIsGroupList",43);
			baseFieldsPropertiesCellIndexMap.put("SourceIsGroupList",44);
			baseFieldsPropertiesCellIndexMap.put("DestinationIsGroupList",45);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceIsMultiAssignField",46);
			baseFieldsPropertiesCellIndexMap.put("SourceIsMultiAssignField",47);
			baseFieldsPropertiesCellIndexMap.put("DestinationIsMultiAssignField",48);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceIsRoleStateMappingField",49);
			baseFieldsPropertiesCellIndexMap.put("SourceIsRoleStateMappingField",50);
			baseFieldsPropertiesCellIndexMap.put("DestinationIsRoleStateMappingField",51);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceIsRowLevelAccessField",52);
			baseFieldsPropertiesCellIndexMap.put("SourceIsRowLevelAccessField",53);
			baseFieldsPropertiesCellIndexMap.put("DestinationIsRowLevelAccessField",54);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldName",55);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldName",56);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldName",57);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceForm",58);
			baseFieldsPropertiesCellIndexMap.put("SourceForm",59);
			baseFieldsPropertiesCellIndexMap.put("DestinationForm",60);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldNewName",61);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldNewName",62);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldNewName",63);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldOwner",64);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldOwner",65);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldOwner",66);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceAuditOption",67);
			baseFieldsPropertiesCellIndexMap.put("SourceAuditOption",68);
			baseFieldsPropertiesCellIndexMap.put("DestinationAuditOption",69);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceCreateMode",70);
			baseFieldsPropertiesCellIndexMap.put("SourceCreateMode",71);
			baseFieldsPropertiesCellIndexMap.put("DestinationCreateMode",72);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceDataType",73);
			baseFieldsPropertiesCellIndexMap.put("SourceDataType",74);
			baseFieldsPropertiesCellIndexMap.put("DestinationDataType",75);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldId",76);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldId",77);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldId",78);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldOption",79);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldOption",80);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldOption",81);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceFieldType",82);
			baseFieldsPropertiesCellIndexMap.put("SourceFieldType",83);
			baseFieldsPropertiesCellIndexMap.put("DestinationFieldType",84);
			baseFieldsPropertiesCellIndexMap.put("BaseSourceSetFieldOptions",85);
			baseFieldsPropertiesCellIndexMap.put("SourceSetFieldOptions",86);
			baseFieldsPropertiesCellIndexMap.put("DestinationSetFieldOptions",87);
		}
		return baseFieldsPropertiesCellIndexMap;
	}
	
	/**
	 * View base table of 14 triplets from cell 4, ending with VuiType at 43 to 45. Its first five
	 * properties match the field table's first five, so both tables agree on cells 4 to 18.
	 */
	public static Map<String, Integer> getBaseViewsPropertiesCellIndexMap() {
		if (baseViewsPropertiesCellIndexMap == null) {
			baseViewsPropertiesCellIndexMap = new TreeMap<>();
			baseViewsPropertiesCellIndexMap.put("BaseSourceAssignedGroup",4);
			baseViewsPropertiesCellIndexMap.put("SourceAssignedGroup",5);
			baseViewsPropertiesCellIndexMap.put("DestinationAssignedGroup",6);
			baseViewsPropertiesCellIndexMap.put("BaseSourceCriteriaFlags",7);
			baseViewsPropertiesCellIndexMap.put("SourceCriteriaFlags",8);
			baseViewsPropertiesCellIndexMap.put("DestinationCriteriaFlags",9);
			baseViewsPropertiesCellIndexMap.put("BaseSourceObjectPropertyMap",10);
			baseViewsPropertiesCellIndexMap.put("SourceObjectPropertyMap",11);
			baseViewsPropertiesCellIndexMap.put("DestinationObjectPropertyMap",12);
			baseViewsPropertiesCellIndexMap.put("BaseSourcePermission",13);
			baseViewsPropertiesCellIndexMap.put("SourcePermission",14);
			baseViewsPropertiesCellIndexMap.put("DestinationPermission",15);
			baseViewsPropertiesCellIndexMap.put("BaseSourcePermissionInfo",16);
			baseViewsPropertiesCellIndexMap.put("SourcePermissionInfo",17);
			baseViewsPropertiesCellIndexMap.put("DestinationPermissionInfo",18);
			// View-only properties start at 19, the same cell where the field table starts
			// FieldKey.
			baseViewsPropertiesCellIndexMap.put("BaseSourceViewDisplayPropertyMap",19);
			baseViewsPropertiesCellIndexMap.put("SourceViewDisplayPropertyMap",20);
			baseViewsPropertiesCellIndexMap.put("DestinationViewDisplayPropertyMap",21);
			baseViewsPropertiesCellIndexMap.put("BaseSourceFormName",22);
			baseViewsPropertiesCellIndexMap.put("SourceFormName",23);
			baseViewsPropertiesCellIndexMap.put("DestinationFormName",24);
			baseViewsPropertiesCellIndexMap.put("BaseSourceViewKey",25);
			baseViewsPropertiesCellIndexMap.put("SourceViewKey",26);
			baseViewsPropertiesCellIndexMap.put("DestinationViewKey",27);
			baseViewsPropertiesCellIndexMap.put("BaseSourceViewLocale",28);
			baseViewsPropertiesCellIndexMap.put("SourceViewLocale",29);
			baseViewsPropertiesCellIndexMap.put("DestinationViewLocale",30);
			// The key is SourceName, not a view-prefixed name, because the view source/destination
			// table stores its name entry under that key.
			baseViewsPropertiesCellIndexMap.put("BaseSourceName",31);
			baseViewsPropertiesCellIndexMap.put("SourceName",32);
			baseViewsPropertiesCellIndexMap.put("DestinationName",33);
			baseViewsPropertiesCellIndexMap.put("BaseSourceViewNewName",34);
			baseViewsPropertiesCellIndexMap.put("SourceViewNewName",35);
			baseViewsPropertiesCellIndexMap.put("DestinationViewNewName",36);
			baseViewsPropertiesCellIndexMap.put("BaseSourceOwner",37);
			baseViewsPropertiesCellIndexMap.put("SourceOwner",38);
			baseViewsPropertiesCellIndexMap.put("DestinationOwner",39);
			baseViewsPropertiesCellIndexMap.put("BaseSourceVuiId",40);
			baseViewsPropertiesCellIndexMap.put("SourceVuiId",41);
			baseViewsPropertiesCellIndexMap.put("DestinationVuiId",42);
			baseViewsPropertiesCellIndexMap.put("BaseSourceVuiType",43);
			baseViewsPropertiesCellIndexMap.put("SourceVuiType",44);
			baseViewsPropertiesCellIndexMap.put("DestinationVuiType",45);
		}
		return baseViewsPropertiesCellIndexMap;
	}
	
	/**
	 * Escalation base table of 11 triplets from cell 3, without AssignedGroup, PermissionInfo or
	 * Name. PrimaryForm is property 10, so it sits at 3+30 = 33, 34 and 35.
	 */
	public static Map<String, Integer> getBaseEscalationPropertiesCellIndexMap() {
		if (baseEscalationPropertiesCellIndexMap == null) {
			baseEscalationPropertiesCellIndexMap = new TreeMap<>();
			// Criteria flags, object property map and permission take cells 3 to 11 here, the same
			// cells as in the active link, guide and filter base tables.
			baseEscalationPropertiesCellIndexMap.put("BaseSourceCriteriaFlags",3);
			baseEscalationPropertiesCellIndexMap.put("SourceCriteriaFlags",4);
			baseEscalationPropertiesCellIndexMap.put("DestinationCriteriaFlags",5);
			baseEscalationPropertiesCellIndexMap.put("BaseSourceObjectPropertyMap",6);
			baseEscalationPropertiesCellIndexMap.put("SourceObjectPropertyMap",7);
			baseEscalationPropertiesCellIndexMap.put("DestinationObjectPropertyMap",8);
			baseEscalationPropertiesCellIndexMap.put("BaseSourcePermission",9);
			baseEscalationPropertiesCellIndexMap.put("SourcePermission",10);
			baseEscalationPropertiesCellIndexMap.put("DestinationPermission",11);
			baseEscalationPropertiesCellIndexMap.put("BaseSourceActionList",12);
			baseEscalationPropertiesCellIndexMap.put("SourceActionList",13);
			baseEscalationPropertiesCellIndexMap.put("DestinationActionList",14);
			baseEscalationPropertiesCellIndexMap.put("BaseSourceElseList",15);
			baseEscalationPropertiesCellIndexMap.put("SourceElseList",16);
			baseEscalationPropertiesCellIndexMap.put("DestinationElseList",17);
			baseEscalationPropertiesCellIndexMap.put("BaseSourceEscalationTm",18);
			baseEscalationPropertiesCellIndexMap.put("SourceEscalationTm",19);
			baseEscalationPropertiesCellIndexMap.put("DestinationEscalationTm",20);
			baseEscalationPropertiesCellIndexMap.put("BaseSourceFormList",21);
			baseEscalationPropertiesCellIndexMap.put("SourceFormList",22);
			baseEscalationPropertiesCellIndexMap.put("DestinationFormList",23);
			baseEscalationPropertiesCellIndexMap.put("BaseSourceKey",24);
			baseEscalationPropertiesCellIndexMap.put("SourceKey",25);
			baseEscalationPropertiesCellIndexMap.put("DestinationKey",26);
			// With no Name triplet, NewName follows Key directly. The escalation
			// source/destination table likewise has no Name entry.
			baseEscalationPropertiesCellIndexMap.put("BaseSourceNewName",27);
			baseEscalationPropertiesCellIndexMap.put("SourceNewName",28);
			baseEscalationPropertiesCellIndexMap.put("DestinationNewName",29);
			baseEscalationPropertiesCellIndexMap.put("BaseSourceOwner",30);
			baseEscalationPropertiesCellIndexMap.put("SourceOwner",31);
			baseEscalationPropertiesCellIndexMap.put("DestinationOwner",32);
			baseEscalationPropertiesCellIndexMap.put("BaseSourcePrimaryForm",33);
			baseEscalationPropertiesCellIndexMap.put("SourcePrimaryForm",34);
			baseEscalationPropertiesCellIndexMap.put("DestinationPrimaryForm",35);
		}
		return baseEscalationPropertiesCellIndexMap;
	}
	
	/**
	 * Guide base table, used for both guide headers and for Applications. It has 12 triplets from
	 * cell 3 and ends with References at 36 to 38.
	 */
	public static Map<String, Integer> getBaseGuidePropertiesCellIndexMap() {
		if (baseGuidePropertiesCellIndexMap == null) {
			baseGuidePropertiesCellIndexMap = new TreeMap<>();
			baseGuidePropertiesCellIndexMap.put("BaseSourceCriteriaFlags",3);
			baseGuidePropertiesCellIndexMap.put("SourceCriteriaFlags",4);
			baseGuidePropertiesCellIndexMap.put("DestinationCriteriaFlags",5);
			baseGuidePropertiesCellIndexMap.put("BaseSourceObjectPropertyMap",6);
			baseGuidePropertiesCellIndexMap.put("SourceObjectPropertyMap",7);
			baseGuidePropertiesCellIndexMap.put("DestinationObjectPropertyMap",8);
			baseGuidePropertiesCellIndexMap.put("BaseSourcePermission",9);
			baseGuidePropertiesCellIndexMap.put("SourcePermission",10);
			baseGuidePropertiesCellIndexMap.put("DestinationPermission",11);
			// Guides carry no PermissionInfo, so AdminGrpList takes the triplet right after
			// Permission, cells 12 to 14, where the form table has it at 18 to 20.
			baseGuidePropertiesCellIndexMap.put("BaseSourceAdminGrpList",12);
			baseGuidePropertiesCellIndexMap.put("SourceAdminGrpList",13);
			baseGuidePropertiesCellIndexMap.put("DestinationAdminGrpList",14);
			baseGuidePropertiesCellIndexMap.put("BaseSourceContainerOwner",15);
			baseGuidePropertiesCellIndexMap.put("SourceContainerOwner",16);
			baseGuidePropertiesCellIndexMap.put("DestinationContainerOwner",17);
			baseGuidePropertiesCellIndexMap.put("BaseSourceDescription",18);
			baseGuidePropertiesCellIndexMap.put("SourceDescription",19);
			baseGuidePropertiesCellIndexMap.put("DestinationDescription",20);
			baseGuidePropertiesCellIndexMap.put("BaseSourceKey",21);
			baseGuidePropertiesCellIndexMap.put("SourceKey",22);
			baseGuidePropertiesCellIndexMap.put("DestinationKey",23);
			baseGuidePropertiesCellIndexMap.put("BaseSourceLabel",24);
			baseGuidePropertiesCellIndexMap.put("SourceLabel",25);
			baseGuidePropertiesCellIndexMap.put("DestinationLabel",26);
			baseGuidePropertiesCellIndexMap.put("BaseSourceName",27);
			baseGuidePropertiesCellIndexMap.put("SourceName",28);
			baseGuidePropertiesCellIndexMap.put("DestinationName",29);
			baseGuidePropertiesCellIndexMap.put("BaseSourceNewName",30);
			baseGuidePropertiesCellIndexMap.put("SourceNewName",31);
			baseGuidePropertiesCellIndexMap.put("DestinationNewName",32);
			baseGuidePropertiesCellIndexMap.put("BaseSourceOwner",33);
			baseGuidePropertiesCellIndexMap.put("SourceOwner",34);
			baseGuidePropertiesCellIndexMap.put("DestinationOwner",35);
			baseGuidePropertiesCellIndexMap.put("BaseSourceReferences",36);
			baseGuidePropertiesCellIndexMap.put("SourceReferences",37);
			baseGuidePropertiesCellIndexMap.put("DestinationReferences",38);
		}
		return baseGuidePropertiesCellIndexMap;
	}
	
	/**
	 * Filter base table of 16 triplets from cell 3, ending with PrimaryForm at 48 to 50.
	 */
	public static Map<String, Integer> getBaseFilterPropertiesCellIndexMap() {
		if (baseFilterPropertiesCellIndexMap == null) {
			baseFilterPropertiesCellIndexMap = new TreeMap<>();
			baseFilterPropertiesCellIndexMap.put("BaseSourceCriteriaFlags",3);
			baseFilterPropertiesCellIndexMap.put("SourceCriteriaFlags",4);
			baseFilterPropertiesCellIndexMap.put("DestinationCriteriaFlags",5);
			baseFilterPropertiesCellIndexMap.put("BaseSourceObjectPropertyMap",6);
			baseFilterPropertiesCellIndexMap.put("SourceObjectPropertyMap",7);
			baseFilterPropertiesCellIndexMap.put("DestinationObjectPropertyMap",8);
			baseFilterPropertiesCellIndexMap.put("BaseSourcePermission",9);
			baseFilterPropertiesCellIndexMap.put("SourcePermission",10);
			baseFilterPropertiesCellIndexMap.put("DestinationPermission",11);
			baseFilterPropertiesCellIndexMap.put("BaseSourceActionList",12);
			baseFilterPropertiesCellIndexMap.put("SourceActionList",13);
			baseFilterPropertiesCellIndexMap.put("DestinationActionList",14);
			// ErrorFilterOptions sits between ActionList and ElseList, which puts ElseList three
			// cells later than in the escalation table: 18 here against 15.
			baseFilterPropertiesCellIndexMap.put("BaseSourceErrorFilterOptions",15);
			baseFilterPropertiesCellIndexMap.put("SourceErrorFilterOptions",16);
			baseFilterPropertiesCellIndexMap.put("DestinationErrorFilterOptions",17);
			baseFilterPropertiesCellIndexMap.put("BaseSourceElseList",18);
			baseFilterPropertiesCellIndexMap.put("SourceElseList",19);
			baseFilterPropertiesCellIndexMap.put("DestinationElseList",20);
			baseFilterPropertiesCellIndexMap.put("BaseSourceErrorHandlingFilter",21);
			baseFilterPropertiesCellIndexMap.put("SourceErrorHandlingFilter",22);
			baseFilterPropertiesCellIndexMap.put("DestinationErrorHandlingFilter",23);
			baseFilterPropertiesCellIndexMap.put("BaseSourceFilterEnable",24);
			baseFilterPropertiesCellIndexMap.put("SourceFilterEnable",25);
			baseFilterPropertiesCellIndexMap.put("DestinationFilterEnable",26);
			baseFilterPropertiesCellIndexMap.put("BaseSourceFormList",27);
			baseFilterPropertiesCellIndexMap.put("SourceFormList",28);
			baseFilterPropertiesCellIndexMap.put("DestinationFormList",29);
			baseFilterPropertiesCellIndexMap.put("BaseSourceKey",30);
			baseFilterPropertiesCellIndexMap.put("SourceKey",31);
			baseFilterPropertiesCellIndexMap.put("DestinationKey",32);
			baseFilterPropertiesCellIndexMap.put("BaseSourceName",33);
			baseFilterPropertiesCellIndexMap.put("SourceName",34);
			baseFilterPropertiesCellIndexMap.put("DestinationName",35);
			baseFilterPropertiesCellIndexMap.put("BaseSourceNewName",36);
			baseFilterPropertiesCellIndexMap.put("SourceNewName",37);
			baseFilterPropertiesCellIndexMap.put("DestinationNewName",38);
			baseFilterPropertiesCellIndexMap.put("BaseSourceOpSet",39);
			baseFilterPropertiesCellIndexMap.put("SourceOpSet",40);
			baseFilterPropertiesCellIndexMap.put("DestinationOpSet",41);
			baseFilterPropertiesCellIndexMap.put("BaseSourceOrder",42);
			baseFilterPropertiesCellIndexMap.put("SourceOrder",43);
			baseFilterPropertiesCellIndexMap.put("DestinationOrder",44);
			baseFilterPropertiesCellIndexMap.put("BaseSourceOwner",45);
			baseFilterPropertiesCellIndexMap.put("SourceOwner",46);
			baseFilterPropertiesCellIndexMap.put("DestinationOwner",47);
			baseFilterPropertiesCellIndexMap.put("BaseSourcePrimaryForm",48);
			baseFilterPropertiesCellIndexMap.put("SourcePrimaryForm",49);
			baseFilterPropertiesCellIndexMap.put("DestinationPrimaryForm",50);
		}
		return baseFilterPropertiesCellIndexMap;
	}
	
	/**
	 * Field source/destination table. The first five shared properties use the form constants plus
	 * one, consistent with the base field table starting one cell after the base form table. All
	 * later entries use field-specific constants unshifted.
	 */
	public static Map<String, Integer> getFieldsPropertiesCellIndexMap() {
		if (fieldsPropertiesCellIndexMap == null) {
			fieldsPropertiesCellIndexMap = new TreeMap<>();
			fieldsPropertiesCellIndexMap.put("SourceAssignedGroup", Constants.SOURCE_ASSIGNED_GROUP_CELL+1);
			fieldsPropertiesCellIndexMap.put("SourceCriteriaFlags", Constants.SOURCE_CRITERIA_CHANGE_FLAGS_CELL+1);
			fieldsPropertiesCellIndexMap.put("SourceObjectPropertyMap", Constants.SOURCE_OBJECT_PROPERTY_MAP_CELL+1);
			fieldsPropertiesCellIndexMap.put("SourcePermission", Constants.SOURCE_PERMISSION_CELL+1);
			fieldsPropertiesCellIndexMap.put("SourcePermissionInfo", Constants.SOURCE_PERMISSION_INFO_CELL+1);
			// The field-specific constants go in as they are, with no offset.
			fieldsPropertiesCellIndexMap.put("SourceFieldKey", Constants.SOURCE_FIELD_KEY_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldMapping", Constants.SOURCE_FIELD_MAPPING_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldLimit", Constants.SOURCE_FIELD_LIMIT_CELL);
			fieldsPropertiesCellIndexMap.put("SourceDisplayInstanceMap", Constants.SOURCE_DISPLAY_INSTANCE_MAP_CELL);
			fieldsPropertiesCellIndexMap.put("SourceDefaultValue", Constants.SOURCE_DEFAULT_VALUE_CELL);
			fieldsPropertiesCellIndexMap.put("SourceReservedIdOK", Constants.SOURCE_RESERVED_ID_OK_CELL);
			fieldsPropertiesCellIndexMap.put("SourceIsCoreField", Constants.SOURCE_IS_CORE_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("SourceIsGroupField", Constants.SOURCE_IS_GROUP_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("SourceIsGroupList", Constants.SOURCE_IS_GROUP_LIST_CELL);
			fieldsPropertiesCellIndexMap.put("SourceIsMultiAssignField", Constants.SOURCE_IS_MULTI_ASSIGN_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("SourceIsRoleStateMappingField", Constants.SOURCE_IS_ROLE_STATE_MAPPING_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("SourceIsRowLevelAccessField", Constants.SOURCE_IS_ROW_LEVEL_ACCESS_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldName", Constants.SOURCE_FIELD_NAME_CELL);
			fieldsPropertiesCellIndexMap.put("SourceForm", Constants.SOURCE_FORM_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldNewName", Constants.SOURCE_FIELD_NEW_NAME_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldOwner", Constants.SOURCE_FIELD_OWNER_CELL);
			fieldsPropertiesCellIndexMap.put("SourceAuditOption", Constants.SOURCE_AUDIT_OPTION_CELL);
			fieldsPropertiesCellIndexMap.put("SourceCreateMode", Constants.SOURCE_CREATE_MODE_CELL);
			fieldsPropertiesCellIndexMap.put("SourceDataType", Constants.SOURCE_DATA_TYPE_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldId", Constants.SOURCE_FIELD_ID_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldOption", Constants.SOURCE_FIELD_OPTION_CELL);
			fieldsPropertiesCellIndexMap.put("SourceFieldType", Constants.SOURCE_FIELD_TYPE_CELL);
			fieldsPropertiesCellIndexMap.put("SourceSetFieldOptions", Constants.SOURCE_SET_FIELD_OPTIONS_CELL);
			// Destination entries repeat the source pattern: plus one on the five shared
			// constants, and no offset after them.
			fieldsPropertiesCellIndexMap.put("DestinationAssignedGroup", Constants.DESTINATION_ASSIGNED_GROUP_CELL+1);
			fieldsPropertiesCellIndexMap.put("DestinationCriteriaFlags", Constants.DESTINATION_CRITERIA_CHANGE_FLAGS_CELL+1);
			fieldsPropertiesCellIndexMap.put("DestinationObjectPropertyMap", Constants.DESTINATION_OBJECT_PROPERTY_MAP_CELL+1);
			fieldsPropertiesCellIndexMap.put("DestinationPermission", Constants.DESTINATION_PERMISSION_CELL+1);
			fieldsPropertiesCellIndexMap.put("DestinationPermissionInfo", Constants.DESTINATION_PERMISSION_INFO_CELL+1);
			fieldsPropertiesCellIndexMap.put("DestinationFieldKey", Constants.DESTINATION_FIELD_KEY_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldMapping", Constants.DESTINATION_FIELD_MAPPING_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldLimit", Constants.DESTINATION_FIELD_LIMIT_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationDisplayInstanceMap", Constants.DESTINATION_DISPLAY_INSTANCE_MAP_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationDefaultValue", Constants.DESTINATION_DEFAULT_VALUE_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationReservedIdOK", Constants.DESTINATION_RESERVED_ID_OK_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationIsCoreField", Constants.DESTINATION_IS_CORE_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationIsGroupField", Constants.DESTINATION_IS_GROUP_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationIsGroupList", Constants.DESTINATION_IS_GROUP_LIST_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationIsMultiAssignField", Constants.DESTINATION_IS_MULTI_ASSIGN_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationIsRoleStateMappingField", Constants.DESTINATION_IS_ROLE_STATE_MAPPING_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationIsRowLevelAccessField", Constants.DESTINATION_IS_ROW_LEVEL_ACCESS_FIELD_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldName", Constants.DESTINATION_FIELD_NAME_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationForm", Constants.DESTINATION_FORM_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldNewName", Constants.DESTINATION_FIELD_NEW_NAME_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldOwner", Constants.DESTINATION_FIELD_OWNER_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationAuditOption", Constants.DESTINATION_AUDIT_OPTION_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationCreateMode", Constants.DESTINATION_CREATE_MODE_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationDataType", Constants.DESTINATION_DATA_TYPE_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldId", Constants.DESTINATION_FIELD_ID_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldOption", Constants.DESTINATION_FIELD_OPTION_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationFieldType", Constants.DESTINATION_FIELD_TYPE_CELL);
			fieldsPropertiesCellIndexMap.put("DestinationSetFieldOptions", Constants.DESTINATION_SET_FIELD_OPTIONS_CELL);
		}
		return fieldsPropertiesCellIndexMap;
	}
	
	/**
	 * Escalation source/destination table, with 11 pairs matching the base escalation keys. Each
	 * shared constant gets its own hand-set subtraction: none for the escalation-only and
	 * action-list constants, and 2, 6, 12, 14, 16 or 18 for the others. Any change to one of the
	 * shared constants also moves the escalation entry built from it.
	 */
	public static Map<String, Integer> getEscalationPropertiesCellIndexMap() {
		if (escalationPropertiesCellIndexMap == null) {
			escalationPropertiesCellIndexMap = new TreeMap<>();
			// Criteria flags, object property map and permission subtract 2, the same as in the
			// active link, filter and guide tables.
			escalationPropertiesCellIndexMap.put("SourceCriteriaFlags", Constants.SOURCE_CRITERIA_CHANGE_FLAGS_CELL-2);
			escalationPropertiesCellIndexMap.put("SourceObjectPropertyMap", Constants.SOURCE_OBJECT_PROPERTY_MAP_CELL-2);
			escalationPropertiesCellIndexMap.put("SourcePermission", Constants.SOURCE_PERMISSION_CELL-2);
			escalationPropertiesCellIndexMap.put("DestinationCriteriaFlags", Constants.DESTINATION_CRITERIA_CHANGE_FLAGS_CELL-2);
			escalationPropertiesCellIndexMap.put("DestinationObjectPropertyMap", Constants.DESTINATION_OBJECT_PROPERTY_MAP_CELL-2);
			escalationPropertiesCellIndexMap.put("DestinationPermission", Constants.DESTINATION_PERMISSION_CELL-2);
			// ActionList and EscalationTm use their constants with no offset.
			escalationPropertiesCellIndexMap.put("SourceActionList", Constants.SOURCE_ACTION_LIST_CELL);
			escalationPropertiesCellIndexMap.put("DestinationActionList", Constants.DESTINATION_ACTION_LIST_CELL);
			// ElseList takes the shared constant minus 6.
			escalationPropertiesCellIndexMap.put("SourceElseList", Constants.SOURCE_ELSE_LIST_CELL-6);
			escalationPropertiesCellIndexMap.put("DestinationElseList", Constants.DESTINATION_ELSE_LIST_CELL-6);
			escalationPropertiesCellIndexMap.put("SourceEscalationTm", Constants.SOURCE_ESCALATION_TM_CELL);
			escalationPropertiesCellIndexMap.put("DestinationEscalationTm", Constants.DESTINATION_ESCALATION_TM_CELL);
			// FormList, Key and NewName subtract 12, 14 and 16 in turn. Name is not mapped for
			// escalations.
			escalationPropertiesCellIndexMap.put("SourceFormList", Constants.SOURCE_FORM_LIST_CELL-12);
			escalationPropertiesCellIndexMap.put("DestinationFormList", Constants.DESTINATION_FORM_LIST_CELL-12);
			escalationPropertiesCellIndexMap.put("SourceKey", Constants.SOURCE_KEY_CELL-14);
			escalationPropertiesCellIndexMap.put("DestinationKey", Constants.DESTINATION_KEY_CELL-14);
			escalationPropertiesCellIndexMap.put("SourceNewName", Constants.SOURCE_NEW_NAME_CELL-16);
			escalationPropertiesCellIndexMap.put("DestinationNewName", Constants.DESTINATION_NEW_NAME_CELL-16);
			// Owner and PrimaryForm both subtract 18, so in this table the distance between them
			// equals the distance between SOURCE_OWNER_CELL and SOURCE_PRIMARY_FORM_CELL.
			escalationPropertiesCellIndexMap.put("SourceOwner", Constants.SOURCE_OWNER_CELL-18);
			escalationPropertiesCellIndexMap.put("DestinationOwner", Constants.DESTINATION_OWNER_CELL-18);
			escalationPropertiesCellIndexMap.put("SourcePrimaryForm", Constants.SOURCE_PRIMARY_FORM_CELL-18);
			escalationPropertiesCellIndexMap.put("DestinationPrimaryForm", Constants.DESTINATION_PRIMARY_FORM_CELL-18);
		}
		return escalationPropertiesCellIndexMap;
	}
	
	/**
	 * Filter source/destination table of 16 pairs matching the base filter keys. Shared constants
	 * are shifted by 2, 4, 8 or 10 depending on the property. The filter-only constants,
	 * ErrorFilterOptions, ErrorHandlingFilter, FilterEnable and OpSet, are taken unshifted.
	 */
	public static Map<String, Integer> getFilterPropertiesCellIndexMap() {
		if (filterPropertiesCellIndexMap == null) {
			filterPropertiesCellIndexMap = new TreeMap<>();
			filterPropertiesCellIndexMap.put("SourceCriteriaFlags", Constants.SOURCE_CRITERIA_CHANGE_FLAGS_CELL-2);
			filterPropertiesCellIndexMap.put("SourceObjectPropertyMap", Constants.SOURCE_OBJECT_PROPERTY_MAP_CELL-2);
			filterPropertiesCellIndexMap.put("SourcePermission", Constants.SOURCE_PERMISSION_CELL-2);
			filterPropertiesCellIndexMap.put("DestinationCriteriaFlags", Constants.DESTINATION_CRITERIA_CHANGE_FLAGS_CELL-2);
			filterPropertiesCellIndexMap.put("DestinationObjectPropertyMap", Constants.DESTINATION_OBJECT_PROPERTY_MAP_CELL-2);
			filterPropertiesCellIndexMap.put("DestinationPermission", Constants.DESTINATION_PERMISSION_CELL-2);
			filterPropertiesCellIndexMap.put("SourceActionList", Constants.SOURCE_ACTION_LIST_CELL);
			filterPropertiesCellIndexMap.put("DestinationActionList", Constants.DESTINATION_ACTION_LIST_CELL);
			// ErrorFilterOptions uses its own constant, placed in the list between ActionList and
			// ElseList as in the base filter table.
			filterPropertiesCellIndexMap.put("SourceErrorFilterOptions", Constants.SOURCE_ERROR_FILTER_OPTIONS_CELL);
			filterPropertiesCellIndexMap.put("DestinationErrorFilterOptions", Constants.DESTINATION_ERROR_FILTER_OPTIONS_CELL);
			// ElseList subtracts 4, two more than the first three properties.
			filterPropertiesCellIndexMap.put("SourceElseList", Constants.SOURCE_ELSE_LIST_CELL-4);
			filterPropertiesCellIndexMap.put("DestinationElseList", Constants.DESTINATION_ELSE_LIST_CELL-4);
			filterPropertiesCellIndexMap.put("SourceErrorHandlingFilter", Constants.SOURCE_ERROR_HANDLING_FILTER_CELL);
			filterPropertiesCellIndexMap.put("DestinationErrorHandlingFilter", Constants.DESTINATION_ERROR_HANDLING_FILTER_CELL);
			filterPropertiesCellIndexMap.put("SourceFilterEnable", Constants.SOURCE_FILTER_ENABLE_CELL);
			filterPropertiesCellIndexMap.put("DestinationFilterEnable", Constants.DESTINATION_FILTER_ENABLE_CELL);
			// FormList subtracts 8 while Key, Name and NewName subtract 10. In this table, Key
			// therefore sits two cells closer to FormList than SOURCE_KEY_CELL does to
			// SOURCE_FORM_LIST_CELL.
			filterPropertiesCellIndexMap.put("SourceFormList", Constants.SOURCE_FORM_LIST_CELL-8);
			filterPropertiesCellIndexMap.put("DestinationFormList", Constants.DESTINATION_FORM_LIST_CELL-8);
			filterPropertiesCellIndexMap.put("SourceKey", Constants.SOURCE_KEY_CELL-10);
			filterPropertiesCellIndexMap.put("DestinationKey", Constants.DESTINATION_KEY_CELL-10);
			filterPropertiesCellIndexMap.put("SourceName", Constants.SOURCE_NAME_CELL-10);
			filterPropertiesCellIndexMap.put("DestinationName", Constants.DESTINATION_NAME_CELL-10);
			filterPropertiesCellIndexMap.put("SourceNewName", Constants.SOURCE_NEW_NAME_CELL-10);
			filterPropertiesCellIndexMap.put("DestinationNewName", Constants.DESTINATION_NEW_NAME_CELL-10);
			// OpSet uses its own constant with no offset.
			filterPropertiesCellIndexMap.put("SourceOpSet", Constants.SOURCE_OPSET_CELL);
			filterPropertiesCellIndexMap.put("DestinationOpSet", Constants.DESTINATION_OPSET_CELL);
			// Order, Owner and PrimaryForm go back to subtracting 8. Each therefore sits two cells
			// further from NewName, which subtracts 10, than the shared constants alone would
			// place it.
			filterPropertiesCellIndexMap.put("SourceOrder", Constants.SOURCE_ORDER_CELL-8);
			filterPropertiesCellIndexMap.put("DestinationOrder", Constants.DESTINATION_ORDER_CELL-8);
			filterPropertiesCellIndexMap.put("SourceOwner", Constants.SOURCE_OWNER_CELL-8);
			filterPropertiesCellIndexMap.put("DestinationOwner", Constants.DESTINATION_OWNER_CELL-8);
			filterPropertiesCellIndexMap.put("SourcePrimaryForm", Constants.SOURCE_PRIMARY_FORM_CELL-8);
			filterPropertiesCellIndexMap.put("DestinationPrimaryForm", Constants.DESTINATION_PRIMARY_FORM_CELL-8);
		}
		return filterPropertiesCellIndexMap;
	}	

	/**
	 * Guide source/destination table, shared by both guide headers and Applications, with 12 pairs
	 * matching the base guide keys. The offsets do not grow steadily. Key subtracts 16, Label,
	 * Name and NewName subtract 14, then Owner subtracts 16 and References 18.
	 */
	public static Map<String, Integer> getGuidePropertiesCellIndexMap() {
		if (guidePropertiesCellIndexMap == null) {
			guidePropertiesCellIndexMap = new TreeMap<>();
			guidePropertiesCellIndexMap.put("SourceCriteriaFlags", Constants.SOURCE_CRITERIA_CHANGE_FLAGS_CELL-2);
			guidePropertiesCellIndexMap.put("SourceObjectPropertyMap", Constants.SOURCE_OBJECT_PROPERTY_MAP_CELL-2);
			guidePropertiesCellIndexMap.put("SourcePermission", Constants.SOURCE_PERMISSION_CELL-2);
			guidePropertiesCellIndexMap.put("DestinationCriteriaFlags", Constants.DESTINATION_CRITERIA_CHANGE_FLAGS_CELL-2);
			guidePropertiesCellIndexMap.put("DestinationObjectPropertyMap", Constants.DESTINATION_OBJECT_PROPERTY_MAP_CELL-2);
			guidePropertiesCellIndexMap.put("DestinationPermission", Constants.DESTINATION_PERMISSION_CELL-2);
			// AdminGrpList subtracts 4, while ContainerOwner below uses its own constant
			// unshifted.
			guidePropertiesCellIndexMap.put("SourceAdminGrpList", Constants.SOURCE_ADMIN_GROUP_LIST_CELL-4);
			guidePropertiesCellIndexMap.put("DestinationAdminGrpList", Constants.DESTINATION_ADMIN_GROUP_LIST_CELL-4);
			guidePropertiesCellIndexMap.put("SourceContainerOwner", Constants.SOURCE_CONTAINER_OWNER_CELL);
			guidePropertiesCellIndexMap.put("DestinationContainerOwner", Constants.DESTINATION_CONTAINER_OWNER_CELL);
			// Description subtracts 12.
			guidePropertiesCellIndexMap.put("SourceDescription", Constants.SOURCE_DESCRIPTION_CELL-12);
			guidePropertiesCellIndexMap.put("DestinationDescription", Constants.DESTINATION_DESCRIPTION_CELL-12);
			// Key subtracts 16 but Label after it only 14, so Label sits two cells further from
			// Key than SOURCE_LABEL_CELL is from SOURCE_KEY_CELL.
			guidePropertiesCellIndexMap.put("SourceKey", Constants.SOURCE_KEY_CELL-16);
			guidePropertiesCellIndexMap.put("DestinationKey", Constants.DESTINATION_KEY_CELL-16);
			guidePropertiesCellIndexMap.put("SourceLabel", Constants.SOURCE_LABEL_CELL-14);
			guidePropertiesCellIndexMap.put("DestinationLabel", Constants.DESTINATION_LABEL_CELL-14);
			guidePropertiesCellIndexMap.put("SourceName", Constants.SOURCE_NAME_CELL-14);
			guidePropertiesCellIndexMap.put("DestinationName", Constants.DESTINATION_NAME_CELL-14);
			guidePropertiesCellIndexMap.put("SourceNewName", Constants.SOURCE_NEW_NAME_CELL-14);
			guidePropertiesCellIndexMap.put("DestinationNewName", Constants.DESTINATION_NEW_NAME_CELL-14);
			// Owner subtracts 16 and References 18, two and four more than NewName.
			guidePropertiesCellIndexMap.put("SourceOwner", Constants.SOURCE_OWNER_CELL-16);
			guidePropertiesCellIndexMap.put("DestinationOwner", Constants.DESTINATION_OWNER_CELL-16);
			guidePropertiesCellIndexMap.put("SourceReferences", Constants.SOURCE_REFERENCES_CELL-18);
			guidePropertiesCellIndexMap.put("DestinationReferences", Constants.DESTINATION_REFERENCES_CELL-18);
		}
		return guidePropertiesCellIndexMap;
	}
	
	/**
	 * View source/destination table of 14 pairs matching the base view keys. The five shared
	 * properties use the form constants plus one, as in the field table. Every other entry uses a
	 * view-specific constant unshifted.
	 */
	public static Map<String, Integer> getViewsPropertiesCellIndexMap() {
		if (viewsPropertiesCellIndexMap == null) {
			viewsPropertiesCellIndexMap = new TreeMap<>();
			viewsPropertiesCellIndexMap.put("SourceAssignedGroup", Constants.SOURCE_ASSIGNED_GROUP_CELL+1);
			viewsPropertiesCellIndexMap.put("SourceCriteriaFlags", Constants.SOURCE_CRITERIA_CHANGE_FLAGS_CELL+1);
			viewsPropertiesCellIndexMap.put("SourceObjectPropertyMap", Constants.SOURCE_OBJECT_PROPERTY_MAP_CELL+1);
			viewsPropertiesCellIndexMap.put("SourcePermission", Constants.SOURCE_PERMISSION_CELL+1);
			viewsPropertiesCellIndexMap.put("SourcePermissionInfo", Constants.SOURCE_PERMISSION_INFO_CELL+1);
			viewsPropertiesCellIndexMap.put("DestinationAssignedGroup", Constants.DESTINATION_ASSIGNED_GROUP_CELL+1);
			viewsPropertiesCellIndexMap.put("DestinationCriteriaFlags", Constants.DESTINATION_CRITERIA_CHANGE_FLAGS_CELL+1);
			viewsPropertiesCellIndexMap.put("DestinationObjectPropertyMap", Constants.DESTINATION_OBJECT_PROPERTY_MAP_CELL+1);
			viewsPropertiesCellIndexMap.put("DestinationPermission", Constants.DESTINATION_PERMISSION_CELL+1);
			viewsPropertiesCellIndexMap.put("DestinationPermissionInfo", Constants.DESTINATION_PERMISSION_INFO_CELL+1);
			viewsPropertiesCellIndexMap.put("SourceViewDisplayPropertyMap", Constants.SOURCE_VIEW_DISPLAY_PROPERTY_MAP_CELL);
			viewsPropertiesCellIndexMap.put("DestinationViewDisplayPropertyMap", Constants.DESTINATION_VIEW_DISPLAY_PROPERTY_MAP_CELL);
			// FormName, Name and Owner draw on the SOURCE_VIEW_ and DESTINATION_VIEW_ constants
			// rather than the general form, name and owner ones. The keys follow the base view
			// table's naming, not the constant names.
			viewsPropertiesCellIndexMap.put("SourceFormName", Constants.SOURCE_VIEW_FORM_NAME_CELL);
			viewsPropertiesCellIndexMap.put("DestinationFormName", Constants.DESTINATION_VIEW_FORM_NAME_CELL);
			viewsPropertiesCellIndexMap.put("SourceViewKey", Constants.SOURCE_VIEW_KEY_CELL);
			viewsPropertiesCellIndexMap.put("DestinationViewKey", Constants.DESTINATION_VIEW_KEY_CELL);
			viewsPropertiesCellIndexMap.put("SourceViewLocale", Constants.SOURCE_VIEW_LOCALE_CELL);
			viewsPropertiesCellIndexMap.put("DestinationViewLocale", Constants.DESTINATION_VIEW_LOCALE_CELL);
			viewsPropertiesCellIndexMap.put("SourceName", Constants.SOURCE_VIEW_NAME_CELL);
			viewsPropertiesCellIndexMap.put("DestinationName", Constants.DESTINATION_VIEW_NAME_CELL);
			viewsPropertiesCellIndexMap.put("SourceViewNewName", Constants.SOURCE_VIEW_NEW_NAME_CELL);
			viewsPropertiesCellIndexMap.put("DestinationViewNewName", Constants.DESTINATION_VIEW_NEW_NAME_CELL);
			viewsPropertiesCellIndexMap.put("SourceOwner", Constants.SOURCE_VIEW_OWNER_CELL);
			viewsPropertiesCellIndexMap.put("DestinationOwner", Constants.DESTINATION_VIEW_OWNER_CELL);
			// VuiId and VuiType close this table, just as they close the base view table at cells
			// 40 to 45.
			viewsPropertiesCellIndexMap.put("SourceVuiId", Constants.SOURCE_VUIID_CELL);
			viewsPropertiesCellIndexMap.put("DestinationVuiId", Constants.DESTINATION_VUIID_CELL);
			viewsPropertiesCellIndexMap.put("SourceVuiType", Constants.SOURCE_VUITYPE_CELL);
			viewsPropertiesCellIndexMap.put("DestinationVuiType", Constants.DESTINATION_VUITYPE_CELL);

		}
		return viewsPropertiesCellIndexMap;
	}
	
}
