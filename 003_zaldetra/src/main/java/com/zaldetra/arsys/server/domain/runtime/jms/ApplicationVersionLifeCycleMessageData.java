/*
 * Carries an application version change for one tenant between servers as a server-group message.
 * The tenant id, application name, an optional version and the current version are fixed at
 * construction. The message type is supplied by the caller and can be changed later through
 * setMessageType, while the getters only return the stored values.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;

public class ApplicationVersionLifeCycleMessageData extends ServerGroupMessageData implements Serializable {

	private static final long serialVersionUID = 6110225746801006L;
	
	private final String tenantId;
	private final String applicationName;
	private final String optAppVersion;
	private final String currentAppVersion;
	
	
	/**
	 * The private no-argument constructor leaves every field null, including the message type
	 * inherited from the parent class.
	 */
	private ApplicationVersionLifeCycleMessageData() {
		this.tenantId=null;
        this.applicationName = null;
        this.optAppVersion = null;
        this.currentAppVersion = null;
    }

    public ApplicationVersionLifeCycleMessageData(final String tenantId, final String applicationName,
    		final String optAppVersion, final String currentAppVersion,
            final ServerGroupMessageType messageType) {
        this.tenantId = tenantId;
        this.applicationName = applicationName;
        this.optAppVersion = optAppVersion;
        this.currentAppVersion = currentAppVersion;
        // The type is written straight into the inherited field rather than passed to a parent
        // constructor.
        this.messageType = messageType;
    }

    public String getTenantId() {
        return tenantId;
    }

	@Override
	public ServerGroupMessageType getMessageType() {
		return this.messageType;
	}

	public void setMessageType(ServerGroupMessageType messageType) {
		this.messageType = messageType;
	}

	public String getOptAppVersion() {
		return optAppVersion;
	}

	public String getCurrentAppVersion() {
		return currentAppVersion;
	}

	public String getApplicationName() {
		return applicationName;
	}

}
