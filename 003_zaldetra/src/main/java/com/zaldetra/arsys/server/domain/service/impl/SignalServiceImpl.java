/*
 * Turns an incoming signal type and its optional string argument into a SignalMessageData and
 * publishes it through MessagePublisher. Most signals are sent straight away; DSO and application
 * signals first have their argument parsed, RECACHE is sent only while no recache is pending, and
 * FULL_TEXT_PENDING goes through delaySignal, which can hand it to SignalScheduler instead. A
 * MessagingException from any send becomes an ARException, and handleSignal returns null on every
 * path.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.signal.SignalType;
import com.zaldetra.arsys.messaging.ApplicationMessageData;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.runtime.jms.DSOMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ServerGroupSignalType;
import com.zaldetra.arsys.server.domain.scheduler.SignalScheduler;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.SignalService;
import com.zaldetra.arsys.server.platform.osgi.ServerBundleLifecycleListener;
import com.zaldetra.arsys.services.v1.internal.ServerBundleLifeCycle;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class SignalServiceImpl implements SignalService {
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(SignalServiceImpl.class);
	
	/**
	 * All collaborators are handed in once through the constructor and never replaced, so the
	 * service holds no state that changes between signals.
	 */
	private final Configurator configurator;
	private final AccessControlService accessControlService;
	private final ServerBundleLifecycleListener bundleLifecycleListener;
	private final SignalScheduler signalScheduler;
	private final MessagePublisher messagePublisher;
	
	/**
	 * @param configurator
	 * @param accessControlService
	 * @param messagePublisher
	 * @param signalScheduler
	 * @param bundleLifecycleListener
	 */
	public SignalServiceImpl( 
				final Configurator configurator,
				final AccessControlService accessControlService,
				final MessagePublisher messagePublisher,
				final SignalScheduler signalScheduler,
				final ServerBundleLifecycleListener bundleLifecycleListener) {
		
		this.configurator = configurator;
		this.accessControlService = accessControlService;
		this.messagePublisher = messagePublisher;
		this.signalScheduler = signalScheduler;
		this.bundleLifecycleListener = bundleLifecycleListener;  
	}
	
    /**
     * {@inheritDoc}
     * 
     * Translates the signal into a messaging signal and publishes it via the
     * {@link MessagePublisher}. Unknown or deprecated signals are ignored.
     */
    @Override
	public Object handleSignal(final CallContext context, final SignalType signalType, final String signalArgument) throws ARException {
	
    	// A null signal type returns before any logging or configuration lookup, so it is neither
    	// logged nor sent.
    	if(null == signalType) {
    		return null; 
    	}
    	
    	// retrieve the necessary configuration set
        final CacheConfiguration cacheConfiguration = configurator.getConfiguration(CacheConfiguration.class);
        final CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
    	
        // log a message when invoking a signal with this method
        String logMessage = null;
        // The two deprecated types are still logged, but with a different wording, and the switch
        // below sends nothing for them.
        if(signalType == SignalType.DYNAMIC_PERM_CHANGED
        		|| signalType == SignalType.ALERT_USER_CHANGED) {
            logMessage = "Deprecated arsignal (" + signalType +")";	
        } else {
        	logMessage = "Processing arsignal (" + signalType +")";
        }
        LOGGER.info(logMessage);

        SignalMessageData signalMessageData = null;
        
        // process the signal
        try {
        	
		    // Any signal type without a case falls to default and is silently ignored, still
		    // returning null.
		    switch (signalType) {
		        case CONFIG_CHANGED:
		            signalMessageData = new SignalMessageData(null, MessagingSignalType.CONFIG_CHANGED);
		            messagePublisher.sendMessage(signalMessageData);
		            break;
		            
		        case GROUP_CACHE_CHANGED:
		        // Both group signals go out as the same COMPUTED_GROUP_CHANGED message, so
		        // receivers cannot tell them apart.
		        case COMPUTED_GROUP_CHANGED:
		        	signalMessageData = new SignalMessageData(null, MessagingSignalType.COMPUTED_GROUP_CHANGED);
		            messagePublisher.sendMessage(signalMessageData);
		            break;

		        case LICENSE_CHANGED:
		        	messagePublisher.sendMessage(new SignalMessageData(null, MessagingSignalType.LICENSE_CHANGED));
		            break;
		            
		        case DSO_SIGNAL:
		            final DsoArgsParser dsoParser = new DsoArgsParser();
		            DSOMessageData messageData = dsoParser.parseArgs(signalArgument);
		            
		            // An empty or null argument gives no parsed data, so a SIGHUP message carrying
		            // the caller's context is sent instead; the signal therefore always publishes
		            // something.
		            if (messageData == null) {
		                messageData = new DSOMessageData(ServerGroupSignalType.SIGHUP.toInt());
		                messageData.setCallContext(context);
		            }

		            messagePublisher.sendMessage(new SignalMessageData(messageData, MessagingSignalType.DSO_SIGNAL));
		            break;
		
		        
		        case USER_CACHE_CHANGED:
		        	signalMessageData = new SignalMessageData(signalArgument, MessagingSignalType.USER_CACHE_CHANGED);
		            messagePublisher.sendMessage(signalMessageData);
		            break;
		            
		        case APPLICATION_SIGNAL: 
		        	final ApplicationArgsParser appParser = new ApplicationArgsParser();
		            ApplicationMessageData applicationMessageData = appParser.parseArgs(signalArgument);
		            
		            // Unlike DSO there is no fallback: with an empty or null argument only a
		            // warning is logged and no message goes out.
		            if (applicationMessageData != null) {
		            	messagePublisher.sendMessage(new SignalMessageData(applicationMessageData, MessagingSignalType.APPLICATION_SIGNAL));
		            } else {
		                LOGGER.warn("failed to parse APPLICATION signal args: " + signalArgument);
		            }
		            break;
		
		        case RECACHE:
		            /* Mark the server bundle for restart since we are recaching */
		            final ServerBundleLifeCycle bundleLifeCycle = bundleLifecycleListener.getBundleLifeCycle();
		            // With no lifecycle available the recache signal is dropped without a message.
		            if( bundleLifeCycle!=null ) {
		                // While a recache is already requested or running, a repeated RECACHE does
		                // nothing, so the bundle is marked for restart and the message sent at
		                // most once per pending recache; the mark comes before the send.
		                if (!bundleLifeCycle.isServerRecacheRequestedOrInProgress()) {
		                    bundleLifeCycle.markServerBundleRestart(true);
		                    signalMessageData = new SignalMessageData(null, MessagingSignalType.RECACHE);
		                    messagePublisher.sendMessage(signalMessageData);
		                }
		            }
		            
		            break;
		            
		        case FULL_TEXT_PENDING:
		        	final ARFTSConfiguration ftsConf = configurator.getConfiguration(ARFTSConfiguration.class);
		            final long fullTextSignalDelay = ftsConf.getFullTextSignalDelay();
		            
		            signalMessageData = new SignalMessageData(null, MessagingSignalType.FULL_TEXT_PENDING);
		            // The current time is passed as the last execution, so delaySignal measures
		            // elapsed time from this moment.
		            delaySignal(System.currentTimeMillis(), fullTextSignalDelay, signalMessageData);
		            
		            break;
		
		        case SRVSTAT_SIGNAL:
		        	signalMessageData = new SignalMessageData(signalArgument, MessagingSignalType.SRVSTAT_SIGNAL);
		            messagePublisher.sendMessage(signalMessageData);
		            break;
		            
		        case RELEASE_USER:
		        	signalMessageData = new SignalMessageData(signalArgument, MessagingSignalType.RELEASE_USER);
		            messagePublisher.sendMessage(signalMessageData);
		            break;
		            
		        case DYNAMIC_PERM_CHANGED:
		        case ALERT_USER_CHANGED:
		        	// no-op ...
		            break;
		        default:
		            break;
		    }
	    	
        } catch(MessagingException ex) {
        	// Only messaging failures are wrapped here; an ARException thrown by a parser or by
        	// delaySignal passes through unchanged.
        	throw new ARException(2, 8505, "Handle signal - " + ex.getMessage());
        }
	    
        return null;
    }
    
    /**
     * Delays sending signal, if it happens too often.
     */
    private void delaySignal(final long lastExecution, final long delayMS, final SignalMessageData signalMessageData) throws ARException {
        // Sends at once when the delay is zero, lastExecution is zero, or more than delayMS has
        // passed since lastExecution; otherwise the message is scheduled and this method returns
        // without sending.
        long currentTime = System.currentTimeMillis();
        if (delayMS == 0 || lastExecution == 0 || currentTime - lastExecution > delayMS) {
            try {
				messagePublisher.sendMessage(signalMessageData);
			} catch (MessagingException e) {
				throw new ARException(2, 8505, "Delay signal - " + e.getMessage());
			}
            return;
        }

        // The wait is the smaller of the configured delay and the elapsed time, e.g. delayMS 500
        // and 200 ms elapsed gives a 200 ms schedule.
        long delay = Math.min(delayMS, currentTime - lastExecution);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("delaying arsignal (" + signalMessageData.getSignalType() +") for " + delay + "ms");
        }
        // Scheduling does not catch MessagingException here, so any failure of the later send
        // happens inside the scheduler, not in this call.
        signalScheduler.scheduleSignal(delay, TimeUnit.MILLISECONDS, signalMessageData);
    }
    
    /**
     * Parser for signal arguments.
     *
     */
    private interface SigArgsParser<T> {
        /**
         * Implementations return null when the argument gives nothing to parse, and callers decide
         * what to do with that null.
         */
        public T parseArgs(final String args) throws ARException;
    }
    
     /**
     * Parser for DSO signal arguments.
     *
     */
    private class DsoArgsParser implements SigArgsParser<DSOMessageData> {
    	
    	/**
    	 * Parsing signal arguments for DSO message data.
    	 * 
    	 * @param argsString
    	 * @return {@link DSOMessageData}, parsed message data
    	 * @throws ARException
    	 */
		@Override
        public DSOMessageData parseArgs(final String argsString) throws ARException {

            DSOMessageData returnValue = null;
            // Only the first character is used, so "7abc" and "7" give the same message data; the
            // rest of the string is ignored.
            if (argsString != null && argsString.length() != 0) {
                returnValue = new DSOMessageData(argsString.charAt(0));
            }
            return returnValue;
        }
    }

    /**
     * Parses application signal arguments the same way as the DSO parser, returning null for a
     * null or empty string.
     */
    private class ApplicationArgsParser implements SigArgsParser<ApplicationMessageData> {

		@Override
        public ApplicationMessageData parseArgs(final String argsString) throws ARException {
            ApplicationMessageData returnValue = null;
            if (argsString != null && argsString.length() != 0) {
            	// As with DSO, the message data is built from the first character alone.
            	returnValue = new ApplicationMessageData(argsString.charAt(0));
            }
            return returnValue;
        }
    }
}
