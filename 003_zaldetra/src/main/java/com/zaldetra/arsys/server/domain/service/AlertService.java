package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;

import java.util.List;

/**
 * Interface for alert registrations and alert events.
 *
 */
public interface AlertService extends EntryServiceListener, Initializer{
    /**
     * Returns a list of registered users
     * @param context
     * @throws ARException
     */
    public List<String> getRegisteredUsers(CallContext context) throws ARException;

    /**
     * Retrieves the total number of alert events
     * @param context context
     * @param qual The qualification to be matched for alert events
     * @return number of alert events
     * @throws ARException
     */
    public int getAlertEventCount(CallContext context, Qualification qual) throws ARException;
}
