/*
 * Holds only int compile-time constants, with no methods and no state: procedure numbers, program
 * and version numbers, encryption mode codes and lengths, and maximum sizes. Each procedure has an
 * unsuffixed base constant plus aliases. The numeric suffix of an alias matches the value of an
 * ARVERS or ARESVERS constant, and every alias in the file carries the same value as its base, so
 * callers can name a call per version without any lookup table. The Ar procedures use values 1 to
 * 153 and the ArEs procedures use 1 to 19, so the ranges overlap and a number only identifies a
 * call together with ARPROG or ARESPROG. Declarations are interleaved rather than grouped, so
 * collecting every alias of one procedure takes a search by name, not a look at neighbouring
 * lines.
 */
package com.zaldetra.arsys.arrpc;

/*
 * RPC procedure numbers, program and version numbers and size limits of the AR server protocol
 */
public interface arrpc {

    /**
     * Base number for this procedure. The _12 and _13 aliases below repeat 140, so
     * ArIWfGetListEntryWithFields_13 == ArIWfGetListEntryWithFields is true at compile time. A
     * switch can use only one of these names as a case label, because two labels with the same
     * constant value do not compile.
     */
    public static final int ArIWfGetListEntryWithFields = 140;
    //---- Aliase
    public static final int ArIWfGetListEntryWithFields_13 = 140;
    /**
     * Every ArI constant from 137 to 150 has exactly two aliases, _12 and _13, matching ARVERS12
     * and ARVERS13. Code that picks a name by the ARVERS value in use finds no alias below 12 for
     * these numbers.
     */
    public static final int ArIWfGetListEntryWithFields_12 = 140;

    /**
     * Notification numbers are spread out: 102 registers, 103 deregisters, 104 lists users and 115
     * counts. Each has aliases _8 to _13. Here _10 to _13 follow the base, while _9 and _8 sit
     * hundreds of lines further down.
     */
    public static final int ArGetListNotificationUser = 104;
    //---- Aliase
    public static final int ArGetListNotificationUser_13 = 104;
    public static final int ArGetListNotificationUser_12 = 104;
    public static final int ArGetListNotificationUser_11 = 104;
    public static final int ArGetListNotificationUser_10 = 104;

    /**
     * The five VUI numbers are consecutive: 62 get, 63 set, 64 create, 65 delete, 66 list. All
     * five start their aliases at _4 and run to _13, so a lookup of ArCreateVUI_3 finds no such
     * name.
     */
    public static final int ArCreateVUI = 64;
    //---- Aliase
    public static final int ArCreateVUI_13 = 64;
    public static final int ArCreateVUI_12 = 64;
    public static final int ArCreateVUI_11 = 64;
    public static final int ArCreateVUI_10 = 64;

    /**
     * Support-file numbers run 68 get, 69 set, 70 create, 71 delete, 72 list. Each of the five has
     * aliases _5 to _13. Here only _11 to _13 follow the base; _10 is declared further down, in
     * the middle of the container constants.
     */
    public static final int ArSetSupportFile = 69;
    //---- Aliase
    public static final int ArSetSupportFile_13 = 69;
    public static final int ArSetSupportFile_12 = 69;
    public static final int ArSetSupportFile_11 = 69;

    /**
     * The get-multiple numbers 82 to 88 (active links, filters, escalations, containers, schemas,
     * char menus, VUIs) all carry aliases _8 to _13. This 85 block is split into _9 and _8 here
     * and _10 to _13 much further down.
     */
    public static final int ArGetMultipleContainers = 85;
    //---- Aliase
    public static final int ArGetMultipleContainers_9 = 85;
    /**
     * This ArSetSupportFile alias sits among the ArGetMultipleContainers constants. Java lets
     * constant fields appear in any order when no initializer reads another field, and none here
     * does, so moving declarations around changes no value.
     */
    public static final int ArSetSupportFile_10 = 69;

    public static final int ArGetMultipleContainers_8 = 85;
    /**
     * Filter numbers run 21 get, 22 set, 23 create, 24 delete, 25 list. Each has the full run of
     * thirteen aliases, _1 to _13, one per version value from ARVERS (1) through ARVERS13.
     */
    public static final int ArDeleteFilter = 24;
    //---- Aliase
    public static final int ArDeleteFilter_13 = 24;
    public static final int ArDeleteFilter_12 = 24;
    public static final int ArDeleteFilter_11 = 24;
    public static final int ArDeleteFilter_10 = 24;

    /**
     * Value 80 in the Ar family. The ArEs family has its own blob call, ArEsArdbcGetBlob, at 6
     * with different capitalisation, so searching for one spelling misses the other. The aliases
     * for 80 run _6 to _13.
     */
    public static final int ArGetEntryBLOB = 80;
    //---- Aliase
    public static final int ArGetEntryBLOB_13 = 80;
    public static final int ArGetEntryBLOB_12 = 80;
    public static final int ArGetEntryBLOB_11 = 80;
    public static final int ArGetEntryBLOB_10 = 80;

    /**
     * Single-value lookup is 99 and the multiple-value form is 114. Both use aliases _8 to _13,
     * and the _10 to _13 of this one are declared far below, next to the ArSignal constants.
     */
    public static final int ArGetLocalizedValue = 99;
    public static final int ArGetLocalizedValue_9 = 99;

    public static final int ArGetLocalizedValue_8 = 99;
    /**
     * Value 117 is a separate number from ArExecuteProcess (61); the shared name prefix does not
     * mean a shared or derived value. Both families of names take aliases up to _13, but this one
     * starts at _8 and ArExecuteProcess at _4.
     */
    public static final int ArExecuteProcessForActiveLink = 117;
    public static final int ArExecuteProcessForActiveLink_9 = 117;

    public static final int ArExecuteProcessForActiveLink_8 = 117;
    /**
     * Value 72 closes the support-file run of 68 to 72. The next number, 73, belongs to
     * ArGetListEntryWithFields, so the support-file block cannot grow upward without taking a
     * number that is already used.
     */
    public static final int ArGetListSupportFile = 72;
    public static final int ArGetListSupportFile_9 = 72;
    /**
     * Key exchange and encryption take 95 begin, 96 final, 97 encrypt info and 98 encrypt RPC in
     * the Ar family. In ArEs they are 17, 18, 16 and 19. No single offset converts between the
     * families: 95 − 17 = 78, but 97 − 16 = 81, so any mapping has to go name by name.
     */
    public static final int ArKeyExchangeBegin = 95;

    public static final int ArKeyExchangeBegin_9 = 95;
    public static final int ArGetListSupportFile_8 = 72;
    public static final int ArKeyExchangeBegin_8 = 95;

    public static final int ArGetListSupportFile_7 = 72;

    public static final int ArGetListSupportFile_6 = 72;

    public static final int ArGetListSupportFile_5 = 72;
    /**
     * Value 67 sits between the VUI run (62 to 66) and the support-file run (68 to 72). Its
     * aliases run _5 to _13, declared in three scattered groups.
     */
    public static final int ArGetMultipleEntries = 67;

    public static final int ArGetMultipleEntries_9 = 67;
    public static final int ArGetMultipleEntries_8 = 67;
    public static final int ArGetMultipleEntries_7 = 67;

    public static final int ArGetMultipleEntries_6 = 67;

    public static final int ArGetMultipleEntries_5 = 67;
    /**
     * Size limits are plain ints with no unit in the code. The value 16 is shared with
     * Ar_MAX_LANG_SIZE, Ar_MAX_IPADDR_SIZE and Ar_MAX_INDEX_FIELDS, but the shared number is not a
     * shared meaning, so changing one of them does not call for changing the others.
     */
    public static final int Ar_MAX_ENTRYID_SIZE = 16;
    /**
     * Value 32 has all thirteen aliases, _1 to _13. Most are declared hundreds of lines below,
     * after ArGetListEscalation.
     */
    public static final int ArVerifyUser = 32;

    public static final int ArVerifyUser_13 = 32;

    public static final int ArVerifyUser_12 = 32;

    public static final int ArVerifyUser_11 = 32;

    public static final int ArVerifyUser_10 = 32;

    /**
     * Two separate language-related limits exist: this one at 16 and Ar_MAX_LOCALE_SIZE at 65. A
     * buffer sized from this one is 49 short of the locale limit.
     */
    public static final int Ar_MAX_LANG_SIZE = 16;

    /**
     * Each number from 124 to 134 has aliases _10 to _13 only: unimport, entry points, roles,
     * application state, license import and export, application messages and reports, bulk entry.
     * Then 135 starts at _11 and 136 at _12.
     */
    public static final int ArGetMultipleEntryPoints = 125;
    //---- Aliase
    public static final int ArGetMultipleEntryPoints_13 = 125;
    public static final int ArGetMultipleEntryPoints_12 = 125;
    public static final int ArGetMultipleEntryPoints_11 = 125;
    public static final int ArGetMultipleEntryPoints_10 = 125;

    /**
     * Value 65 is the delete slot of the VUI run. Like its neighbours 62 to 66, it has aliases
     * from _4 to _13, with _4 to _9 declared far below.
     */
    public static final int ArDeleteVUI = 65;
    //---- Aliase
    public static final int ArDeleteVUI_13 = 65;
    public static final int ArDeleteVUI_12 = 65;
    public static final int ArDeleteVUI_11 = 65;
    public static final int ArDeleteVUI_10 = 65;

    /**
     * Value 44 has aliases _2 to _13, while ArGetServerInfo (36) has _1 to _13. So
     * ArSetServerInfo_1 is no name in this interface, even though ARVERS is 1.
     */
    public static final int ArSetServerInfo = 44;
    public static final int ArSetServerInfo_9 = 44;

    /**
     * Import is 35 and export 34, while ArExportFile is 45. Unimport is 124 and license import and
     * export are 130 and 131. Related names are therefore not numbered together, and a value
     * cannot be derived from a neighbour's.
     */
    public static final int ArImport = 35;
    //---- Aliase
    public static final int ArImport_13 = 35;
    public static final int ArSetServerInfo_8 = 44;
    public static final int ArImport_12 = 35;
    public static final int ArSetServerInfo_7 = 44;
    public static final int ArImport_11 = 35;

    public static final int ArSetServerInfo_6 = 44;
    public static final int ArImport_10 = 35;

    public static final int ArSetServerInfo_5 = 44;
    public static final int ArSetServerInfo_4 = 44;
    public static final int ArSetServerInfo_3 = 44;
    public static final int ArSetServerInfo_2 = 44;

    /**
     * ArEsArdbc numbers run from 2 (create) to 12 (get multiple fields), each with aliases _2 to
     * _4 matching ARESVERS2 to ARESVERS4. Value 12 is also ArGetField in the Ar family, so this
     * number alone does not say which call is meant.
     */
    public static final int ArEsArdbcGetMultipleFields = 12;

    public static final int ArEsArdbcGetMultipleFields_4 = 12;

    public static final int ArEsArdbcGetMultipleFields_3 = 12;

    public static final int ArEsArdbcGetMultipleFields_2 = 12;

    /**
     * Encryption mode codes are 1 (disallowed), 2 (key exchange required) and 5 (encryption
     * required). Compare them with ==, not as bit flags: 5 and 1 share the low bit, so a test
     * (mode & 1) != 0 is true for both.
     */
    public static final int AR_RPC_ENCRYPTION_DISALLOWED = 1;

    /**
     * Cancel-query in ArEs is 10, while the Ar family's ArCancel is 81. Value 10 is also
     * ArDeleteSchema, which is one more reason a number needs its program to be read correctly.
     */
    public static final int ArEsArdbcCancelQuery = 10;

    public static final int ArEsArdbcCancelQuery_4 = 10;
    public static final int ArEsArdbcCancelQuery_3 = 10;

    public static final int ArEsArdbcCancelQuery_2 = 10;
    /**
     * This _2 alias of value 6 is declared far from its base and its _3 and _4 siblings, which
     * appear together further down. Each of the three equals 6.
     */
    public static final int ArEsArdbcGetBlob_2 = 6;

    public static final int ArGetEntryBLOB_9 = 80;

    public static final int ArGetEntryBLOB_8 = 80;
    public static final int ArGetEntryBLOB_7 = 80;

    public static final int ArGetEntryBLOB_6 = 80;

    /**
     * Container numbers run 74 get, 75 set, 76 create, 77 delete, 78 list, and each has aliases _6
     * to _13. The get-multiple form is apart from them at 85.
     */
    public static final int ArCreateContainer = 76;
    //---- Aliase
    public static final int ArCreateContainer_13 = 76;
    public static final int ArCreateContainer_12 = 76;
    public static final int ArCreateContainer_11 = 76;
    public static final int ArCreateContainer_10 = 76;

    /**
     * License numbers are 109 validate, 110 validate multiple, 111 list, 112 create and 113
     * delete, each with aliases _8 to _13. Import and export of licenses use 130 and 131, which
     * have aliases _10 to _13 only.
     */
    public static final int ArCreateLicense = 112;
    public static final int ArCreateLicense_9 = 112;
    public static final int ArCreateLicense_8 = 112;
    /**
     * Value 61 has aliases _4 to _13. The _10 to _13 follow here and _4 to _9 come hundreds of
     * lines later, after the char-menu deletes.
     */
    public static final int ArExecuteProcess = 61;

