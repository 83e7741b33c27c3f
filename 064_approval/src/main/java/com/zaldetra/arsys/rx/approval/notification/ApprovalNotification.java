/*
 * Holds the settings of one approval notification: its name, the processes it applies to, when it
 * fires, recipients, subject, message, and the email profile and template by name and guid. Every
 * field is a plain mutable property reached through getters and setters, with no checks of its
 * own. The Bean Validation annotations mark notificationName, notifyOn, status, subject and
 * message as required, but they only act when a validator is run on the object. status and
 * approvalConfigurationType start as "0" instead of null.
 */
package com.zaldetra.arsys.rx.approval.notification;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class ApprovalNotification
{

    @NotNull
    @NotEmpty
    private String notificationName;
    /**
     * No constraint applies, so a null or empty process list passes validation.
     */
    private List<String> processList;
    @NotNull
    private Integer notifyOn;
    private Integer notificationType;
    private String sendTo;
    private String sendToOthers;
    private String notificationMethod;
    private String additionalQualification;
    private String primaryRecordName;
    private String notificationGuid;
    /**
     * Held as a String, not a Boolean; nothing here converts or checks its value.
     */
    private String useTemplate;
    /**
     * Starts as "0", so a new instance has a value even if the setter is never called.
     */
    private String approvalConfigurationType="0";
    private String rxProcessName;
    private String emailProfile;
    private String approvalTemplateName;
    private String emailProfileGuid;
    private String approvalTemplateGuid;

    public String getEmailProfile() {
        return emailProfile;
    }

    public void setEmailProfile(String emailProfile) {
        this.emailProfile = emailProfile;
    }

    public String getApprovalTemplateName() {
        return approvalTemplateName;
    }

    public void setApprovalTemplateName(String approvalTemplateName) {
        this.approvalTemplateName = approvalTemplateName;
    }

    public String getEmailProfileGuid() {
        return emailProfileGuid;
    }

    public void setEmailProfileGuid(String emailProfileGuid) {
        this.emailProfileGuid = emailProfileGuid;
    }

    public String getApprovalTemplateGuid() {
        return approvalTemplateGuid;
    }

    public void setApprovalTemplateGuid(String approvalTemplateGuid) {
        this.approvalTemplateGuid = approvalTemplateGuid;
    }

    public String getUseTemplate() {
        return useTemplate;
    }

    public void setUseTemplate(String useTemplate) {
        this.useTemplate = useTemplate;
    }

    public void setNotificationGuid(String notificationGuid) {
        this.notificationGuid = notificationGuid;
    }

    @NotNull
    private String status="0";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * subject and message follow the same rule as notificationName: null and "" fail, blank text
     * passes.
     */
    @NotNull
    @NotEmpty
    private String subject;

    @NotNull
    @NotEmpty
    private String message;

    public String getAdditionalQualification() {
        return additionalQualification;
    }

    public void setAdditionalQualification(String additionalQualification) {
        this.additionalQualification = additionalQualification;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getSendToOthers() {
        return sendToOthers;
    }

    public void setSendToOthers(String sendToOthers) {
        this.sendToOthers = sendToOthers;
    }

    public String getNotificationMethod() {
        return notificationMethod;
    }

    public void setNotificationMethod(String notificationMethod) {
        this.notificationMethod = notificationMethod;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    /**
     * Returns the stored list itself, and setProcessList keeps the caller's list, so changes on
     * either side show up in this object.
     */
    public List<String> getProcessList() {
        return processList;
    }

    public void setProcessList(List<String> processList) {
        this.processList = processList;
    }

    public Integer getNotifyOn() {
        return notifyOn;
    }

    public void setNotifyOn(Integer notifyOn) {
        this.notifyOn = notifyOn;
    }

    public Integer getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(Integer notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * A notificationGuid set through setNotificationGuid is returned unchanged; nothing here
     * creates one.
     */
    public String getNotificationGuid() {
        return notificationGuid;
    }

    public String getPrimaryRecordName() {
        return primaryRecordName;
    }

    public void setPrimaryRecordName(String primaryRecordName) {
        this.primaryRecordName = primaryRecordName;
    }

    /**
     * Returns "0" unless a different value has been set.
     */
    public String getApprovalConfigurationType() {
        return approvalConfigurationType;
    }

    public void setApprovalConfigurationType(String approvalConfigurationType) {
        this.approvalConfigurationType = approvalConfigurationType;
    }

    public String getRxProcessName() {
        return rxProcessName;
    }

    public void setRxProcessName(String rxProcessName) {
        this.rxProcessName = rxProcessName;
    }
}
