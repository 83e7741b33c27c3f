/*
 * Holds, as int constants only, the call numbers of the remote interface, each under a base name
 * Ar<name> and again under aliases Ar<name>_N of equal value for each version N that offers the
 * call. Alongside them sit version values (ARVERS to ARVERS14, ARESVERS1 to ARESVERS5), ARPROG and
 * ARESPROG, three AR_RPC_ encryption mode values, and Ar_MAX_ and Ar_ENC_ length limits. Nothing
 * here holds state or needs a call order. As interface fields, all are public static final
 * compile-time constants, copied into each class that reads them. The ArEs names and
 * ArExternalServerRequest form a second set, suffixes 1 to 5, whose numbers repeat values of the
 * main set.
 */
package com.zaldetra.arsys.arrpc;

/**
 * The interface declares no methods, so any class can implement it just to use these names
 * unqualified; a field of the same name declared in such a class hides the inherited one. Each
 * value is inlined where it is read. Changing a number here therefore reaches a caller only when
 * that caller is recompiled, and a class built earlier keeps sending the old value.
 */
public interface arrpc {
  /**
   * Call 140 has aliases for versions 12, 13 and 14 only. There is no
   * ArIWfGetListEntryWithFields_11, which is how this interface marks the call as absent below
   * version 12. Read every group the same way: the lowest suffix is the first version that carries
   * the group's number, and the highest is 14 in this set.
   */
  public static final int ArIWfGetListEntryWithFields = 140;
  public static final int ArIWfGetListEntryWithFields_14 = 140;
  public static final int ArIWfGetListEntryWithFields_13 = 140;
  public static final int ArIWfGetListEntryWithFields_12 = 140;

  /**
   * Call 104's aliases are scattered: _14 to _11 here, _10 a few lines down, and _9 and _8 much
   * further on. Declaration order has no effect on interface constants, so a group is complete
   * only once all its names are counted. Counted that way, call 104 spans versions 8 to 14.
   */
  public static final int ArGetListNotificationUser = 104;
  public static final int ArGetListNotificationUser_14 = 104;
  public static final int ArGetListNotificationUser_13 = 104;
  public static final int ArGetListNotificationUser_12 = 104;
  public static final int ArGetListNotificationUser_11 = 104;

  /**
   * Call 64 is one of a run numbered 62 to 66 in the order get, set, create, delete, get list:
   * ArGetVUI 62, ArSetVUI 63, ArCreateVUI 64, ArDeleteVUI 65, ArGetListVUI 66. Each of the five
   * has aliases from _4 to _14. The _9 to _4 aliases of this one sit with the ArSetSchema names
   * much later.
   */
  public static final int ArCreateVUI = 64;
  public static final int ArCreateVUI_14 = 64;
  public static final int ArGetListNotificationUser_10 = 104;

  public static final int ArCreateVUI_13 = 64;
  public static final int ArCreateVUI_12 = 64;

  /**
   * Every ArWfd name has only a _14 alias, so the whole ArWfd set (159 to 162, 164, 165, 167, 168,
   * 170 and 174 to 179) exists at version 14 alone. A request built for version 13 or lower has no
   * alias here to take any of these numbers from.
   */
  public static final int ArWfdGetKeywordValue = 174;
  public static final int ArWfdGetKeywordValue_14 = 174;
  public static final int ArCreateVUI_11 = 64;

  /**
   * Support-file calls take 68 to 72 in the order get, set, create, delete, get list. Entries (1
   * to 5), schemas (7 to 11), char menus (16 to 20), filters (21 to 25), active links (38 to 42),
   * escalations (48 to 52) and containers (74 to 78) use the same order. A new number for one of
   * these groups can be checked against its neighbours. All five support-file calls run from
   * version 5 to 14.
   */
  public static final int ArSetSupportFile = 69;
  public static final int ArSetSupportFile_14 = 69;
  public static final int ArCreateVUI_10 = 64;

  public static final int ArSetSupportFile_13 = 69;
  public static final int ArSetSupportFile_12 = 69;
  public static final int ArSetSupportFile_11 = 69;
  public static final int ArSetSupportFile_10 = 69;

  /**
   * The ArGetMultiple calls for active links (82), filters (83), escalations (84), containers
   * (85), schemas (86), char menus (87) and VUIs (88) all begin at version 8. ArGetMultipleEntries
   * (67) begins at 5 and ArGetMultipleFields (79) at 7, so the multiple forms do not share one
   * starting version.
   */
  public static final int ArGetMultipleContainers = 85;
  public static final int ArGetMultipleContainers_9 = 85;
  public static final int ArGetMultipleContainers_8 = 85;

  /**
   * Call 24 is offered at every version from 1 to 14, like the other filter calls 21, 22, 23 and
   * 25. Its _10 alias sits two lines below, after ArSetImage, and its _9 to _1 aliases sit
   * hundreds of lines further on, apart from this block.
   */
  public static final int ArDeleteFilter = 24;
  public static final int ArDeleteFilter_14 = 24;
  public static final int ArDeleteFilter_13 = 24;
  public static final int ArDeleteFilter_12 = 24;
  public static final int ArDeleteFilter_11 = 24;

  /**
   * Image calls take 154 to 158 in an order unlike the other object groups: get list first (154),
   * then get (155), set (156), create (157) and delete (158). A number inferred from the usual
   * get, set, create, delete, get list pattern would be off by one here. All five exist at version
   * 14 only.
   */
  public static final int ArSetImage = 156;
  public static final int ArSetImage_14 = 156;
  public static final int ArDeleteFilter_10 = 24;

  /**
   * Call 80 spans versions 6 to 14; its _9 to _6 aliases follow the ArEsArdbcCancelQuery group. A
   * switch that lists ArGetEntryBLOB and ArGetEntryBLOB_14 as two case labels will not compile,
   * because both are the constant 80. Only one name per number may head a case in a single switch.
   */
  public static final int ArGetEntryBLOB = 80;
  public static final int ArGetEntryBLOB_14 = 80;
  public static final int ArGetEntryBLOB_13 = 80;
  public static final int ArGetEntryBLOB_12 = 80;
  public static final int ArGetEntryBLOB_11 = 80;
  public static final int ArGetEntryBLOB_10 = 80;

  /**
   * Call 99 and its multiple form ArGetMultipleLocalizedValues (114) both begin at version 8.
   * Their numbers are 15 apart, and other single and multiple pairs differ by other amounts
   * (ArGetField 12 against ArGetMultipleFields 79), so neither number can be computed from the
   * other.
   */
  public static final int ArGetLocalizedValue = 99;
  public static final int ArGetLocalizedValue_9 = 99;
  public static final int ArGetLocalizedValue_8 = 99;

  /**
   * Call 117 begins at version 8, while ArExecuteProcess (61) begins at 4; both reach 14. The same
   * split holds for ArGetListSQLForActiveLink (116, from 8) against ArGetListSQL (59, from 3). A
   * client at versions 4 to 7 has only the general forms.
   */
  public static final int ArExecuteProcessForActiveLink = 117;
  public static final int ArExecuteProcessForActiveLink_9 = 117;
  public static final int ArExecuteProcessForActiveLink_8 = 117;

  public static final int ArGetListSupportFile = 72;
  public static final int ArGetListSupportFile_9 = 72;

  /**
   * Calls 95 to 98 are, in order, ArKeyExchangeBegin, ArKeyExchangeFinal, ArGetEncryptInfo and
   * ArEncryptRPC, all from version 8. The ArEs counterparts 16 to 19 use a different order, with
   * ArEsGetEncryptInfo at 16 and ArEsKeyExchangeBegin at 17. A fixed offset therefore maps them
   * wrongly: 95 minus 79 is 16, which is the ArEs encrypt-info call, not the ArEs key exchange
   * begin.
   */
  public static final int ArKeyExchangeBegin = 95;
  public static final int ArKeyExchangeBegin_9 = 95;
  public static final int ArGetListSupportFile_8 = 72;

  public static final int ArKeyExchangeBegin_8 = 95;
  public static final int ArGetListSupportFile_7 = 72;

  public static final int ArGetListSupportFile_6 = 72;
  public static final int ArGetListSupportFile_5 = 72;

  /**
   * Call 67 runs from version 5 to 14. The _5 to _9 aliases are here and the _10 to _14 aliases
   * are interleaved with ArGetContainer's, so a search for this group must cover both blocks.
   */
  public static final int ArGetMultipleEntries = 67;
  public static final int ArGetMultipleEntries_9 = 67;
  public static final int ArGetMultipleEntries_8 = 67;
  public static final int ArGetMultipleEntries_7 = 67;
  public static final int ArGetMultipleEntries_6 = 67;
  public static final int ArGetMultipleEntries_5 = 67;

  /**
   * Several limits share the value 16: Ar_MAX_ENTRYID_SIZE, Ar_MAX_LANG_SIZE, Ar_MAX_IPADDR_SIZE
   * and Ar_MAX_INDEX_FIELDS. Putting one in place of another compiles and runs without complaint,
   * so the name, not the number, must decide which limit sizes a buffer or bounds a check.
   */
  public static final int Ar_MAX_ENTRYID_SIZE = 16;

  /**
   * Call 32 exists at every version from 1 to 14; its _9 to _1 aliases sit after
   * ArGetListEscalation's. Like the entry, schema, field, filter and active-link calls, it is part
   * of the set present from version 1.
   */
  public static final int ArVerifyUser = 32;
  public static final int ArVerifyUser_14 = 32;
  public static final int ArVerifyUser_13 = 32;
  public static final int ArVerifyUser_12 = 32;
  public static final int ArVerifyUser_11 = 32;
  public static final int ArVerifyUser_10 = 32;

  /**
   * Ar_MAX_LANG_SIZE (16) and Ar_MAX_LOCALE_SIZE (65) are separate limits. A 30-character value
   * passes a check against 65 but fails one against 16, so a check against one limit does not
   * stand in for the other.
   */
  public static final int Ar_MAX_LANG_SIZE = 16;

  /**
   * Call 125 has aliases _10 to _14 only, which puts it with 124 and 126 to 134 as calls that
   * begin at version 10.
   */
  public static final int ArGetMultipleEntryPoints = 125;
  public static final int ArGetMultipleEntryPoints_14 = 125;
  public static final int ArGetMultipleEntryPoints_13 = 125;
  public static final int ArGetMultipleEntryPoints_12 = 125;
  public static final int ArGetMultipleEntryPoints_11 = 125;
  public static final int ArGetMultipleEntryPoints_10 = 125;

  /**
   * Call 65 runs from 4 to 14, with its _9 to _4 aliases placed after ArGetContainer's _6. Its _4
   * alias shares a version with ArCreateVUI_4 and ArGetVUI_4, so all five VUI calls begin
   * together.
   */
  public static final int ArDeleteVUI = 65;
  public static final int ArDeleteVUI_14 = 65;
  public static final int ArDeleteVUI_13 = 65;
  public static final int ArDeleteVUI_12 = 65;
  public static final int ArDeleteVUI_11 = 65;
  public static final int ArDeleteVUI_10 = 65;

  /**
   * The aliases of ArImport (35) and ArSetServerInfo (44) are interleaved. ArImport runs 1 to 14
   * and ArSetServerInfo 2 to 14, while ArGetServerInfo (36) runs 1 to 14. At version 1 there is
   * therefore a number for reading server info but none for setting it.
   */
  public static final int ArImport = 35;
  public static final int ArImport_14 = 35;
  public static final int ArSetServerInfo = 44;
  public static final int ArSetServerInfo_9 = 44;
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

