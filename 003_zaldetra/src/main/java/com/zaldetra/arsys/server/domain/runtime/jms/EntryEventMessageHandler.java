/*
 * Consumes entry event messages and runs the notification executor for the entries they carry.
 * init subscribes this handler through the injected MessageService, so both setters must be called
 * before it. Each handleMessage call passes through two transaction layers. ARTransactionalManager
 * runs a TransactionClosure, which calls handleMessageWithTransaction. That method gives a
 * MessageBodyClosure to Spring's AnnotationTransactionAspect, which finally runs
 * handleMessageBody. The static part of the join point for handleMessage is built once in the
 * static initializer and shared by all instances.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.configuration.MessageSubscriberConfiguration;
import com.zaldetra.arsys.server.domain.runtime.EntryEventNotificationExecutor;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.io.Serializable;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The Entry Event Notification message handler receives the EntryEventMessageData and invokes the Entry Event Notification Executor
 * The processing will only occur locally
 * 
 * Any errors will be handled internally, they will not bubble up to the JMS queue consuming thread
 */
public class EntryEventMessageHandler
    extends AbstractMessageHandler
{
    private static final CommonLogger LOGGER = new CommonLogger(EntryEventMessageHandler.class);

    /**
     * Set once in the constructor and used by handleMessageBody for every message.
     */
    private final EntryEventNotificationExecutor eenExecutor;

    // static part of the handleMessage join point used by the woven transaction advice
    private static JoinPoint.StaticPart handleMessageJoinPoint;

    /**
     * Runs before any instance exists, so handleMessageJoinPoint is never null when handleMessage
     * uses it.
     */
    static
    {
        initJoinPoints();
    }

    public EntryEventMessageHandler(final EntryEventNotificationExecutor executor)
    {
        this.eenExecutor = executor;
    }

    /**
     * Null until setMessageService is called; init dereferences it, so the setter must come first.
     */
    private MessageService messageService;

    private MessageSubscriberConfiguration subscriberConfiguration;

    public void setMessageService(final MessageService messageService)
    {
        this.messageService = messageService;
    }

    public void setSubscriberConfiguration(final MessageSubscriberConfiguration subscriberConfiguration)
    {
        this.subscriberConfiguration = subscriberConfiguration;
    }

    /**
     * Subscribes to the destination the entry event notification service publishes to. Without a
     * reachable broker the error is logged and entry events wait for the notification scheduler.
     */
    public void init()
    {
        try
        {
            // Registers this object with the message service for the configured destination, so
            // incoming messages arrive through handleMessage.
            messageService.createMessageSubscriber(subscriberConfiguration, this);
        }
        catch (MessagingException e)
        {
            // The failure is only logged; the handler stays unsubscribed and init does not retry.
            LOGGER.error("Error creating message subscriber for entry events.", e);
        }
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void handleMessage(final Message message) throws MessagingException
    {
        try
        {
            // Builds the runtime join point from the shared static part, with this as both the
            // executing object and target, and the message as the only argument.
            final JoinPoint point = Factory.makeJP(handleMessageJoinPoint, this, this, message);
            final ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // The order handler, message, join point must match the indices the two closure
            // classes read from their state.
            final Object[] state = new Object[] { this, message, point };
            manager.manageTransaction(new EntryEventMessageHandler$TransactionClosure(state)
                .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            // Rethrows the original throwable unchanged, so a MessagingException or runtime
            // exception reaches the JMS caller without wrapping.
            throw sneakyThrow(t);
        }
    }

    static final void handleMessageBody(final EntryEventMessageHandler handler, final Message message, final JoinPoint point) throws MessagingException
    {
        // A payload that is not EntryEventMessageData, null included, fails the instanceof test
        // and the message is dropped without a log entry.
        final Serializable messageObj = handler.convertMessage(message);
        if (messageObj instanceof EntryEventMessageData)
        {
            final EntryEventMessageData messageData = (EntryEventMessageData) messageObj;
            try
            {
                // Errors from the executor are caught below. Because they never reach the
                // transaction advice, they do not trigger the rollback rule declared on
                // handleMessage.
                handler.eenExecutor.executeOnDemand(messageData.getContext(), messageData.getEntryEventRegistrationEntries());
            }
            catch (Exception e)
            {
                String mess = "Exception in processing Entry Event Notification Message! " + "for [" + messageData.getEntryEventRegistrationEntries() + "] ";
                // Full stack trace at info level; with info off, only a warning with the exception
                // message is written.
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info(mess, e);
                }
                else
                {
                    LOGGER.warn(mess + e.getMessage());
                }
            }
        }
    }

    static final void handleMessageWithTransaction(final EntryEventMessageHandler handler, final Message message, final JoinPoint point)
    {
        // The handler, the body closure and the shared static join point are passed to Spring's
        // around advice. The join point identifies handleMessage, whose @Transactional settings
        // (REQUIRED, rollback on ARException) the advice applies.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        final Object[] state = new Object[] { handler, message, point };
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
            new EntryEventMessageHandler$MessageBodyClosure(state), handleMessageJoinPoint);
    }

    private static void initJoinPoints()
    {
        final Factory factory = new Factory("EntryEventMessageHandler.java", EntryEventMessageHandler.class);
        // Describes the execution of handleMessage(Message message) throws MessagingException
        // returning void, with modifier value 1, which is Modifier.PUBLIC.
        handleMessageJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "handleMessage",
                "com.zaldetra.arsys.server.domain.runtime.jms.EntryEventMessageHandler", "javax.jms.Message", "message",
                "com.zaldetra.arsys.messaging.MessagingException", "void"), 29);
    }

    // rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the actual throwable is thrown without a
        // checked-exception check. The RuntimeException return type only lets callers write `throw
        // sneakyThrow(t)`.
        throw (T) thrown;
    }
}
