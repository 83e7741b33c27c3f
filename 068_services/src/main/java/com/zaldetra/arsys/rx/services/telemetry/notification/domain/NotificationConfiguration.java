package com.zaldetra.arsys.rx.services.telemetry.notification.domain;

/**
 * When a notification is sent for one consumption measure (a domain and an action): over which
 * period consumption is counted, how it is counted, the event statistics it is counted from, and
 * the capacity it is measured against.
 */
public class NotificationConfiguration {

    /**
     * The period over which consumption is counted; an unlimited period never starts again.
     */
    public enum Period {
        UNLIMITED(0),
        MONTHLY(1);

        private final int value;

        Period(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * How consumption is counted: every event, or only distinct ones.
     */
    public enum Operation {
        COUNT(0),
        DISTINCT(1);

        private final int value;

        Operation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String domain;
    private String action;
    private Period period;
    private Operation operation;
    private String eventStatisticsGuid;
    private Integer capacity;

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

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public String getEventStatisticsGuid() {
        return eventStatisticsGuid;
    }

    public void setEventStatisticsGuid(String eventStatisticsGuid) {
        this.eventStatisticsGuid = eventStatisticsGuid;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }
}
