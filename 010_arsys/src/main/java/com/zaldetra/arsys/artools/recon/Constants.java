/*
 * Holds the fixed names, column indexes and CSV header rows for a report that compares objects of
 * a source side with a destination side, and optionally an overlay side. The String name constants
 * come in Source/Destination pairs that share a suffix. The Integer *_CELL constants are
 * zero-based column positions that line up with the header strings at the bottom: splitting a
 * header on commas and reading the entry at a cell index gives that column's label. A cell index
 * only has meaning next to the header it was laid out for, because the same number names different
 * columns in different groups.
 */
package com.zaldetra.arsys.artools.recon;

/**
 * Has only public static final members and no methods. Callers read its values directly, and
 * nothing here changes at run time.
 */
public class Constants {
    //Main sheet cells
    public static final String SOURCE_ASSIGNED_GROUP = "SourceAssignedGroup";
    /**
     * Each name here has a destination twin in the next group built from the same suffix, for
     * example "SourceAssignedGroup" and "DestinationAssignedGroup". These are compile-time String
     * constants, so javac copies their text into any class that reads them, and a changed value
     * only reaches classes that are recompiled.
     */
    public static final String SOURCE_CRITERIA_CHANGE_FLAGS = "SourceCriteriaFlags";
    public static final String SOURCE_OBJECT_PROPERTY_MAP = "SourceObjectPropertyMap";
    public static final String SOURCE_PERMISSION = "SourcePermission";
    public static final String SOURCE_PERMISSION_INFO = "SourcePermissionInfo";
    public static final String SOURCE_ADMIN_GROUP_LIST = "SourceAdminGrpList";
    public static final String SOURCE_ARCHIVE_INFO = "SourceArchiveInfo";
    public static final String SOURCE_DEFAULT_VUI = "SourceDefaultVUI";
    public static final String SOURCE_ASSOCIATIONS_TO_FOLLOW = "SourceAssociationsToFollow";
    public static final String SOURCE_AUDIT_INFO = "SourceAuditInfo";
    public static final String SOURCE_FORM_TYPE = "SourceFormType";
    public static final String SOURCE_INDEX_INFO = "SourceIndexInfo";
    public static final String SOURCE_KEY_NAME_NEW_NAME_OWNER = "SourceKeyNameNewNameOwner";

    /**
     * The destination counterparts of the block above, in the same order, so the nth source name
     * and the nth destination name describe the same property.
     */
    public static final String DESTINATION_ASSIGNED_GROUP = "DestinationAssignedGroup";
    public static final String DESTINATION_CRITERIA_CHANGE_FLAGS = "DestinationCriteriaFlags";
    public static final String DESTINATION_OBJECT_PROPERTY_MAP = "DestinationObjectPropertyMap";
    public static final String DESTINATION_PERMISSION = "DestinationPermission";
    public static final String DESTINATION_PERMISSION_INFO = "DestinationPermissionInfo";
    public static final String DESTINATION_ADMIN_GROUP_LIST = "DestinationAdminGrpList";
    public static final String DESTINATION_ARCHIVE_INFO = "DestinationArchiveInfo";
    public static final String DESTINATION_DEFAULT_VUI = "DestinationDefaultVUI";
    public static final String DESTINATION_ASSOCIATIONS_TO_FOLLOW = "DestinationAssociationsToFollow";
    public static final String DESTINATION_AUDIT_INFO = "DestinationAuditInfo";
    public static final String DESTINATION_FORM_TYPE = "DestinationFormType";
    public static final String DESTINATION_INDEX_INFO = "DestinationIndexInfo";
    public static final String DESTINATION_KEY_NAME_NEW_NAME_OWNER = "DestinationKeyNameNewNameOwner";
    public static final String PASSWORD = "PLACEHOLDER_PASSWORD";

    //Forms column cells
    public static final Integer SOURCE_ASSIGNED_GROUP_CELL = 3;
    /**
     * These are zero-based indexes into FORMS_HEADER, and the two-line pattern holds for the whole
     * block. Column 0 is the source name, 1 the destination name and 2 the difference flag, so the
     * pairs start at 3. SOURCE_ASSIGNED_GROUP_CELL 3 reads "SOURCE ASSIGNED GROUP", and
     * SOURCE_CRITERIA_CHANGE_FLAGS_CELL 5 reads "SOURCE CRITERIA CHANGE FLAGS". Source cells are
     * the odd numbers from 3 to 27.
     */
    public static final Integer SOURCE_CRITERIA_CHANGE_FLAGS_CELL = 5;
    public static final Integer SOURCE_OBJECT_PROPERTY_MAP_CELL = 7;
    public static final Integer SOURCE_PERMISSION_CELL = 9;
    public static final Integer SOURCE_PERMISSION_INFO_CELL = 11;
    public static final Integer SOURCE_ADMIN_GROUP_LIST_CELL = 13;
    public static final Integer SOURCE_ARCHIVE_INFO_CELL = 15;
    public static final Integer SOURCE_DEFAULT_VUI_CELL = 17;
    public static final Integer SOURCE_ASSOCIATIONS_TO_FOLLOW_CELL = 19;
    public static final Integer SOURCE_AUDIT_INFO_CELL = 21;
    public static final Integer SOURCE_FORM_TYPE_CELL = 23;
    public static final Integer SOURCE_INDEX_INFO_CELL = 25;
    public static final Integer SOURCE_KEY_NAME_NEW_NAME_OWNER_CELL = 27;

    /**
     * Each destination cell is its source cell plus one. For example, DESTINATION_PERMISSION_CELL
     * 10 sits right after SOURCE_PERMISSION_CELL 9, giving the even numbers 4 to 28. FORMS_HEADER
     * ends at index 28, DESTINATION KEY NAME NEW NAME OWNER. As Integer rather than int, these are
     * not constant expressions, so they are not inlined into callers, and each use as an index
     * unboxes them.
     */
    public static final Integer DESTINATION_ASSIGNED_GROUP_CELL = 4;
    public static final Integer DESTINATION_CRITERIA_CHANGE_FLAGS_CELL = 6;
    public static final Integer DESTINATION_OBJECT_PROPERTY_MAP_CELL = 8;
    public static final Integer DESTINATION_PERMISSION_CELL = 10;
    public static final Integer DESTINATION_PERMISSION_INFO_CELL = 12;
    public static final Integer DESTINATION_ADMIN_GROUP_LIST_CELL = 14;
    public static final Integer DESTINATION_ARCHIVE_INFO_CELL = 16;
    public static final Integer DESTINATION_DEFAULT_VUI_CELL = 18;
    public static final Integer DESTINATION_ASSOCIATIONS_TO_FOLLOW_CELL = 20;
    public static final Integer DESTINATION_AUDIT_INFO_CELL = 22;
    public static final Integer DESTINATION_FORM_TYPE_CELL = 24;
    public static final Integer DESTINATION_INDEX_INFO_CELL = 26;
    public static final Integer DESTINATION_KEY_NAME_NEW_NAME_OWNER_CELL = 28;

