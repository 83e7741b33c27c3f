package com.zaldetra.arsys.domain.etc;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;

/**
 * This interface defines the methods to be implemented by
 * server info enumeration classes, used as keys of a {@link ServerInfoMap}.
 */
public interface ServerInfoTag {

	/**
	 * Enum internal value
	 * 
	 * @return integer internal value of the enum
	 */
	public int intValue();
	
	/**
   	 * Get the key for this enum
   	 */
	ServerConfigKey getKey();
	
}
