/*
 * Handles the plug-in server's encryption RPCs: it fans server signals out to the plug-in routers
 * and the legacy proxy, reports configured encryption settings on request, and runs a two-step key
 * exchange. The exchange is keyed by a session id that ArEsKeyExchangeBegin creates from server
 * and client random bytes, and ArEsKeyExchangeFinal must later be called with that id to decrypt
 * the pre-master key and derive the data keys. Session state lives in the shared encryption-info
 * instance obtained at construction.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.ArEncryptRPCSvrToCnt;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4In;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4Out;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4Out;
import com.zaldetra.arsys.arrpc.ArServerInfoList;
import com.zaldetra.arsys.arrpc.ArServerInfoRequestList;
import com.zaldetra.arsys.arrpc.ArServerInfoStruct;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.pluginsvr.converter.ArTypeConverter;
import com.zaldetra.arsys.pluginsvr.encryption.PluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.PluginRouter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class EncryptionRpcHandler {
	
	private static Logger log = Logger.getLogger(EncryptionRpcHandler.class);
	
	/**
	 * Encryption-info instance shared by the key-exchange and settings methods, so a session
	 * created in one call is visible to the next.
	 */
	PluginServerEncryptionInfo mEncryptInfo;
	
	public EncryptionRpcHandler() throws ARException {
		// Any ARException from getInstance propagates, so no handler is built without encryption
		// info.
		mEncryptInfo = PluginServerEncryptionInfo.getInstance();
	}
	
	public ArEsRequest4Out ArExternalServerRequest(ArEsRequest4In parm) {
		return null;
	}

	/**
	 * Collects status notes from every receiver for every signal; with a null signal list the
	 * reply carries the converted, empty notes list.
	 */
	public ArEsSignal4Out ArEsSignal(ArEsSignal4In parm) {
		ArrayList notes = new ArrayList();
		ARPluginContext arPluginContext = ArTypeConverter.getInstance().toPluginContext(parm.control, null);

		if(parm.signalList != null)
		{
			for(int i=0; i<parm.signalList.value.length; i++)
			{
				int signalType = parm.signalList.value[i].getSignalType();
				// Each signal goes to the ARDBC, AREA and FILTERAPI routers in that order, then to
				// the legacy proxy.
				notes.addAll(PluginRouter.getPluginRouter().ARDBC.onEvent(arPluginContext, signalType));
				notes.addAll(PluginRouter.getPluginRouter().AREA.onEvent(arPluginContext, signalType));
				notes.addAll(PluginRouter.getPluginRouter().FILTERAPI.onEvent(arPluginContext, signalType));

				// AR System legacy plug-in proxy
				try{
					PluginProxy.getInstance().onEvent(signalType);
				}
				catch (ARException ex) {
					// A legacy proxy ARException adds its statuses to the notes, and the loop goes
					// on to the next signal.
					notes.addAll(ex.getLastStatus());
				} 
				catch (Exception ex) {
					log.error("ArEsSignal() FAIL: ", ex);
					// Any other failure is logged and turned into an error status built from a
					// catalog message, so one bad signal does not stop the rest.
					notes.add(new StatusInfo(2,
							8790L,
							CatalogReader.getInstance().getMessage(8790), ex.getLocalizedMessage()));  
				} 
			}
		}
		return new ArEsSignal4Out(parm.getControl(), ArTypeConverter.getInstance().toStatusList(notes));
	}

	public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo(
			ArEsGetEncryptInfo4In parm) {
				
		// If the request list or its array is null, the reply is returned without a server info
		// list.
		ArEsGetEncryptInfo4Out ret = new ArEsGetEncryptInfo4Out();
				
		ArServerInfoRequestList requestList = parm.requestList;
		if(null != requestList && null != requestList.value) {
			ArServerInfoStruct [] serverInfoArray = new ArServerInfoStruct[requestList.value.length];
			for(int i=0;i < requestList.value.length; i++) {
				serverInfoArray[i] = new ArServerInfoStruct();
				// Each result echoes its requested operation code, so the reply array lines up
				// index for index with the request.
				serverInfoArray[i].setOperation(requestList.value[i]);
				
				ArValueStruct arField = new ArValueStruct();
				switch(requestList.value[i]) {
					case 129:
						
						arField.dataType = 9;
						ArByteList bytelist = new ArByteList();
						// Public key bytes are added only when the security policy is below 2;
						// otherwise the byte list keeps its default bytes.
						if(PluginServerConfig.getInstance().getEncryptionSecurityPolicy() < 2) {
							try {
								// A failure reading the key is swallowed, so the reply still
								// carries a byte list, just without the key bytes.
								bytelist.bytes = mEncryptInfo.getPublicKeyBytes();
							}
							catch(Exception ex) {
								// Suppress exception
							}
						}
						
						arField.byteListVal = bytelist;
						serverInfoArray[i].setValue(arField);
						break;
					case 131:
						arField.dataType = 2;
						arField.intVal = PluginServerConfig.getInstance().getDataEncryptionKeyExpiry();
						serverInfoArray[i].setValue(arField);
						break;						
					case 132:
						arField.dataType = 2;
						arField.intVal = PluginServerConfig.getInstance().getDataEncryptionAlgorithm();
						serverInfoArray[i].setValue(arField);
						break;
					case 133:
						arField.dataType = 2;
						arField.intVal = PluginServerConfig.getInstance().getEncryptionSecurityPolicy();
						serverInfoArray[i].setValue(arField);
						break;
					case 130:
						arField.dataType = 2;
						arField.intVal = PluginServerConfig.getInstance().getPublicKeyExpiry();
						serverInfoArray[i].setValue(arField);
						break;
					case 134:
						arField.dataType = 2;
						arField.intVal = PluginServerConfig.getInstance().getNumEncSessionHashentries();
						serverInfoArray[i].setValue(arField);
						break;
					case 168:
						arField.dataType = 2;
						arField.intVal = PluginServerConfig.getInstance().getPublicKeyAlgorithm();
						serverInfoArray[i].setValue(arField);
						break;						
					default:
						// Unrecognised operation codes still get an entry, with data type 0 and no
						// value set.
						arField.dataType = 0;
						serverInfoArray[i].setValue(arField);
						break;
				}
			}
			ret.setServerInfoList(new ArServerInfoList(serverInfoArray));
		}

		return ret;
	}

	public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin(
			ArEsKeyExchangeBegin4In parm) {
		
		ArEsKeyExchangeBegin4Out ret = new ArEsKeyExchangeBegin4Out();
		
		// Fresh server random bytes for each new session, returned to the client below.
		byte[] serverRandomBytes = PluginServerEncryptionInfo.createRandomBytes();
		
		// The session node combines both random values, and its id is narrowed to int for the
		// reply, which the client must send back in ArEsKeyExchangeFinal.
		ret.sessionId = (int)mEncryptInfo.createSessionNode(serverRandomBytes, parm.clientRandBytes.value);
		
		ret.serverRandBytes.value = serverRandomBytes;

		return ret;
	}

	public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal(
			ArEsKeyExchangeFinal4In parm) {
		
		ArEsKeyExchangeFinal4Out ret = new ArEsKeyExchangeFinal4Out();
		
		try {
			byte[] encPreMasterKey = parm.encPreMasterKey;
			int tempSessionId = parm.getSessionId();
			
			// Decryption uses the session created by ArEsKeyExchangeBegin, so an unknown id fails
			// here.
			byte [] decryptedPreMasterKey = mEncryptInfo.decryptPreMasterKey(tempSessionId, encPreMasterKey);
			
			// Data keys are derived from the decrypted pre-master key and kept under the same
			// session id.
			mEncryptInfo.generateDataKeys(tempSessionId, decryptedPreMasterKey);
			
			ret.setEncSessionId(mEncryptInfo.encryptSessionId(tempSessionId));
		}
		catch(ARException ex) {
			// On failure the reply gets a new status list and no encrypted session id.
			log.error(CatalogReader.getInstance().getMessage(9002), ex);
			ret.setStatus(new ArStatusList6());
		}
		
		return ret;
	}

	public ArEncryptRPCSvrToCnt ArEsEncryptRPC(ArEncryptRPCCntToSvr parm) {
		
		return null;
	}

}
