/*
 * Defines the fixed characters and strings of a line-oriented text layout: single-character
 * separators and markers (several of them non-printing control characters), key labels padded so
 * that the values after them line up, brace openers and closers for nested clauses, and "begin
 * ..." headers closed by "end". The class holds only public static final constants. It has no
 * methods and no mutable state, so nothing here imposes an order of calls. Leading and trailing
 * spaces are part of most labels, so any exact or prefix comparison against them has to reproduce
 * that padding character for character.
 */
package com.zaldetra.arsys.apiext.definition;

/**
 * Each field is initialised with a char or String literal, or with a cast of an int literal, so
 * each is a compile-time constant. Java copies such values into every class that reads them when
 * that class is compiled. A changed value here therefore reaches other classes only after they are
 * recompiled too.
 */
public class DefinitionConstants {

    /**
     * '\\' is the Java escape for one backslash, so this constant is a single character, not two.
     */
    public static final char      AR_DEFN_FILE_SEPARATOR = '\\';
    public static final char      AR_DEFN_FILE_ALL_FIELDS = '*';
    public static final char      AR_DEFN_FILE_CHNG_FIELDS = '@';
    /**
     * Printable single characters like this and the two above match only that exact character in a
     * char comparison, so changing one changes what every comparison against it accepts.
     */
    public static final char      AR_DEFN_FILE_COMMENT = '#';
    /**
     * The cast of an int literal is still a constant expression, so the field can serve as a
     * switch case label. The value is a non-printing control character, so it cannot equal any of
     * the printable separators in this class.
     */
    public static final char      AR_DEFN_ALT_EMBEDDED_SEP = (char) 0x04;

    /**
     * This and the next constant are also control characters (0x01 and 0x02). They differ from
     * 0x04 above and from 0x05 and 0x06 below, so each of these five can be told apart by a plain
     * char comparison.
     */
    public static final char      AR_DEFN_EMBEDDED_RETURN = (char) 0x01;
    public static final char      AR_DEFN_EMBEDDED_SEP = (char) 0x02;

    /**
     * Holds the same value, ';', as AR_DEFN_ATTACH_SEPARATOR further down. A char test cannot tell
     * which of the two a ';' stands for, and a switch that names both as case labels fails to
     * compile because the labels are duplicates.
     */
    public static final char      AR_DEFN_GROUP_ID_SEPARATOR = ';';
    public static final char      AR_DEFN_CONT_CHAR = '&';
    public static final char      AR_DEFN_KEYWORD_PARM_TAG = '$';
    /**
     * 0x05 and 0x06 are not the real line feed (0x0A, '\n') or carriage return (0x0D, '\r')
     * characters, so these constants never match an actual line break.
     */
    public static final char      AR_DEFN_EXPLICIT_NEWLINE = (char) 0x05;
    public static final char      AR_DEFN_EXPLICIT_RETURN  = (char) 0x06;
    public static final char      AR_DEFN_ATTACH_SEPARATOR = ';';
    /**
     * '\'' is the escape for a single apostrophe character.
     */
    public static final char      AR_DEFN_SINGLE_USER_GROUP_QUOTE = '\'';

    /**
     * Unlike the labels below, this label and the next carry no leading padding. "char-set: " is
     * 10 characters long, so a value written right after it starts at index 10. For
     * "export-timestamp: " the value starts at index 18.
     */
    public static final String    AR_DEFN_FILE_CHAR_SET        = "char-set: ";
    public static final String    AR_DEFN_FILE_EXPORT_TIMESTAMP = "export-timestamp: ";
    /**
     * This label is 21 characters: two leading spaces, the 16-character name, the colon at index
     * 18 and then two spaces. A value after it therefore starts at index 21, one column later than
     * after the 20-character labels that follow.
     */
    public static final String    AR_DEFN_ENCRYPT_CHAR_SET     = "  encrypt-char-set:  ";

