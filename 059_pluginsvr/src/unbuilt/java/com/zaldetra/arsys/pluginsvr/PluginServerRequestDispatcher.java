/*
 * Answers the plugin server's RPC calls. The constructor replaces the superclass's first transport
 * with an encrypting TCP transport on the same host and port. The version-4 handlers pass each
 * request unchanged to a handler group returned by PluginRouter.getPluginRouter(): AREA for login
 * and sync checks, ARDBC for data calls and FILTERAPI for filter calls. Signal, encryption-info
 * and key-exchange calls go instead to one EncryptionRpcHandler created with this dispatcher. The
 * router is fetched on every call and never stored, so this class keeps no plugin state of its
 * own.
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
import com.zaldetra.arsys.pluginsvr.crypto.EncryptedTcpServerTransport;
import com.zaldetra.arsys.pluginsvr.plugins.DefaultPluginManager;
import com.zaldetra.arsys.pluginsvr.plugins.PluginRouter;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcException;

/**
 * Inherits transports and info from ARPluginServerDispatcher; the constructor depends on the
 * superclass having already filled transports[0].
 */
public class PluginServerRequestDispatcher extends ARPluginServerDispatcher {

	/**
	 * Created once in the constructor and shared by every signal, encryption-info and key-exchange
	 * call on this dispatcher, whichever client sent it.
	 */
	EncryptionRpcHandler mGenericRouter;
	
