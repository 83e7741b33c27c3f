package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.etc.StatusInfo;

import java.util.SortedSet;

/**
 *
 * This interface provides the context for an internal call such as Checking username, locale, timezone. It extends the
 * {@link Control} interface.
 *
 */
public interface InternalCallContext extends Control {

    /**
     * ContextProperties is a Hashtable, so putting a null key or value throws
     * NullPointerException.
     */
    ContextProperties getProperties();

    SortedSet<StatusInfo> getMessages();

    /**
     * In a SortedSet, a message that compares equal to one already present is not added.
     */
    void setMessages(SortedSet<StatusInfo> messages);

    /**
     * Sets log call details
     *
     */
    void setLogCallDetails(String cmt);

    /**
     * Sets log call details
     */
    void setLogCallDetails(String cmt, String zerocmt);

    void addMessage(StatusInfo statusInfo);

    void removeMessages(int txnId);

    /**
     * The range is given as a start and a length, not an end index.
     */
    void removeErrorMessage(int startingArrayElement, int lengthOfRange);

    /**
     * Returns Organization Id
     *
     * @return
     */
    String getOrganizationId();

    boolean isRunByEscalation();

    /**
     * Sets whether it is run by escalation
     *
     */
    void setRunByEscalation(boolean runByEscalation);

    /**
     * Returns whether prepared statement is skipped.
     */
    boolean isSkipPreparedStatement();

    /**
     * Sets whether prepared statement is skipped.
     */
    void setSkipPreparedStatement(boolean skipPreparedStatement);

    /**
     * Returns true if this is being called from the Rx Api.
     *
     * @return
     */
    boolean isRxCall();

    void setRxCall(boolean rxCall);

}
