/*
 * Applies license change messages to the license service inside two nested transaction layers.
 * handleMessage builds a join point and passes an AjcClosure3 to ARTransactionalManager. That
 * closure calls handleMessage_aroundBody2, which hands an AjcClosure1 to the Spring
 * AnnotationTransactionAspect. AjcClosure1 finally runs handleMessage_aroundBody0, which converts
 * the message and dispatches on its action type. The static part ajc$tjp_0 is shared by every join
 * point and is built once when the class loads.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.io.Serializable;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Processes license service messages.
 * 
 */
public class LicenseServiceMessageHandler extends AbstractMessageHandler
{
	protected static final Logger LOGGER;
	private final LicenseService licenseService;
	/**
	 * Shared static description of the handleMessage execution; read by every join point and by
	 * the Spring aspect call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		// Must run first in the static initializer so ajc$tjp_0 is set before any message can
		// arrive.
		ajc$preClinit();
		LOGGER = PlatformLogFactory.getCommonLogger(LicenseServiceMessageHandler.class);
	}

	public LicenseServiceMessageHandler(LicenseService licenseService)
	{
		this.licenseService = licenseService;
	}

	/**
	 * <pre>
	 * Called when a system license changes happen.
	 * Action types can be:
	 * <ul>
	 * <li>LIC_CHANGED</li>
	 * <li>APP_LIC_CHANGED</li>
	 * </ul>
	 * </pre>
     *
	 * @param message
	 *            System license change message
	 */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	@Override
	public void handleMessage(Message message) throws MessagingException
	{
		// The handler body runs inside the transaction managed by ARTransactionalManager
		try {
			// The handler is recorded as both this and target, with the message as the only
			// argument.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, message);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// Index order is fixed: both closures read the handler at 0, the message at 1 and the
			// join point at 2.
			Object[] state = new Object[] { this, message, joinPoint };
			manager.manageTransaction(new LicenseServiceMessageHandler$AjcClosure3(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Lets checked throwables from either transaction layer leave a method that declares
			// only MessagingException.
			throw rethrow(thrown);
		}
	}

	static final void handleMessage_aroundBody0(LicenseServiceMessageHandler handler, Message message, JoinPoint joinPoint) throws MessagingException
	{
		Serializable messageObj = handler.convertMessage(message);

		// Payloads of any other type are ignored without logging.
		if (messageObj instanceof LicenseServiceMessageData) {
			LicenseServiceMessageData messageData = (LicenseServiceMessageData) messageObj;
			try {
				LicenseServiceMessageData.LicenseServiceActionType actionType = messageData.getActionType();
				String licenseName = messageData.getLicenseName();
				Integer numLicenses = messageData.getNumLicenses();

				switch (actionType){
				case LIC_CHANGED:
					// Always passes null and false as the last two arguments for this action type.
					handler.licenseService.handleLicenseChangedMessage(licenseName, numLicenses, null, false);
					break;
				case APP_LIC_CHANGED:
					handler.licenseService.handleAppLicenseChangedMessage(licenseName, numLicenses);
					break;
				default:
					break;
				}
			} catch (ARException e) {
                                // ARException is logged and not rethrown, so it never reaches
                                // either transaction layer and the call completes normally.
                                LOGGER.error("License service request failed", e);
			}
		}
	}

	static final void handleMessage_aroundBody2(LicenseServiceMessageHandler handler, Message message, JoinPoint joinPoint)
	{
		// Applies the Spring transaction aspect around the handler body
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Same index order that AjcClosure1 reads from.
		Object[] state = new Object[] { handler, message, joinPoint };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new LicenseServiceMessageHandler$AjcClosure1(state), ajc$tjp_0);
	}

	private static void ajc$preClinit()
	{
		Factory factory = new Factory("LicenseServiceMessageHandler.java", LicenseServiceMessageHandler.class);
		// Describes the public handleMessage method taking one Message, throwing
		// MessagingException and returning void.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "handleMessage",
				"com.zaldetra.arsys.server.domain.runtime.jms.LicenseServiceMessageHandler", "javax.jms.Message", "message",
				"com.zaldetra.arsys.messaging.MessagingException", "void"), 35);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so the compiler accepts any
		// throwable; the method never returns and the caller's throw exists only for flow
		// analysis.
		throw (T) thrown;
	}

}