    /**
     * Names for properties that belong to active links, again in Source/Destination pairs.
     * SOURCE_NAME and SOURCE_OWNER carry the same text as SOURCE_VIEW_NAME and SOURCE_VIEW_OWNER
     * further down, so any map or lookup keyed by these strings treats those as one key.
     */
    public static final String SOURCE_ACTION_LIST = "SourceActionList";
    public static final String DESTINATION_ACTION_LIST = "DestinationActionList";
    public static final String SOURCE_ACTIVE_LINK_ENABLE = "SourceActiveLinkEnable";
    public static final String DESTINATION_ACTIVE_LINK_ENABLE = "DestinationActiveLinkEnable";
    public static final String SOURCE_ACT_LINK_ASSIGNED_GROUP = "SourceActLinkAssignedGroup";
    public static final String DESTINATION_ACT_LINK_ASSIGNED_GROUP = "DestinationActLinkAssignedGroup";
    public static final String SOURCE_CONTROL_FIELD = "SourceControlField";
    public static final String DESTINATION_CONTROL_FIELD = "DestinationControlField";
    public static final String SOURCE_ELSE_LIST = "SourceElseList";
    public static final String DESTINATION_ELSE_LIST = "DestinationElseList";
    public static final String SOURCE_ERR_ACTIVE_LINK_NAME = "SourceErrActiveLinkName";
    public static final String DESTINATION_ERR_ACTIVE_LINK_NAME = "DestinationErrActiveLinkName";
    public static final String SOURCE_ERR_ACTIVE_LINK_OPTIONS = "SourceErrActiveLinkOptions";
    public static final String DESTINATION_ERR_ACTIVE_LINK_OPTIONS = "DestinationErrActiveLinkOptions";
    public static final String SOURCE_EXECUTIVE_MASK = "SourceExecutiveMask";
    public static final String DESTINATION_EXECUTIVE_MASK = "DestinationExecutiveMask";
    public static final String SOURCE_FOCUS_FIELD = "SourceFocusField";
    public static final String DESTINATION_FOCUS_FIELD = "DestinationFocusField";
    public static final String SOURCE_FORM_LIST = "SourceFormList";
    public static final String DESTINATION_FORM_LIST = "DestinationFormList";
    public static final String SOURCE_GROUP_LIST = "SourceGroupList";
    public static final String DESTINATION_GROUP_LIST = "DestinationGroupList";
    public static final String SOURCE_KEY = "SourceKey";
    public static final String DESTINATION_KEY = "DestinationKey";
    public static final String SOURCE_NAME = "SourceName";
    public static final String DESTINATION_NAME = "DestinationName";
    public static final String SOURCE_NEW_NAME = "SourceNewName";
    public static final String DESTINATION_NEW_NAME = "DestinationNewName";
    public static final String SOURCE_ORDER = "SourceOrder";
    public static final String DESTINATION_ORDER = "DestinationOrder";
    public static final String SOURCE_OWNER = "SourceOwner";
    public static final String DESTINATION_OWNER = "DestinationOwner";
    public static final String SOURCE_PRIMARY_FORM = "SourcePrimaryForm";
    public static final String DESTINATION_PRIMARY_FORM = "DestinationPrimaryForm";

    /**
     * These index ACTIVE_LINKS_HEADER, which has 43 columns, 0 to 42. Index 9 there is "SOURCE
     * ACTION LIST" and 42 is "DESTINATION PRIMARY FORM". The numbers overlap the forms cells: 9 is
     * also SOURCE_PERMISSION_CELL, but in FORMS_HEADER column 9 is SOURCE PERMISSION. Columns 3 to
     * 8 of this header, criteria flags, property map and permission, have no constant in this
     * group.
     */
    public static final Integer SOURCE_ACTION_LIST_CELL = 9;
    public static final Integer DESTINATION_ACTION_LIST_CELL = 10;
    public static final Integer SOURCE_ACTIVE_LINK_ENABLE_CELL = 11;
    public static final Integer DESTINATION_ACTIVE_LINK_ENABLE_CELL = 12;
    /**
     * In ACTIVE_LINKS_HEADER the assigned-group pair sits at 13 and 14. In FORMS_HEADER it sits at
     * 3 and 4, which SOURCE_ASSIGNED_GROUP_CELL and DESTINATION_ASSIGNED_GROUP_CELL describe, so
     * the two constant pairs cannot be swapped between the sheets.
     */
    public static final Integer SOURCE_ACT_LINK_ASSIGNED_GROUP_CELL = 13;
    public static final Integer DESTINATION_ACT_LINK_ASSIGNED_GROUP_CELL = 14;
    public static final Integer SOURCE_CONTROL_FIELD_CELL = 15;
    public static final Integer DESTINATION_CONTROL_FIELD_CELL = 16;
    public static final Integer SOURCE_ELSE_LIST_CELL = 17;
    public static final Integer DESTINATION_ELSE_LIST_CELL = 18;
    /**
     * Columns 19 and 20 are labelled "SOURCE ACTIVE LINK NAME" and "DESTINATION ACTIVE LINK NAME",
     * the same text as columns 0 and 1. A lookup by label text finds column 0 first, so these two
     * columns can only be reached by their index.
     */
    public static final Integer SOURCE_ERR_ACTIVE_LINK_NAME_CELL = 19;
    public static final Integer DESTINATION_ERR_ACTIVE_LINK_NAME_CELL = 20;
    public static final Integer SOURCE_ERR_ACTIVE_LINK_OPTIONS_CELL = 21;
    public static final Integer DESTINATION_ERR_ACTIVE_LINK_OPTIONS_CELL = 22;
    public static final Integer SOURCE_EXECUTIVE_MASK_CELL = 23;
    public static final Integer DESTINATION_EXECUTIVE_MASK_CELL = 24;
    public static final Integer SOURCE_FOCUS_FIELD_CELL = 25;
    public static final Integer DESTINATION_FOCUS_FIELD_CELL = 26;
    public static final Integer SOURCE_FORM_LIST_CELL = 27;
    public static final Integer DESTINATION_FORM_LIST_CELL = 28;
    public static final Integer SOURCE_GROUP_LIST_CELL = 29;
    public static final Integer DESTINATION_GROUP_LIST_CELL = 30;
    public static final Integer SOURCE_KEY_CELL = 31;
    public static final Integer DESTINATION_KEY_CELL = 32;
    /**
     * Column 33 is "SOURCE NAME", separate from column 0, which holds the active link's own name
     * in the first pair.
     */
    public static final Integer SOURCE_NAME_CELL = 33;
    public static final Integer DESTINATION_NAME_CELL = 34;
    public static final Integer SOURCE_NEW_NAME_CELL = 35;
    public static final Integer DESTINATION_NEW_NAME_CELL = 36;
    public static final Integer SOURCE_ORDER_CELL = 37;
    public static final Integer DESTINATION_ORDER_CELL = 38;
    public static final Integer SOURCE_OWNER_CELL = 39;
    public static final Integer DESTINATION_OWNER_CELL = 40;
    public static final Integer SOURCE_PRIMARY_FORM_CELL = 41;
    public static final Integer DESTINATION_PRIMARY_FORM_CELL = 42;

    //Fields columns cells
    public static final String SOURCE_FIELD_KEY = "SourceFieldKey";
    /**
     * Field-level property names, with their destination twins in the next group. SOURCE_FORM
     * ("SourceForm") and SOURCE_FIELD_NAME are per-field values here, distinct from the form-level
     * names above.
     */
    public static final String SOURCE_FIELD_MAPPING = "SourceFieldMapping";
    public static final String SOURCE_FIELD_LIMIT = "SourceFieldLimit";
    public static final String SOURCE_DISPLAY_INSTANCE_MAP = "SourceDisplayInstanceMap";
    public static final String SOURCE_DEFAULT_VALUE = "SourceDefaultValue";
    public static final String SOURCE_RESERVED_ID_OK = "SourceReservedIdOK";
    public static final String SOURCE_IS_CORE_FIELD = "SourceIsCoreField";
    public static final String SOURCE_IS_GROUP_FIELD = "SourceIsGroupField";
    public static final String SOURCE_IS_GROUP_LIST = "SourceIsGroupList";
    public static final String SOURCE_IS_MULTI_ASSIGN_FIELD = "SourceIsMultiAssignField";
    public static final String SOURCE_IS_ROLE_STATE_MAPPING_FIELD = "SourceIsRoleStateMappingField";
    public static final String SOURCE_IS_ROW_LEVEL_ACCESS_FIELD = "SourceIsRowLevelAccessField";
    public static final String SOURCE_FIELD_NAME = "SourceFieldName";
    public static final String SOURCE_FORM = "SourceForm";
    public static final String SOURCE_FIELD_NEW_NAME = "SourceFieldNewName";
    public static final String SOURCE_FIELD_OWNER = "SourceFieldOwner";
    public static final String SOURCE_AUDIT_OPTION = "SourceAuditOption";
    public static final String SOURCE_CREATE_MODE = "SourceCreateMode";
    public static final String SOURCE_DATA_TYPE = "SourceDataType";
    public static final String SOURCE_FIELD_ID = "SourceFieldId";
    public static final String SOURCE_FIELD_OPTION = "SourceFieldOption";
    public static final String SOURCE_FIELD_TYPE = "SourceFieldType";
    public static final String SOURCE_SET_FIELD_OPTIONS = "SourceSetFieldOptions";

