/*
 * Answers plugin-server RPC calls by subclassing the dispatcher and overriding one method per call
 * and protocol version. Each version 4 method takes the same request and reply types as its
 * version 5 counterpart and passes the request through unchanged. ARDBC, AREA and filter-API calls
 * go to managers found through the router in the calling thread's storage block, and that router
 * is looked up again on every call. Signal, encryption-info and key-exchange calls go to a single
 * EncryptionRpcHandler held in a field. The constructor builds that handler only after the base
 * dispatcher is built.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.ARPluginServerDispatcher;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.ArEncryptRPCSvrToCnt;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQuery4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQuery4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQueryIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQueryOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommitIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommitOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreateIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreateOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcDeleteIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcDeleteOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlobIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlobOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatisticsIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatisticsOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListFormsIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListFormsOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields10Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFieldsIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFieldsOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewfIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewfOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollbackIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollbackOut;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcSetIn;
import com.zaldetra.arsys.arrpc.ArEsArdbcSetOut;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4In;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4Out;
import com.zaldetra.arsys.arrpc.ArEsFilterApiIn;
import com.zaldetra.arsys.arrpc.ArEsFilterApiOut;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4In;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4Out;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfoIn;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfoOut;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBeginIn;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBeginOut;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinalIn;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinalOut;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArEsRequestIn;
import com.zaldetra.arsys.arrpc.ArEsRequestIn2;
import com.zaldetra.arsys.arrpc.ArEsRequestOut;
import com.zaldetra.arsys.arrpc.ArEsRequestOut2;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4Out;
import com.zaldetra.arsys.arrpc.ArEsSignal9In;
import com.zaldetra.arsys.arrpc.ArEsSignalOut;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPluginManager;

import java.io.IOException;
import java.net.InetAddress;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

/**
 * Network proxy between client requests and plugin method handlers. Dispatches AREA requests
 * to the {@link AREAPluginManager}; version 4 calls are forwarded to their version 5 handlers.
 */
public class PluginServer extends ARPluginServerDispatcher {

    /**
     * Handles the signal, encryption-info and key-exchange calls. Unlike the plugin calls, these
     * do not go through the thread-local router, so every such call on this server reaches the
     * same instance, and any state that instance keeps is shared between those calls.
     */
    EncryptionRpcHandler mGenericRouter;

    /**
     * An OncRpcException, IOException or ARException thrown from the base constructor or from the
     * steps below reaches the caller, and in that case no server object is produced.
     */
    public PluginServer(InetAddress addr, int port, boolean isTCP) throws OncRpcException, IOException, ARException {
        super(addr, port);

        // Closes the first entry of the base class's transports array as soon as the base
        // constructor returns, before this class does any setup of its own.
        super.transports[0].close();
        // This runs after super(...) returns, so mGenericRouter is still null during the base
        // constructor; the signal and encryption handlers read this field on every call.
        mGenericRouter = new EncryptionRpcHandler();

    }

    public static void main(String[] args) {
    }


    @Override
    public ArEsRequestOut ArExternalServerRequest_1(ArEsRequestIn in) {
        return null;
    }

    @Override
    public ArEsRequestOut2 ArExternalServerRequest_2(ArEsRequestIn2 in) {
        return null;
    }

