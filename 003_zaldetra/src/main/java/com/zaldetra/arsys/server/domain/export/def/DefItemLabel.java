/*
 * Defines the fixed label texts of a definition export format and maps label text back to its
 * constant when parsing. Each constant stores its label exactly as written, with leading
 * indentation, column padding and the trailing colon and space, and toString returns that text
 * unchanged. A static table is built once at class initialization and indexes every constant by
 * its trimmed label; getDefItem reads from it. As a result, writing uses the padded form while
 * lookup needs the trimmed form. Every constant reports the ITEM tag type through the ParseEvent
 * interface.
 */
package com.zaldetra.arsys.server.domain.export.def;

import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DefItemLabel implements ParseEvent {

    /**
     * Trims to a bare hash, so a lookup finds this constant only for that single character, not
     * for a whole comment line such as the text of ACTION_VALUES.
     */
    FILE_COMMENT("#"),
    /**
     * The Java literal is one backslash, and that is also its lookup key, since trimming leaves it
     * unchanged.
     */
    FILE_SEPARATOR( "\\"),
    ENCRYPT_CHAR_SET("  encrypt-char-set:  "),
    FILE_CHAR_SET( "char-set: "),
    FILE_EXPORT_TIMESTAMP("export-timestamp: "),
    /**
     * Trimming strips only the outer spaces, so the lookup key is access-opt followed by two
     * spaces and the colon; a parser must pass that inner padding unchanged for getDefItem to
     * match.
     */
    ACCESS_OPTION("      access-opt  : "),
    FIELD_CHAR_OPTION("      option      : "),
    FIELDOPTION("   fieldOption    : "),
    ACTLINK_FIELD("   actlink-field  : "),
    ACTLINK_FOCUS("   actlink-focus  : "),
    ACTLINK_CONTROL("   actlink-control: "),
    ACTLINK_MASK("   actlink-mask   : "),
    ACTLINK_QRY("   actlink-query  : "),
    ACTLINK_ORD("   actlink-order  : "),
    ADD_INDEX("   add-index      : "),

    /*
     * Container's owners and subadmins
     */
    ADD_CTNR_OWNER("   add-owning-obj : "),
    /**
     * Unlike most labels, the colon follows the name directly and three spaces trail it; those
     * trailing spaces are written on export but are absent from the lookup key.
     */
    ADD_CTNR_SUBADM("   add-ctnr-admn:   "),

    ADD_PERMISSION("   add-permission : "),

    /* Associated schema */
    ADD_SCHEMA_NAME("   add-schema-name: "),

    /* Associated schema administrator */
    ADD_SCHEMA_SUBADM("   add-schema-admn: "),

    SVC_SERVER("   service-server : "),

    SVC_SCHEMA("   service-schema : "),

    SVC_RQST_MAP("   svc-rqstId-map : "),
    SVC_IN_FLD_MAP("   svc-InFld-map  : "),
    SVC_OUT_FLD_MAP("   svc-OutFld-map : "),
    SVC_SMPL_SERVER(" svc-sampleServer : "),
    SVC_SMPL_SCHEMA(" svc-sampleSchema : "),
    ALLOW_CODES("   allow-codes    : "),
    ADMIN_SUB_PERM("   admin-sub-perm : "),
    AD_COMMAND("   command        : "),
    /**
     * Ends at the colon with no trailing space, so any text appended after toString starts
     * directly after the colon.
     */
    CALLGUIDE(" call guide :"),
    CHANGE_DIARY("   change-diary   : "),
    CHAR_MENU("   char-menu      : "),
    ENCR_CHAR_MENU(" encrypt-char-menu: "), /* encrypted value of char-menu  */
    /**
     * Uses the same word as CHAR_MENU but with deeper indentation and shorter padding, which gives
     * a different trimmed key, so both fit in the lookup table; DISPLAY_2, ID_2 and TIMESTAMP_2
     * follow the same pattern.
     */
    CHAR_MENU_2("      char-menu   : "),
    CLOSE_WND("      close-wnd   : "),
    CLOSE_WND_ALL("      close-all   : "),
    COMMAND("      command     : "),
    ENCR_COMMAND("    encrypt-cmd   : "), /* encrypted value of command */
    COMMIT_CHANGES("    commit_changes: "),
    CONTENT("      content     : "),
    CONTAINER_SUBADM("   container-admin: "),
    CORE_VERS("   core-version   : "),
    /*
     * Associated schema upgrade version
     */
    UPGRD_VERS("   upgrade-version: "),
    CREATE_MODE("   create-mode    : "),
    DATA("   data           : "),
    DATA_MAPPING("   data-mapping   : "),
    DATA_TYPE("   datatype       : "),
    DDE_ACTION("      dde-action  : "),
    DDE_COMMAND("      dde-command : "),
    DDE_FILE("      dde-file    : "),
    DDE_ITEM("      dde-item    : "),
    DDE_SERVICE("      dde-service : "),
    DDE_TOPIC("      dde-topic   : "),
    AUTO_SERVER("      auto-server : "),
    AUTO_CLSID("      auto-clsId  : "),
    AUTO_ACTION("      auto-action : "),
    AUTO_VISIBLE("      auto-visible: "),
    AUTO_COM("      auto-COM    : "),
    DIRECT_SQL("      direct-sql  : "),
    ENCR_AL_SQL("      encrypt-sql : "), /* SQL statement encrypted value */
    // Defaults
    DEFAULT("   default        : "),
    DEFAULT_VUI("   default-vui    : "),
    DESCRIPTION("   description    : "),
    DISPLAY("   display        : "),
    DISPLAY_2("      display     : "),
    DISPLAY_PROPLIST("   display-prop   : "),
    DISPLAY_INSTANCE(" display-instance : "),
    DUP_ACTION("   dup-action     : "),
    PATTERN_MATCH("   pat-match      : "),
    REQUIRED_FIELDS("   req-fields     : "),
    ENABLE("   enable         : "),
    // Enum Fields
    ENUM_VALUE("   enum-value     : "),
    ENUM_VALUE_NUM("   enum-value-num : "),
    ENUM_QRY_SCHEMA("   enum-qry-schema: "),
    ENUM_QRY_SERVER("   enum-qry-server: "),
    ENUM_QRY_QUERY("   enum-qry-query : "),
    ENUM_QRY_NAME("   enum-qry-name  : "),
    ENUM_QRY_NUM("   enum-qry-num   : "),
    // Table Fields
    TBLFLD_SCHEMA("tablefield-schema : "),
    TBLFLD_SERVER("tablefield-server : "),
    TBLFLD_QUERY("tablefield-query  : "),
    TBLFLD_NUMCOLS("tablefield-numcols: "),
    TBLFLD_MAXRET("tablefield-maxret : "),
    // Column Fields
    COLFLD_PARENT("colfield-parent   : "),
    COLFLD_DATAFIELD("colfield-datafield: "),
    COLFLD_DATATYPE("colfield-datatype : "),
    COLFLD_DATASOURCE("colfield-datasrc  : "),
    COLFLD_COLLENGTH("colfield-collength: "),
    ESCALATION_HOUR("   escl-hourmask  : "),
    ESCALATION_INT("   escl-interval  : "),
    ESCALATION_MIN("   escl-minute    : "),
    ESCALATION_MON("   escl-monthday  : "),
    ESCALATION_QRY("   escl-query     : "),
    ESCALATION_TMTYPE("   escl-tmType    : "),
    ESCALATION_WEEK("   escl-weekday   : "),
    EXPORT_VERS("   export-version : "),
    EXT_NAME("   ext-name       : "),
    EXT_FIELD("   ext-field      : "),
    EXT_TABLE("   ext-table      : "),
    FIELD_TYPE("   fieldtype      : "),
    FIELD_REF("      field-ref   : "),
    FILE_TYPE("      file-type   : "),
    FILTER_OP("   filter-op      : "),
    FILTER_ORD("   filter-order   : "),
    FILTER_QRY("   filter-query   : "),
    FOCUS("      focus       : "),
    FROM_SCHEMA("   from-schema    : "),
    FROM_SERVER("   from-server    : "),
    FULLTEXTOPTNS("   fulltext-optns : "),
    LITERAL_INDEXED(" literal-indexed : "),
    FUNC_CODES("   func-codes     : "),
    GET_LIST_FLDS("   get-list-flds  : "),
    HELP("   help-text      : "),
    ID("   id             : "),
    ID_2("      id          : "),
    IMAGE_CHECKSUM("   imageChecksum  : "),
    IMAGE_CONTENT("   imageContent   : "),
    IMAGE_SIZE("   imageSize      : "),
    IMAGE_TYPE("   imageType      : "),
    INDEX("   index          : "),
    JOIN_OPTION("      join-option : "),
    JOIN_PRIMARY("      primary     : "),
    JOIN_QRY("      join-query  : "),
    JOIN_SECONDARY("      secondary   : "),
    LABEL("   label          : "),
    LAST_CHANGED("   last-changed   : "),
    LENGTH_UNITS("   length-units   : "),
    LICENSE_TYPE("   licensetype      : "),
    LOG_FILE("      log-file    : "),
    MACRO_NAME("      macro-name  : "),
    MACRO_PARMS("      macro-parms : "),
    MACRO_TEXT("      macro-text  : "),
    MAP_FIELDID("      mapfield    : "),
    MAP_SCHEMA("      mapschema   : "),
    MAP_TYPE("   map-type       : "),
    MAPPING("   mapping        : "),
    MATCH_QUAL("   match-qual     : "),
    MAX_DATE("   maxDate        : "),
    MAX_LENGTH("   maxlength      : "),
    MAXSIZE("   maxsize        : "),
    MIN_DATE("   minDate        : "),
    ATTACH_TYPE("   attachtype     : "),
    MENU_STYLE("   menu-style     : "),
    MSG_NUM("      message-num : "),
    MSG_TEXT("      message-text: "),
    MSG_TYPE("      message-type: "),
    MSG_PANE("      message-pane: "),
    NAME("   name           : "),
    NOT_FIELDS("      notify-field: "),
    NOT_MECH("      notify-mech : "),
    NOT_PRIORITY("      notify-pri  : "),
    NOT_SUBJECT("      notify-subj : "),
    NOT_TEXT("      notify-text : "),
    NOT_USER("      notify-user : "),
    NOT_XREF("      notify-xref : "),
    NOT_BEHAVIOR("      notify-behvr: "),
    NOT_PERMISSION("      notify-perm : "),
    // Notification advanced options
    NOT_ADV_REPLY_TO("      notify-reply: "),
    NOT_ADV_FROM("      notify-from : "),
    NOT_ADV_CC("      notify-cc   : "),
    NOT_ADV_BCC("      notify-bcc  : "),
    NOT_ADV_ORG("      notify-org  : "),
    NOT_ADV_MAILBOX("      notify-mlbox: "),
    NOT_ADV_HDR_TMP("      notify-hdrtm: "),
    NOT_ADV_FTR_TMP("      notify-ftrtm: "),
    NOT_ADV_CNT_TMP("      notify-cnttm: "),
    NUM_FIELDS("   num-fields     : "),
    NUM_REFERENCES("   num-references : "),
    NUM_VUIS("   num-vuis       : "),
    STRUCTITEM_LIST("  struct-item-list: "),
    ENCR_TEXT("  encrypt-text    : "),
    CHECKSUM("  checksum        : "),
    OBJECT("   object         : "),
    OBJECT_PROP("   object-prop    : "),
    ENCR_OBJECT_PROP("  encrypt-obj-prop: "), /* encrypted form of object-prop */
    OBJECT_PROP_INTERVAL("   interval       : "),
    FORM_SCHEMA_ROW_ID("   schema-row-identifier : "),
    GUID("   guid           : "),
    OPEN_DLG("   open-dialog    : "),
    OPEN_DLG_SERVER("      open-server : "),
    OPEN_DLG_SCHEMA("      open-schema : "),
    OPEN_DLG_VUI("      open-vui    : "),
    OPEN_DLG_BOX("      open-close  : "),
    OPEN_DLG_INPUT("      open-input  : "),
    OPEN_DLG_OUTPUT("      open-output : "),
    OPEN_DLG_WINMODE("      open-winmod : "),
    OPEN_DLG_TARGET("      open-target : "),
    OPEN_DLG_QUERY("      open-query  : "),
    OPEN_DLG_CONTINU("      open-continu: "),
    OPEN_DLG_SUPPRESS("      open-suppres: "),
    OPEN_DLG_MSG_TYPE("      open-msgtype: "),
    OPEN_DLG_MSG_NUM("      open-msgnum : "),
    OPEN_DLG_MSG_PANE("      open-msgpane: "),
    OPEN_DLG_MSG_TEXT("      open-msgtext: "),
    OPEN_DLG_POLLINT("      open-pollint: "),
    OPEN_DLG_RPTSTR("      open-rptstr : "),
    OPEN_DLG_SORTORD("      open-sortord: "),
    // call guide, exit guide, wait, goto guide, goto action
    CALLGUIDE_SERVER("      call-server : "),
    CALLGUIDE_GUIDE("      call-guide  : "),
    CALLGUIDE_MODE("      call-mode   : "),
    CALLGUIDE_TABLEID("      call-tableid: "),
    CALLGUIDE_INPUT("      call-input  : "),
    CALLGUIDE_OUTPUT("      call-output : "),
    /**
     * The space inside exit guide survives trimming, so the lookup key contains it; GOTOGUIDE and
     * GOTOACTION are built the same way.
     */
    EXITGUIDE("      exit guide  : "),
    GOTOGUIDE("      goto guide  : "),
    WAIT("      wait        : "),
    GOTOACTION("      goto action : "),
    OPTION("   option         : "),
    OWNER("   owner          : "),
    CONTAINER_OWNER("   owning-obj     : "),
    CONTAINER_OWNER_NAME("   owning-obj-name: "),
    CONTAINER_OWNER_TYPE("   owning-obj-type: "),
    CONTAINER_NUM_OWNER("   num-owning-obj : "),
    PATTERN("   pattern        : "),
    PERMISSION("   permission     : "),
    PRECISION("   precision      : "),
    REFERENCE_GROUPS("   ref-groups     : "),
    QBE_MATCH_OP("   qbe-match-op   : "),
    CLOB_STORE_OPT("   clob-store-opt : "),
    PUSH_FIELD("      push-field  : "),
    SAMPLE_SERVER("      samp-server : "),
    SAMPLE_SCHEMA("      samp-schema : "),
    SAMPLE_GUIDE("      samp-guide  : "),
    ENCR_FIELDP("encrypt-push-field: "), /* encrypted value of push-field */
    RANGE_HIGH("   range-high     : "),
    RANGE_LOW("   range-low      : "),
    REFRESH_CODE("   refresh-code   : "),
    RETRY_TIME("   retry-time     : "),
    RTN_MAP_TYPE("   rtn-map-type   : "),
    RTN_MAPPING("   rtn-mapping    : "),
    RTN_EXCL_FLDS("rtn-exclude-fields: "),
    EXCL_FLDS("   exclude-fields : "),
    WK_CONN_TYPE("   wk-conn-type   : "),
    NEXT_FIELD_ID("   next-field-id  : "),
    // Used to export schema name.
    SCHEMA_NAME("   schema-name    : "),
    // Used to export schema type.
    SCHEMA_TYPE("   schema-type    : "),
    // Used to export schema admin
    SCHEMA_SUBADM("   schema-admin   : "),
    SET_FIELD("      set-field   : "),
    ENCR_SET_FIELD(" encrypt-set-field: "), /* encrypted value of set-field */
    SMOPROP_LIST("   obj-props      : "),
    SORT_LIST("   sort-list      : "),
    TIMESTAMP("   timestamp      : "),
    TIMESTAMP_2("      timestamp   : "),
    TO_SCHEMA("   to-schema      : "),
    TO_SERVER("   to-server      : "),
    TRANSFER_MODE("   transfer-mode  : "),
    TYPE("   type           : "),
    UPDATE_CODE("   update-code    : "),
    VIEW_KEYFIELD("      key-field   : "),
    /**
     * Shares the ext-table word with EXT_TABLE, and only indentation and padding keep the two
     * lookup keys apart; equalizing the inner padding would make one constant replace the other in
     * the table.
     */
    VIEW_NAME("      ext-table   : "),
    VIEW_QRY("      view-query  : "),
    VALUE("   value          : "),
    DISTRIB_TCOUNT("   thread-count   : "),
    DISTRIB_CONNECT("   connection     : "),
    VUI_LOCALE("   vui-locale     : "),
    VUI_TYPE("   vui-type       : "),
    ARCHIVEINFO("   archive        : "),
    ARCHIVEINFO_TIME("      arch-time   : "),
    ARCHIVEINFO_QRY("      arch-query  : "),
    ARCHIVEINFO_FROM("      arch-from   : "),
    // Association related
    ASSN_TO_FOLLOW_TYPE("   assoc-to-follow-type : "),
    ASSN_TO_FOLLOW("  assoc-to-follow : "),
    ASSN_SEL_TYPE("   assoc-sel-type : "),
    ASSN_SPECIFIC_LIST("     assoc-list   : "),
    ADD_ASSN_SPECIFIC_LIST("   add-assoc-list : "),
    // "Form Field" inheritance backing strings
    FIELD_INHERITANCE_NUM_SOURCE_FORMS("   num-of-source-forms : "),
    FIELD_INHERITANCE_CORE_FIELDS_SOURCE_FORM("   core-fields-source-form : "),
    FIELD_INHERITANCE_FORM_OVERLAY_GROUP("   field-inheritance-overlay-group : "),
    FIELD_INHERITANCE_FORM_INHERITING_WORKFLOW("   is-inheriting-workflow : "),
    FIELD_INHERITANCE_FORM_INHERITING_PERMISSIONS("   is-inheriting-permissions : "),
    FIELD_INHERITANCE_FORM_INHERITING_ASSOCIATIONS("   is-inheriting-associations : "),
    FIELD_INHERITANCE_FORM_INHERITING_AUDIT_OPTIONS("   is-inheriting-audit-options : "),
    FIELD_INHERITANCE_FIELD_SOURCE_SCHEMA("   source-schema : "),
    FIELD_INHERITANCE_IS_INHERITABLE("   is-form-inheritable : "),
    FIELD_INHERITANCE_IS_CREATE_ENTRY_ALLOWED("   is-create-entry-allowed : "),
    FIELD_INHERITANCE_IS_SHARED_DATA_FORM("   is-shared-data-form : "),
    // LC (localizable string) related
    LC_STRING_BUNDLE("   bundle         : "),       // bundle information
    LC_STRING_LOCALE("   locale         : "),       // locale on which it is to be displayed
    LC_STRING_STRINGID("   stringId       : "),     // unique id
    LC_STRING_TEXT("   string-text    : "),
    LC_STRING_OWNER_OBJECT("   owner-objects  : "),
    // End of LC String backing strings
    ARCHIVEINFO_MODIFIEDTIME_QUALIFIER("    age-qualifier : "), //Modified time qualifier.
    ARCHIVEINFO_MODIFIEDTIME_QUALIFIER_FIELD(
            "   age-qual-field : "),  //Modified time qualifier field id
    ARCHIVEINFO_APPEAR_IN_ARCHIVE_POLICY(
            " appr-arch-policy : "),  //Archive Policy - appear in archive policy
    ARCHIVEINFO_DESCRIPTION("     description  : "),   //Archive Description
    AUDITINFO("   audit          : "),
    AUDITINFO_QRY("      audt-query  : "),
    AUDITINFO_FORM("      audt-form   : "),
    ERRORHANDLER_OPTIONS("   errhandler-opt : "),
    ERRORHANDLER_NAME("   errhandler-name: "),

    // Association related
    ASSN_PRIMARY_FORM("   primary-form   : "),
    ASSN_PRIMARY_FORM_QUAL("  primary-frm qry : "),
    ASSN_SECONDARY_FORM("   secondary-form : "),
    ASSN_SECONDARY_FORM_QUAL(" secondry-frm qry : "),
    ASSN_TYPE("    assn-type     : "),
    ASSN_ENFORCEMENT(" assn-enforcement : "),
    ASSN_CARDINALITY(" assn-cardinality : "),
    ASSN_PRIMARY_FORM_MODALITY(" assn-primary-form-modality : "),
    ASSN_ASSOCIATION_FORM(" association-form : "),
    ASSN_ASSOCIATION_FORM_QUAL("  assn-form query : "),
    ASSN_PRIMARY_KEY_FIELD("  primary-key-fld : "),
    ASSN_FOREIGN_KEY_FIELD("  foreign-key-fld : "),
    ASSN_DESCRIPTION(" assn-description : "),
    POLLING("   polling        : "),
    POLLING_INTERVAL(" polling-interval : "),
    ASSN_PRIMARY_TO_SECONDARY_NAME(
            "      primary-to-secondary-name   : "),
    ASSN_SECONDARY_TO_PRIMARY_NAME(
            "      secondary-to-primary-name   : "),

    DEFINITION("   definition     : "),
    BUNDLE_VERSION("   bundle-version : "),

    // Association related ends
    DSO_ASSOC_TAGS("      dso-assn-tags   : "),

    /**
     * The labels from here to the end have no leading indentation, unlike the attribute labels
     * above.
     */
    SCHEMA("Schema: "),

    SERVER("Server: "),
    LOGIN("Login: "),
    PASSWORD("Password: "),
    /**
     * Holds both the key word and its value, so getDefItem returns this constant only for the
     * exact text Action: Submit; any other action value yields null.
     */
    ACTION_SUBMIT("Action: Submit"),
    /**
     * Begins with a hash but is a separate key from FILE_COMMENT, because lookup compares the
     * whole trimmed string.
     */
    ACTION_VALUES("# Values: Submit, Query"),
    FORMAT_SHORT("Format: Short"),
    FORMAT_VALUES("# Values: Short, Full");

    /**
     * Assigned only in the constructor; it holds the full padded text, which toString returns as
     * is.
     */
    private String label;

    // Keyed by the trimmed label text
    private static final Map<String, DefItemLabel> LOOKUP = new HashMap<String, DefItemLabel>(384);

    static {
        // Runs after every constant is constructed, because enum constants are initialized before
        // later static fields and blocks, so the constructor must not touch LOOKUP, which is still
        // null at that point. EnumSet iterates in declaration order, so if two trimmed labels were
        // equal, the later constant would replace the earlier one in the map.
        for (DefItemLabel l : EnumSet.allOf(DefItemLabel.class)) {
            // For example, the NAME label of three spaces, name, eleven spaces, a colon and a
            // space is stored under name followed by eleven spaces and the colon.
            LOOKUP.put(l.toString().trim(), l);
        }
    }

    /**
     * Stores the text verbatim with no trimming, so both the export output and the lookup key
     * derive from this one string.
     */
    DefItemLabel( String label ){

        this.label = label;
    }

    /**
     * Returns the padded label instead of the constant name, so string concatenation writes the
     * export label; name() still yields the constant identifier, and valueOf expects that
     * identifier, not the label.
     */
    @Override
    public String toString(){
        return label;
    }

    /**
     * Matches exactly against trimmed labels, and the argument is not trimmed here, so a caller
     * must strip outer whitespace first and keep inner padding. For example, Schema: with its
     * trailing space removed returns SCHEMA, while the untrimmed text with the space returns null,
     * as does unknown text or a null argument.
     */
    public static DefItemLabel getDefItem(String label){
        return LOOKUP.get(label);
    }

    /**
     * Every constant answers ITEM, so a parser that receives a DefItemLabel as a ParseEvent cannot
     * tell labels apart by tag type and must compare the constant itself.
     */
    @Override
    public DefItemType getTagType() {
        return DefItemType.ITEM;
    }
}