  /**
   * In the ArEs set 12 is ArEsArdbcGetMultipleFields; in the main set 12 is ArGetField. Code that
   * maps a number to a handler must key on which set a request belongs to as well as on the
   * number. A lookup table keyed on the int alone would give one of the two calls the other's
   * handler.
   */
  public static final int ArEsArdbcGetMultipleFields = 12;
  public static final int ArEsArdbcGetMultipleFields_5 = 12;
  public static final int ArSetServerInfo_2 = 44;

  public static final int ArEsArdbcGetMultipleFields_4 = 12;
  public static final int ArEsArdbcGetMultipleFields_3 = 12;
  public static final int ArEsArdbcGetMultipleFields_2 = 12;

  /**
   * The three AR_RPC_ values are 1 (this one), 2 (AR_RPC_KEY_EXCHANGE_REQUIRED) and 5
   * (AR_RPC_ENCRYPTION_REQUIRED). They are not consecutive, so a range test such as value >= 2
   * also admits 3 and 4, which none of these three names carries. Only equality against each name
   * tells them apart.
   */
  public static final int AR_RPC_ENCRYPTION_DISALLOWED = 1;

  /**
   * The ArEs calls from 2 to 19 each carry aliases _2 to _5 and nothing at _1. Only
   * ArExternalServerRequest, number 1, has an _1 alias in that set.
   */
  public static final int ArEsArdbcCancelQuery = 10;
  public static final int ArEsArdbcCancelQuery_5 = 10;
  public static final int ArEsArdbcCancelQuery_4 = 10;
  public static final int ArEsArdbcCancelQuery_3 = 10;
  public static final int ArEsArdbcCancelQuery_2 = 10;

  public static final int ArGetEntryBLOB_9 = 80;
  public static final int ArGetEntryBLOB_8 = 80;
  public static final int ArGetEntryBLOB_7 = 80;
  public static final int ArGetEntryBLOB_6 = 80;

  /**
   * Container calls take 74 to 78 (get, set, create, delete, get list). All five begin at version
   * 6, and their _9 to _6 aliases are spread through later blocks.
   */
  public static final int ArCreateContainer = 76;
  public static final int ArCreateContainer_14 = 76;
  public static final int ArCreateContainer_13 = 76;
  public static final int ArCreateContainer_12 = 76;
  public static final int ArCreateContainer_11 = 76;
  public static final int ArCreateContainer_10 = 76;

  /**
   * License calls take 109 to 113: ArValidateLicense, ArValidateMultipleLicenses,
   * ArGetListLicense, ArCreateLicense, ArDeleteLicense, all from version 8. ArImportLicense (130)
   * and ArExportLicense (131) begin at 10, so between versions 8 and 9 licenses can be listed and
   * created but not imported or exported.
   */
  public static final int ArCreateLicense = 112;
  public static final int ArCreateLicense_9 = 112;
  public static final int ArCreateLicense_8 = 112;

  /**
   * Call 61 runs from version 4 to 14, with its _9 to _4 aliases placed after ArDeleteCharMenu's.
   * It is numbered next to ArGetListFieldName (60, from 4) and ArGetVUI (62, from 4).
   */
  public static final int ArExecuteProcess = 61;
  public static final int ArExecuteProcess_14 = 61;
  public static final int ArExecuteProcess_13 = 61;
  public static final int ArExecuteProcess_12 = 61;
  public static final int ArExecuteProcess_11 = 61;
  public static final int ArExecuteProcess_10 = 61;

  /**
   * Calls 106 (ArGetListExtSchemaCandidates) and 107 (this one) both begin at version 8. The _9
   * and _8 aliases of 107 sit after ArCancel's group, and those of 106 sit among
   * ArGetActiveLink's.
   */
  public static final int ArGetMultipleExtFieldCandidates = 107;
  public static final int ArGetMultipleExtFieldCandidates_14 = 107;
  public static final int ArGetMultipleExtFieldCandidates_13 = 107;
  public static final int ArGetMultipleExtFieldCandidates_12 = 107;
  public static final int ArGetMultipleExtFieldCandidates_11 = 107;
  public static final int ArGetMultipleExtFieldCandidates_10 = 107;

  public static final int ArDeleteLicense = 113;
  public static final int ArDeleteLicense_9 = 113;
  public static final int ArDeleteLicense_8 = 113;

  /**
   * Two limits share this stem: Ar_MAX_SDESC_SIZE at 129 and Ar_MAX_SDESC_SIZE8 here at 255. A
   * 200-character value passes a check against 255 but fails one against 129. Code that handles
   * such values must pick one of the two names deliberately, since neither refers to the other.
   */
  public static final int Ar_MAX_SDESC_SIZE8 = 255;

  /**
   * The aliases of ArGetContainer (74) and ArGetMultipleEntries (67) alternate here, each from 14
   * down to 10. Both groups continue elsewhere: 74 down to _6, and 67 down to _5.
   */
  public static final int ArGetContainer = 74;
  public static final int ArGetContainer_14 = 74;
  public static final int ArGetMultipleEntries_14 = 67;
  public static final int ArGetContainer_13 = 74;
  public static final int ArGetMultipleEntries_13 = 67;
  public static final int ArGetContainer_12 = 74;
  public static final int ArGetMultipleEntries_12 = 67;
  public static final int ArGetContainer_11 = 74;
  public static final int ArGetMultipleEntries_11 = 67;
  public static final int ArGetContainer_10 = 74;
  public static final int ArGetMultipleEntries_10 = 67;

  /**
   * The ArI calls 137 to 150 have no gap in their numbers and all begin at version 12, from
   * ArIWfCreateEntry (137) to ArIRemoveTimedCall (150). ArIWfFilterAPI (180) is the one ArI name
   * that begins at 14.
   */
  public static final int ArILoadARQualifierStruct = 144;
  public static final int ArILoadARQualifierStruct_14 = 144;
  public static final int ArILoadARQualifierStruct_13 = 144;

  /**
   * Deleting one field is call 43, numbered apart from the other field calls 12 to 15. It runs
   * from version 1, while ArDeleteMultipleFields (56) begins at 3, ArCreateMultipleFields (151)
   * and ArSetMultipleFields (152) at 13, and ArGetMultipleFields (79) at 7.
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
   * Call 81 begins at version 7. Its _14 to _10 aliases alternate with ArGetListAdminExtension's
   * in a later block.
   */
  public static final int ArCancel = 81;
  public static final int ArCancel_9 = 81;
  public static final int ArCancel_8 = 81;
  public static final int ArCancel_7 = 81;

  public static final int ArGetMultipleExtFieldCandidates_9 = 107;
  public static final int ArGetMultipleExtFieldCandidates_8 = 107;

  /**
   * ArEsSignal is 14 in the ArEs set, while the main set's signal call is ArSignal at 100.
   * Main-set number 14 is ArCreateField, so a number copied between the sets lands on an unrelated
   * call.
   */
  public static final int ArEsSignal = 14;
  public static final int ArEsSignal_5 = 14;
  public static final int ArEsSignal_4 = 14;
  public static final int ArEsSignal_3 = 14;
  public static final int ArEsSignal_2 = 14;

  /**
   * Two name limits exist: Ar_MAX_NAME_SIZE at 31 and this one at 255. A 40-character name exceeds
   * 31 by 9 but fits within 255. Ar_MAX_ACCESS_NAME_SIZE is also 255, but it is a separate
   * constant and can change independently of this one.
   */
  public static final int Ar_MAX_NAME_SIZE8 = 255;

  /**
   * The value 2 also names ArSetEntry and ArEsArdbcCreate. A mode value of 2 and a call number of
   * 2 can be told apart only by where they are held, never by the number itself.
   */
  public static final int AR_RPC_KEY_EXCHANGE_REQUIRED = 2;

  /**
   * Schema calls take 7 to 11 (get, set, create, delete, get list) and all run from version 1 to
   * 14. The _14 to _10 aliases of this one sit after ArGetListSchema's _1.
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
   * Call 82's _9 and _8 aliases sit beside ArSetSchema_14. Combined with these five, the call
   * spans versions 8 to 14.
   */
  public static final int ArGetMultipleActiveLinks = 82;
  public static final int ArGetMultipleActiveLinks_14 = 82;
  public static final int ArGetMultipleActiveLinks_13 = 82;
  public static final int ArGetMultipleActiveLinks_12 = 82;
  public static final int ArGetMultipleActiveLinks_11 = 82;
  public static final int ArGetMultipleActiveLinks_10 = 82;

  public static final int ArDeleteActiveLink = 41;
  public static final int ArDeleteActiveLink_14 = 41;
  public static final int ArDeleteActiveLink_13 = 41;
  public static final int ArDeleteActiveLink_12 = 41;
  public static final int ArDeleteActiveLink_11 = 41;
  public static final int ArDeleteActiveLink_10 = 41;

  /**
   * The XML entry calls 119 to 122 (create, set, get, delete) all begin at version 9.
   * ArXmlServiceEntry (153) begins at 13. The _9 alias of this call sits apart from its _14 to _10
   * aliases.
   */
  public static final int ArXmlCreateEntry = 119;
  public static final int ArXmlCreateEntry_9 = 119;

  /**
   * The ArEsArdbc calls run Create 2, Get 3, Set 4, Delete 5, GetBlob 6, Glewf 7, Commit 8,
   * Rollback 9, CancelQuery 10, GetListForms 11, GetMultipleFields 12 and GetEntryStatistics 15,
   * each with aliases _2 to _5. Between them, 13 is ArEsFilterApi and 14 is ArEsSignal.
   */
  public static final int ArEsArdbcCreate = 2;
  public static final int ArEsArdbcCreate_5 = 2;
  public static final int ArEsArdbcCreate_4 = 2;
  public static final int ArEsArdbcCreate_3 = 2;
  public static final int ArEsArdbcCreate_2 = 2;

  /**
   * Call 93 runs from version 2, like ArCreateGroup (92). ArGetListGroup (33) runs from version 1,
   * so at version 1 groups can be listed but no number exists here to create or delete one.
   */
  public static final int ArDeleteGroup = 93;
  public static final int ArDeleteGroup_14 = 93;
  public static final int ArDeleteGroup_13 = 93;
  public static final int ArDeleteGroup_12 = 93;
  public static final int ArDeleteGroup_11 = 93;
  public static final int ArDeleteGroup_10 = 93;

  public static final int ArXmlCreateEntry_14 = 119;
  public static final int ArXmlCreateEntry_13 = 119;
  public static final int ArXmlCreateEntry_12 = 119;
  public static final int ArXmlCreateEntry_11 = 119;
  public static final int ArXmlCreateEntry_10 = 119;

  /**
   * ArEsArdbcGlewf is 7 in the ArEs set, the same value as ArGetSchema in the main set. As with
   * every ArEs number, the value alone does not say which call is meant.
   */
  public static final int ArEsArdbcGlewf = 7;
  public static final int ArEsArdbcGlewf_5 = 7;
  public static final int ArEsArdbcGlewf_4 = 7;
  public static final int ArEsArdbcGlewf_3 = 7;
  public static final int ArEsArdbcGlewf_2 = 7;

  /**
   * ArWfdGetFieldValues (161) and ArWfdSetFieldValues (162) are adjacent and exist only at version
   * 14, as does the rest of the ArWfd set.
   */
  public static final int ArWfdGetFieldValues = 161;
  public static final int ArWfdGetFieldValues_14 = 161;

  public static final int ArEsArdbcGetEntryStatistics = 15;
  public static final int ArEsArdbcGetEntryStatistics_5 = 15;
  public static final int ArEsArdbcGetEntryStatistics_4 = 15;
  public static final int ArEsArdbcGetEntryStatistics_3 = 15;
  public static final int ArEsArdbcGetEntryStatistics_2 = 15;

