package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Session;

/**
 * Enables connection health validation and query retries on the database login.
 *
 */
public class EclipseLinkJPASessionCustomizer implements SessionCustomizer {
    
    /* 
     * @see org.eclipse.persistence.config.SessionCustomizer#customize(org.eclipse.
     * persistence.sessions.Session)
     */
    @Override
    public void customize(Session session) throws Exception {    	    	
        DatabaseLogin login = (DatabaseLogin) session.getDatasourceLogin();
        // When a query fails, the connection is checked. The query is then retried up to 4 times,
        // 10000 ms apart.
        login.setConnectionHealthValidatedOnError(true);
        login.setQueryRetryAttemptCount(4);
    	login.setDelayBetweenConnectionAttempts(10000); // query retry delay set to 10 seconds
    }
}
