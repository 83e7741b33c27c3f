/*
 * Mutable record of one sent notification, with each field stored exactly as given. The threshold,
 * recipients and date are kept as Strings, so their format depends on whoever fills them. Any
 * field left unset reads as null, except the capacity, which reads as 0.
 */
package com.zaldetra.arsys.rx.services.telemetry.notification.domain;

/**
 * One notification sent when a consumption threshold was reached: its domain and action, the threshold, the recipients, the date and the capacity consumed.
 */
public class Notification {
    private String domain;
    private String action;
    /**
     * A String, not a number, so comparing it with a numeric threshold needs parsing by the
     * caller.
     */
    private String thresholdReached;
    private String recipients;
    /**
     * Stored as text, not as a Date, so no date format is enforced here.
     */
    private String notificationDate;
    /**
     * A primitive int, so an unset capacity reads as 0 rather than null.
     */
    private int consumedCapacity;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getThresholdReached() {
        return thresholdReached;
    }

    public void setThresholdReached(String thresholdReached) {
        this.thresholdReached = thresholdReached;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public int getConsumedCapacity() {
        return consumedCapacity;
    }

    public void setConsumedCapacity(int consumedCapacity) {
        this.consumedCapacity = consumedCapacity;
    }
}