  /**
   * Call 142 has aliases 12 to 14, like the other ArI calls between 137 and 150.
   */
  public static final int ArIFlushSQL = 142;
  public static final int ArIFlushSQL_14 = 142;
  public static final int ArIFlushSQL_13 = 142;
  public static final int ArIFlushSQL_12 = 142;

  /**
   * ArSetFullTextInfo (53) and ArGetFullTextInfo (54) both begin at version 3. Unlike the object
   * groups, the set call is numbered before the get call here.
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
   * Ar_MAX_COM_NAME_SIZE and Ar_MAX_CODE_TEXT_SIZE are both 1025, while Ar_MAX_COM_ID_SIZE and
   * Ar_MAX_COM_METHOD_NAME_SIZE are 128. A buffer sized by one of the 128 limits can hold at most
   * 128 of a value allowed 1025, so the COM limits are not interchangeable.
   */
  public static final int Ar_MAX_COM_NAME_SIZE = 1025;

  public static final int ArCreateContainer_9 = 76;
  public static final int ArCreateContainer_8 = 76;
  public static final int ArCreateContainer_7 = 76;
  public static final int ArCreateContainer_6 = 76;

  /**
   * The value 256 is shared by Ar_MAX_PATH_SIZE, Ar_MAX_NOTIFY_SIZE, Ar_MAX_NOTIF_SERVER_SIZE,
   * Ar_MAX_DESC_SIZE, Ar_MAX_PATTERN_SIZE, Ar_MAX_MESSAGE_SIZE, Ar_MAX_CMENU_SIZE,
   * Ar_MAX_COMMAND_SIZE and Ar_MAX_TABLENAME_SIZE. Each is a separate constant, so raising one
   * leaves the others at 256.
   */
  public static final int Ar_MAX_PATH_SIZE = 256;

  /**
   * Call 7's aliases are split into three places: _9 to _7 here, _6 to _1 after
   * ArGetMultipleCurrencyRatioSets_9, and _14 to _10 in the block with ArGetListRole. Together
   * they cover 1 to 14.
   */
  public static final int ArGetSchema = 7;
  public static final int ArGetSchema_9 = 7;
  public static final int ArGetSchema_8 = 7;
  public static final int ArGetSchema_7 = 7;

  public static final int ArGetMultipleCurrencyRatioSets = 123;
  public static final int ArGetMultipleCurrencyRatioSets_9 = 123;

  public static final int ArGetSchema_6 = 7;
  public static final int ArGetSchema_5 = 7;
  public static final int ArGetSchema_4 = 7;
  public static final int ArGetSchema_3 = 7;
  public static final int ArGetSchema_2 = 7;
  public static final int ArGetSchema_1 = 7;

  /**
   * The aliases of ArGetListAdminExtension (30) and ArCancel (81) alternate below, with 30 going
   * down to _1 and 81 to _10. Cancel's _9 to _7 aliases were declared earlier.
   */
  public static final int ArGetListAdminExtension = 30;
  public static final int ArGetListAdminExtension_9 = 30;
  public static final int ArGetListAdminExtension_8 = 30;
  public static final int ArGetListAdminExtension_7 = 30;
  public static final int ArGetListAdminExtension_6 = 30;

  public static final int ArCancel_14 = 81;
  public static final int ArGetListAdminExtension_5 = 30;
  public static final int ArCancel_13 = 81;
  public static final int ArGetListAdminExtension_4 = 30;
  public static final int ArCancel_12 = 81;
  public static final int ArGetListAdminExtension_3 = 30;

  public static final int ArCancel_11 = 81;
  public static final int ArGetListAdminExtension_2 = 30;
  public static final int ArCancel_10 = 81;
  public static final int ArGetListAdminExtension_1 = 30;

  /**
   * Entry calls take 1 to 5 (get, set, create, delete, get list) and all run from version 1 to 14.
   * ArGetEntryStatistics (6) follows them and also runs from 1 to 14. The _9 to _1 aliases of this
   * call sit after ArMergeEntry_10.
   */
  public static final int ArCreateEntry = 3;
  public static final int ArCreateEntry_14 = 3;
  public static final int ArCreateEntry_13 = 3;
  public static final int ArCreateEntry_12 = 3;
  public static final int ArCreateEntry_11 = 3;
  public static final int ArCreateEntry_10 = 3;

  public static final int ArGetApplicationReports = 133;
  public static final int ArGetApplicationReports_14 = 133;
  public static final int ArGetApplicationReports_13 = 133;
  public static final int ArGetApplicationReports_12 = 133;
  public static final int ArGetApplicationReports_11 = 133;
  public static final int ArGetApplicationReports_10 = 133;

  /**
   * Call 58 begins at version 3, like ArGetListSQL (59), ArGetServerStatistics (57) and
   * ArDeleteMultipleFields (56).
   */
  public static final int ArGetStructureText = 58;
  public static final int ArGetStructureText_14 = 58;
  public static final int ArGetStructureText_13 = 58;
  public static final int ArGetStructureText_12 = 58;
  public static final int ArGetStructureText_11 = 58;
  public static final int ArGetStructureText_10 = 58;

  public static final int ArValidateMultipleLicenses = 110;
  public static final int ArValidateMultipleLicenses_9 = 110;
  public static final int ArValidateMultipleLicenses_8 = 110;

  /**
   * ArEsKeyExchangeBegin is 17 and ArEsKeyExchangeFinal is 18, while in the main set the same
   * steps are 95 and 96. Neither set's numbers can be derived from the other's.
   */
  public static final int ArEsKeyExchangeBegin = 17;
  public static final int ArEsKeyExchangeBegin_5 = 17;
  public static final int ArEsKeyExchangeBegin_4 = 17;
  public static final int ArEsKeyExchangeBegin_3 = 17;
  public static final int ArEsKeyExchangeBegin_2 = 17;

  public static final int ArExportFile = 45;
  public static final int ArExportFile_14 = 45;
  public static final int ArExportFile_13 = 45;
  public static final int ArExportFile_12 = 45;
  public static final int ArExportFile_11 = 45;
  public static final int ArExportFile_10 = 45;

  /**
   * Call 62's aliases here go from _9 down to _4. The _14 to _10 aliases follow
   * ArGetApplicationState's group later on.
   */
  public static final int ArGetVUI = 62;
  public static final int ArGetVUI_9 = 62;
  public static final int ArGetVUI_8 = 62;
  public static final int ArGetVUI_7 = 62;
  public static final int ArGetVUI_6 = 62;
  public static final int ArGetVUI_5 = 62;
  public static final int ArGetVUI_4 = 62;

  /**
   * Call 2 has aliases _9 to _1 here and _14 to _10 among ArDeleteSupportFile's. The main-set
   * ArSetEntry and the ArEs set's ArEsArdbcCreate share the value 2.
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

  public static final int ArSetFilter = 22;
  public static final int ArSetFilter_14 = 22;

  /**
   * Call 171 exists at version 14 only. It sits among ArSetFilter's aliases, which run from 14 to
   * 1 across two blocks.
   */
  public static final int ArGetListEntryWithMultiSchemaFields = 171;
  public static final int ArGetListEntryWithMultiSchemaFields_14 = 171;
  public static final int ArSetFilter_13 = 22;
  public static final int ArSetFilter_12 = 22;
  public static final int ArSetFilter_11 = 22;
  public static final int ArSetFilter_10 = 22;

  /**
   * ARVERS2 to ARVERS14 each equal their own suffix, but the first version is named ARVERS, not
   * ARVERS1, and holds 1. Code that builds the name ARVERS + n finds no ARVERS1. The alias
   * suffixes of the main call set cover the same range, 1 to 14.
   */
  public static final int ARVERS14 = 14;
  public static final int ARVERS13 = 13;

  /**
   * Call 124 begins at version 10. Its aliases alternate with ARVERS12, ARVERS11 and ARVERS10,
   * whose values are versions, not call numbers.
   */
  public static final int ArUnImport = 124;
  public static final int ArUnImport_14 = 124;
  public static final int ARVERS12 = 12;
  public static final int ArUnImport_13 = 124;
  public static final int ARVERS11 = 11;
  public static final int ArUnImport_12 = 124;
  public static final int ARVERS10 = 10;
  public static final int ArUnImport_11 = 124;
  public static final int ArUnImport_10 = 124;

  public static final int ArICheckStringForKeyword = 143;
  public static final int ArICheckStringForKeyword_14 = 143;
  public static final int ArICheckStringForKeyword_13 = 143;
  public static final int ArICheckStringForKeyword_12 = 143;

  /**
   * The notification calls ArRegisterForNotifications (102), ArDeregisterForNotifications (103),
   * ArGetListNotificationUser (104) and ArGetNotificationCount (115) all begin at version 8.
   */
  public static final int ArRegisterForNotifications = 102;
  public static final int ArRegisterForNotifications_9 = 102;
  public static final int ArRegisterForNotifications_8 = 102;

  public static final int Ar_MAX_GOTOGUIDE_LABEL_SIZE = 128;
  public static final int ArSetSupportFile_9 = 69;
  public static final int ArSetSupportFile_8 = 69;
  public static final int ArSetSupportFile_7 = 69;
  public static final int ArSetSupportFile_6 = 69;

  /**
   * Call 12 is split: _9 here, _8 to _1 below, and _14 to _10 after Ar_MAX_AUTOMATION_SIZE. The
   * field calls 12 to 15 (get, set, create, get list) all begin at version 1.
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
   * Three groups alternate here: ArGetListActiveLink (42), ArGetListExtSchemaCandidates (106) and
   * ArGetMultipleVUIs (88). Each continues below 10 in a separate later block, down to _1, _8 and
   * _8 respectively.
   */
  public static final int ArGetListActiveLink = 42;
  public static final int ArGetListActiveLink_14 = 42;
  public static final int ArGetListExtSchemaCandidates = 106;
  public static final int ArGetListExtSchemaCandidates_14 = 106;
  public static final int ArGetListActiveLink_13 = 42;
  public static final int ArGetMultipleVUIs = 88;
  public static final int ArGetMultipleVUIs_14 = 88;
  public static final int ArGetListExtSchemaCandidates_13 = 106;
  public static final int ArGetListActiveLink_12 = 42;
  public static final int ArGetMultipleVUIs_13 = 88;
  public static final int ArGetListExtSchemaCandidates_12 = 106;
  public static final int ArGetListActiveLink_11 = 42;
  public static final int ArGetMultipleVUIs_12 = 88;
  public static final int ArGetListExtSchemaCandidates_11 = 106;
  public static final int ArGetListActiveLink_10 = 42;
  public static final int ArGetMultipleVUIs_11 = 88;
  public static final int ArGetListExtSchemaCandidates_10 = 106;
  public static final int ArGetMultipleVUIs_10 = 88;

  public static final int ArGetEncryptInfo = 97;
  public static final int ArGetEncryptInfo_9 = 97;
  public static final int ArGetEncryptInfo_8 = 97;

  /**
   * Call 101 begins at version 8, while ArGetListSchema (11) runs from version 1. A client at
   * versions 1 to 7 has only the plain schema list.
   */
  public static final int ArGetListSchemaWithAlias = 101;
  public static final int ArGetListSchemaWithAlias_14 = 101;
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
  public static final int ArGetMultipleCharMenus_14 = 87;
  public static final int ArGetMultipleCharMenus_13 = 87;
  public static final int ArGetMultipleCharMenus_12 = 87;
  public static final int ArGetMultipleCharMenus_11 = 87;
  public static final int ArGetMultipleCharMenus_10 = 87;

