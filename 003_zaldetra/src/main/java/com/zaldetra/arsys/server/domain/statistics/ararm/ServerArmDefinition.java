/*
 * Registers the server with an ARM 4.0 transaction factory and keeps the two handles that result.
 * The constructor builds identity properties from the OS, version and port, and uses them to
 * create an application definition. It then creates an application instance from that definition.
 * Both handles are set once, during construction, and are read afterwards through the getters.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmIdentityProperties;
import org.opengroup.arm40.transaction.ArmTransactionFactory;

public class ServerArmDefinition {
    /**
     * Fixed name for the application definition; every instance uses it, so servers differ only by
     * their identity values, group and server name.
     */
    private static final String APP_NAME = "Boulder Server";

    private ArmApplicationDefinition applicationDefinition;
    private ArmApplication application;

    public ServerArmDefinition(ArmTransactionFactory armTransactionFactory,
                               String os, String serverVersion, String serverGroupName,
                               String serverName, String port){
        initArmDefinitions(armTransactionFactory, os, serverVersion, serverGroupName,
                           serverName, port);
    }

    private void initArmDefinitions(ArmTransactionFactory transactionFactory,
                                    String os, String serverVersion,
                                    String serverGroupName, String serverName, String port) {

        // The name and value arrays are matched by position: APP_OS pairs with os, APP_VERSION
        // with serverVersion and APP_PORT with port. Reordering one array without the other
        // attaches values to the wrong names.
        ArmIdentityProperties identityProperties =
                transactionFactory.newArmIdentityProperties(new String[]{ARArmReservedContexts.ContextNames.APP_OS.getName(),
                                                                         ARArmReservedContexts.ContextNames.APP_VERSION.getName(),
                                                                         ARArmReservedContexts.ContextNames.APP_PORT.getName()},
                                                            new String[]{os, serverVersion, port},
                                                            null);

        applicationDefinition = transactionFactory.newArmApplicationDefinition(APP_NAME, identityProperties, null);

        // Needs the definition created on the line above, because the application is built from
        // it; serverGroupName and serverName become the instance's group and instance identifiers.
        application = transactionFactory.newArmApplication(applicationDefinition,
                                                           serverGroupName, serverName, null);
    }

    /**
     * Returns the application definition.
     * @return the application definition.
     */
    public ArmApplicationDefinition getApplicationDefinition() {
        return applicationDefinition;
    }

    /**
     * Returns the application.
     * @return the application.
     */
    public ArmApplication getApplication() {
        return application;
    }
}