    /**
     * Destination counterparts of the field names above, one for one and in the same order.
     */
    public static final String DESTINATION_FIELD_KEY = "DestinationFieldKey";
    public static final String DESTINATION_FIELD_MAPPING = "DestinationFieldMapping";
    public static final String DESTINATION_FIELD_LIMIT = "DestinationFieldLimit";
    public static final String DESTINATION_DISPLAY_INSTANCE_MAP = "DestinationDisplayInstanceMap";
    public static final String DESTINATION_DEFAULT_VALUE = "DestinationDefaultValue";
    public static final String DESTINATION_RESERVED_ID_OK = "DestinationReservedIdOK";
    public static final String DESTINATION_IS_CORE_FIELD = "DestinationIsCoreField";
    public static final String DESTINATION_IS_GROUP_FIELD = "DestinationIsGroupField";
    public static final String DESTINATION_IS_GROUP_LIST = "DestinationIsGroupList";
    public static final String DESTINATION_IS_MULTI_ASSIGN_FIELD = "DestinationIsMultiAssignField";
    public static final String DESTINATION_IS_ROLE_STATE_MAPPING_FIELD = "DestinationIsRoleStateMappingField";
    public static final String DESTINATION_IS_ROW_LEVEL_ACCESS_FIELD = "DestinationIsRowLevelAccessField";
    public static final String DESTINATION_FIELD_NAME = "DestinationFieldName";
    public static final String DESTINATION_FORM = "DestinationForm";
    public static final String DESTINATION_FIELD_NEW_NAME = "DestinationFieldNewName";
    public static final String DESTINATION_FIELD_OWNER = "DestinationFieldOwner";
    public static final String DESTINATION_AUDIT_OPTION = "DestinationAuditOption";
    public static final String DESTINATION_CREATE_MODE = "DestinationCreateMode";
    public static final String DESTINATION_DATA_TYPE = "DestinationDataType";
    public static final String DESTINATION_FIELD_ID = "DestinationFieldId";
    public static final String DESTINATION_FIELD_OPTION = "DestinationFieldOption";
    public static final String DESTINATION_FIELD_TYPE = "DestinationFieldType";
    public static final String DESTINATION_SET_FIELD_OPTIONS = "DestinationSetFieldOptions";


    /**
     * These index FIELDS_HEADER. That header inserts one shared column at index 3, "SOURCE &
     * DESTINATION FIELD FORM NAME", so every pair after it moves one place right compared with
     * FORMS_HEADER. Source field cells are therefore even, 14 to 58, and destination ones odd, 15
     * to 59. For example, 14 reads "SOURCE FIELD KEY" and 15 reads "DESTINATION FIELD KEY".
     */
    public static final Integer SOURCE_FIELD_KEY_CELL = 14;
    public static final Integer SOURCE_FIELD_MAPPING_CELL = 16;
    public static final Integer SOURCE_FIELD_LIMIT_CELL = 18;
    public static final Integer SOURCE_DISPLAY_INSTANCE_MAP_CELL = 20;
    public static final Integer SOURCE_DEFAULT_VALUE_CELL = 22;
    public static final Integer SOURCE_RESERVED_ID_OK_CELL = 24;
    /**
     * The five shared properties before this block fall at FIELDS_HEADER columns 4 to 13. That is
     * the assigned-group pair at 4 and 5 up to permission info at 12 and 13. The forms constants
     * put those same properties at 3 to 12, so they do not index this header.
     */
    public static final Integer SOURCE_IS_CORE_FIELD_CELL = 26;
    public static final Integer SOURCE_IS_GROUP_FIELD_CELL = 28;
    public static final Integer SOURCE_IS_GROUP_LIST_CELL = 30;
    public static final Integer SOURCE_IS_MULTI_ASSIGN_FIELD_CELL = 32;
    public static final Integer SOURCE_IS_ROLE_STATE_MAPPING_FIELD_CELL = 34;
    public static final Integer SOURCE_IS_ROW_LEVEL_ACCESS_FIELD_CELL = 36;
    /**
     * Column 38 repeats the label "SOURCE FIELD NAME" already used at column 0, so, as with the
     * active-link names, only the index tells the two apart.
     */
    public static final Integer SOURCE_FIELD_NAME_CELL = 38;
    public static final Integer SOURCE_FORM_CELL = 40;
    public static final Integer SOURCE_FIELD_NEW_NAME_CELL = 42;
    public static final Integer SOURCE_FIELD_OWNER_CELL = 44;
    public static final Integer SOURCE_AUDIT_OPTION_CELL = 46;
    public static final Integer SOURCE_CREATE_MODE_CELL = 48;
    public static final Integer SOURCE_DATA_TYPE_CELL = 50;
    public static final Integer SOURCE_FIELD_ID_CELL = 52;
    public static final Integer SOURCE_FIELD_OPTION_CELL = 54;
    public static final Integer SOURCE_FIELD_TYPE_CELL = 56;
    /**
     * Column 58 of FIELDS_HEADER is labelled "SET FIELD OPTIONS", with no SOURCE prefix, and it is
     * the header's last entry (59 columns, 0 to 58). FIELDS_OVERLAY_HEADER instead carries a full
     * source, overlay and destination triple for this property.
     */
    public static final Integer SOURCE_SET_FIELD_OPTIONS_CELL = 58;

    /**
     * Each value is the matching source field cell plus one. For example,
     * DESTINATION_FIELD_ID_CELL 53 follows SOURCE_FIELD_ID_CELL 52, and FIELDS_HEADER column 53
     * reads "DESTINATION FIELD ID".
     */
    public static final Integer DESTINATION_FIELD_KEY_CELL = 15;
    public static final Integer DESTINATION_FIELD_MAPPING_CELL = 17;
    public static final Integer DESTINATION_FIELD_LIMIT_CELL = 19;
    public static final Integer DESTINATION_DISPLAY_INSTANCE_MAP_CELL = 21;
    public static final Integer DESTINATION_DEFAULT_VALUE_CELL = 23;
    public static final Integer DESTINATION_RESERVED_ID_OK_CELL = 25;
    public static final Integer DESTINATION_IS_CORE_FIELD_CELL = 27;
    public static final Integer DESTINATION_IS_GROUP_FIELD_CELL = 29;
    public static final Integer DESTINATION_IS_GROUP_LIST_CELL = 31;
    public static final Integer DESTINATION_IS_MULTI_ASSIGN_FIELD_CELL = 33;
    public static final Integer DESTINATION_IS_ROLE_STATE_MAPPING_FIELD_CELL = 35;
    public static final Integer DESTINATION_IS_ROW_LEVEL_ACCESS_FIELD_CELL = 37;
    public static final Integer DESTINATION_FIELD_NAME_CELL = 39;
    public static final Integer DESTINATION_FORM_CELL = 41;
    public static final Integer DESTINATION_FIELD_NEW_NAME_CELL = 43;
    public static final Integer DESTINATION_FIELD_OWNER_CELL = 45;
    public static final Integer DESTINATION_AUDIT_OPTION_CELL = 47;
    public static final Integer DESTINATION_CREATE_MODE_CELL = 49;
    public static final Integer DESTINATION_DATA_TYPE_CELL = 51;
    public static final Integer DESTINATION_FIELD_ID_CELL = 53;
    public static final Integer DESTINATION_FIELD_OPTION_CELL = 55;
    public static final Integer DESTINATION_FIELD_TYPE_CELL = 57;
    public static final Integer DESTINATION_SET_FIELD_OPTIONS_CELL = 59;

