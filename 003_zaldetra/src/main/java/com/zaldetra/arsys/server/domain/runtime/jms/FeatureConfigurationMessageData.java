/*
 * Server group message saying that the feature named by featureId is on or off. featureId and
 * featureEnabled are fixed at construction, while messageType, inherited from
 * ServerGroupMessageData, can still be changed through the setter.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;

public class FeatureConfigurationMessageData extends ServerGroupMessageData implements Serializable  {

	private static final long serialVersionUID = 6110225746801006L;

	private final String featureId;
	private final boolean featureEnabled;

    /**
     * Private: sets null and false and cannot be called from other classes.
     */
    private FeatureConfigurationMessageData() {
        this.featureId = null;
        this.featureEnabled = false;
    }

    public FeatureConfigurationMessageData(final String featureId, final boolean featureEnabled, ServerGroupMessageType messageType) {
        this.featureId = featureId;
        this.featureEnabled = featureEnabled;
        // Assigns the messageType field inherited from ServerGroupMessageData, which the getter
        // below returns.
        this.messageType = messageType;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.messaging.ServerGroupMessageData#getMessageType()
     */
    @Override
    public ServerGroupMessageType getMessageType() {
        return this.messageType;
    }

    /**
     * Lets a sender reuse the same feature state under another message type.
     */
    public void setMessageType(ServerGroupMessageType messageType) {
        this.messageType = messageType;
    }

    public String getFeatureId() {
        return featureId;
    }

    public boolean isFeatureEnabled() {
        return this.featureEnabled;
    }

}
