/*
 * Declares the accessors for one component statistics record stored as an entry. The record holds
 * bookkeeping (submitter, dates, status), component identity with a parent link, the measurement
 * window and location, and aggregated processing-time figures. Timing figures come in overall and
 * net variants, each with a total, a sum of squares, an average and a standard deviation, plus a
 * StatisticalData form of each variant. The interface declares storage only and defines no
 * calculation between these values.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.ararm.data.StatisticalData;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface ComponentStatisticsEntry extends EntryBackedObject {

    /**
     * Primitive boolean, so unlike the other properties it cannot be null.
     */
    boolean isInitialized();
    void setInitialized(boolean initialized);

    String getComponentStatID();
    void setComponentStatID(String componentStatID);

    String getSubmitter();
    void setSubmitter(String submitter);

    Date getCreateDate();
    void setCreateDate(Date createDate);

    String getAssignedTo();
    void setAssignedTo(String assignedTo);

    String getLastModifiedBy();
    void setLastModifiedBy(String lastModifiedBy);

    Date getModifiedDate();
    void setModifiedDate(Date modifiedDate);

    Long getCompletionStatus();
    void setCompletionStatus(Long completionStatus);

    String getComponentName();
    void setComponentName(String componentName);

    String getStatusHistory();
    void setStatusHistory(String statusHistory);

    /**
     * Boxed Integer, so the count can hold null as well as zero.
     */
    Integer getCount();
    void setCount(Integer count);

    Double getOverallTotalProcessingTime();
    void setOverallTotalProcessingTime(Double overallTotalProcessingTime);

    Double getOverallSumOfSquaresProcessingTime();
    void setOverallSumOfSquaresProcessingTime(Double overallSumOfSquaresProcessingTime);

    String getContextData();
    void setContextData(String contextData);

    Double getNetAverageProcessingTime();
    void setNetAverageProcessingTime(Double netAverageProcessingTime);

    Double getOverallAverageProcessingTime();
    void setOverallAverageProcessingTime(Double overallAverageProcessingTime);

    Double getOverallStdProcessingTime();
    void setOverallStdProcessingTime(Double overallStdProcessingTime);

    Double getNetStdProcessingTime();
    void setNetStdProcessingTime(Double netStdProcessingTime);

    String getHost();
    void setHost(String host);

    Integer getPort();
    void setPort(Integer port);

    Date getStartTime();
    void setStartTime(Date startTime);

    Date getEndTime();
    void setEndTime(Date endTime);

    String getTransactionID();
    void setTransactionID(String transactionID);

    Double getNetTotalProcessingTime();
    void setNetTotalProcessingTime(Double netTotalProcessingTime);

    Double getNetSumOfSquaresProcessingTime();
    void setNetSumOfSquaresProcessingTime(Double netSumOfSquaresProcessingTime);

    String getComponentType();
    void setComponentType(String componentType);

    String getComponentID();
    void setComponentID(String componentID);

    /**
     * Refers to another component's ID, so records can form a parent-child hierarchy; this
     * interface gives null or empty values no special meaning.
     */
    String getParentComponentID();
    void setParentComponentID(String parentComponentID);

    /**
     * Separate from the Double net timing fields above; no method here converts between the two
     * forms, so each must be set on its own.
     */
    StatisticalData getNetStatisticalDataMS();
    void setNetStatisticalDataMS(StatisticalData netStatisticalDataMS);

    StatisticalData getOverallStatisticalDataMS();
    void setOverallStatisticalDataMS(StatisticalData overallStatisticalDataMS);
}
