/*
 * Applies license use messages to the current license use service. handleMessage converts the
 * message, builds an internal ARSERVER call context whose overlay group comes from the common
 * configuration, and calls handleMessageInNewTransaction. That method wraps the body in an
 * AjcClosure1 and hands it to ARTransactionalManager's entry API transaction. The body then adds,
 * updates or removes the user's license info according to the action type. Thread-local storage is
 * cleared after every handled message, whether the call succeeds or throws.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Serializable;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Processes license use messages and updates the current license use service.
 * 
 * 
 */
public class LicenseUseMessageHandler extends AbstractMessageHandler
{
	protected static final Logger LOGGER;
	private final CurrentLicenseUseService currentLicenseUseService;
	private final Configurator configurator;
	/**
	 * Static description of the handleMessageInNewTransaction execution, set once by ajc$preClinit
	 * in the static initializer.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
		LOGGER = PlatformLogFactory.getCommonLogger(LicenseServiceMessageHandler.class);
	}

	public LicenseUseMessageHandler(CurrentLicenseUseService currentLicenseUseService, Configurator configurator)
	{
		super();
		this.currentLicenseUseService = currentLicenseUseService;
		this.configurator = configurator;
	}

	/**
	 * <pre>
	 * Called when a user license is granted, upgraded, released, flushed or expired.
	 * </pre>
     *
	 * @param message
	 *            License use message
	 */
	@Override
	public void handleMessage(Message message) throws MessagingException
	{
		Serializable messageObj = convertMessage(message);

		// Other payload types are ignored; no context is built and no thread-local cleanup runs.
		if (messageObj instanceof LicenseUseMessageData) {
			LicenseUseMessageData messageData = (LicenseUseMessageData) messageObj;

			//Create an internal call context with the configured overlay group for currentLicenseUseService
			InternalUserCallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
			// Placeholder only; both the try and the catch branch overwrite it.
			int overlayGroup = 0;
			
			try {
				CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
				overlayGroup = commonConfig.getOverlayMode();
			} catch (ARException e) {
				LOGGER.warn("Error getting common configuration.", e);
				// A configuration failure falls back to the default overlay mode instead of
				// dropping the message.
				overlayGroup = ServerConfigKey.DefaultOverlayMode.getIntDefaultValue();
			}
			callContext.setOverlayGroup(overlayGroup);
			try {
				// The finally block clears thread-local state even when the transactional call
				// throws, so none of it remains on the thread for the next message.
				handleMessageInNewTransaction(callContext, messageData);
			} finally {
				//Clean up the thread-local state of the current thread explicitly.
				ThreadLocalStorage.cleanUp();	
			}
		}
	}

	/**
	 * Wrapped only by ARTransactionalManager's entry API transaction; the call context reaches the
	 * body through the join point and closure state.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void handleMessageInNewTransaction(CallContext context, LicenseUseMessageData messageData) {
		// The handler body runs inside the entry API transaction managed by ARTransactionalManager
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, messageData);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// Index order must match what AjcClosure1 reads: handler 0, context 1, message data 2,
			// join point 3.
			Object[] state = new Object[] { this, context, messageData, joinPoint };
			manager.manageEntryApiTransaction(new LicenseUseMessageHandler$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Passes any throwable from the transaction layer through without declaring it.
			throw rethrow(thrown);
		}
	}

	static final void handleMessageInNewTransaction_aroundBody0(LicenseUseMessageHandler handler, CallContext context,
			LicenseUseMessageData messageData, JoinPoint joinPoint) {
		try {
			LicenseUseMessageData.LicenseUseActionType actionType = messageData.getActionType();

			switch (actionType){
			case GRANTED:
				// GRANTED adds the user's license info and UPGRADED replaces it, both with the
				// message's UserLicense.
				handler.currentLicenseUseService.addUserLicenseInfo(messageData.getUserName(), messageData.getLicense());
				break;
			case UPGRADED:
				handler.currentLicenseUseService.updateUserLicense(messageData.getUserName(), messageData.getLicense());
				break;
			case RELEASED:
			// RELEASED, FLUSHED and EXPIRED all fall through to removal, which needs only the user
			// name.
			case FLUSHED:
			case EXPIRED:
				handler.currentLicenseUseService.removeUserLicenseInfo(messageData.getUserName());
				break;
			default:
				break;
			}
		} catch (ARException e) {
			// Failures are logged and not rethrown, so the caller sees normal completion.
			LOGGER.error("Current license use service request failed", e);
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("LicenseUseMessageHandler.java", LicenseUseMessageHandler.class);
		// Describes the private handleMessageInNewTransaction with its CallContext and
		// LicenseUseMessageData parameters and a void return.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "handleMessageInNewTransaction",
				"com.zaldetra.arsys.server.domain.runtime.jms.LicenseUseMessageHandler",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.runtime.jms.LicenseUseMessageData",
				"context:messageData", "", "void"), 67);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException where it is called, so the compiler accepts any
		// throwable; it never returns.
		throw (T) thrown;
	}

}