  /**
   * Call 36 runs from version 1 to 14. Its _9 to _1 aliases follow ArGetMultipleEscalations_8.
   */
  public static final int ArGetServerInfo = 36;
  public static final int ArGetServerInfo_14 = 36;
  public static final int ArGetServerInfo_13 = 36;
  public static final int ArGetServerInfo_12 = 36;
  public static final int ArGetServerInfo_11 = 36;
  public static final int ArGetServerInfo_10 = 36;

  public static final int ArCreateLicense_14 = 112;
  public static final int ArCreateLicense_13 = 112;
  public static final int ArCreateLicense_12 = 112;
  public static final int ArCreateLicense_11 = 112;
  public static final int ArCreateLicense_10 = 112;

  /**
   * The menu-expansion calls begin at different versions: ArExpandQueryMenu (55) at 3,
   * ArExpandSSMenu (108) at 8 and ArExpandDDMenu (118) at 8.
   */
  public static final int ArExpandSSMenu = 108;
  public static final int ArExpandSSMenu_14 = 108;
  public static final int ArExpandSSMenu_13 = 108;
  public static final int ArExpandSSMenu_12 = 108;
  public static final int ArExpandSSMenu_11 = 108;
  public static final int ArExpandSSMenu_10 = 108;

  /**
   * Ar_MAX_NOTIF_SERVER_SIZE is 256 while Ar_MAX_SERVER_SIZE is 65. A 100-character server name
   * passes the first limit but fails the second.
   */
  public static final int Ar_MAX_NOTIFY_SIZE = 256;

  public static final int ArCreateCharMenu = 18;
  public static final int ArCreateCharMenu_14 = 18;
  public static final int ArCreateCharMenu_13 = 18;
  public static final int ArCreateCharMenu_12 = 18;
  public static final int ArCreateCharMenu_11 = 18;
  public static final int ArCreateCharMenu_10 = 18;

  /**
   * Call 34 runs from version 1, while ArExportFile (45) begins at 2. ArImport (35) also runs from
   * 1.
   */
  public static final int ArExport = 34;
  public static final int ArExport_14 = 34;
  public static final int ArExport_13 = 34;
  public static final int ArExport_12 = 34;
  public static final int ArExport_11 = 34;

  public static final int ArDeleteField_14 = 43;
  public static final int ArExport_10 = 34;
  public static final int ArDeleteField_13 = 43;
  public static final int ArDeleteField_12 = 43;
  public static final int ArDeleteField_11 = 43;
  public static final int ArDeleteField_10 = 43;

  /**
   * The value 1 is carried here by ArGetEntry, ArExternalServerRequest, ARVERS, ARESVERS1 and
   * AR_RPC_ENCRYPTION_DISALLOWED. Only the context in which a value is read decides which of these
   * it stands for.
   */
  public static final int ArGetEntry = 1;
  public static final int ArGetEntry_14 = 1;
  public static final int ArGetEntry_13 = 1;
  public static final int ArGetEntry_12 = 1;
  public static final int ArGetEntry_11 = 1;
  public static final int ArGetEntry_10 = 1;

  /**
   * Call 73 begins at version 6, and its aliases alternate with ArGetEscalation's (48, from 3).
   * The other entry-with-fields calls begin later: ArIWfGetListEntryWithFields (140) at 12, and
   * ArGetListEntryWithMultiSchemaFields (171) and ArGetOneEntryWithFields (181) at 14.
   */
  public static final int ArGetListEntryWithFields = 73;
  public static final int ArGetListEntryWithFields_9 = 73;
  public static final int ArGetEscalation = 48;
  public static final int ArGetEscalation_14 = 48;
  public static final int ArGetListEntryWithFields_8 = 73;
  public static final int ArGetEscalation_13 = 48;
  public static final int ArGetListEntryWithFields_7 = 73;
  public static final int ArGetEscalation_12 = 48;
  public static final int ArGetListEntryWithFields_6 = 73;
  public static final int ArGetEscalation_11 = 48;
  public static final int ArGetEscalation_10 = 48;

  public static final int ArXmlGetEntry = 121;
  public static final int ArXmlGetEntry_9 = 121;

  public static final int ArKeyExchangeBegin_14 = 95;
  public static final int ArKeyExchangeBegin_13 = 95;
  public static final int ArKeyExchangeBegin_12 = 95;
  public static final int ArKeyExchangeBegin_11 = 95;
  public static final int ArKeyExchangeBegin_10 = 95;

  public static final int ArCreateImage = 157;
  public static final int ArCreateImage_14 = 157;

  /**
   * ArEsArdbcGetBlob is 6 in the ArEs set. In the main set 6 is ArGetEntryStatistics, while the
   * main-set blob call is ArGetEntryBLOB at 80.
   */
  public static final int ArEsArdbcGetBlob = 6;
  public static final int ArEsArdbcGetBlob_5 = 6;
  public static final int ArEsArdbcGetBlob_4 = 6;
  public static final int ArEsArdbcGetBlob_3 = 6;
  public static final int ArEsArdbcGetBlob_2 = 6;

  /**
   * ArEsGetEncryptInfo is 16, the first of the ArEs encryption calls 16 to 19. The main set's
   * ArGetEncryptInfo is 97, third in its run 95 to 98.
   */
  public static final int ArEsGetEncryptInfo = 16;
  public static final int ArEsGetEncryptInfo_5 = 16;
  public static final int ArEsGetEncryptInfo_4 = 16;
  public static final int ArEsGetEncryptInfo_3 = 16;
  public static final int ArEsGetEncryptInfo_2 = 16;

  public static final int ArWfdGetUserContext = 179;
  public static final int ArWfdGetUserContext_14 = 179;

  public static final int ArDeleteContainer = 77;
  public static final int ArDeleteContainer_14 = 77;
  public static final int ArDeleteContainer_13 = 77;
  public static final int ArDeleteContainer_12 = 77;
  public static final int ArDeleteContainer_11 = 77;
  public static final int ArDeleteContainer_10 = 77;

  /**
   * Ar_MAX_TABLENAME_SIZE12 is 2048, eight times the 256 of Ar_MAX_TABLENAME_SIZE. A
   * 1000-character table name passes the first and fails the second.
   */
  public static final int Ar_MAX_TABLENAME_SIZE12 = 2048;

  public static final int ArValidateLicense = 109;
  public static final int ArValidateLicense_14 = 109;
  public static final int ArValidateLicense_13 = 109;
  public static final int ArValidateLicense_12 = 109;
  public static final int ArValidateLicense_11 = 109;
  public static final int ArValidateLicense_10 = 109;

  public static final int Ar_MAX_NOTIF_SERVER_SIZE = 256;

  public static final int Ar_MAX_CURRENCY_CODE_SIZE = 4;

  /**
   * Call 94 begins at version 7, like ArCancel (81) and ArSignal (100).
   */
  public static final int ArValidateFormCache = 94;
  public static final int ArValidateFormCache_14 = 94;
  public static final int ArValidateFormCache_13 = 94;
  public static final int ArValidateFormCache_12 = 94;
  public static final int ArValidateFormCache_11 = 94;
  public static final int ArValidateFormCache_10 = 94;

  public static final int ArGetCharMenu = 16;
  public static final int ArGetCharMenu_9 = 16;
  /**
   * Ar_MAX_NAME_SIZE, Ar_MAX_PASSWORD_SIZE and Ar_MAX_LIC_KEY_SIZE all hold 31, but as separate
   * constants. A change to one leaves the others as they are.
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

  public static final int ArXmlGetEntry_14 = 121;
  /**
   * The aliases of ArXmlGetEntry (121) and ArGetEntryStatistics (6) alternate here. Call 6
   * continues down to _1 in a later block, and call 121 has its _9 alias earlier.
   */
  public static final int ArGetEntryStatistics = 6;
  public static final int ArGetEntryStatistics_14 = 6;

  public static final int ArXmlGetEntry_13 = 121;
  public static final int ArGetEntryStatistics_13 = 6;
  public static final int ArXmlGetEntry_12 = 121;
  public static final int ArGetEntryStatistics_12 = 6;
  public static final int ArXmlGetEntry_11 = 121;
  public static final int ArGetEntryStatistics_11 = 6;
  public static final int ArXmlGetEntry_10 = 121;
  public static final int ArGetEntryStatistics_10 = 6;

  /**
   * Call 100 begins at version 7; its _9 to _7 aliases alternate with ArSetAdminExtension's. The
   * aliases of ArGetLocalizedValue (99) are interleaved with this group's.
   */
  public static final int ArSignal = 100;
  public static final int ArSignal_14 = 100;
  public static final int ArSignal_13 = 100;
  public static final int ArGetLocalizedValue_14 = 99;

  public static final int ArSignal_12 = 100;
  public static final int ArGetLocalizedValue_13 = 99;
  public static final int ArSignal_11 = 100;

  /**
   * Ar_MAX_AL_MESSAGE_SIZE is 4096, sixteen times the 256 of Ar_MAX_MESSAGE_SIZE. A 1000-character
   * message fits the first and not the second.
   */
  public static final int Ar_MAX_AL_MESSAGE_SIZE = 4096;
  public static final int ArGetLocalizedValue_12 = 99;
  public static final int ArSignal_10 = 100;
  public static final int ArGetListField = 15;
  public static final int ArGetListField_9 = 15;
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

  /**
   * Active-link calls take 38 to 42 (get, set, create, delete, get list) and all run from version
   * 1 to 14. ArGetMultipleActiveLinks (82) begins at 8.
   */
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

  public static final int ArGetListField_14 = 15;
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
   * ArEsArdbcSet is 4, which in the main set is ArDeleteEntry. The ArEsArdbc create, get, set,
   * delete order (2 to 5) also differs from the main entry order (get 1, set 2, create 3, delete
   * 4).
   */
  public static final int ArEsArdbcSet = 4;
  public static final int ArEsArdbcSet_5 = 4;
  public static final int ArEsArdbcSet_4 = 4;
  public static final int ArEsArdbcSet_3 = 4;
  public static final int ArEsArdbcSet_2 = 4;

  public static final int ArGetEncryptInfo_14 = 97;
  public static final int ArGetEncryptInfo_13 = 97;
  public static final int ArGetEncryptInfo_12 = 97;
  public static final int ArGetEncryptInfo_11 = 97;
  public static final int ArGetEncryptInfo_10 = 97;

  public static final int ArExecuteProcessForActiveLink_14 = 117;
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
   * Call 90 begins at version 2, like ArDeleteUser (91) and ArGetListUser (46). Its _14 to _10
   * aliases alternate with ArDeleteEscalation's in a later block.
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
  public static final int ArDeleteUser_14 = 91;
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

  /**
   * Call 79 begins at version 7. Its _9 to _7 aliases follow ArEsFilterApi_2.
   */
  public static final int ArGetMultipleFields = 79;
  public static final int ArGetMultipleFields_14 = 79;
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
   * ARESVERS1 to ARESVERS5 equal their own suffix, and the ArEs aliases use the same 1 to 5. Only
   * ArExternalServerRequest goes down to _1; every other ArEs name starts at _2.
   */
  public static final int ARESVERS5 = 5;
  public static final int ARESVERS4 = 4;
  public static final int ARESVERS3 = 3;
  public static final int ARESVERS2 = 2;
  public static final int ARESVERS1 = 1;

  /**
   * Call 181 exists at version 14 only. It is one below ArGetCacheEvent (182).
   */
  public static final int ArGetOneEntryWithFields = 181;
  public static final int ArGetOneEntryWithFields_14 = 181;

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

  /**
   * Call 155 is the get call of the image group 154 to 158, all at version 14 only.
   * ArGetMultipleImages (166), also version 14 only, is numbered apart from the group.
   */
  public static final int ArGetImage = 155;
  public static final int ArGetImage_14 = 155;

