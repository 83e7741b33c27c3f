/*
 * Maps each metadata table name to the name of its view and to the column names used for overlay
 * groups and object properties. Every constant stores a table name and a view name; six constants
 * also name an overlay-group column, and nine name both that column and an "objProp" column. A
 * static map keyed by table name, filled once when the enum class loads, backs the static lookups,
 * which return null for a name that no constant holds. The instance getters return the stored
 * names, except that the overlay-group getter falls back to "overlayGroup" when none was given.
 */
package com.zaldetra.arsys.server.persistence.metadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum MetadataTableType {
	/**
	 * Four-argument constants such as this one supply both the overlay-group column and the
	 * objProp column; the overlay-group name here equals the getter's default.
	 */
	ACTLINK ("actlink_x", "actlink", "overlayGroup", "objProp"), 
	ACTLINK_AUTO ("actlink_auto_x", "actlink_auto"),
	ACTLINK_CALL ("actlink_call_x", "actlink_call"),
	ACTLINK_CLOSE ("actlink_close_x", "actlink_close"), 
	ACTLINK_COMMIT ("actlink_commit_x", "actlink_commit"),
	ACTLINK_DDE ("actlink_dde_x", "actlink_dde"), 
	ACTLINK_EXIT ("actlink_exit_x", "actlink_exit"),
	ACTLINK_GOTO ("actlink_goto_x", "actlink_goto"), 
	ACTLINK_GOTOACTION ("actlink_gotoaction_x", "actlink_gotoaction"),
	ACTLINK_GROUP_IDS ("actlink_group_ids_x", "actlink_group_ids"),
	ACTLINK_MACRO ("actlink_macro_x", "actlink_macro"), 
	ACTLINK_MACRO_PARM ("actlink_macro_parm_x", "actlink_macro_parm"),
	/**
	 * Three-argument constants name an overlay-group column of their own; their objProp column
	 * stays null.
	 */
	ACTLINK_MAPPING ("actlink_mapping_x", "actlink_mapping", "actlinkOverlayGroup"),
	ACTLINK_MESSAGE ("actlink_message_x", "actlink_message"),
	ACTLINK_OPEN ("actlink_open_x", "actlink_open"), 
	ACTLINK_PROCESS ("actlink_process_x", "actlink_process"),
	ACTLINK_PUSH ("actlink_push_x", "actlink_push"), 
	ACTLINK_SERVICEACTION ("actlink_serviceaction_x", "actlink_serviceaction"),
	ACTLINK_SET ("actlink_set_x", "actlink_set"), 
	ACTLINK_SET_CHAR ("actlink_set_char_x", "actlink_set_char"),
	ACTLINK_SQL ("actlink_sql_x", "actlink_sql"), 
	ACTLINK_WAIT ("actlink_wait_x", "actlink_wait"),
	APPLICATION_LICENSE ("application_license_x", "application_license"),
	/**
	 * Table and view names need not follow the constant's name: this constant maps
	 * "process_element_servicetask_x".
	 */
	PROCESS_ELEMENT_ACTION ("process_element_servicetask_x", "process_element_servicetask"),
	ARCONTAINER ("arcontainer_x", "arcontainer", "overlayGroup", "objProp"),
	ARCTR_GROUP_IDS ("arctr_group_ids_x", "arctr_group_ids"),
	ARCTR_SUBADMIN ("arctr_subadmin_x", "arctr_subadmin"), 
	ARDEFNREL ("ardefnrel_x", "ardefnrel", "objectOverlayGroup"),
	ARLOCALIZABLE_STRING ("arlocalizable_string_x", "arlocalizable_string", "overlayGroup", "objProp"), 
	ARLOCALIZABLE_STRING_OWNERS ("arlocalizable_string_owners_x", "arlocalizable_string_owners"),
	ARREF_GROUP_IDS ("arref_group_ids_x", "arref_group_ids"), 
	ARREFERENCE ("arreference_x", "arreference"),
	ARSCHEMA ("arschema_x", "arschema", "overlayGroup", "objProp"), 
	ASSOCIATION ("association_x", "association", "overlayGroup", "objProp"),
	ASSOCIATION_EXTERNAL ("association_indirect_x", "association_indirect"),
	ASSOCIATION_PKFK ("association_pkfk_mapping_x", "association_pkfk_mapping"),
	CHAR_MENU ("char_menu_x", "char_menu", "overlayGroup", "objProp"),
	CHAR_MENU_DD ("char_menu_dd_x", "char_menu_dd"),
	CHAR_MENU_FILE ("char_menu_file_x", "char_menu_file"), 
	CHAR_MENU_LIST ("char_menu_list_x", "char_menu_list"),
	CHAR_MENU_QUERY ("char_menu_query_x", "char_menu_query"), 
	CHAR_MENU_SQL ("char_menu_sql_x", "char_menu_sql"),
	CNTNR_OWNR_OBJ ("cntnr_ownr_obj_x", "cntnr_ownr_obj"), 
	ESCAL_MAPPING ("escal_mapping_x", "escal_mapping", "escalationOverlayGroup"),
	ESCALATION ("escalation_x", "escalation", "overlayGroup", "objProp"),
	FIELD ("field_x", "field"), 
	FIELD_ATTACH ("field_attach_x", "field_attach"),
	FIELD_CHAR ("field_char_x", "field_char"), 
	FIELD_COLUMN ("field_column_x", "field_column"),
	FIELD_CURR ("field_curr_x", "field_curr"), 
	FIELD_DATE ("field_date_x", "field_date"),
	FIELD_DEC ("field_dec_x", "field_dec"), 
	FIELD_DIARY ("field_diary_x", "field_diary"),
	FIELD_DISPLAY ("field_display_x", "field_display"),
	FIELD_DISPPROP ("field_dispprop_x", "field_dispprop"),
	FIELD_ENUM ("field_enum_x", "field_enum"),
	FIELD_ENUM_VALUES ("field_enum_values_x", "field_enum_values"),
	FIELD_INT ("field_int_x", "field_int"), 
	FIELD_PERMISSIONS ("field_permissions_x", "field_permissions"),
	FIELD_REAL ("field_real_x", "field_real"), 
	FIELD_TABLE ("field_table_x", "field_table"),
	FIELD_VIEW ("field_view_x", "field_view"), 
	FILTER ("filter_x", "filter", "overlayGroup", "objProp"),
	FILTER_CALL ("filter_call_x", "filter_call"), 
	FILTER_EXIT ("filter_exit_x", "filter_exit"),
	FILTER_GOTO ("filter_goto_x", "filter_goto"), 
	FILTER_GOTOACTION ("filter_gotoaction_x", "filter_gotoaction"),
	FILTER_LOG ("filter_log_x", "filter_log"), 
	FILTER_MAPPING ("filter_mapping_x", "filter_mapping", "filterOverlayGroup"),
	FILTER_SYSTEM_EVENT_MAPPING ("filter_system_event_mapping_x", "filter_system_event_mapping", "filterOverlayGroup"),	
	FILTER_MESSAGE ("filter_message_x", "filter_message"),
	FILTER_NOTIFY ("filter_notify_x", "filter_notify"), 
	FILTER_NOTIFY_IDS ("filter_notify_ids_x", "filter_notify_ids"),
	FILTER_PROCESS ("filter_process_x", "filter_process"),
	FILTER_PUSH ("filter_push_x", "filter_push"),
	FILTER_SERVICEACTION ("filter_serviceaction_x", "filter_serviceaction"),
	FILTER_SET ("filter_set_x", "filter_set"), 
	FILTER_SQL ("filter_sql_x", "filter_sql"),
	IMAGE ("image_x", "image", "overlayGroup", "objProp"), 
	JOIN_MAPPING ("join_mapping_x", "join_mapping"),
	/**
	 * Unlike the others, this table name has no "_x" suffix and equals its view name, so
	 * getViewName returns the same string it was given.
	 */
	NEXTID_MAPPING("nextid_mapping", "nextid_mapping"),
	PROCESS ("process_x", "process"), 
	PROCESS_PERMISSIONS ("process_permissions_x", "process_permissions"),
	PROCESS_MULTI_INSTANCE ("process_multi_instance_x", "process_multi_instance"),
	PROCESS_ELEMENT ("process_element_x", "process_element"), 
	PROCESS_ELEMENT_USERTASK ("process_element_usertask_x", "process_element_usertask"),
	PROCESS_ELEMENT_RECEIVE ("process_element_receive_x", "process_element_receive"),
	PROCESS_ELEMENT_CALL ("process_element_call_x", "process_element_call"), 
	PROCESS_ELEMENT_SEQ ("process_element_sequence_x", "process_element_sequence"),
	PROCESS_ELEMENT_TIMER ("process_element_timerevent_x", "process_element_timerevent"), 
	PROCESS_ELEMENT_ERROR ("process_element_errorevent_x", "process_element_errorevent"), 
	PROCESS_VARIABLE ("process_variable_x", "process_variable"),
	PROCESS_VARIABLE_ENUM_VALUE ("process_variable_enum_value_x", "process_variable_enum_value"),
	PROCESS_VARIABLE_REF_MAPPING ("process_variable_ref_mapping_x", "process_variable_ref_mapping"),
	SCHEMA_ARCHIVE ("schema_archive_x", "schema_archive"),
	SCHEMA_ASSOCIATION_FOLLOW ("schema_association_follow_x", "schema_association_follow"),
	SCHEMA_ASSOCIATIONS ("schema_associations_x", "schema_associations"),
	SCHEMA_AUDIT ("schema_audit_x", "schema_audit"), 
	SCHEMA_GROUP_IDS ("schema_group_ids_x", "schema_group_ids"),
	SCHEMA_INDEX ("schema_index_x", "schema_index"), 
	SCHEMA_JOIN ("schema_join_x", "schema_join"),
	SCHEMA_LIST_FIELDS ("schema_list_fields_x", "schema_list_fields"), 
	SCHEMA_SORT ("schema_sort_x", "schema_sort"),
	SCHEMA_VENDOR ("schema_vendor_x", "schema_vendor"), 
	SCHEMA_VIEW ("schema_view_x", "schema_view"),
	SUBADMIN_GROUP ("subadmin_group_x", "subadmin_group"), 
	SUPPORT_FILE ("support_file_x", "support_file"),
	VENDOR_MAPPING ("vendor_mapping_x", "vendor_mapping"),
	VIEW_MAPPING ("view_mapping_x","view_mapping"),
	VUI ("vui_x","vui"),
	VIEWS_X ("views_x","views"),
	VIEWCOMPONENT_X ("viewcomponent_x","viewcomponent"),
	VIEW_PERMISSIONS ("view_permissions_x","view_permissions"),
	VIEWCOMPONENT_PERMISSIONS ("viewcomponent_permissions_x","viewcomponent_permissions"),
	WEBAPI_X ("webapi_x","webapi"),
	WEBAPIREQUEST_X ("webapirequest_x","webapirequest"),
	WEBAPIREQUESTPERMISSION_X ("webapirequest_permission_x","webapirequest_permission"),
	FIELD_INHERITANCE ("field_inheritance_x", "field_inheritance", "sourceSchemaOverlayGroup"),
	DOCUMENT ("ardocument_x", "ardocument"),
	EVENT ("event_x", "event"),
	EVENT_ATTRIBUTE ("event_attribute_x", "event_attribute"),
	EVENT_STATISTICS ("event_statistics_x", "event_statistics"),
	EVENT_STATISTICS_OPERATION ("event_statistics_operation_x", "event_statistics_operation");


	/**
	 * Keyed by getTableName; if two constants shared a table name, the one declared later would
	 * replace the earlier one in this map.
	 */
	private static final Map<String,MetadataTableType> TABLE_VIEWS_BY_TABLE_NAME = new HashMap<String,MetadataTableType>();
	static {
	    // Enum constants are constructed before this static block runs, so values() already holds
	    // every constant with its fields set.
	    for (MetadataTableType table : MetadataTableType.values()) {
	    	TABLE_VIEWS_BY_TABLE_NAME.put(table.getTableName(), table);
	    }
	}
	
	/**
	 * Returns the map's own key set rather than a copy: as a HashMap key set its iteration order
	 * is not declaration order, and removing an element removes that table from every static
	 * lookup.
	 */
	public static Set<String> getAllTableNames() {
		return TABLE_VIEWS_BY_TABLE_NAME.keySet();
	}
	
	/**
	 * Example: "field_x" gives "field"; a name no constant holds, including a view name such as
	 * "field", gives null.
	 */
	public static String getViewName(final String tableName) {
		MetadataTableType table = TABLE_VIEWS_BY_TABLE_NAME.get(tableName);
		return (table == null) ? null : table.getViewName();
	}

	/**
	 * Unlike the instance getter, this lookup can return null: an unknown table name yields null,
	 * while a known table without its own column, such as "field_x", yields the default
	 * "overlayGroup", and "filter_mapping_x" yields "filterOverlayGroup".
	 */
	public static String getOverlayGroupColumnName(final String tableName) {
		MetadataTableType table = TABLE_VIEWS_BY_TABLE_NAME.get(tableName);
		return (table == null) ? null : table.getOverlayGroupColumnName();
	}

	/**
	 * Returns "objProp" only for the nine four-argument constants; any other known table and any
	 * unknown name both give null, so null alone does not tell which case occurred.
	 */
	public static String getObjPropColumnName(final String tableName) {
		MetadataTableType table = TABLE_VIEWS_BY_TABLE_NAME.get(tableName);
		return (table == null) ? null : table.getObjPropColumnName();
	}
	
	/**
	 * These fields are set only by the constructors below and have no setters, so each constant's
	 * names stay fixed after class loading.
	 */
	private String tableName;
	private String viewName;
	private String overlayGroupColumnName;
	private String objPropColumnName;
	
	/**
	 * Base constructor: the two optional column names stay null.
	 */
	private MetadataTableType(final String tableName, final String viewName) {
		this.tableName = tableName;
		this.viewName = viewName;
	}
	
	/**
	 * Chains to the two-argument constructor, then records the overlay-group column.
	 */
	private MetadataTableType(final String tableName, final String viewName, final String overlayGroupColumnName) {
		this(tableName, viewName);
		this.overlayGroupColumnName = overlayGroupColumnName;
	}
	
	private MetadataTableType(final String tableName, final String viewName, final String overlayGroupColumnName,
			final String objPropColumnName) {
		// Chains through the three-argument constructor, so all four fields get set.
		this(tableName, viewName, overlayGroupColumnName);
		this.objPropColumnName = objPropColumnName;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public String getViewName() {
		return viewName;
	}
	
	/**
	 * Null means no column was given at construction; such constants report "overlayGroup", so
	 * this getter never returns null, while a constant given an explicit column keeps it.
	 */
	public String getOverlayGroupColumnName() {
		if (overlayGroupColumnName == null) {
			return "overlayGroup";
		}
		return overlayGroupColumnName;
	}

	/**
	 * Null for every constant built with two or three arguments; there is no default here, unlike
	 * the overlay-group getter.
	 */
	public String getObjPropColumnName() {
		return objPropColumnName;
	}
}
