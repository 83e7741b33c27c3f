/*
 * Reacts to escalation change messages by rescheduling the named escalations, but only on the
 * server that should run them. handleMessage goes through ARTransactionalManager and a
 * TransactionClosure, then through Spring's transaction aspect wrapped around a
 * MessageBodyClosure, which calls handleMessageBody. In the body, a server that is outside a
 * server group or owns the escalation operation loads each escalation from the repository and
 * passes it to the scheduler. Any other group member forwards the raw payload to the owner's
 * queue. Errors while rescheduling or forwarding are logged and not rethrown.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.io.Serializable;
import java.util.List;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The Escalation message handler receives the EscalationMessageData and reschedules that escalation,
 * or forwards the message to the escalation operation owner.
 *
 */
public class EscalationMessageHandler extends AbstractMessageHandler {

	private static final CommonLogger LOGGER = new CommonLogger(EscalationMessageHandler.class);
	/**
	 * Server group errors from forwarding are written here as well as to the common logger.
	 */
	private static final ServerGroupLogger SRVGRP_LOGGER = new ServerGroupLogger(ServerGroupLogger.class);
	
	private final EscalationRepository escalationRepository;
	private final EscalationScheduler escalationScheduler;
	private final ServerGroupService serverGroupService;
	private final ServerGroupMessagingManager messagingManager;

	// static part of the handleMessage join point used by the woven transaction advice
	private static JoinPoint.StaticPart handleMessageJoinPoint;

	static {
		initJoinPoints();
	}

	public EscalationMessageHandler(final EscalationRepository escalationRepository,
			final EscalationScheduler escalationScheduler, final ServerGroupService sgService) {
		this.escalationRepository = escalationRepository;
		this.escalationScheduler = escalationScheduler;
		this.serverGroupService = sgService;
		// Taken once at construction, so serverGroupService must be non-null and its messaging
		// manager ready when this handler is built.
		this.messagingManager = serverGroupService.getMessagingManager();
	}

	/**
	 * REQUIRES_NEW runs each message in its own new read-only transaction, suspending any
	 * transaction already active on the calling thread.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public void handleMessage(final Message message) throws MessagingException {
		try {
			final JoinPoint point = Factory.makeJP(handleMessageJoinPoint, this, this, message);
			final ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			final Object[] state = new Object[] { this, message, point };
			manager.manageTransaction(new EscalationMessageHandler$TransactionClosure(state)
					.linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			// Rethrows the original throwable unchanged, so callers see the real exception type.
			throw sneakyThrow(t);
		}
	}

	static final void handleMessageBody(final EscalationMessageHandler handler, final Message message,
			final JoinPoint point) throws MessagingException {
		final Serializable object = handler.convertMessage(message);
		// True on a standalone server, or on the group member that controls ESCALATION; every
		// other member takes the forwarding branch below.
		if (!handler.serverGroupService.isServerGroupMember()
				|| handler.serverGroupService
						.isOperationControlled(OperationType.ESCALATION)) {
			// Payload types other than the two checked here are dropped on the owner path with no
			// log entry.
			if (object instanceof EscalationMessageData) {
				EscalationMessageData data = (EscalationMessageData) object;
				List<String> escalationNameList = data.getEscalationNames();
				for (final String escName : escalationNameList) {
					// One try per name, so one failure does not stop the rest. Example: with names
					// [A, B, C] where loading B throws, A and C are rescheduled and B is logged as
					// an error.
					try {
						LOGGER.info(String
								.format("Current escalation operation owner. Handling message for escalation: %s",
										escName));

						final Escalation escalation = handler.escalationRepository
								.get(escName);

						// The scheduler receives the escalation as loaded from the repository in
						// this same read-only transaction.
						handler.escalationScheduler.onEscalationModified(escalation);

						LOGGER.info(String
								.format("Successfully handled message for escalation: %s",
										escName));

					} catch (final Throwable t) {
						LOGGER.error(
								String.format("Error rescheduling escalation %s",
										escName), t);
					}
				}
			}  else if (object instanceof SchedulingMessageData) {
				// A scheduling message carries a single schedule name, which is handled as an
				// escalation name in the same load-and-reschedule steps.
				SchedulingMessageData schedulingMessageData = (SchedulingMessageData) object;
				String escName = schedulingMessageData.getScheduleName();
				try {
						LOGGER.info(String
								.format("Current escalation operation owner. Handling message for escalation: %s",
										escName));

						final Escalation escalation = handler.escalationRepository
								.get(escName);

						handler.escalationScheduler.onEscalationModified(escalation);

						LOGGER.info(String
								.format("Successfully handled message for escalation: %s",
										escName));

					} catch (final Throwable t) {
						LOGGER.error(
								String.format("Error rescheduling escalation %s",
										escName), t);
					}
			}			
		} else {
			try {
				// The owner is looked up at the time of each message, so forwarding follows the
				// current controlling server.
				String operationOwner = handler.serverGroupService
						.getControllingServerName(OperationType.ESCALATION);
				LOGGER.info(String
						.format("Not escalation operation owner. Sending message to escalation owner %s",
								operationOwner));
				// The converted payload is forwarded as it is. A payload that is not
				// AbstractMessageData fails the cast and ends in the catch below.
				handler.messagingManager
						.publishMessageToCoordinatorOnSpecificServerQueue(
								operationOwner, (AbstractMessageData) object);
			} catch (final Throwable t) {
				// The controlling server is looked up again to build the error text.
				String errMsg = String
						.format("Error publishing escalation change message to server group member: %s for Operation Type %s",
								handler.serverGroupService
										.getControllingServerName(OperationType.ESCALATION),
								OperationType.ESCALATION.getDescription());
				SRVGRP_LOGGER.error(null, errMsg, t);
				// Nothing here retries the forward; the warning only records that recovery is left
				// to other parts of the system.
				LOGGER.warn(errMsg + ". Recovery mechanism will take care of this");
			}
		}
		
	}

	static final void handleMessageWithTransaction(final EscalationMessageHandler handler, final Message message,
			final JoinPoint point) {
		final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The order handler, message, join point must match the indices MessageBodyClosure reads
		// from its state.
		final Object[] state = new Object[] { handler, message, point };
		// The shared static join point lets Spring's advice find the @Transactional settings on
		// handleMessage.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new EscalationMessageHandler$MessageBodyClosure(state), handleMessageJoinPoint);
	}

	private static void initJoinPoints() {
		final Factory factory = new Factory("EscalationMessageHandler.java", EscalationMessageHandler.class);
		// Describes the execution of handleMessage(Message message) throws MessagingException
		// returning void, with modifier value 1, which is Modifier.PUBLIC.
		handleMessageJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "handleMessage",
						"com.zaldetra.arsys.server.domain.runtime.jms.EscalationMessageHandler", "javax.jms.Message",
						"message", "com.zaldetra.arsys.messaging.MessagingException", "void"), 44);
	}

	// rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased at run time, so the real throwable escapes without a
		// checked-exception check; the return type only serves the `throw` in the caller.
		throw (T) thrown;
	}
}
