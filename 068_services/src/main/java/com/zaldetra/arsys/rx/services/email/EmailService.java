package com.zaldetra.arsys.rx.services.email;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.email.domain.Email;

public interface EmailService {
    /**
     * The string values, not the constant names, must match the parameter names callers send.
     */
    String QUERY_PARAM_MESSAGES_BEFORE = "messagesBefore";
    String QUERY_PARAM_MAILBOX_NAME = "mailboxName";

    void sendEmail(Email email);

    /**
     * Sends the email as a common email message, the way user messages are sent.
     */
    void sendCommonEmail(Email email);

    String getConfiguredMailboxGuid(String mailboxName);

    DataPage getOutgoingEmailMessageCountsByStatusDataPage(DataPageQueryParameters dataPageQueryParameters);
}