    /**
     * Most labels from here on are 20 characters long. Spaces and the key name fill indexes 0 to
     * 17, the colon sits at index 18 and one space at index 19, so values begin at index 20.
     * Worked example: 3 spaces + "schema-name" (11) + 4 spaces = 18, then ": " makes 20. Because
     * the spaces belong to the string, an exact comparison matches only text with identical
     * padding.
     */
    public static final String    AR_DEFN_LABEL_SCHEMA_NAME    = "   schema-name    : ";
    public static final String    AR_DEFN_LABEL_SCHEMA_TYPE    = "   schema-type    : ";
    public static final String    AR_DEFN_LABEL_SCHEMA_SUBADM  = "   schema-admin   : ";
    public static final String    AR_DEFN_LABEL_OWNER          = "   owner          : ";
    public static final String    AR_DEFN_LABEL_ID             = "   id             : ";
    public static final String    AR_DEFN_LABEL_ENUM_VALUE     = "   enum-value     : ";
    /**
     * The padding also stops related keys from being prefixes of each other. "   enum-value     :
     * " and this label agree up to "   enum-value", then differ at index 13 (a space versus '-').
     * A startsWith test for one therefore never matches text that begins with the other.
     */
    public static final String    AR_DEFN_LABEL_ENUM_VALUE_NUM = "   enum-value-num : ";
    public static final String    AR_DEFN_LABEL_NEXT_FIELD_ID  = "   next-field-id  : ";
    public static final String    AR_DEFN_LABEL_LAST_CHANGED   = "   last-changed   : ";
    public static final String    AR_DEFN_LABEL_ESCALATION_TMTYPE = "   escl-tmType    : ";
    public static final String    AR_DEFN_LABEL_ESCALATION_INT = "   escl-interval  : ";
    public static final String    AR_DEFN_LABEL_ESCALATION_MIN = "   escl-minute    : ";
    public static final String    AR_DEFN_LABEL_ESCALATION_HOUR = "   escl-hourmask  : ";
    public static final String    AR_DEFN_LABEL_ESCALATION_WEEK = "   escl-weekday   : ";
    public static final String    AR_DEFN_LABEL_ESCALATION_MON = "   escl-monthday  : ";
    public static final String    AR_DEFN_LABEL_ESCALATION_QRY = "   escl-query     : ";
    public static final String    AR_DEFN_LABEL_TO_SCHEMA      = "   to-schema      : ";
    public static final String    AR_DEFN_LABEL_TIMESTAMP      = "   timestamp      : ";
    public static final String    AR_DEFN_LABEL_ENUM_QRY_NUM   = "   enum-qry-num   : ";
    public static final String    AR_DEFN_LABEL_ENUM_QRY_SCHEMA= "   enum-qry-schema: ";
    public static final String    AR_DEFN_LABEL_ENUM_QRY_SERVER= "   enum-qry-server: ";
    public static final String    AR_DEFN_LABEL_ENUM_QRY_QUERY = "   enum-qry-query : ";
    public static final String    AR_DEFN_LABEL_ENUM_QRY_NAME  = "   enum-qry-name  : ";
    public static final String    AR_DEFN_LABEL_CREATE_MODE    = "   create-mode    : ";
    public static final String    AR_DEFN_LABEL_TRANSFER_MODE  = "   transfer-mode  : ";
    /**
     * Six leading spaces instead of three push the key name three columns further in. The name
     * plus its trailing spaces still fill exactly 18 characters, so the colon stays at index 18: 6
     * spaces + "push-field" (10) + 2 spaces = 18.
     */
    public static final String    AR_DEFN_LABEL_PUSH_FIELD     = "      push-field  : ";
    public static final String    AR_DEFN_LABEL_QBE_MATCH_OP   = "   qbe-match-op   : ";
    public static final String    AR_DEFN_LABEL_NOT_BEHAVIOR   = "      notify-behvr: ";
    public static final String    AR_DEFN_LABEL_MATCH_QUAL     = "   match-qual     : ";
    public static final String    AR_DEFN_LABEL_DESCRIPTION    = "   description    : ";
    public static final String    AR_DEFN_LABEL_ENABLE         = "   enable         : ";
    public static final String    AR_DEFN_LABEL_DATA           = "   data           : ";


    public static final String    AR_DEFN_LABEL_VUI_LOCALE     = "   vui-locale     : ";

    public static final String    AR_DEFN_LABEL_REFRESH_CODE   = "   refresh-code   : ";
    public static final String    AR_DEFN_LABEL_UPDATE_CODE    = "   update-code    : ";
    public static final String    AR_DEFN_LABEL_OPEN_DLG       = "   open-dialog    : ";
    public static final String   AR_DEFN_LABEL_CHANGE_DIARY   = "   change-diary   : ";
    /**
     * This label and the next three use the same six-space form. The colon stays at index 18, so
     * the 20-character width is unchanged.
     */
    public static final String   AR_DEFN_LABEL_JOIN_QRY       = "      join-query  : ";
    public static final String   AR_DEFN_LABEL_VIEW_QRY       = "      view-query  : ";
    public static final String   AR_DEFN_LABEL_VIEW_KEYFIELD  = "      key-field   : ";
    /**
     * Uses the key name "ext-table", as AR_DEFN_LABEL_EXT_TABLE does, but with six leading spaces
     * instead of three. The two strings therefore differ, and an exact comparison tells them apart
     * by indent alone.
     */
    public static final String   AR_DEFN_LABEL_VIEW_NAME      = "      ext-table   : ";

