/*
 * Pushes each newly created alert-event entry to the alert registrations of that entry's
 * submitter, and counts a user's alert events. init registers this object as a listener on the
 * alert-event system form, so each entry created there reaches afterCreateEntry. That entry is
 * turned into an AlertDataInfo from its reserved fields, and one non-blocking alert is sent per
 * connected registration of the submitter. Counting first narrows any caller qualification to
 * entries the calling user submitted, then reads a COUNT statistic from the entry service. The
 * systemFormService and entry service used here come from the listener base class.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.alert.impl.AlertDataInfo;
import com.zaldetra.arsys.server.domain.alert.impl.AlerterImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.alert.AlertSourceType;
import com.zaldetra.arsys.server.domain.service.AlertService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.validation.handler.AlertValidationHandler;
import com.zaldetra.arsys.server.internal.ConnectionStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertServiceImpl extends AbstractEntryServiceListenerImpl implements AlertService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AlertServiceImpl.class);

    private final AlerterImpl alerter;
    private final AlertValidationHandler validationHandler;

    public AlertServiceImpl(SystemFormService systemFormService, AlertValidationHandler validationHandler, AlerterImpl alerter) {
        // The inherited systemFormService field is set here because init uses it.
        this.systemFormService = systemFormService;
        this.validationHandler = validationHandler;
        this.alerter = alerter;
    }

    @Override
    public void init() throws ARException {
        // Until this registration runs, created alert entries never reach afterCreateEntry and no
        // alerts are sent.
        systemFormService.registerEntryServiceListener(systemFormService.getFormName(SystemFormType.ALERT_EVENT), this);
    }

    @Override
    public int getAlertEventCount(CallContext callContext, Qualification qualification) throws ARException {
        int ret = 0;
        String alertFormName = this.alerter.getAlertEventFormName();
        // Validation sees the caller's own qualification, before the submitter restriction is
        // added.
        this.validationHandler.validateGetAlertEventCount(callContext, alertFormName, qualification);
        // The restriction means a caller only ever counts their own events, whatever qualification
        // they pass.
        Qualification updatedQual = generateAlertEventCountQual(callContext.getUser(), qualification);
        List<EntryStatisticsResult> entryStatistics = getEntryService().getEntryStatistics(callContext, alertFormName,
                updatedQual, null, StatisticEnum.COUNT, null);
        // Returns 0 when the list is null or empty, the first result is null, or its value is
        // null. Only the first result is read.
        if (entryStatistics != null && !entryStatistics.isEmpty()) {
            EntryStatisticsResult statisticResult = entryStatistics.get(0);
            if (statisticResult != null) {
                Value resultValue = statisticResult.getResult();
                if (resultValue != null) {
                    ret = resultValue.getIntValue();
                }
            }
        }
        return ret;
    }

    @Override
    public List<String> getRegisteredUsers(CallContext callContext) throws ARException {
        // The call context is not used; the alerter's list is returned as is.
        return this.alerter.getRegisteredUsersForAlert();
    }

    /**
     * Example: user "bob" with qualification Q gives (Submitter = "bob") AND Q. With a null
     * qualification the result is just Submitter = "bob".
     */
    private Qualification generateAlertEventCountQual(String user, Qualification sourceQualification) {
        Qualification ret = null;
        FieldOperand submitterFieldOperand = new FieldOperand(ReservedFieldId.CORE_SUBMITTER.id());
        RelationalQualification relationalQualification = new RelationalQualificationImpl(submitterFieldOperand,
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(user)));

        if (sourceQualification == null) {
            ret = relationalQualification;
        } else /* sourceQualification != null */ {
            ret = new BinaryLogicalQualificationImpl(relationalQualification, BinaryLogicalQualification.OPERATOR.And, sourceQualification);
        }
        return ret;
    }

    /**
     * An ARException is logged at warn level and not rethrown, so afterCreateEntry still returns
     * normally when dispatch fails.
     */
    private void dispatchAlert(Entry alertEventsEntry) {
        try {
            AlertDataInfo alertDataInfo = generateAlertDataInfo(alertEventsEntry);
            List<AlertRegistration> alertRegList = findAlertRegistrations(alertEventsEntry);
            // The list is null when the entry has no submitter value, and then nothing is sent.
            if (alertRegList != null) {
                for (AlertRegistration alertReg : alertRegList) {
                    this.alerter.sendAlertNonBlocking(alertReg, alertDataInfo);
                }
            }
        } catch (ARException e) {
            LOGGER.warn(new StringBuilder("failed to dispatch alert for entry ID")
                    .append(null != alertEventsEntry ? alertEventsEntry.getEntryId() : null).toString());
        }
    }

    private List<AlertRegistration> findAlertRegistrations(Entry alertEventsEntry) throws ARException {
        List<AlertRegistration> ret = null;
        Value userValue = alertEventsEntry.get(ReservedFieldId.CORE_SUBMITTER.id());
        String user = null;
        if (userValue != null) {
            user = userValue.getStringValue();
            // Only registrations with CONNECTED status are returned, so users who are not
            // connected get no alert.
            ret = this.alerter.getAlertRegistrations(user, ConnectionStatus.CONNECTED);
        } else {
            LOGGER.debug("alert event entry has no core submitter value");
        }
        return ret;
    }

    /**
     * Each absent field falls back to a default: empty strings, priority 0, GENERAL_PURPOSE source
     * type, and the current time when there is no create date. The event ID is always the entry's
     * own ID.
     */
    private AlertDataInfo generateAlertDataInfo(Entry alertEventsEntry) {
        AlertDataInfo ret = null;
        Value sourceFormValue = alertEventsEntry.get(ReservedFieldId.ALERT_FORM.id());
        Value sourceServerValue = alertEventsEntry.get(ReservedFieldId.ALERT_SERVER.id());
        Value sourceTextValue = alertEventsEntry.get(ReservedFieldId.CORE_ASSIGNED_TO.id());
        Value priorityValue = alertEventsEntry.get(ReservedFieldId.ALERT_PRIORITY.id());
        Value messageValue = alertEventsEntry.get(ReservedFieldId.ALERT_MESSAGE.id());
        Value entryIDValue = alertEventsEntry.get(ReservedFieldId.ALERT_REQUEST.id());
        Value timestampValue = alertEventsEntry.get(ReservedFieldId.CORE_CREATE_DATE.id());

        String sourceForm = "";
        String sourceServer = "";
        String sourceText = "";
        AlertSourceType alertSourceType = AlertSourceType.GENERAL_PURPOSE;
        int priority = 0;
        long timestamp = 0;
        String message = "";
        String entryID = "";
        String eventID = alertEventsEntry.getEntryId();

        if (sourceFormValue != null) {
            sourceForm = sourceFormValue.getStringValue();
        }
        if (sourceServerValue != null) {
            sourceServer = sourceServerValue.getStringValue();
        }
        if (sourceTextValue != null) {
            sourceText = sourceTextValue.getStringValue();
            // The source type comes from the assigned-to text. It is AR or FLASHBOARD only on an
            // exact match with that type's default string; any other text keeps GENERAL_PURPOSE.
            if (sourceText.equals(AlertSourceType.AR.getDefaultStr())) {
                alertSourceType = AlertSourceType.AR;
            } else if (sourceText.equals(AlertSourceType.FLASHBOARD.getDefaultStr())) {
                alertSourceType = AlertSourceType.FLASHBOARD;
            }
        }
        if (priorityValue != null) {
            priority = priorityValue.getIntValue();
        }
        if (timestampValue != null) {
            // The stored create date is converted by DateTimeUtil from the Unix epoch value to
            // milliseconds, the same unit as the System.currentTimeMillis fallback.
            timestamp = DateTimeUtil.unixEpochToTimestampMS(timestampValue.getTimestampValue());
        } else {
            timestamp = System.currentTimeMillis();
        }
        if (messageValue != null) {
            message = messageValue.getStringValue();
        }
        if (entryIDValue != null) {
            entryID = entryIDValue.getStringValue();
        }
        ret = new AlertDataInfo(message, alertSourceType, sourceText, sourceForm, sourceServer, entryID, timestamp,
                priority, eventID);
        return ret;
    }

    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
        assert entry != null;
        dispatchAlert(entry);
        return resp;
    }
}