  public static final int ArGetListUser = 46;
  public static final int ArGetListUser_14 = 46;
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
   * Call 14 runs from 1 to 14. The ArEs set's ArEsSignal also holds 14.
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

  /**
   * ArEsArdbcGet is 3, the same value as the main set's ArCreateEntry. Its aliases alternate with
   * ArDeleteUser's.
   */
  public static final int ArEsArdbcGet = 3;
  public static final int ArEsArdbcGet_5 = 3;

  public static final int ArDeleteUser_5 = 91;
  public static final int ArEsArdbcGet_4 = 3;
  public static final int ArDeleteUser_4 = 91;
  public static final int ArEsArdbcGet_3 = 3;
  public static final int ArDeleteUser_3 = 91;
  public static final int ArEsArdbcGet_2 = 3;

  public static final int ArGetFullTextInfo = 54;
  public static final int ArGetFullTextInfo_14 = 54;
  public static final int ArDeleteUser_2 = 91;

  public static final int ArGetFullTextInfo_13 = 54;
  public static final int ArGetFullTextInfo_12 = 54;
  public static final int ArGetFullTextInfo_11 = 54;
  /**
   * Escalation calls take 48 to 52 (get, set, create, delete, get list) and all begin at version
   * 3. ArGetMultipleEscalations (84) begins at 8 and ArRunEscalation (169) at 14.
   */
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

  /**
   * ArWfdGetDebugMode (164) and ArWfdSetDebugMode (165) both exist at version 14 only and are
   * numbered get before set.
   */
  public static final int ArWfdSetDebugMode = 165;
  public static final int ArWfdSetDebugMode_14 = 165;

  public static final int ArCreateSupportFile = 70;
  public static final int ArCreateSupportFile_14 = 70;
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
   * Ar_MAX_WAIT_CONT_TITLE_SIZE is 64. Ar_MAX_SERVER_SIZE and Ar_MAX_LOCALE_SIZE are 65, one more,
   * so a limit of 64 and one of 65 are not interchangeable here.
   */
  public static final int Ar_MAX_WAIT_CONT_TITLE_SIZE = 64;

  public static final int Ar_MAX_CODE_TEXT_SIZE = 1025;

  /**
   * Ar_MAX_DESC_SIZE is 256, while Ar_MAX_SDESC_SIZE is 129 and Ar_MAX_SDESC_SIZE8 is 255. None of
   * these three names refers to another.
   */
  public static final int Ar_MAX_DESC_SIZE = 256;

  /**
   * ArEsArdbcGetListForms is 11, the same value as ArGetListSchema in the main set.
   */
  public static final int ArEsArdbcGetListForms = 11;
  public static final int ArEsArdbcGetListForms_5 = 11;
  public static final int ArEsArdbcGetListForms_4 = 11;
  public static final int ArEsArdbcGetListForms_3 = 11;
  public static final int ArEsArdbcGetListForms_2 = 11;

  public static final int ArCreateGroup = 92;
  public static final int ArCreateGroup_14 = 92;
  public static final int ArCreateGroup_13 = 92;
  public static final int ArCreateGroup_12 = 92;
  public static final int ArCreateGroup_11 = 92;
  public static final int ArCreateGroup_10 = 92;

  public static final int ArGetListSchema = 11;
  public static final int ArGetListSchema_14 = 11;
  public static final int ArGetListSchema_13 = 11;
  public static final int ArGetListSchema_12 = 11;
  public static final int ArGetListSchema_11 = 11;
  public static final int ArGetListSchema_10 = 11;

  public static final int ArSetActiveLink_14 = 39;
  public static final int ArSetActiveLink_13 = 39;
  public static final int ArSetActiveLink_12 = 39;
  public static final int ArSetActiveLink_11 = 39;
  public static final int ArSetActiveLink_10 = 39;

  public static final int ArGetListFilter = 25;
  public static final int ArGetListFilter_9 = 25;
  public static final int ArGetListFilter_8 = 25;

  /**
   * Call 145's aliases alternate with ArGetListFilter's. Both groups are complete only once later
   * blocks are counted: 145 has _12 to _14, and 25 has _1 to _14.
   */
  public static final int ArIWriteTraceLog = 145;
  public static final int ArIWriteTraceLog_14 = 145;
  public static final int ArGetListFilter_7 = 25;
  public static final int ArIWriteTraceLog_13 = 145;
  public static final int ArGetListFilter_6 = 25;
  public static final int ArIWriteTraceLog_12 = 145;
  public static final int ArGetListFilter_5 = 25;

  public static final int ArGetListFilter_4 = 25;
  public static final int ArGetListFilter_3 = 25;
  public static final int ArGetListFilter_2 = 25;
  public static final int ArGetListFilter_1 = 25;

  /**
   * Call 47 begins at version 2. Its aliases alternate with ArGetSupportFile's, which begin at 5.
   */
  public static final int ArReleaseCurrentUser = 47;
  public static final int ArReleaseCurrentUser_9 = 47;
  public static final int ArGetSupportFile = 68;
  public static final int ArGetSupportFile_14 = 68;
  public static final int ArReleaseCurrentUser_8 = 47;

  public static final int ArGetSupportFile_13 = 68;
  public static final int ArReleaseCurrentUser_7 = 47;

  public static final int ArGetSupportFile_12 = 68;
  public static final int ArReleaseCurrentUser_6 = 47;
  public static final int ArGetSupportFile_11 = 68;
  public static final int ArReleaseCurrentUser_5 = 47;
  public static final int ArGetSupportFile_10 = 68;
  public static final int ArReleaseCurrentUser_4 = 47;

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
  public static final int ArGetListSQLForActiveLink_14 = 116;
  public static final int ArGetListSQLForActiveLink_13 = 116;
  public static final int ArGetListSQLForActiveLink_12 = 116;
  public static final int ArGetListSQLForActiveLink_11 = 116;
  public static final int ArGetListSQLForActiveLink_10 = 116;

  public static final int ArValidateFormCache_9 = 94;
  public static final int ArValidateFormCache_8 = 94;
  public static final int ArValidateFormCache_7 = 94;

  public static final int ArValidateMultipleLicenses_14 = 110;
  public static final int ArValidateMultipleLicenses_13 = 110;
  public static final int ArValidateMultipleLicenses_12 = 110;
  public static final int ArValidateMultipleLicenses_11 = 110;
  public static final int ArValidateMultipleLicenses_10 = 110;

  /**
   * ARVERS9 down to ARVERS2 complete the version list begun by ARVERS14 to ARVERS10; ARVERS,
   * holding 1, is declared apart.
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
  public static final int ArSetVUI_14 = 63;
  public static final int ArSetVUI_13 = 63;
  public static final int ArSetVUI_12 = 63;
  public static final int ArSetVUI_11 = 63;
  public static final int ArSetVUI_10 = 63;

  /**
   * ArEsArdbcCommit (8) and ArEsArdbcRollback (9) are adjacent in the ArEs set. Main-set numbers 8
   * and 9 are ArSetSchema and ArCreateSchema.
   */
  public static final int ArEsArdbcRollback = 9;
  public static final int ArEsArdbcRollback_5 = 9;
  public static final int ArEsArdbcRollback_4 = 9;
  public static final int ArEsArdbcRollback_3 = 9;
  public static final int ArEsArdbcRollback_2 = 9;

  public static final int Ar_MAX_MESSAGE_SIZE = 256;

  public static final int ArWfdSetQualifierResult = 168;
  public static final int ArWfdSetQualifierResult_14 = 168;

  /**
   * Call 169 exists only at version 14, while the other escalation calls begin at 3. A client at
   * versions 3 to 13 can define escalations but has no number here to run one.
   */
  public static final int ArRunEscalation = 169;
  public static final int ArRunEscalation_14 = 169;

  public static final int ArRegisterForNotifications_14 = 102;
  public static final int ArRegisterForNotifications_13 = 102;
  public static final int ArRegisterForNotifications_12 = 102;
  public static final int ArRegisterForNotifications_11 = 102;
  public static final int ArRegisterForNotifications_10 = 102;

  public static final int ArSetContainer = 75;
  public static final int ArSetContainer_14 = 75;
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
   * The value 5 also names ArGetListEntry and ARVERS5. As with the other AR_RPC_ values, this one
   * is matched by equality.
   */
  public static final int AR_RPC_ENCRYPTION_REQUIRED = 5;

  /**
   * The aliases of ArCreateEscalation (50, from 3) and ArKeyExchangeFinal (96, from 8) alternate
   * here, and both groups continue in later blocks.
   */
  public static final int ArCreateEscalation = 50;
  public static final int ArCreateEscalation_14 = 50;
  public static final int ArKeyExchangeFinal = 96;
  public static final int ArKeyExchangeFinal_9 = 96;
  public static final int ArCreateEscalation_13 = 50;
  public static final int ArKeyExchangeFinal_8 = 96;
  public static final int ArCreateEscalation_12 = 50;
  public static final int ArCreateEscalation_11 = 50;
  public static final int ArCreateEscalation_10 = 50;

  public static final int ArIConvertKeyWordToValue = 141;
  public static final int ArIConvertKeyWordToValue_14 = 141;
  public static final int ArIConvertKeyWordToValue_13 = 141;
  public static final int ArIConvertKeyWordToValue_12 = 141;

  /**
   * The application calls 127 to 133 (ArGetListApplicationState, ArGetApplicationState,
   * ArSetApplicationState, ArImportLicense, ArExportLicense, ArGetApplicationMessages,
   * ArGetApplicationReports) all begin at version 10.
   */
  public static final int ArSetApplicationState = 129;
  public static final int ArSetApplicationState_14 = 129;
  public static final int ArSetApplicationState_13 = 129;
  public static final int ArSetApplicationState_12 = 129;
  public static final int ArSetApplicationState_11 = 129;
  public static final int ArSetApplicationState_10 = 129;

  public static final int ArGetMultipleEscalations_14 = 84;
  public static final int ArGetMultipleEscalations_13 = 84;
  public static final int ArGetMultipleEscalations_12 = 84;
  public static final int ArGetMultipleEscalations_11 = 84;
  public static final int ArGetMultipleEscalations_10 = 84;

  /**
   * Call 136 begins at version 12, and ArSetField (13) runs from 1. Their aliases sit together
   * here without sharing any value.
   */
  public static final int ArServiceEntry = 136;
  public static final int ArServiceEntry_14 = 136;
  public static final int ArServiceEntry_13 = 136;
  public static final int ArServiceEntry_12 = 136;
  public static final int ArSetField = 13;
  public static final int ArSetField_14 = 13;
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

  /**
   * The aliases of ArGetCharMenu (16) and ArEsArdbcDelete (5) alternate here. Main-set 5 is
   * ArGetListEntry, so once more the ArEs value overlaps a main-set call.
   */
  public static final int ArGetCharMenu_14 = 16;
  public static final int ArEsArdbcDelete = 5;
  public static final int ArEsArdbcDelete_5 = 5;
  public static final int ArGetCharMenu_13 = 16;
  public static final int ArEsArdbcDelete_4 = 5;
  public static final int ArGetCharMenu_12 = 16;
  public static final int ArEsArdbcDelete_3 = 5;
  public static final int ArGetCharMenu_11 = 16;
  public static final int ArEsArdbcDelete_2 = 5;
  public static final int ArGetCharMenu_10 = 16;