    public static final String   AR_DEFN_LABEL_PRECISION      = "   precision      : ";

     public static final String   AR_DEFN_LABEL_CORE_VERS      = "   core-version   : ";
     public static final String   AR_DEFN_LABEL_DISTRIB_TCOUNT = "   thread-count   : ";
     public static final String   AR_DEFN_LABEL_DISTRIB_CONNECT= "   connection     : ";

    public static final String    AR_DEFN_LABEL_OBJECT         = "   object         : ";
    public static final String    AR_DEFN_LABEL_MODULE          = "   module         : ";
    public static final String    AR_DEFN_LABEL_DISPLAY         = "   display        : ";
    /**
     * Same key name as AR_DEFN_LABEL_DISPLAY, but at the deeper six-space indent. The same
     * three-space/six-space pairing appears again in AR_DEFN_LABEL_ID and AR_DEFN_LABEL_ID_2,
     * AR_DEFN_LABEL_TIMESTAMP and AR_DEFN_LABEL_TIMESTAMP_2, and AR_DEFN_LABEL_CHAR_MENU and
     * AR_DEFN_LABEL_CHAR_MENU_2. Both members of each pair are 20 characters long.
     */
    public static final String    AR_DEFN_LABEL_DISPLAY_2       = "      display     : ";
    public static final String    AR_DEFN_LABEL_LABEL           = "   label          : ";
    public static final String    AR_DEFN_LABEL_NAME           = "   name           : ";


    /**
     * Clause openers end in "{" and differ in indent. "field {" and "reference {" start at column
     * 0, while the action, else and support file openers start after three spaces. Leading
     * whitespace must therefore match for an exact comparison.
     */
    public static final String AR_DEFN_CLAUSE_FIELD               = "field {";
    public static final String AR_DEFN_CLAUSE_REFERENCE           = "reference {";
    public static final String AR_DEFN_CLAUSE_ACTION              = "   action {";
    public static final String AR_DEFN_CLAUSE_ELSE                = "   else {";
    /**
     * "vui  {" has two spaces before the brace, where "field {" and "reference {" have one. A
     * string built as name + " {" would therefore not equal this constant.
     */
    public static final String AR_DEFN_CLAUSE_VUI                 = "vui  {";
    public static final String AR_DEFN_CLAUSE_FILE                = "   support file {";
    /**
     * This closer has no indent, unlike the three indented closers that follow, so the two forms
     * do not compare equal.
     */
    public static final String AR_DEFN_END_CLAUSE                 = "}";
    /**
     * AR_DEFN_END_ACTION, AR_DEFN_END_FILE and AR_DEFN_END_ELSE hold the identical string "   }".
     * The text of a closing line alone cannot show which of those blocks it ends. A String switch
     * that names two of them as case labels will not compile, because the labels are duplicates.
     */
    public static final String AR_DEFN_END_ACTION                 = "   }";
    public static final String AR_DEFN_END_FILE                   = "   }";
    public static final String AR_DEFN_END_ELSE                   = "   }";

    public static final String AR_DEFN_LABEL_VALUE                = "   value          : ";
    public static final String AR_DEFN_LABEL_FROM_SCHEMA          = "   from-schema    : ";
    public static final String AR_DEFN_LABEL_FROM_SERVER          = "   from-server    : ";
    /**
     * The key uses an underscore rather than the hyphens of its neighbours. Four leading spaces
     * and the 14-character name still put the colon at index 18.
     */
    public static final String AR_DEFN_LABEL_COMMIT_CHANGES       = "    commit_changes: ";
    public static final String AR_DEFN_LABEL_FIELD_TYPE           = "   fieldtype      : ";
    public static final String AR_DEFN_LABEL_DATA_TYPE            = "   datatype       : ";
    public static final String AR_DEFN_LABEL_DATA_MAPPING         = "   data-mapping   : ";
    public static final String AR_DEFN_LABEL_DEFAULT              = "   default        : ";
    public static final String AR_DEFN_LABEL_LOG_FILE             = "      log-file    : ";
    public static final String AR_DEFN_LABEL_FIELD_REF            = "      field-ref   : ";
    public static final String AR_DEFN_LABEL_CONTENT            = "      content     : ";

