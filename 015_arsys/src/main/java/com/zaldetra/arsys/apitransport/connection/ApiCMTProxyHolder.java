/*
 * Holds one proxy together with the socket, RPC type, user context and class name it belongs to.
 * It can also swap a different socket into the proxy for a while. parkSocket saves the socket the
 * proxy currently has for the context and installs the given one. unparkSocket puts the saved
 * socket back and always clears it, so the two calls are meant to be used in pairs. Parking works
 * on the proxy's socket only and never changes the socket field.
 */
package com.zaldetra.arsys.apitransport.connection;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.apitransport.ApiProxyBase;
import com.zaldetra.arsys.apitransport.ApiProxyType;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import org.apache.log4j.Logger;

public class ApiCMTProxyHolder {
    
    private static Logger logger = Logger.getLogger(ApiCMTProxyHolder.class);
    
    
    private ApiProxyBase proxy;
    private Object socket;
            
    /**
     * Non-null only between parkSocket and the next unparkSocket. It holds the socket the proxy
     * had before the swap.
     */
    private Object parkedSocket; // the socket parked during an usage of a different socket
    
    private ApiProxyType rpcType;
    private ApiUserContextI context;
    private String proxyJrpcClassName;
    private boolean assigned;
    
    ApiCMTProxyHolder(ApiUserContextI context, ApiProxyBase proxy, Object socket, String jrpcClassName, ApiProxyType rpcType) {
        this.proxy = proxy;
        this.socket = socket;
        this.rpcType = rpcType;
        this.context = context;
        this.proxyJrpcClassName = jrpcClassName;
    }
    Object getSocket() {
        return socket;
    }
    void setSocket(Object socket) {
        this.socket = socket;
    }
    ApiProxyBase getProxy() {
        return proxy;
    }
    ApiProxyType getRpcType() {
        return rpcType;
    }
    // copies proxy, socket, class name and rpc type; the context is kept
    void set(ApiCMTProxyHolder other){
        // A null argument clears the same four fields. The context, the assigned flag and any
        // parked socket are left as they are.
        if(other != null){
            this.proxy = other.getProxy();
            this.socket = other.getSocket();
            this.proxyJrpcClassName = other.getProxyJrpcClassName();
            this.rpcType = other.getRpcType();
        }
        else{
            this.proxy = null;
            this.socket = null;
            this.proxyJrpcClassName = null;
            this.rpcType = null;
        }
    }
    
    /**
     * Leaves the class name and the context untouched.
     */
    void set(ApiProxyBase proxy, Object socket, ApiProxyType rpcType){
        this.proxy = proxy;
        this.socket = socket;
        this.rpcType = rpcType;
    }

    ApiUserContextI getContext() {
        return context;
    }

    String getProxyJrpcClassName() {
        return proxyJrpcClassName;
    }
    public void setParkedSocket(Object parkedSocket) {
        this.parkedSocket = parkedSocket;
    }
    public Object getParkedSocket() {
        return parkedSocket;
    }
    void parkSocket(Object socket) throws ARException {
        // Parks at most once. A second call while a socket is parked, or a null socket, does
        // nothing, so the first saved socket is never overwritten. The proxy must be non-null
        // here.
        if (parkedSocket == null && socket != null){
            parkedSocket = proxy.getSocket(context);
            if (logger.isDebugEnabled()) {
                logger.debug("CMT park "+parkedSocket+" with "+ socket +" for "+ proxy +"; proxyType=" + rpcType);
            }
            proxy.setSocket(context, socket);
            if (logger.isDebugEnabled()) {
                logger.debug("CMT verify parked "+ parkedSocket +" for "+ proxy + "; proxyType=" + rpcType);
            }
        }
    }

    void unparkSocket() throws ARException {
        Object currentUsingSocket = proxy.getSocket(context);
        // The parked socket is restored only if it differs from the socket now in use. The saved
        // value is cleared in every case, even when nothing was parked. currentUsingSocket is used
        // only for the log message.
        if (parkedSocket != null && !parkedSocket.equals(proxy.getSocket(context))){
            if (logger.isDebugEnabled()) {
                logger.debug("CMT unpark "+parkedSocket+" with currently using " + currentUsingSocket + " for " + proxy + "; proxyType=" + rpcType);
            }
            proxy.setSocket(context, parkedSocket);
        }
        parkedSocket = null;
    }

    boolean isAssigned() {
        return assigned;
    }
    void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }
    @Override
    public boolean equals(Object obj){
        // A null argument fails the instanceof test and returns false.
        if(!(obj instanceof ApiCMTProxyHolder)) return false;
        if(this == obj) return true;
        ApiCMTProxyHolder other = (ApiCMTProxyHolder)obj;
        // Object.equals is appended, and it is true only for the same instance. So two distinct
        // holders are never equal, even with the same proxy and RPC type.
        return new EqualsBuilder().
                appendSuper(super.equals(obj)).
                append(proxy, other.proxy).
                append(rpcType, other.rpcType).
                isEquals();
    }

    @Override
    public int hashCode() {
        // Object.hashCode is mixed in as well, which keeps the hash consistent with the
        // identity-based equals.
        return new HashCodeBuilder(17, 37).
                appendSuper(super.hashCode()).
                append(proxy).
                append(rpcType).
                toHashCode();
    }

    @Override
    public String toString() {
          return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
                  appendSuper(super.toString()).
                  append("proxy", proxy).
                  append("socket", socket).
                  append("rpcType", rpcType).
                  toString();
    }

}
