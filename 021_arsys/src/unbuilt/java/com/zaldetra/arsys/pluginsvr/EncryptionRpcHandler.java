/*
 * Answers the server's encryption RPCs: it reports encryption settings, runs a two-step key
 * exchange and passes signals on to plugins. Begin creates fresh server random bytes and opens a
 * session from them and the client's bytes, returning the session id. Final takes that id with an
 * encrypted pre-master key, derives the session's data keys and returns the session id encrypted,
 * so a Final call needs an id from an earlier Begin. Session state lives in the
 * ServerEncryptionInfo instance.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.ArEncryptRPCSvrToCnt;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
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
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcTranslator;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.executor.PluginEventDispatchTask;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class EncryptionRpcHandler {

	private static Logger logger = Logger.getLogger(EncryptionRpcHandler.class);
	ServerEncryptionInfo mEncryptInfo = ServerEncryptionInfo.getInstance();
	
	/**
	 * Reads the language from the control as a null-terminated UTF-8 string and maps it to a
	 * server char set name. If decoding fails, the error is logged at debug level and null is
	 * passed on to the mapping.
	 */
	static void getRemoteHostLanguageStr(ArEsControlStruct4 control){

        String remoteLanguageStr = null;

        try 
        {
        	remoteLanguageStr = StringByteUtil.createNullTerminatedString(control.getLanguage(),"utf-8");
		} 
        catch (UnsupportedEncodingException e) 
        {
        	logger.debug(e.getLocalizedMessage());
		}

		String serverCharSetStr = ARCharSet.getServerCharSetName(remoteLanguageStr);
	
		logger.info("RemoteHostLanguage "+remoteLanguageStr+", CharSet "+ serverCharSetStr);
	
		// Set the remote host char set only if none is known yet
		if (!ARPluginSvrRemoteHostInfo.isRemoteHostCodeSetExist())
		{
			ARPluginSvrRemoteHostInfo.setRemoteHostCharSet(serverCharSetStr);
		}		
}
	
	public EncryptionRpcHandler() throws ARException {
		super();
	}
	
	public ArEsRequest4Out ArExternalServerRequest(ArEsRequest4In inData) {

		return null;
		
	}
	public ArEsSignal4Out ArEsSignal(ArEsSignal4In inData) {
				
		// Nothing is ever added to this list, so the reply's status is built from an empty list
		// whatever the signals were.
		ArrayList plist = new ArrayList();
		// One plugin context, built from the request's control, is shared by all dispatch threads
		// started below.
		ARPluginContext pluginContext = ArdbcTranslator.getInstance().toPluginContext(inData.control, null);
		
		if(inData.signalList!=null)
		{
			// A null signal list sends no events; when present, its value array must be non-null.
			for(int i=0; i<inData.signalList.value.length; i++)
			{				
				int eventTag = inData.signalList.value[i].getSignalType();
				// Any signal type other than 10019 is handled as 10005
				if(eventTag !=10019){
					eventTag = 10005;
				}			
				// Each signal starts its own thread and the method does not wait for it. For
				// example, signals of types 10019 and 7 start two threads with tags 10019 and
				// 10005.
				new Thread(new PluginEventDispatchTask(pluginContext, eventTag)).start();
			}
		}
	
		return new ArEsSignal4Out(inData.getControl(), ArdbcTranslator.getInstance().toArStatusList(plist));
	}
	public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo(ArEsGetEncryptInfo4In inData) {		
		
		ArEsGetEncryptInfo4Out outData = new ArEsGetEncryptInfo4Out();
		
		try
		{
				
			// The remote host's char set is recorded before any server info is built.
			getRemoteHostLanguageStr(inData.getControl());

			ArServerInfoStruct serverinfo[];
			ArServerInfoRequestList infoRequestList = inData.requestList;
			
			ArServerInfoList outsvrinfo;
			
			// With no request list or no value array, no server info list is set and the reply
			// carries neither info nor status.
			if(infoRequestList!= null && infoRequestList.value != null)
			{
			
			// One result per requested operation, in request order, each tagged with the operation
			// code it answers.
			serverinfo = new ArServerInfoStruct[infoRequestList.value.length];
			for(int i=0; i<infoRequestList.value.length; ++i)
			{
				serverinfo[i] = new ArServerInfoStruct();
				serverinfo[i].setOperation(infoRequestList.value[i]);
	
				ArValueStruct valueStruct = new ArValueStruct();
	
				switch (infoRequestList.value[i])
				{
					// public key bytes, only sent while the security policy is below 2
					case 129:
					{
						
						// The value is set even when the policy blocks the key or reading it
						// fails, in which case the byte list's bytes stay unassigned. Key read
						// errors are logged at debug level and not reported to the caller.
						valueStruct.dataType = 9;
						ArByteList bl = new ArByteList();
						if(PluginServerConfig.getInstance().getEncryptionSecurityPolicy() < 2 )
						{
							try {
								bl.bytes = mEncryptInfo.getPublicKeyBytes();
							
					    	} catch (Exception e)
					    	{
					    		logger.debug(e.getLocalizedMessage());
					    	}
						}
						valueStruct.byteListVal = bl; 
						serverinfo[i].setValue(valueStruct);
					}
					break;
					
					case 131:
					{
						// The integer-valued operations all use data type 2 and read their value
						// from PluginServerConfig at call time.
						valueStruct.dataType = 2;
						valueStruct.intVal = PluginServerConfig.getInstance().getDataEncryptionKeyExpiry(); 
						serverinfo[i].setValue(valueStruct);
					}
					break;
					
					case 130:
					{
						valueStruct.dataType = 2;
						valueStruct.intVal = PluginServerConfig.getInstance().getPublicKeyExpiry(); 
						serverinfo[i].setValue(valueStruct);
					}
					break;
					
					case 132:
					{
						valueStruct.dataType = 2;
						valueStruct.intVal = PluginServerConfig.getInstance().getDataEncryptionAlgorithm();
						serverinfo[i].setValue(valueStruct);
					}
					break;
					
					case 133:
					{
						valueStruct.dataType = 2;
						valueStruct.intVal = PluginServerConfig.getInstance().getEncryptionSecurityPolicy();
						serverinfo[i].setValue(valueStruct);
					}
					break;
					
					case 168:
					{
						valueStruct.dataType = 2;
						valueStruct.intVal = PluginServerConfig.getInstance().getPublicKeyAlgorithm();
						serverinfo[i].setValue(valueStruct);
					}
					break;
					
					case 134:
					{
						valueStruct.dataType = 2;
						valueStruct.intVal = PluginServerConfig.getInstance().getNumEncSessionHashentries();
						serverinfo[i].setValue(valueStruct);
					}
					break;
					default:
					{
						// Unknown operation codes still get an entry, typed 0 with no data, so the
						// result array has no null slots.
						valueStruct.dataType = 0;
						serverinfo[i].setValue(valueStruct);
					}
					break;											
				}
				
			
			} // end of for loop
			outsvrinfo =new ArServerInfoList(serverinfo);
			outData.setServerInfoList(outsvrinfo);
			} // end of if
		}
	catch (Throwable e)
	{        
		// Any Throwable, Errors included, ends up here: the reply gets a single status entry built
		// from 2, message number 8790 from the catalog and the exception's message. The server
		// info list may then be unset.
		logger.error("getEncryptInfo() FAIL: ", e);
		ArStatusList6 plist = new ArStatusList6();
		plist.value = new ArStatusStruct6[1];
		plist.value[0] = new ArStatusStruct6(2, 8790, CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage() );
		outData.setStatus(plist);
	}
		return outData;
	}
	public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin(ArEsKeyExchangeBegin4In inData) {
		
		ArEsKeyExchangeBegin4Out outData = new ArEsKeyExchangeBegin4Out();
		
		// New random bytes are made on every call, so each Begin opens a separate session; the
		// client's random bytes must be non-null.
		byte[] serverrandombytes = ServerEncryptionInfo.generateRandomBytes();
		
		outData.sessionId = mEncryptInfo.createSessionNode(serverrandombytes, inData.clientRandBytes.value); 
		
		outData.serverRandBytes.value = serverrandombytes;
		
		return outData;
	}
	public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal(ArEsKeyExchangeFinal4In inData) {
			
		ArEsKeyExchangeFinal4Out outData = new ArEsKeyExchangeFinal4Out();
		
		try
		{
			byte[] encPreMasterKey = inData.encPreMasterKey;
			int sessionId = inData.getSessionId();
			
			// These steps run in order on the same session id; an ARException at any step skips
			// the rest, and the encrypted session id is then never set.
			byte[] premasterkeybytes = mEncryptInfo.decryptPreMasterKey(sessionId, encPreMasterKey);

			mEncryptInfo.generateDataKeys(sessionId, premasterkeybytes);

			outData.setEncSessionId(mEncryptInfo.encryptSessionId(sessionId));
		}
		catch(ARException e)
		{
			// Only ARException is caught: it is logged with catalog message 9002 and the reply
			// gets an empty status list. Other exceptions reach the caller.
			logger.error(CatalogReader.getInstance().getMessage(9002),e);
			outData.setStatus(new ArStatusList6());
		}
				
		return outData;
	}
	public ArEncryptRPCSvrToCnt ArEsEncryptRPC(ArEncryptRPCCntToSvr in)
	{
		return null;
	}
	
}