    public static final String AR_DEFN_LABEL_DISPLAY_PROPLIST            = "   display-prop   : ";
    /**
     * One leading space, the 16-character name and one space before the colon total 18, so this
     * label is also 20 characters long.
     */
    public static final String AR_DEFN_LABEL_DISPLAY_INSTANCE          = " display-instance : ";
    public static final String AR_DEFN_LABEL_MAPPING              = "   mapping        : ";
    public static final String AR_DEFN_LABEL_TIMESTAMP_2          = "      timestamp   : ";
    public static final String AR_DEFN_LABEL_HELP                 = "   help-text      : ";
    /**
     * Two leading spaces + "checksum" (8) + 8 spaces = 18, keeping the colon at index 18.
     */
    public static final String AR_DEFN_LABEL_CHECKSUM             = "  checksum        : ";

    /**
     * The encrypt labels use different leading padding (six spaces, one, four, none, two) so that
     * names of different lengths still end at index 17. AR_DEFN_LABEL_ENCR_FIELDP has no leading
     * space at all, because "encrypt-push-field" is itself 18 characters.
     */
    public static final String AR_DEFN_LABEL_ENCR_AL_SQL          = "      encrypt-sql : ";
    public static final String AR_DEFN_LABEL_ENCR_CHAR_MENU       = " encrypt-char-menu: ";
    public static final String AR_DEFN_LABEL_ENCR_COMMAND         = "    encrypt-cmd   : ";
    public static final String AR_DEFN_LABEL_ENCR_FIELDP          = "encrypt-push-field: ";
    public static final String AR_DEFN_LABEL_ENCR_OBJECT_PROP     = "  encrypt-obj-prop: ";
    public static final String AR_DEFN_LABEL_ENCR_SET_FIELD       = " encrypt-set-field: ";
    public static final String AR_DEFN_LABEL_ENCR_TEXT            = "  encrypt-text    : ";
    

    public static final String   AR_DEFN_LABEL_ACTLINK_SVC_SCHEMA    = "   service-schema : ";
    public static final String   AR_DEFN_LABEL_ACTLINK_SVC_SERVER    = "   service-server : ";
    /**
     * These two labels use one leading space because their 16-character names leave room for only
     * one space on each side before the colon.
     */
    public static final String   AR_DEFN_LABEL_ACTLINK_SVC_SMPL_SCHEMA = " svc-sampleSchema : ";
    public static final String   AR_DEFN_LABEL_ACTLINK_SVC_SMPL_SERVER = " svc-sampleServer : ";
    public static final String   AR_DEFN_LABEL_ACTLINK_SVC_RQST_MAP  = "   svc-rqstId-map : ";
    public static final String   AR_DEFN_LABEL_ACTLINK_SVC_IN_FLD_MAP  = "   svc-InFld-map  : ";
    public static final String   AR_DEFN_LABEL_ACTLINK_SVC_OUT_FLD_MAP = "   svc-OutFld-map : ";


    public static final String   AR_DEFN_LABEL_ARCHIVEINFO           = "   archive        : ";
    public static final String   AR_DEFN_LABEL_ARCHIVEINFO_FROM      = "      arch-from   : ";
    public static final String   AR_DEFN_LABEL_ARCHIVEINFO_QRY       = "      arch-query  : ";
    public static final String   AR_DEFN_LABEL_ARCHIVEINFO_TIME      = "      arch-time   : ";
    public static final String   AR_DEFN_LABEL_AUDITINFO             = "   audit          : ";
    public static final String   AR_DEFN_LABEL_AUDITINFO_FORM        = "      audt-form   : ";
    public static final String   AR_DEFN_LABEL_AUDITINFO_QRY         = "      audt-query  : ";

    /**
     * These key names contain an inner space ("goto action", "goto guide", "exit guide"), so
     * splitting the text on whitespace would break the key apart. The trailing padding shrinks to
     * fit: "goto action" (11) gets one space, "goto guide" (10) gets two, so the colon remains at
     * index 18.
     */
    public static final String   AR_DEFN_LABEL_GOTOACTION            = "      goto action : ";
    public static final String   AR_DEFN_LABEL_GOTOGUIDE             = "      goto guide  : ";
    public static final String   AR_DEFN_LABEL_EXITGUIDE             = "      exit guide  : ";
    public static final String   AR_DEFN_LABEL_CLOSE_WND             = "      close-wnd   : ";
    public static final String   AR_DEFN_LABEL_CLOSE_WND_ALL         = "      close-all   : ";
    public static final String   AR_DEFN_LABEL_COMMAND               = "      command     : ";
    public static final String   AR_DEFN_LABEL_DIRECT_SQL            = "      direct-sql  : ";
    public static final String   AR_DEFN_LABEL_DDE_COMMAND           = "      dde-command : ";
    public static final String   AR_DEFN_LABEL_FOCUS                 = "      focus       : ";

