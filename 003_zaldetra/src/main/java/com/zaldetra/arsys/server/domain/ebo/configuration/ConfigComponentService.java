package com.zaldetra.arsys.server.domain.ebo.configuration;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.ConfigComponentMessageData;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.Date;
import java.util.Set;

/**
 * Manages {@link ConfigComponent} entries
 */
public interface ConfigComponentService extends EBOService<ConfigComponent>,
        Cachable {

    /**
     * Gets ConfigComponent attrs
     * @param entryId component entryId to get the attributes
     * @param name name of the config component
     * @return ConfigComponent the config component that has the name and entryId provided
     */
    ConfigComponent getConfigComponent( String entryId, String name );

    /**
     * Creates the ConfigComponent entry
     * @param context CallContext of the caller
     * @param cc ConfigComponent object to be create
     * @return String the result of the creation
     * @throws ARException if the entry cannot be created
     */
    String createEntry( CallContext context, ConfigComponent cc)
            throws ARException;

    /**
     * Deletes the ConfigComponent
     * @param context CallContext of the caller
     * @param cc ConfigComponent to be delete
     * @throws ARException if the entry cannot be deleted
     */
    void deleteEntry( CallContext context, ConfigComponent cc ) throws ARException;

    /**
     * Sets the last update time
     * @param as The WorkflowExecutorContext
     * @param ids Set of configuration components IDs
     */
    void updateLastUpdateTimestamp( WorkflowExecutorContext as, Set<String> ids );

    /**
     * Sets the next expected file timestamp
     * @param expectedTime date variable to be update
     * @param pathId id of the path
     */
    void updateExpectedFileTimestamp(Date expectedTime,String  pathId);

    /**
     * Sets a ServerGroupService
     */
    void setServerGroupService( ServerGroupService sgs );

    /**
     * Allows to listen component activation
     * @param listener listener to be notified of component lifecycle changes
     */
    void addConfigComponentListener(ConfigComponentListener listener);

    /**
     * Sets the message publisher
     * @param publisher publisher to be used
     */
    void setMessagePublisher(MessagePublisher publisher);

    /**
     * Handles the actions carried in a ConfigComponentMessageData, a type from the runtime JMS
     * package. Unlike createEntry and deleteEntry, it declares no ARException and returns nothing.
     * A failure while handling the message therefore cannot reach the caller as a checked
     * exception or a result. Implementations must deal with it themselves.
     */
    void handleDeferredActions(ConfigComponentMessageData configComponentMessageData);


}
