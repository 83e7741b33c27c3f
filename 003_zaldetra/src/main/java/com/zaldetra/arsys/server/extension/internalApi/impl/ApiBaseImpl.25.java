package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.facade.CurrencyFacade;
import com.zaldetra.arsys.server.facade.EscalationFacade;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.ProcessFacade;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;

/**
 * Implements ApiBase by delegating each call to one of five facades. A body dereferences only its
 * own facade, so a null processFacade fails only the process calls. That NullPointerException is
 * caught and passed to rethrow$ like any other failure.
 */
public class ApiBaseImpl implements ApiBase {

    protected CurrencyFacade currencyFacade;

    protected StatisticsFacade statisticsFacade;

    protected ProcessFacade processFacade;

    protected FilterFacade filterFacade;

    protected EscalationFacade escalationFacade;

    // Bodies of the advised API methods: each fills in the call's log details (if not set yet)
    // and delegates to its facade; checked exceptions are rethrown unchanged.
    static final Filter getFilter_aroundBody600(ApiBaseImpl target, InternalCallContext cxt, String name,
            FilterGetCriteria criteria, JoinPoint point) {
        try {
            // The log detail is filled only when the context has none, so a detail already set by
            // the caller is kept. The null test must come first, because calling isEmpty on a null
            // detail would throw before the facade is reached.
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s", name));
            }
            // The InternalCallContext is converted through castContext before every facade call,
            // so facades never receive the raw internal context.
            return target.filterFacade.getFilter(target.castContext(cxt), name, criteria);
        } catch (Throwable thrown) {
            // Writing throw here ends the catch block abruptly for the compiler. That is why no
            // return value is needed after the try, even in non-void bodies.
            throw rethrow$(thrown);
        }
    }

    /**
     * Locator overload of getFilter. A null locator is logged as the literal NULL rather than
     * failing while the detail text is built, and it is still passed on to the facade as null.
     */
    static final Filter getFilter_aroundBody602(ApiBaseImpl target, InternalCallContext ctx,
            MetadataDefLocator locator, FilterGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) ctx).getLogCallDetails() == null || ((CallContext) ctx).getLogCallDetails().isEmpty()) {
                ctx.setLogCallDetails(String.format("name %s", locator != null ? locator.getMetadataDefName() : "NULL"));
            }
            return target.filterFacade.getFilter(target.castContext(ctx), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilterNames_aroundBody604(ApiBaseImpl target, InternalCallContext cxt, String formName,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // changedSince is in seconds and Date expects milliseconds, hence the factor of
                // 1000. For example, 90 becomes 90000 ms, ninety seconds after the epoch, and 0
                // logs the epoch itself. The product is a long, so the multiply is done in 64
                // bits.
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date((long) changedSince * 1000)));
            }
            return target.filterFacade.getFilterNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilterLocators_aroundBody606(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date((long) changedSince * 1000)));
            }
            return target.filterFacade.getFilterLocators(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilters_aroundBody608(ApiBaseImpl target, InternalCallContext cxt, long changedSince,
            List objectNames, FilterGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Multi-object fetches log only the time bound. The objectNames list and the
                // criteria are left out of the detail text.
                cxt.setLogCallDetails(String.format("changed since %s", new Date((long) changedSince * 1000)));
            }
            return target.filterFacade.getFilters(target.castContext(cxt), changedSince, objectNames, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilters_aroundBody610(ApiBaseImpl target, InternalCallContext cxt, Boolean isEnabled,
            long changedSince, List objectNames, FilterGetMultiCriteria criteria, ObjectPropertyMap propsToSearch,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date((long) changedSince * 1000)));
            }
            // The Boolean isEnabled is passed through unchanged, so a null value reaches the
            // facade as null.
            return target.filterFacade.getFilters(target.castContext(cxt), isEnabled, changedSince, objectNames, criteria, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFiltersByLocators_aroundBody612(ApiBaseImpl target, InternalCallContext cxt,
            long changedSince, List locators, FilterGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date((long) changedSince * 1000)));
            }
            return target.filterFacade.getFiltersByLocators(target.castContext(cxt), changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getFiltersFromDef_aroundBody614(ApiBaseImpl target, InternalCallContext cxt,
            byte[] defBuffer, List filteringFilterNames, int returnOption, boolean ignoreOverlayAndCustomInDef,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // The definition buffer can be large and binary, so only the user goes into the
                // log detail. If getUser returns null, String.format writes the text null here.
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            return target.filterFacade.getFiltersFromDef(target.castContext(cxt), defBuffer,
                filteringFilterNames, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getAllFilterNames_aroundBody616(ApiBaseImpl target, InternalCallContext cxt, String formName,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date((long) changedSince * 1000)));
            }
            return target.filterFacade.getAllFilterNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getCurrencyRatioSets_aroundBody618(ApiBaseImpl target, InternalCallContext cxt,
            List timeStamps, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            // The timeStamps list is handed to the facade as is and does not appear in the log
            // detail.
            return target.currencyFacade.getCurrencyRatioSets(target.castContext(cxt), timeStamps);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final ServerInfoMap getServerStatistics_aroundBody620(ApiBaseImpl target, InternalCallContext cxt,
            List requestedStatistics, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            return target.statisticsFacade.getServerStatistics(target.castContext(cxt), requestedStatistics);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getObjectChangeTimes_aroundBody622(ApiBaseImpl target, InternalCallContext cxt,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Unlike the other user-only details, a null user is replaced by an empty string,
                // so the detail reads "as user " with nothing after it.
                cxt.setLogCallDetails(String.format("as user %s", (cxt.getUser() != null ? cxt.getUser() : "")));
            }
            return target.statisticsFacade.getObjectChangeTimes(target.castContext(cxt));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createEscalation_aroundBody624(ApiBaseImpl target, InternalCallContext cxt,
            Escalation escalation, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // A null escalation logs NULL for both the name and the schema instead of throwing
                // while the detail is built. It is still passed on to the facade as null.
                cxt.setLogCallDetails(String.format("name %s schema %s", escalation != null ? escalation.getName() : "NULL",
                        escalation != null && escalation.getFullFormList() != null ? escalation.getFormList().get(0) : "NULL"));
            }
            target.escalationFacade.createEscalation(target.castContext(cxt), escalation, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteEscalation_aroundBody626(ApiBaseImpl target, InternalCallContext cxt, String escalationName,
            DeleteOptions deleteOption, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Only the name is logged. deleteOption, omlLabel and taskName are not part of the
                // detail.
                cxt.setLogCallDetails(String.format("name %s", escalationName));
            }
            target.escalationFacade.deleteEscalation(target.castContext(cxt), escalationName, deleteOption, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Escalation getEscalation_aroundBody628(ApiBaseImpl target, InternalCallContext cxt, String escalationName,
            EscalationGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s", escalationName));
            }
            return target.escalationFacade.getEscalation(target.castContext(cxt), escalationName, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Locator overload of getEscalation. It uses the same NULL substitution as the filter locator
     * overload.
     */
    static final Escalation getEscalation_aroundBody630(ApiBaseImpl target, InternalCallContext ctx,
            MetadataDefLocator locator, EscalationGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) ctx).getLogCallDetails() == null || ((CallContext) ctx).getLogCallDetails().isEmpty()) {
                ctx.setLogCallDetails(String.format("name %s", locator != null ? locator.getMetadataDefName() : "NULL"));
            }
            return target.escalationFacade.getEscalation(target.castContext(ctx), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalationNames_aroundBody632(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date((long) changedSince * 1000)));
            }
            return target.escalationFacade.getEscalationNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalationLocators_aroundBody634(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date((long) changedSince * 1000)));
            }
            return target.escalationFacade.getEscalationLocators(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setEscalation_aroundBody636(ApiBaseImpl target, InternalCallContext cxt,
            Escalation escalation, EscalationSetCriteria option, String omlLabel, String taskName,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Only the escalation name is logged, with NULL substituted when the escalation
                // itself is null. The set criteria are not included.
                cxt.setLogCallDetails(String.format("name %s", escalation != null ? escalation.getName() : "NULL"));
            }
            target.escalationFacade.setEscalation(target.castContext(cxt), escalation, option, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalations_aroundBody638(ApiBaseImpl target, InternalCallContext cxt, long changedSince,
            List objectNames, EscalationGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date((long) changedSince * 1000)));
            }
            return target.escalationFacade.getEscalations(target.castContext(cxt), changedSince, objectNames, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalationsByLocators_aroundBody640(ApiBaseImpl target, InternalCallContext cxt,
            long changedSince, List locators, EscalationGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date((long) changedSince * 1000)));
            }
            return target.escalationFacade.getEscalationsByLocators(target.castContext(cxt), changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void runEscalation_aroundBody642(ApiBaseImpl target, InternalCallContext cxt,
            String escalationName, JoinPoint point) {
        try {
            // No log detail is set for this call. Whatever the context already carries, possibly
            // nothing, is what is recorded.
            target.escalationFacade.runEscalation(target.castContext(cxt), escalationName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getEscalationsFromDef_aroundBody644(ApiBaseImpl target, InternalCallContext cxt,
            byte[] defBuffer, List filteringEscalationNames, int returnOption, boolean ignoreOverlayAndCustomInDef,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            // The flags returnOption and ignoreOverlayAndCustomInDef go to the facade unchanged
            // and are not logged.
            return target.escalationFacade.getEscalationsFromDef(target.castContext(cxt), defBuffer,
                filteringEscalationNames, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getAllEscalationNames_aroundBody646(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date((long) changedSince * 1000)));
            }
            return target.escalationFacade.getAllEscalationNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalations_aroundBody648(ApiBaseImpl target, InternalCallContext cxt, Boolean isEnabled,
            long changedSince, List objectNames, EscalationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date((long) changedSince * 1000)));
            }
            // Same as the filter variant with isEnabled and propsToSearch. Only changedSince
            // reaches the log detail.
            return target.escalationFacade.getEscalations(target.castContext(cxt), isEnabled, changedSince, objectNames, criteria,
                propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final boolean isProcessExist_aroundBody650(ApiBaseImpl target, InternalCallContext ctx,
            String processName, JoinPoint point) {
        try {
            // None of the process bodies touch the log call details. They only convert the
            // context, delegate to processFacade and route failures through rethrow$.
            return target.processFacade.isProcessExist(target.castContext(ctx), processName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final com.zaldetra.arsys.domain.process.Process getProcess_aroundBody652(ApiBaseImpl target,
            InternalCallContext ctx, String processName, ProcessGetCriteria criteria, JoinPoint point) {
        try {
            return target.processFacade.getProcess(target.castContext(ctx), processName, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcessNames_aroundBody654(ApiBaseImpl target, InternalCallContext ctx,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            return target.processFacade.getProcessNames(target.castContext(ctx), changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createProcess_aroundBody656(ApiBaseImpl target, InternalCallContext ctx,
            com.zaldetra.arsys.domain.process.Process process, JoinPoint point) {
        try {
            target.processFacade.createProcess(target.castContext(ctx), process);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteProcess_aroundBody658(ApiBaseImpl target, InternalCallContext ctx, String processName,
            JoinPoint point) {
        try {
            target.processFacade.deleteProcess(target.castContext(ctx), processName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setProcess_aroundBody660(ApiBaseImpl target, InternalCallContext ctx,
            com.zaldetra.arsys.domain.process.Process process, ProcessSetCriteria criteria, JoinPoint point) {
        try {
            target.processFacade.setProcess(target.castContext(ctx), process, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcesses_aroundBody662(ApiBaseImpl target, InternalCallContext ctx, long lastUpdateTime,
            String owner, Boolean enable, boolean forDescriptor, List processNames, ProcessGetMultiCriteria criteria,
            ObjectPropertyMap propsToSearch, List sortBy, JoinPoint point) {
        try {
            // lastUpdateTime, owner, enable, forDescriptor and sortBy are all forwarded in this
            // exact parameter order. Swapping two arguments of the same type would still compile.
            return target.processFacade.getProcesses(target.castContext(ctx), lastUpdateTime, owner, enable, forDescriptor,
                    processNames, criteria, propsToSearch, sortBy);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcessLocators_aroundBody664(ApiBaseImpl target, InternalCallContext ctx,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            return target.processFacade.getProcessLocators(target.castContext(ctx), changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcessesByLocators_aroundBody666(ApiBaseImpl target, InternalCallContext ctx,
            long changedSince, List locators, ProcessGetMultiCriteria criteria, JoinPoint point) {
        try {
            return target.processFacade.getProcessesByLocators(target.castContext(ctx), changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final ProcessFlowElement getProcessFlowElement_aroundBody668(ApiBaseImpl target,
            InternalCallContext ctx, String processGuid, String elementGuid, JoinPoint point) {
        try {
            // Both GUIDs go to the facade in the order process first, element second. Since both
            // are Strings, a swap would not be caught by the compiler.
            return target.processFacade.getProcessFlowElement(target.castContext(ctx), processGuid, elementGuid);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
