package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;

/**
 * @see ARDBCExtension
 * @see PluginService
 */
public interface ARDBCPluginService extends ARDBCExtension, PluginService {

    /**
     * Commit the currently active transaction on the ExternalResourceWr(connection/document). Any changes done to the ER by the previous calls will be defined.
     * @param context the call context
     * @throws ARException
     */
    public void commit(CallContext context) throws ARException;

    /**
     * Rollback the currently active transaction on the ExternalResourceWr(connection/document). All changes done by the previous calls to the ER will be rolled back.
     * @param context the call context
     * @throws ARException
     */
    public void rollback(CallContext context) throws ARException;
}