    public static final String    AR_DEFN_LABEL_SET_FIELD            = "      set-field   : ";
    /**
     * The notify labels keep names to at most 12 characters (for example "notify-reply" and
     * "notify-cnttm"), since 6 spaces + 12 characters exactly fill the 18 columns before the
     * colon.
     */
    public static final String    AR_DEFN_LABEL_NOT_MECH             = "      notify-mech : ";
    public static final String    AR_DEFN_LABEL_NOT_PRIORITY         = "      notify-pri  : ";
    public static final String    AR_DEFN_LABEL_NOT_SUBJECT          = "      notify-subj : ";
    public static final String    AR_DEFN_LABEL_NOT_XREF             = "      notify-xref : ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_FROM         = "      notify-from : ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_REPLY_TO     = "      notify-reply: ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_CC           = "      notify-cc   : ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_BCC          = "      notify-bcc  : ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_ORG          = "      notify-org  : ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_CNT_TMP      = "      notify-cnttm: ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_FTR_TMP      = "      notify-ftrtm: ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_HDR_TMP      = "      notify-hdrtm: ";
    public static final String    AR_DEFN_LABEL_NOT_ADV_MAILBOX      = "      notify-mlbox: ";
    public static final String    AR_DEFN_LABEL_NOT_TEXT             = "      notify-text : ";
    public static final String    AR_DEFN_LABEL_NOT_PERMISSION       = "      notify-perm : ";
    public static final String    AR_DEFN_LABEL_NOT_USER             = "      notify-user : ";
    public static final String    AR_DEFN_LABEL_NOT_FIELDS           = "      notify-field: ";
    public static final String    AR_DEFN_LABEL_MSG_NUM              = "      message-num : ";
    public static final String    AR_DEFN_LABEL_MSG_TYPE             = "      message-type: ";
    public static final String    AR_DEFN_LABEL_MSG_TEXT             = "      message-text: ";
    public static final String    AR_DEFN_LABEL_MSG_PANE             = "      message-pane: ";

    /**
     * The open-dialog names likewise run to at most 12 characters ("open-continu", "open-suppres",
     * "open-msgtext"). With the six-space indent they reach index 17 without overflowing, so every
     * label in this group is 20 characters long.
     */
    public static final String     AR_DEFN_LABEL_OPEN_DLG_BOX        = "      open-close  : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_TARGET     = "      open-target : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_INPUT      = "      open-input  : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_OUTPUT     = "      open-output : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_CONTINU    = "      open-continu: ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_WINMODE    = "      open-winmod : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_SUPPRESS   = "      open-suppres: ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_RPTSTR     = "      open-rptstr : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_QUERY      = "      open-query  : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_SORTORD    = "      open-sortord: ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_POLLINT    = "      open-pollint: ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_SERVER     = "      open-server : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_SCHEMA     = "      open-schema : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_VUI        = "      open-vui    : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_MSG_NUM    = "      open-msgnum : ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_MSG_TYPE   = "      open-msgtype: ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_MSG_TEXT   = "      open-msgtext: ";
    public static final String     AR_DEFN_LABEL_OPEN_DLG_MSG_PANE   = "      open-msgpane: ";

    public static final String    AR_DEFN_LABEL_DUP_ACTION           = "   dup-action     : ";
    public static final String    AR_DEFN_LABEL_WAIT                 = "      wait        : ";
    /**
     * Unlike the padded labels, " call guide :" is 13 characters: one leading space, a space
     * before the colon and nothing after it. A value following it starts at index 13, not 20. The
     * call-* labels below use the normal 20-character form.
     */
    public static final String    AR_DEFN_LABEL_CALLGUIDE            = " call guide :";
    public static final String    AR_DEFN_LABEL_CALLGUIDE_SERVER     = "      call-server : ";
    public static final String    AR_DEFN_LABEL_CALLGUIDE_GUIDE      = "      call-guide  : ";
    public static final String    AR_DEFN_LABEL_CALLGUIDE_INPUT      = "      call-input  : ";
    public static final String    AR_DEFN_LABEL_CALLGUIDE_OUTPUT     = "      call-output : ";
    public static final String    AR_DEFN_LABEL_CALLGUIDE_MODE       = "      call-mode   : ";
    public static final String    AR_DEFN_LABEL_CALLGUIDE_TABLEID    = "      call-tableid: ";