    //Escalations
    public static final String SOURCE_ESCALATION_TM = "SourceEscalationTm";
    /**
     * Escalations add only this pair of names. Their other columns use the shared criteria,
     * property map, permission, action, else, form list, key, new name, owner and primary form
     * entries.
     */
    public static final String DESTINATION_ESCALATION_TM = "DestinationEscalationTm";
    /**
     * In ESCALATIONS_HEADER, columns 3 to 12 hold five pairs: criteria flags, property map,
     * permission, action list and else list. That puts SOURCE ESCALATION TM at 13 and DESTINATION
     * ESCALATION TM at 14. The same numbers in ACTIVE_LINKS_HEADER are the assigned-group columns.
     */
    public static final Integer SOURCE_ESCALATION_TM_CELL = 13;
    public static final Integer DESTINATION_ESCALATION_TM_CELL = 14;

    //Filters
    public static final String SOURCE_ERROR_FILTER_OPTIONS = "SourceErrorFilterOptions";
    /**
     * Names only filters use. Enable, OpSet and the two error settings each get a
     * Source/Destination pair.
     */
    public static final String DESTINATION_ERROR_FILTER_OPTIONS = "DestinationErrorFilterOptions";
    public static final String SOURCE_ERROR_HANDLING_FILTER = "SourceErrorHandlingFilter";
    public static final String DESTINATION_ERROR_HANDLING_FILTER = "DestinationErrorHandlingFilter";
    public static final String SOURCE_FILTER_ENABLE = "SourceFilterEnable";
    public static final String DESTINATION_FILTER_ENABLE = "DestinationFilterEnable";
    public static final String SOURCE_OPSET = "SourceOpSet";
    public static final String DESTINATION_OPSET = "DestinationOpSet";

    /**
     * These index FILTERS_HEADER, which has 35 columns, 0 to 34. Error filter options are at 11
     * and 12, error handling filter at 15 and 16, filter enabled at 17 and 18, and opset at 27 and
     * 28. The gaps between them hold columns shared with active links, such as else list at 13 and
     * 14. Those land on different indexes than SOURCE_ELSE_LIST_CELL 17 gives for
     * ACTIVE_LINKS_HEADER.
     */
    public static final Integer SOURCE_ERROR_FILTER_OPTIONS_CELL = 11;
    public static final Integer DESTINATION_ERROR_FILTER_OPTIONS_CELL = 12;
    public static final Integer SOURCE_ERROR_HANDLING_FILTER_CELL = 15;
    public static final Integer DESTINATION_ERROR_HANDLING_FILTER_CELL = 16;
    public static final Integer SOURCE_FILTER_ENABLE_CELL = 17;
    public static final Integer DESTINATION_FILTER_ENABLE_CELL = 18;
    public static final Integer SOURCE_OPSET_CELL = 27;
    public static final Integer DESTINATION_OPSET_CELL = 28;

    //Active Links Guides
    public static final String SOURCE_CONTAINER_OWNER = "SourceContainerOwner";
    /**
     * Names for container-style objects. Their cells fit the guide and application headers, which
     * all share one column layout.
     */
    public static final String DESTINATION_CONTAINER_OWNER = "DestinationContainerOwner";
    public static final String SOURCE_DESCRIPTION = "SourceDescription";
    public static final String DESTINATION_DESCRIPTION = "DestinationDescription";
    public static final String SOURCE_LABEL = "SourceLabel";
    public static final String DESTINATION_LABEL = "DestinationLabel";
    public static final String SOURCE_REFERENCES = "SourceReferences";
    public static final String DESTINATION_REFERENCES = "DestinationReferences";

    /**
     * FILTER_GUIDES_HEADER, ACTIVE_LINK_GUIDES_HEADER and APPLICATIONS_HEADER list the same 27
     * columns in the same order, so these indexes fit all three. Admin group list is at 9 and 10,
     * container owner at 11 and 12, description at 13 and 14, key at 15 and 16, label at 17 and
     * 18, and references at 25 and 26, the last two columns.
     */
    public static final Integer SOURCE_CONTAINER_OWNER_CELL = 11;
    public static final Integer DESTINATION_CONTAINER_OWNER_CELL = 12;
    public static final Integer SOURCE_DESCRIPTION_CELL = 13;
    public static final Integer DESTINATION_DESCRIPTION_CELL = 14;
    public static final Integer SOURCE_LABEL_CELL = 17;
    public static final Integer DESTINATION_LABEL_CELL = 18;
    public static final Integer SOURCE_REFERENCES_CELL = 25;
    public static final Integer DESTINATION_REFERENCES_CELL = 26;

    //Views
    public static final String SOURCE_VIEW_DISPLAY_PROPERTY_MAP = "SourceViewDisplayPropertyMap";
    /**
     * View property names. SOURCE_VIEW_FORM_NAME holds "SourceFormName", which does not follow the
     * SourceView prefix the neighbouring names use.
     */
    public static final String DESTINATION_VIEW_DISPLAY_PROPERTY_MAP = "DestinationViewDisplayPropertyMap";
    public static final String SOURCE_VIEW_FORM_NAME = "SourceFormName";
    public static final String DESTINATION_VIEW_FORM_NAME = "DestinationFormName";
    public static final String SOURCE_VIEW_KEY = "SourceViewKey";
    public static final String DESTINATION_VIEW_KEY = "DestinationViewKey";
    public static final String SOURCE_VIEW_LOCALE = "SourceViewLocale";
    public static final String DESTINATION_VIEW_LOCALE = "DestinationViewLocale";
    /**
     * SOURCE_VIEW_NAME equals SOURCE_NAME, and SOURCE_VIEW_OWNER equals SOURCE_OWNER, and the
     * destination ones match the same way. Because equal String literals are interned, they
     * compare equal with both equals and ==, so code cannot tell a view name from an active-link
     * name by this value.
     */
    public static final String SOURCE_VIEW_NAME = "SourceName";
    public static final String DESTINATION_VIEW_NAME = "DestinationName";
    public static final String SOURCE_VIEW_NEW_NAME = "SourceViewNewName";
    public static final String DESTINATION_VIEW_NEW_NAME = "DestinationViewNewName";
    public static final String SOURCE_VIEW_OWNER = "SourceOwner";
    public static final String DESTINATION_VIEW_OWNER = "DestinationOwner";
    public static final String SOURCE_VUIID = "SourceVuiId";
    public static final String DESTINATION_VUIID = "DestinationVuiId";
    public static final String SOURCE_VUITYPE = "SourceVuiType";
    public static final String DESTINATION_VUITYPE = "DestinationVuiType";


    /**
     * These index VIEWS_HEADER, which like FIELDS_HEADER has a shared form-name column at index 3,
     * leaving 32 columns, 0 to 31. The shared properties take 4 to 13, so the view-only pairs
     * start at 14 with "SOURCE VIEW DISPLAY PROPERTIES" and end at 30 and 31 with the VUITYPE
     * pair.
     */
    public static final Integer SOURCE_VIEW_DISPLAY_PROPERTY_MAP_CELL = 14;
    public static final Integer DESTINATION_VIEW_DISPLAY_PROPERTY_MAP_CELL = 15;
    public static final Integer SOURCE_VIEW_FORM_NAME_CELL = 16;
    public static final Integer DESTINATION_VIEW_FORM_NAME_CELL = 17;
    public static final Integer SOURCE_VIEW_KEY_CELL = 18;
    public static final Integer DESTINATION_VIEW_KEY_CELL = 19;
    public static final Integer SOURCE_VIEW_LOCALE_CELL = 20;
    public static final Integer DESTINATION_VIEW_LOCALE_CELL = 21;
    public static final Integer SOURCE_VIEW_NAME_CELL = 22;
    public static final Integer DESTINATION_VIEW_NAME_CELL = 23;
    public static final Integer SOURCE_VIEW_NEW_NAME_CELL = 24;
    public static final Integer DESTINATION_VIEW_NEW_NAME_CELL = 25;
    public static final Integer SOURCE_VIEW_OWNER_CELL = 26;
    public static final Integer DESTINATION_VIEW_OWNER_CELL = 27;
    public static final Integer SOURCE_VUIID_CELL = 28;
    public static final Integer DESTINATION_VUIID_CELL = 29;
    public static final Integer SOURCE_VUITYPE_CELL = 30;
    public static final Integer DESTINATION_VUITYPE_CELL = 31;

