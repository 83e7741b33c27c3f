/*
 * Contract for a notification configuration stored as an entry-backed object. In it, thresholds
 * and recipients are single strings, whereas the request type keeps thresholds as a set of
 * integers. The event-statistics GUID setter has an overload that also takes an operation
 * predicate.
 */
package com.zaldetra.arsys.domain.telemetry;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.function.Predicate;

public interface NotificationConfig extends EntryBackedObject {

    String getConfigType();

    void setConfigType(String configType);

    int getTotalCapacity();

    void setTotalCapacity(int totalCapacity);

    String getDomain();

    void setDomain(String domain);

    String getAction();

    void setAction(String action);

    String getThresholds();

    void setThresholds(String thresholds);

    String getReceipentList();

    void setReceipentList(String receipentList);

    Period getPeriod();

    void setPeriod(Period period);

    Operation getOperation();

    void setOperation(Operation operation);

    boolean isDisabled();

    void setDisabled(boolean isDisabled);

    String getEventStatisticsGuid();

    void setEventStatisticsGuid(String eventStatGuid);

    void setEventStatisticsGuid(String eventStatGuid, Predicate<Operation> op);

    /**
     * Returns a predicate that is true only for Operation.DISTINCT, ready to pass as the second
     * argument of the overloaded setEventStatisticsGuid.
     */
    static Predicate<Operation> operationDistinct() {
        return op -> op == Operation.DISTINCT;
    }
}
