/*
 * Mutable request bean for creating or updating a notification configuration. An instance
 * initializer gives every new object an empty threshold set, an UNLIMITED period and a COUNT
 * operation, while totalCapacity starts at 0 and isDisabled at false. The nested Period and
 * Operation enums carry explicit integer codes, and their static getEnum methods turn a code back
 * into a constant or return null when nothing matches.
 */
package com.zaldetra.arsys.domain.telemetry;

import java.util.HashSet;
import java.util.Set;

public class NotificationConfigRequest {

    private String sourceSystemId;
    private String tenantName;

    private String actionNs;
    private String action;
    private String configId;
    private int totalCapacity;
    private Set<Integer> thresholds;
    private String aggAttr;

    private boolean isDisabled;
    private String eventStatisticsName;
    private Period period;
    private Operation operation;

    /**
     * Codes are explicit fields rather than ordinals, so reordering the constants would not change
     * their numbers.
     */
    public enum Period {
        UNLIMITED(0),
        DAILY(1),
        WEEKLY(2),
        MONTHLY(3),
        QUARTERLY(4),
        HALFYEARLY(5),
        YEARLY(6);

        int value;

        private Period(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Does a linear scan over all constants: getEnum(3) returns MONTHLY, while getEnum(7) or
         * getEnum(-1) returns null, so callers must handle an unknown code.
         */
        public static Period getEnum(int value) {
            for (Period p : Period.values()) {
                if (p.value == value) {
                    return p;
                }
            }

            return null;
        }
    }

    public enum Operation {
        COUNT(0),
        DISTINCT(1);

        int value;

        Operation (int val){
            value = val;
        }

        public int getValue(){
            return value;
        }

        /**
         * getEnum(1) returns DISTINCT, and any code other than 0 or 1 returns null.
         */
        public static Operation getEnum(int value) {
            for (Operation o : Operation.values()) {
                if (o.value == value) {
                    return o;
                }
            }

            return null;
        }
    }

    {
        // Runs before every constructor body, so these defaults hold even for the implicit no-arg
        // constructor. The 3 is only the set's starting capacity and does not cap how many
        // thresholds it holds.
        thresholds = new HashSet<Integer>(3);
        period = Period.UNLIMITED;
        operation = Operation.COUNT;
    }

    public String getSourceSystemId() {
        return sourceSystemId;
    }

    public void setSourceSystemId(String sourceSystemId) {
        this.sourceSystemId = sourceSystemId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getActionNs() {
        return actionNs;
    }

    public void setActionNs(String actionNs) {
        this.actionNs = actionNs;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public int getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(int totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public Set<Integer> getThresholds() {
        return thresholds;
    }

    /**
     * Stores the caller's set reference as is, so later changes to that set show through this
     * object, and passing null replaces the default empty set.
     */
    public void setThresholds(Set<Integer> thresholds) {
        this.thresholds = thresholds;
    }

    public String getAggAttr() {
        return aggAttr;
    }

    public void setAggAttr(String aggAttr) {
        this.aggAttr = aggAttr;
    }

    @Override
    public String toString() {
        // Unlike EventSource, every field is included here, including isDisabled and the period
        // and operation defaults.
        final StringBuilder builder = new StringBuilder();
        builder.append("NotificationConfigRequest [sourceSystemId=").append(sourceSystemId).append(", tenantName=")
                .append(tenantName).append(", actionNs=").append(actionNs).append(", action=").append(action)
                .append(", configId=").append(configId).append(", totalCapacity=").append(totalCapacity)
                .append(", thresholds=").append(thresholds).append(", aggAttr=").append(aggAttr)
                .append(", isDisabled=").append(isDisabled).append(", eventStatisticsName=").append(eventStatisticsName)
                .append(", period=").append(period).append(", operation=").append(operation).append("]");
        return builder.toString();
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getEventStatisticsName() {
        return eventStatisticsName;
    }

    public void setEventStatisticsName(String eventStatisticsName) {
        this.eventStatisticsName = eventStatisticsName;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public Operation getOperation()
    {
        return operation;
    }

    public void setOperation(Operation operation)
    {
        this.operation = operation;
    }

}