	/**
	 * Checked exceptions from the superclass or from the replacement transport propagate
	 * unchanged; in ARPluginServerMain they end startup before any plugin is loaded.
	 */
	public PluginServerRequestDispatcher(InetAddress localhost, int port, boolean bRegisterWithPortMapper) throws OncRpcException, IOException, ARException  {
		// Has to come first, since it sets up transports and the default transport at index 0 that
		// the next lines close and replace.
		super(localhost, port);
		// replace the default transport with the encrypting one
		transports[0].close();
		
		// Reuses the localhost and port the superclass was given, so clients reach the encrypting
		// transport at the same address; this dispatcher, the inherited info, the number 0x206A0
		// and the port-mapper flag are passed through unchanged.
		transports[0] = new EncryptedTcpServerTransport(this, localhost, port, info, 0x206A0, bRegisterWithPortMapper);

		// instantiate the generic object
		mGenericRouter = new EncryptionRpcHandler();
	}
    public ArEsRequestOut ArExternalServerRequest_1(ArEsRequestIn  arg1) { return null; }
    public ArEsRequestOut2 ArExternalServerRequest_2(ArEsRequestIn2  arg1) { return null; }
    public ArEsArdbcCreateOut ArEsArdbcCreate_2(ArEsArdbcCreateIn  arg1) { return null; }
    public ArEsArdbcGetOut ArEsArdbcGet_2(ArEsArdbcGetIn  arg1) { return null; }
    public ArEsArdbcSetOut ArEsArdbcSet_2(ArEsArdbcSetIn  arg1) { return null; }
    public ArEsArdbcDeleteOut ArEsArdbcDelete_2(ArEsArdbcDeleteIn  arg1) { return null; }
    public ArEsArdbcGetBlobOut ArEsArdbcGetBlob_2(ArEsArdbcGetBlobIn  arg1) { return null; }
    public ArEsArdbcGlewfOut ArEsArdbcGlewf_2(ArEsArdbcGlewfIn  arg1) { return null; }
    public ArEsArdbcCommitOut ArEsArdbcCommit_2(ArEsArdbcCommitIn  arg1) { return null; }
    public ArEsArdbcRollbackOut ArEsArdbcRollback_2(ArEsArdbcRollbackIn  arg1) { return null; }
    public ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_2(ArEsArdbcCancelQueryIn  arg1) { return null; }
    public ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_2(ArEsArdbcGetListFormsIn  arg1) { return null; }
    public ArEsArdbcGetMultipleFieldsOut ArEsArdbcGetMultipleFields_2(ArEsArdbcGetMultipleFieldsIn  arg1) { return null; }
    public ArEsFilterApiOut ArEsFilterApi_2(ArEsFilterApiIn  arg1) { return null; }
    public ArEsSignalOut ArEsSignal_2(ArEsSignal9In  arg1) { return null; }
    public ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_2(ArEsArdbcGetEntryStatisticsIn  arg1) { return null; }
    public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_2(ArEsGetEncryptInfoIn  arg1) { return null; }
    public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_2(ArEsKeyExchangeBeginIn  arg1) { return null; }
    public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_2(ArEsKeyExchangeFinalIn  arg1) { return null; }
    public ArEncryptRPCSvrToCnt ArEsEncryptRPC_2(ArEncryptRPCCntToSvr  arg1) { return null; }
    public ArEsRequestOut2 ArExternalServerRequest_3(ArEsRequestIn2  arg1) { return null; }
    public ArEsArdbcCreateOut ArEsArdbcCreate_3(ArEsArdbcCreateIn  arg1) { return null; }
    public ArEsArdbcGetOut ArEsArdbcGet_3(ArEsArdbcGetIn  arg1) { return null; }
    public ArEsArdbcSetOut ArEsArdbcSet_3(ArEsArdbcSetIn  arg1) { return null; }
    public ArEsArdbcDeleteOut ArEsArdbcDelete_3(ArEsArdbcDeleteIn  arg1) { return null; }
    public ArEsArdbcGetBlobOut ArEsArdbcGetBlob_3(ArEsArdbcGetBlobIn  arg1) { return null; }
    public ArEsArdbcGlewfOut ArEsArdbcGlewf_3(ArEsArdbcGlewfIn  arg1) { return null; }
    public ArEsArdbcCommitOut ArEsArdbcCommit_3(ArEsArdbcCommitIn  arg1) { return null; }
    public ArEsArdbcRollbackOut ArEsArdbcRollback_3(ArEsArdbcRollbackIn  arg1) { return null; }
    public ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_3(ArEsArdbcCancelQueryIn  arg1) { return null; }
    public ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_3(ArEsArdbcGetListFormsIn  arg1) { return null; }
    public ArEsArdbcGetMultipleFields10Out ArEsArdbcGetMultipleFields_3(ArEsArdbcGetMultipleFieldsIn  arg1) { return null; }
    public ArEsFilterApiOut ArEsFilterApi_3(ArEsFilterApiIn  arg1) { return null; }
    public ArEsSignalOut ArEsSignal_3(ArEsSignal9In  arg1) { return null; }
    public ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_3(ArEsArdbcGetEntryStatisticsIn  arg1) { return null; }
    public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_3(ArEsGetEncryptInfoIn  arg1) { return null; }
    public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_3(ArEsKeyExchangeBeginIn  arg1) { return null; }
    public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_3(ArEsKeyExchangeFinalIn  arg1) { return null; }
    public ArEncryptRPCSvrToCnt ArEsEncryptRPC_3(ArEncryptRPCCntToSvr  arg1) { return null; }
    /**
     * Picks the AREA manager method from the request type: only type 1 goes to AREAVerifyLogin,
     * and every other value, including 0 or a negative number, goes to AREANeedSync. For example,
     * type 1 gives a login check and type 2 a sync check.
     */
    public ArEsRequest4Out ArExternalServerRequest_4(ArEsRequest4In  arg1) {
    	DefaultPluginManager pluginManager = PluginRouter.getPluginRouter().AREA;
    	if (arg1.getType() == 1)
    		return pluginManager.AREAVerifyLogin(arg1);
    	else
    		// any other request type is a sync check
    		return pluginManager.AREANeedSync(arg1);
    }
    /**
     * This and each ARDBC handler below forward the request unchanged to the method of the same
     * name on the router's ARDBC manager and return its result as the reply; none of them checks
     * the input, so validation is left to that manager.
     */
    public ArEsArdbcCreate4Out ArEsArdbcCreate_4(ArEsArdbcCreate4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcCreate(arg1);
    }
    public ArEsArdbcGet4Out ArEsArdbcGet_4(ArEsArdbcGet4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcGet(arg1);
    }
    public ArEsArdbcSet4Out ArEsArdbcSet_4(ArEsArdbcSet4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcSet(arg1);
    }
    public ArEsArdbcDelete4Out ArEsArdbcDelete_4(ArEsArdbcDelete4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcDelete(arg1);
    }
    public ArEsArdbcGetBlob4Out ArEsArdbcGetBlob_4(ArEsArdbcGetBlob4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcGetBlob(arg1);
    }
    public ArEsArdbcGlewf4Out ArEsArdbcGlewf_4(ArEsArdbcGlewf4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcGlewf(arg1);
    }
    /**
     * This dispatcher keeps no state between calls, so whatever ties a commit or rollback to
     * earlier create, set or delete calls has to live in the ARDBC manager.
     */
    public ArEsArdbcCommit4Out ArEsArdbcCommit_4(ArEsArdbcCommit4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcCommit(arg1);
    }
    public ArEsArdbcRollback4Out ArEsArdbcRollback_4(ArEsArdbcRollback4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcRollback(arg1);
    }
    public ArEsArdbcCancelQuery4Out ArEsArdbcCancelQuery_4(ArEsArdbcCancelQuery4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcCancelQuery(arg1);
    }
    /**
     * Like the other ARDBC calls, the version-4 input is answered with the matching version-4
     * output type that the manager returns.
     */
    public ArEsArdbcGetListForms4Out ArEsArdbcGetListForms_4(ArEsArdbcGetListForms4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcGetListForms(arg1);
    }
    public ArEsArdbcGetMultipleFields4Out ArEsArdbcGetMultipleFields_4(ArEsArdbcGetMultipleFields4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcGetMultipleFields(arg1);
    }
    /**
     * Filter API calls go to the router's FILTERAPI manager rather than ARDBC, through its
     * ARFilterApiCall method.
     */
    public ArEsFilterApi4Out ArEsFilterApi_4(ArEsFilterApi4In  arg1) {
    	return PluginRouter.getPluginRouter().FILTERAPI.ARFilterApiCall(arg1);
    }
    /**
     * Signals skip PluginRouter entirely and go to the shared EncryptionRpcHandler, the same
     * object that answers the encryption calls below.
     */
    public ArEsSignal4Out ArEsSignal_4(ArEsSignal4In  arg1) {
    	return mGenericRouter.ArEsSignal(arg1);
    }
    /**
     * Entry-statistics requests go to the ARDBC manager in the same way as the other data calls.
     */
    public ArEsArdbcGetEntryStatistics4Out ArEsArdbcGetEntryStatistics_4(ArEsArdbcGetEntryStatistics4In  arg1) {
    	return PluginRouter.getPluginRouter().ARDBC.ArdbcGetEntryStatistics(arg1);
    }

	/**
	 * Encryption info is answered by mGenericRouter, with the request passed through unchanged.
	 */
	@Override
	public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_4(
			ArEsGetEncryptInfo4In arg1) {
		return mGenericRouter.ArEsGetEncryptInfo(arg1);
	}
	/**
	 * Key-exchange begin and final both reach the one mGenericRouter instance, so any state that
	 * begin leaves for final is kept there and not in this class.
	 */
	@Override
	public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_4(
			ArEsKeyExchangeBegin4In arg1) {
		return mGenericRouter.ArEsKeyExchangeBegin(arg1);
	}
	/**
	 * Completes the key exchange on the same handler instance that received the begin call.
	 */
	@Override
	public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_4(
			ArEsKeyExchangeFinal4In arg1) {
		return mGenericRouter.ArEsKeyExchangeFinal(arg1);
	}

	@Override
	public ArEncryptRPCSvrToCnt ArEsEncryptRPC_4(ArEncryptRPCCntToSvr arg1) {
		return null;
	}

	public static void main(String[] args) {
		
	}

}
