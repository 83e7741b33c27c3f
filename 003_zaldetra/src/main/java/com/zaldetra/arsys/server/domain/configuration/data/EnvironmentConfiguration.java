/*
 * Reads server settings from process environment variables when initProperties is called, and
 * until then the getters return the field defaults. A boolean variable counts as true only for
 * "true" in any letter case, as Boolean.parseBoolean decides. A numeric variable that does not
 * parse as an int is logged and its default kept.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.apache.commons.lang3.StringUtils;

public class EnvironmentConfiguration extends ARConfiguration {
    private static ARLogger logger = new ARLogger(EnvironmentConfiguration.class, LogType.EXCEPTION);

    private static final long serialVersionUID = 2683435048544125667L;
    public static final String TENANCY_MODE = "TENANCY_MODE";
    public static final String SERVER_INSTANCE_TYPE = "SERVER_INSTANCE_TYPE";
    private static final String CACHE_PROCESS_INFO_ONLY = "CACHE_PROCESS_INFO_ONLY";
    private static final String FLUSH_EXPIRED_USER_SESSION_INTERVAL = "FLUSH_EXPIRED_USER_SESSION_INTERVAL";
    public static final String INIT_SERVER_GROUP_OPERATION_RANK = "INIT_SERVER_GROUP_OPERATION_RANK";
    public static final String PASSWORD_ENCRYPTION_VERSION = "PASSWORD_ENCRYPTION_VERSION";

    public static final int TENANCY_MODE_SHARED = 0;

    private boolean initServerGroupOperationRank = false;
    private boolean isDedicatedSystem;
    private boolean cacheProcessInfoOnly;
    /**
     * Stays 0 until initProperties sets it from ServerConfigKey or the environment.
     */
    private long flushExpiryTimerInterval;
    /**
     * Used when PASSWORD_ENCRYPTION_VERSION is unset or not an int. setPasswordEncryptionVersion
     * can replace it, and a later initProperties call overwrites it again only if the variable
     * parses.
     */
    private int passwordEncryptionVersion = 1;
    
        
    public void initProperties() throws ARException {
        String rankEnv;
        rankEnv = System.getenv(INIT_SERVER_GROUP_OPERATION_RANK);
        // An unset variable gives null, which parseBoolean turns into false, so every call resets
        // the flag from the environment.
        initServerGroupOperationRank = Boolean.parseBoolean(rankEnv);
        
        // CACHE_PROCESS_INFO_ONLY set as system environment variable takes precedence
        String cacheProcessInfoOnlyEnv = System.getenv(CACHE_PROCESS_INFO_ONLY);
        // An empty string counts as unset here, so the ServerConfigKey default applies.
        if (StringUtils.isEmpty(cacheProcessInfoOnlyEnv)) {
        	cacheProcessInfoOnly = ServerConfigKey.CacheProcessInfoOnly.getBoolDefaultValue();
        } else {
        	cacheProcessInfoOnly = Boolean.parseBoolean(cacheProcessInfoOnlyEnv);
        }

        // The default is assigned first so the catch block can report the value kept. Parsing uses
        // Integer.parseInt, so a number above the int range, such as 3000000000, fails and the
        // default stays.
        flushExpiryTimerInterval = ServerConfigKey.FlushExpiredUserSessionInterval.getLongDefaultValue();
        String flushExpiryTimer = System.getenv(FLUSH_EXPIRED_USER_SESSION_INTERVAL);
        if (!StringUtils.isEmpty(flushExpiryTimer)) {
            try {
            	flushExpiryTimerInterval = Integer.parseInt(flushExpiryTimer);
            } catch(Exception e) {
                String errorMessage = "Invalid properties set as environment variables for properties ["+ 
                		FLUSH_EXPIRED_USER_SESSION_INTERVAL + "=" + flushExpiryTimer + 
						"]. Using default value: " + flushExpiryTimerInterval;
				logger.error(ThreadLocalStorage.getCallContext(), 469, errorMessage);
            }
        }

        // PASSWORD_ENCRYPTION_VERSION environment variable
        String pwdEncVersion = System.getenv(PASSWORD_ENCRYPTION_VERSION);
        if (StringUtils.isNotEmpty(pwdEncVersion)) {
        	try {
        		// Any int is accepted, including 0 or negative values, because no range is
        		// checked.
        		passwordEncryptionVersion = Integer.parseInt(pwdEncVersion);
        	} catch(Exception e) {
        		String errorMessage = "Invalid properties set as environment variables for properties ["+
        				PASSWORD_ENCRYPTION_VERSION + "=" + pwdEncVersion + 
        				"]. Using default value: " + passwordEncryptionVersion;
				logger.error(ThreadLocalStorage.getCallContext(), 469, errorMessage);
        	}
        }
    }
    
    public boolean isInitServerGroupOperationRankEnabled() {
    	return this.initServerGroupOperationRank;
    }
    
    public boolean isCacheProcessInfoOnly() {
    	return cacheProcessInfoOnly;
    }
    
    public long getFlushExpiryTimerInterval() {
    	return flushExpiryTimerInterval;
    }

    public int getPasswordEncryptionVersion() {
    	return passwordEncryptionVersion;
    }
    
    public void setPasswordEncryptionVersion(int passwordEncryptionVersion) {
    	this.passwordEncryptionVersion = passwordEncryptionVersion;
    }

}
