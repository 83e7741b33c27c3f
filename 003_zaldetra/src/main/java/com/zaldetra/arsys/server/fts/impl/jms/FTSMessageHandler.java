/*
 * Receives JMS messages for full-text indexing and scan scheduling. When full-text search is
 * licensed, it either forwards each message to the index server the message names or processes it
 * on this server. handleMessage wraps the work in layers: the AR transaction manager runs
 * HandleMessageTransactionClosure, which calls handleMessageWithTransaction, which hands
 * HandleMessageBodyClosure to Spring's transaction aspect, which finally calls handleMessageBody.
 * One static join point built at class load describes handleMessage to both layers. The current
 * server name is resolved from configuration and cached.
 */
package com.zaldetra.arsys.server.fts.impl.jms;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.FtsLogger;

import java.io.Serializable;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class FTSMessageHandler extends AbstractMessageHandler {

    /**
     * Assigned once by initJoinPoints during class initialization and reused for every message.
     */
    private static JoinPoint.StaticPart handleMessageStaticPart;

    static {
        // Must run before any handleMessage call, because both transaction layers receive this
        // static part.
        initJoinPoints();
    }

    private static final FtsLogger LOGGER = new FtsLogger(FTSMessageHandler.class);
    private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();
    private FTSService ftsService;
    private final FTSScheduler ftsScheduler;
    private final ServerGroupService serverGroupService;
    /**
     * Cached after the first successful lookup. It stays null while the configuration lookup
     * fails.
     */
    private String currentServerName;
    private final ServerGroupMessagingManager messagingManager;
    private final Configurator configurator;

    public FTSMessageHandler(FTSService ftsService, FTSScheduler ftsScheduler, ServerGroupService serverGroupService, Configurator configurator) {
        super();
        this.ftsService = ftsService;
        this.ftsScheduler = ftsScheduler;
        this.serverGroupService = serverGroupService;
        this.messagingManager = serverGroupService.getMessagingManager();
        this.configurator = configurator;
        // A failed lookup is only logged; the name is looked up again when a message arrives.
        getCurrentServerName();
    }

    /**
     * Replaces the FTSService used for the license check and for processing later messages.
     */
    public void setFilterExecutor(FTSService ftsService) {
        this.ftsService = ftsService;
    }

    // Runs the message body inside the AR transaction manager and the Spring transaction aspect
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false, rollbackFor = ARException.class)
    public void handleMessage(Message message) throws MessagingException {
        try {
            Message currentMessage = message;
            // Describes this call of handleMessage, with this handler as target and the message as
            // argument, for the transaction layers.
            JoinPoint joinPoint = Factory.makeJP(handleMessageStaticPart, this, this, currentMessage);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // The closure state order is handler, message, join point.
            // HandleMessageTransactionClosure reads the slots by these indexes.
            Object[] closureState = new Object[3];
            closureState[0] = this;
            closureState[1] = currentMessage;
            closureState[2] = joinPoint;
            manager.manageTransaction(((AroundClosure) new HandleMessageTransactionClosure(closureState))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // rethrow passes any Throwable out unchanged, so checked exceptions from the
            // transaction layers reach the caller without wrapping.
            throw rethrow(undeclared);
        }
    }

    static final void handleMessageBody(FTSMessageHandler handler, Message message, JoinPoint joinPoint) throws MessagingException {
        //Do Nothing if Ft search is not licensed
        if (handler.ftsService.isFTSLicensed()) {
            AbstractMessageData messageData = null;
            String serverName = null;
            // Only FTSMessageDataLite (including FTSMessageData) and FTSSchedulingMessageData are
            // acted on. Any other object leaves serverName null and matches none of the branches
            // below, so it is dropped.
            Serializable object = handler.convertMessage(message);
            if (object instanceof FTSMessageDataLite) {
                messageData = (FTSMessageDataLite) object;
                serverName = ((FTSMessageDataLite) messageData).getIndexServerName();
            } else if (object instanceof FTSSchedulingMessageData) {
                messageData = (FTSSchedulingMessageData) object;
                serverName = ((FTSSchedulingMessageData) messageData).getIndexServerName();
            }
            // The storage is cleared in the finally block only when this call returned true.
            boolean isInitialized = FTSUtil.InitializeThreadLocalStorage();
            try {
                // Messages meant for another index server are forwarded to that server's queue
                if (handler.serverGroupService.isServerGroupMember() && serverName != null
                        && !serverName.equals(handler.getCurrentServerName())) {
                    // If the server name lookup failed, the current name is null and the equals
                    // test is false. Every message that names an index server is then forwarded.
                    try {
                        AbstractMessageData msg = (AbstractMessageData) object;
                        // Such messages wait 2 seconds before being published to the other server.
                        if (msg.shouldDelayOutsideMsgDelivery()) {
                            Thread.sleep(2000L);
                        }
                        handler.messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(serverName,
                                (AbstractMessageData) object);
                    } catch (Throwable e) {
                        String errorText = String.format("Error publishing FTS message to server group member: %s for Operation Type %s",
                                handler.serverGroupService.getControllingServerName(OperationType.FULL_TEXT_INDEX),
                                OperationType.FULL_TEXT_INDEX.getDescription());
                        LOGGER.error(null, errorText, e);
                        AR_ERROR_LOGGER.warn(new StringBuilder(String.valueOf(errorText))
                                .append(". Recovery mechanism will take care of this").toString());
                        // Only FTS messages are marked FAILED in the pending records. A scheduling
                        // message that fails to forward is only logged.
                        if (object instanceof FTSMessageDataLite) {
                            FTSMessageDataLite ftsMessageData = (FTSMessageDataLite) object;
                            handler.ftsService.markFTSPendingRecord(ftsMessageData.getSeqNumber(),
                                    ftsMessageData.getServerName(), FTSConstants.FTSPendingStatus.FAILED_STATUS,
                                    ftsMessageData.getIndexServerName(), null, -1);
                        }
                    }
                } else if (object instanceof FTSMessageDataLite) {
                    // Failures here are logged and kept inside this method, so they do not leave
                    // handleMessage or trigger the rollback for ARException.
                    try {
                        FTSMessageDataLite ftsMessageData = (FTSMessageDataLite) object;
                        handler.ftsService.startProcessingPendingTasks(ftsMessageData);
                    } catch (Throwable e) {
                        LOGGER.error(null, "FTS operation failed ", e);
                    }
                } else if (object instanceof FTSSchedulingMessageData) {
                    // Unlike the branch above, exceptions from scheduling the scan propagate to
                    // the transaction layers.
                    FTSSchedulingMessageData schedulingMessageData = (FTSSchedulingMessageData) object;
                    String formName = schedulingMessageData.getScheduleName();
                    String oldFormName = schedulingMessageData.getOldScheduleName();
                    int overlayGroupId = schedulingMessageData.getOverlayGroupId();
                    int formId = schedulingMessageData.getFormId();
                    handler.ftsScheduler.scheduleFTSScanJob(formName, oldFormName, overlayGroupId, formId);
                }
            } finally {
                // Runs even when forwarding or scheduling throws.
                if (isInitialized) {
                    FTSUtil.cleanupThreadLocalStorage();
                }
            }
        }
    }

    static final void handleMessageWithTransaction(FTSMessageHandler handler, Message message, JoinPoint joinPoint) {
        // Spring's annotation transaction aspect reads the @Transactional settings of
        // handleMessage through the static join point passed below. It then runs the body closure
        // in a new transaction that rolls back on ARException.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[3];
        closureState[0] = handler;
        closureState[1] = message;
        closureState[2] = joinPoint;
        // HandleMessageBodyClosure calls handleMessageBody with the handler, message and join
        // point.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
                new HandleMessageBodyClosure(closureState), handleMessageStaticPart);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FTSMessageHandler.java", FTSMessageHandler.class);
        // The signature describes handleMessage: public, on this class, one Message parameter,
        // throwing MessagingException and returning void.
        handleMessageStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "handleMessage", "com.zaldetra.arsys.server.fts.impl.jms.FTSMessageHandler", "javax.jms.Message", "message", "com.zaldetra.arsys.messaging.MessagingException", "void"), 59);
    }

    private String getCurrentServerName() {
        // If the lookup throws ARException, the error is logged and null is returned. The next
        // call tries again.
        if (currentServerName == null) {
            try {
                ImmutableConfiguration imConfig = configurator.getConfiguration(ImmutableConfiguration.class);
                currentServerName = imConfig.getServerConnectNameWithDomain();
            } catch (ARException e) {
                LOGGER.error(null, "Error while retrieving current server name.", e);
            }
        }
        return currentServerName;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the caller throw checked exceptions without declaring them.
        throw (T) thrown;
    }
    
}
