/*
 * Serves plugin-server RPC calls by routing each one to a plugin handler or to a shared generic
 * router, with a request trace id set on the serving thread for the length of the call. Each
 * version 4 entry point passes its argument unchanged to the version 5 method of the same name, so
 * version 4 and version 5 share one code path. Each version 5 method follows a fixed order: store
 * the trace id from the request's control block in thread-local storage, then look up the current
 * thread's plugin router and call its ARDBC, AREA or FILTERAPI repository (or call mGenericRouter
 * for signal, encryption info and key exchange), then clear the trace id in a finally block. The
 * only state kept across calls is the single generic router created in the constructor; everything
 * else is looked up again on each call.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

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
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPluginRepository;

import java.io.IOException;
import java.net.InetAddress;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

/**
 * Server-side dispatcher for plugin RPC calls whose methods override the base dispatcher's
 * per-procedure, per-version callbacks. Versions 4 and 5 of each call share the version 5
 * implementation, which wraps the routed call in trace-id setup and cleanup. The work then goes to
 * either a per-thread plugin router or the one generic router held by this instance.
 */
public class ARPluginRPCCallQueueProcessor extends ARPluginServerDispatcher 
{
	/**
	 * Handles signal, encryption-info and both key-exchange calls. It is built once in the
	 * constructor and used by every thread that serves calls on this processor, so any state it
	 * keeps is shared across concurrent requests.
	 */
	ARGenericCallRouter mGenericRouter;
	
	/**
	 * Binds the dispatcher to the given address and port through the base constructor, closes the
	 * base class's first transport, then builds the generic router. Any of the declared exceptions
	 * leaves the object unconstructed, so no call can reach a processor without its generic
	 * router.
	 */
	public ARPluginRPCCallQueueProcessor(InetAddress bindAddr, int port, boolean regPM) throws OncRpcException, IOException, ARException
	{
		super(bindAddr, port);
		transports[0].close();
		mGenericRouter = new ARGenericCallRouter();
	}


	/**
	 * Every version 1, 2 and 3 entry point from here down returns null. None of them sets a trace
	 * id or consults any router; only the version 4 and 5 entry points reach a handler.
	 */
	@Override
	public ArEsRequestOut ArExternalServerRequest_1(ArEsRequestIn arg1)  {
		return null;
	}