    @Override
    public ArEsArdbcCreateOut ArEsArdbcCreate_2(ArEsArdbcCreateIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetOut ArEsArdbcGet_2(ArEsArdbcGetIn in) {
        return null;
    }

    @Override
    public ArEsArdbcSetOut ArEsArdbcSet_2(ArEsArdbcSetIn in) {
        return null;
    }

    @Override
    public ArEsArdbcDeleteOut ArEsArdbcDelete_2(ArEsArdbcDeleteIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetBlobOut ArEsArdbcGetBlob_2(ArEsArdbcGetBlobIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGlewfOut ArEsArdbcGlewf_2(ArEsArdbcGlewfIn in) {
        return null;
    }

    @Override
    public ArEsArdbcCommitOut ArEsArdbcCommit_2(ArEsArdbcCommitIn in) {
        return null;
    }

    @Override
    public ArEsArdbcRollbackOut ArEsArdbcRollback_2(ArEsArdbcRollbackIn in) {
        return null;
    }

    @Override
    public ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_2(
            ArEsArdbcCancelQueryIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_2(ArEsArdbcGetListFormsIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetMultipleFieldsOut ArEsArdbcGetMultipleFields_2(
            ArEsArdbcGetMultipleFieldsIn in) {
        return null;
    }

    @Override
    public ArEsFilterApiOut ArEsFilterApi_2(ArEsFilterApiIn in) {
        return null;
    }

    @Override
    public ArEsSignalOut ArEsSignal_2(ArEsSignal9In in) {
        return null;
    }

    @Override
    public ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_2(
            ArEsArdbcGetEntryStatisticsIn in) {
        return null;
    }

    @Override
    public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_2(ArEsGetEncryptInfoIn in) {
        return null;
    }

    @Override
    public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_2(
            ArEsKeyExchangeBeginIn in) {
        return null;
    }

    @Override
    public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_2(
            ArEsKeyExchangeFinalIn in) {
        return null;
    }

    @Override
    public ArEncryptRPCSvrToCnt ArEsEncryptRPC_2(ArEncryptRPCCntToSvr in) {
        return null;
    }

    @Override
    public ArEsRequestOut2 ArExternalServerRequest_3(ArEsRequestIn2 in) {
        return null;
    }

    @Override
    public ArEsArdbcCreateOut ArEsArdbcCreate_3(ArEsArdbcCreateIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetOut ArEsArdbcGet_3(ArEsArdbcGetIn in) {
        return null;
    }

    @Override
    public ArEsArdbcSetOut ArEsArdbcSet_3(ArEsArdbcSetIn in) {
        return null;
    }

    @Override
    public ArEsArdbcDeleteOut ArEsArdbcDelete_3(ArEsArdbcDeleteIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetBlobOut ArEsArdbcGetBlob_3(ArEsArdbcGetBlobIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGlewfOut ArEsArdbcGlewf_3(ArEsArdbcGlewfIn in) {
        return null;
    }

    @Override
    public ArEsArdbcCommitOut ArEsArdbcCommit_3(ArEsArdbcCommitIn in) {
        return null;
    }

    @Override
    public ArEsArdbcRollbackOut ArEsArdbcRollback_3(ArEsArdbcRollbackIn in) {
        return null;
    }

    @Override
    public ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_3(
            ArEsArdbcCancelQueryIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_3(ArEsArdbcGetListFormsIn in) {
        return null;
    }

    @Override
    public ArEsArdbcGetMultipleFields10Out ArEsArdbcGetMultipleFields_3(
            ArEsArdbcGetMultipleFieldsIn in) {
        return null;
    }

    @Override
    public ArEsFilterApiOut ArEsFilterApi_3(ArEsFilterApiIn in) {
        return null;
    }

    @Override
    public ArEsSignalOut ArEsSignal_3(ArEsSignal9In in) {
        return null;
    }

    @Override
    public ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_3(ArEsArdbcGetEntryStatisticsIn in) {
        return null;
    }

    @Override
    public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_3(ArEsGetEncryptInfoIn in) {
        return null;
    }

    @Override
    public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_3(ArEsKeyExchangeBeginIn in) {
        return null;
    }

    @Override
    public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_3(ArEsKeyExchangeFinalIn in) {
        return null;
    }

    @Override
    public ArEncryptRPCSvrToCnt ArEsEncryptRPC_3(ArEncryptRPCCntToSvr in) {
        return null;
    }


    /**
     * Forwards to the version 5 method, and each version 4 method below does the same with its own
     * call. Because the argument and result types are identical, both versions share one
     * implementation, so any change to a _5 method also changes the matching _4 call.
     */
    @Override
    public ArEsRequest4Out ArExternalServerRequest_4(ArEsRequest4In in) {
        return ArExternalServerRequest_5(in);
    }

    @Override
    public ArEsArdbcCreate4Out ArEsArdbcCreate_4(ArEsArdbcCreate4In in) {
        return ArEsArdbcCreate_5(in);
    }

    @Override
    public ArEsArdbcGet4Out ArEsArdbcGet_4(ArEsArdbcGet4In in) {
        return ArEsArdbcGet_5(in);
    }

    @Override
    public ArEsArdbcSet4Out ArEsArdbcSet_4(ArEsArdbcSet4In in) {
        return ArEsArdbcSet_5(in);
    }

    @Override
    public ArEsArdbcDelete4Out ArEsArdbcDelete_4(ArEsArdbcDelete4In in) {
        return ArEsArdbcDelete_5(in);
    }

    @Override
    public ArEsArdbcGetBlob4Out ArEsArdbcGetBlob_4(ArEsArdbcGetBlob4In in) {
        return ArEsArdbcGetBlob_5(in);
    }

    @Override
    public ArEsArdbcGlewf4Out ArEsArdbcGlewf_4(ArEsArdbcGlewf4In in) {
        return ArEsArdbcGlewf_5(in);
    }

    @Override
    public ArEsArdbcCommit4Out ArEsArdbcCommit_4(ArEsArdbcCommit4In in) {
        return ArEsArdbcCommit_5(in);
    }

    @Override
    public ArEsArdbcRollback4Out ArEsArdbcRollback_4(ArEsArdbcRollback4In in) {
        return ArEsArdbcRollback_5(in);
    }

    @Override
    public ArEsArdbcCancelQuery4Out ArEsArdbcCancelQuery_4(
            ArEsArdbcCancelQuery4In in) {
        return ArEsArdbcCancelQuery_5(in);
    }

    @Override
    public ArEsArdbcGetListForms4Out ArEsArdbcGetListForms_4(ArEsArdbcGetListForms4In in) {
        return ArEsArdbcGetListForms_5(in);
    }

    @Override
    public ArEsArdbcGetMultipleFields4Out ArEsArdbcGetMultipleFields_4(
            ArEsArdbcGetMultipleFields4In in) {
        return ArEsArdbcGetMultipleFields_5(in);
    }

    @Override
    public ArEsFilterApi4Out ArEsFilterApi_4(ArEsFilterApi4In in) {
        return ArEsFilterApi_5(in);
    }

    @Override
    public ArEsSignal4Out ArEsSignal_4(ArEsSignal4In in) {
        // Forwards to ArEsSignal_5, so a version 4 signal also ends up at the shared
        // mGenericRouter rather than at a thread-local plugin manager.
        return ArEsSignal_5(in);
    }

    @Override
    public ArEsArdbcGetEntryStatistics4Out ArEsArdbcGetEntryStatistics_4(ArEsArdbcGetEntryStatistics4In in) {
        return ArEsArdbcGetEntryStatistics_5(in);
    }

    @Override
    public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_4(ArEsGetEncryptInfo4In in) {
        return ArEsGetEncryptInfo_5(in);
    }

    @Override
    public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_4(ArEsKeyExchangeBegin4In in) {
        return ArEsKeyExchangeBegin_5(in);
    }

    @Override
    public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_4(ArEsKeyExchangeFinal4In in) {
        return ArEsKeyExchangeFinal_5(in);
    }

    /**
     * Forwards like the other version 4 calls, even though this call's request and reply types
     * carry no version suffix.
     */
    @Override
    public ArEncryptRPCSvrToCnt ArEsEncryptRPC_4(ArEncryptRPCCntToSvr in) {
        return ArEsEncryptRPC_5(in);
    }


    /**
     * Chooses the AREA operation from the request's type field. A type of 1 goes to
     * AREAVerifyLogin, and every other value, such as 0 or 2, goes to AREANeedSync, so any type
     * code other than 1 falls into the sync branch.
     */
    @Override
    public ArEsRequest4Out ArExternalServerRequest_5(ArEsRequest4In in) {
        // The AREA manager comes from the router in the calling thread's storage block, so the
        // thread that serves the request decides which manager answers it. That thread must have a
        // block with a router whose AREA field is set, or the call fails with an exception.
        AREAPluginManager areaManager = ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().AREA;
        // The request object passed to the chosen manager method is the same one whose type was
        // checked here, and that method's reply is returned to the caller as it is.
        if (in.getType() == 1)
            return areaManager.AREAVerifyLogin(in);
        else
            return areaManager.AREANeedSync(in);
        
    }

    /**
     * Each ARDBC handler below fetches the ARDBC field from the thread-local router on every call
     * instead of keeping a reference. Each one passes the request unchanged to the Ardbc method of
     * the same name and returns that method's reply as it is.
     */
    @Override
    public ArEsArdbcCreate4Out ArEsArdbcCreate_5(ArEsArdbcCreate4In in) {
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcCreate(in);
    }

    @Override
    public ArEsArdbcGet4Out ArEsArdbcGet_5(ArEsArdbcGet4In in) {
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGet(in);
    }

    @Override
    public ArEsArdbcSet4Out ArEsArdbcSet_5(ArEsArdbcSet4In in) {
        // Set follows the same path as create and get, so the router of the serving thread decides
        // which ARDBC implementation applies the update.
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcSet(in);

    }

    @Override
    public ArEsArdbcDelete4Out ArEsArdbcDelete_5(ArEsArdbcDelete4In in) {
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcDelete(in);
    }

    @Override
    public ArEsArdbcGetBlob4Out ArEsArdbcGetBlob_5(ArEsArdbcGetBlob4In in) {
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetBlob(in);
    }

    @Override
    public ArEsArdbcGlewf4Out ArEsArdbcGlewf_5(ArEsArdbcGlewf4In in) {
        // Glewf follows the same thread-local ARDBC path as the other entry calls, with its
        // request and reply types passed straight through.
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGlewf(in);
    }

    @Override
    public ArEsArdbcCommit4Out ArEsArdbcCommit_5(ArEsArdbcCommit4In in) {
        // Commit and rollback are separate calls, and each one looks up the router again on the
        // serving thread. Any link between a commit and the earlier entry calls therefore lives in
        // whatever ARDBC object that thread's router returns.
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcCommit(in);
    }

    @Override
    public ArEsArdbcRollback4Out ArEsArdbcRollback_5(ArEsArdbcRollback4In in) {
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcRollback(in);
    }

    @Override
    public ArEsArdbcCancelQuery4Out ArEsArdbcCancelQuery_5(
            ArEsArdbcCancelQuery4In in) {
        // Cancel-query reaches the ARDBC object through the router of whichever thread serves the
        // cancel, which need not be the thread that served the query.
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcCancelQuery(in);
    }

    @Override
    public ArEsArdbcGetListForms4Out ArEsArdbcGetListForms_5(ArEsArdbcGetListForms4In in) {
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetListForms(in);
    }

    @Override
    public ArEsArdbcGetMultipleFields4Out ArEsArdbcGetMultipleFields_5(
            ArEsArdbcGetMultipleFields4In in) {
        // The same version 4 reply type is returned here to version 4 and version 5 callers alike,
        // because ArEsArdbcGetMultipleFields_4 forwards to this method.
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetMultipleFields(in);
    }

    @Override
    public ArEsFilterApi4Out ArEsFilterApi_5(ArEsFilterApi4In in) {
        // Every filter-API request passes through the single ARFilterApiCall entry on the router's
        // FILTERAPI field; no check of the request's contents is made here.
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().FILTERAPI.ARFilterApiCall(in);
    }

    @Override
    public ArEsSignal4Out ArEsSignal_5(ArEsSignal4In in) {
        // Signals skip the thread-local router and go to the shared handler, so they rely on
        // mGenericRouter having been set in the constructor.
        return mGenericRouter.ArEsSignal(in);
    }

    @Override
    public ArEsArdbcGetEntryStatistics4Out ArEsArdbcGetEntryStatistics_5(
            ArEsArdbcGetEntryStatistics4In in) {
        // Entry statistics use the same thread-local ARDBC path as the other data calls.
        return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetEntryStatistics(in);
    }

    @Override
    public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_5(ArEsGetEncryptInfo4In in) {
        // Encryption info comes from the shared handler, so every caller of this server gets its
        // answer from the same EncryptionRpcHandler.
        return mGenericRouter.ArEsGetEncryptInfo(in);
    }

    @Override
    public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_5(ArEsKeyExchangeBegin4In in) {
        // Key exchange is split into a begin call and a final call, and both go to the one shared
        // handler. Any state that ties a final to its earlier begin is kept only inside that
        // handler, never in this class.
        return mGenericRouter.ArEsKeyExchangeBegin(in);
    }

    @Override
    public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_5(ArEsKeyExchangeFinal4In in) {
        // Completes the exchange that ArEsKeyExchangeBegin_5 started, on the same shared
        // mGenericRouter; the reply is returned to the caller without change.
        return mGenericRouter.ArEsKeyExchangeFinal(in);
    }

    @Override
    public ArEncryptRPCSvrToCnt ArEsEncryptRPC_5(ArEncryptRPCCntToSvr in) {
        return null;
    }

}
