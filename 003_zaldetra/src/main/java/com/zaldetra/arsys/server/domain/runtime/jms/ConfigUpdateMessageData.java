/*
 * Carries a configuration update across the server group under the fixed CONFIGURATION message
 * type. Each instance holds one of two field pairs, chosen by the constructor: a configuration
 * name with its ManagedConfigurations, or a component name with its type. The pair not chosen
 * stays null, so a receiver can tell the kind of update by which getters return non-null. All
 * fields are final, so the content cannot change after construction.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;

public class ConfigUpdateMessageData extends ServerGroupMessageData {

    private static final long serialVersionUID = -2392493236777529739L;

    private final String                configName;

    private final ManagedConfigurations managedConfig;

    private final String                componentName;

    private final String                componentType;

    /**
     * Leaves all four fields null; because it is private, other classes can only build the message
     * through the two public constructors.
     */
    private ConfigUpdateMessageData() {
        managedConfig = null;
        configName = null;
        componentName = null;
        componentType = null;
    }

    public ConfigUpdateMessageData(final String configName, final ManagedConfigurations managedConfig) {
        this.configName = configName;
        this.managedConfig = managedConfig;
        this.componentName = null;
        this.componentType = null;
    }

    /**
     * Both public constructors take a String first, so a call whose second argument is a bare null
     * literal is ambiguous and will not compile without a cast.
     */
    public ConfigUpdateMessageData(final String componentName, final String componentType) {
        this.configName = null;
        this.managedConfig = null;
        this.componentName = componentName;
        this.componentType = componentType;
    }

    public String getConfigName() {
        return configName;
    }

    public ManagedConfigurations getManagedConfig() {
        return managedConfig;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getComponentType() {
        return componentType;
    }

    @Override
    public ServerGroupMessageType getMessageType() {
        return ServerGroupMessageType.CONFIGURATION;
    }

    /**
     * The argument is ignored, so getMessageType keeps returning CONFIGURATION whatever a caller
     * passes.
     */
    public void setMessageType(final ServerGroupMessageType messageType) {
        // message type is fixed for this message
    }

    @Override
    public String toString() {
        return new StringBuilder("ConfigUpdateMessageData [configName=").append(configName).append(", managedConfig=")
                .append(managedConfig).append(", componentName=").append(componentName).append(", componentType=")
                .append(componentType).append(", super.toString()=").append(super.toString()).append("]").toString();
    }

}