    //overlay sheets base form column cells
    public static final String BASE_FORM_ASSIGNED_GROUP = "SourceAssignedGroup";
    /**
     * Each BASE_FORM_* value is the same string as the SOURCE_* constant with the same suffix, for
     * example "SourceAssignedGroup". Where these names act as keys, the base form of an overlay is
     * read through the source entries and not through separate ones.
     */
    public static final String BASE_FORM_CRITERIA_CHANGE_FLAGS = "SourceCriteriaFlags";
    public static final String BASE_FORM_OBJECT_PROPERTY_MAP = "SourceObjectPropertyMap";
    public static final String BASE_FORM_PERMISSION = "SourcePermission";
    public static final String BASE_FORM_PERMISSION_INFO = "SourcePermissionInfo";
    public static final String BASE_FORM_ADMIN_GROUP_LIST = "SourceAdminGrpList";
    public static final String BASE_FORM_ARCHIVE_INFO = "SourceArchiveInfo";
    public static final String BASE_FORM_DEFAULT_VUI = "SourceDefaultVUI";
    public static final String BASE_FORM_ASSOCIATIONS_TO_FOLLOW = "SourceAssociationsToFollow";
    public static final String BASE_FORM_AUDIT_INFO = "SourceAuditInfo";
    public static final String BASE_FORM_FORM_TYPE = "SourceFormType";
    public static final String BASE_FORM_INDEX_INFO = "SourceIndexInfo";
    public static final String BASE_FORM_KEY_NAME_NEW_NAME_OWNER = "SourceKeyNameNewNameOwner";

    /**
     * Comma-separated header row for the forms comparison with 29 columns. No label contains a
     * comma, so splitting on ',' gives exactly one entry per column, and the FORMS cell constants
     * index the result. Indexes 0 to 2 are the two object names and DIFFERENCE FOUND, and the rest
     * are source/destination pairs.
     */
    public static final String FORMS_HEADER = "SOURCE FORM NAME,DESTINATION FORM NAME,DIFFERENCE FOUND,SOURCE ASSIGNED GROUP,DESTINATION ASSIGNED GROUP," +
            "SOURCE CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION," +
            "DESTINATION PERMISSION,SOURCE PERMISSION INFO,DESTINATION PERMISSION INFO,SOURCE ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST,SOURCE ARCHIVE INFO," +
            "DESTINATION ARCHIVE INFO,SOURCE DEFAULT VUI CELL,DESTINATION DEFAULT VUI CELL,SOURCE ASSOCIATIONS TO FOLLOW,DESTINATION ASSOCIATIONS TO FOLLOW,SOURCE AUDIT INFO," +
            "DESTINATION AUDIT INFO,SOURCE FORM TYPE,DESTINATION FORM TYPE,SOURCE INDEX INFO,DESTINATION INDEX INFO,SOURCE KEY NAME NEW NAME OWNER,DESTINATION KEY NAME NEW NAME OWNER";

    /**
     * Overlay version of the forms header: after the first three columns, each property becomes a
     * source, overlay and destination triple, giving 3 + 13×3 = 42 columns. The two-column cell
     * indexes do not carry over. For example, index 4 here is OVERLAY ASSIGNED GROUP, not the
     * destination value that DESTINATION_ASSIGNED_GROUP_CELL 4 points to in FORMS_HEADER.
     */
    public static final String FORMS_OVERLAY_HEADER = "SOURCE FORM NAME,DESTINATION FORM NAME,DIFFERENCE FOUND,SOURCE ASSIGNED GROUP,OVERLAY ASSIGNED GROUP," +
            "DESTINATION ASSIGNED GROUP,SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP," +
            "OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION," +
            "SOURCE PERMISSION INFO,OVERLAY PERMISSION INFO,DESTINATION PERMISSION INFO,SOURCE ADMIN GROUP LIST,OVERLAY ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST,SOURCE ARCHIVE INFO," +
            "OVERLAY ARCHIVE INFO,DESTINATION ARCHIVE INFO,SOURCE DEFAULT VUI CELL,OVERLAY DEFAULT VUI CELL,DESTINATION DEFAULT VUI CELL,SOURCE ASSOCIATIONS TO FOLLOW," +
            "OVERLAY ASSOCIATIONS TO FOLLOW,DESTINATION ASSOCIATIONS TO FOLLOW,SOURCE AUDIT INFO,OVERLAY AUDIT INFO,DESTINATION AUDIT INFO," +
            "SOURCE FORM TYPE,OVERLAY FORM TYPE,DESTINATION FORM TYPE,SOURCE INDEX INFO,OVERLAY INDEX INFO,DESTINATION INDEX INFO,SOURCE KEY NAME NEW NAME OWNER,OVERLAY KEY NAME NEW NAME OWNER,DESTINATION KEY NAME NEW NAME OWNER";

    /**
     * Header for the active-link comparison: three leading columns plus 20 pairs, 43 columns in
     * all. The active-link *_CELL constants from 9 to 42 index this row. Its first pairs (criteria
     * flags, property map, permission) come before action list, unlike the forms layout, which
     * starts with assigned group.
     */
    public static final String ACTIVE_LINKS_HEADER = "SOURCE ACTIVE LINK NAME,DESTINATION ACTIVE LINK NAME,DIFFERENCE FOUND,SOURCE CRITERIA CHANGE FLAGS," +
            "DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,DESTINATION PERMISSION," +
            "SOURCE ACTION LIST,DESTINATION ACTION LIST,SOURCE ACTIVE LINK ENABLE,DESTINATION ACTIVE LINK ENABLE,SOURCE ASSIGNED GROUP,DESTINATION ASSIGNED GROUP," +
            "SOURCE CONTROL FIELD,DESTINATION CONTROL FIELD,SOURCE ELSE LIST,DESTINATION ELSE LIST,SOURCE ACTIVE LINK NAME,DESTINATION ACTIVE LINK NAME," +
            "SOURCE ACTIVE LINK OPTIONS,DESTINATION ACTIVE LINK OPTIONS,SOURCE EXECUTIVE MASK,DESTINATION EXECUTIVE MASK," +
            "SOURCE FOCUS FIELD,DESTINATION FOCUS FIELD,SOURCE FORM LIST,DESTINATION FORM LIST,SOURCE GROUP LIST,DESTINATION GROUP LIST," +
            "SOURCE KEY,DESTINATION KEY,SOURCE NAME,DESTINATION NAME,SOURCE NEW NAME,DESTINATION NEW NAME," +
            "SOURCE ORDER,DESTINATION ORDER,SOURCE OWNER,DESTINATION OWNER,SOURCE PRIMARY FORM,DESTINATION PRIMARY FORM";

