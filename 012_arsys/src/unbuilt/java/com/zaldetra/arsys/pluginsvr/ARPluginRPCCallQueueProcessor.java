/*
 * Serves the plugin server's ONC RPC procedures by overriding the ARPluginServerDispatcher
 * handlers, with one method per procedure and protocol version. The version 4 handlers take the
 * same argument types as version 5 and forward to them unchanged, so the version 5 methods hold
 * the actual routing. On every call, the version 5 handlers look up the plugin loader router in
 * the block returned by ARPluginSvrThreadLocalStorageBlock.getTLB() and pass the request to its
 * AREA, ARDBC or FILTERAPI member. Signal, encryption-info and key-exchange calls instead go to
 * the single ARGenericCallRouter that the constructor creates and that every call on this instance
 * shares.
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
import com.zaldetra.arsys.pluginsvr.plugins.AREAPluginRepository;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcException;

/**
 * Calls the superclass dispatches land in the overriding methods below; the state this class
 * itself touches is the inherited transports array and mGenericRouter.
 */
public class  ARPluginRPCCallQueueProcessor extends ARPluginServerDispatcher
{
	/**
	 * OncRpcException, IOException and ARException from the superclass constructor or from the
	 * close call propagate to the caller, so a construction that fails never reaches the router
	 * assignment.
	 */
	public ARPluginRPCCallQueueProcessor(
    InetAddress        host,
    int rpcNumber, boolean unPortMapable)
        throws OncRpcException,
               IOException, ARException
    {
        super( host, rpcNumber);
        // Must come after super, because it relies on the superclass constructor having filled
        // transports with at least one entry; otherwise this line throws before mGenericRouter is
        // set.
        transports[0].close();
		// Set before the constructor returns and never reassigned here; the signal, encrypt-info
		// and key-exchange handlers dereference it, so it has to exist before any of those calls
		// is dispatched.
		mGenericRouter = new ARGenericCallRouter();
    }
	
  static public void main(String[] args) {
		
	}

	public ArEsRequestOut  ArExternalServerRequest_1(ArEsRequestIn _arg1)
	{
			return null;
	}

	public ArEsRequestOut2  ArExternalServerRequest_2(ArEsRequestIn2 _arg1)
	{
			return null;
	}

