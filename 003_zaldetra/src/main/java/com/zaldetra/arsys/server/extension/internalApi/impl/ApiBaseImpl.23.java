package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;
import com.zaldetra.arsys.server.facade.EventStatisticsFacade;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.facade.WorkflowFacade;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;

/**
 * Each static method carries the body of one ApiBase call. It takes the instance as target, calls
 * one facade, and passes the result or failure straight back. Apart from the log details set
 * before a few overlay and import/export calls, there is no logic here, so behavior lives in the
 * facades.
 */
public class ApiBaseImpl implements ApiBase {
    /**
     * The facades are protected and have no setter shown here, so they must be assigned before any
     * body runs. Each body dereferences exactly one of them.
     */
    protected XmlEntryFacade xmlEntryFacade;
    protected EventStatisticsFacade eventStatisticsFacade;
    protected ImportExportFacade importExportFacade;
    protected WorkflowFacade workflowFacade;
    protected WorkflowDebuggerFacade workflowDebuggerFacade;
    protected ClientManagementTransactionFacade clientManagementTransactionFacade;
    protected OverlayFacade overlayFacade;

    static final void setDebugMode_aroundBody372(ApiBaseImpl target, InternalCallContext context, int debugModeNumber, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setDebugMode(target.castContext(context), debugModeNumber);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final CurrentLocation getDebugCurrentlLocation_aroundBody374(ApiBaseImpl target, InternalCallContext context, int stackDepth, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugCurrentlLocation(target.castContext(context), stackDepth);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final int executeDebug_aroundBody376(ApiBaseImpl target, InternalCallContext context, int executionMode, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.executeDebug(target.castContext(context), executionMode);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final int getDebugMode_aroundBody378(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugMode(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final FieldValues getDebugFieldValues_aroundBody380(ApiBaseImpl target, InternalCallContext context, int fieldDataSelect, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugFieldValues(target.castContext(context), fieldDataSelect);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Qualification getDebugFilterQualification_aroundBody382(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugFilterQualification(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final DebugeeUserContext getDebugUserContext_aroundBody384(ApiBaseImpl target, InternalCallContext context, int bitMask, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugUserContext(target.castContext(context), bitMask);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Value getDebugKeywordValue_aroundBody386(ApiBaseImpl target, InternalCallContext context, int keywordId, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugKeywordValue(target.castContext(context), keywordId);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Both maps must be LinkedHashMap, so their iteration order is the order in which entries were
     * inserted. The database values and the transaction values are kept in separate maps and are
     * not merged here.
     */
    static final void setFieldValues_aroundBody388(ApiBaseImpl target, InternalCallContext context, LinkedHashMap fieldsFromDB, LinkedHashMap fieldsFromTransaction, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setFieldValues(target.castContext(context), fieldsFromDB, fieldsFromTransaction);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * The boolean is forwarded as given, and no qualification is evaluated in this method.
     */
    static final void setDebugQualifierResult_aroundBody390(ApiBaseImpl target, InternalCallContext context, boolean forceQualValue, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setDebugQualifierResult(target.castContext(context), forceQualValue);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void terminateDebugAPI_aroundBody392(ApiBaseImpl target, InternalCallContext context, int error, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.terminateDebugAPI(target.castContext(context), error);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void setDebugBreakpoint_aroundBody394(ApiBaseImpl target, InternalCallContext context, Breakpoint breakpoint, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setDebugBreakpoint(target.castContext(context), breakpoint);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * A breakpoint is cleared by its int id, while setting one takes the whole Breakpoint object.
     * To remove a breakpoint, callers need the id from that object or from the breakpoint list.
     */
    static final void clearDebugBreakpoint_aroundBody396(ApiBaseImpl target, InternalCallContext context, int breakpointId, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.clearDebugBreakpoint(target.castContext(context), breakpointId);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void clearAllDebugBreakpoints_aroundBody398(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.clearAllDebugBreakpoints(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getDebugBreakpointList_aroundBody400(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugBreakpointList(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * The String returned by the facade is passed back as is. Callers keep it when the transaction
     * is begun, and it is later closed by the end call below with an operation.
     */
    static final String beginClientTransaction_aroundBody402(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.clientManagementTransactionFacade.beginClientTransaction(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void endClientTransaction_aroundBody404(ApiBaseImpl target, InternalCallContext context, ClientTransactionOperation operation, JoinPoint joinPoint$) {
        try {
            target.clientManagementTransactionFacade.endClientTransaction(target.castContext(context), operation);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void createOverlay_aroundBody406(ApiBaseImpl target, InternalCallContext internalContext, MetadataDefLocator baseLocator, String overlayName, Long create, Long delete, JoinPoint joinPoint$) {
        try {
            // The cast requires the incoming context to also be a CallContext. If it is not, the
            // ClassCastException is caught below and handed to rethrow$ like any facade failure.
            CallContext context = (CallContext) internalContext;
            // Log details are filled in only when none are set yet, so text the caller has already
            // set is kept. The check reads through the CallContext view, and the write goes back
            // through internalContext, which is the same object.
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                // A null base locator is logged as the literal word NULL instead of failing here.
                // For example, a locator named Orders gives "name Orders". The locator itself is
                // still passed on unchanged, null or not.
                internalContext.setLogCallDetails(String.format("name %s", baseLocator != null ? baseLocator.getMetadataDefName() : "NULL"));
            }
            target.overlayFacade.createOverlay(target.castContext(internalContext), baseLocator, overlayName, create, delete);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * The locator returned is the facade's result; it is not necessarily either of the locators
     * passed in.
     */
    static final MetadataDefLocator convertOverlay_aroundBody408(ApiBaseImpl target, InternalCallContext context, MetadataDefLocator baseLocator, MetadataDefLocator overlayLocator, String conflictInfoOutputAttachField, OverlayConversionType type, JoinPoint joinPoint$) {
        try {
            return target.overlayFacade.convertOverlay(target.castContext(context), baseLocator, overlayLocator, conflictInfoOutputAttachField, type);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getOverlayGroups_aroundBody410(ApiBaseImpl target, InternalCallContext context, String user, JoinPoint joinPoint$) {
        try {
            return target.overlayFacade.getOverlayGroups(target.castContext(context), user);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlCreateEntry_aroundBody412(ApiBaseImpl target, InternalCallContext context, String schemaURL, String data, String xmlOption, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlCreateEntry(target.castContext(context), schemaURL, data, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Each NoAuth variant takes the same arguments as its counterpart and differs only in which
     * facade method it calls.
     */
    static final String xmlCreateEntryNoAuth_aroundBody414(ApiBaseImpl target, InternalCallContext context, String schemaURL, String data, String xmlOption, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlCreateEntryNoAuth(target.castContext(context), schemaURL, data, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlSetEntry_aroundBody416(ApiBaseImpl target, InternalCallContext context, String schemaName, String parameter, String schemaURL, String data, String xmlOption, String promptOutputField, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlSetEntry(target.castContext(context), schemaName, parameter, schemaURL, data, xmlOption, promptOutputField);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlSetEntryNoAuth_aroundBody418(ApiBaseImpl target, InternalCallContext context, String schemaName, String parameter, String schemaURL, String data, String xmlOption, String promptOutputField, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlSetEntryNoAuth(target.castContext(context), schemaName, parameter, schemaURL, data, xmlOption, promptOutputField);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Record limits arrive as Strings and are forwarded without being parsed, so any number format
     * checks happen in the facade.
     */
    static final String xmlGetEntry_aroundBody420(ApiBaseImpl target, InternalCallContext context, String queryGetURL, String parameter, String maxRecordsPerFetch, String maxRecordsToRetrieve, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlGetEntry(target.castContext(context), queryGetURL, parameter, maxRecordsPerFetch, maxRecordsToRetrieve);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void xmlDeleteEntry_aroundBody422(ApiBaseImpl target, InternalCallContext context, String queryGetURL, String schemaURL, String data, String additionalInfo, String xmlOption, JoinPoint joinPoint$) {
        try {
            target.xmlEntryFacade.xmlDeleteEntry(target.castContext(context), queryGetURL, schemaURL, data, additionalInfo, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void xmlDeleteEntryNoAuth_aroundBody424(ApiBaseImpl target, InternalCallContext context, String queryGetURL, String schemaURL, String data, String additionalInfo, String xmlOption, JoinPoint joinPoint$) {
        try {
            target.xmlEntryFacade.xmlDeleteEntryNoAuth(target.castContext(context), queryGetURL, schemaURL, data, additionalInfo, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlServiceEntry_aroundBody426(ApiBaseImpl target, InternalCallContext context, String schemaName, String sqlString, String xmlOption, String parameter, String maxRecordsPerFetch, String maxRecordsToRetrieve, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlServiceEntry(target.castContext(context), schemaName, sqlString, xmlOption, parameter, maxRecordsPerFetch, maxRecordsToRetrieve);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Nothing is returned. The export is named by exportedFileName, in contrast with exportDef and
     * exportFile, which return bytes.
     */
    static final void exportData_aroundBody428(ApiBaseImpl target, InternalCallContext context, String schemaName, Qualification qualification, List outputFields, String characterSet, DataExportType type, String exportedFileName, List sortInfo, JoinPoint joinPoint$) {
        try {
            target.importExportFacade.exportData(target.castContext(context), schemaName, qualification, outputFields, characterSet, type, exportedFileName, sortInfo);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final byte[] exportDef_aroundBody430(ApiBaseImpl target, InternalCallContext internalContext, List names, String name2, int typeId, List options, JoinPoint joinPoint$) {
        try {
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                // Only the first name in the list appears in the log text, and that element is
                // cast to StructItemInfo, so the list must hold StructItemInfo items. A null or
                // empty list logs an empty name. For example, names [Orders, Items] with user Demo
                // gives "schema Orders as user Demo", and an empty list gives "schema  as user
                // Demo" with two spaces.
                internalContext.setLogCallDetails(String.format("schema %s as user %s", names != null && !names.isEmpty() ? ((StructItemInfo) names.get(0)).getName() : "", internalContext.getUser()));
            }
            return target.importExportFacade.exportDef(target.castContext(internalContext), names, name2, typeId, options);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void importDef_aroundBody432(ApiBaseImpl target, InternalCallContext internalContext, List options, byte[] fileContents, int importMode, String fieldIDType, String fileName, JoinPoint joinPoint$) {
        try {
            // Same log rule as the other import and export bodies: only a user is recorded,
            // because a byte array and options make no short label.
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }
            target.importExportFacade.importDef(target.castContext(internalContext), options, fileContents, importMode, fieldIDType, fileName);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void importDef_aroundBody434(ApiBaseImpl target, InternalCallContext internalContext, List options, byte[] fileContents, int importMode, Map nameAndGoupMAppings, String fieldIDType, String fileName, JoinPoint joinPoint$) {
        try {
            // This overload differs from the one above only by the name and group mapping; the log
            // text is identical, so the two calls cannot be told apart from the details alone.
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }
            target.importExportFacade.importDef(target.castContext(internalContext), options, fileContents, importMode, nameAndGoupMAppings, fieldIDType, fileName);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final byte[] exportFile_aroundBody436(ApiBaseImpl target, InternalCallContext internalContext, String name, JoinPoint joinPoint$) {
        try {
            // The exported name is not written to the log details; only the user is.
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }
            return target.importExportFacade.exportFile(target.castContext(internalContext), name);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void sendEmailMessage_aroundBody438(ApiBaseImpl target, InternalCallContext context, EmailMessage emailMessage, JoinPoint joinPoint$) {
        try {
            target.workflowFacade.sendEmailMessage(target.castContext(context), emailMessage);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void executeFilterAction_aroundBody440(ApiBaseImpl target, InternalCallContext context, Entry entry, Action action, JoinPoint joinPoint$) {
        try {
            target.workflowFacade.executeFilterAction(target.castContext(context), entry, action);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Existence is asked by name alone, with no criteria.
     */
    static final boolean isEventStatisticsExist_aroundBody442(ApiBaseImpl target, InternalCallContext context, String name, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.isEventStatisticsExist(target.castContext(context), name);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final EventStatistics getEventStatistics_aroundBody444(ApiBaseImpl target, InternalCallContext context, String name, EventStatisticsGetCriteria criteria, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatistics(target.castContext(context), name, criteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getEventStatisticsNames_aroundBody446(ApiBaseImpl target, InternalCallContext context, long lastChanged, ObjectPropertyMap searchQualification, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsNames(target.castContext(context), lastChanged, searchQualification);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void createEventStatistics_aroundBody448(ApiBaseImpl target, InternalCallContext context, EventStatistics eventStatistics, JoinPoint joinPoint$) {
        try {
            target.eventStatisticsFacade.createEventStatistics(target.castContext(context), eventStatistics);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void deleteEventStatistics_aroundBody450(ApiBaseImpl target, InternalCallContext context, String name, JoinPoint joinPoint$) {
        try {
            target.eventStatisticsFacade.deleteEventStatistics(target.castContext(context), name);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void setEventStatistics_aroundBody452(ApiBaseImpl target, InternalCallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria, JoinPoint joinPoint$) {
        try {
            target.eventStatisticsFacade.setEventStatistics(target.castContext(context), eventStatistics, criteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * This overload searches by time, keyword and types, while the one above fetches a single
     * record by name. Both share the facade method name getEventStatistics, so the argument list
     * decides which one runs.
     */
    static final List getEventStatistics_aroundBody454(ApiBaseImpl target, InternalCallContext context, long lastUpdateTime, String searchKeyword, boolean lookInTitleOnly, List eventStatisticsTypes, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap searchQualification, List sortCriteria, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatistics(target.castContext(context), lastUpdateTime, searchKeyword, lookInTitleOnly, eventStatisticsTypes, criteria, searchQualification, sortCriteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getEventStatisticsLocators_aroundBody456(ApiBaseImpl target, InternalCallContext context, long lastUpdateTime, ObjectPropertyMap searchQualification, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsLocators(target.castContext(context), lastUpdateTime, searchQualification);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Despite the parameter name, the list goes to the facade's locator-based lookup. It pairs
     * with the locator list returned by the method above.
     */
    static final List getEventStatisticsByLocators_aroundBody458(ApiBaseImpl target, InternalCallContext context, long lastUpdateTime, List eventStatisticsIds, EventStatisticsGetMultiCriteria criteria, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsByLocators(target.castContext(context), lastUpdateTime, eventStatisticsIds, criteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }
}
