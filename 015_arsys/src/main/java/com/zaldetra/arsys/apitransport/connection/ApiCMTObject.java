/*
 * Groups three ApiCMTProxyHolder slots for one connection. holdProxy is always built in the
 * constructor from the given context, proxy, socket, class name and RPC type. The current AR and
 * CMDB holders are set later and may stay null. resetCurProxies and clean empty the holders'
 * contents with set(null) but keep the holder objects, so each reference stays in place with null
 * proxy, socket, class name and RPC type.
 */
package com.zaldetra.arsys.apitransport.connection;

import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.apitransport.ApiProxyBase;
import com.zaldetra.arsys.apitransport.ApiProxyType;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ApiCMTObject {

    ApiCMTObject(ApiUserContextI context, ApiProxyBase offProxy, Object offSocket, String offJrpcClassName, ApiProxyType offRPCType) {
        this.holdProxy = new ApiCMTProxyHolder(context, offProxy, offSocket, offJrpcClassName, offRPCType);
    }

    ApiCMTProxyHolder getCMTHoldProxy(){
        return holdProxy;
    }
    ApiCMTProxyHolder getCurARProxy() {
        return curARProxy;
    }

    void setCurARProxy(ApiCMTProxyHolder curARProxy) {
        this.curARProxy = curARProxy;
    }

    ApiCMTProxyHolder getCurCMDBProxy() {
        return curCMDBProxy;
    }

    void setCurCMDBProxy(ApiCMTProxyHolder curCMDBProxy) {
        this.curCMDBProxy = curCMDBProxy;
    }

    /**
     * Null slots are skipped, and the slot references themselves are left unchanged.
     */
    void resetCurProxies(){
        if(curARProxy != null){
            curARProxy.set(null);
        }
        if(curCMDBProxy != null){
            curCMDBProxy.set(null);
        }
    }

    void clean(){
        resetCurProxies();
        // holdProxy needs no null check, because the constructor always creates it.
        holdProxy.set(null);
    }

    private ApiCMTProxyHolder holdProxy;
    private ApiCMTProxyHolder curARProxy;
    private ApiCMTProxyHolder curCMDBProxy;

    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
                appendSuper(super.toString()).
                append("holdProxy", holdProxy).
                append("curARProxy", curARProxy).
                append("curCMDBProxy", curCMDBProxy).
                toString();
    }


}