    public static final String    AR_DEFN_LABEL_SAMPLE_GUIDE         = "      samp-guide  : ";
    public static final String    AR_DEFN_LABEL_SAMPLE_SERVER        = "      samp-server : ";
    public static final String    AR_DEFN_LABEL_SAMPLE_SCHEMA        = "      samp-schema : ";
    public static final String    AR_DEFN_LABEL_AUTO_SERVER          = "      auto-server : ";
    public static final String    AR_DEFN_LABEL_AUTO_COM             = "      auto-COM    : ";
    public static final String    AR_DEFN_LABEL_AUTO_CLSID           = "      auto-clsId  : ";
    public static final String    AR_DEFN_LABEL_AUTO_VISIBLE         = "      auto-visible: ";
    public static final String    AR_DEFN_LABEL_AUTO_ACTION          = "      auto-action : ";
    public static final String    AR_DEFN_LABEL_DDE_SERVICE          = "      dde-service : ";
    public static final String    AR_DEFN_LABEL_DDE_TOPIC            = "      dde-topic   : ";
    public static final String    AR_DEFN_LABEL_DDE_ACTION           = "      dde-action  : ";
    public static final String    AR_DEFN_LABEL_DDE_ITEM             = "      dde-item    : ";
    public static final String    AR_DEFN_LABEL_DDE_FILE             = "      dde-file    : ";

    public static final String    AR_DEFN_LABEL_OPTION               = "   option         : ";

    public static final String    AR_DEFN_LABEL_ACTLINK_CONTROL      = "   actlink-control: ";
    public static final String    AR_DEFN_LABEL_ACTLINK_FIELD        = "   actlink-field  : ";
    public static final String    AR_DEFN_LABEL_ACTLINK_FOCUS        = "   actlink-focus  : ";
    public static final String    AR_DEFN_LABEL_ACTLINK_ORD          = "   actlink-order  : ";
    public static final String    AR_DEFN_LABEL_ACTLINK_QRY          = "   actlink-query  : ";
    public static final String    AR_DEFN_LABEL_ACTLINK_MASK         = "   actlink-mask   : ";

    public static final String    AR_DEFN_LABEL_RTN_MAPPING          = "   rtn-mapping    : ";


    public static final String    AR_DEFN_LABEL_ACCESS_OPTION        = "      access-opt  : ";
    public static final String    AR_DEFN_LABEL_TYPE                 = "   type           : ";
    public static final String    AR_DEFN_LABEL_SUBTYPE              = "   subtype        : ";
    public static final String    AR_DEFN_LABEL_PERMISSION           = "   permission     : ";
    public static final String    AR_DEFN_LABEL_NUM_FIELDS           = "   num-fields     : ";
    public static final String    AR_DEFN_LABEL_GET_LIST_FLDS        = "   get-list-flds  : ";
    public static final String    AR_DEFN_LABEL_SORT_LIST            = "   sort-list      : ";
    public static final String    AR_DEFN_LABEL_INDEX                = "   index          : ";
    public static final String    AR_DEFN_LABEL_ADMIN_SUB_PERM       = "   admin-sub-perm : ";
    public static final String    AR_DEFN_LABEL_DEFAULT_VUI          = "   default-vui    : ";


    public static final String    AR_DEFN_LABEL_VUI_TYPE             = "   vui-type       : ";

    public static final String    AR_DEFN_LABEL_JOIN_SECONDARY       = "      secondary   : ";
    public static final String    AR_DEFN_LABEL_JOIN_PRIMARY         = "      primary     : ";
    public static final String    AR_DEFN_LABEL_JOIN_OPTION          = "      join-option : ";

    public static final String    AR_DEFN_LABEL_TO_SERVER            = "   to-server      : ";

    /**
     * Uses the key "option" at a six-space indent, which makes it a different string from
     * AR_DEFN_LABEL_OPTION with its three-space indent.
     */
    public static final String    AR_DEFN_LABEL_FIELD_CHAR_OPTION    = "      option      : ";
    public static final String    AR_DEFN_LABEL_FIELDOPTION          = "   fieldOption    : ";
    public static final String    AR_DEFN_LABEL_FULLTEXTOPTNS        = "   fulltext-optns : ";
    public static final String    AR_DEFN_LABEL_REFERENCE_GROUPS     = "   ref-groups     : ";
    public static final String    AR_DEFN_LABEL_AD_COMMAND           = "   command        : ";

    public static final String   AR_DEFN_LABEL_CHAR_MENU            = "   char-menu      : ";
    public static final String   AR_DEFN_LABEL_CHAR_MENU_2          = "      char-menu   : ";
    /**
     * The colfield and tablefield labels have no leading spaces. The name and its trailing spaces
     * alone fill the 18 columns, for example "colfield-datasrc" (16) + 2 spaces.
     */
    public static final String   AR_DEFN_LABEL_COLFLD_COLLENGTH     = "colfield-collength: ";
    public static final String   AR_DEFN_LABEL_COLFLD_DATAFIELD     = "colfield-datafield: ";
    public static final String   AR_DEFN_LABEL_COLFLD_DATASOURCE    = "colfield-datasrc  : ";
    public static final String   AR_DEFN_LABEL_COLFLD_DATATYPE      = "colfield-datatype : ";
    public static final String   AR_DEFN_LABEL_COLFLD_PARENT        = "colfield-parent   : ";

