package com.zaldetra.arsys.rx.approval.notification;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationConstants;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.rule.RuleService;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers of the approval notifications kept in "AP:Notification". A notification stored without
 * a notification type is an older one, sent by a rule of its own; that rule is named after the
 * notification, in the bundle the notification belongs to, and goes away with it.
 */
public class ApprovalNotificationHelper {

    /**
     * Field of "AP:Notification" holding the notification's name.
     */
    private static final int NOTIFICATION_NAME_FIELD = 8;

    private RecordService recordService;
    private RuleService ruleService;

    /**
     * @return the absolute name of the rule that sends the notification, or null when the record
     *         has no notification name
     */
    public String getRuleName(RecordInstance notificationRecord) {
        String notificationName = notificationRecord.getFieldValue(NOTIFICATION_NAME_FIELD);
        if (StringUtils.isBlank(notificationName)) {
            return null;
        }
        String bundleId = notificationRecord.getFieldValue(ApprovalConstants.BUNDLE_FIELD_ID);
        return StringUtils.isBlank(bundleId) ? notificationName : Definition.buildAbsoluteName(notificationName, bundleId);
    }

    /**
     * Deletes the rule of an older notification. A null name or a rule that is already gone is
     * nothing to delete.
     */
    public void deleteRule(String ruleName) {
        if (StringUtils.isBlank(ruleName)) {
            return;
        }
        try {
            if (getRuleService().getRuleDefinition(ruleName) == null) {
                return;
            }
        } catch (RxException e) {
            // no such rule
            return;
        }
        getRuleService().deleteRuleDefinition(ruleName);
    }

    /**
     * @param processId id of an "AP:Process Definition" record
     * @return the record definition the approval process is registered for, or null when the
     *         process is not found
     */
    public String getRecordDefinitionName(String processId) {
        if (StringUtils.isBlank(processId)) {
            return null;
        }
        RecordInstance processDefinition = getRecordService().getRecordInstance(
                ApprovalFlowConfigurationConstants.AP_PROCESS_DEFINITION, processId);
        return processDefinition == null ? null
                : processDefinition.getFieldValue(ApprovalFlowConfigurationConstants.FORM);
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    public void setRuleService(RuleService ruleService) {
        this.ruleService = ruleService;
    }

    private RecordService getRecordService() {
        if (recordService == null) {
            recordService = ServiceLocator.getRecordService();
        }
        return recordService;
    }

    private RuleService getRuleService() {
        if (ruleService == null) {
            ruleService = ServiceLocator.getRuleService();
        }
        return ruleService;
    }
}
