/*
 * Answers questions about component types by walking every ManagedConfigurations constant in
 * declaration order.
 */
package com.zaldetra.arsys.server.domain.configuration;

import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.services.v1.platform.ConfigCatalogHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigCatalogHelperImpl implements ConfigCatalogHelper{
	
	public ConfigCatalogHelperImpl(){
		
	}

	/**
	 * Yields one entry per constant, so two constants with the same component type give a
	 * duplicate entry.
	 */
	@Override
	public List<String> getAllComponentTypes() {
		List<String> componentTypes = new ArrayList<String>();
		for (ManagedConfigurations configuration : ManagedConfigurations.values()){
			componentTypes.add(configuration.getComponentType());
		}
		return componentTypes;
	}
	
	/**
	 * Returns the component type of the first constant whose config keys match settingName
	 * exactly, or null when none does. The key list is rebuilt for each constant on every call.
	 */
	@Override
	public String getComponentType(String settingName){
		for (ManagedConfigurations configuration : ManagedConfigurations.values()){
			ConfigKey[] configKeyInstances = configuration.getConfigKeyInstances();
			List<String> mappedConfigNameList = new ArrayList<String>();
			for (ConfigKey configKey : configKeyInstances){
				mappedConfigNameList.add(configKey.getKey());
			}
			if (mappedConfigNameList.contains(settingName)){
				return configuration.getComponentType();
			}
		}
		return null;
	}
	
	/**
	 * Keeps a constant when it syncs both from and to the file, or when it does initial migration.
	 */
	@Override
	public List<String> getComponentTypesHavingConfigInArCfg(){
		List<String> componentTypes = new ArrayList<String>();
		for (ManagedConfigurations configuration : ManagedConfigurations.values()){
			if ((configuration.isSyncFromFile() && configuration.isSyncToFile())|| configuration.doInitialMigration()){
				componentTypes.add(configuration.getComponentType());
			}
		}
		return componentTypes;
	}

}
