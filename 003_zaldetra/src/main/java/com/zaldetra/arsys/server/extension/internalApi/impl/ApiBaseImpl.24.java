package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.form.FormCacheInfo;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.signal.SignalType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * Static bodies that run the license, generic, support file and filter
 * operations through the facades, adding a call log detail when none is set yet.
 */
public class ApiBaseImpl implements ApiBase {

    /**
     * The static bodies below read these facades through the target argument, so they must be set
     * on that instance before any body runs. A null facade raises a NullPointerException inside
     * the try, which then goes through rethrow$ like any other failure.
     */
    protected LicenseFacade licenseFacade;
    protected SupportFileFacade supportFileFacade;
    protected GenericFacade genericFacade;
    protected FilterFacade filterFacade;

    /**
     * Passes the call straight to the license facade without setting a log detail. The join point
     * argument is accepted but not read.
     */
    static final void createLicense_aroundBody524(final ApiBaseImpl target, final InternalCallContext internalContext,
            final LicenseInfo licenseInfo, final JoinPoint joinPoint) {
        try {
            target.licenseFacade.createLicense(target.castContext(internalContext), licenseInfo);
        } catch (final Throwable throwable) {
            // Every failure, checked or not, is caught as Throwable and handed to rethrow$. The
            // throw keeps the catch from falling through, so no return is needed after it. This
            // same pattern ends every body in this class.
            throw rethrow$(throwable);
        }
    }

