/*
 * Turns configuration changes into OSGi EventAdmin events. init registers this object with the
 * Configurator for ARConfiguration changes; the batch form of update then gathers every changed
 * key into one property map and posts a single event, while the single-change form does nothing.
 * generateEvent posts an event with no properties on a topic built from a component type.
 * setConfigurator must run before init, and bind supplies the EventAdmin used by both paths.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * Posts an event for the contained configuration changes to the event admin
 */
public class ConfigurationServiceListener implements AllConfigurationChangeListener, ConfigChangeEventGenerator 
{
	private static Log logger = LogFactory.getLog(ConfigurationServiceListener.class);

	private Configurator configurator;
	private EventAdmin eventAdmin;
	/**
	 * Last segment of every topic this class posts.
	 */
	private static final String CONFIGURATION_CHANGED = "CONFIGURATION_CHANGED";

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	public void bind(EventAdmin eventAdmin, Map properties)
	{
		this.eventAdmin = eventAdmin;
	}

	public void init()
	{
		configurator.registerConfigurationChangeListener(ARConfiguration.class, this, false, true);
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException
	{
		//noop
	}

	@Override
	public void update(List<ConfigurationInfo> configurationChanges)  throws ARException
	{
		// Without a bound EventAdmin the changes are dropped without any log entry.
		if(eventAdmin != null) {
			Map<String, String> properties = new HashMap<String,String>();
			for (ConfigurationInfo configurationInfo : configurationChanges) {
				ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
				for (Map.Entry<ServerInfoTag, Value> mapEntry : configurationChangeMap.entrySet()) {
					// A tag with no ConfigKey of its own falls back to the defaults key when it is
					// a ServerInfo; tags still without a key are skipped.
					ConfigKey configKey = mapEntry.getKey().getKey();
					if (configKey == null && mapEntry.getKey() instanceof ServerInfo) {
						configKey = ((ServerInfo) mapEntry.getKey()).getConfigKeyWithDefaults();
					}
					if (configKey != null) {
						final String key = configKey.getKey();
						final String value = mapEntry.getValue().getStringValue();
						// All changes share one map, so a later value for the same key overwrites
						// an earlier one, e.g. two changes setting X to 1 then 2 leave X=2.
						properties.put(key, value);
					}
				}
			}

			// The topic is "com/zaldetra/arsys/platform/CONFIGURATION_CHANGED". The event is posted
			// even when no property was collected.
			Event event = new Event("com/zaldetra/arsys/platform/" + CONFIGURATION_CHANGED, properties);
			// postEvent delivers asynchronously, so update returns before handlers run.
			eventAdmin.postEvent(event);
		}
	}

	@Override
	public void generateEvent(String componentType, String configName) {
		// configName must equal the configurator's own name or be "*"; a null type or name posts
		// nothing.
		if (componentType != null && configName != null && (configName.equals(configurator.getConfigName()) || configName.equals("*"))) {
			Map<String, String> properties = new HashMap<String,String>();
			ManagedConfigurations managedConfig = ManagedConfigurations.getByComponentType(componentType);
			// Only types that map to SERVER are skipped; unknown types, for which the lookup
			// returns null, still get an event.
			if (managedConfig == null || managedConfig != ManagedConfigurations.SERVER) {
				// Dots become slashes to form the topic, e.g. "a.b.c" gives
				// "a/b/c/CONFIGURATION_CHANGED".
				componentType = componentType.replace('.', '/');
				Event event = new Event(componentType + "/" + CONFIGURATION_CHANGED, properties);
				eventAdmin.postEvent(event);
			}
		}
	}
}