  public static final int ArGetObjectChangeTimes = 163;
  public static final int ArGetObjectChangeTimes_14 = 163;
  public static final int ArGetListFilter_14 = 25;
  public static final int ArGetListFilter_13 = 25;
  public static final int ArGetListFilter_12 = 25;
  public static final int ArGetSupportFile_9 = 68;
  public static final int ArGetListFilter_11 = 25;
  public static final int ArGetSupportFile_8 = 68;
  public static final int ArGetListFilter_10 = 25;
  public static final int ArGetSupportFile_7 = 68;
  public static final int ArGetSupportFile_6 = 68;
  public static final int ArGetSupportFile_5 = 68;
  /**
   * Call 60 begins at version 4, later than the other field calls 12 to 15, which begin at 1.
   */
  public static final int ArGetListFieldName = 60;
  public static final int ArGetListFieldName_9 = 60;
  public static final int ArGetListFieldName_8 = 60;
  public static final int ArGetListFieldName_7 = 60;
  public static final int ArGetListFieldName_6 = 60;
  public static final int ArGetListFieldName_5 = 60;
  public static final int ArGetListFieldName_4 = 60;

  public static final int ArGetMultipleLocalizedValues = 114;
  public static final int ArGetMultipleLocalizedValues_14 = 114;
  public static final int ArGetMultipleLocalizedValues_13 = 114;
  public static final int ArGetMultipleLocalizedValues_12 = 114;
  public static final int ArGetMultipleLocalizedValues_11 = 114;
  public static final int ArGetMultipleLocalizedValues_10 = 114;

  /**
   * Ar_MAX_LIC_NAME_SIZE is 51 and Ar_MAX_LIC_KEY_SIZE is 31. A 40-character value fits the first
   * and not the second.
   */
  public static final int Ar_MAX_LIC_NAME_SIZE = 51;

  /**
   * Ar_MAX_ENCRYPTED_PASSWORD_SIZE is 121, ninety more than the 31 of Ar_MAX_PASSWORD_SIZE. A
   * buffer for one of these values is not large enough for the other.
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
  /**
   * Call 98 is the last of the main-set encryption run 95 to 98 and begins at version 8. Its _9
   * and _8 aliases follow ArGetListGroup_1.
   */
  public static final int ArEncryptRPC = 98;
  public static final int ArEncryptRPC_14 = 98;
  public static final int ArEncryptRPC_13 = 98;
  public static final int ArEncryptRPC_12 = 98;
  public static final int ArEncryptRPC_11 = 98;
  public static final int ArEncryptRPC_10 = 98;

  public static final int ArGetListEntryWithFields_14 = 73;
  public static final int ArGetListEntryWithFields_13 = 73;
  public static final int ArGetListEntryWithFields_12 = 73;
  public static final int ArGetListEntryWithFields_11 = 73;
  public static final int ArGetListEntryWithFields_10 = 73;

  /**
   * Ar_ENC_PREMASTER_KEY_LEN is 40 and Ar_ENC_RAND_BYTES_LEN is 20; the first is twice the second.
   * They are separate constants, so changing one does not change the other.
   */
  public static final int Ar_ENC_PREMASTER_KEY_LEN = 40;

  public static final int Ar_MAX_ACCESS_NAME_SIZE = 255;

  /**
   * Admin-extension calls take 26 to 31 (get, set, create, delete, get list, then
   * ArExecuteAdminExtension at 31), and all six run from version 1 to 14.
   */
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

  /**
   * Four groups share this block: ArIWfSetEntry (138, from 12), ArGetListRole (126, from 10), the
   * _14 to _10 aliases of ArGetSchema (7) and ArGetListVUI (66, from 4). Their values do not
   * overlap.
   */
  public static final int ArIWfSetEntry = 138;
  public static final int ArIWfSetEntry_14 = 138;
  public static final int ArIWfSetEntry_13 = 138;
  public static final int ArIWfSetEntry_12 = 138;
  public static final int ArGetListRole = 126;
  public static final int ArGetListRole_14 = 126;
  public static final int ArGetListRole_13 = 126;
  public static final int ArGetListRole_12 = 126;
  public static final int ArGetListRole_11 = 126;
  public static final int ArGetListRole_10 = 126;
  public static final int ArGetSchema_14 = 7;
  public static final int ArGetSchema_13 = 7;
  public static final int ArGetSchema_12 = 7;
  public static final int ArGetSchema_11 = 7;
  public static final int ArGetSchema_10 = 7;
  public static final int ArGetListVUI = 66;
  public static final int ArGetListVUI_14 = 66;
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

  /**
   * Call 146 begins at version 12. Its aliases alternate with ArDeleteCharMenu's, which run from 1
   * to 14 across two blocks.
   */
  public static final int ArIWfDeleteEntry = 146;
  public static final int ArIWfDeleteEntry_14 = 146;
  public static final int ArDeleteCharMenu_7 = 19;

  public static final int ArIWfDeleteEntry_13 = 146;
  public static final int ArDeleteCharMenu_6 = 19;
  public static final int ArWfdGetFilterQual = 167;
  public static final int ArWfdGetFilterQual_14 = 167;
  public static final int ArIWfDeleteEntry_12 = 146;
  public static final int ArDeleteCharMenu_5 = 19;

  public static final int ArDeleteCharMenu_4 = 19;
  /**
   * ArIQueueInternalCall (148), ArIAddTimedCall (149) and ArIRemoveTimedCall (150) are adjacent
   * and all begin at version 12.
   */
  public static final int ArIAddTimedCall = 149;
  public static final int ArIAddTimedCall_14 = 149;
  public static final int ArDeleteCharMenu_3 = 19;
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
  public static final int ArGetApplicationState_14 = 128;
  public static final int ArGetApplicationState_13 = 128;
  public static final int ArGetApplicationState_12 = 128;
  public static final int ArGetApplicationState_11 = 128;
  public static final int ArGetApplicationState_10 = 128;
  public static final int ArGetVUI_14 = 62;
  public static final int ArGetVUI_13 = 62;
  public static final int ArGetVUI_12 = 62;
  public static final int ArGetVUI_11 = 62;
  public static final int ArGetVUI_10 = 62;

  /**
   * Call 5 runs from 1 to 14. Its _14 to _10 aliases sit among ArGetActiveLink's and ArSetVUI's in
   * a later block.
   */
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

  public static final int ArGetNotificationCount_14 = 115;
  public static final int ArGetNotificationCount_13 = 115;
  public static final int ArGetNotificationCount_12 = 115;
  public static final int ArGetNotificationCount_11 = 115;
  public static final int ArGetNotificationCount_10 = 115;

  public static final int ArIRemoveTimedCall = 150;
  public static final int ArIRemoveTimedCall_14 = 150;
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

  /**
   * ArWfdExecute (159) and ArWfdGetCurrentLocation (160) begin the ArWfd numbers. Like the rest of
   * that set, they exist at version 14 only.
   */
  public static final int ArWfdGetCurrentLocation = 160;
  public static final int ArWfdGetCurrentLocation_14 = 160;

  public static final int ArGetListSchema_9 = 11;
  public static final int ArGetListSchema_8 = 11;
  public static final int ArGetListSchema_7 = 11;
  public static final int ArGetListSchema_6 = 11;
  public static final int ArGetListSchema_5 = 11;
  public static final int ArGetListSchema_4 = 11;
  public static final int ArGetListSchema_3 = 11;
  public static final int ArGetListSchema_2 = 11;
  public static final int ArGetListSchema_1 = 11;
  public static final int ArCreateSchema_14 = 9;
  public static final int ArCreateSchema_13 = 9;
  public static final int ArCreateSchema_12 = 9;
  public static final int ArCreateSchema_11 = 9;
  public static final int ArCreateSchema_10 = 9;
  public static final int ArGetListFieldName_14 = 60;
  public static final int ArGetListFieldName_13 = 60;
  public static final int ArGetListFieldName_12 = 60;
  public static final int ArGetListFieldName_11 = 60;
  public static final int ArGetListFieldName_10 = 60;

  public static final int ArCreateUser_14 = 90;

  public static final int ArDeleteEscalation_14 = 51;
  public static final int ArCreateUser_13 = 90;
  public static final int ArDeleteEscalation_13 = 51;
  public static final int ArCreateUser_12 = 90;

  public static final int ArDeleteEscalation_12 = 51;
  public static final int ArCreateUser_11 = 90;
  public static final int ArDeleteEscalation_11 = 51;
  public static final int ArCreateUser_10 = 90;
  public static final int ArDeleteEscalation_10 = 51;
  public static final int ArDeleteSchema_14 = 10;
  public static final int ArDeleteSchema_13 = 10;
  public static final int ArDeleteSchema_12 = 10;
  public static final int ArDeleteSchema_11 = 10;
  public static final int ArDeleteSchema_10 = 10;

  /**
   * The breakpoint calls 175 to 178 (set, clear, list, clear all) exist only at version 14.
   */
  public static final int ArWfdClearAllBreakpoints = 178;
  public static final int ArWfdClearAllBreakpoints_14 = 178;

  /**
   * Call 56 begins at version 3. Its _9 to _3 aliases follow ArGetMultipleContainers_10.
   */
  public static final int ArDeleteMultipleFields = 56;
  public static final int ArDeleteMultipleFields_14 = 56;
  public static final int ArDeleteMultipleFields_13 = 56;
  public static final int ArDeleteMultipleFields_12 = 56;
  public static final int ArDeleteMultipleFields_11 = 56;
  public static final int ArDeleteMultipleFields_10 = 56;

  public static final int ArGetCacheEvent = 182;
  public static final int ArGetCacheEvent_14 = 182;

  public static final int Ar_MAX_SDESC_SIZE = 129;

  /**
   * Call 37 runs from version 1 to 14. Its _9 to _1 aliases follow the _10 to _14 ones after
   * ArGetMultipleContainers_10.
   */
  public static final int ArMergeEntry = 37;
  public static final int ArMergeEntry_14 = 37;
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

  /**
   * ArEsKeyExchangeFinal is 18. Main-set 18 is ArCreateCharMenu, and the main-set key exchange
   * final is 96.
   */
  public static final int ArEsKeyExchangeFinal = 18;
  public static final int ArEsKeyExchangeFinal_5 = 18;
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
  public static final int ArGetMultipleSchemas_14 = 86;

  public static final int ArCreateGroup_2 = 92;
  public static final int ArGetMultipleSchemas_13 = 86;
  public static final int ArGetMultipleSchemas_12 = 86;
  public static final int ArGetMultipleSchemas_11 = 86;
  public static final int ArGetMultipleSchemas_10 = 86;

  public static final int Ar_MAX_COM_ID_SIZE = 128;

  /**
   * ArBeginTransaction (172) and ArEndTransaction (173) exist only at version 14, so no lower
   * version has a number here for either step.
   */
  public static final int ArEndTransaction = 173;
  public static final int ArEndTransaction_14 = 173;
  public static final int ArExpandSSMenu_9 = 108;
  public static final int ArExpandSSMenu_8 = 108;

  public static final int ArWfdClearBreakpoint = 176;
  public static final int ArWfdClearBreakpoint_14 = 176;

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
  public static final int ArIQueueInternalCall_14 = 148;
  public static final int ArIQueueInternalCall_13 = 148;
  public static final int ArIQueueInternalCall_12 = 148;

  public static final int Ar_MAX_COM_METHOD_NAME_SIZE = 128;

  /**
   * Call 134 begins at version 10, and ArGetListEntryBlocks (135) at 11.
   */
  public static final int ArBulkEntry = 134;
  public static final int ArBulkEntry_14 = 134;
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
  public static final int ArGetServerStatistics_14 = 57;
  public static final int ArGetListExtSchemaCandidates_8 = 106;
  public static final int ArGetServerStatistics_13 = 57;
  /**
   * ArCreateMultipleFields (151) and ArSetMultipleFields (152) begin at version 13.
   * ArDeleteMultipleFields (56) has been present since 3, so at versions 3 to 12 fields can be
   * deleted in bulk but not created or set in bulk.
   */
  public static final int ArSetMultipleFields = 152;
  public static final int ArSetMultipleFields_14 = 152;
  public static final int ArGetServerStatistics_12 = 57;
  public static final int ArSetMultipleFields_13 = 152;
  public static final int ArGetServerStatistics_11 = 57;
  public static final int ArGetServerStatistics_10 = 57;

