/*
 * Fetches notification history records for one domain and action and turns them into Notification
 * objects. getHistoryRecords first checks both inputs and picks a config type. It then builds a
 * qualification matching domain, config type and action, and reads the telemetry notification
 * history form through EntryService under the current call context. Each entry is mapped field by
 * field. An ARException from the lookup is logged and rethrown wrapped in RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.telemetry.notification.NotificationHistoryService;
import com.zaldetra.arsys.rx.services.telemetry.notification.domain.Notification;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class NotificationHistoryServiceImpl implements NotificationHistoryService {

    private final Logger logger = PlatformLogFactory.getCommonLogger(NotificationHistoryServiceImpl.class);

    private EntryService entryService;
	
	private UserService userService;

    public NotificationHistoryServiceImpl(EntryService entryService, UserService userService) {
        this.entryService = entryService;
		this.userService = userService;
    }

    @Override
    public List<Notification> getHistoryRecords(String domain, String action) {
        // This runs outside the try block, so a missing domain or action throws
        // RxFrameworkException 6701 without reaching the error log below.
        validate(domain, action);
        // Starts as "" so the catch block still has a value to log if getConfigType itself throws.
        String configType = "";
        try {
            configType = getConfigType();
            Qualification qualification = getQualification(configType, domain, action);
            CallContext context = ContextUtils.getContext();
            // The qualification limits results to matching rows, and getDataFields names the
            // fields fetched for each row.
            List<Entry> entries =
                    entryService.getEntries(context, SystemFormType.TELEMETRY_NOTIFICATION_HISTORY.getDefaultName(), qualification,
                        getDataFields(), null, 0, 999999999, null);
            return convertFromEntriesToNotification(entries);
        } catch (ARException ex) {
            logger.error("Error while fetching notification history for domain {}, action {} and config type {}", ex, domain, action, configType);
            // Wraps the checked ARException, so callers only see the unchecked
            // RxFrameworkException.
            throw new RxFrameworkException(ex);
        }
    }

    /**
     * Returns an empty list for null or no entries, and otherwise one Notification per entry in
     * the same order. The consumption measure field fills the action, matching the field that
     * getQualification filters on.
     */
    private List<Notification> convertFromEntriesToNotification(List<Entry> entries) {
        if (entries != null && !entries.isEmpty()) {
            List<Notification> notifications = new ArrayList<>(entries.size());
            for (Entry entry : entries) {
                Notification notification = new Notification();
                notification.setDomain(entry.get(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_DOMAIN.id()).getStringValue());
                notification.setAction(entry.get(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONSUMPTION_MEASURE.id()).getStringValue());
                notification.setThresholdReached(entry.get(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_THRESHOLD_REACHED.id()).getStringValue());
                notification.setRecipients(entry.get(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_EMAIL_ADDRESS.id()).getStringValue());
                notification.setNotificationDate(entry.get(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_NOTIFICATION_SENT_DATE.id()).getStringValue());
                // Consumed capacity is the only field read as an int; the rest are read as
                // strings.
                notification.setConsumedCapacity(entry.get(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONSUMED_CAPACITY.id()).getIntValue());
                notifications.add(notification);
            }

            return notifications;
        }
        return Collections.emptyList();
    }

    /**
     * Field ids requested from getEntries. convertFromEntriesToNotification reads six of them by
     * the same ids.
     */
    private List<Integer> getDataFields() {
        return Arrays.asList(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_DOMAIN.id(),
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONSUMPTION_MEASURE.id(),
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_NOTIFICATION_SENT_DATE.id(),
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_EMAIL_ADDRESS.id(),
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_THRESHOLD_REACHED.id(),
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONSUMED_CAPACITY.id(),
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_PERIOD.id());
    }

    /**
     * Builds (domain = domain AND config type = configType) AND consumption measure = action, each
     * as an equality between a value operand and a field. For domain "D", action "A" and config
     * "EXTERNAL", only rows carrying all three values match.
     */
    private Qualification getQualification(String configType, String domain, String action) {
        ArithmeticOrRelationalOperand domainColumn = new FieldOperand(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_DOMAIN.id());
        ArithmeticOrRelationalOperand domainValue = new ValueOperand(new ValueImpl(domain));
        RelationalQualificationImpl domainNameQual = new RelationalQualificationImpl(domainValue, RelationalQualification.OPERATOR.Equal, domainColumn);

        ArithmeticOrRelationalOperand actionColumn = new FieldOperand(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONSUMPTION_MEASURE.id());
        ArithmeticOrRelationalOperand actionValue = new ValueOperand(new ValueImpl(action));
        RelationalQualificationImpl actionNameQual = new RelationalQualificationImpl(actionValue, RelationalQualification.OPERATOR.Equal, actionColumn);

        ArithmeticOrRelationalOperand configTypeColumn = new FieldOperand(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONFIG_TYPE.id());
        ArithmeticOrRelationalOperand configTypeValue = new ValueOperand(new ValueImpl(configType));
        RelationalQualificationImpl configTypeQual = new RelationalQualificationImpl(configTypeValue, RelationalQualification.OPERATOR.Equal, configTypeColumn);

        return new BinaryLogicalQualificationImpl(new BinaryLogicalQualificationImpl(domainNameQual, BinaryLogicalQualification.OPERATOR.And, configTypeQual),
                BinaryLogicalQualification.OPERATOR.And,
                actionNameQual);
    }

    /**
     * Maps the admin check to the stored config type string: true gives "INTERNAL", false gives
     * "EXTERNAL".
     */
    private String getConfigType() throws ARException {
        return isSaasAdmin() ? "INTERNAL" : "EXTERNAL";
    }

    private boolean isSaasAdmin() throws ARException {
		return false;
    }

    /**
     * StringUtils.isEmpty rejects null and "", but lets whitespace-only values such as " "
     * through.
     */
    private void validate(String domain, String action) {
        if (StringUtils.isEmpty(domain) || StringUtils.isEmpty(action)) {
            throw new RxFrameworkException(6701, "Domain and action must be provided");
        }
    }
}
