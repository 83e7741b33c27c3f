package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.SortedSet;

/**
 * This interface provides the context for all Keyword Evaluator Operations.
 *
 */
public interface KeywordEvaluatorContext {

    /**
     * Returns sorted set of status info
     *
     * @return
     */
    SortedSet<StatusInfo> getMessages();

    /**
     * Sets status info message
     *
     * @param messageId
     * @param messageType
     * @param messageText
     */
    void addMessage(int messageId, int messageType, String messageText);

    /**
     * Sets status info message.
     *
     * @param messageId
     * @param messageType
     */
    void addMessage(int messageId, int messageType);

    /**
     * Returns user name
     *
     * @return
     */
    String getUser();

    /**
     * Returns User object for the user in the call context. Should return null if no such user.
     * 
     * @return
     */
    User getUserObject();

    /**
     * Returns overlay group id
     *
     * @return
     */
    int getOverlayGroup();

    /**
     * Returns locale info
     *
     * @return
     */
    LocalizationInfo getLocalizationInfo();

    /**
     * Returns vui type
     *
     * @return
     */
    VuiType getVuiType();

    /**
     * Returns client type
     *
     * @return
     */
    ClientType getClientType();

    /**
     * Returns last count
     *
     * @return
     */
    int getLastCount();

    /**
     * Returns last count query
     *
     * @return
     */
    String getLastCountQuery();

    /**
     * Returns last entry id
     *
     * @return
     */
    String getLastEntryId();

    /**
     * Returns true if it is within bulk entry transaction
     */
    boolean isWithinBulkEntryTransaction();

    /**
     * Returns current form
     *
     * @return
     */
    String getCurrentForm();

    /**
     * Returns current workflow name
     *
     * @return
     */
    String getCurrentWorkflowName();

    /**
     * Returns execution event
     *
     * @return
     */
    Filter.ExecutionEvent getExecutionEvent();

    /**
     * Returns last guide name
     *
     * @return
     */
    String getLastGuideName();

    /**
     * Returns the value for the @@REPEAT keyword
     *
     * @return
     */
    int getKeywordValueListSep();

    /**
     * Returns the auth string
     *
     * @return
     */
    String getAuthString();

    /**
     * Returns correlation Id used for process definition
     *
     * @return
     */
    String getProcessCorrelationId();

    /**
     * Sets correlation Id used for process definition.
     */
    void setProcessCorrelationId(String processCorrelationId);

    /**
     * This function is used by the handler for field strings with @@KENCR() qualifiers to determine whether the encrypted value
     * of the string or its decrypted plaintext value should be returned as the result for the field string.
     * 
     * @param val
     *            value that indicates whether the field string qualifier return values be encrypted as standard string format or
     *            in decrypted plaintext, unencrypted form.
     */
    void setUsePlaintextForEncryptedFieldString(boolean val);
    
    /**
     * This function is used by the handler for field strings with @@KENCR() qualifiers to determine whether the encrypted value
     * of the string or its decrypted plaintext value should be returned as the result for the field string.
     *
     * @return boolean indicating if decrypted plaintext values are advertised for field string qualifiers.
     */    
    boolean isUsePlaintextForEncryptedFieldString();

}
