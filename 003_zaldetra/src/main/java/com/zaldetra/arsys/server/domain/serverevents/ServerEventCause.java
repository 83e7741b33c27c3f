package com.zaldetra.arsys.server.domain.serverevents;

/**
 * causeId values are not unique across the enum. USER_ADDED and GROUP_ADDED are both 0, and 1
 * occurs in several groups, so an id only identifies a cause together with its event type. Don't
 * build a reverse lookup keyed on causeId alone.
 */
public enum ServerEventCause {
    // UserServerEvents
    USER_ADDED("USER_ADDED", 0),
    USER_MODIFIED("USER_MODIFIED", 1),
    USER_DELETED("USER_DELETED", 2),
    GROUP_ADDED("GROUP_ADDED", 0),
    GROUP_MODIFIED("GROUP_MODIFIED", 1),
    GROUP_DELETED("GROUP_DELETED", 2),
    COMPGROUP_ADDED("COMPGROUP_ADDED", 3),
    COMPGROUP_MODIFIED("COMPGROUP_MODIFIED", 4),
    COMPGROUP_DELETED("COMPGROUP_DELETED", 5),
    APPLICATION_ADDED("APPLICATION_ADDED", 6),
    APPLICATION_MODIFIED("APPLICATION_MODIFIED", 7),
    APPLICATION_DELETED("APPLICATION_DELETED", 8),
    ROLE_ADDED("ROLE_ADDED", 9),
    ROLE_MODIFIED("ROLE_MODIFIED", 10),
    ROLE_DELETED("ROLE_DELETED", 11),

    // ArchiveForm cause
    ARCHIVE_FORM("ARCHIVE_FORM", 1),
    ARCHIVE_DELETE("ARCHIVE_DELETE", 2),
    ARCHIVE_FORM_DELETE("ARCHIVE_FORM_DELETE", 3),
    ARCHIVE_XML("ARCHIVE_XML", 4),
    ARCHIVE_ARX("ARCHIVE_ARX", 5),

    // ServerGroup ServerEvents
    SERVGROUP_FAILOVER("SERVGROUP_FAILOVER", 1),
    SERVGROUP_RELINQUISH("SERVGROUP_RELINQUISH", 2),
    SERVGROUP_TAKEOVER("SERVGROUP_TAKEOVER", 3),

    // ImportEvents
    IMPORT_SET_OBJECT("IMPORT_SET_OBJECT", 0),
    IMPORT_CREATE_OBJECT("IMPORT_CREATE_OBJECT", 1), // Create Object in import

    // Dynamic Permission Events
    DYN_PERMISSION_START("DYN_PERMISSION_START", 1), // Dynamic Permission Start Event
    DYN_PERMISSION_END("DYN_PERMISSION_END", 2),     // Dynamic Permission End Event

    // Schema Admin  Events
    // Set Schema
    SET_SCHEMA("SET_SCHEMA", 8),
    CREATE_SCHEMA("CREATE_SCHEMA", 9),
    DELETE_SCHEMA("DELETE_SCHEMA", 10),

    // Field Admin ServerEvents
    // Set Field
    SET_FIELD("SET_FIELD", 13),
    CREATE_FIELD("CREATE_FIELD", 14),
    DELETE_FIELD("DELETE_FIELD", 43),
    // Set Multiple Fields
    SET_MULTIPLE_FIELDS("SET_MULTIPLE_FIELDS", 152),
    CREATE_MULTIPLE_FIELDS("CREATE_MULTIPLE_FIELDS", 151),
    DELETE_MULTIPLE_FIELDS("DELETE_MULTIPLE_FIELDS", 56),

    // Char Menu ServerEvents
    // Set Character Menu
    SET_CHAR_MENU("SET_CHAR_MENU", 17),
    CREATE_CHAR_MENU("CREATE_CHAR_MENU", 18),
    DELETE_CHAR_MENU("DELETE_CHAR_MENU", 19),

    // Image ServerEvents
    // Set Image
    SET_IMAGE("SET_IMAGE", 156),
    CREATE_IMAGE("CREATE_IMAGE", 157),
    DELETE_IMAGE("DELETE_IMAGE", 158),

    // ActiveLink ServerEvents
    // Set Active Link
    SET_ACTIVE_LINK("SET_ACTIVE_LINK", 39),
    CREATE_ACTIVE_LINK("CREATE_ACTIVE_LINK", 40),
    DELETE_ACTIVE_LINK("DELETE_ACTIVE_LINK", 41),

    // Filter ServerEvents
    // Set Filter
    SET_FILTER("SET_FILTER", 22),
    CREATE_FILTER("CREATE_FILTER", 23),
    DELETE_FILTER("DELETE_FILTER", 24),

    // Escalation ServerEvents
    // Set Escalation
    SET_ESCALATION("SET_ACTIVE_LINK", 49),
    CREATE_ESCALATION("CREATE_ESCALATION", 50),
    DELETE_ESCALATION("DELETE_ESCALATION", 51),


    // Import Cause
    IMPORT("IMPORT", 35),

    // VUI Events
    // Set vui
    SET_VUI("SET_VUI", 63),
    CREATE_VUI("CREATE_VUI", 64),
    DELETE_VUI("DELETE_VUI", 65),
    // Container ServerEvents
    // Set Container
    SET_CONTAINER("SET_CONTAINER", 75),
    CREATE_CONTAINER("CREATE_CONTAINER", 76),
    DELETE_CONTAINER("DELETE_CONTAINER", 77),

    REGISTER_FOR_NOTIFICATIONS("REGISTER_FOR_NOTIFICATIONS", 102),
    UNREGISTER_FOR_NOTIFICATIONS("UNREGISTER_FOR_NOTIFICATIONS", 103),

    // Association Admin ServerEvents
    // Set Association
    SET_ASSOCIATION("SET_ASSOCIATION", 200),
    /**
     * CREATE is 199 and SET is 200, one less than and equal to the SET value respectively, so
     * don't derive one id from another by offset.
     */
    CREATE_ASSOCIATION("CREATE_ASSOCIATION", 199),
    DELETE_ASSOCIATION("DELETE_ASSOCIATION", 202),
    // Change ID causeID
    CHG_ID("CHANGE_ID", 207),


    // Localizable String Admin Events
    // Set Localizable Object Event
    SET_LOCALIZABLE_STRING("SET_LOCALIZABLE_STRING", 1001),

    // Create Localizable Object Event
    CREATE_LOCALIZABLE_STRING("CREATE_LOCALIZABLE_STRING", 1002),

    // Delete Localizable Object Event
    DELETE_LOCALIZABLE_STRING("DELETE_LOCALIZABLE_STRING", 1003)
;


    private String cause;
    private int causeId;

    ServerEventCause(String cause, int causeId) {
        this.cause = cause;
        this.causeId = causeId;
    }

    /**
     * The returned id is ambiguous without the event type, as explained above.
     */
    public int getCauseId() {
        return this.causeId;
    }
}
