package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ActiveLinkAction;
import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.AuditInfo;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryMenu;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.SqlMenu;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.logger.ARLogger;
import java.util.List;

// Rewrites field IDs inside schema indexes, data dictionary tables, active links, filters,
// escalations and menus.
public class ChangeFieldId extends AbstractChangeId {
    private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);

    /**
     * Holds the result of the most recent SQL statement and is overwritten on each call.
     */
    private SQLResult result;

    /**
     * Set by the action-processing helpers and read back right after each call into updatedA.
     */
    private boolean changed;

    /**
     * Tries every index column f1..fN, where N is the "maxFieldsInIndex" reference value, because
     * the old ID may sit in any slot. For form 10, old 700, new 800 and slot 2: "UPDATE
     * schema_index SET f2=800 WHERE schemaId=10 AND f2=700".
     */
    private boolean updateInSchemaIndexTable(ChangeIdData chData) {
        logger.info("      *   schema_index");

        for (int fieldNum = 1; fieldNum <= ((Integer) reference.getCommandReference("maxFieldsInIndex")).intValue(); fieldNum++) {
            statement = String.format("UPDATE schema_index SET f%d=%d WHERE schemaId=%d AND f%d=%d", fieldNum, chData.getNewId(), chData.getFormId(), fieldNum, chData.getOldId());
            try {
                result = serverUser.getListSQL(statement, 0, true);
            } catch (ARException e) {
                status = e.getLastStatus();
                // Only a first status of type 2 or higher aborts with false. Lower types let the
                // loop go on to the next column.
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    ARSystemInfo.printStatusInfo(status);
                    return false;
                }
            }
        }
        return true;
    }    

    /**
     * Runs one UPDATE per table name, each limited to the form's schemaId and the old fieldId.
     * Tables are processed in array order and stop at the first error.
     */
    private boolean updateInDataDictionaryTables(ChangeIdData chData, String[] tables, String[] fieldInTable) {
        logger.info(" **   Updating fieldId in data dictionary tables");
        for (int tableNum = 0; tableNum < tables.length; tableNum++) {
            logger.info("      *   " + tables[tableNum]);
            statement = String.format("UPDATE %s SET fieldId=%d WHERE schemaId=%d AND fieldId=%d", tables[tableNum], chData.getNewId(), chData.getFormId(), chData.getOldId());
            try {
                result = serverUser.getListSQL(statement, 0, true);
            } catch (ARException e) {
                status = e.getLastStatus();
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    ARSystemInfo.printStatusInfo(status);
                    return false;
                }
            }
        }
        return true;
    }

    private String getAuditForm(ChangeIdData chData, String auditFormName) {
        AuditInfo auditInfo = null;

        logger.debug("Getting ID of form - " + chData.getFormName());
        try {
            auditInfo = serverUser.getForm(chData.getFormName()).getAuditInfo();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            // Status is printed in every case except when the first entry is type 2 with number
            // 303.
            if (status.size() > 0 && status.get(0).getMessageType() != 2 || status.size() == 0 || status.get(0).getMessageNum() != 303L) {
                ARSystemInfo.printStatusInfo(status);
            }
            // A first status of type 2 or higher ends the lookup with null. Lower types fall
            // through to use auditInfo.
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                return null;
            }
        }

        boolean isAudit, magicBox;
        magicBox = auditInfo.getAuditFrom().equals("") ? false : true;
        // isAudit holds only when an audit-from form is set and the audit style is 0 or 3. In that
        // case the caller's name is returned; otherwise the form's audit-from name is returned.
        isAudit = !auditInfo.getAuditFrom().equals("") && (auditInfo.getAuditStyle() == 0 || auditInfo.getAuditStyle() == 3) ? true : false;

        if (!isAudit) {
            return new String(auditInfo.getAuditFrom());
        }
        return auditFormName;
    }

    /**
     * Returns the archive destination form, or null when there is no archive source or
     * destination, when a lookup fails, or when the field's data type is above 14.
     */
    private String getArchiveDataField(ChangeIdData chData, String returnField) {
        ArchiveInfo fltArchiveInfo = null;
        boolean isWorkFlowData;
        int fieldDataType = 0;

        if (returnField != null) {
            returnField = "";
        }
        try {
            fltArchiveInfo = serverUser.getForm(chData.getFormName()).getArchiveInfo();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status.size() > 0 && status.get(0).getMessageType() != 2 || status.size() == 0 || status.get(0).getMessageNum() != 303L) {
                ARSystemInfo.printStatusInfo(status);
            }
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return null;
            }
        }
        isWorkFlowData = fltArchiveInfo.getArchiveFrom().equals("") ? false : true;
        // Only the remainder modulo 32 is compared, so bits at 32 and above are ignored; types 33
        // and 34 behave like 1 and 2.
        if (fltArchiveInfo.getArchiveType() % 32 == 1 || fltArchiveInfo.getArchiveType() % 32 == 2) {
            returnField = new String(fltArchiveInfo.getArchiveDest());
        }

        if (!isWorkFlowData && (returnField == null || returnField.equals(""))) {
            return null;
        }
        try {
            fieldDataType = serverUser.getField(chData.getFormName(), chData.getOldId().intValue()).getDataType();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            // Printing is skipped only for a type 2 status numbered 314, as with 303 in the form
            // lookups.
            if (status.size() > 0 && status.get(0).getMessageType() != 2 || status.size() == 0 || status.get(0).getMessageNum() != 314L) {
                ARSystemInfo.printStatusInfo(status);
            }
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return null;
            }
        }
        // A data type above 14 makes the method return null even when a destination form was
        // found.
        if (fieldDataType > 14) {
            return null;
        }
        return returnField;
    }

    /**
     * Applies every change entry to every active link on the server, then writes back only the
     * links marked as updated.
     */
    private boolean BulkUpdateInActiveLinks(ChangeIdDataList fieldOldId) {
        List<ActiveLink> actLinkList = null;
        List<String> nameList = null;

        logger.debug("**   Updating fieldId in active link definitions");
        try {
            nameList = serverUser.getListActiveLink();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }
        try {
            // Objects are fetched for the whole name list, and index i below is used for both
            // lists, so both must keep the same size and order.
            actLinkList = serverUser.getListActiveLinkObjects(nameList);
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }

        for (int i = 0; i < nameList.size(); i++) {
            boolean isPrimary, updatedA = false;

            for (int j = 0; j < fieldOldId.size(); j++) {
                isPrimary = false;
                if (actLinkList.get(i).getPrimaryForm().compareTo(fieldOldId.get(j).getFormName()) == 0) {
                    isPrimary = true;
                }

                // Control field, focus field and run-if qualifier are rewritten only when the
                // change entry's form is the primary form. Actions are processed for every entry,
                // with isPrimary passed on.
                if (isPrimary) {
                    if (actLinkList.get(i).getControlField() == fieldOldId.get(j).getOldId().intValue()) {
                        actLinkList.get(i).setControlField(fieldOldId.get(j).getNewId());
                        updatedA = true;
                    }
                    if (actLinkList.get(i).getFocusField() == fieldOldId.get(j).getOldId().intValue()) {
                        actLinkList.get(i).setFocusField(fieldOldId.get(j).getNewId());
                        updatedA = true;
                    }

                    QualifierInfo runIfInfo = actLinkList.get(i).getQualifier();
                    QualifierInfo newQualInfoA = ProcessingTasks.ProcessQualifierStruct(true, true, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), runIfInfo, updatedA);
                    actLinkList.get(i).setQualifier(newQualInfoA);
                }
                List<ActiveLinkAction> actionList = actLinkList.get(i).getActionList();
                ObjectPropertyMap props = actLinkList.get(i).getProperties();
                UpdateInActiveLinkActions(fieldOldId.get(j), isPrimary, nameList.get(i), props, true, actionList);
                updatedA = changed;
                actLinkList.get(i).setActionList(actionList);
                actLinkList.get(i).setProperties(props);

                List<ActiveLinkAction> elseList = actLinkList.get(i).getElseList();
                if (elseList.size() > 0) {
                    props = actLinkList.get(i).getProperties();
                    UpdateInActiveLinkActions(fieldOldId.get(j), isPrimary, nameList.get(i), props, true, elseList);
                    updatedA = changed;
                    actLinkList.get(i).setElseList(elseList);
                    actLinkList.get(i).setProperties(props);
                }
            }

            // Each active link is saved once, after all change entries have been applied. A failed
            // save is printed and the loop continues, so the method still returns true.
            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setActiveLink(actLinkList.get(i));
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

    /**
     * Same pass as for active links, but each filter is fetched one at a time by name.
     */
    private boolean BulkUpdateInFilters(ChangeIdDataList fieldOldId) {
        Filter filterInfo = null;
        List<String> nameList = null;
        QualifierInfo runIfInfo;

        // The shared flag is cleared here and in the escalation pass before any actions are
        // processed.
        changed = false;
        logger.debug("**   Updating fieldId in filter definitions");
        try {
            nameList = serverUser.getListFilter();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }

        for (int i = 0; i < nameList.size(); i++) {
            try {
                // A retrieval error of type 2 or higher skips this filter. A lower-type status
                // continues with filterInfo as it stands.
                filterInfo = serverUser.getFilter(nameList.get(i));
            } catch (ARException e) {
                List<StatusInfo> status = e.getLastStatus();
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    ARSystemInfo.printStatusInfo(status);
                    logger.error("      -   skipping " + nameList.get(i) + " due to retrieval error");
                    continue;
                }
            }
            boolean updatedA = false, isPrimary;

            for (int j = 0; j < fieldOldId.size(); j++) {
                // Entries with form ID 0, old ID 0 or an empty form name are skipped for filters.
                if (!fieldOldId.get(j).getFormId().equals(0) && !fieldOldId.get(j).getOldId().equals(0) && !fieldOldId.get(j).getFormName().equals("")) {
                    isPrimary = false;
                    if (filterInfo.getPrimaryForm().compareTo(fieldOldId.get(j).getFormName()) == 0) {
                        isPrimary = true;
                    }
                    if (isPrimary) {
                        runIfInfo = filterInfo.getQualifier();
                        QualifierInfo newQualInfoF = ProcessingTasks.ProcessQualifierStruct(true, true, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), runIfInfo, updatedA);
                        filterInfo.setQualifier(newQualInfoF);
                    }
                    List<FilterAction> actionList = filterInfo.getActionList();
                    UpdateInFilterActions(fieldOldId.get(j), isPrimary, true, actionList);
                    updatedA = changed;
                    filterInfo.setActionList(actionList);
                    List<FilterAction> elseList = filterInfo.getElseList();
                    if (elseList.size() > 0) {
                        UpdateInFilterActions(fieldOldId.get(j), isPrimary, true, elseList);
                        updatedA = changed;
                        filterInfo.setElseList(elseList);
                    }
                }
            }
            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setFilter(filterInfo);
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

    private boolean BulkUpdateInEscalations(ChangeIdDataList fieldOldId) {
        Escalation escInfo = null;
        QualifierInfo runIfInfo;
        List<String> nameList = null;

        changed = false;
        logger.debug("**   Updating fieldId in escalation definitions");
        try {
            nameList = serverUser.getListEscalation();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }
        for (int i = 0; i < nameList.size(); i++) {
            try {
                escInfo = serverUser.getEscalation(nameList.get(i));
            } catch (ARException e) {
                List<StatusInfo> status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    logger.error("      -   skipping " + nameList.get(i) + " due to retrieval error");
                    continue;
                }
            }
            boolean updatedA = false, isPrimary;
            for (int j = 0; j < fieldOldId.size(); j++) {
                isPrimary = false;
                if (escInfo.getPrimaryForm().compareTo(fieldOldId.get(j).getFormName()) == 0) {
                    isPrimary = true;
                }
                if (isPrimary) {
                    runIfInfo = escInfo.getQualifier();
                    QualifierInfo newQualInfoE = ProcessingTasks.ProcessQualifierStruct(true, true, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), runIfInfo, updatedA);
                    escInfo.setQualifier(newQualInfoE);
                }
                List<FilterAction> actionList = escInfo.getActionList();
                UpdateInFilterActions(fieldOldId.get(j), isPrimary, true, actionList);
                updatedA = changed;
                escInfo.setActionList(actionList);
                List<FilterAction> elseList = escInfo.getElseList();
                if (elseList.size() > 0) {
                    // The else list is passed false as the third argument, while the action list
                    // above is passed true.
                    UpdateInFilterActions(fieldOldId.get(j), isPrimary, false, elseList);
                    updatedA = changed;
                    escInfo.setElseList(elseList);
                }
            }

            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setEscalation(escInfo);
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

    /**
     * Rewrites query-menu qualifications, label, value, form and server references. For references
     * it cannot resolve, it only logs warnings.
     */
    private boolean BulkUpdateInMenus(ChangeIdDataList fieldOldId) {
        Menu menuInfo = null;
        QualifierInfo menuQualInfo;
        QueryMenu qrMenuInfo;
        SqlMenu sqlMenuInfo;
        List<String> nameList = null;
        String qryResult = null,
                str1;

        logger.debug("**   Updating fieldId in menu definitions");
        try {
            // The arguments 0 and two nulls request the full menu list without filtering.
            nameList = serverUser.getListMenu(0L, null, null);
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }

        for (int i = 0; i < nameList.size(); i++) {
            try {
                menuInfo = serverUser.getMenu(nameList.get(i), null);
            } catch (ARException e) {
                List<StatusInfo> status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    logger.error("      -   skipping " + nameList.get(i) + " due to retrieval error");
                    continue;
                }
            }
            boolean updatedA = false;

            for (int j = 0; j < fieldOldId.size(); j++) {
                // Only query menus (2) and SQL menus (4) are handled. Other menu types are left
                // untouched.
                switch (menuInfo.getMenuType()) {
                    case 2: // Query menu
                        qrMenuInfo = (QueryMenu) menuInfo;
                        // When the form name holds a "$" field reference, for example "$700$", the
                        // sample form is the one compared against the change list. Otherwise the
                        // literal form name is used.
                        if (!"".equals(qrMenuInfo.getSampleForm()) && qrMenuInfo.getForm().contains("$")) {
                            str1 = qrMenuInfo.getSampleForm();
                        } else {
                            str1 = qrMenuInfo.getForm();
                        }
                        boolean isPrimary = str1.compareTo(fieldOldId.get(j).getFormName()) == 0 ? true : false;
                        menuQualInfo = qrMenuInfo.getQualification();

                        QualifierInfo keepQual = ProcessingTasks.ProcessQualifierStruct(false, isPrimary, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), menuQualInfo, updatedA);
                        // The flag is read from ProcessingTasks.changed after the call, not from
                        // the value passed in.
                        updatedA = ProcessingTasks.changed;
                        qrMenuInfo.setQualification(keepQual);
                        if ((isPrimary)) {
                            // Label fields are checked in at most 5 slots. A slot holding 0 ends
                            // the scan early, so IDs after the first empty slot are not examined.
                            for (int k = 0; k < 5; k++) {
                                if (qrMenuInfo.getLabelField().get(k).equals(fieldOldId.get(j).getOldId())) {
                                    qrMenuInfo.getLabelField().set(k, fieldOldId.get(j).getNewId());
                                    updatedA = true;
                                } else if (qrMenuInfo.getLabelField().get(k).equals(0)) {
                                    break;
                                }
                            }
                            if (qrMenuInfo.getValueField() == fieldOldId.get(j).getOldId().intValue()) {
                                qrMenuInfo.setValueField(fieldOldId.get(j).getNewId());
                                updatedA = true;
                            }
                            // Form and server are rewritten only when they are exactly "$old$";
                            // for old 700 and new 800, "$700$" becomes "$800$". This happens only
                            // when the sample form was used for matching.
                            if (str1.equals(qrMenuInfo.getSampleForm())) {
                                String tmpString1 = String.format("$%d$", fieldOldId.get(j).getOldId());
                                if ((qrMenuInfo.getForm().compareTo(tmpString1) == 0)) {
                                    qrMenuInfo.setForm(String.format("$%d$", fieldOldId.get(j).getNewId()));
                                    updatedA = true;
                                }
                                if ((qrMenuInfo.getServer().compareTo(tmpString1) == 0)) {
                                    qrMenuInfo.setServer(String.format("$%d$", fieldOldId.get(j).getNewId()));
                                    updatedA = true;
                                }
                            }
                        }

                        try {
                            qryResult = serverUser.encodeQualification(keepQual);
                        } catch (ARException e) {
                            List<StatusInfo> status = e.getLastStatus();
                            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                                ARSystemInfo.printStatusInfo(status);
                                // This break leaves the switch, so the warning check below is
                                // skipped for this change entry.
                                break;
                            }
                        }
                        // The pattern is built from 99 and the old ID; for old ID 700 it is
                        // "\99\700\". A match only logs a warning, and the menu is never changed
                        // for it.
                        String tmp0 = String.format("\\%d\\%d\\", 99, fieldOldId.get(j).getOldId());
                        if (qryResult != null && qryResult.contains(tmp0)) {
                            logger.warn("NOTE - Menu " + nameList.get(i) + " references field ID " + fieldOldId.get(j).getOldId());
                            logger.warn("       since menus reference a current field by ID without a form, the");
                            logger.warn("       program cannot tell whether to change the ID, you must check");
                            logger.warn("       this definition and make the change manually if needed.");
                        }
                        break;

                    case 4: // SQL Menu
                        sqlMenuInfo = (SqlMenu) menuInfo;
                        // SQL menus are only scanned for "$old$" and warned about. Their command
                        // text is never rewritten.
                        tmp0 = String.format("$%d$", fieldOldId.get(j).getOldId());
                        if (sqlMenuInfo.getSQLCommand().contains(tmp0)) {
                            logger.warn("NOTE - Menu " + nameList.get(i) + "  references field ID " + (fieldOldId.get(j).getOldId()));
                            logger.warn("       since menus reference a current field by ID without a form, the");
                            logger.warn("       program cannot tell whether to change the ID, you must check");
                            logger.warn("       this definition and make the change manually if needed.");
                        }
                        break;

                    default:
                        break;
                }
            }

            // The whole menu is saved once after every change entry has been applied.
            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setMenu(menuInfo);
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

}
