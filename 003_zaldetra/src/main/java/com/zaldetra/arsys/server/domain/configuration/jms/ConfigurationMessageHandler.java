/*
 * Receives messaging-system messages that carry configuration changes and hands them to the
 * asynchronous listeners the Configurator has registered. handleMessage converts the message and
 * acts only on ConfigurationMessageData, branching on hasAllChanges. A full list goes to listeners
 * registered under ARConfiguration, while a single change goes to listeners registered under the
 * class of its configuration object. Each listener is called either directly or through
 * updateWithinTrx, depending on its registration. An ARException from one listener is logged, and
 * the remaining listeners are still notified.
 */
package com.zaldetra.arsys.server.domain.configuration.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.jms.Message;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationMessageHandler extends AbstractMessageHandler {

	/**
	 * Source of the listener sets for each configuration class; it is set once by the constructor.
	 */
	private final Configurator configurator;
	
	protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ConfigurationMessageHandler.class);

	public ConfigurationMessageHandler(final Configurator arg) {
		this.configurator = arg;
	}
	

	@Override
	public void handleMessage(final Message msg) {
		try{
			// Payloads of any other type fall through the instanceof check and are ignored without
			// logging.
			Serializable messageObject = convertMessage(msg);
	
			if (messageObject instanceof ConfigurationMessageData) {
				ConfigurationMessageData data = (ConfigurationMessageData) messageObject;
				Set<ConfigurableRegistrationInfo> entry = null;
				
				// The flag is fixed by the ConfigurationMessageData constructor that was used, so
				// only one of the two getters returns a value here.
				if(data.hasAllChanges()) {
					List<ConfigurationInfo> configInfoList = data.getConfigurationInfoList();
					entry = configurator.getAsyncListenersSet(ARConfiguration.class);
					invokeListeners(configInfoList, entry);
					
				} else {
					ConfigurationInfo configurationInfo = data.getConfigurationInfo();
					// The lookup key is the runtime class of the wrapped configuration object. A
					// null ConfigurationInfo or configuration throws here and is handled by the
					// catch below.
					Class<?> clazz = configurationInfo.getConfiguration().getClass();
					entry = configurator.getAsyncListenersSet(clazz); 
					invokeListeners(configurationInfo, entry);
				}
			}
		}
		catch (Throwable e) {
			e.getMessage();
			if (e instanceof MessagingException) {
				((MessagingException) e).getMessageString();  // do nothing
			}
			// With debug enabled the full stack trace is written at debug level; otherwise only
			// the message is logged, at error level.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			} else {
				LOGGER.error(e.getMessage());
			}
		}
	}
	
	private void invokeListeners(ConfigurationInfo configurationInfo, Set<ConfigurableRegistrationInfo> entry) {
		// A null or empty set means no listener is registered for this class, so the message is
		// dropped.
		if(entry == null || entry.isEmpty()){
			return;
		}
		
		for(ConfigurableRegistrationInfo configurableInfo : entry) {
			//notify the listeners registered for this configuration type that it has changed
			LOGGER.info("Configuration: Configuration Handler, handle " + configurationInfo.getConfiguration().getClass().getName()); 
			try {
				// The registration decides whether the update is called directly or through
				// updateWithinTrx.
				if (!configurableInfo.isTransactionRequired()) {
					configurableInfo.getConfigurable().update(configurationInfo);
				} else {
					updateWithinTrx(configurableInfo, configurationInfo);
				}
			} catch (ARException e) {
				LOGGER.error(e.getMessage());
			}
		}
	}

	/**
	 * Listeners that do not implement AllConfigurationChangeListener receive nothing from this
	 * method on either branch.
	 */
	private void invokeListeners(List<ConfigurationInfo> configurationInfo, Set<ConfigurableRegistrationInfo> entry) {
		if(entry == null || entry.isEmpty()){
			return;
		}

		for(ConfigurableRegistrationInfo configurableInfo : entry) {
			try {
				if(!configurableInfo.isTransactionRequired()) {
					ConfigurationChangeListener configuration = configurableInfo.getConfigurable();
					if(configuration instanceof AllConfigurationChangeListener) {
						((AllConfigurationChangeListener)configuration).update(configurationInfo);
					}
				}
				else {
					updateWithinTrx(configurableInfo, configurationInfo);
				}
			} catch (ARException e) {
				LOGGER.error(e.getMessage());
			}
		}
	}

	@Transactional(readOnly = true, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
	private void updateWithinTrx(final ConfigurableRegistrationInfo configurableInfo, final ConfigurationInfo configurationInfo) throws ARException {
		configurableInfo.getConfigurable().update(configurationInfo);				
	}

	@Transactional(readOnly = true, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
	private void updateWithinTrx(final ConfigurableRegistrationInfo configurableInfo, final List<ConfigurationInfo> configurationInfo) throws ARException {
		ConfigurationChangeListener configuration = configurableInfo.getConfigurable();
		// Same type check as the direct branch, so the list is only ever passed to
		// AllConfigurationChangeListener implementations.
		if(configuration instanceof AllConfigurationChangeListener) {
			((AllConfigurationChangeListener)configuration).update(configurationInfo);		
		} 		
	}
}