    public static final int ArExecuteProcess_13 = 61;

    public static final int ArExecuteProcess_12 = 61;

    public static final int ArExecuteProcess_11 = 61;

    public static final int ArExecuteProcess_10 = 61;
    /**
     * Candidate lookups are 106 for schemas and 107 for fields, each with aliases _8 to _13. The
     * _8 and _9 aliases of 107 are declared near ArCancel, not here.
     */
    public static final int ArGetMultipleExtFieldCandidates = 107;
    //---- Aliase
    public static final int ArGetMultipleExtFieldCandidates_13 = 107;
    public static final int ArGetMultipleExtFieldCandidates_12 = 107;
    public static final int ArGetMultipleExtFieldCandidates_11 = 107;
    public static final int ArGetMultipleExtFieldCandidates_10 = 107;
    /**
     * Value 113 ends the license run of 109 to 113. Its aliases _10 to _13 appear near the end of
     * the file, after ArGetField_10.
     */
    public static final int ArDeleteLicense = 113;

    public static final int ArDeleteLicense_9 = 113;
    public static final int ArDeleteLicense_8 = 113;

    /**
     * Two short-description limits exist: 129 in Ar_MAX_SDESC_SIZE and 255 here. They differ by
     * 126, so a buffer sized from one does not fit text sized by the other.
     */
    public static final int Ar_MAX_SDESC_SIZE8 = 255;

    /**
     * The container get aliases are interleaved here with the _10 to _13 aliases of
     * ArGetMultipleEntries (67). Reading line by line alternates between values 74 and 67, and
     * each name's value still equals its own base.
     */
    public static final int ArGetContainer = 74;
    //---- Aliase
    public static final int ArGetContainer_13 = 74;
    public static final int ArGetMultipleEntries_13 = 67;
    public static final int ArGetContainer_12 = 74;
    public static final int ArGetMultipleEntries_12 = 67;
    public static final int ArGetContainer_11 = 74;
    public static final int ArGetMultipleEntries_11 = 67;
    public static final int ArGetMultipleEntries_10 = 67;
    public static final int ArGetContainer_10 = 74;
    /**
     * Value 144 is one of the ArI numbers with only _12 and _13 aliases. The _12 alias is declared
     * a few lines below, after ArDeleteField_9.
     */
    public static final int ArILoadARQualifierStruct = 144;
    //---- Aliase
    public static final int ArILoadARQualifierStruct_13 = 144;

    /**
     * Field numbers are split: 12 get, 13 set, 14 create, 15 list, but 43 delete, 56 delete
     * multiple, 60 list names, 79 get multiple, 151 create multiple and 152 set multiple. Value 43
     * has all aliases from _1 to _13.
     */
    public static final int ArDeleteField = 43;

    public static final int ArDeleteField_9 = 43;
    public static final int ArILoadARQualifierStruct_12 = 144;

    public static final int ArDeleteField_8 = 43;
    public static final int ArDeleteField_7 = 43;

    public static final int ArDeleteField_6 = 43;

    public static final int ArDeleteField_5 = 43;
    public static final int ArDeleteField_4 = 43;
    public static final int ArDeleteField_3 = 43;
    public static final int ArDeleteField_2 = 43;
    public static final int ArDeleteField_1 = 43;
    /**
     * Value 81 has aliases _7 to _13. Its ArEs counterpart by name is ArEsArdbcCancelQuery at 10,
     * not at 81.
     */
    public static final int ArCancel = 81;
    public static final int ArCancel_9 = 81;
    public static final int ArCancel_8 = 81;
    public static final int ArCancel_7 = 81;
    public static final int ArGetMultipleExtFieldCandidates_9 = 107;
    public static final int ArGetMultipleExtFieldCandidates_8 = 107;
    /**
     * The ArEs signal is 14, while ArSignal in the Ar family is 100. Value 14 in the Ar family is
     * ArCreateField, so a bare 14 names different calls in each family.
     */
    public static final int ArEsSignal = 14;
    public static final int ArEsSignal_4 = 14;
    public static final int ArEsSignal_3 = 14;
    public static final int ArEsSignal_2 = 14;
    /**
     * Name limits come in two sizes: 31 in Ar_MAX_NAME_SIZE and 255 here. A buffer sized from the
     * first is 224 short of what this one allows.
     */
    public static final int Ar_MAX_NAME_SIZE8 = 255;
    /**
     * These constants are plain ints, so the compiler cannot tell a mode code from a procedure or
     * version number. Value 2 here equals ArSetEntry and ARVERS2, and passing the wrong one
     * compiles without complaint.
     */
    public static final int AR_RPC_KEY_EXCHANGE_REQUIRED = 2;
    /**
     * Schema numbers run 7 get, 8 set, 9 create, 10 delete, 11 list. Each has the full thirteen
     * aliases, _1 to _13, with _10 to _13 of this one declared far below.
     */
    public static final int ArCreateSchema = 9;
    public static final int ArCreateSchema_9 = 9;
    public static final int ArCreateSchema_8 = 9;
    public static final int ArCreateSchema_7 = 9;
    public static final int ArCreateSchema_6 = 9;
    public static final int ArCreateSchema_5 = 9;
    public static final int ArCreateSchema_4 = 9;
    public static final int ArCreateSchema_3 = 9;
    public static final int ArCreateSchema_2 = 9;
    public static final int ArCreateSchema_1 = 9;
    /**
     * Value 82 starts the get-multiple run 82 to 88. All seven share the alias span _8 to _13, and
     * here _10 to _13 follow the base directly.
     */
    public static final int ArGetMultipleActiveLinks = 82;
    //---- Aliase
    public static final int ArGetMultipleActiveLinks_13 = 82;
    public static final int ArGetMultipleActiveLinks_12 = 82;
    public static final int ArGetMultipleActiveLinks_11 = 82;
    public static final int ArGetMultipleActiveLinks_10 = 82;
    /**
     * Active-link numbers run 38 get, 39 set, 40 create, 41 delete, 42 list, each with aliases _1
     * to _13. Here _10 to _13 are declared without the alias marker comment the neighbouring
     * groups use.
     */
    public static final int ArDeleteActiveLink = 41;
    public static final int ArDeleteActiveLink_13 = 41;
    public static final int ArDeleteActiveLink_12 = 41;
    public static final int ArDeleteActiveLink_11 = 41;
    public static final int ArDeleteActiveLink_10 = 41;
    /**
     * XML entry numbers are 119 create, 120 set, 121 get and 122 delete, each with aliases _9 to
     * _13. ArXmlServiceEntry is apart from them at 153, with only _13.
     */
    public static final int ArXmlCreateEntry = 119;
    public static final int ArXmlCreateEntry_9 = 119;
    /**
     * ArEs create is 2, while the Ar family's ArCreateEntry is 3 and its 2 is ArSetEntry.
     * Same-named operations do not share numbers across the families.
     */
    public static final int ArEsArdbcCreate = 2;
    public static final int ArEsArdbcCreate_4 = 2;
    public static final int ArEsArdbcCreate_3 = 2;
    public static final int ArEsArdbcCreate_2 = 2;
    /**
     * Group create (92) and delete (93) each have aliases _2 to _13, while the group list at 33
     * has _1 to _13.
     */
    public static final int ArDeleteGroup = 93;
    public static final int ArDeleteGroup_13 = 93;
    public static final int ArDeleteGroup_12 = 93;
    public static final int ArDeleteGroup_11 = 93;
    public static final int ArDeleteGroup_10 = 93;
    public static final int ArXmlCreateEntry_13 = 119;
    public static final int ArXmlCreateEntry_12 = 119;
    public static final int ArXmlCreateEntry_11 = 119;
    public static final int ArXmlCreateEntry_10 = 119;
    /**
     * Value 7 in ArEs, with aliases _2 to _4. In the Ar family, 7 is ArGetSchema.
     */
    public static final int ArEsArdbcGlewf = 7;
    public static final int ArEsArdbcGlewf_4 = 7;
    public static final int ArEsArdbcGlewf_3 = 7;
    public static final int ArEsArdbcGlewf_2 = 7;
    /**
     * ArEs entry statistics is 15, while the Ar form ArGetEntryStatistics is 6, and 15 in the Ar
     * family is ArGetListField.
     */
    public static final int ArEsArdbcGetEntryStatistics = 15;
    public static final int ArEsArdbcGetEntryStatistics_4 = 15;
    public static final int ArEsArdbcGetEntryStatistics_3 = 15;
    public static final int ArEsArdbcGetEntryStatistics_2 = 15;
    /**
     * Value 142, with only _12 and _13 aliases, like every ArI number from 137 to 150.
     */
    public static final int ArIFlushSQL = 142;
    //---- Aliase
    public static final int ArIFlushSQL_13 = 142;
    public static final int ArIFlushSQL_12 = 142;
    /**
     * Full-text info uses 53 for set and 54 for get. Both have aliases _3 to _13.
     */
    public static final int ArSetFullTextInfo = 53;
    public static final int ArSetFullTextInfo_9 = 53;
    public static final int ArSetFullTextInfo_8 = 53;
    public static final int ArSetFullTextInfo_7 = 53;
    public static final int ArSetFullTextInfo_6 = 53;
    public static final int ArSetFullTextInfo_5 = 53;
    public static final int ArSetFullTextInfo_4 = 53;
    public static final int ArSetFullTextInfo_3 = 53;
    /**
     * The three COM limits are 1025 for names and 128 for both ids and method names.
     * Ar_MAX_CODE_TEXT_SIZE is also 1025, but that shared value ties nothing together in code.
     */
    public static final int Ar_MAX_COM_NAME_SIZE = 1025;
    public static final int ArCreateContainer_9 = 76;
    public static final int ArCreateContainer_8 = 76;
    public static final int ArCreateContainer_7 = 76;
    public static final int ArCreateContainer_6 = 76;
    /**
     * Value 256 is shared by the path, description, pattern, message, command, notify,
     * notif-server, char-menu and table-name limits. Each is a separate constant, so changing one
     * leaves the others at 256.
     */
    public static final int Ar_MAX_PATH_SIZE = 256;
    /**
     * Value 7 is the first of the schema run 7 to 11. Its _1 to _9 aliases follow here, split by
     * the currency-ratio constants, and _10 to _13 come far below.
     */
    public static final int ArGetSchema = 7;
    public static final int ArGetSchema_9 = 7;
    public static final int ArGetSchema_8 = 7;
    public static final int ArGetSchema_7 = 7;
    /**
     * Value 123 has aliases _9 to _13. The _9 alias is declared here and _10 to _13 much further
     * down, among the char-menu set constants.
     */
    public static final int ArGetMultipleCurrencyRatioSets = 123;
    //---- Aliase
    public static final int ArGetMultipleCurrencyRatioSets_9 = 123;
    public static final int ArGetSchema_6 = 7;
    public static final int ArGetSchema_5 = 7;
    public static final int ArGetSchema_4 = 7;
    public static final int ArGetSchema_3 = 7;
    public static final int ArGetSchema_2 = 7;
    public static final int ArGetSchema_1 = 7;
    /**
     * Admin-extension numbers run 26 get, 27 set, 28 create, 29 delete, 30 list, 31 execute. For
     * all six, the aliases stop at _9. Code working with ARVERS10 or above can reach these numbers
     * only through the base name.
     */
    public static final int ArGetListAdminExtension = 30;
    //---- Aliase
    public static final int ArGetListAdminExtension_9 = 30;
    public static final int ArGetListAdminExtension_8 = 30;
    public static final int ArGetListAdminExtension_7 = 30;
    public static final int ArGetListAdminExtension_6 = 30;
    public static final int ArGetListAdminExtension_5 = 30;
    /**
     * These ArCancel aliases alternate line by line with ArGetListAdminExtension aliases. Each
     * still holds its own base value, 81 or 30.
     */
    public static final int ArCancel_13 = 81;
    public static final int ArGetListAdminExtension_4 = 30;
    public static final int ArCancel_12 = 81;
    public static final int ArGetListAdminExtension_3 = 30;
    public static final int ArCancel_11 = 81;
    public static final int ArGetListAdminExtension_2 = 30;
    public static final int ArCancel_10 = 81;
    public static final int ArGetListAdminExtension_1 = 30;
    /**
     * Entry numbers 1 to 6 (get, set, create, delete, list, statistics) each carry the full run _1
     * to _13. The lowest Ar procedure numbers are therefore the ones with aliases for every ARVERS
     * value.
     */
    public static final int ArCreateEntry = 3;
    public static final int ArCreateEntry_13 = 3;
    public static final int ArCreateEntry_12 = 3;
    public static final int ArCreateEntry_11 = 3;
    public static final int ArCreateEntry_10 = 3;
    /**
     * Value 133 closes the application run: 127 list state, 128 get state, 129 set state, 132
     * messages, 133 reports. Each has aliases _10 to _13.
     */
    public static final int ArGetApplicationReports = 133;
    //---- Aliase
    public static final int ArGetApplicationReports_13 = 133;
    public static final int ArGetApplicationReports_12 = 133;
    public static final int ArGetApplicationReports_11 = 133;
    public static final int ArGetApplicationReports_10 = 133;
    /**
     * Value 58 has aliases _3 to _13, the same span as ArGetListSQL (59), ArDeleteMultipleFields
     * (56) and ArGetServerStatistics (57).
     */
    public static final int ArGetStructureText = 58;
    //---- Aliase
    public static final int ArGetStructureText_13 = 58;
    public static final int ArGetStructureText_12 = 58;
    public static final int ArGetStructureText_11 = 58;
    public static final int ArGetStructureText_10 = 58;
    /**
     * Value 110 has aliases _8 to _13. The ArEs key-exchange block interrupts its _9 and _8
     * aliases here, and _10 to _13 come far below.
     */
    public static final int ArValidateMultipleLicenses = 110;
    //---- Aliase
    public static final int ArValidateMultipleLicenses_9 = 110;
    /**
     * ArEs key exchange begins at 17 and finishes at 18, each with aliases _2 to _4. The Ar family
     * uses 95 and 96 for its pair.
     */
    public static final int ArEsKeyExchangeBegin = 17;
    public static final int ArEsKeyExchangeBegin_4 = 17;
    public static final int ArEsKeyExchangeBegin_3 = 17;
    public static final int ArEsKeyExchangeBegin_2 = 17;
    public static final int ArValidateMultipleLicenses_8 = 110;
    /**
     * Value 45 has aliases _2 to _13, with no _1, unlike ArExport (34), which has _1 to _13.
     */
    public static final int ArExportFile = 45;
    public static final int ArExportFile_13 = 45;
    public static final int ArExportFile_12 = 45;
    public static final int ArExportFile_11 = 45;
    public static final int ArExportFile_10 = 45;
    /**
     * Value 62 starts the VUI run. Its aliases _4 to _9 follow here, and _10 to _13 are declared
     * after the application-state constants.
     */
    public static final int ArGetVUI = 62;
    public static final int ArGetVUI_9 = 62;
    public static final int ArGetVUI_8 = 62;
    public static final int ArGetVUI_7 = 62;
    public static final int ArGetVUI_6 = 62;
    public static final int ArGetVUI_5 = 62;
    public static final int ArGetVUI_4 = 62;
    /**
     * Value 2 is used by this Ar procedure, by ArEsArdbcCreate, by ARVERS2, by ARESVERS2 and by
     * AR_RPC_KEY_EXCHANGE_REQUIRED. A bare 2 therefore needs its context to be read.
     */
    public static final int ArSetEntry = 2;
    public static final int ArSetEntry_9 = 2;
    public static final int ArSetEntry_8 = 2;
    public static final int ArSetEntry_7 = 2;
    public static final int ArSetEntry_6 = 2;
    public static final int ArSetEntry_5 = 2;
    public static final int ArSetEntry_4 = 2;
    public static final int ArSetEntry_3 = 2;
    public static final int ArSetEntry_2 = 2;
    public static final int ArSetEntry_1 = 2;
    /**
     * The set-filter number 22 has all aliases _1 to _13. Here _10 to _13 come first and _1 to _9
     * far below.
     */
    public static final int ArSetFilter = 22;
    public static final int ArSetFilter_13 = 22;
    public static final int ArSetFilter_12 = 22;
    public static final int ArSetFilter_11 = 22;
    public static final int ArSetFilter_10 = 22;
    /**
     * Version values 1 to 13 define the suffixes of the Ar aliases: a name ending _N holds the
     * procedure number used with ARVERS N. Nothing here links a value to a suffix at run time; the
     * link is by name only.
     */
    public static final int ARVERS13 = 13;
    public static final int ARVERS12 = 12;
    /**
     * Value 124 is the lowest number with aliases starting at _10. Its aliases are interleaved
     * with ARVERS11 and ARVERS10.
     */
    public static final int ArUnImport = 124;
    //---- Aliase
    public static final int ArUnImport_13 = 124;
    public static final int ARVERS11 = 11;
    public static final int ArUnImport_12 = 124;
    public static final int ARVERS10 = 10;
    public static final int ArUnImport_11 = 124;
    public static final int ArUnImport_10 = 124;
    /**
     * Value 143, with only _12 and _13 aliases, like the other ArI numbers.
     */
    public static final int ArICheckStringForKeyword = 143;
    //---- Aliase
    public static final int ArICheckStringForKeyword_13 = 143;
    public static final int ArICheckStringForKeyword_12 = 143;
    /**
     * Register is 102 and deregister 103, both with aliases _8 to _13, placed far apart in the
     * file.
     */
    public static final int ArRegisterForNotifications = 102;
    public static final int ArRegisterForNotifications_9 = 102;
    public static final int ArRegisterForNotifications_8 = 102;
    /**
     * Value 128 here equals both COM id and method-name limits. Ar_MAX_WAIT_CONT_TITLE_SIZE is
     * half of that, at 64.
     */
    public static final int Ar_MAX_GOTOGUIDE_LABEL_SIZE = 128;
    public static final int ArSetSupportFile_9 = 69;
    public static final int ArSetSupportFile_8 = 69;
    public static final int ArSetSupportFile_7 = 69;
    public static final int ArSetSupportFile_6 = 69;
    /**
     * Value 12 has aliases _1 to _13, and 12 is also ArEsArdbcGetMultipleFields in ArEs. Its _10
     * to _13 aliases are declared near the end of the file.
     */
    public static final int ArGetField = 12;
    public static final int ArGetField_9 = 12;
    public static final int ArSetSupportFile_5 = 69;
    public static final int ArGetField_8 = 12;
    public static final int ArGetField_7 = 12;
    public static final int ArGetField_6 = 12;
    public static final int ArGetField_5 = 12;
    public static final int ArGetField_4 = 12;
    public static final int ArGetField_3 = 12;
    public static final int ArGetField_2 = 12;
    public static final int ArGetField_1 = 12;
    /**
     * The active-link list number 42 has aliases _1 to _13. Here _13 to _10 alternate with the 106
     * candidate and 88 VUI aliases, with _9 to _1 far below.
     */
    public static final int ArGetListActiveLink = 42;
    public static final int ArGetListActiveLink_13 = 42;
    public static final int ArGetListExtSchemaCandidates = 106;
    //---- Aliase
    public static final int ArGetListExtSchemaCandidates_13 = 106;
    public static final int ArGetListActiveLink_12 = 42;
    public static final int ArGetMultipleVUIs = 88;
    //---- Aliase
    public static final int ArGetMultipleVUIs_13 = 88;
    public static final int ArGetListExtSchemaCandidates_12 = 106;
    public static final int ArGetListActiveLink_11 = 42;
    public static final int ArGetMultipleVUIs_12 = 88;
    public static final int ArGetListExtSchemaCandidates_11 = 106;
    public static final int ArGetListActiveLink_10 = 42;
    public static final int ArGetMultipleVUIs_11 = 88;
    public static final int ArGetListExtSchemaCandidates_10 = 106;
    public static final int ArGetMultipleVUIs_10 = 88;
    /**
     * Value 97 has aliases _8 to _13. Its ArEs counterpart ArEsGetEncryptInfo is 16, which comes
     * before the ArEs key-exchange pair 17 and 18, while in the Ar family 97 comes after 95 and
     * 96.
     */
    public static final int ArGetEncryptInfo = 97;
    //---- Aliase
    public static final int ArGetEncryptInfo_9 = 97;
    public static final int ArGetEncryptInfo_8 = 97;
    /**
     * Value 101 is a separate procedure from ArGetListSchema (11). It has aliases _8 to _13, while
     * 11 has _1 to _13.
     */
    public static final int ArGetListSchemaWithAlias = 101;
    public static final int ArGetListSchemaWithAlias_13 = 101;
    public static final int ArGetListSchemaWithAlias_12 = 101;
    public static final int ArGetListSchemaWithAlias_11 = 101;
    public static final int ArGetListSchemaWithAlias_10 = 101;
    public static final int ArGetNotificationCount = 115;
    public static final int ArGetNotificationCount_9 = 115;
    public static final int ArGetNotificationCount_8 = 115;
    public static final int ArGetListNotificationUser_9 = 104;
    public static final int ArGetListNotificationUser_8 = 104;
    public static final int ArGetMultipleCharMenus = 87;
    public static final int ArGetMultipleCharMenus_13 = 87;
    public static final int ArGetMultipleCharMenus_12 = 87;
    public static final int ArGetMultipleCharMenus_11 = 87;
    public static final int ArGetMultipleCharMenus_10 = 87;
    /**
     * Value 36 has aliases _1 to _13. Here _10 to _13 are declared, and _1 to _9 follow after
     * ArGetMultipleEscalations_8.
     */
    public static final int ArGetServerInfo = 36;
    public static final int ArGetServerInfo_13 = 36;
    public static final int ArGetServerInfo_12 = 36;
    public static final int ArGetServerInfo_11 = 36;
    public static final int ArGetServerInfo_10 = 36;
    public static final int ArCreateLicense_13 = 112;
    public static final int ArCreateLicense_12 = 112;
    public static final int ArCreateLicense_11 = 112;
    public static final int ArCreateLicense_10 = 112;
    /**
     * Menu expansion has three numbers: 55 for query menus with aliases _3 to _13, 108 here with
     * _8 to _13, and 118 with _8 to _13. Char-menu storage uses 16 to 20.
     */
    public static final int ArExpandSSMenu = 108;
    public static final int ArExpandSSMenu_13 = 108;
    public static final int ArExpandSSMenu_12 = 108;
    public static final int ArExpandSSMenu_11 = 108;
    public static final int ArExpandSSMenu_10 = 108;
    /**
     * Notify text and notif-server limits are both 256, while the plain server limit
     * Ar_MAX_SERVER_SIZE is 65. A server name sized for this one can be 191 longer than the plain
     * limit.
     */
    public static final int Ar_MAX_NOTIFY_SIZE = 256;