  public static final int ArGetFilter = 21;
  public static final int ArGetFilter_14 = 21;
  public static final int ArGetFilter_13 = 21;
  public static final int ArGetListSQLForActiveLink_9 = 116;
  public static final int ArGetFilter_12 = 21;
  public static final int ArGetListSQLForActiveLink_8 = 116;
  public static final int ArGetFilter_11 = 21;
  public static final int ArGetFilter_10 = 21;

  public static final int ArDeregisterForNotifications = 103;
  public static final int ArDeregisterForNotifications_14 = 103;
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

  /**
   * Call 83 begins at version 8, while the filter calls 21 to 25 run from 1.
   */
  public static final int ArGetMultipleFilters = 83;
  public static final int ArGetMultipleFilters_9 = 83;
  public static final int ArGetMultipleFilters_8 = 83;

  public static final int Ar_MAX_LOCALE_SIZE = 65;

  public static final int ArExpandDDMenu = 118;
  public static final int ArExpandDDMenu_9 = 118;
  public static final int ArExpandDDMenu_8 = 118;

  public static final int ArWfdSetFieldValues = 162;
  public static final int ArWfdSetFieldValues_14 = 162;

  public static final int ArDeleteCharMenu_14 = 19;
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
  public static final int ArGetActiveLink_14 = 38;

  public static final int ArSetVUI_8 = 63;
  public static final int ArGetListActiveLink_9 = 42;

  public static final int ArGetListEntry_14 = 5;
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
  public static final int ArGetActiveLink_10 = 38;
  public static final int ArSetVUI_4 = 63;
  public static final int ArGetListActiveLink_5 = 42;
  public static final int ArGetListEntry_10 = 5;
  public static final int ArGetListActiveLink_4 = 42;
  public static final int ArGetListActiveLink_3 = 42;
  public static final int ArGetListActiveLink_2 = 42;
  public static final int ArGetListActiveLink_1 = 42;

  public static final int ArReleaseCurrentUser_14 = 47;
  public static final int ArReleaseCurrentUser_13 = 47;
  public static final int ArReleaseCurrentUser_12 = 47;
  public static final int ArReleaseCurrentUser_11 = 47;
  public static final int ArReleaseCurrentUser_10 = 47;

  /**
   * Call 59 begins at version 3, and ArGetListSQLForActiveLink (116) begins at 8.
   */
  public static final int ArGetListSQL = 59;
  public static final int ArGetListSQL_14 = 59;
  public static final int ArGetListSQL_13 = 59;
  public static final int ArGetListSQL_12 = 59;
  public static final int ArGetListSQL_11 = 59;
  public static final int ArGetListSQL_10 = 59;

  /**
   * ARVERS holds 1 and is the only version name without a digit suffix. The other version names in
   * the main set run ARVERS2 to ARVERS14.
   */
  public static final int ARVERS = 1;

  public static final int ArImportLicense = 130;
  public static final int ArImportLicense_14 = 130;
  public static final int ArImportLicense_13 = 130;
  public static final int ArImportLicense_12 = 130;
  public static final int ArImportLicense_11 = 130;
  public static final int ArImportLicense_10 = 130;

  public static final int ArGetListSupportFile_14 = 72;
  public static final int ArGetListSupportFile_13 = 72;
  public static final int ArGetListSupportFile_12 = 72;
  public static final int ArGetListSupportFile_11 = 72;
  public static final int ArGetListSupportFile_10 = 72;

  public static final int ArGetListApplicationState = 127;
  public static final int ArGetListApplicationState_14 = 127;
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
  public static final int ArSetCharMenu_14 = 17;
  public static final int ArSetCharMenu_13 = 17;

  public static final int Ar_MAX_CMENU_SIZE = 256;
  public static final int ArGetMultipleCurrencyRatioSets_14 = 123;
  public static final int ArSetCharMenu_12 = 17;
  public static final int ArGetMultipleCurrencyRatioSets_13 = 123;
  public static final int ArSetCharMenu_11 = 17;
  public static final int ArGetMultipleCurrencyRatioSets_12 = 123;
  public static final int ArSetCharMenu_10 = 17;

  public static final int ArDeleteImage = 158;
  public static final int ArDeleteImage_14 = 158;
  public static final int ArGetMultipleCurrencyRatioSets_11 = 123;
  public static final int ArGetMultipleCurrencyRatioSets_10 = 123;

  public static final int ArGetListEscalation_14 = 52;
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
  /**
   * ArEsFilterApi is 13 in the ArEs set, with aliases _2 to _5. The main set's ArIWfFilterAPI is
   * 180 and exists only at version 14.
   */
  public static final int ArEsFilterApi = 13;
  public static final int ArEsFilterApi_5 = 13;
  public static final int ArEsFilterApi_4 = 13;
  public static final int ArEsFilterApi_3 = 13;
  public static final int ArEsFilterApi_2 = 13;
  public static final int ArGetMultipleFields_9 = 79;
  public static final int ArGetMultipleFields_8 = 79;
  public static final int ArGetMultipleFields_7 = 79;

  /**
   * Ar_MAX_INDEX_FIELDS shares the value 16 with three other limits; like them, it is a separate
   * constant.
   */
  public static final int Ar_MAX_INDEX_FIELDS = 16;

  public static final int ArCreateMultipleFields = 151;
  public static final int ArCreateMultipleFields_14 = 151;
  public static final int ArCreateMultipleFields_13 = 151;
  /**
   * Call 135 begins at version 11, the only group in the main set that starts there.
   */
  public static final int ArGetListEntryBlocks = 135;
  public static final int ArGetListEntryBlocks_14 = 135;
  public static final int ArGetListEntryBlocks_13 = 135;
  public static final int ArGetListEntryBlocks_12 = 135;
  public static final int ArGetListEntryBlocks_11 = 135;
  public static final int ArCreateField_14 = 14;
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

  public static final int ArGetMultipleContainers_14 = 85;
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
  public static final int ArExpandQueryMenu_14 = 55;
  public static final int ArExpandQueryMenu_13 = 55;
  public static final int ArExpandQueryMenu_12 = 55;
  public static final int ArExpandQueryMenu_11 = 55;
  public static final int ArExpandQueryMenu_10 = 55;

  /**
   * Ar_MAX_PASSWORD_SIZE is 31, the same as Ar_MAX_NAME_SIZE, but the two can be changed apart.
   */
  public static final int Ar_MAX_PASSWORD_SIZE = 31;

  public static final int ArXmlDeleteEntry = 122;
  public static final int ArXmlDeleteEntry_9 = 122;
  public static final int ArIWfSetCurrEntry = 139;
  public static final int ArIWfSetCurrEntry_14 = 139;
  public static final int ArIWfSetCurrEntry_13 = 139;
  public static final int ArIWfSetCurrEntry_12 = 139;
  public static final int ArCreateVUI_9 = 64;
  public static final int ArCreateVUI_8 = 64;
  /**
   * Call 8 runs from version 1 to 14. Its aliases alternate with ArCreateVUI's, and its _14 to _10
   * aliases follow later.
   */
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
  public static final int ArWfdListBreakpoints = 177;
  public static final int ArWfdListBreakpoints_14 = 177;
  public static final int ArSetSchema_1 = 8;

  /**
   * ArEsEncryptRPC is 19, the highest ArEs number. The main set's ArEncryptRPC is 98.
   */
  public static final int ArEsEncryptRPC = 19;
  public static final int ArEsEncryptRPC_5 = 19;
  public static final int ArEsEncryptRPC_4 = 19;
  public static final int ArEsEncryptRPC_3 = 19;
  public static final int ArEsEncryptRPC_2 = 19;

  /**
   * ARPROG holds 390600 and ARESPROG, declared further on, holds 390695. The overlapping main-set
   * and ArEs call numbers stay distinct only when read together with one of these two values.
   */
  public static final int ARPROG = 390600;

  public static final int ArGetListLicense = 111;
  public static final int ArGetListLicense_9 = 111;
  public static final int ArGetListLicense_8 = 111;

  public static final int ArXmlDeleteEntry_14 = 122;
  public static final int ArXmlDeleteEntry_13 = 122;
  public static final int ArXmlDeleteEntry_12 = 122;

  /**
   * Call 180 exists only at version 14, unlike the ArI calls 137 to 150, which begin at 12.
   */
  public static final int ArIWfFilterAPI = 180;
  public static final int ArIWfFilterAPI_14 = 180;

  public static final int ArXmlDeleteEntry_11 = 122;
  public static final int ArXmlDeleteEntry_10 = 122;

  public static final int ArGetListImage = 154;
  public static final int ArGetListImage_14 = 154;

  public static final int ArGetListVUI_9 = 66;
  public static final int ArGetListVUI_8 = 66;

  public static final int ArGetListLicense_14 = 111;
  public static final int ArGetListVUI_7 = 66;

  public static final int ArGetListLicense_13 = 111;
  public static final int ArGetListVUI_6 = 66;
  public static final int ArGetListLicense_12 = 111;
  public static final int ArGetListVUI_5 = 66;
  public static final int ArGetListLicense_11 = 111;
  public static final int ArGetListVUI_4 = 66;
  public static final int ArGetListLicense_10 = 111;

  /**
   * Call 78 begins at version 6, like the other container calls 74 to 77.
   */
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
  public static final int ArDeleteSupportFile_14 = 71;
  public static final int ArDeleteSupportFile_13 = 71;
  public static final int ArDeleteSupportFile_12 = 71;
  public static final int ArDeleteSupportFile_11 = 71;
  public static final int ArDeleteSupportFile_10 = 71;

  public static final int ArGetMultipleActiveLinks_9 = 82;
  public static final int ArGetMultipleActiveLinks_8 = 82;
  public static final int ArSetSchema_14 = 8;
  public static final int ArSetSchema_13 = 8;
  public static final int ArSetSchema_12 = 8;
  public static final int ArSetSchema_11 = 8;

  /**
   * ARESPROG holds 390695; ARPROG holds 390600. These two values differ, unlike the call numbers
   * of the two sets, which overlap from 1 to 19.
   */
  public static final int ARESPROG = 390695;
  public static final int ArSetSchema_10 = 8;

  /**
   * Ar_MAX_AUTOMATION_SIZE is 2000. It is not one of the powers of two (128, 256, 2048, 4096) or
   * those plus one (65, 129, 1025) used by most other limits here.
   */
  public static final int Ar_MAX_AUTOMATION_SIZE = 2000;

  public static final int ArGetField_14 = 12;
  public static final int ArGetField_13 = 12;

  public static final int ArGetField_12 = 12;
  public static final int ArGetField_11 = 12;
  public static final int ArGetField_10 = 12;

  public static final int ArDeleteLicense_14 = 113;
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
  public static final int ArIWfCreateEntry_14 = 137;

  public static final int ArGetListContainer_14 = 78;
  public static final int ArIWfCreateEntry_13 = 137;
  public static final int ArGetListContainer_13 = 78;
  public static final int ArIWfCreateEntry_12 = 137;
  public static final int ArGetListContainer_12 = 78;

  public static final int Ar_MAX_COMMAND_SIZE = 256;

