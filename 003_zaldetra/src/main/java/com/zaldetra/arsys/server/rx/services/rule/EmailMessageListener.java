/*
 * Listens for entries created on the email message form and, for incoming messages only, publishes
 * an EmailReceiveEvent that holds the message fields and a JSON array of attachment record IDs.
 * The init call runs as a chain: ARTransactionalManager runs closure 3, which calls
 * init_aroundBody2, which runs the Spring transaction aspect around closure 1, which calls
 * init_aroundBody0 to register the listener. Both setters must be called before use, because init
 * dereferences the registrar and afterCreateEntry dereferences the publisher. Attachments are
 * found by querying the attachment join form for rows whose source ID equals the email's record
 * ID.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.rule.SystemEventPublisherService;
import com.zaldetra.arsys.rx.services.rule.domain.EmailReceiveEvent;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class EmailMessageListener extends AbstractEntryServiceListenerImpl {
    /**
     * Join form queried in buildAttachmentIds; each of its rows links one attachment to one email.
     */
    private static final String AR_SYSTEM_EMAIL_ATTACHMENT_JOIN_FORM = "AR System Email Attachment Join";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EmailMessageListener.class);
    private EntryServiceListenerRegistrar entryServiceListenerRegistrar;
    private SystemEventPublisherService systemEventPublisherService;
    /**
     * Used only by getJsonOfObject to turn the attachment ID list into a JSON string.
     */
    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Message-type value that marks an incoming email; any other value skips publishing.
     */
    private static final int EMAIL_MSG_TYPE_INCOMING = 0;
    /**
     * Static description of the execution of init(), passed both to the join point factory and to
     * the Spring aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Fills ajc$tjp_0 when the class loads, so it is set before any call to init.
        ajc$preClinit();
    }

    public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar) {
        this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
    }

    public void setSystemEventPublisherService(SystemEventPublisherService systemEventPublisherService) {
        this.systemEventPublisherService = systemEventPublisherService;
    }

    // Registration runs inside the AR transaction manager and the Spring transaction aspect.
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public void init() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // State array shared with closure 3: slot 0 holds the listener and slot 1 holds the
            // join point.
            Object[] os = new Object[2];
            os[0] = this;
            os[1] = point;
            manager.manageTransaction(new EmailMessageListener$AjcClosure3(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, is rethrown unchanged rather than wrapped.
            throw rethrow$(thrown);
        }
    }

    /*
        - 1. Building event by populating values
        - 2. Building attachment ids
        - 3. Publishing event
    */
    @Override
    public String afterCreateEntry(String schemaName,
                                   WorkflowExecutorContext context,
                                   Entry emailEntry) throws ARException {

        // The value is dereferenced without a null check, so every entry must carry a message
        // type.
        int emailMsgType = emailEntry.get(ReservedFieldId.EMAIL_MSG_MSG_TYPE.id()).getIntValue();

        // Publish event only for Incoming Email Receive Event
        if (emailMsgType != EMAIL_MSG_TYPE_INCOMING) {
            // For a message type such as 1, the schema name is returned unchanged, with no query
            // and no event.
            return schemaName;
        }

        EmailReceiveEvent emailReceiveEvent = new EmailReceiveEvent();
        // The record ID is both the event id and the key that buildAttachmentIds matches against
        // the join source ID.
        emailReceiveEvent.setId(emailEntry.getAsString(ReservedFieldId.RECORD_ID.id()));
        emailReceiveEvent.setFrom(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_FROM.id()));
        emailReceiveEvent.setMailBccTo(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_BCC.id()));
        emailReceiveEvent.setMailboxId(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_MAILBOX_ID.id()));
        emailReceiveEvent.setMailCcTo(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_CC.id()));
        emailReceiveEvent.setMailSentTo(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_TO.id()));
        emailReceiveEvent.setOrganization(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_ORGANIZATION.id()));
        emailReceiveEvent.setPriority(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_PRIORITY.id()));
        emailReceiveEvent.setSubject(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_SUBJECT.id()));
        emailReceiveEvent.setPlainTextBody(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_MSG_BODY.id()));
        emailReceiveEvent.setHtmlBody(emailEntry.getAsString(ReservedFieldId.EMAIL_MSG_HTML_BODY.id()));

        // If the create date is missing, the receive date is null; otherwise the stored value is
        // cast to Date.
        Value val = emailEntry.get(ReservedFieldId.CORE_CREATE_DATE.id());
        emailReceiveEvent.setMailReceiveDate(val != null ? (Date)val.getValue() : null);

        // Yields a JSON array such as ["a1","a2"], "[]" when there are no rows, or null if
        // serialization fails.
        String attachmentIds = buildAttachmentIds(context, emailEntry);
        emailReceiveEvent.setAttachmentIds(attachmentIds);

        LOGGER.debug("Publishing system event for email receive entry : " + emailEntry.getEntryId());

        // The publish is reached only after the attachment query succeeds; an ARException from the
        // query leaves no event.
        systemEventPublisherService.publishEvent(emailReceiveEvent);

        return schemaName;
    }

    /**
     * It fetches the attachmentIds of email from 'AR System Email Attachment Join' form
     * by firing select query with qualification on 'Join Source Id' field.
     *
     * @param context - complete workflow context.
     * @param emailEntry - Entry of 'AR System Email Message' form.
     * @return attachmentIds - JSON string.
     * @throws ARException
     */
    String buildAttachmentIds(WorkflowExecutorContext context, Entry emailEntry) throws ARException {

        // The qualification compares the email's record ID, as a literal value, with the join's
        // source ID field; for record ID "E1" it matches the join rows whose source ID is "E1".
        Qualification qualification = null;
        ArithmeticOrRelationalOperand destinationField = new FieldOperand(ReservedFieldId.EMAIL_ATTCHMNT_JOIN_SRC_ID.id());
        ArithmeticOrRelationalOperand sourceField =
                new ValueOperand(new ValueImpl(emailEntry.getAsString(ReservedFieldId.RECORD_ID.id())));
        qualification = new RelationalQualificationImpl(sourceField,
                RelationalQualification.OPERATOR.Equal, destinationField);

        // Two fields are fetched, but only the record ID is read from each row.
        List<Integer> fieldIds = Arrays.asList(ReservedFieldId.EMAIL_ATTCHMNT_JOIN_ATTCHMENT_NAME.id(),
                ReservedFieldId.RECORD_ID.id());

        // The call passes the context's call context, so the query runs under the caller's
        // identity.
        List<Entry> attachmentInfoEntries =
                getEntryService().getEntries(context.getCallContext(),
                        AR_SYSTEM_EMAIL_ATTACHMENT_JOIN_FORM, qualification, fieldIds,
                        null, 0, 0, false,
                        new ValueImpl());

        List<String> attachmentIds = new ArrayList<>();
        for (Entry entry : attachmentInfoEntries) {
            Value guid = entry.get(ReservedFieldId.RECORD_ID.id());

            // Rows with no record ID value are skipped, so the list can be shorter than the number
            // of rows returned.
            if (guid != null && guid.getStringValue() != null) {
                attachmentIds.add(guid.getStringValue());
            }
        }

        return getJsonOfObject(attachmentIds);
    }

    private String getJsonOfObject(List<String> infoList) {
        String jsonString = null;

        try {
            // Serializes the list as a JSON array of strings, keeping query order.
            jsonString = mapper.writeValueAsString(infoList);
        } catch (JsonProcessingException e) {
            // A serialization failure is logged but not thrown, so the caller receives null.
            LOGGER.error("Error while converting [%s] into JSON: %s",
                    infoList.toString(), e);
        }

        return jsonString;
    }

    // Body of init(): registers this listener for the email message form.
    static final void init_aroundBody0(EmailMessageListener listener, JoinPoint point) {
        // Registers this listener against the default name of the email message system form.
        listener.entryServiceListenerRegistrar.registerListener(SystemFormType.EMAIL_MESSAGE.getDefaultName(), listener);
    }

    // Runs the body of init() inside the Spring transaction aspect.
    static final void init_aroundBody2(EmailMessageListener listener, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = listener;
        os[1] = point;
        // The aspect receives closure 1, which later calls init_aroundBody0 with the listener from
        // the arguments it is run with.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(listener,
                new EmailMessageListener$AjcClosure1(os), ajc$tjp_0);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("EmailMessageListener.java", EmailMessageListener.class);
        // Describes init as a public void method of this class, for use by the join points built
        // in init.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "init", "com.zaldetra.arsys.server.rx.services.rule.EmailMessageListener", "", "",
                        "", "void"), 83);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates; the
        // RuntimeException return type only lets callers write "throw rethrow$(...)".
        throw (T) thrown;
    }
}