    /**
     * Overlay form of the active-link header: the 20 pairs become triples in the same order, 3 +
     * 60 = 63 columns. Source, overlay and destination always appear in that order inside a
     * triple.
     */
    public static final String ACTIVE_LINKS_OVERLAY_HEADER = "SOURCE ACTIVE LINK NAME,DESTINATION ACTIVE LINK NAME,DIFFERENCE FOUND," +
            "SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP," +
            "SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION,SOURCE ACTION LIST,OVERLAY ACTION LIST,DESTINATION ACTION LIST," +
            "SOURCE ACTIVE LINK ENABLE,OVERLAY ACTIVE LINK ENABLE,DESTINATION ACTIVE LINK ENABLE,SOURCE ASSIGNED GROUP,OVERLAY ASSIGNED GROUP,DESTINATION ASSIGNED GROUP," +
            "SOURCE CONTROL FIELD,OVERLAY CONTROL FIELD,DESTINATION CONTROL FIELD,SOURCE ELSE LIST,OVERLAY ELSE LIST,DESTINATION ELSE LIST,SOURCE ACTIVE LINK NAME,OVERLAY ACTIVE LINK NAME,DESTINATION ACTIVE LINK NAME," +
            "SOURCE ACTIVE LINK OPTIONS,OVERLAY ACTIVE LINK OPTIONS,DESTINATION ACTIVE LINK OPTIONS,SOURCE EXECUTIVE MASK,OVERLAY EXECUTIVE MASK,DESTINATION EXECUTIVE MASK,SOURCE FOCUS FIELD," +
            "OVERLAY FOCUS FIELD,DESTINATION FOCUS FIELD,SOURCE FORM LIST,OVERLAY FORM LIST,DESTINATION FORM LIST," +
            "SOURCE GROUP LIST,OVERLAY GROUP LIST,DESTINATION GROUP LIST,SOURCE KEY,OVERLAY KEY,DESTINATION KEY,SOURCE NAME,OVERLAY NAME," +
            "DESTINATION NAME,SOURCE NEW NAME,OVERLAY NEW NAME,DESTINATION NEW NAME,SOURCE ORDER,OVERLAY ORDER,DESTINATION ORDER," +
            "SOURCE OWNER,OVERLAY OWNER,DESTINATION OWNER,SOURCE PRIMARY FORM,OVERLAY PRIMARY FORM,DESTINATION PRIMARY FORM";

    /**
     * Header for the field comparison, with 59 columns (0 to 58). Column 3 names the form both
     * fields belong to, which is why field and shared cell indexes here are one higher than in
     * FORMS_HEADER.
     */
    public static final String FIELDS_HEADER = "SOURCE FIELD NAME,DESTINATION FIELD NAME,DIFFERENCE FOUND,SOURCE & DESTINATION FIELD FORM NAME,SOURCE ASSIGNED GROUP," +
            "DESTINATION ASSIGNED GROUP,SOURCE CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION," +
            "DESTINATION PERMISSION,SOURCE PERMISSION INFO,DESTINATION PERMISSION INFO,SOURCE FIELD KEY,DESTINATION FIELD KEY,SOURCE FIELD MAPPING,DESTINATION FIELD MAPPING,SOURCE FIELD LIMIT," +
            "DESTINATION FIELD LIMIT,SOURCE DISPLAY INSTANCE MAP,DESTINATION DISPLAY INSTANCE MAP,SOURCE DEFAULT VALUE,DESTINATION DEFAULT VALUE,SOURCE RESERVED ID OK,DESTINATION RESERVED ID OK," +
            "SOURCE IS CORE FIELD,DESTINATION IS CORE FIELD,SOURCE IS GROUP FIELD,DESTINATION IS GROUP FIELD,SOURCE IS GROUP LIST,DESTINATION IS GROUP LIST,SOURCE IS MULTI ASSIGN FIELD," +
            "DESTINATION IS MULTI ASSIGN FIELD,SOURCE IS ROLE STATE MAPPING FIELD,DESTINATION IS ROLE STATE MAPPING FIELD,SOURCE IS ROW LEVEL ACCESS FIELD," +
            "DESTINATION IS ROW LEVEL ACCESS FIELD,SOURCE FIELD NAME,DESTINATION FIELD NAME,SOURCE FORM,DESTINATION FORM,SOURCE FIELD NEW NAME,DESTINATION FIELD NEW NAME," +
            "SOURCE FIELD OWNER,DESTINATION FIELD OWNER,SOURCE AUDIT OPTION,DESTINATION AUDIT OPTION,SOURCE CREATE MODE,DESTINATION CREATE MODE,SOURCE DATA TYPE,DESTINATION DATA TYPE," +
            "SOURCE FIELD ID,DESTINATION FIELD ID,SOURCE FIELD OPTION,DESTINATION FIELD OPTION,SOURCE FIELD TYPE,DESTINATION FIELD TYPE,SET FIELD OPTIONS";

    /**
     * Overlay field header: four leading columns, then 28 triples ending with the
     * set-field-options triple, 4 + 84 = 88 columns. The triple ordering shifts every index, so
     * the field cell constants do not index this row directly.
     */
    public static final String FIELDS_OVERLAY_HEADER = "SOURCE FIELD NAME,DESTINATION FIELD NAME,DIFFERENCE FOUND," +
            "SOURCE & DESTINATION FIELD FORM NAME,SOURCE ASSIGNED GROUP,OVERLAY ASSIGNED GROUP,DESTINATION ASSIGNED GROUP," +
            "SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS," +
            "SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP," +
            "SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION,SOURCE PERMISSION INFO,OVERLAY PERMISSION INFO,DESTINATION PERMISSION INFO," +
            "SOURCE FIELD KEY,OVERLAY FIELD KEY,DESTINATION FIELD KEY,SOURCE FIELD MAPPING,OVERLAY FIELD MAPPING,DESTINATION FIELD MAPPING," +
            "SOURCE FIELD LIMIT,OVERLAY FIELD LIMIT,DESTINATION FIELD LIMIT,SOURCE DISPLAY INSTANCE MAP,OVERLAY DISPLAY INSTANCE MAP,DESTINATION DISPLAY INSTANCE MAP," +
            "SOURCE DEFAULT VALUE,OVERLAY DEFAULT VALUE,DESTINATION DEFAULT VALUE,SOURCE RESERVED ID OK," +
            "OVERLAY RESERVED ID OK,DESTINATION RESERVED ID OK,SOURCE IS CORE FIELD,OVERLAY IS CORE FIELD,DESTINATION IS CORE FIELD," +
            "SOURCE IS GROUP FIELD,OVERLAY IS GROUP FIELD,DESTINATION IS GROUP FIELD,SOURCE IS GROUP LIST,OVERLAY IS GROUP LIST,DESTINATION IS GROUP LIST," +
            "SOURCE IS MULTI ASSIGN FIELD,OVERLAY IS MULTI ASSIGN FIELD,DESTINATION IS MULTI ASSIGN FIELD," +
            "SOURCE IS ROLE STATE MAPPING FIELD,OVERLAY IS ROLE STATE MAPPING FIELD,DESTINATION IS ROLE STATE MAPPING FIELD," +
            "SOURCE IS ROW LEVEL ACCESS FIELD,OVERLAY IS ROW LEVEL ACCESS FIELD,DESTINATION IS ROW LEVEL ACCESS FIELD," +
            "SOURCE FIELD NAME,OVERLAY FIELD NAME,DESTINATION FIELD NAME,SOURCE FORM,OVERLAY FORM,DESTINATION FORM," +
            "SOURCE FIELD NEW NAME,OVERLAY FIELD NEW NAME,DESTINATION FIELD NEW NAME,SOURCE FIELD OWNER,OVERLAY FIELD OWNER,DESTINATION FIELD OWNER,"
            + "SOURCE AUDIT OPTION,OVERLAY AUDIT OPTION,DESTINATION AUDIT OPTION,SOURCE CREATE MODE,OVERLAY CREATE MODE,DESTINATION CREATE MODE,"
            + "SOURCE DATA TYPE,OVERLAY DATA TYPE,DESTINATION DATA TYPE,SOURCE FIELD ID,OVERLAY FIELD ID,DESTINATION FIELD ID," +
            "SOURCE FIELD OPTION,OVERLAY FIELD OPTION,DESTINATION FIELD OPTION," +
            "SOURCE FIELD TYPE,OVERLAY FIELD TYPE,DESTINATION FIELD TYPE,SOURCE SET FIELD OPTIONS,OVERLAY SET FIELD OPTIONS,DESTINATION SET FIELD OPTIONS";

