package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.facade.AssociationFacade;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;
import com.zaldetra.arsys.server.facade.ConfigurationFacade;
import com.zaldetra.arsys.server.facade.ContainerFacade;
import com.zaldetra.arsys.server.facade.CurrencyFacade;
import com.zaldetra.arsys.server.facade.DocumentFacade;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.facade.EscalationFacade;
import com.zaldetra.arsys.server.facade.EventStatisticsFacade;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.facade.ExtensionFacade;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.facade.LocalizableStringFacade;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.facade.ProcessFacade;
import com.zaldetra.arsys.server.facade.RelatedEntryFacade;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.server.facade.ViewFacade;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.facade.WorkflowFacade;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * Implements ApiBase by handing each call to one of the facade fields below. Every field starts
 * null and stays null until its setter runs, so a call that reaches an unset facade dereferences
 * null.
 */
public class ApiBaseImpl implements ApiBase {

    /**
     * Each aroundBody method is static and takes the instance as ajc$this. None of these bodies
     * reads the JoinPoint argument. The context passes through castContext before it reaches the
     * facade, and the facade's result is returned unchanged.
     */
    static final String getProcessGuidByName_aroundBody670(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        // The try covers the whole body, so any Throwable, checked or unchecked, goes to rethrow$
        // and whatever that returns is thrown. This includes a NullPointerException from an unset
        // processFacade.
        try {
            return ajc$this.processFacade.getProcessGuidByName(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final String getProcessNameByGuid_aroundBody672(ApiBaseImpl ajc$this, InternalCallContext context,
            String processGuid, JoinPoint point) {
        try {
            return ajc$this.processFacade.getProcessNameByGuid(ajc$this.castContext(context), processGuid);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean hasProcessChangeAccess_aroundBody674(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        try {
            return ajc$this.processFacade.hasProcessChangeAccess(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean hasProcessExecuteAccess_aroundBody676(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        try {
            return ajc$this.processFacade.hasProcessExecuteAccess(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean hasProcessReadAccess_aroundBody678(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        try {
            return ajc$this.processFacade.hasProcessReadAccess(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void scheduleProcessTimerJob_aroundBody680(ApiBaseImpl ajc$this, InternalCallContext context,
            ProcessTimer processTimer, JoinPoint point) {
        try {
            ajc$this.processFacade.scheduleProcessTimerJob(ajc$this.castContext(context), processTimer);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Unlike the other process calls, this one takes no context, so nothing is cast and no caller
     * context reaches the facade.
     */
    static final void onProcessTimerJobAdded_aroundBody682(ApiBaseImpl ajc$this, JoinPoint point) {
        try {
            ajc$this.processFacade.onProcessTimerJobAdded();
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The localizable-string calls fill the log details before delegating, so the details are
     * already set even when the facade call throws.
     */
    static final void createLocalizableString_aroundBody684(ApiBaseImpl ajc$this, InternalCallContext context,
            LocalizableString localizableString, String omlLabel, String taskName, JoinPoint point) {
        // The context must be non-null and a CallContext. A wrong type fails the cast, and a null
        // context fails on getLogCallDetails; both happen inside the try and go through rethrow$.
        try {
            // Record call details for logging unless the caller already set them
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null localizableString logs "NULL" for both parts. Bundle "B" with string id
                // "S" logs as "bundle B StringId S".
                context.setLogCallDetails(String.format("bundle %s StringId %s",
                        localizableString != null ? localizableString.getBundle() : "NULL",
                        localizableString != null ? localizableString.getStringId() : "NULL"));
            }
            ajc$this.localizableStringFacade.createLocalizableString(ajc$this.castContext(context), localizableString,
                    omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Uses the same logging rule and format as createLocalizableString. The criteria, omlLabel and
     * taskName are not logged.
     */
    static final void setLocalizableString_aroundBody686(ApiBaseImpl ajc$this, InternalCallContext context,
            LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("bundle %s StringId %s",
                        localizableString != null ? localizableString.getBundle() : "NULL",
                        localizableString != null ? localizableString.getStringId() : "NULL"));
            }
            ajc$this.localizableStringFacade.setLocalizableString(ajc$this.castContext(context), localizableString,
                    criteria, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void deleteLocalizableString_aroundBody688(ApiBaseImpl ajc$this, InternalCallContext context,
            String bundle, String locale, String stringId, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Bundle, locale and stringId are each replaced by "NULL" on their own. Bundle
                // "B", a null locale and string id "S" log as "bundle B locale NULL StringId S".
                context.setLogCallDetails(String.format("bundle %s locale %s StringId %s",
                        bundle != null ? bundle : "NULL", locale != null ? locale : "NULL",
                        stringId != null ? stringId : "NULL"));
            }
            ajc$this.localizableStringFacade.deleteLocalizableString(ajc$this.castContext(context), bundle, locale,
                    stringId, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This overload identifies the string by name only, so only the name is logged.
     */
    static final void deleteLocalizableString_aroundBody690(ApiBaseImpl ajc$this, InternalCallContext context,
            String name, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The format keeps a trailing space, so a null name logs as "name NULL " and name
                // "N" logs as "name N ".
                context.setLogCallDetails(String.format("name %s ", name != null ? name : "NULL"));
            }
            ajc$this.localizableStringFacade.deleteLocalizableString(ajc$this.castContext(context), name, omlLabel,
                    taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Logs exactly like the bundle, locale and stringId delete, and returns the facade's result as
     * is.
     */
    static final LocalizableString getLocalizableString_aroundBody692(ApiBaseImpl ajc$this, InternalCallContext context,
            String bundle, String locale, String stringId, LocalizableStringCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("bundle %s locale %s StringId %s",
                        bundle != null ? bundle : "NULL", locale != null ? locale : "NULL",
                        stringId != null ? stringId : "NULL"));
            }
            return ajc$this.localizableStringFacade.getLocalizableString(ajc$this.castContext(context), bundle, locale,
                    stringId, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This overload is keyed by name and logs the same way as the name-only delete.
     */
    static final LocalizableString getLocalizableString_aroundBody694(ApiBaseImpl ajc$this, InternalCallContext context,
            String name, LocalizableStringCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("name %s ", name != null ? name : "NULL"));
            }
            return ajc$this.localizableStringFacade.getLocalizableString(ajc$this.castContext(context), name, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This list call sets no log details. The changedSince value and all five lists go to the
     * facade unchanged, so the facade decides what null or empty lists mean.
     */
    static final List getListLocalizableString_aroundBody696(ApiBaseImpl ajc$this, InternalCallContext context,
            long changedSince, List bundles, List locales, List ownerTypes, List ownerIds, List stringIds,
            LocalizableStringCriteria criteria, JoinPoint point) {
        try {
            return ajc$this.localizableStringFacade.getListLocalizableString(ajc$this.castContext(context),
                    changedSince, bundles, locales, ownerTypes, ownerIds, stringIds, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Releases all facade references
    static final void destroy_aroundBody698(ApiBaseImpl ajc$this, JoinPoint point) {
        // All 32 facades are cleared. After this, any delegating method dereferences null until
        // the matching setter runs again.
        ajc$this.activeLinkFacade = null;
        ajc$this.licenseFacade = null;
        ajc$this.formFacade = null;
        ajc$this.xmlEntryFacade = null;
        ajc$this.expandMenuFacade = null;
        ajc$this.chunkCacheFacade = null;
        ajc$this.clientManagementTransactionFacade = null;
        ajc$this.eventStatisticsFacade = null;
        ajc$this.workflowDebuggerFacade = null;
        ajc$this.accessControlFacade = null;
        ajc$this.localizableStringFacade = null;
        ajc$this.workflowFacade = null;
        ajc$this.menuFacade = null;
        ajc$this.currencyFacade = null;
        ajc$this.importExportFacade = null;
        ajc$this.statisticsFacade = null;
        ajc$this.processFacade = null;
        ajc$this.entryFacade = null;
        ajc$this.extensionFacade = null;
        ajc$this.alertFacade = null;
        ajc$this.relatedEntryFacade = null;
        ajc$this.supportFileFacade = null;
        ajc$this.documentFacade = null;
        ajc$this.viewFacade = null;
        ajc$this.imageFacade = null;
        ajc$this.genericFacade = null;
        ajc$this.associationFacade = null;
        ajc$this.containerFacade = null;
        ajc$this.filterFacade = null;
        ajc$this.configurationFacade = null;
        ajc$this.overlayFacade = null;
        ajc$this.escalationFacade = null;
    }

    /**
     * The setters assign without a null check, so passing null clears that one facade just as
     * destroy would. A later call simply replaces the reference.
     */
    static final void setActiveLinkFacade_aroundBody700(ApiBaseImpl ajc$this, ActiveLinkFacade activeLinkFacade,
            JoinPoint point) {
        ajc$this.activeLinkFacade = activeLinkFacade;
    }

    static final void setLicenseFacade_aroundBody702(ApiBaseImpl ajc$this, LicenseFacade licenseFacade, JoinPoint point) {
        ajc$this.licenseFacade = licenseFacade;
    }

    static final void setFormFacade_aroundBody704(ApiBaseImpl ajc$this, FormFacade formFacade, JoinPoint point) {
        ajc$this.formFacade = formFacade;
    }

    static final void setXmlEntryFacade_aroundBody706(ApiBaseImpl ajc$this, XmlEntryFacade xmlEntryFacade,
            JoinPoint point) {
        ajc$this.xmlEntryFacade = xmlEntryFacade;
    }

    static final void setExpandMenuFacade_aroundBody708(ApiBaseImpl ajc$this, ExpandMenuFacade expandMenuFacade,
            JoinPoint point) {
        ajc$this.expandMenuFacade = expandMenuFacade;
    }

    static final void setChunkCacheFacade_aroundBody710(ApiBaseImpl ajc$this, ChunkCacheFacade chunkCacheFacade,
            JoinPoint point) {
        ajc$this.chunkCacheFacade = chunkCacheFacade;
    }

    static final void setClientManagementTransactionFacade_aroundBody712(ApiBaseImpl ajc$this,
            ClientManagementTransactionFacade clientManagementTransactionFacade, JoinPoint point) {
        ajc$this.clientManagementTransactionFacade = clientManagementTransactionFacade;
    }

    static final void setEventStatisticsFacade_aroundBody714(ApiBaseImpl ajc$this,
            EventStatisticsFacade eventStatisticsFacade, JoinPoint point) {
        ajc$this.eventStatisticsFacade = eventStatisticsFacade;
    }

    static final void setWorkflowDebuggerFacade_aroundBody716(ApiBaseImpl ajc$this,
            WorkflowDebuggerFacade workflowDebuggerFacade, JoinPoint point) {
        ajc$this.workflowDebuggerFacade = workflowDebuggerFacade;
    }

    static final void setAccessControlFacade_aroundBody718(ApiBaseImpl ajc$this,
            AccessControlFacade accessControlFacade, JoinPoint point) {
        ajc$this.accessControlFacade = accessControlFacade;
    }

    static final void setLocalizableStringFacade_aroundBody720(ApiBaseImpl ajc$this,
            LocalizableStringFacade localizableStringFacade, JoinPoint point) {
        ajc$this.localizableStringFacade = localizableStringFacade;
    }

    static final void setWorkflowFacade_aroundBody722(ApiBaseImpl ajc$this, WorkflowFacade workflowFacade,
            JoinPoint point) {
        ajc$this.workflowFacade = workflowFacade;
    }

    static final void setMenuFacade_aroundBody724(ApiBaseImpl ajc$this, MenuFacade menuFacade, JoinPoint point) {
        ajc$this.menuFacade = menuFacade;
    }

    static final void setCurrencyFacade_aroundBody726(ApiBaseImpl ajc$this, CurrencyFacade currencyFacade,
            JoinPoint point) {
        ajc$this.currencyFacade = currencyFacade;
    }

    static final void setImportExportFacade_aroundBody728(ApiBaseImpl ajc$this, ImportExportFacade importExportFacade,
            JoinPoint point) {
        ajc$this.importExportFacade = importExportFacade;
    }

    static final void setStatisticsFacade_aroundBody730(ApiBaseImpl ajc$this, StatisticsFacade statisticsFacade,
            JoinPoint point) {
        ajc$this.statisticsFacade = statisticsFacade;
    }

    static final void setProcessFacade_aroundBody732(ApiBaseImpl ajc$this, ProcessFacade processFacade, JoinPoint point) {
        ajc$this.processFacade = processFacade;
    }

    static final void setEntryFacade_aroundBody734(ApiBaseImpl ajc$this, EntryFacade entryFacade, JoinPoint point) {
        ajc$this.entryFacade = entryFacade;
    }

    static final void setExtensionFacade_aroundBody736(ApiBaseImpl ajc$this, ExtensionFacade extensionFacade,
            JoinPoint point) {
        ajc$this.extensionFacade = extensionFacade;
    }

    static final void setAlertFacade_aroundBody738(ApiBaseImpl ajc$this, AlertFacade alertFacade, JoinPoint point) {
        ajc$this.alertFacade = alertFacade;
    }

    static final void setRelatedEntryFacade_aroundBody740(ApiBaseImpl ajc$this, RelatedEntryFacade relatedEntryFacade,
            JoinPoint point) {
        ajc$this.relatedEntryFacade = relatedEntryFacade;
    }

    static final void setSupportFileFacade_aroundBody742(ApiBaseImpl ajc$this, SupportFileFacade supportFileFacade,
            JoinPoint point) {
        ajc$this.supportFileFacade = supportFileFacade;
    }

    static final void setDocumentFacade_aroundBody744(ApiBaseImpl ajc$this, DocumentFacade documentFacade,
            JoinPoint point) {
        ajc$this.documentFacade = documentFacade;
    }

    static final void setViewFacade_aroundBody746(ApiBaseImpl ajc$this, ViewFacade viewFacade, JoinPoint point) {
        ajc$this.viewFacade = viewFacade;
    }

    static final void setImageFacade_aroundBody748(ApiBaseImpl ajc$this, ImageFacade imageFacade, JoinPoint point) {
        ajc$this.imageFacade = imageFacade;
    }

    static final void setGenericFacade_aroundBody750(ApiBaseImpl ajc$this, GenericFacade genericFacade, JoinPoint point) {
        ajc$this.genericFacade = genericFacade;
    }

    static final void setAssociationFacade_aroundBody752(ApiBaseImpl ajc$this, AssociationFacade associationFacade,
            JoinPoint point) {
        ajc$this.associationFacade = associationFacade;
    }

    static final void setContainerFacade_aroundBody754(ApiBaseImpl ajc$this, ContainerFacade containerFacade,
            JoinPoint point) {
        ajc$this.containerFacade = containerFacade;
    }

    static final void setFilterFacade_aroundBody756(ApiBaseImpl ajc$this, FilterFacade filterFacade, JoinPoint point) {
        ajc$this.filterFacade = filterFacade;
    }

    static final void setConfigurationFacade_aroundBody758(ApiBaseImpl ajc$this,
            ConfigurationFacade configurationFacade, JoinPoint point) {
        ajc$this.configurationFacade = configurationFacade;
    }

    static final void setOverlayFacade_aroundBody760(ApiBaseImpl ajc$this, OverlayFacade overlayFacade, JoinPoint point) {
        ajc$this.overlayFacade = overlayFacade;
    }

    static final void setEscalationFacade_aroundBody762(ApiBaseImpl ajc$this, EscalationFacade escalationFacade,
            JoinPoint point) {
        ajc$this.escalationFacade = escalationFacade;
    }

    /**
     * These are protected so subclasses can use the facades directly. They are the same references
     * the setters assign and destroy clears.
     */
    protected ActiveLinkFacade activeLinkFacade;
    protected LicenseFacade licenseFacade;
    protected FormFacade formFacade;
    protected XmlEntryFacade xmlEntryFacade;
    protected ExpandMenuFacade expandMenuFacade;
    protected ChunkCacheFacade chunkCacheFacade;
    protected ClientManagementTransactionFacade clientManagementTransactionFacade;
    protected EventStatisticsFacade eventStatisticsFacade;
    protected WorkflowDebuggerFacade workflowDebuggerFacade;
    protected AccessControlFacade accessControlFacade;
    protected LocalizableStringFacade localizableStringFacade;
    protected WorkflowFacade workflowFacade;
    protected MenuFacade menuFacade;
    protected CurrencyFacade currencyFacade;
    protected ImportExportFacade importExportFacade;
    protected StatisticsFacade statisticsFacade;
    protected ProcessFacade processFacade;
    protected EntryFacade entryFacade;
    protected ExtensionFacade extensionFacade;
    protected AlertFacade alertFacade;
    protected RelatedEntryFacade relatedEntryFacade;
    protected SupportFileFacade supportFileFacade;
    protected DocumentFacade documentFacade;
    protected ViewFacade viewFacade;
    protected ImageFacade imageFacade;
    protected GenericFacade genericFacade;
    protected AssociationFacade associationFacade;
    protected ContainerFacade containerFacade;
    protected FilterFacade filterFacade;
    protected ConfigurationFacade configurationFacade;
    protected OverlayFacade overlayFacade;
    protected EscalationFacade escalationFacade;
}