	public ArEsArdbcCreateOut  ArEsArdbcCreate_2(ArEsArdbcCreateIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGetOut  ArEsArdbcGet_2(ArEsArdbcGetIn _arg1)
	{
			return null;
	}

	public ArEsArdbcSetOut  ArEsArdbcSet_2(ArEsArdbcSetIn _arg1)
	{
			return null;
	}

	public ArEsArdbcDeleteOut  ArEsArdbcDelete_2(ArEsArdbcDeleteIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGetBlobOut  ArEsArdbcGetBlob_2(ArEsArdbcGetBlobIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGlewfOut  ArEsArdbcGlewf_2(ArEsArdbcGlewfIn _arg1)
	{
			return null;
	}

	public ArEsArdbcCommitOut  ArEsArdbcCommit_2(ArEsArdbcCommitIn _arg1)
	{
			return null;
	}

	public ArEsArdbcRollbackOut  ArEsArdbcRollback_2(ArEsArdbcRollbackIn _arg1)
	{
			return null;
	}

	public ArEsArdbcCancelQueryOut  ArEsArdbcCancelQuery_2(ArEsArdbcCancelQueryIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGetListFormsOut  ArEsArdbcGetListForms_2(ArEsArdbcGetListFormsIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGetMultipleFieldsOut  ArEsArdbcGetMultipleFields_2(ArEsArdbcGetMultipleFieldsIn _arg1)
	{
			return null;
	}

	public ArEsFilterApiOut  ArEsFilterApi_2(ArEsFilterApiIn _arg1)
	{
			return null;
	}

	public ArEsSignalOut  ArEsSignal_2(ArEsSignal9In _arg1)
	{
			return null;
	}

	public ArEsArdbcGetEntryStatisticsOut  ArEsArdbcGetEntryStatistics_2(ArEsArdbcGetEntryStatisticsIn _arg1)
	{
			return null;
	}

	public ArEsGetEncryptInfoOut  ArEsGetEncryptInfo_2(ArEsGetEncryptInfoIn _arg1)
	{
			return null;
	}

	public ArEsKeyExchangeBeginOut  ArEsKeyExchangeBegin_2(ArEsKeyExchangeBeginIn _arg1)
	{
			return null;
	}

	public ArEsKeyExchangeFinalOut  ArEsKeyExchangeFinal_2(ArEsKeyExchangeFinalIn _arg1)
	{
			return null;
	}

	public ArEncryptRPCSvrToCnt  ArEsEncryptRPC_2(ArEncryptRPCCntToSvr _arg1)
	{
			return null;
	}

	public ArEsRequestOut2  ArExternalServerRequest_3(ArEsRequestIn2 _arg1)
	{
			return null;
	}

	public ArEsArdbcCreateOut  ArEsArdbcCreate_3(ArEsArdbcCreateIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGetOut  ArEsArdbcGet_3(ArEsArdbcGetIn _arg1)
	{
			return null;
	}

	public ArEsArdbcSetOut  ArEsArdbcSet_3(ArEsArdbcSetIn _arg1)
	{
			return null;
	}

	public ArEsArdbcDeleteOut  ArEsArdbcDelete_3(ArEsArdbcDeleteIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGetBlobOut  ArEsArdbcGetBlob_3(ArEsArdbcGetBlobIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGlewfOut  ArEsArdbcGlewf_3(ArEsArdbcGlewfIn _arg1)
	{
			return null;
	}

	public ArEsArdbcCommitOut  ArEsArdbcCommit_3(ArEsArdbcCommitIn _arg1)
	{
			return null;
	}

	public ArEsArdbcRollbackOut  ArEsArdbcRollback_3(ArEsArdbcRollbackIn _arg1)
	{
			return null;
	}

	public ArEsArdbcCancelQueryOut  ArEsArdbcCancelQuery_3(ArEsArdbcCancelQueryIn _arg1)
	{
			return null;
	}

	public ArEsArdbcGetListFormsOut  ArEsArdbcGetListForms_3(ArEsArdbcGetListFormsIn _arg1)
	{
			return null;
	}
	
	public ArEsArdbcGetMultipleFields10Out  ArEsArdbcGetMultipleFields_3(ArEsArdbcGetMultipleFieldsIn _arg1)
	{
			return null;
	}

	public ArEsFilterApiOut  ArEsFilterApi_3(ArEsFilterApiIn _arg1)
	{
			return null;
	}

	public ArEsSignalOut  ArEsSignal_3(ArEsSignal9In _arg1)
	{
			return null;
	}

	public ArEsArdbcGetEntryStatisticsOut  ArEsArdbcGetEntryStatistics_3(ArEsArdbcGetEntryStatisticsIn _arg1)
	{
			return null;
	}

	public ArEsGetEncryptInfoOut  ArEsGetEncryptInfo_3(ArEsGetEncryptInfoIn _arg1)
	{
			return null;
	}

	public ArEsKeyExchangeBeginOut  ArEsKeyExchangeBegin_3(ArEsKeyExchangeBeginIn _arg1)
	{
			return null;
	}

	public ArEsKeyExchangeFinalOut  ArEsKeyExchangeFinal_3(ArEsKeyExchangeFinalIn _arg1)
	{
			return null;
	}

	public ArEncryptRPCSvrToCnt  ArEsEncryptRPC_3(ArEncryptRPCCntToSvr _arg1)
	{
			return null;
	}

	/**
	 * Each version 4 handler passes its argument straight to the version 5 method of the same name
	 * and returns that result unchanged. Because both versions share the In/Out types, a change to
	 * routing in a _5 method changes both protocol versions at once.
	 */
	public ArEsRequest4Out  ArExternalServerRequest_4(ArEsRequest4In _arg1)
	{
		return ArExternalServerRequest_5(_arg1);
	}

	public ArEsArdbcCreate4Out  ArEsArdbcCreate_4(ArEsArdbcCreate4In _arg1)
	{
		return ArEsArdbcCreate_5(_arg1);
	}

	public ArEsArdbcGet4Out  ArEsArdbcGet_4(ArEsArdbcGet4In _arg1)
	{
		return ArEsArdbcGet_5(_arg1);
	}

	public ArEsArdbcSet4Out  ArEsArdbcSet_4(ArEsArdbcSet4In _arg1)
	{
		return ArEsArdbcSet_5(_arg1);
	}

	public ArEsArdbcDelete4Out  ArEsArdbcDelete_4(ArEsArdbcDelete4In _arg1)
	{
		return ArEsArdbcDelete_5(_arg1);
	}

	public ArEsArdbcGetBlob4Out  ArEsArdbcGetBlob_4(ArEsArdbcGetBlob4In _arg1)
	{
		return ArEsArdbcGetBlob_5(_arg1);
	}

	public ArEsArdbcGlewf4Out  ArEsArdbcGlewf_4(ArEsArdbcGlewf4In _arg1)
	{
		return ArEsArdbcGlewf_5(_arg1);
	}

	public ArEsArdbcCommit4Out  ArEsArdbcCommit_4(ArEsArdbcCommit4In _arg1)
	{
		return ArEsArdbcCommit_5(_arg1);
	}

	public ArEsArdbcRollback4Out  ArEsArdbcRollback_4(ArEsArdbcRollback4In _arg1)
	{
		return ArEsArdbcRollback_5(_arg1);
	}

	public ArEsArdbcCancelQuery4Out  ArEsArdbcCancelQuery_4(ArEsArdbcCancelQuery4In _arg1)
	{
		return ArEsArdbcCancelQuery_5(_arg1);
	}

	public ArEsArdbcGetListForms4Out  ArEsArdbcGetListForms_4(ArEsArdbcGetListForms4In _arg1)
	{
		return ArEsArdbcGetListForms_5(_arg1);
	}
	
	public ArEsArdbcGetMultipleFields4Out  ArEsArdbcGetMultipleFields_4(ArEsArdbcGetMultipleFields4In _arg1)
	{
		return ArEsArdbcGetMultipleFields_5(_arg1);
	}

	public ArEsFilterApi4Out  ArEsFilterApi_4(ArEsFilterApi4In _arg1)
	{
		return ArEsFilterApi_5(_arg1);
	}

	/**
	 * Version 4 signals take ArEsSignal4In and reach the same generic-router path as version 5.
	 */
	public ArEsSignal4Out  ArEsSignal_4(ArEsSignal4In _arg1)
	{
		return ArEsSignal_5(_arg1);
	}

	public ArEsArdbcGetEntryStatistics4Out  ArEsArdbcGetEntryStatistics_4(ArEsArdbcGetEntryStatistics4In _arg1)
	{
		return ArEsArdbcGetEntryStatistics_5(_arg1);
	}

	public ArEsGetEncryptInfo4Out  ArEsGetEncryptInfo_4(ArEsGetEncryptInfo4In _arg1)
	{
		return ArEsGetEncryptInfo_5(_arg1);
	}

	public ArEsKeyExchangeBegin4Out  ArEsKeyExchangeBegin_4(ArEsKeyExchangeBegin4In _arg1)
	{
		return ArEsKeyExchangeBegin_5(_arg1);
	}

	public ArEsKeyExchangeFinal4Out  ArEsKeyExchangeFinal_4(ArEsKeyExchangeFinal4In _arg1)
	{
		return ArEsKeyExchangeFinal_5(_arg1);
	}

	/**
	 * Forwards like the other version 4 handlers, so its result is whatever ArEsEncryptRPC_5
	 * returns.
	 */
	public ArEncryptRPCSvrToCnt  ArEsEncryptRPC_4(ArEncryptRPCCntToSvr _arg1)
	{
		return ArEsEncryptRPC_5(_arg1);
	}
	
	/**
	 * Picks one of two AREA plugin entry points by the request's type. For example, a request
	 * whose getType() is 1 goes to AREAVerifyLogin, while a type of 0, 2 or any other value goes
	 * to AREANeedSync.
	 */
	public ArEsRequest4Out  ArExternalServerRequest_5(ArEsRequest4In _arg1)
	{
		// The repository is fetched from the current thread's storage block at call time rather
		// than cached in a field, so this dispatcher reaches whichever plugin loader router that
		// block holds when the call runs.
		AREAPluginRepository pluginServer = ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().AREA;
		if (_arg1.getType() == 1) {
			 return pluginServer.AREAVerifyLogin(_arg1);
		}
		else {
			// Takes every type other than 1, including negative or unknown values; no branch
			// rejects an unexpected type.
			return pluginServer.AREANeedSync(_arg1);
		}
	}
	
	/**
	 * The ARDBC handlers, from create through entry statistics, all follow one pattern. Each
	 * fetches the router from the thread's storage block, calls the ARDBC method with the matching
	 * name, and returns its result unchanged, so any exception or null comes straight from the
	 * plugin side.
	 */
	public ArEsArdbcCreate4Out  ArEsArdbcCreate_5(ArEsArdbcCreate4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcCreate(_arg1);
	}
	
	public ArEsArdbcGet4Out  ArEsArdbcGet_5(ArEsArdbcGet4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGet(_arg1);
	}
	
	public ArEsArdbcSet4Out  ArEsArdbcSet_5(ArEsArdbcSet4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcSet(_arg1);
	}
	
	public ArEsArdbcDelete4Out  ArEsArdbcDelete_5(ArEsArdbcDelete4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcDelete(_arg1);
	}
	
	public ArEsArdbcGetBlob4Out  ArEsArdbcGetBlob_5(ArEsArdbcGetBlob4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetBlob(_arg1);
	}
	
	public ArEsArdbcGlewf4Out  ArEsArdbcGlewf_5(ArEsArdbcGlewf4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGlewf(_arg1);
	}
	
	public ArEsArdbcCommit4Out  ArEsArdbcCommit_5(ArEsArdbcCommit4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcCommit(_arg1);
	}
	
	public ArEsArdbcRollback4Out  ArEsArdbcRollback_5(ArEsArdbcRollback4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcRollback(_arg1);
	}
	
	public ArEsArdbcCancelQuery4Out  ArEsArdbcCancelQuery_5(ArEsArdbcCancelQuery4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcCancelQuery(_arg1);
	}
	
	public ArEsArdbcGetListForms4Out  ArEsArdbcGetListForms_5(ArEsArdbcGetListForms4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetListForms(_arg1);
	}
	
	public ArEsArdbcGetMultipleFields4Out  ArEsArdbcGetMultipleFields_5(ArEsArdbcGetMultipleFields4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetMultipleFields(_arg1);
	}
	
	/**
	 * Filter API calls use the same per-call lookup, but go to the FILTERAPI member and its
	 * ARFilterApiCall method instead of ARDBC.
	 */
	public ArEsFilterApi4Out  ArEsFilterApi_5(ArEsFilterApi4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().FILTERAPI.ARFilterApiCall(_arg1);
	}
	
	/**
	 * Unlike the ARDBC, AREA and filter calls, signals go to mGenericRouter, which belongs to this
	 * dispatcher rather than to the calling thread's storage block.
	 */
	public ArEsSignal4Out  ArEsSignal_5(ArEsSignal4In _arg1)
	{
		return mGenericRouter.ArEsSignal(_arg1);
	}
	
	public ArEsArdbcGetEntryStatistics4Out  ArEsArdbcGetEntryStatistics_5(ArEsArdbcGetEntryStatistics4In _arg1)
	{
		return ARPluginSvrThreadLocalStorageBlock.getTLB().getArPluginLoaderRouter().ARDBC.ArdbcGetEntryStatistics(_arg1);
	}
	
	/**
	 * Encryption info also comes from the dispatcher-wide mGenericRouter, so it does not depend on
	 * the thread's plugin loader router.
	 */
	public ArEsGetEncryptInfo4Out  ArEsGetEncryptInfo_5(ArEsGetEncryptInfo4In _arg1)
	{
		return mGenericRouter.ArEsGetEncryptInfo(_arg1);
	}
	
	/**
	 * The Begin and Final steps of the key exchange both reach the same mGenericRouter instance,
	 * so any state one leaves for the other is held per dispatcher, not per thread.
	 */
	public ArEsKeyExchangeBegin4Out  ArEsKeyExchangeBegin_5(ArEsKeyExchangeBegin4In _arg1)
	{
		return mGenericRouter.ArEsKeyExchangeBegin(_arg1);
	}
	
	public ArEsKeyExchangeFinal4Out  ArEsKeyExchangeFinal_5(ArEsKeyExchangeFinal4In _arg1)
	{
		return mGenericRouter.ArEsKeyExchangeFinal(_arg1);
	}

	public ArEncryptRPCSvrToCnt ArEsEncryptRPC_5(ArEncryptRPCCntToSvr svr) {
		return null;
	}
	
	/**
	 * Package-private and assigned once in the constructor; every call dispatched through this
	 * instance that needs the generic router uses this same object.
	 */
	ARGenericCallRouter mGenericRouter;
}