    /**
     * Escalation header with 25 columns: three leading columns and 11 pairs, ending with primary
     * form at 23 and 24. SOURCE_ESCALATION_TM_CELL 13 and DESTINATION_ESCALATION_TM_CELL 14 index
     * this row.
     */
    public static final String ESCALATIONS_HEADER = "SOURCE ESCALATION NAME,DESTINATION ESCALATION NAME,DIFFERENCE FOUND,SOURCE CRITERIA CHANGE FLAGS," +
            "DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,DESTINATION PERMISSION," +
            "SOURCE ACTION LIST,DESTINATION ACTION LIST,SOURCE ELSE LIST,DESTINATION ELSE LIST,SOURCE ESCALATION TM,DESTINATION ESCALATION TM,SOURCE FORM LIST,DESTINATION FORM LIST,SOURCE KEY,DESTINATION KEY," +
            "SOURCE NEW NAME,DESTINATION NEW NAME,SOURCE OWNER,DESTINATION OWNER,SOURCE PRIMARY FORM,DESTINATION PRIMARY FORM";

    /**
     * Overlay escalation header: the 11 pairs become triples, 3 + 33 = 36 columns, in the same
     * property order as ESCALATIONS_HEADER.
     */
    public static final String ESCALATIONS_OVERLAY_HEADER = "SOURCE ESCALATION NAME,DESTINATION ESCALATION NAME,DIFFERENCE FOUND,SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS," +
            "DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION," +
            "SOURCE ACTION LIST,OVERLAY ACTION LIST,DESTINATION ACTION LIST,SOURCE ELSE LIST,OVERLAY ELSE LIST,DESTINATION ELSE LIST,SOURCE ESCALATION TM,OVERLAY ESCALATION TM,DESTINATION ESCALATION TM," +
            "SOURCE FORM LIST,OVERLAY FORM LIST,DESTINATION FORM LIST,SOURCE KEY,OVERLAY KEY,DESTINATION KEY,SOURCE NEW NAME,OVERLAY NEW NAME," +
            "DESTINATION NEW NAME,SOURCE OWNER,OVERLAY OWNER,DESTINATION OWNER,SOURCE PRIMARY FORM,OVERLAY PRIMARY FORM,DESTINATION PRIMARY FORM";

    /**
     * Filter header with 35 columns: three leading columns and 16 pairs. The filter-only cell
     * constants (11, 15, 17, 27) and their destination twins index this row. The header spells the
     * enable columns "FILTER ENABLED" while the matching name constants use "FilterEnable".
     */
    public static final String FILTERS_HEADER = "SOURCE FILTER NAME,DESTINATION FILTER NAME,DIFFERENCE FOUND,SOURCE CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS," +
            "SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,DESTINATION PERMISSION,SOURCE ACTION LIST,DESTINATION ACTION LIST," +
            "SOURCE ERROR FILTER OPTIONS,DESTINATION ERROR FILTER OPTIONS,SOURCE ELSE LIST,DESTINATION ELSE LIST,SOURCE ERROR HANDLING FILTER,DESTINATION ERROR HANDLING FILTER," +
            "SOURCE FILTER ENABLED,DESTINATION FILTER ENABLED,SOURCE FORM LIST,DESTINATION FORM LIST,SOURCE KEY,DESTINATION KEY,SOURCE NAME,DESTINATION NAME," +
            "SOURCE NEW NAME,DESTINATION NEW NAME,SOURCE OPSET,DESTINATION OPSET,SOURCE ORDER,DESTINATION ORDER,SOURCE OWNER,DESTINATION OWNER,SOURCE PRIMARY FORM,DESTINATION PRIMARY FORM";

    /**
     * Overlay filter header: the 16 pairs become triples in the same order, 3 + 48 = 51 columns.
     */
    public static final String FILTERS_OVERLAY_HEADER = "SOURCE FILTER NAME,DESTINATION FILTER NAME,DIFFERENCE FOUND,SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS," +
            "DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION," +
            "SOURCE ACTION LIST,OVERLAY ACTION LIST,DESTINATION ACTION LIST,SOURCE ERROR FILTER OPTIONS,OVERLAY ERROR FILTER OPTIONS,DESTINATION ERROR FILTER OPTIONS,SOURCE ELSE LIST,OVERLAY ELSE LIST,DESTINATION ELSE LIST," +
            "SOURCE ERROR HANDLING FILTER,OVERLAY ERROR HANDLING FILTER,DESTINATION ERROR HANDLING FILTER,SOURCE FILTER ENABLED,OVERLAY FILTER ENABLED,DESTINATION FILTER ENABLED," +
            "SOURCE FORM LIST,OVERLAY FORM LIST,DESTINATION FORM LIST,SOURCE KEY,OVERLAY KEY,DESTINATION KEY,SOURCE NAME,OVERLAY NAME,DESTINATION NAME,SOURCE NEW NAME,OVERLAY NEW NAME,DESTINATION NEW NAME,"
            + "SOURCE OPSET,OVERLAY OPSET,DESTINATION OPSET,SOURCE ORDER,OVERLAY ORDER,DESTINATION ORDER,"
            + "SOURCE OWNER,OVERLAY OWNER,DESTINATION OWNER,SOURCE PRIMARY FORM,OVERLAY PRIMARY FORM,DESTINATION PRIMARY FORM";

    /**
     * Filter guide header with 27 columns, laid out exactly like ACTIVE_LINK_GUIDES_HEADER and
     * APPLICATIONS_HEADER after the first two labels. That shared layout lets the container cell
     * constants serve all three.
     */
    public static final String FILTER_GUIDES_HEADER = "SOURCE FILTER GUIDE NAME,DESTINATION FILTER GUIDE NAME,DIFFERENCE FOUND," +
            "SOURCE CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION," +
            "DESTINATION PERMISSION,SOURCE ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST,SOURCE CONTAINER OWNER,DESTINATION CONTAINER OWNER,SOURCE DESCRIPTION,DESTINATION DESCRIPTION," +
            "SOURCE KEY,DESTINATION KEY,SOURCE LABEL,DESTINATION LABEL,SOURCE NAME,DESTINATION NAME,SOURCE NEW NAME,DESTINATION NEW NAME,SOURCE OWNER,DESTINATION OWNER,SOURCE REFERENCES,DESTINATION REFERENCES";

    /**
     * Overlay filter guide header: 12 triples after the three leading columns, 39 columns in all.
     */
    public static final String FILTER_OVERLAY_GUIDES_HEADER = "SOURCE FILTER GUIDE NAME,DESTINATION FILTER GUIDE NAME,DIFFERENCE FOUND," +
            "SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP," +
            "SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION,SOURCE ADMIN GROUP LIST,OVERLAY ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST,SOURCE CONTAINER OWNER,OVERLAY CONTAINER OWNER," +
            "DESTINATION CONTAINER OWNER,SOURCE DESCRIPTION,OVERLAY DESCRIPTION,DESTINATION DESCRIPTION,SOURCE KEY,OVERLAY KEY,DESTINATION KEY,SOURCE LABEL,OVERLAY LABEL,DESTINATION LABEL," +
            "SOURCE NAME,OVERLAY NAME,DESTINATION NAME,SOURCE NEW NAME,OVERLAY NEW NAME,DESTINATION NEW NAME,SOURCE OWNER,OVERLAY OWNER,DESTINATION OWNER,SOURCE REFERENCES," +
            "OVERLAY REFERENCES,DESTINATION REFERENCES";