    static final void deleteLicense_aroundBody526(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String featureName, final String licenseKey, final JoinPoint joinPoint) {
        try {
            target.licenseFacade.deleteLicense(target.castContext(internalContext), featureName, licenseKey);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final String exportLicense_aroundBody528(final ApiBaseImpl target, final InternalCallContext internalContext,
            final JoinPoint joinPoint) {
        try {
            return target.licenseFacade.exportLicense(target.castContext(internalContext));
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListLicense_aroundBody530(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String vender, final JoinPoint joinPoint) {
        try {
            return target.licenseFacade.getListLicense(target.castContext(internalContext), vender);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void importLicense_aroundBody532(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String authenticationString, final int fileType, final JoinPoint joinPoint) {
        try {
            target.licenseFacade.importLicense(target.castContext(internalContext), authenticationString, fileType);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List validateLicenses_aroundBody534(final ApiBaseImpl target, final InternalCallContext internalContext,
            final List licenseInfo, final JoinPoint joinPoint) {
        try {
            // The detail is written only when the context has none or an empty one, so a detail
            // set earlier by the caller is kept. The context is read through a CallContext cast. A
            // context that is not a CallContext fails with ClassCastException, and a null context
            // fails with NullPointerException. Both are caught below.
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The count tells a null list apart from an empty one. Three entries give "# of
                // licenses: 3", an empty list gives 0, and null gives -1.
                internalContext.setLogCallDetails(String.format("# of licenses: %d", (licenseInfo != null ? licenseInfo.size() : -1)));
            }

            // The detail is set before the facade call, so it is already on the context while the
            // call runs and if the call throws.
            return target.licenseFacade.validateLicenses(target.castContext(internalContext), licenseInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final License validateLicense_aroundBody536(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String featureName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Only the feature name is logged. A null name is written as "null" by
                // String.format.
                internalContext.setLogCallDetails(String.format("license type %s", featureName));
            }

            return target.licenseFacade.validateLicense(target.castContext(internalContext), featureName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List executeSQL_aroundBody538(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String command, final int maxRetrievals, final Value count, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The whole SQL command text becomes the log detail, with no shortening or
                // masking.
                internalContext.setLogCallDetails(String.format("%s", command));
            }

            return target.genericFacade.executeSQL(target.castContext(internalContext), command, maxRetrievals, count);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final FormCacheInfo getFormCacheInfo_aroundBody540(final ApiBaseImpl target,
            final InternalCallContext internalContext, String form, final Date timeSinceACT, final Date timeSinceMenu,
            final Date timeSinceGuide, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Only the form name is logged. The three since dates are passed on but not
                // recorded.
                internalContext.setLogCallDetails(String.format("form %s", form));
            }

            return target.genericFacade.getFormCacheInfo(target.castContext(internalContext), form, timeSinceACT, timeSinceMenu, timeSinceGuide);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Value executeProcess_aroundBody542(final ApiBaseImpl target, final InternalCallContext internalContext,
            String command, final int timeout, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // As with executeSQL, the full process command string is logged as it stands.
                internalContext.setLogCallDetails(String.format("%s", command));
            }

            return target.genericFacade.executeProcess(target.castContext(internalContext), command, timeout);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Value executeProcessForActiveLink_aroundBody544(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String serverName, final List arguments,
            final int timeout, final StringBuilder errorString, final JoinPoint joinPoint) {
        try {
            // No log detail is set for any of the active link process or SQL variants. The error
            // builder is handed to the facade as the same object.
            return target.genericFacade.executeProcessForActiveLink(target.castContext(internalContext), serverName, arguments, timeout, errorString);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * This overload and the next pass the same arguments in the same order. They differ only in
     * whether the rich values and field returns come as LinkedHashMap or List.
     */
    static final Value executeProcessForActiveLink_aroundBody546(final ApiBaseImpl target,
            final InternalCallContext internalContext, final int conditionNumber, final String serverName,
            final LinkedHashMap richValueMap, final LinkedHashMap fieldReturnMap, final int listIndex,
            final int listType, final int timeout, final StringBuilder errorString, final Value localizationInfo,
            final JoinPoint joinPoint) {
        try {
            return target.genericFacade.executeProcessForActiveLink(target.castContext(internalContext), conditionNumber, serverName, richValueMap, fieldReturnMap, listIndex, listType, timeout, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Value executeProcessForActiveLink_aroundBody548(final ApiBaseImpl target,
            final InternalCallContext internalContext, final int conditionNumber, final String serverName,
            final List richValueList, final List fieldReturnList, final int listIndex, final int listType,
            final int timeout, final StringBuilder errorString, final Value localizationInfo,
            final JoinPoint joinPoint) {
        try {
            return target.genericFacade.executeProcessForActiveLink(target.castContext(internalContext), conditionNumber, serverName, richValueList, fieldReturnList, listIndex, listType, timeout, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List executeSQLForActiveLink_aroundBody550(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String serverName, final int conditionNumber,
            final int listIndex, final int listType, final int timeout, final LinkedHashMap richValueMap,
            final LinkedHashMap fieldReturnMap, final int bindStart, final Value bindCount,
            final StringBuilder errorString, final Value localizationInfo, final JoinPoint joinPoint) {
        try {
            // Unlike executeProcessForActiveLink, the SQL variants take the server name before the
            // condition number. The facade call keeps that order.
            return target.genericFacade.executeSQLForActiveLink(target.castContext(internalContext), serverName, conditionNumber, listIndex, listType, timeout, richValueMap, fieldReturnMap, bindStart, bindCount, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List executeSQLForActiveLink_aroundBody552(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String serverName, final int conditionNumber,
            final int listIndex, final int listType, final int timeout, final List richValueList,
            final List fieldReturnList, final int bindStart, final Value bindCount, final StringBuilder errorString,
            final Value localizationInfo, final JoinPoint joinPoint) {
        try {
            return target.genericFacade.executeSQLForActiveLink(target.castContext(internalContext), serverName, conditionNumber, listIndex, listType, timeout, richValueList, fieldReturnList, bindStart, bindCount, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListViewFormCandidates_aroundBody554(final ApiBaseImpl target,
            final InternalCallContext internalContext, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // These candidate lookups log the acting user rather than their arguments. The
                // schema and server of the field lookup are not recorded.
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }

            return target.genericFacade.getListViewFormCandidates(target.castContext(internalContext));
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListViewFieldCandidates_aroundBody556(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String schema, final String server,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }

            return target.genericFacade.getListViewFieldCandidates(target.castContext(internalContext), schema, server);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final String getApplicationState_aroundBody558(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String applicationName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("application name : %s", applicationName));
            }

            return target.genericFacade.getApplicationState(target.castContext(internalContext), applicationName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setApplicationState_aroundBody560(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String applicationName, final String state,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Both the name and the requested state are logged. For example, name "App" and
                // state "Maintenance" give "application name: App state: Maintenance". The getters
                // use "application name : " with a space before the colon.
                internalContext.setLogCallDetails(String.format("application name: %s state: %s", applicationName, state));
            }

            target.genericFacade.setApplicationState(target.castContext(internalContext), applicationName, state);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListApplicationState_aroundBody562(final ApiBaseImpl target,
            final InternalCallContext internalContext, final JoinPoint joinPoint) {
        try {
            // The list of application states is fetched with no log detail.
            return target.genericFacade.getListApplicationState(target.castContext(internalContext));
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getEntryPoints_aroundBody564(final ApiBaseImpl target, final InternalCallContext internalContext,
            final int entryPointMode, final long timestamp, final List appNames, final List appBlockIDs,
            final String clientType, final int serverObjectTypes, final int startOffset, final JoinPoint joinPoint) {
        try {
            // All eight entry point arguments are forwarded unchanged and nothing is logged.
            return target.genericFacade.getEntryPoints(target.castContext(internalContext), entryPointMode, timestamp, appNames, appBlockIDs, clientType, serverObjectTypes, startOffset);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void getLocalizedValues_aroundBody566(final ApiBaseImpl target,
            final InternalCallContext internalContext, final List requests, final List values,
            final List timestamps, final JoinPoint joinPoint) {
        try {
            target.genericFacade.getLocalizedValues(target.castContext(internalContext), requests, values, timestamps);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void getLocalizedValue_aroundBody568(final ApiBaseImpl target,
            final InternalCallContext internalContext, final LocalizedRequest localizedRequest, final Value value,
            final Date timestamp, final JoinPoint joinPoint) {
        try {
            target.genericFacade.getLocalizedValue(target.castContext(internalContext), localizedRequest, value, timestamp);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getApplicationMessages_aroundBody570(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String appName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("application name : %s", appName));
            }

            return target.genericFacade.getApplicationMessages(target.castContext(internalContext), appName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getApplicationReports_aroundBody572(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String applicationName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("application name : %s", applicationName));
            }

            return target.genericFacade.getApplicationReports(target.castContext(internalContext), applicationName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Object handleSignal_aroundBody574(final ApiBaseImpl target, final InternalCallContext internalContext,
            final SignalType signalType, final String args, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // For RELEASE_USER the signal type is left out of the detail, so only the "signal
                // type " prefix is written. Every other type is written by its string form. The
                // args string is never logged.
                internalContext.setLogCallDetails(String.format("signal type %s", (signalType == SignalType.RELEASE_USER ? "" : signalType)));
            }

            return target.genericFacade.handleSignal(target.castContext(internalContext), signalType, args);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Qualification decodeQualification_aroundBody576(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String encStr, final JoinPoint joinPoint) {
        try {
            // The encode and decode calls, and the server extension state change, forward their
            // arguments without a log detail.
            return target.genericFacade.decodeQualification(target.castContext(internalContext), encStr);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final String encodeQualification_aroundBody578(final ApiBaseImpl target,
            final InternalCallContext internalContext, final Qualification qf, final JoinPoint joinPoint) {
        try {
            return target.genericFacade.encodeQualification(target.castContext(internalContext), qf);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Assignment decodeAssignment_aroundBody580(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String encStr, final JoinPoint joinPoint) {
        try {
            return target.genericFacade.decodeAssignment(target.castContext(internalContext), encStr);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setServerExtensionState_aroundBody582(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String name, final boolean enable,
            final JoinPoint joinPoint) {
        try {
            target.genericFacade.setServerExtensionState(target.castContext(internalContext), name, enable);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void createSupportFile_aroundBody584(final ApiBaseImpl target,
            final InternalCallContext internalContext, final SupportFile file, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The file is read before the facade call. A null file, or a null file type,
                // throws NullPointerException here, before createSupportFile is reached. File type
                // 2, object "Form", field 7 and file 1 give "type 2 -- object name Form - 7 --
                // file 1".
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", file.getFileType().intValue(), file.getObjectName(), file.getFieldID(), file.getFileID()));
            }

            target.supportFileFacade.createSupportFile(target.castContext(internalContext), file);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void deleteSupportFile_aroundBody586(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String name, final int fieldID, final int fileType,
            final int fileID, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The log line is ordered type, name, field, file. The facade call below takes
                // name, field, type, file instead.
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", fileType, name, fieldID, fileID));
            }

            // For deletion, the file type comes before the file ID. getSupportFile takes the file
            // ID first, so the two facade calls must not be aligned with each other.
            target.supportFileFacade.deleteSupportFile(target.castContext(internalContext), name, fieldID, fileType, fileID);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListSupportFile_aroundBody588(final ApiBaseImpl target,
            final InternalCallContext internalContext, String name, final int fieldID, final int fileType,
            final int listChangedSince, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The list variant has no file ID, so its detail stops after the field. The
                // changed since value is not logged.
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d", fileType, name, fieldID));
            }

            return target.supportFileFacade.getListSupportFile(target.castContext(internalContext), name, fieldID, fileType, listChangedSince);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final SupportFile getSupportFile_aroundBody590(final ApiBaseImpl target,
            final InternalCallContext internalContext, String name, final int fieldID, final int fileID,
            final int fileType, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", fileType, name, fieldID, fileID));
            }

            // Here the file ID is passed before the file type, matching this method's own
            // parameter order rather than deleteSupportFile's.
            return target.supportFileFacade.getSupportFile(target.castContext(internalContext), name, fieldID, fileID, fileType);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setSupportFile_aroundBody592(final ApiBaseImpl target, final InternalCallContext internalContext,
            final SupportFile file, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // This uses the same format and the same null rule as createSupportFile. The file
                // and its type must be non-null for the detail to be built.
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", file.getFileType().intValue(), file.getObjectName(), file.getFieldID(), file.getFileID()));
            }

            target.supportFileFacade.setSupportFile(target.castContext(internalContext), file);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void createFilter_aroundBody594(final ApiBaseImpl target, final InternalCallContext internalContext,
            final Filter filter, final String installTaskId, final String locale, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // A null filter logs "NULL" for both the name and the schema. When the full form
                // list is null, the schema is also written as "NULL". Otherwise the first entry of
                // getFormList() is logged.
                internalContext.setLogCallDetails(String.format("name %s schema %s", (filter != null ? filter.getName() : "NULL"), (filter != null && filter.getFullFormList() != null ? filter.getFormList().get(0) : "NULL")));
            }

            target.filterFacade.createFilter(target.castContext(internalContext), filter, installTaskId, locale);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setFilter_aroundBody596(final ApiBaseImpl target, final InternalCallContext internalContext,
            final Filter filter, final FilterSetCriteria criteria, final String installTaskId, final String locale,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Only the filter name is logged for an update. The criteria, install task and
                // locale go to the facade unrecorded.
                internalContext.setLogCallDetails(String.format("name %s", (filter != null ? filter.getName() : "NULL")));
            }

            target.filterFacade.setFilter(target.castContext(internalContext), filter, criteria, installTaskId, locale);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void deleteFilter_aroundBody598(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String name, final DeleteOptions options, final String installTaskId, final String locale,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Deletion logs just the name. A null name appears as "null" from String.format,
                // not as "NULL" like the filter variants.
                internalContext.setLogCallDetails(String.format("name %s", name));
            }

            target.filterFacade.deleteFilter(target.castContext(internalContext), name, options, installTaskId, locale);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

}