    /**
     * "tablefield-numcols" is exactly 18 characters, so it is followed directly by ": " with no
     * padding, and the value again starts at index 20.
     */
    public static final String   AR_DEFN_LABEL_TBLFLD_MAXRET        = "tablefield-maxret : ";
    public static final String   AR_DEFN_LABEL_TBLFLD_NUMCOLS       = "tablefield-numcols: ";
    public static final String   AR_DEFN_LABEL_TBLFLD_QUERY         = "tablefield-query  : ";
    public static final String   AR_DEFN_LABEL_TBLFLD_SCHEMA        = "tablefield-schema : ";
    public static final String   AR_DEFN_LABEL_TBLFLD_SERVER        = "tablefield-server : ";
    public static final String   AR_DEFN_LABEL_MENU_STYLE           = "   menu-style     : ";
    public static final String   AR_DEFN_LABEL_RANGE_HIGH           = "   range-high     : ";
    public static final String   AR_DEFN_LABEL_RANGE_LOW            = "   range-low      : ";
    public static final String   AR_DEFN_LABEL_REQUIRED_FIELDS      = "   req-fields     : ";
    public static final String   AR_DEFN_LABEL_NUM_REFERENCES       = "   num-references : ";
    public static final String   AR_DEFN_LABEL_NUM_VUIS             = "   num-vuis       : ";
    /**
     * This label is 19 characters and ends at the colon with no trailing space. A value after it
     * therefore begins at index 19, one column before the value column of its neighbours.
     */
    public static final String   AR_DEFN_LABEL_OBJECTDATA           = "   objectdata     :";
    public static final String   AR_DEFN_LABEL_CONTAINER_SUBADM     = "   container-admin: ";
    public static final String   AR_DEFN_LABEL_CONTAINER_OWNER      = "   owning-obj     : ";
    public static final String   AR_DEFN_LABEL_CONTAINER_OWNER_NAME = "   owning-obj-name: ";
    public static final String   AR_DEFN_LABEL_CONTAINER_OWNER_TYPE = "   owning-obj-type: ";
    public static final String   AR_DEFN_LABEL_CONTAINER_NUM_OWNER  = "   num-owning-obj : ";
    public static final String   AR_DEFN_LABEL_EXT_TABLE            = "   ext-table      : ";
    public static final String   AR_DEFN_LABEL_EXT_FIELD            = "   ext-field      : ";
    public static final String   AR_DEFN_LABEL_EXT_NAME             = "   ext-name       : ";
    public static final String   AR_DEFN_LABEL_UPGRD_VERS           = "   upgrade-version: ";
    public static final String   AR_DEFN_LABEL_EXPORT_VERS          = "   export-version : ";
    public static final String   AR_DEFN_LABEL_PATTERN_MATCH        = "   pat-match      : ";

    public static final String   AR_DEFN_LABEL_MAXSIZE              = "   maxsize        : ";
    public static final String   AR_DEFN_LABEL_PATTERN              = "   pattern        : ";

    public static final String   AR_DEFN_LABEL_FILTER_ORD           = "   filter-order   : ";
    public static final String   AR_DEFN_LABEL_FILTER_OP            = "   filter-op      : ";
    public static final String   AR_DEFN_LABEL_FILTER_QRY           = "   filter-query   : ";

    public static final String   AR_DEFN_LABEL_ERRORHANDLER_NAME    = "   errhandler-name: ";
    public static final String   AR_DEFN_LABEL_ERRORHANDLER_OPTIONS = "   errhandler-opt : ";

    public static final String   AR_DEFN_LABEL_ATTACH_TYPE          = "   attachtype     : ";

    /**
     * This is the six-space partner of AR_DEFN_LABEL_ID, with the same 20-character width.
     */
    public static final String   AR_DEFN_LABEL_ID_2                 = "      id          : ";

    public static final String   AR_DEFN_LABEL_OBJECT_PROP          = "   object-prop    : ";
    public static final String   AR_DEFN_LABEL_OBJECT_PROP_INTERVAL = "   interval       : ";

    public static final String   AR_DEFN_LABEL_MAP_TYPE             = "   map-type       : ";
    public static final String   AR_DEFN_LABEL_MAP_SCHEMA           = "      mapschema   : ";
    public static final String   AR_DEFN_LABEL_MAP_FIELDID          = "      mapfield    : ";