    /**
     * Active link guide header: the same 27-column layout as FILTER_GUIDES_HEADER, with only the
     * first two labels changed.
     */
    public static final String ACTIVE_LINK_GUIDES_HEADER = "SOURCE ACTIVE LINK GUIDE NAME,DESTINATION ACTIVE LINK GUIDE NAME,DIFFERENCE FOUND," +
            "SOURCE CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION," +
            "DESTINATION PERMISSION,SOURCE ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST,SOURCE CONTAINER OWNER,DESTINATION CONTAINER OWNER,SOURCE DESCRIPTION,DESTINATION DESCRIPTION," +
            "SOURCE KEY,DESTINATION KEY,SOURCE LABEL,DESTINATION LABEL,SOURCE NAME,DESTINATION NAME,SOURCE NEW NAME,DESTINATION NEW NAME,SOURCE OWNER,DESTINATION OWNER,SOURCE REFERENCES,DESTINATION REFERENCES";

    /**
     * Overlay active link guide header: same 39-column triple layout as
     * FILTER_OVERLAY_GUIDES_HEADER.
     */
    public static final String ACTIVE_LINK_OVERLAY_GUIDES_HEADER = "SOURCE ACTIVE LINK GUIDE NAME,DESTINATION ACTIVE LINK GUIDE NAME,DIFFERENCE FOUND," +
            "SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP," +
            "SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION,SOURCE ADMIN GROUP LIST,OVERLAY ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST," +
            "SOURCE CONTAINER OWNER,OVERLAY CONTAINER OWNER,DESTINATION CONTAINER OWNER,SOURCE DESCRIPTION,OVERLAY DESCRIPTION,DESTINATION DESCRIPTION,SOURCE KEY,OVERLAY KEY,DESTINATION KEY,SOURCE LABEL,OVERLAY LABEL,DESTINATION LABEL," +
            "SOURCE NAME,OVERLAY NAME,DESTINATION NAME,SOURCE NEW NAME,OVERLAY NEW NAME,DESTINATION NEW NAME," +
            "SOURCE OWNER,OVERLAY OWNER,DESTINATION OWNER,SOURCE REFERENCES,OVERLAY REFERENCES,DESTINATION REFERENCES";

    /**
     * Application header in the shared 27-column container layout. Column 1's label reads
     * "DESTINATION APPLICATION NAME NAME", so code that matches columns by label must use that
     * exact text.
     */
    public static final String APPLICATIONS_HEADER = "SOURCE APPLICATION NAME,DESTINATION APPLICATION NAME NAME,DIFFERENCE FOUND," +
            "SOURCE CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP," +
            "SOURCE PERMISSION,DESTINATION PERMISSION,SOURCE ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST," +
            "SOURCE CONTAINER OWNER,DESTINATION CONTAINER OWNER,SOURCE DESCRIPTION,DESTINATION DESCRIPTION,SOURCE KEY," +
            "DESTINATION KEY,SOURCE LABEL,DESTINATION LABEL,SOURCE NAME,DESTINATION NAME,SOURCE NEW NAME,DESTINATION NEW NAME,SOURCE OWNER,DESTINATION OWNER,SOURCE REFERENCES,DESTINATION REFERENCES";

    /**
     * Overlay application header, with the same 39 columns and order as the other container
     * overlay headers.
     */
    public static final String APPLICATIONS_OVERLAY_HEADER = "SOURCE APPLICATION NAME,DESTINATION APPLICATION NAME NAME,DIFFERENCE FOUND," +
            "SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS,DESTINATION CRITERIA CHANGE FLAGS," +
            "SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION," +
            "SOURCE ADMIN GROUP LIST,OVERLAY ADMIN GROUP LIST,DESTINATION ADMIN GROUP LIST,SOURCE CONTAINER OWNER,OVERLAY CONTAINER OWNER,DESTINATION CONTAINER OWNER," +
            "SOURCE DESCRIPTION,OVERLAY DESCRIPTION,DESTINATION DESCRIPTION,SOURCE KEY,OVERLAY KEY,DESTINATION KEY,SOURCE LABEL,OVERLAY LABEL,DESTINATION LABEL," +
            "SOURCE NAME,OVERLAY NAME,DESTINATION NAME,SOURCE NEW NAME,OVERLAY NEW NAME,DESTINATION NEW NAME,SOURCE OWNER,OVERLAY OWNER,DESTINATION OWNER,SOURCE REFERENCES,OVERLAY REFERENCES,DESTINATION REFERENCES";

    /**
     * View header with 32 columns. Column 1's label is spelled "DESTINATION VIE NAME", and column
     * 3 holds the form name both views share. The view cell constants 14 to 31 index this row.
     */
    public static final String VIEWS_HEADER = "SOURCE VIEW NAME,DESTINATION VIE NAME,DIFFERENCE FOUND,SOURCE & DESTINATION VIEW FORM NAME,SOURCE ASSIGNED GROUP,DESTINATION ASSIGNED GROUP,SOURCE CRITERIA CHANGE FLAGS," +
            "DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,DESTINATION PERMISSION,SOURCE PERMISSION INFO,DESTINATION PERMISSION INFO,SOURCE VIEW DISPLAY PROPERTIES," +
            "DESTINATION VIEW DISPLAY PROPERTIES,SOURCE VIEW FORM NAME,DESTINATION VIEW FORM NAME,SOURCE VIEW KEY,DESTINATION VIEW KEY,SOURCE VIEW LOCALE,DESTINATION VIEW LOCALE,SOURCE VIEW NAME,DESTINATION VIEW NAME,SOURCE VIEW NEW NAME," +
            "DESTINATION VIEW NEW NAME,SOURCE VIEW OWNER,DESTINATION VIEW OWNER,SOURCE VUIID,DESTINATION VUIID,SOURCE VUITYPE,DESTINATION VUITYPE";

    /**
     * Overlay view header: four leading columns and 14 triples, 4 + 42 = 46 columns, with the same
     * labels as VIEWS_HEADER, including column 1's spelling.
     */
    public static final String VIEWS_OVERLAY_HEADER = "SOURCE VIEW NAME,DESTINATION VIE NAME,DIFFERENCE FOUND,SOURCE & DESTINATION VIEW FORM NAME,SOURCE ASSIGNED GROUP,OVERLAY ASSIGNED GROUP,DESTINATION ASSIGNED GROUP,SOURCE CRITERIA CHANGE FLAGS,OVERLAY CRITERIA CHANGE FLAGS," +
            "DESTINATION CRITERIA CHANGE FLAGS,SOURCE OBJECT PROPERTY MAP,OVERLAY OBJECT PROPERTY MAP,DESTINATION OBJECT PROPERTY MAP,SOURCE PERMISSION,OVERLAY PERMISSION,DESTINATION PERMISSION,SOURCE PERMISSION INFO,OVERLAY PERMISSION INFO,DESTINATION PERMISSION INFO,SOURCE VIEW DISPLAY PROPERTIES,OVERLAY VIEW DISPLAY PROPERTIES,DESTINATION VIEW DISPLAY PROPERTIES," +
            "SOURCE VIEW FORM NAME,OVERLAY VIEW FORM NAME,DESTINATION VIEW FORM NAME,SOURCE VIEW KEY,OVERLAY VIEW KEY,DESTINATION VIEW KEY,SOURCE VIEW LOCALE,OVERLAY VIEW LOCALE,DESTINATION VIEW LOCALE,SOURCE VIEW NAME,OVERLAY VIEW NAME,DESTINATION VIEW NAME,SOURCE VIEW NEW NAME,OVERLAY VIEW NEW NAME," +
            "DESTINATION VIEW NEW NAME,SOURCE VIEW OWNER,OVERLAY VIEW OWNER,DESTINATION VIEW OWNER,SOURCE VUIID,OVERLAY VUIID,DESTINATION VUIID,SOURCE VUITYPE,OVERLAY VUITYPE,DESTINATION VUITYPE";
}