	@Override
	public ArEsRequestOut2 ArExternalServerRequest_2(ArEsRequestIn2 arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcCreateOut ArEsArdbcCreate_2(ArEsArdbcCreateIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGetOut ArEsArdbcGet_2(ArEsArdbcGetIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcSetOut ArEsArdbcSet_2(ArEsArdbcSetIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcDeleteOut ArEsArdbcDelete_2(ArEsArdbcDeleteIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGetBlobOut ArEsArdbcGetBlob_2(ArEsArdbcGetBlobIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGlewfOut ArEsArdbcGlewf_2(ArEsArdbcGlewfIn arg1) {
		return null;
	}

	@Override
	public ArEsArdbcCommitOut ArEsArdbcCommit_2(ArEsArdbcCommitIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcRollbackOut ArEsArdbcRollback_2(ArEsArdbcRollbackIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_2(
			ArEsArdbcCancelQueryIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_2(
			ArEsArdbcGetListFormsIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGetMultipleFieldsOut ArEsArdbcGetMultipleFields_2(
			ArEsArdbcGetMultipleFieldsIn arg1)  {
		return null;
	}

	@Override
	public ArEsFilterApiOut ArEsFilterApi_2(ArEsFilterApiIn arg1)  {
		return null;
	}

	@Override
	public ArEsSignalOut ArEsSignal_2(ArEsSignal9In arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_2(
			ArEsArdbcGetEntryStatisticsIn arg1)  {
		return null;
	}

	@Override
	public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_2(ArEsGetEncryptInfoIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_2(
			ArEsKeyExchangeBeginIn arg1)  {
		return null;
	}

	@Override
	public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_2(
			ArEsKeyExchangeFinalIn arg1)  {
		return null;
	}

	@Override
	public ArEncryptRPCSvrToCnt ArEsEncryptRPC_2(ArEncryptRPCCntToSvr arg1)
			 {
		return null;
	}

	@Override
	public ArEsRequestOut2 ArExternalServerRequest_3(ArEsRequestIn2 arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcCreateOut ArEsArdbcCreate_3(ArEsArdbcCreateIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcGetOut ArEsArdbcGet_3(ArEsArdbcGetIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcSetOut ArEsArdbcSet_3(ArEsArdbcSetIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcDeleteOut ArEsArdbcDelete_3(ArEsArdbcDeleteIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcGetBlobOut ArEsArdbcGetBlob_3(ArEsArdbcGetBlobIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcGlewfOut ArEsArdbcGlewf_3(ArEsArdbcGlewfIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcCommitOut ArEsArdbcCommit_3(ArEsArdbcCommitIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcRollbackOut ArEsArdbcRollback_3(ArEsArdbcRollbackIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_3(
			ArEsArdbcCancelQueryIn arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_3(
			ArEsArdbcGetListFormsIn arg1)  {
		return null;
	}

	/**
	 * The version 3 method declares the 10Out result type, while versions 4 and 5 use the 4In/4Out
	 * pair. The two paths are not forwarded to each other.
	 */
	@Override
	public ArEsArdbcGetMultipleFields10Out ArEsArdbcGetMultipleFields_3(
			ArEsArdbcGetMultipleFieldsIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsFilterApiOut ArEsFilterApi_3(ArEsFilterApiIn arg1)  {
		return null;
	}

	@Override
	public ArEsSignalOut ArEsSignal_3(ArEsSignal9In arg1)  {
		return null;
	}

	@Override
	public ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_3(
			ArEsArdbcGetEntryStatisticsIn arg1)  {
		return null;
	}

	@Override
	public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_3(ArEsGetEncryptInfoIn arg1)
			 {
		return null;
	}

	@Override
	public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_3(
			ArEsKeyExchangeBeginIn arg1)  {
		return null;
	}

	@Override
	public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_3(
			ArEsKeyExchangeFinalIn arg1)  {
		return null;
	}

	@Override
	public ArEncryptRPCSvrToCnt ArEsEncryptRPC_3(ArEncryptRPCCntToSvr arg1)
			 {
		return null;
	}

	
	
	/**
	 * Each _4 method passes its argument unchanged to its _5 counterpart, so trace-id handling and
	 * routing live in one place. For example, a version 4 create goes from ArEsArdbcCreate_4 to
	 * ArEsArdbcCreate_5 and then to the current thread's ARDBC handler.
	 */
	@Override
	public ArEsRequest4Out ArExternalServerRequest_4(ArEsRequest4In arg1)
			 {
		// Forwarding keeps the choice between a type-1 login check and a sync check in
		// ArExternalServerRequest_5 alone.
		return ArExternalServerRequest_5(arg1);
	}

	@Override
	public ArEsArdbcCreate4Out ArEsArdbcCreate_4(ArEsArdbcCreate4In arg1)
			 {
		return ArEsArdbcCreate_5(arg1);
	}

	@Override
	public ArEsArdbcGet4Out ArEsArdbcGet_4(ArEsArdbcGet4In arg1)  {
		return ArEsArdbcGet_5(arg1);
	}

	/**
	 * A version 4 set reaches the same ArdbcSet handler call as version 5, under the same trace-id
	 * bracket.
	 */
	@Override
	public ArEsArdbcSet4Out ArEsArdbcSet_4(ArEsArdbcSet4In arg1)  {
		return ArEsArdbcSet_5(arg1);
	}

	@Override
	public ArEsArdbcDelete4Out ArEsArdbcDelete_4(ArEsArdbcDelete4In arg1)
			 {
		return ArEsArdbcDelete_5(arg1);
	}

	@Override
	public ArEsArdbcGetBlob4Out ArEsArdbcGetBlob_4(ArEsArdbcGetBlob4In arg1)
			 {
		return ArEsArdbcGetBlob_5(arg1);
	}

	@Override
	public ArEsArdbcGlewf4Out ArEsArdbcGlewf_4(ArEsArdbcGlewf4In arg1)
			 {
		return ArEsArdbcGlewf_5(arg1);
	}

	@Override
	public ArEsArdbcCommit4Out ArEsArdbcCommit_4(ArEsArdbcCommit4In arg1)
			 {
		return ArEsArdbcCommit_5(arg1);
	}

	@Override
	public ArEsArdbcRollback4Out ArEsArdbcRollback_4(ArEsArdbcRollback4In arg1)
			 {
		return ArEsArdbcRollback_5(arg1);
	}

	@Override
	public ArEsArdbcCancelQuery4Out ArEsArdbcCancelQuery_4(
			ArEsArdbcCancelQuery4In arg1)  {
		return ArEsArdbcCancelQuery_5(arg1);
	}

	@Override
	public ArEsArdbcGetListForms4Out ArEsArdbcGetListForms_4(
			ArEsArdbcGetListForms4In arg1)  {
		return ArEsArdbcGetListForms_5(arg1);
	}

	/**
	 * Version 4 and version 5 of this call take and return the same 4In/4Out types, so the
	 * argument passes straight through.
	 */
	@Override
	public ArEsArdbcGetMultipleFields4Out ArEsArdbcGetMultipleFields_4(
			ArEsArdbcGetMultipleFields4In arg1)
			 {
		return ArEsArdbcGetMultipleFields_5(arg1);
	}

	@Override
	public ArEsFilterApi4Out ArEsFilterApi_4(ArEsFilterApi4In arg1)
			 {
		return ArEsFilterApi_5(arg1);
	}

	/**
	 * Signal calls end up at the shared generic router rather than a per-thread plugin, through
	 * ArEsSignal_5.
	 */
	@Override
	public ArEsSignal4Out ArEsSignal_4(ArEsSignal4In arg1)  {
		return ArEsSignal_5(arg1);
	}

	@Override
	public ArEsArdbcGetEntryStatistics4Out ArEsArdbcGetEntryStatistics_4(
			ArEsArdbcGetEntryStatistics4In arg1)
			 {
		return ArEsArdbcGetEntryStatistics_5(arg1);
	}

	@Override
	public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_4(ArEsGetEncryptInfo4In arg1)
			 {
		return ArEsGetEncryptInfo_5(arg1);
	}

	@Override
	public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_4(
			ArEsKeyExchangeBegin4In arg1)  {
		return ArEsKeyExchangeBegin_5(arg1);
	}

	@Override
	public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_4(
			ArEsKeyExchangeFinal4In arg1)  {
		return ArEsKeyExchangeFinal_5(arg1);
	}

	/**
	 * A version 4 encrypted RPC gets exactly what ArEsEncryptRPC_5 returns.
	 */
	@Override
	public ArEncryptRPCSvrToCnt ArEsEncryptRPC_4(ArEncryptRPCCntToSvr arg1)
			 {
		return ArEsEncryptRPC_5(arg1);
	}

	public static void main(String[] args) {
		
	}




	/**
	 * Routes an external-server request to the AREA repository of the current thread's plugin
	 * router. The request type picks either a login verification or a sync check.
	 */
	@Override
	public ArEsRequest4Out ArExternalServerRequest_5(ArEsRequest4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			// The router is looked up from the serving thread on every call and never cached in a
			// field, because the lookup is keyed by Thread and different threads can resolve to
			// different routers.
			AREAPluginRepository loaderRouter = ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).AREA;
			// request type 1 is a login verification, anything else a sync check
			if(arg1.getType() == 1) 
			{
				return loaderRouter.AREAVerifyLogin(arg1);
			}
			// Any type other than 1, including 0 or a negative value, takes the sync-check path.
			return loaderRouter.AREANeedSync(arg1);
		}
		finally
		{
			// This runs on normal return and on any exception thrown by the handler, so a later
			// request served on the same thread never sees this request's trace id.
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Same pattern as every ARDBC call below: set the trace id, call the matching method on the
	 * current thread's ARDBC handler, and clear the trace id in finally. A runtime exception from
	 * the handler propagates to the dispatcher after the cleanup has run.
	 */
	@Override
	public ArEsArdbcCreate4Out ArEsArdbcCreate_5(ArEsArdbcCreate4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcCreate(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	@Override
	public ArEsArdbcGet4Out ArEsArdbcGet_5(ArEsArdbcGet4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			// The handler's output object is returned as is; this method adds no fields and does
			// no validation of its own.
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcGet(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	@Override
	public ArEsArdbcSet4Out ArEsArdbcSet_5(ArEsArdbcSet4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			// The setup, call and cleanup order matters: the trace id must be in place before
			// ArdbcSet runs and removed only after it returns or throws.
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcSet(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	@Override
	public ArEsArdbcDelete4Out ArEsArdbcDelete_5(ArEsArdbcDelete4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			// The delete goes to whichever ARDBC handler the serving thread resolves to, with no
			// check here that the entry exists.
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcDelete(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	@Override
	public ArEsArdbcGetBlob4Out ArEsArdbcGetBlob_5(ArEsArdbcGetBlob4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			// Blob retrieval takes the same route as a plain get; only the handler method differs.
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcGetBlob(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	@Override
	public ArEsArdbcGlewf4Out ArEsArdbcGlewf_5(ArEsArdbcGlewf4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			// Glewf is routed like the other ARDBC calls, to the current thread's ARDBC handler.
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcGlewf(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Commit is routed to the ARDBC handler of the thread serving this call. Nothing here ties it
	 * to the thread that served an earlier create, set or delete.
	 */
	@Override
	public ArEsArdbcCommit4Out ArEsArdbcCommit_5(ArEsArdbcCommit4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcCommit(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Rollback follows the same per-thread routing as commit, with no link kept here to earlier
	 * calls.
	 */
	@Override
	public ArEsArdbcRollback4Out ArEsArdbcRollback_5(ArEsArdbcRollback4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcRollback(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Cancel-query carries its own trace id from its control block, which need not match the query
	 * it targets.
	 */
	@Override
	public ArEsArdbcCancelQuery4Out ArEsArdbcCancelQuery_5(
			ArEsArdbcCancelQuery4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcCancelQuery(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}		
	}


	@Override
	public ArEsArdbcGetListForms4Out ArEsArdbcGetListForms_5(
			ArEsArdbcGetListForms4In arg1) {
		// The form list comes entirely from the current thread's ARDBC handler; this class neither
		// filters nor caches it.
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcGetListForms(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	@Override
	public ArEsArdbcGetMultipleFields4Out ArEsArdbcGetMultipleFields_5(
			ArEsArdbcGetMultipleFields4In arg1) {
		
		// The trace id is set inside the try, so the finally block's cleanup covers this call as
		// well.
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcGetMultipleFields(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Filter API calls go to the FILTERAPI repository of the current thread's router, not to
	 * ARDBC. The trace-id bracket is the same.
	 */
	@Override
	public ArEsFilterApi4Out ArEsFilterApi_5(ArEsFilterApi4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).FILTERAPI.ARFilterApiCall(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Unlike the ARDBC and filter calls, signals are not looked up per thread. They use the single
	 * mGenericRouter built in the constructor.
	 */
	@Override
	public ArEsSignal4Out ArEsSignal_5(ArEsSignal4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return mGenericRouter.ArEsSignal(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Entry statistics follow the standard ARDBC route through the current thread's router.
	 */
	@Override
	public ArEsArdbcGetEntryStatistics4Out ArEsArdbcGetEntryStatistics_5(
			ArEsArdbcGetEntryStatistics4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return ARPluginLoaderRouter.getPluginRouter(Thread.currentThread()).ARDBC.ArdbcGetEntryStatistics(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * Encryption info is answered by the shared generic router, so every thread sees the same
	 * router instance for this call.
	 */
	@Override
	public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_5(
			ArEsGetEncryptInfo4In arg1) {
		try
		{
			ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return mGenericRouter.ArEsGetEncryptInfo(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * The begin and final key-exchange steps both go to the same mGenericRouter instance. Any
	 * state carried between the two steps can therefore live there and is reachable whichever
	 * thread serves the final step.
	 */
	@Override
	public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_5(
			ArEsKeyExchangeBegin4In arg1)  {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return mGenericRouter.ArEsKeyExchangeBegin(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	/**
	 * The final key-exchange step is bracketed with its own trace id from its control block, like
	 * the begin step.
	 */
	@Override
	public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_5(
			ArEsKeyExchangeFinal4In arg1) {
		try
		{	ApiToRpcMapping.getInstance().populateTraceIdInTLS(arg1.control);
			return mGenericRouter.ArEsKeyExchangeFinal(arg1);
		}
		finally
		{
			ApiToRpcMapping.getInstance().clearTraceIdInTLS();
		}
	}


	@Override
	public ArEncryptRPCSvrToCnt ArEsEncryptRPC_5(ArEncryptRPCCntToSvr arg1) {
		return null;
	}

}