    public static final int ArCreateCharMenu = 18;
    public static final int ArCreateCharMenu_13 = 18;
    public static final int ArCreateCharMenu_12 = 18;
    public static final int ArCreateCharMenu_11 = 18;
    public static final int ArCreateCharMenu_10 = 18;
    public static final int ArExport = 34;
    public static final int ArExport_13 = 34;
    public static final int ArExport_12 = 34;
    public static final int ArExport_11 = 34;
    public static final int ArExport_10 = 34;
    public static final int ArDeleteField_13 = 43;
    public static final int ArDeleteField_12 = 43;
    public static final int ArDeleteField_11 = 43;
    public static final int ArDeleteField_10 = 43;
    /**
     * Value 1 is ArGetEntry, ARVERS, ARESVERS1, ArExternalServerRequest and
     * AR_RPC_ENCRYPTION_DISALLOWED at once. Only the name used in the calling code tells which is
     * meant.
     */
    public static final int ArGetEntry = 1;
    public static final int ArGetEntry_13 = 1;
    public static final int ArGetEntry_12 = 1;
    public static final int ArGetEntry_11 = 1;
    public static final int ArGetEntry_10 = 1;
    /**
     * Value 73 has aliases _6 to _13. ArIWfGetListEntryWithFields at 140 is a separate number
     * despite the shared name tail.
     */
    public static final int ArGetListEntryWithFields = 73;
    public static final int ArGetListEntryWithFields_9 = 73;
    public static final int ArGetListEntryWithFields_8 = 73;
    public static final int ArGetEscalation = 48;
    public static final int ArGetEscalation_13 = 48;
    public static final int ArGetListEntryWithFields_7 = 73;
    public static final int ArGetEscalation_12 = 48;
    public static final int ArGetListEntryWithFields_6 = 73;
    public static final int ArGetEscalation_11 = 48;
    public static final int ArGetEscalation_10 = 48;
    public static final int ArXmlGetEntry = 121;
    public static final int ArXmlGetEntry_9 = 121;
    public static final int ArKeyExchangeBegin_13 = 95;
    public static final int ArKeyExchangeBegin_12 = 95;
    public static final int ArKeyExchangeBegin_11 = 95;
    public static final int ArKeyExchangeBegin_10 = 95;
    public static final int ArEsArdbcGetBlob = 6;
    public static final int ArEsArdbcGetBlob_4 = 6;
    public static final int ArEsArdbcGetBlob_3 = 6;
    public static final int ArEsGetEncryptInfo = 16;
    public static final int ArEsGetEncryptInfo_4 = 16;
    public static final int ArEsGetEncryptInfo_3 = 16;
    public static final int ArEsGetEncryptInfo_2 = 16;
    public static final int ArDeleteContainer = 77;
    public static final int ArDeleteContainer_13 = 77;
    public static final int ArDeleteContainer_12 = 77;
    public static final int ArDeleteContainer_11 = 77;
    public static final int ArDeleteContainer_10 = 77;
    /**
     * Value 2048 is eight times Ar_MAX_TABLENAME_SIZE (8 × 256 = 2048), so a table name sized from
     * the plain limit fits inside this one but not the reverse.
     */
    public static final int Ar_MAX_TABLENAME_SIZE12 = 2048;
    public static final int ArValidateLicense = 109;
    public static final int ArValidateLicense_13 = 109;
    public static final int ArValidateLicense_12 = 109;
    public static final int ArValidateLicense_11 = 109;
    public static final int ArValidateLicense_10 = 109;
    public static final int Ar_MAX_NOTIF_SERVER_SIZE = 256;
    public static final int Ar_MAX_CURRENCY_CODE_SIZE = 4;
    public static final int ArValidateFormCache = 94;
    public static final int ArValidateFormCache_13 = 94;
    public static final int ArValidateFormCache_12 = 94;
    public static final int ArValidateFormCache_11 = 94;
    public static final int ArValidateFormCache_10 = 94;
    public static final int ArGetCharMenu = 16;
    public static final int ArGetCharMenu_9 = 16;
    /**
     * Value 31 is shared with Ar_MAX_PASSWORD_SIZE and Ar_MAX_LIC_KEY_SIZE, and Ar_MAX_NAME_SIZE8
     * is 255 for the same kind of name.
     */
    public static final int Ar_MAX_NAME_SIZE = 31;
    public static final int ArGetCharMenu_8 = 16;
    public static final int ArGetCharMenu_7 = 16;
    public static final int ArGetCharMenu_6 = 16;
    public static final int ArGetCharMenu_5 = 16;
    public static final int ArGetCharMenu_4 = 16;
    public static final int ArGetCharMenu_3 = 16;
    public static final int ArGetCharMenu_2 = 16;
    public static final int ArGetCharMenu_1 = 16;
    public static final int ArXmlGetEntry_13 = 121;
    public static final int ArGetEntryStatistics = 6;
    public static final int ArGetEntryStatistics_13 = 6;
    public static final int ArXmlGetEntry_12 = 121;
    public static final int ArGetEntryStatistics_12 = 6;
    public static final int ArXmlGetEntry_11 = 121;
    public static final int ArGetEntryStatistics_11 = 6;
    public static final int ArXmlGetEntry_10 = 121;
    public static final int ArGetEntryStatistics_10 = 6;
    public static final int ArSignal = 100;
    public static final int ArSignal_13 = 100;
    public static final int ArSignal_12 = 100;
    public static final int ArGetLocalizedValue_13 = 99;
    public static final int ArSignal_11 = 100;
    /**
     * Value 4096 is sixteen times Ar_MAX_MESSAGE_SIZE (16 × 256 = 4096).
     */
    public static final int Ar_MAX_AL_MESSAGE_SIZE = 4096;
    public static final int ArGetLocalizedValue_12 = 99;
    public static final int ArGetListField = 15;
    public static final int ArGetListField_9 = 15;
    public static final int ArSignal_10 = 100;
    public static final int ArGetLocalizedValue_11 = 99;
    public static final int ArGetListField_8 = 15;
    public static final int ArGetLocalizedValue_10 = 99;
    public static final int ArGetListField_7 = 15;
    public static final int ArGetListField_6 = 15;
    public static final int ArGetListField_5 = 15;
    public static final int ArGetListField_4 = 15;
    public static final int ArGetListField_3 = 15;
    public static final int ArGetListField_2 = 15;
    public static final int ArGetListField_1 = 15;
    public static final int ArSetActiveLink = 39;
    public static final int ArSetActiveLink_9 = 39;
    public static final int ArSetActiveLink_8 = 39;
    public static final int ArSetActiveLink_7 = 39;
    public static final int ArSetActiveLink_6 = 39;
    public static final int ArSetActiveLink_5 = 39;
    public static final int ArSetActiveLink_4 = 39;
    public static final int ArSetActiveLink_3 = 39;
    public static final int ArSetActiveLink_2 = 39;
    public static final int ArSetActiveLink_1 = 39;
    public static final int ArExport_9 = 34;
    public static final int ArGetListField_13 = 15;
    public static final int ArExport_8 = 34;
    public static final int ArGetListField_12 = 15;
    public static final int ArExport_7 = 34;
    public static final int ArGetListField_11 = 15;
    public static final int ArExport_6 = 34;
    public static final int ArExport_5 = 34;
    public static final int ArGetListField_10 = 15;
    public static final int ArExport_4 = 34;
    public static final int ArExport_3 = 34;
    public static final int ArExport_2 = 34;
    public static final int ArExport_1 = 34;
    /**
     * ArEs set is 4 with aliases _2 to _4, while the Ar family's 4 is ArDeleteEntry.
     */
    public static final int ArEsArdbcSet = 4;
    public static final int ArEsArdbcSet_4 = 4;
    public static final int ArEsArdbcSet_3 = 4;
    public static final int ArEsArdbcSet_2 = 4;
    public static final int ArGetEncryptInfo_13 = 97;
    public static final int ArGetEncryptInfo_12 = 97;
    public static final int ArGetEncryptInfo_11 = 97;
    public static final int ArGetEncryptInfo_10 = 97;
    public static final int ArExecuteProcessForActiveLink_13 = 117;
    public static final int ArExecuteProcessForActiveLink_12 = 117;
    public static final int ArExecuteProcessForActiveLink_11 = 117;
    public static final int ArExecuteProcessForActiveLink_10 = 117;
    public static final int ArGetEscalation_9 = 48;
    public static final int ArGetEscalation_8 = 48;
    public static final int ArGetEscalation_7 = 48;
    public static final int ArGetEscalation_6 = 48;
    public static final int ArGetEscalation_5 = 48;
    public static final int ArGetEscalation_4 = 48;
    public static final int ArGetEscalation_3 = 48;
    /**
     * User numbers are 90 create and 91 delete, each with aliases _2 to _13, while the user list
     * at 46 has _2 to _13 and verify at 32 has _1 to _13.
     */
    public static final int ArCreateUser = 90;
    public static final int ArCreateUser_9 = 90;
    public static final int ArCreateUser_8 = 90;
    public static final int ArCreateUser_7 = 90;
    public static final int ArCreateUser_6 = 90;
    public static final int ArCreateUser_5 = 90;
    public static final int ArCreateUser_4 = 90;
    public static final int ArCreateUser_3 = 90;
    public static final int ArCreateUser_2 = 90;
    public static final int ArDeleteUser = 91;
    public static final int ArDeleteUser_13 = 91;
    public static final int ArDeleteUser_12 = 91;
    public static final int ArDeleteUser_11 = 91;
    public static final int ArDeleteUser_10 = 91;
    public static final int ArDeleteFilter_9 = 24;
    public static final int ArDeleteFilter_8 = 24;
    public static final int ArDeleteFilter_7 = 24;
    public static final int ArDeleteFilter_6 = 24;
    public static final int ArDeleteFilter_5 = 24;
    public static final int ArDeleteFilter_4 = 24;
    public static final int ArDeleteFilter_3 = 24;
    public static final int ArDeleteFilter_2 = 24;
    public static final int ArDeleteFilter_1 = 24;
    public static final int ArGetMultipleFields = 79;
    public static final int ArGetMultipleFields_13 = 79;
    public static final int ArGetMultipleFields_12 = 79;
    public static final int ArGetMultipleFields_11 = 79;
    public static final int ArGetMultipleFields_10 = 79;
    public static final int ArSetAdminExtension = 27;
    public static final int ArSetAdminExtension_9 = 27;
    public static final int ArSetAdminExtension_8 = 27;
    public static final int ArSetAdminExtension_7 = 27;
    public static final int ArSignal_9 = 100;
    public static final int ArSetAdminExtension_6 = 27;
    public static final int ArSignal_8 = 100;
    public static final int ArSetAdminExtension_5 = 27;
    public static final int ArSignal_7 = 100;
    public static final int ArSetAdminExtension_4 = 27;
    public static final int ArSetAdminExtension_3 = 27;
    public static final int ArSetAdminExtension_2 = 27;
    public static final int ArSetAdminExtension_1 = 27;
    /**
     * ArEs version values run 1 to 4, and ArEs aliases use suffixes _2 to _4.
     * ArExternalServerRequest is the one name in that family with a _1 alias.
     */
    public static final int ARESVERS4 = 4;
    public static final int ARESVERS3 = 3;
    public static final int ARESVERS2 = 2;
    public static final int ARESVERS1 = 1;
    /**
     * Value 4 has the full _1 to _13 alias run, and the _10 to _13 aliases are declared near the
     * end of the file, after ArXmlServiceEntry_13.
     */
    public static final int ArDeleteEntry = 4;
    public static final int ArDeleteEntry_9 = 4;
    public static final int ArDeleteEntry_8 = 4;
    public static final int ArDeleteEntry_7 = 4;
    public static final int ArDeleteEntry_6 = 4;
    public static final int ArDeleteEntry_5 = 4;
    public static final int ArDeleteEntry_4 = 4;
    public static final int ArDeleteEntry_3 = 4;
    public static final int ArDeleteEntry_2 = 4;
    public static final int ArDeleteEntry_1 = 4;
    public static final int ArGetListUser = 46;
    public static final int ArGetListUser_13 = 46;
    public static final int ArGetListUser_12 = 46;
    public static final int ArGetListUser_11 = 46;
    public static final int ArDeleteGroup_9 = 93;
    public static final int ArGetListUser_10 = 46;
    public static final int ArDeleteGroup_8 = 93;
    public static final int ArDeleteGroup_7 = 93;
    public static final int ArDeleteGroup_6 = 93;
    public static final int ArDeleteGroup_5 = 93;
    public static final int ArDeleteGroup_4 = 93;
    public static final int ArDeleteGroup_3 = 93;
    public static final int ArDeleteGroup_2 = 93;
    public static final int ArExportFile_9 = 45;
    public static final int ArExportFile_8 = 45;
    public static final int ArExportFile_7 = 45;
    public static final int ArExportFile_6 = 45;
    public static final int ArExportFile_5 = 45;
    public static final int ArExportFile_4 = 45;
    public static final int ArExportFile_3 = 45;
    public static final int ArExportFile_2 = 45;
    /**
     * Value 14 has aliases _1 to _13. In ArEs, 14 is ArEsSignal.
     */
    public static final int ArCreateField = 14;
    public static final int ArCreateField_9 = 14;
    public static final int ArCreateField_8 = 14;
    public static final int ArCreateField_7 = 14;
    public static final int ArCreateField_6 = 14;
    public static final int ArCreateField_5 = 14;
    public static final int ArCreateField_4 = 14;
    public static final int ArCreateField_3 = 14;
    public static final int ArCreateField_2 = 14;
    public static final int ArCreateField_1 = 14;
    public static final int ArDeleteUser_9 = 91;
    public static final int ArDeleteUser_8 = 91;
    public static final int ArDeleteUser_7 = 91;
    public static final int ArDeleteUser_6 = 91;
    public static final int ArDeleteUser_5 = 91;
    /**
     * ArEs get is 3 with aliases _2 to _4, interleaved here with the ArDeleteUser aliases; in the
     * Ar family, 3 is ArCreateEntry.
     */
    public static final int ArEsArdbcGet = 3;
    public static final int ArEsArdbcGet_4 = 3;
    public static final int ArDeleteUser_4 = 91;
    public static final int ArEsArdbcGet_3 = 3;
    public static final int ArDeleteUser_3 = 91;
    public static final int ArEsArdbcGet_2 = 3;
    public static final int ArDeleteUser_2 = 91;
    public static final int ArGetFullTextInfo = 54;
    public static final int ArGetFullTextInfo_13 = 54;
    public static final int ArGetFullTextInfo_12 = 54;
    public static final int ArGetFullTextInfo_11 = 54;
    public static final int ArGetListEscalation = 52;
    public static final int ArGetListEscalation_9 = 52;
    public static final int ArGetFullTextInfo_10 = 54;
    public static final int ArGetListEscalation_8 = 52;
    public static final int ArGetListEscalation_7 = 52;
    public static final int ArGetListEscalation_6 = 52;
    public static final int ArGetListEscalation_5 = 52;
    public static final int ArGetListEscalation_4 = 52;
    public static final int ArGetListEscalation_3 = 52;
    public static final int ArVerifyUser_9 = 32;
    public static final int ArVerifyUser_8 = 32;
    public static final int ArVerifyUser_7 = 32;
    public static final int ArVerifyUser_6 = 32;
    public static final int ArVerifyUser_5 = 32;
    public static final int ArVerifyUser_4 = 32;
    public static final int ArVerifyUser_3 = 32;
    public static final int ArVerifyUser_2 = 32;
    public static final int ArVerifyUser_1 = 32;
    public static final int ArCreateSupportFile = 70;
    public static final int ArCreateSupportFile_13 = 70;
    public static final int ArCreateSupportFile_12 = 70;
    public static final int ArCreateSupportFile_11 = 70;
    public static final int ArCreateSupportFile_10 = 70;
    public static final int ArGetMultipleEscalations = 84;
    public static final int ArGetMultipleEscalations_9 = 84;
    public static final int ArGetMultipleEscalations_8 = 84;
    public static final int ArGetServerInfo_9 = 36;
    public static final int ArGetServerInfo_8 = 36;
    public static final int ArGetServerInfo_7 = 36;
    public static final int ArGetServerInfo_6 = 36;
    public static final int ArGetServerInfo_5 = 36;
    public static final int ArGetServerInfo_4 = 36;
    public static final int ArGetServerInfo_3 = 36;
    public static final int ArGetServerInfo_2 = 36;
    public static final int ArGetServerInfo_1 = 36;
    /**
     * Limits of 64, 1025 and 256 follow one another here. Adjacency means nothing, since each
     * constant is independent.
     */
    public static final int Ar_MAX_WAIT_CONT_TITLE_SIZE = 64;
    public static final int Ar_MAX_CODE_TEXT_SIZE = 1025;
    public static final int Ar_MAX_DESC_SIZE = 256;
    /**
     * ArEs form list is 11, and 11 is ArGetListSchema in the Ar family.
     */
    public static final int ArEsArdbcGetListForms = 11;
    public static final int ArEsArdbcGetListForms_4 = 11;
    public static final int ArEsArdbcGetListForms_3 = 11;
    public static final int ArEsArdbcGetListForms_2 = 11;
    public static final int ArCreateGroup = 92;
    public static final int ArCreateGroup_13 = 92;
    public static final int ArCreateGroup_12 = 92;
    public static final int ArCreateGroup_11 = 92;
    public static final int ArCreateGroup_10 = 92;
    public static final int ArGetListSchema = 11;
    public static final int ArGetListSchema_13 = 11;
    public static final int ArGetListSchema_12 = 11;
    public static final int ArGetListSchema_11 = 11;
    public static final int ArGetListSchema_10 = 11;
    public static final int ArSetActiveLink_13 = 39;
    public static final int ArSetActiveLink_12 = 39;
    public static final int ArSetActiveLink_11 = 39;
    public static final int ArSetActiveLink_10 = 39;
    public static final int ArGetListFilter = 25;
    public static final int ArGetListFilter_9 = 25;
    public static final int ArGetListFilter_8 = 25;
    public static final int ArGetListFilter_7 = 25;
    public static final int ArIWriteTraceLog = 145;
    public static final int ArIWriteTraceLog_13 = 145;
    public static final int ArGetListFilter_6 = 25;
    public static final int ArIWriteTraceLog_12 = 145;
    public static final int ArGetListFilter_5 = 25;
    public static final int ArGetListFilter_4 = 25;
    public static final int ArGetListFilter_3 = 25;
    public static final int ArGetListFilter_2 = 25;
    public static final int ArGetListFilter_1 = 25;
    public static final int ArReleaseCurrentUser = 47;
    public static final int ArReleaseCurrentUser_9 = 47;
    public static final int ArReleaseCurrentUser_8 = 47;
    public static final int ArGetSupportFile = 68;
    public static final int ArGetSupportFile_13 = 68;
    public static final int ArReleaseCurrentUser_7 = 47;
    public static final int ArGetSupportFile_12 = 68;
    public static final int ArReleaseCurrentUser_6 = 47;
    public static final int ArGetSupportFile_11 = 68;
    public static final int ArReleaseCurrentUser_5 = 47;
    public static final int ArReleaseCurrentUser_4 = 47;
    public static final int ArGetSupportFile_10 = 68;
    public static final int ArReleaseCurrentUser_3 = 47;
    public static final int ArReleaseCurrentUser_2 = 47;
    public static final int ArGetContainer_9 = 74;
    public static final int ArGetContainer_8 = 74;
    public static final int ArGetContainer_7 = 74;
    public static final int ArGetContainer_6 = 74;
    public static final int ArDeleteVUI_9 = 65;
    public static final int ArDeleteVUI_8 = 65;
    public static final int ArDeleteVUI_7 = 65;
    public static final int ArDeleteVUI_6 = 65;
    public static final int ArDeleteVUI_5 = 65;
    public static final int ArDeleteVUI_4 = 65;
    public static final int ArGetListSQLForActiveLink = 116;
    public static final int ArGetListSQLForActiveLink_13 = 116;
    public static final int ArGetListSQLForActiveLink_12 = 116;
    public static final int ArGetListSQLForActiveLink_11 = 116;
    public static final int ArGetListSQLForActiveLink_10 = 116;
    public static final int ArValidateFormCache_9 = 94;
    public static final int ArValidateFormCache_8 = 94;
    public static final int ArValidateFormCache_7 = 94;
    public static final int ArValidateMultipleLicenses_13 = 110;
    public static final int ArValidateMultipleLicenses_12 = 110;
    public static final int ArValidateMultipleLicenses_11 = 110;
    public static final int ArValidateMultipleLicenses_10 = 110;
    /**
     * Together with ARVERS (1) and ARVERS10 to ARVERS13 declared earlier, these make a contiguous
     * run 1 to 13 with no gaps, one value per Ar alias suffix.
     */
    public static final int ARVERS9 = 9;
    public static final int ARVERS8 = 8;
    public static final int ARVERS7 = 7;
    public static final int ARVERS6 = 6;
    public static final int ARVERS5 = 5;
    public static final int ARVERS4 = 4;
    public static final int ARVERS3 = 3;
    public static final int ARVERS2 = 2;
    public static final int Ar_MAX_PATTERN_SIZE = 256;
    public static final int ArSetVUI = 63;
    public static final int ArSetVUI_13 = 63;
    public static final int ArSetVUI_12 = 63;
    public static final int ArSetVUI_11 = 63;
    public static final int ArSetVUI_10 = 63;
    public static final int ArEsArdbcRollback = 9;
    public static final int ArEsArdbcRollback_4 = 9;
    public static final int ArEsArdbcRollback_3 = 9;
    public static final int ArEsArdbcRollback_2 = 9;
    public static final int Ar_MAX_MESSAGE_SIZE = 256;
    public static final int ArRegisterForNotifications_13 = 102;
    public static final int ArRegisterForNotifications_12 = 102;
    public static final int ArRegisterForNotifications_11 = 102;
    public static final int ArRegisterForNotifications_10 = 102;
    public static final int ArSetContainer = 75;
    public static final int ArSetContainer_13 = 75;
    public static final int ArSetContainer_12 = 75;
    public static final int ArSetContainer_11 = 75;
    public static final int ArSetContainer_10 = 75;
    public static final int ArGetServerStatistics = 57;
    public static final int ArGetServerStatistics_9 = 57;
    public static final int ArGetServerStatistics_8 = 57;
    public static final int ArGetServerStatistics_7 = 57;
    public static final int ArGetServerStatistics_6 = 57;
    public static final int ArGetServerStatistics_5 = 57;
    public static final int ArGetServerStatistics_4 = 57;
    public static final int ArGetServerStatistics_3 = 57;
    /**
     * Value 5 is the highest of the three mode codes. Treat it as a code, not as 4 plus 1.
     */
    public static final int AR_RPC_ENCRYPTION_REQUIRED = 5;
    public static final int ArKeyExchangeFinal = 96;
    public static final int ArKeyExchangeFinal_9 = 96;
    public static final int ArCreateEscalation = 50;
    public static final int ArCreateEscalation_13 = 50;
    public static final int ArKeyExchangeFinal_8 = 96;
    public static final int ArCreateEscalation_12 = 50;
    public static final int ArCreateEscalation_11 = 50;
    public static final int ArCreateEscalation_10 = 50;
    public static final int ArIConvertKeyWordToValue = 141;
    public static final int ArIConvertKeyWordToValue_13 = 141;
    public static final int ArIConvertKeyWordToValue_12 = 141;
    public static final int ArSetApplicationState = 129;
    public static final int ArSetApplicationState_13 = 129;
    public static final int ArSetApplicationState_12 = 129;
    public static final int ArSetApplicationState_11 = 129;
    public static final int ArSetApplicationState_10 = 129;
    public static final int ArGetMultipleEscalations_13 = 84;
    public static final int ArGetMultipleEscalations_12 = 84;
    public static final int ArGetMultipleEscalations_11 = 84;
    public static final int ArGetMultipleEscalations_10 = 84;
    /**
     * Value 136 is the one number with aliases starting at _12 that is not an ArI constant.
     */
    public static final int ArServiceEntry = 136;
    public static final int ArServiceEntry_13 = 136;
    public static final int ArServiceEntry_12 = 136;
    public static final int ArSetField = 13;
    public static final int ArSetField_13 = 13;
    public static final int ArSetField_12 = 13;
    public static final int ArSetField_11 = 13;
    public static final int ArSetField_10 = 13;
    public static final int ArGetEntry_9 = 1;
    public static final int ArGetEntry_8 = 1;
    public static final int ArGetEntry_7 = 1;
    public static final int ArGetEntry_6 = 1;
    public static final int ArGetEntry_5 = 1;
    public static final int ArGetEntry_4 = 1;
    public static final int ArGetEntry_3 = 1;
    public static final int ArGetEntry_2 = 1;
    public static final int ArGetEntry_1 = 1;
    public static final int ArGetListSchemaWithAlias_9 = 101;
    public static final int ArGetListSchemaWithAlias_8 = 101;
    public static final int ArGetCharMenu_13 = 16;
    public static final int ArEsArdbcDelete = 5;
    public static final int ArEsArdbcDelete_4 = 5;
    public static final int ArGetCharMenu_12 = 16;
    public static final int ArEsArdbcDelete_3 = 5;
    public static final int ArGetCharMenu_11 = 16;
    public static final int ArEsArdbcDelete_2 = 5;
    public static final int ArGetCharMenu_10 = 16;
    public static final int ArGetListFilter_13 = 25;
    public static final int ArGetListFilter_12 = 25;
    public static final int ArGetSupportFile_9 = 68;
    public static final int ArGetListFilter_11 = 25;
    public static final int ArGetSupportFile_8 = 68;
    public static final int ArGetSupportFile_7 = 68;
    public static final int ArGetListFilter_10 = 25;
    public static final int ArGetSupportFile_6 = 68;
    public static final int ArGetSupportFile_5 = 68;
    public static final int ArGetListFieldName = 60;
    public static final int ArGetListFieldName_9 = 60;
    public static final int ArGetListFieldName_8 = 60;
    public static final int ArGetListFieldName_7 = 60;
    public static final int ArGetListFieldName_6 = 60;
    public static final int ArGetListFieldName_5 = 60;
    public static final int ArGetListFieldName_4 = 60;
    public static final int ArGetMultipleLocalizedValues = 114;
    public static final int ArGetMultipleLocalizedValues_13 = 114;
    public static final int ArGetMultipleLocalizedValues_12 = 114;
    public static final int ArGetMultipleLocalizedValues_11 = 114;
    public static final int ArGetMultipleLocalizedValues_10 = 114;
    /**
     * License name limit is 51 while the license key limit is 31, so the two fields need separate
     * buffer sizes.
     */
    public static final int Ar_MAX_LIC_NAME_SIZE = 51;
    /**
     * Encrypted password limit is 121, nearly four times Ar_MAX_PASSWORD_SIZE (31), so code sizing
     * the encrypted form from the plain limit would be 90 short.
     */
    public static final int Ar_MAX_ENCRYPTED_PASSWORD_SIZE = 121;
    public static final int ArGetListCharMenu = 20;
    public static final int ArGetListCharMenu_9 = 20;
    public static final int ArGetListCharMenu_8 = 20;
    public static final int ArGetListCharMenu_7 = 20;
    public static final int ArGetListCharMenu_6 = 20;
    public static final int ArGetListCharMenu_5 = 20;
    public static final int ArGetListCharMenu_4 = 20;
    public static final int ArGetListCharMenu_3 = 20;
    public static final int ArGetListCharMenu_2 = 20;
    public static final int ArGetListCharMenu_1 = 20;
    public static final int ArCreateEscalation_9 = 50;
    public static final int ArCreateEscalation_8 = 50;
    public static final int ArCreateEscalation_7 = 50;
    public static final int ArCreateEscalation_6 = 50;
    public static final int ArCreateEscalation_5 = 50;
    public static final int ArCreateEscalation_4 = 50;
    public static final int ArCreateEscalation_3 = 50;
    public static final int ArGetMultipleVUIs_9 = 88;
    public static final int ArGetMultipleVUIs_8 = 88;
    public static final int ArEncryptRPC = 98;
    public static final int ArEncryptRPC_13 = 98;
    public static final int ArEncryptRPC_12 = 98;
    public static final int ArEncryptRPC_11 = 98;
    public static final int ArEncryptRPC_10 = 98;
    public static final int ArGetListEntryWithFields_13 = 73;
    public static final int ArGetListEntryWithFields_12 = 73;
    public static final int ArGetListEntryWithFields_11 = 73;
    public static final int ArGetListEntryWithFields_10 = 73;
    /**
     * Premaster key length is 40, twice Ar_ENC_RAND_BYTES_LEN (2 × 20 = 40).
     */
    public static final int Ar_ENC_PREMASTER_KEY_LEN = 40;
    public static final int Ar_MAX_ACCESS_NAME_SIZE = 255;
    public static final int ArCreateAdminExtension = 28;
    public static final int ArCreateAdminExtension_9 = 28;
    public static final int ArCreateAdminExtension_8 = 28;
    public static final int ArCreateAdminExtension_7 = 28;
    public static final int ArCreateAdminExtension_6 = 28;
    public static final int ArCreateAdminExtension_5 = 28;
    public static final int ArCreateAdminExtension_4 = 28;
    public static final int ArCreateAdminExtension_3 = 28;
    public static final int ArCreateAdminExtension_2 = 28;
    public static final int ArCreateAdminExtension_1 = 28;
    public static final int ArDeleteSchema = 10;
    public static final int ArDeleteSchema_9 = 10;
    public static final int ArDeleteSchema_8 = 10;
    public static final int ArDeleteSchema_7 = 10;
    public static final int ArDeleteSchema_6 = 10;
    public static final int ArDeleteSchema_5 = 10;
    public static final int ArDeleteSchema_4 = 10;
    public static final int ArDeleteSchema_3 = 10;
    public static final int ArDeleteSchema_2 = 10;
    public static final int ArDeleteSchema_1 = 10;
    public static final int ArGetMultipleLocalizedValues_9 = 114;
    public static final int ArGetMultipleLocalizedValues_8 = 114;
    public static final int ArDeleteEscalation = 51;
    public static final int ArDeleteEscalation_9 = 51;
    public static final int ArDeleteEscalation_8 = 51;
    public static final int ArDeleteEscalation_7 = 51;
    public static final int ArDeleteEscalation_6 = 51;
    public static final int ArDeleteEscalation_5 = 51;
    public static final int ArDeleteEscalation_4 = 51;
    public static final int ArDeleteEscalation_3 = 51;
    public static final int ArIWfSetEntry = 138;
    public static final int ArIWfSetEntry_13 = 138;
    public static final int ArIWfSetEntry_12 = 138;
    public static final int ArGetListRole = 126;
    public static final int ArGetListRole_13 = 126;
    public static final int ArGetListRole_12 = 126;
    public static final int ArGetListRole_11 = 126;
    public static final int ArGetListRole_10 = 126;
    public static final int ArGetSchema_13 = 7;
    public static final int ArGetSchema_12 = 7;
    public static final int ArGetSchema_11 = 7;
    public static final int ArGetSchema_10 = 7;
    public static final int ArGetListVUI = 66;
    public static final int ArGetListVUI_13 = 66;
    public static final int ArGetListVUI_12 = 66;
    public static final int ArGetListVUI_11 = 66;
    public static final int ArGetListVUI_10 = 66;
    public static final int ArValidateLicense_9 = 109;
    public static final int ArValidateLicense_8 = 109;
    public static final int ArGetStructureText_9 = 58;
    public static final int ArGetStructureText_8 = 58;
    public static final int ArGetStructureText_7 = 58;
    public static final int ArGetStructureText_6 = 58;
    public static final int ArGetStructureText_5 = 58;
    public static final int ArGetStructureText_4 = 58;
    public static final int ArGetStructureText_3 = 58;
    public static final int ArGetFullTextInfo_9 = 54;
    public static final int ArGetFullTextInfo_8 = 54;
    public static final int ArGetFullTextInfo_7 = 54;
    public static final int ArGetFullTextInfo_6 = 54;
    public static final int ArGetFullTextInfo_5 = 54;
    public static final int ArGetFullTextInfo_4 = 54;
    public static final int ArGetFullTextInfo_3 = 54;
    public static final int ArDeleteCharMenu = 19;
    public static final int ArDeleteCharMenu_9 = 19;
    public static final int ArDeleteCharMenu_8 = 19;
    public static final int ArDeleteCharMenu_7 = 19;
    public static final int ArIWfDeleteEntry = 146;
    public static final int ArIWfDeleteEntry_13 = 146;
    public static final int ArDeleteCharMenu_6 = 19;
    public static final int ArIWfDeleteEntry_12 = 146;
    public static final int ArDeleteCharMenu_5 = 19;
    public static final int ArDeleteCharMenu_4 = 19;
    public static final int ArDeleteCharMenu_3 = 19;
    public static final int ArIAddTimedCall = 149;
    public static final int ArIAddTimedCall_13 = 149;
    public static final int ArDeleteCharMenu_2 = 19;
    public static final int ArIAddTimedCall_12 = 149;
    public static final int ArDeleteCharMenu_1 = 19;
    public static final int ArGetMultipleSchemas = 86;
    public static final int ArGetMultipleSchemas_9 = 86;
    public static final int ArGetMultipleSchemas_8 = 86;
    public static final int ArSetFilter_9 = 22;
    public static final int ArSetFilter_8 = 22;
    public static final int ArSetFilter_7 = 22;
    public static final int ArSetFilter_6 = 22;
    public static final int ArSetFilter_5 = 22;
    public static final int ArSetFilter_4 = 22;
    public static final int ArSetFilter_3 = 22;
    public static final int ArSetFilter_2 = 22;
    public static final int ArSetFilter_1 = 22;
    public static final int ArGetApplicationState = 128;
    public static final int ArGetApplicationState_13 = 128;
    public static final int ArGetApplicationState_12 = 128;
    public static final int ArGetApplicationState_11 = 128;
    public static final int ArGetApplicationState_10 = 128;
    public static final int ArGetVUI_13 = 62;
    public static final int ArGetVUI_12 = 62;
    public static final int ArGetVUI_11 = 62;
    public static final int ArGetVUI_10 = 62;
    public static final int ArGetListEntry = 5;
    public static final int ArGetListEntry_9 = 5;
    public static final int ArGetListEntry_8 = 5;
    public static final int ArGetListEntry_7 = 5;
    public static final int ArGetListEntry_6 = 5;
    public static final int ArGetListEntry_5 = 5;
    public static final int ArGetListEntry_4 = 5;
    public static final int ArGetListEntry_3 = 5;
    public static final int ArGetListEntry_2 = 5;
    public static final int ArGetListEntry_1 = 5;
    public static final int ArGetNotificationCount_13 = 115;
    public static final int ArGetNotificationCount_12 = 115;
    public static final int ArGetNotificationCount_11 = 115;
    public static final int ArGetNotificationCount_10 = 115;
    public static final int ArIRemoveTimedCall = 150;
    public static final int ArIRemoveTimedCall_13 = 150;
    public static final int ArIRemoveTimedCall_12 = 150;
    public static final int ArGetListGroup = 33;
    public static final int ArGetListGroup_9 = 33;
    public static final int ArGetListGroup_8 = 33;
    public static final int ArGetListGroup_7 = 33;
    public static final int ArGetListGroup_6 = 33;
    public static final int ArGetListGroup_5 = 33;
    public static final int ArGetListGroup_4 = 33;
    public static final int ArGetListGroup_3 = 33;
    public static final int ArGetListGroup_2 = 33;
    public static final int ArGetListGroup_1 = 33;
    public static final int ArEncryptRPC_9 = 98;
    public static final int ArEncryptRPC_8 = 98;
    public static final int ArDeleteContainer_9 = 77;
    public static final int ArDeleteContainer_8 = 77;
    public static final int ArDeleteContainer_7 = 77;
    public static final int ArDeleteContainer_6 = 77;
    public static final int ArGetListSchema_9 = 11;
    public static final int ArGetListSchema_8 = 11;
    public static final int ArGetListSchema_7 = 11;
    public static final int ArGetListSchema_6 = 11;
    public static final int ArGetListSchema_5 = 11;
    public static final int ArGetListSchema_4 = 11;
    public static final int ArGetListSchema_3 = 11;
    public static final int ArGetListSchema_2 = 11;
    public static final int ArGetListSchema_1 = 11;
    public static final int ArCreateSchema_13 = 9;
    public static final int ArCreateSchema_12 = 9;
    public static final int ArCreateSchema_11 = 9;
    public static final int ArCreateSchema_10 = 9;
    public static final int ArGetListFieldName_13 = 60;
    public static final int ArGetListFieldName_12 = 60;
    public static final int ArGetListFieldName_11 = 60;
    public static final int ArGetListFieldName_10 = 60;
    public static final int ArCreateUser_13 = 90;
    public static final int ArDeleteEscalation_13 = 51;
    public static final int ArCreateUser_12 = 90;
    public static final int ArDeleteEscalation_12 = 51;
    public static final int ArCreateUser_11 = 90;
    public static final int ArDeleteEscalation_11 = 51;
    public static final int ArCreateUser_10 = 90;
    public static final int ArDeleteEscalation_10 = 51;
    public static final int ArDeleteSchema_13 = 10;
    public static final int ArDeleteSchema_12 = 10;
    public static final int ArDeleteSchema_11 = 10;
    public static final int ArDeleteSchema_10 = 10;
    public static final int ArDeleteMultipleFields = 56;
    public static final int ArDeleteMultipleFields_13 = 56;
    public static final int ArDeleteMultipleFields_12 = 56;
    public static final int ArDeleteMultipleFields_11 = 56;
    public static final int ArDeleteMultipleFields_10 = 56;
    /**
     * Value 129 is the short-description limit, and Ar_MAX_SDESC_SIZE8 is 255.
     */
    public static final int Ar_MAX_SDESC_SIZE = 129;
    public static final int ArMergeEntry = 37;
    public static final int ArMergeEntry_13 = 37;
    public static final int ArMergeEntry_12 = 37;
    public static final int ArMergeEntry_11 = 37;
    public static final int ArMergeEntry_10 = 37;
    public static final int ArCreateEntry_9 = 3;
    public static final int ArCreateEntry_8 = 3;
    public static final int ArCreateEntry_7 = 3;
    public static final int ArCreateEntry_6 = 3;
    public static final int ArCreateEntry_5 = 3;
    public static final int ArCreateEntry_4 = 3;
    public static final int ArCreateEntry_3 = 3;
    public static final int ArCreateEntry_2 = 3;
    public static final int ArCreateEntry_1 = 3;
    public static final int ArEsKeyExchangeFinal = 18;
    public static final int ArEsKeyExchangeFinal_4 = 18;
    public static final int ArEsKeyExchangeFinal_3 = 18;
    public static final int ArEsKeyExchangeFinal_2 = 18;
    public static final int ArGetAdminExtension = 26;
    public static final int ArGetAdminExtension_9 = 26;
    public static final int ArGetAdminExtension_8 = 26;
    public static final int ArGetAdminExtension_7 = 26;
    public static final int ArGetAdminExtension_6 = 26;
    public static final int ArGetAdminExtension_5 = 26;
    public static final int ArGetAdminExtension_4 = 26;
    public static final int ArGetAdminExtension_3 = 26;
    public static final int ArGetAdminExtension_2 = 26;
    public static final int ArGetAdminExtension_1 = 26;
    public static final int ArCreateGroup_9 = 92;
    public static final int ArCreateGroup_8 = 92;
    public static final int ArCreateGroup_7 = 92;
    public static final int ArCreateGroup_6 = 92;
    public static final int ArCreateGroup_5 = 92;
    public static final int ArCreateGroup_4 = 92;
    public static final int ArCreateGroup_3 = 92;
    public static final int ArCreateGroup_2 = 92;
    public static final int ArGetMultipleSchemas_13 = 86;
    public static final int ArGetMultipleSchemas_12 = 86;
    public static final int ArGetMultipleSchemas_11 = 86;
    public static final int ArGetMultipleSchemas_10 = 86;
    public static final int Ar_MAX_COM_ID_SIZE = 128;
    public static final int ArExpandSSMenu_9 = 108;
    public static final int ArExpandSSMenu_8 = 108;
    public static final int ArDeleteAdminExtension = 29;
    public static final int ArDeleteAdminExtension_9 = 29;
    public static final int ArDeleteAdminExtension_8 = 29;
    public static final int ArDeleteAdminExtension_7 = 29;
    public static final int ArDeleteAdminExtension_6 = 29;
    public static final int ArDeleteAdminExtension_5 = 29;
    public static final int ArDeleteAdminExtension_4 = 29;
    public static final int ArDeleteAdminExtension_3 = 29;
    public static final int ArDeleteAdminExtension_2 = 29;
    public static final int ArDeleteAdminExtension_1 = 29;
    public static final int ArIQueueInternalCall = 148;
    public static final int ArIQueueInternalCall_13 = 148;
    public static final int ArIQueueInternalCall_12 = 148;
    public static final int Ar_MAX_COM_METHOD_NAME_SIZE = 128;
    public static final int ArBulkEntry = 134;
    public static final int ArBulkEntry_13 = 134;
    public static final int ArBulkEntry_12 = 134;
    public static final int ArBulkEntry_11 = 134;
    public static final int ArBulkEntry_10 = 134;
    public static final int ArGetActiveLink = 38;
    public static final int ArGetActiveLink_9 = 38;
    public static final int ArGetActiveLink_8 = 38;
    public static final int ArGetActiveLink_7 = 38;
    public static final int ArGetActiveLink_6 = 38;
    public static final int ArGetActiveLink_5 = 38;
    public static final int ArGetActiveLink_4 = 38;
    public static final int ArGetActiveLink_3 = 38;
    public static final int ArGetActiveLink_2 = 38;
    public static final int ArGetListExtSchemaCandidates_9 = 106;
    public static final int ArGetActiveLink_1 = 38;
    public static final int ArGetListExtSchemaCandidates_8 = 106;
    public static final int ArGetServerStatistics_13 = 57;
    public static final int ArGetServerStatistics_12 = 57;
    /**
     * Value 152 has only the _13 alias, as do 151 and 153; they are the only Ar numbers with a
     * single alias.
     */
    public static final int ArSetMultipleFields = 152;
    public static final int ArSetMultipleFields_13 = 152;
    public static final int ArGetServerStatistics_11 = 57;
    public static final int ArGetServerStatistics_10 = 57;
    public static final int ArGetFilter = 21;
    public static final int ArGetFilter_13 = 21;
    public static final int ArGetListSQLForActiveLink_9 = 116;
    public static final int ArGetFilter_12 = 21;
    public static final int ArGetListSQLForActiveLink_8 = 116;
    public static final int ArGetFilter_11 = 21;
    public static final int ArGetFilter_10 = 21;
    public static final int ArDeregisterForNotifications = 103;
    public static final int ArDeregisterForNotifications_13 = 103;
    public static final int ArDeregisterForNotifications_12 = 103;
    public static final int ArDeregisterForNotifications_11 = 103;
    public static final int ArDeregisterForNotifications_10 = 103;
    public static final int ArGetEntryStatistics_9 = 6;
    public static final int ArGetEntryStatistics_8 = 6;
    public static final int ArGetEntryStatistics_7 = 6;
    public static final int ArGetEntryStatistics_6 = 6;
    public static final int ArGetEntryStatistics_5 = 6;
    public static final int ArGetEntryStatistics_4 = 6;
    public static final int ArGetEntryStatistics_3 = 6;
    public static final int ArGetEntryStatistics_2 = 6;
    public static final int ArGetEntryStatistics_1 = 6;
    public static final int ArGetMultipleFilters = 83;
    public static final int ArGetMultipleFilters_9 = 83;
    public static final int ArGetMultipleFilters_8 = 83;
    /**
     * Value 65 equals Ar_MAX_SERVER_SIZE, while Ar_MAX_LANG_SIZE is 16.
     */
    public static final int Ar_MAX_LOCALE_SIZE = 65;
    public static final int ArExpandDDMenu = 118;
    public static final int ArExpandDDMenu_9 = 118;
    public static final int ArExpandDDMenu_8 = 118;
    public static final int ArDeleteCharMenu_13 = 19;
    public static final int ArDeleteCharMenu_12 = 19;
    public static final int ArDeleteCharMenu_11 = 19;
    public static final int ArDeleteCharMenu_10 = 19;
    public static final int ArExecuteProcess_9 = 61;
    public static final int ArExecuteProcess_8 = 61;
    public static final int ArExecuteProcess_7 = 61;
    public static final int ArExecuteProcess_6 = 61;
    public static final int ArExecuteProcess_5 = 61;
    public static final int ArExecuteProcess_4 = 61;
    public static final int ArSetVUI_9 = 63;
    public static final int ArSetVUI_8 = 63;
    public static final int ArGetListActiveLink_9 = 42;
    public static final int ArGetActiveLink_13 = 38;
    public static final int ArSetVUI_7 = 63;
    public static final int ArGetListActiveLink_8 = 42;
    public static final int ArGetListEntry_13 = 5;
    public static final int ArGetActiveLink_12 = 38;
    public static final int ArSetVUI_6 = 63;
    public static final int ArGetListActiveLink_7 = 42;
    public static final int ArGetListEntry_12 = 5;
    public static final int ArGetActiveLink_11 = 38;
    public static final int ArSetVUI_5 = 63;
    public static final int ArGetListActiveLink_6 = 42;
    public static final int ArGetListEntry_11 = 5;
    public static final int ArSetVUI_4 = 63;
    public static final int ArGetActiveLink_10 = 38;
    public static final int ArGetListActiveLink_5 = 42;
    public static final int ArGetListEntry_10 = 5;
    public static final int ArGetListActiveLink_4 = 42;
    public static final int ArGetListActiveLink_3 = 42;
    public static final int ArGetListActiveLink_2 = 42;
    public static final int ArGetListActiveLink_1 = 42;
    public static final int ArReleaseCurrentUser_13 = 47;
    public static final int ArReleaseCurrentUser_12 = 47;
    public static final int ArReleaseCurrentUser_11 = 47;
    public static final int ArReleaseCurrentUser_10 = 47;
    public static final int ArGetListSQL = 59;
    public static final int ArGetListSQL_13 = 59;
    public static final int ArGetListSQL_12 = 59;
    public static final int ArGetListSQL_11 = 59;
    public static final int ArGetListSQL_10 = 59;
    /**
     * Value 1 and no numeric suffix; the _1 aliases correspond to this constant rather than to an
     * ARVERS1.
     */
    public static final int ARVERS = 1;
    public static final int ArImportLicense = 130;
    public static final int ArImportLicense_13 = 130;
    public static final int ArImportLicense_12 = 130;
    public static final int ArImportLicense_11 = 130;
    public static final int ArImportLicense_10 = 130;
    public static final int ArGetListSupportFile_13 = 72;
    public static final int ArGetListSupportFile_12 = 72;
    public static final int ArGetListSupportFile_11 = 72;
    public static final int ArGetListSupportFile_10 = 72;
    public static final int ArGetListApplicationState = 127;
    public static final int ArGetListApplicationState_13 = 127;
    public static final int ArGetListApplicationState_12 = 127;
    public static final int ArGetListApplicationState_11 = 127;
    public static final int ArGetListApplicationState_10 = 127;
    public static final int ArCreateSupportFile_9 = 70;
    public static final int ArCreateSupportFile_8 = 70;
    public static final int ArCreateSupportFile_7 = 70;
    public static final int ArCreateSupportFile_6 = 70;
    public static final int ArCreateSupportFile_5 = 70;
    public static final int Ar_MAX_IPADDR_SIZE = 16;
    public static final int ArSetCharMenu = 17;
    public static final int ArSetCharMenu_13 = 17;
    public static final int Ar_MAX_CMENU_SIZE = 256;
    public static final int ArSetCharMenu_12 = 17;
    public static final int ArGetMultipleCurrencyRatioSets_13 = 123;
    public static final int ArSetCharMenu_11 = 17;
    public static final int ArGetMultipleCurrencyRatioSets_12 = 123;
    public static final int ArSetCharMenu_10 = 17;
    public static final int ArGetMultipleCurrencyRatioSets_11 = 123;
    public static final int ArGetMultipleCurrencyRatioSets_10 = 123;
    public static final int ArGetListEscalation_13 = 52;
    public static final int ArGetListEscalation_12 = 52;
    public static final int ArGetListEscalation_11 = 52;
    public static final int ArGetListEscalation_10 = 52;
    public static final int ArGetListSQL_9 = 59;
    public static final int ArGetListSQL_8 = 59;
    public static final int ArGetListSQL_7 = 59;
    public static final int ArGetListSQL_6 = 59;
    public static final int ArGetListSQL_5 = 59;
    public static final int ArGetListSQL_4 = 59;
    public static final int ArGetListSQL_3 = 59;
    public static final int ArEsFilterApi = 13;
    public static final int ArEsFilterApi_4 = 13;
    public static final int ArEsFilterApi_3 = 13;
    public static final int ArEsFilterApi_2 = 13;
    public static final int ArGetMultipleFields_9 = 79;
    public static final int ArGetMultipleFields_8 = 79;
    public static final int ArGetMultipleFields_7 = 79;
    /**
     * Value 16 is a limit on index fields and equals several unrelated sizes.
     */
    public static final int Ar_MAX_INDEX_FIELDS = 16;
    /**
     * Value 151 has only the _13 alias. Create multiple (151) and set multiple (152) sit next to
     * each other, while delete multiple is at 56.
     */
    public static final int ArCreateMultipleFields = 151;
    public static final int ArCreateMultipleFields_13 = 151;
    public static final int ArGetListEntryBlocks = 135;
    public static final int ArGetListEntryBlocks_13 = 135;
    public static final int ArGetListEntryBlocks_12 = 135;
    public static final int ArGetListEntryBlocks_11 = 135;
    public static final int ArCreateField_13 = 14;
    public static final int ArCreateField_12 = 14;
    public static final int ArCreateField_11 = 14;
    public static final int ArCreateField_10 = 14;
    public static final int ArDeleteMultipleFields_9 = 56;
    public static final int ArDeleteMultipleFields_8 = 56;
    public static final int ArDeleteMultipleFields_7 = 56;
    public static final int ArDeleteMultipleFields_6 = 56;
    public static final int ArDeleteMultipleFields_5 = 56;
    public static final int ArDeleteMultipleFields_4 = 56;
    public static final int ArDeleteMultipleFields_3 = 56;
    public static final int ArGetMultipleContainers_13 = 85;
    public static final int ArGetMultipleContainers_12 = 85;
    public static final int ArGetMultipleContainers_11 = 85;
    public static final int ArGetMultipleContainers_10 = 85;
    public static final int ArMergeEntry_9 = 37;
    public static final int ArMergeEntry_8 = 37;
    public static final int ArMergeEntry_7 = 37;
    public static final int ArMergeEntry_6 = 37;
    public static final int ArMergeEntry_5 = 37;
    public static final int ArMergeEntry_4 = 37;
    public static final int ArMergeEntry_3 = 37;
    public static final int ArMergeEntry_2 = 37;
    public static final int ArMergeEntry_1 = 37;
    public static final int ArExpandQueryMenu = 55;
    public static final int ArExpandQueryMenu_13 = 55;
    public static final int ArExpandQueryMenu_12 = 55;
    public static final int ArExpandQueryMenu_11 = 55;
    public static final int ArExpandQueryMenu_10 = 55;
    public static final int Ar_MAX_PASSWORD_SIZE = 31;
    public static final int ArXmlDeleteEntry = 122;
    public static final int ArXmlDeleteEntry_9 = 122;
    public static final int ArIWfSetCurrEntry = 139;
    public static final int ArIWfSetCurrEntry_13 = 139;
    public static final int ArIWfSetCurrEntry_12 = 139;
    public static final int ArCreateVUI_9 = 64;
    public static final int ArCreateVUI_8 = 64;
    public static final int ArSetSchema = 8;
    public static final int ArSetSchema_9 = 8;
    public static final int ArCreateVUI_7 = 64;
    public static final int ArSetSchema_8 = 8;
    public static final int ArCreateVUI_6 = 64;
    public static final int ArSetSchema_7 = 8;
    public static final int ArCreateVUI_5 = 64;
    public static final int ArSetSchema_6 = 8;
    public static final int ArCreateVUI_4 = 64;
    public static final int ArSetSchema_5 = 8;
    public static final int ArSetSchema_4 = 8;
    public static final int ArSetSchema_3 = 8;
    public static final int ArSetSchema_2 = 8;
    public static final int ArSetSchema_1 = 8;
    public static final int ArEsEncryptRPC = 19;
    public static final int ArEsEncryptRPC_4 = 19;
    public static final int ArEsEncryptRPC_3 = 19;
    public static final int ArEsEncryptRPC_2 = 19;
    /**
     * Program number paired with the ARVERS versions and the Ar procedure numbers.
     */
    public static final int ARPROG = 390600;
    public static final int ArGetListLicense = 111;
    public static final int ArGetListLicense_9 = 111;
    public static final int ArGetListLicense_8 = 111;
    public static final int ArXmlDeleteEntry_13 = 122;
    public static final int ArXmlDeleteEntry_12 = 122;
    public static final int ArXmlDeleteEntry_11 = 122;
    public static final int ArXmlDeleteEntry_10 = 122;
    public static final int ArGetListVUI_9 = 66;
    public static final int ArGetListVUI_8 = 66;
    public static final int ArGetListVUI_7 = 66;
    public static final int ArGetListLicense_13 = 111;
    public static final int ArGetListVUI_6 = 66;
    public static final int ArGetListLicense_12 = 111;
    public static final int ArGetListVUI_5 = 66;
    public static final int ArGetListLicense_11 = 111;
    public static final int ArGetListVUI_4 = 66;
    public static final int ArGetListLicense_10 = 111;
    public static final int ArGetListContainer = 78;
    public static final int ArGetListContainer_9 = 78;
    public static final int ArGetListContainer_8 = 78;
    public static final int ArGetListContainer_7 = 78;
    public static final int ArGetListContainer_6 = 78;
    public static final int ArImport_9 = 35;
    public static final int ArImport_8 = 35;
    public static final int ArImport_7 = 35;
    public static final int ArImport_6 = 35;
    public static final int ArImport_5 = 35;
    public static final int ArImport_4 = 35;
    public static final int ArImport_3 = 35;
    public static final int ArImport_2 = 35;
    public static final int ArImport_1 = 35;
    public static final int ArDeleteSupportFile = 71;
    public static final int ArDeleteSupportFile_13 = 71;
    public static final int ArDeleteSupportFile_12 = 71;
    public static final int ArDeleteSupportFile_11 = 71;
    public static final int ArDeleteSupportFile_10 = 71;
    public static final int ArGetMultipleActiveLinks_9 = 82;
    public static final int ArGetMultipleActiveLinks_8 = 82;
    public static final int ArSetSchema_13 = 8;
    public static final int ArSetSchema_12 = 8;
    public static final int ArSetSchema_11 = 8;
    /**
     * Program number paired with the ARESVERS versions and the ArEs procedure numbers; it is 95
     * above ARPROG (390695 − 390600 = 95).
     */
    public static final int ARESPROG = 390695;
    public static final int ArSetSchema_10 = 8;
    /**
     * Value 2000 is the one size limit here that is not a power of two or a value near one.
     */
    public static final int Ar_MAX_AUTOMATION_SIZE = 2000;
    public static final int ArGetField_13 = 12;
    public static final int ArGetField_12 = 12;
    public static final int ArGetField_11 = 12;
    public static final int ArGetField_10 = 12;
    public static final int ArDeleteLicense_13 = 113;
    public static final int ArDeleteLicense_12 = 113;
    public static final int ArDeleteLicense_11 = 113;
    public static final int ArDeleteLicense_10 = 113;
    public static final int ArExpandQueryMenu_9 = 55;
    public static final int ArExpandQueryMenu_8 = 55;
    public static final int ArExpandQueryMenu_7 = 55;
    public static final int ArExpandQueryMenu_6 = 55;
    public static final int ArExpandQueryMenu_5 = 55;
    public static final int ArExpandQueryMenu_4 = 55;
    public static final int ArExpandQueryMenu_3 = 55;
    public static final int ArCreateFilter = 23;
    public static final int ArCreateFilter_9 = 23;
    public static final int ArCreateFilter_8 = 23;
    public static final int ArCreateFilter_7 = 23;
    public static final int ArCreateFilter_6 = 23;
    public static final int ArCreateFilter_5 = 23;
    public static final int ArCreateFilter_4 = 23;
    public static final int ArCreateFilter_3 = 23;
    public static final int ArCreateFilter_2 = 23;
    public static final int ArCreateFilter_1 = 23;
    public static final int ArIWfCreateEntry = 137;
    public static final int ArIWfCreateEntry_13 = 137;
    public static final int ArGetListContainer_13 = 78;
    public static final int ArIWfCreateEntry_12 = 137;
    public static final int ArGetListContainer_12 = 78;
    public static final int Ar_MAX_COMMAND_SIZE = 256;
    public static final int ArGetListContainer_11 = 78;
    public static final int ArGetListContainer_10 = 78;
    /**
     * Value 153 is the highest Ar procedure number, and it has only the _13 alias.
     */
    public static final int ArXmlServiceEntry = 153;
    public static final int ArXmlServiceEntry_13 = 153;
    public static final int ArDeleteEntry_13 = 4;
    public static final int ArDeleteEntry_12 = 4;
    public static final int ArDeleteEntry_11 = 4;
    public static final int ArDeleteEntry_10 = 4;
    public static final int ArSetCharMenu_9 = 17;
    public static final int ArSetCharMenu_8 = 17;
    public static final int ArSetCharMenu_7 = 17;
    public static final int ArSetCharMenu_6 = 17;
    public static final int ArSetCharMenu_5 = 17;
    public static final int ArSetCharMenu_4 = 17;
    public static final int ArSetCharMenu_3 = 17;
    public static final int ArSetCharMenu_2 = 17;
    public static final int ArSetCharMenu_1 = 17;
    public static final int ArSetContainer_9 = 75;
    public static final int ArSetContainer_8 = 75;
    public static final int ArCreateActiveLink = 40;
    public static final int ArCreateActiveLink_9 = 40;
    public static final int ArSetContainer_7 = 75;
    public static final int ArCreateActiveLink_8 = 40;
    public static final int ArSetContainer_6 = 75;
    public static final int ArCreateActiveLink_7 = 40;
    public static final int ArCreateActiveLink_6 = 40;
    public static final int ArKeyExchangeFinal_13 = 96;
    public static final int ArCreateActiveLink_5 = 40;
    public static final int ArKeyExchangeFinal_12 = 96;
    public static final int ArCreateActiveLink_4 = 40;
    public static final int ArKeyExchangeFinal_11 = 96;
    public static final int ArCreateActiveLink_3 = 40;
    public static final int ArCreateActiveLink_2 = 40;
    public static final int ArKeyExchangeFinal_10 = 96;
    public static final int ArCreateActiveLink_1 = 40;
    public static final int ArExecuteAdminExtension = 31;
    public static final int ArExecuteAdminExtension_9 = 31;
    public static final int ArExecuteAdminExtension_8 = 31;
    public static final int ArExecuteAdminExtension_7 = 31;
    public static final int ArExecuteAdminExtension_6 = 31;
    public static final int ArExecuteAdminExtension_5 = 31;
    public static final int ArExecuteAdminExtension_4 = 31;
    public static final int ArExecuteAdminExtension_3 = 31;
    public static final int ArExecuteAdminExtension_2 = 31;
    public static final int ArExecuteAdminExtension_1 = 31;
    /**
     * Random-byte length is 20, half the premaster key length.
     */
    public static final int Ar_ENC_RAND_BYTES_LEN = 20;
    public static final int ArGetMultipleCharMenus_9 = 87;
    public static final int ArGetMultipleCharMenus_8 = 87;
    public static final int ArSetEntry_13 = 2;
    public static final int ArSetEntry_12 = 2;
    public static final int ArSetEntry_11 = 2;
    public static final int ArDeleteSupportFile_9 = 71;
    public static final int ArSetEntry_10 = 2;
    public static final int ArDeleteSupportFile_8 = 71;
    public static final int ArDeleteSupportFile_7 = 71;
    public static final int ArDeleteSupportFile_6 = 71;
    public static final int ArDeleteSupportFile_5 = 71;
    /**
     * Value 65 equals the locale limit and is 191 below the notif-server limit of 256.
     */
    public static final int Ar_MAX_SERVER_SIZE = 65;
    public static final int ArSetField_9 = 13;
    public static final int ArSetField_8 = 13;
    public static final int ArSetField_7 = 13;
    public static final int ArSetField_6 = 13;
    public static final int ArSetField_5 = 13;
    public static final int ArSetField_4 = 13;
    public static final int ArSetField_3 = 13;
    public static final int ArSetField_2 = 13;
    public static final int ArSetField_1 = 13;
    public static final int ArDeleteActiveLink_9 = 41;
    public static final int ArDeleteActiveLink_8 = 41;
    public static final int ArDeleteActiveLink_7 = 41;
    public static final int ArDeleteActiveLink_6 = 41;
    public static final int ArDeleteActiveLink_5 = 41;
    public static final int ArDeleteActiveLink_4 = 41;
    public static final int ArDeleteActiveLink_3 = 41;
    public static final int ArDeleteActiveLink_2 = 41;
    public static final int ArDeleteActiveLink_1 = 41;
    /**
     * Value 31 matches the name and password limits.
     */
    public static final int Ar_MAX_LIC_KEY_SIZE = 31;
    public static final int ArGetListUser_9 = 46;
    public static final int ArGetListUser_8 = 46;
    public static final int ArGetListUser_7 = 46;
    public static final int ArGetListUser_6 = 46;
    public static final int ArGetListUser_5 = 46;
    public static final int ArGetListUser_4 = 46;
    public static final int ArGetListUser_3 = 46;
    public static final int ArGetListUser_2 = 46;
    public static final int ArGetListCharMenu_13 = 20;
    public static final int ArGetListCharMenu_12 = 20;
    public static final int ArGetListCharMenu_11 = 20;
    public static final int ArGetListCharMenu_10 = 20;
    public static final int ArDeregisterForNotifications_9 = 103;
    public static final int ArDeregisterForNotifications_8 = 103;
    public static final int ArGetApplicationMessages = 132;
    public static final int ArGetApplicationMessages_13 = 132;
    public static final int ArGetApplicationMessages_12 = 132;
    public static final int ArGetApplicationMessages_11 = 132;
    public static final int ArGetApplicationMessages_10 = 132;
    public static final int ArIWfGetEntry = 147;
    public static final int ArIWfGetEntry_13 = 147;
    public static final int ArIWfGetEntry_12 = 147;
    public static final int ArGetMultipleFilters_13 = 83;
    public static final int ArGetMultipleFilters_12 = 83;
    public static final int ArGetMultipleFilters_11 = 83;
    public static final int ArGetMultipleFilters_10 = 83;
    public static final int ArSetServerInfo_13 = 44;
    public static final int ArSetServerInfo_12 = 44;
    public static final int ArSetServerInfo_11 = 44;
    public static final int ArSetServerInfo_10 = 44;
    public static final int ArEsArdbcCommit = 8;
    public static final int ArEsArdbcCommit_4 = 8;
    public static final int ArEsArdbcCommit_3 = 8;
    public static final int ArEsArdbcCommit_2 = 8;
    public static final int ArSetFullTextInfo_13 = 53;
    public static final int ArSetFullTextInfo_12 = 53;
    public static final int ArSetFullTextInfo_11 = 53;
    public static final int ArSetFullTextInfo_10 = 53;
    /**
     * Value 1 starts the ArEs numbering, and this is the only ArEs-range name with a _1 alias.
     */
    public static final int ArExternalServerRequest = 1;
    public static final int ArExternalServerRequest_4 = 1;
    public static final int ArExternalServerRequest_3 = 1;
    public static final int ArExternalServerRequest_2 = 1;
    public static final int ArExternalServerRequest_1 = 1;
    public static final int ArCreateActiveLink_13 = 40;
    public static final int ArCreateActiveLink_12 = 40;
    public static final int ArCreateActiveLink_11 = 40;
    public static final int ArCreateActiveLink_10 = 40;
    public static final int ArGetListGroup_13 = 33;
    public static final int ArGetListGroup_12 = 33;
    public static final int ArGetListGroup_11 = 33;
    public static final int ArGetListGroup_10 = 33;
    public static final int ArExportLicense = 131;
    public static final int ArExportLicense_13 = 131;
    public static final int ArExportLicense_12 = 131;
    public static final int ArExportLicense_11 = 131;
    public static final int ArExportLicense_10 = 131;
    public static final int ArXmlSetEntry = 120;
    public static final int ArXmlSetEntry_13 = 120;
    public static final int ArXmlSetEntry_12 = 120;
    public static final int ArXmlSetEntry_11 = 120;
    public static final int ArXmlSetEntry_10 = 120;
    public static final int ArGetFilter_9 = 21;
    public static final int ArGetFilter_8 = 21;
    public static final int ArGetFilter_7 = 21;
    public static final int ArGetFilter_6 = 21;
    public static final int ArGetFilter_5 = 21;
    public static final int ArGetFilter_4 = 21;
    public static final int ArGetFilter_3 = 21;
    public static final int ArGetFilter_2 = 21;
    public static final int ArGetFilter_1 = 21;
    public static final int ArCreateCharMenu_9 = 18;
    public static final int ArCreateCharMenu_8 = 18;
    public static final int ArXmlSetEntry_9 = 120;
    public static final int ArCreateCharMenu_7 = 18;
    public static final int ArCreateCharMenu_6 = 18;
    public static final int ArCreateCharMenu_5 = 18;
    /**
     * Escalation numbers run 48 get, 49 set, 50 create, 51 delete, 52 list, each with aliases _3
     * to _13.
     */
    public static final int ArSetEscalation = 49;
    public static final int ArSetEscalation_13 = 49;
    /**
     * Value 256 is the plain table-name limit, and Ar_MAX_TABLENAME_SIZE12 is 2048.
     */
    public static final int Ar_MAX_TABLENAME_SIZE = 256;
    public static final int ArCreateCharMenu_4 = 18;
    public static final int ArSetEscalation_12 = 49;
    public static final int ArCreateCharMenu_3 = 18;
    public static final int ArSetEscalation_11 = 49;
    public static final int ArCreateCharMenu_2 = 18;
    public static final int ArSetEscalation_10 = 49;
    public static final int ArCreateCharMenu_1 = 18;
    public static final int ArSetEscalation_9 = 49;
    public static final int ArSetEscalation_8 = 49;
    public static final int ArSetEscalation_7 = 49;

    public static final int ArSetEscalation_6 = 49;
    public static final int ArSetEscalation_5 = 49;
    public static final int ArSetEscalation_4 = 49;
    public static final int ArSetEscalation_3 = 49;
    /**
     * Value 118 has aliases _8 to _13, and these _10 to _13 close the menu-expansion group.
     */
    public static final int ArExpandDDMenu_13 = 118;
    public static final int ArExpandDDMenu_12 = 118;
    public static final int ArExpandDDMenu_11 = 118;
    public static final int ArExpandDDMenu_10 = 118;
    /**
     * The last declarations give 23 its _10 to _13 aliases. Together with the _1 to _9 earlier,
     * this completes the thirteen-alias run for each filter number from 21 to 25.
     */
    public static final int ArCreateFilter_13 = 23;
    public static final int ArCreateFilter_12 = 23;
    public static final int ArCreateFilter_11 = 23;
    public static final int ArCreateFilter_10 = 23;
}