  public static final int ArGetListContainer_11 = 78;
  public static final int ArGetListContainer_10 = 78;
  /**
   * Call 153 begins at version 13. The other XML calls 119 to 122 begin at 9.
   */
  public static final int ArXmlServiceEntry = 153;
  public static final int ArXmlServiceEntry_14 = 153;
  public static final int ArXmlServiceEntry_13 = 153;
  public static final int ArDeleteEntry_14 = 4;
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
  /**
   * The aliases of ArSetContainer (75, from 6), ArCreateActiveLink (40, from 1) and
   * ArKeyExchangeFinal (96, from 8) alternate here. Each group is complete only with its other
   * block.
   */
  public static final int ArCreateActiveLink = 40;
  public static final int ArCreateActiveLink_9 = 40;
  public static final int ArSetContainer_7 = 75;
  public static final int ArCreateActiveLink_8 = 40;
  public static final int ArSetContainer_6 = 75;
  public static final int ArCreateActiveLink_7 = 40;
  public static final int ArKeyExchangeFinal_14 = 96;
  public static final int ArCreateActiveLink_6 = 40;
  public static final int ArKeyExchangeFinal_13 = 96;
  public static final int ArCreateActiveLink_5 = 40;
  public static final int ArKeyExchangeFinal_12 = 96;
  public static final int ArCreateActiveLink_4 = 40;
  public static final int ArKeyExchangeFinal_11 = 96;
  public static final int ArCreateActiveLink_3 = 40;
  public static final int ArKeyExchangeFinal_10 = 96;
  public static final int ArCreateActiveLink_2 = 40;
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
   * Ar_ENC_RAND_BYTES_LEN is 20, half of Ar_ENC_PREMASTER_KEY_LEN.
   */
  public static final int Ar_ENC_RAND_BYTES_LEN = 20;

  public static final int ArGetMultipleCharMenus_9 = 87;
  public static final int ArGetMultipleCharMenus_8 = 87;
  public static final int ArSetEntry_14 = 2;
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
   * Ar_MAX_SERVER_SIZE is 65, while Ar_MAX_NOTIF_SERVER_SIZE is 256. Neither limit stands in for
   * the other.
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
   * Call 166 exists only at version 14 and is numbered apart from the image group 154 to 158.
   */
  public static final int ArGetMultipleImages = 166;
  public static final int ArGetMultipleImages_14 = 166;

  public static final int Ar_MAX_LIC_KEY_SIZE = 31;

  public static final int ArGetListUser_9 = 46;

  public static final int ArGetListUser_8 = 46;
  public static final int ArGetListUser_7 = 46;
  public static final int ArGetListUser_6 = 46;
  public static final int ArGetListUser_5 = 46;
  public static final int ArGetListUser_4 = 46;
  public static final int ArGetListUser_3 = 46;
  public static final int ArGetListUser_2 = 46;
  public static final int ArGetListCharMenu_14 = 20;
  public static final int ArGetListCharMenu_13 = 20;
  public static final int ArGetListCharMenu_12 = 20;
  public static final int ArGetListCharMenu_11 = 20;
  public static final int ArGetListCharMenu_10 = 20;
  public static final int ArDeregisterForNotifications_9 = 103;

  public static final int ArDeregisterForNotifications_8 = 103;

  public static final int ArGetApplicationMessages = 132;
  public static final int ArGetApplicationMessages_14 = 132;
  public static final int ArGetApplicationMessages_13 = 132;
  public static final int ArGetApplicationMessages_12 = 132;
  public static final int ArGetApplicationMessages_11 = 132;
  public static final int ArGetApplicationMessages_10 = 132;

  public static final int ArWfdSetBreakpoint = 175;
  public static final int ArWfdSetBreakpoint_14 = 175;

  /**
   * Call 147 begins at version 12, and ArBeginTransaction (172), declared in this block, begins at
   * 14.
   */
  public static final int ArIWfGetEntry = 147;
  public static final int ArIWfGetEntry_14 = 147;
  public static final int ArIWfGetEntry_13 = 147;
  public static final int ArIWfGetEntry_12 = 147;
  public static final int ArGetMultipleFilters_14 = 83;
  public static final int ArGetMultipleFilters_13 = 83;
  public static final int ArGetMultipleFilters_12 = 83;
  public static final int ArGetMultipleFilters_11 = 83;
  public static final int ArBeginTransaction = 172;
  public static final int ArBeginTransaction_14 = 172;
  public static final int ArGetMultipleFilters_10 = 83;

  public static final int ArSetServerInfo_14 = 44;
  public static final int ArSetServerInfo_13 = 44;
  public static final int ArSetServerInfo_12 = 44;
  public static final int ArSetServerInfo_11 = 44;
  public static final int ArSetServerInfo_10 = 44;

  public static final int ArEsArdbcCommit = 8;
  public static final int ArEsArdbcCommit_5 = 8;
  public static final int ArEsArdbcCommit_4 = 8;
  public static final int ArEsArdbcCommit_3 = 8;
  public static final int ArEsArdbcCommit_2 = 8;

  public static final int ArSetFullTextInfo_14 = 53;
  public static final int ArSetFullTextInfo_13 = 53;
  public static final int ArSetFullTextInfo_12 = 53;
  public static final int ArSetFullTextInfo_11 = 53;
  public static final int ArSetFullTextInfo_10 = 53;

  /**
   * Call 1 of the ArEs set is the only ArEs name with an _1 alias, so at version 1 of that set it
   * is the only number offered. Main-set 1 is ArGetEntry.
   */
  public static final int ArExternalServerRequest = 1;
  public static final int ArExternalServerRequest_5 = 1;
  public static final int ArExternalServerRequest_4 = 1;
  public static final int ArExternalServerRequest_3 = 1;
  public static final int ArExternalServerRequest_2 = 1;
  public static final int ArExternalServerRequest_1 = 1;
  public static final int ArCreateActiveLink_14 = 40;
  public static final int ArCreateActiveLink_13 = 40;
  public static final int ArCreateActiveLink_12 = 40;
  public static final int ArCreateActiveLink_11 = 40;
  public static final int ArCreateActiveLink_10 = 40;
  public static final int ArGetListGroup_14 = 33;
  public static final int ArGetListGroup_13 = 33;
  public static final int ArGetListGroup_12 = 33;
  public static final int ArGetListGroup_11 = 33;
  public static final int ArGetListGroup_10 = 33;
  public static final int ArExportLicense = 131;
  public static final int ArExportLicense_14 = 131;
  public static final int ArExportLicense_13 = 131;
  public static final int ArExportLicense_12 = 131;
  public static final int ArExportLicense_11 = 131;
  public static final int ArExportLicense_10 = 131;
  /**
   * Call 159 is the lowest ArWfd number and exists only at version 14.
   */
  public static final int ArWfdExecute = 159;
  public static final int ArWfdExecute_14 = 159;
  public static final int ArXmlSetEntry = 120;
  public static final int ArXmlSetEntry_14 = 120;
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
  /**
   * Call 49 begins at version 3, like the other escalation calls 48 and 50 to 52. Its aliases
   * alternate with ArCreateCharMenu's.
   */
  public static final int ArSetEscalation = 49;
  public static final int ArSetEscalation_14 = 49;
  public static final int ArCreateCharMenu_5 = 18;
  public static final int ArSetEscalation_13 = 49;

  /**
   * Ar_MAX_TABLENAME_SIZE is 256, one eighth of Ar_MAX_TABLENAME_SIZE12.
   */
  public static final int Ar_MAX_TABLENAME_SIZE = 256;

  public static final int ArCreateCharMenu_4 = 18;
  public static final int ArSetEscalation_12 = 49;
  public static final int ArCreateCharMenu_3 = 18;
  public static final int ArSetEscalation_11 = 49;
  public static final int ArCreateCharMenu_2 = 18;

  public static final int ArSetEscalation_10 = 49;
  public static final int ArCreateCharMenu_1 = 18;
  public static final int ArWfdGetDebugMode = 164;
  public static final int ArWfdGetDebugMode_14 = 164;
  public static final int ArSetEscalation_9 = 49;
  public static final int ArSetEscalation_8 = 49;
  public static final int ArSetEscalation_7 = 49;
  public static final int ArSetEscalation_6 = 49;
  public static final int ArSetEscalation_5 = 49;
  public static final int ArSetEscalation_4 = 49;
  public static final int ArSetEscalation_3 = 49;
  public static final int ArExpandDDMenu_14 = 118;
  /**
   * Call 170 exists at version 14 only, like the rest of the ArWfd set.
   */
  public static final int ArWfdTerminateAPI = 170;
  public static final int ArWfdTerminateAPI_14 = 170;
  public static final int ArExpandDDMenu_13 = 118;
  public static final int ArExpandDDMenu_12 = 118;
  public static final int ArExpandDDMenu_11 = 118;
  public static final int ArExpandDDMenu_10 = 118;
  public static final int ArCreateFilter_14 = 23;
  public static final int ArCreateFilter_13 = 23;
  public static final int ArCreateFilter_12 = 23;
  public static final int ArCreateFilter_11 = 23;
  public static final int ArCreateFilter_10 = 23;

  /**
   * The id change, version control task, checkpoint, overlay and association calls follow the
   * highest procedure the client had sent before them (ArGetCacheEvent, 182), in this order, at
   * version 14 only. Their requests and replies are the classes of the same stem: Ar<name>14In
   * with ArStatusOnly12Out, or with Ar<name>14Out where the call returns data (ArCreateOverlay14Out
   * for both overlay creates). A server that lacks them answers "procedure unavailable".
   */
  public static final int ArChangeId = 183;
  /**
   * Each of the 17 calls from 183 to 199 has a base name and one _14 alias, with no gap in their
   * numbers.
   */
  public static final int ArChangeId_14 = 183;
  /**
   * The task calls take 184 to 190: create, get, set, delete, get list, commit and roll back.
   */
  public static final int ArCreateTask = 184;
  public static final int ArCreateTask_14 = 184;
  public static final int ArGetTask = 185;
  public static final int ArGetTask_14 = 185;
  public static final int ArSetTask = 186;
  public static final int ArSetTask_14 = 186;
  public static final int ArDeleteTask = 187;
  public static final int ArDeleteTask_14 = 187;
  public static final int ArGetListTask = 188;
  public static final int ArGetListTask_14 = 188;
  public static final int ArCommitTask = 189;
  public static final int ArCommitTask_14 = 189;
  public static final int ArRollbackTask = 190;
  public static final int ArRollbackTask_14 = 190;
  /**
   * The checkpoint calls take 191 to 194: create, delete, get list and roll back to a checkpoint.
   */
  public static final int ArCreateCheckpoint = 191;
  public static final int ArCreateCheckpoint_14 = 191;
  public static final int ArDeleteCheckpoint = 192;
  public static final int ArDeleteCheckpoint_14 = 192;
  public static final int ArGetListCheckpoint = 193;
  public static final int ArGetListCheckpoint_14 = 193;
  public static final int ArRollbackToCheckpoint = 194;
  public static final int ArRollbackToCheckpoint_14 = 194;
  /**
   * ArCreateOverlay (195) and ArCreateOverlayFromObject (196) are adjacent numbers.
   */
  public static final int ArCreateOverlay = 195;
  public static final int ArCreateOverlay_14 = 195;
  public static final int ArCreateOverlayFromObject = 196;
  public static final int ArCreateOverlayFromObject_14 = 196;
  /**
   * ArAddObjects (197) and ArRemoveObjects (198) are adjacent, add before remove.
   */
  public static final int ArAddObjects = 197;
  public static final int ArAddObjects_14 = 197;
  public static final int ArRemoveObjects = 198;
  public static final int ArRemoveObjects_14 = 198;
  /**
   * Call 199 is the highest number in the main set.
   */
  public static final int ArGetMultipleAssociations = 199;
  public static final int ArGetMultipleAssociations_14 = 199;
}
