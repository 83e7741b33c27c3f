package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ARException;

/**
 * The interface for proxy classes
 */
public interface ApiProxyI
{
    /**
      * Applies defaults settings to server
      *
      * @param in_userContext user context whose settings are applied
      */
    public void setProxyProperties( ApiUserContextI in_userContext ) throws ARException;

    /**
     * setProxyProperties uses option codes 1 to 5, 7, 8, 9 and 1960.
     */
    public void ARSetSessionConfiguration(ApiUserContextI in_userContext, int in_optionCode, ApiValueBase val) throws ARException;


    /**
     * setProxyProperties calls this only when the port or the queue is non-zero.
     */
    public void ARSetServerPort(ApiUserContextI in_userContext, int in_primaryPort, int in_rpcQueue) throws ARException;

    public long ARTermination( ApiUserContextI in_userContext ) throws ARException;

    /**
     * The time, in milliseconds since the epoch, at which the proxy's connection was established.
     */
    public long getEstablishTime();

    public void ARVerifyUser( ApiUserContextI in_usrContext ) throws ARException;
}
