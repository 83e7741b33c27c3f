/*
 * Base for proxies that stores a session id and last-used time for subclasses. In
 * setProxyProperties it turns a user context into a fixed sequence of calls on abstract server
 * operations that subclasses implement. The sequence sends session options, then the request
 * source guid, then port and queue when either is set, then logging. An ARException from any call
 * stops the remaining ones.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ARException;

/**
 * Proxy base class
 */
public abstract class ApiProxyBase implements ApiProxyI
{
    // ar_session_id_type
    private long m_sessionId;

    // Time when the session was last time used
    private long m_lastUsedTime;

    // To be used by the derived class
    protected ApiProxyBase()
    {
        this(false);
    }

    // To be used by the derived class
    protected ApiProxyBase(boolean flag)
    {
    }

    /**
     * Applies defaults settings to server
     *
     * @param in_userContext user context whose settings are applied
     */
    public void setProxyProperties(ApiUserContextI in_userContext) throws ARException
    {
        // A null context sends nothing and returns normally.
        if(in_userContext == null)
        	return;

        // setting connection parameters: chunk size and timeouts
        ARSetSessionConfiguration( in_userContext, 1, new ApiValueBase( in_userContext.getChunkResponseSize() ));
        ARSetSessionConfiguration( in_userContext, 2, new ApiValueBase( in_userContext.getTimeoutNormal()) );
        ARSetSessionConfiguration( in_userContext, 3, new ApiValueBase( in_userContext.getTimeoutLong()) );
        ARSetSessionConfiguration( in_userContext, 4, new ApiValueBase( in_userContext.getTimeoutXLong()) );
        // rpc queue number
        ARSetSessionConfiguration( in_userContext, 5, new ApiValueBase( (long) in_userContext.getServerRpcQueueNumber() ));
        // setting client type explicitly
        ARSetSessionConfiguration( in_userContext, 7, new ApiValueBase( in_userContext.getClientType() ));
        // add VUI Type
        ARSetSessionConfiguration( in_userContext, 8, new ApiValueBase( in_userContext.getVUIType() ));
        // add overrridePrevIP
        ARSetSessionConfiguration( in_userContext, 9, new ApiValueBase(in_userContext.getOverridePrevIP() ? 1 : 0));

        // reservedParam1 takes precedence as the source guid; ARInitApiSourceGuid is called only
        // when it is null.
        String ipAddress = null;
        if (in_userContext.getReservedParam1() != null)
        {
            ipAddress = in_userContext.getReservedParam1();
        }
        else
        {
            ipAddress = ARInitApiSourceGuid(in_userContext);
        }
        // add request source unique guid
        ARSetSessionConfiguration(in_userContext, 1960, new ApiValueBase(ipAddress));
        // setting Port number and Queue number explicitly
        if( (in_userContext.getPort() != 0)
            || (in_userContext.getServerRpcQueueNumber() !=0) )
        {
            // Called when port or queue is non-zero: port 0 with queue 5 still sends 0 and 5,
            // while 0 and 0 skips the call entirely.
            ARSetServerPort( in_userContext, in_userContext.getPort(), in_userContext.getServerRpcQueueNumber() );
        }
        
        // Logging is applied last, with the context's logging object passed through as an untyped
        // Object.
        ARSetLogging(in_userContext, in_userContext.getLogging());
    }

    protected long getSessionId()
    {
        return this.m_sessionId;
    }

    protected void setSessionId(long in_arSessionId)
    {
        this.m_sessionId = in_arSessionId;
    }

    /**
     * This class never updates the last-used time itself; subclasses must call this setter to keep
     * it current.
     */
    protected void setLastUsedTime(long in_lastUsedTime)
    {
        this.m_lastUsedTime = in_lastUsedTime;
    }

    protected long getLastUsedTime()
    {
        return this.m_lastUsedTime;
    }

    protected abstract void releaseARServerUser(ApiUserContextI in_userContext) throws ARException;

    public abstract void ARSetSessionConfiguration(ApiUserContextI in_userContext, int in_optionCode, ApiValueBase val) throws ARException;

    protected abstract ApiValueBase ARGetSessionConfiguration(ApiUserContextI in_userContext, int in_optionCode) throws ARException;

    public abstract void ARSetServerPort(ApiUserContextI in_userContext, int in_primaryPort, int in_rpcQueue) throws ARException;

    public abstract long ARTermination( ApiUserContextI in_userContext ) throws ARException;
    
    protected abstract String ARInitApiSourceGuid( ApiUserContextI in_userContext ) throws ARException;

    
    protected abstract void ARSetLogging(ApiUserContextI userContext, Object logging ) throws ARException;
    

    public abstract void ARVerifyUser( ApiUserContextI in_usrContext ) throws ARException;
}
