/*
 * Gives plugin server code access to the connection's remote character set, keyed by the remote
 * host of the current thread.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.nio.ArConnectionInfo;

/*
 * ARPluginSvrRemoteHostInfo.java is a minimal implementation of remote host info.
 */

public  abstract  class ARPluginSvrRemoteHostInfo extends ArConnectionInfo {

    public static  String getRemoteHostCharSet()
    {
        // Uses the current thread's storage block, so it is meant to be called on a thread that
        // has one.
        return getRemoteHostCharSet(ARPluginSvrThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey());
    }
    public static void updateRemoteHostInfoFromRpcControlStruct(ArEsControlStruct4 rpcControlStruct){

        // Asks the call router for the remote language only when no code set has been recorded
        // yet.
        if (!isRemoteHostCodeSetExist()) {
            ARGenericCallRouter.getRemoteHostLanguageStr(rpcControlStruct);
        }
    }
}