    public static final String   AR_DEFN_LABEL_RTN_MAP_TYPE         = "   rtn-map-type   : ";
    public static final String   AR_DEFN_LABEL_STRUCTITEM_LIST      = "  struct-item-list: ";

    public static final String   AR_DEFN_LABEL_RETRY_TIME           = "   retry-time     : ";
    public static final String   AR_DEFN_LABEL_WK_CONN_TYPE         = "   wk-conn-type   : ";

    public static final String   AR_DEFN_LABEL_MIN_DATE             = "   minDate        : ";
    public static final String   AR_DEFN_LABEL_MAX_DATE             = "   maxDate        : ";
    public static final String   AR_DEFN_LABEL_MAX_LENGTH           = "   maxlength      : ";
    public static final String   AR_DEFN_LABEL_SMOPROP_LIST         = "   obj-props      : ";

    public static final String   AR_DEFN_LABEL_MACRO_NAME           = "      macro-name  : ";
    public static final String   AR_DEFN_LABEL_MACRO_PARMS          = "      macro-parms : ";
    public static final String   AR_DEFN_LABEL_MACRO_TEXT           = "      macro-text  : ";

    public static final String   AR_DEFN_LABEL_FILE_TYPE            = "      file-type   : ";
    public static final String   AR_DEFN_LABEL_ALLOW_CODES          = "   allow-codes    : ";
    public static final String   AR_DEFN_LABEL_FUNC_CODES           = "   func-codes     : ";

    /**
     * "begin " with its trailing space is a prefix of every AR_DEFN_STRUCT_* header below. A
     * startsWith test against it therefore matches any of them, and the kind of header has to be
     * told apart with the longer constants.
     */
    public static final String   AR_DEFN_BEGIN_STRUCT               = "begin ";
    /**
     * "begin schema" is itself a prefix of AR_DEFN_STRUCT_SCHEMA_DATA ("begin schema data"). A
     * startsWith test against this constant also matches schema-data headers, so either the longer
     * constant is checked first or the comparison is exact.
     */
    public static final String   AR_DEFN_STRUCT_SCHEMA              = "begin schema";
    public static final String   AR_DEFN_STRUCT_APP                 = "begin application";
    public static final String   AR_DEFN_STRUCT_FILTER              = "begin filter";
    public static final String   AR_DEFN_STRUCT_ESCALATION          = "begin escalation";
    public static final String   AR_DEFN_STRUCT_CHAR_MENU           = "begin char menu";
    public static final String   AR_DEFN_STRUCT_ACTIVE_LINK         = "begin active link";
    public static final String   AR_DEFN_STRUCT_DIST_MAPPING        = "begin distributed mapping";
    public static final String   AR_DEFN_STRUCT_DIST_POOL           = "begin distributed pool";
    public static final String   AR_DEFN_STRUCT_GROUP               = "begin group";
    public static final String   AR_DEFN_STRUCT_VUI                 = "begin vui";
    public static final String   AR_DEFN_STRUCT_ADMIN_EXT           = "begin admin ext";
    public static final String   AR_DEFN_STRUCT_LOCK_BLOCK          = "begin lock block";
    public static final String   AR_DEFN_STRUCT_IMAGE               = "begin image";
    public static final String   AR_DEFN_STRUCT_CONTAINER           = "begin container";
    public static final String   AR_DEFN_STRUCT_SCHEMA_DATA         = "begin schema data";

    /**
     * These headers contain capital letters, unlike the lowercase headers above, so a
     * case-sensitive comparison must reproduce the capitals exactly.
     */
    public static final String AR_DEFN_STRUCT_DATA_VISUALIZATION_DEFINITION = "begin Data Visualization Definition";
    /**
     * "begin Flashboards" is a prefix of each of the next three headers, so the same prefix
     * ordering concern applies as with "begin schema".
     */
    public static final String AR_DEFN_STRUCT_DATA_FLASHBOARD = "begin Flashboards";
    public static final String AR_DEFN_STRUCT_DATA_FLASHBOARD_DATA_SOURCE = "begin Flashboards Data Sources";
    public static final String AR_DEFN_STRUCT_DATA_FLASHBOARD_VARIABLE = "begin Flashboards Variables";
    public static final String AR_DEFN_STRUCT_DATA_FLASHBOARD_ALARM = "begin Flashboards Alarms";

    /**
     * This closing keyword has no padding. It is also a prefix of any longer word that starts with
     * "end", so a startsWith test against it accepts more than an equals test does.
     */
    public static final String   AR_DEFN_END_STRUCT                 = "end";

}
