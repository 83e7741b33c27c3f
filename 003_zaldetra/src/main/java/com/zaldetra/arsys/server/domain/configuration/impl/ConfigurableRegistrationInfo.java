/*
 * Pairs a configuration change listener with a flag saying whether its notification needs a
 * transaction. Equality and hashing cover both fields, so instances can serve as keys in
 * `RegisteredConfigurable`'s maps.
 */
package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;

/**
 * This class represents the configuration registration info of the {@link ConfigurationChangeListener}
 * To uniquely identify a configurableRegistrationInfo, its combination of fields should be unique.
 */

public class ConfigurableRegistrationInfo {
	
	private ConfigurationChangeListener configurable;
	private boolean transactionRequired;
	
	public ConfigurableRegistrationInfo(ConfigurationChangeListener configurable, boolean transactionRequired) {
		this.configurable = configurable;
		this.transactionRequired =transactionRequired;
	}
	
	 public ConfigurationChangeListener getConfigurable() {
		return configurable;
	}

	public boolean isTransactionRequired() {
		return transactionRequired;
	}

	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
        // A null listener contributes 0. For example, a null listener with the flag true gives
        // 31*(31*1+0)+0 = 961.
        result = prime* result +((configurable == null) ? 0 : configurable.hashCode());
        // True adds 0 and false adds 1, so the same listener with opposite flags gives keys that
        // differ in hash and are unequal.
        result = prime* result +((transactionRequired) ? 0 : 1);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		 if (this == obj)
	            return true;
	        
	        // `instanceof` also accepts subclasses, and a null argument falls through to false.
	        if (obj instanceof ConfigurableRegistrationInfo){
	        	ConfigurableRegistrationInfo anotherRegInfo = (ConfigurableRegistrationInfo)obj;
	        
	        	// A null listener equals only another null listener; otherwise the listener's own
	        	// `equals` decides.
	        	if(configurable == null){
	        		if(anotherRegInfo.configurable!=null)
	        			return false;
	        	}else if(!configurable.equals(anotherRegInfo.configurable))
	        				return false;
	        	
	        	if(transactionRequired!= anotherRegInfo.transactionRequired)
	        		return false;
	        	
	        	return true;
	        }
			return false;
	}
}
