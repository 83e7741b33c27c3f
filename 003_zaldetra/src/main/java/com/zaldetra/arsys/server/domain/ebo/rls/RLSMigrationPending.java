package com.zaldetra.arsys.server.domain.ebo.rls;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.util.Date;

/**
 * This interface contains statuses for the migration of RLS qualifications and methods to set the status and other information such as time when processing of particular
 * form started and the last processed entry.
 */

public interface RLSMigrationPending extends EntryBackedObject {

    /**
     * Codes held in the Status field through setStatus and getStatus. Each value must stay
     * distinct and unchanged, since stored records keep the number, not the constant name.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_SUSPENDED = 2;
    public static final int STATUS_TERMINATED_WITH_ERROR = 3;
    /**
     * Codes run from 0 to 4 with no gaps. A new status needs a number not already used above, or
     * existing records would be read as the wrong state.
     */
    public static final int STATUS_STOPPED = 4;

    /**
     * Getter method for field Status
     *
     * @return status
     */
    int getStatus();

    /**
     * Setter method for status
     *
     * @param status
     */
    void setStatus(int status);

    /**
     * Getter method for field form
     *
     * @return form
     */
    String getForm();

    /**
     * Setter method for form field
     *
     * @param form
     */
    void setForm(String form);

    /**
     * Getter method for Start Processing Time
     *
     * @return startProcessingTime
     */
    Date getProcessingStartTime();

    /**
     * Setter method for Start Processing Time
     *
     * @param processingStartTime
     */
    void setProcessingStartTime(Date processingStartTime);

    /**
     * Getter method to get ID of Last processed entry
     *
     * @return lastProcessedEntryID
     */
    String getLastProcessedEntryID();

    /**
     * Setter method to set ID of the last processed entry
     *
     * @param lastProcessedEntryID
     */
    void setLastProcessedEntryID(String lastProcessedEntryID);

    /**
     * Setter method for setting the total number of entries
     *
     * @param totalNumberOfEntries
     */

    void setTotalEntries(int totalNumberOfEntries);

    /**
     * Setter method to set the number of entries processed
     *
     * @param numberOfEntriesProcessed
     */
    void setEntriesProcessed(int numberOfEntriesProcessed);

    /**
     * Getter method to get the number of entries processed
     *
     * @return int numberOfEntriesProcessed
     */
    int getEntriesProcessed();

    /**
     * Getter method for field Error details
     *
     * @return errorDetails
     */
    DiaryListValue getErrorDetails();

    /**
     * Setter method for field errorDetails
     *
     * @param errorDetails
     */
    void setErrorDetails(DiaryListValue errorDetails);

    /**
     * Setter method for setting the Traceid used for migration of RLS records.
     *
     * @param traceId
     */
    void setTraceId(String traceId);

    /**
     * Getter method for getting the Traceid used for migration of RLS records.
     *
     * @return traceId
     */
    String getTraceId();
}
