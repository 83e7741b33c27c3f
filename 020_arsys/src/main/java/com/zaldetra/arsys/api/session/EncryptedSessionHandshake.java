package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPublicKey;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.ArKeyExchangeBegin12In;
import com.zaldetra.arsys.arrpc.ArKeyExchangeBegin12Out;
import com.zaldetra.arsys.arrpc.ArKeyExchangeFinal12In;
import com.zaldetra.arsys.arrpc.ArKeyExchangeFinal12Out;
import com.zaldetra.arsys.arrpc.ArRandomBytes;
import com.zaldetra.arsys.utils.StringByteUtil;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Negotiates encryption and runs the key exchange for a session.
 */

class EncryptedSessionHandshake extends SessionCryptoHelper 
{
	private transient RpcSession connection;
	private transient int encryptionPolicy; //Stores Security Encryption Policy configured at server.
	private transient ARPublicKey publicKey; //Stores the public key of the server.
	private static Logger logger = Logger.getLogger(EncryptedSessionHandshake.class);

	/**
	 * Initializes RpcSession object.
	 * @param rpcObj
	 */
	protected EncryptedSessionHandshake(RpcSession rpcObj)
	{
		super();
		connection = rpcObj;
		// Stays 2 if the server reply carries no policy item, and then no key exchange runs.
		encryptionPolicy = 2; //Policy 2 (no encryption) until the server reports its own policy
		publicKey = new ARPublicKey();
	}

	/**
	 * - Reads the server's encryption policy, public key and data encryption algorithm.
	 * - Unless the policy is 2 (no encryption), the connection is marked encrypted and
	 *   the key exchange is run.
	 * - When the policy is optional (0) and the key exchange fails with error 9010 or 9011,
	 *   encryption is switched OFF again.
	 */
	protected void negotiateEncryption() throws OncRpcException, IOException, ARException, AREncryptionException
	{
		// The same control struct goes to the server info call and to both key exchange calls.
		ArControlStruct12 control = new ArControlStruct12();
		fetchServerInfo(control);
		if (shouldEncrypt() == true) //Check negotiating on client side. 
		{
			// Set before the exchange so the connection counts as encrypted. Only the
			// optional-policy branch below turns it off again; any other failure propagates.
			connection.getConnection().setEncrypted(true); //Default when API call is encrypted; can be overwritten if encryption policy = Optional 
			try{
				performKeyExchange(control);
	        }catch(AREncryptionException ae){
	            //Server's encryption policy may be Optional. So, just catch this
	            //exception, log and move forward to the API call without encryption.

	            if ( this.encryptionPolicy == 0 ) {
	                // Only under policy 0, and only for error 9010 or 9011; all other errors are
	                // rethrown.
	                if(ae.getErrorNum() == 9010 ||
	                    ae.getErrorNum() == 9011){
	                    
	                    connection.getConnection().setEncrypted(false); //To ensure API calls still go unencrypted with server
	                    
	                    logger.info("Error " + ae.getErrorNum() + " turns off encrytion on the connection since Encrypt-Security-Policy is optional on server " + connection.getConnection().getServerContext().getProductName());
	                    
	                }else{
	                    throw ae;
	                }
	            }else{
	                throw ae;
	            }
	        }
		}
	}
	
	private void fetchServerInfo(ArControlStruct12 control) throws OncRpcException, ARException, AREncryptionException
	{
		ArGetServerInfo12In gsiArgs = new ArGetServerInfo12In(); 
		gsiArgs.setControl(control);
		// Replies are read by position and checked against the requested code, so this order must
		// match the checks below. An item that is absent or out of place is skipped and its old
		// value kept.
		int []list = new int[4];
		list[0] = 133; //Security Encryption Policy
	    list[1] = 129; //server public key
	    list[2] = 132; //data encryption algorithm
	    list[3] = ServerInfoConstants.algorithmParamCode;
	    gsiArgs.requestList.value = list;
	    ArGetServerInfo12Out serverInfo = new ArGetServerInfo12Out();
	    ApiSessionSettings sessionSettings = connection.getConnection();
	    // The request goes out unencrypted, because no data keys exist yet.
	    sessionSettings.setSuspended(true); // the server info call itself goes out without encryption
		connection.callRpc(97, gsiArgs, serverInfo);
	    sessionSettings.setSuspended(false);
	    RpcSession.checkStatus(serverInfo);
	    if (serverInfo.serverInfoList.value.length > 0 && serverInfo.serverInfoList.value[0].operation == 133) 
	    	encryptionPolicy = serverInfo.serverInfoList.value[0].value.intVal; //Security Encryption Policy value
	    if (serverInfo.serverInfoList.value.length > 1 && serverInfo.serverInfoList.value[1].operation == 129)        
			publicKey.setKey(serverInfo.serverInfoList.value[1].value.byteListVal.bytes);
		// Uses encryptionPolicy from the first item, so the policy must be requested before the
		// algorithm.
		if (serverInfo.serverInfoList.value.length > 2 && serverInfo.serverInfoList.value[2].operation == 132) {
	    	//Data encryption algorithm of the server
			connection.getConnection().getEncryptNode().setDataEncryptAlg(serverInfo.serverInfoList.value[2].value.intVal, encryptionPolicy, connection.getConnection().getServerContext().getProductName());
	    }
		if(encryptionPolicy != 2 && serverInfo.serverInfoList.value.length > 3 && (serverInfo.serverInfoList.value[3].operation == ServerInfoConstants.algorithmParamCode)){
			publicKey.setAlgorithmParam(serverInfo.serverInfoList.value[3].value.intVal);
		}
	}

	protected void performKeyExchange(ArControlStruct12 control) throws ARException, AREncryptionException, OncRpcException, IOException
	{
		ApiSessionSettings sessionSettings = connection.getConnection();
		// Both exchange calls run suspended. Begin must come first, since final needs the server
		// random bytes and session id that begin stores.
		sessionSettings.setSuspended(true);
		prepareRandomBytes();
		//This API Key Exchange(Encryption Handshake) will be issued on an unencrypted session and hence should not have any
		//encryption applied to it.
		exchangeKeyBegin(control);
		exchangeKeyFinal(control);
		sessionSettings.setSuspended(false);
	}
	
	protected void prepareRandomBytes() throws AREncryptionException 
	{
		AREncryptAPISessionNodeBase node = connection.getConnection().getEncryptNode();
		// 20 client random bytes and a 40-byte pre-master key; the pre-master key is only sent
		// encrypted with the server public key.
		node.setClientRandBytes(StringByteUtil.generateRandomBytes(20));
		node.setPreMasterKey(StringByteUtil.generateRandomBytes(40));
	}
	
	protected boolean shouldEncrypt()
	{
		// Also records on the server context whether the connection will be encrypted.
		boolean isEncrypted = (encryptionPolicy != 2)?true:false;
		connection.getConnection().getServerContext().setValid(isEncrypted);
		return isEncrypted ;
	}
	
	protected void exchangeKeyBegin(ArControlStruct12 control) throws ARException, OncRpcException 
	{
		ArKeyExchangeBegin12In kebArgs = new ArKeyExchangeBegin12In();
		AREncryptAPISessionNodeBase node = connection.getConnection().getEncryptNode();
		kebArgs.setControl(control);
		kebArgs.clientRandBytes = new ArRandomBytes(node.getClientRandBytes());
		ArKeyExchangeBegin12Out kebOut = new ArKeyExchangeBegin12Out();
		connection.callRpc(95, kebArgs, kebOut);
		
		RpcSession.checkStatus(kebOut);
		// Kept for exchangeKeyFinal, which derives keys from these bytes and checks against this
		// id.
		node.setServerRandBytes(kebOut.serverRandBytes.value);
		node.getClintKeyInfo().setSessionId((kebOut.sessionId));
	}
	
	protected void exchangeKeyFinal(ArControlStruct12 control) throws AREncryptionException, ARException, OncRpcException, IOException {
		
		ArKeyExchangeFinal12In kefInArgs = new ArKeyExchangeFinal12In();
		AREncryptAPISessionNodeBase node = connection.getConnection().getEncryptNode();
		kefInArgs.control = control;
		kefInArgs.sessionId = node.getClintKeyInfo().getSessionId();

		if(logger.isDebugEnabled())
			logger.debug("sessionID before encryption = " + kefInArgs.sessionId);
		
		kefInArgs.setEncPreMasterKey(encryptPreMasterKey(publicKey, node.getPreMasterKey()));
		ArKeyExchangeFinal12Out kefOut = new ArKeyExchangeFinal12Out();
		connection.callRpc(96, kefInArgs, kefOut);
			
		RpcSession.checkStatus(kefOut);
		// Keys are derived before the reset, since the reset clears the random bytes and
		// pre-master key they come from. The session id below is decrypted with the server data
		// key made here.
		node.getClintKeyInfo().genDataEncKeys(node.getDataEncRandomBytesObj());
		node.resetDataEncRandomBytesObj();
		int serverSessionId = decryptSessionId(node.getClintKeyInfo().getSvrDataKey(),kefOut.getEncSessionId());
		
		if(logger.isDebugEnabled())
			logger.debug("compare to org sessionId = " +node.getClintKeyInfo().getSessionId());
		
		// The decrypted id must match the one from the begin step. Otherwise ARException(2, 9002)
		// is thrown and neither id is updated.
		if (node.getClintKeyInfo().getSessionId() != serverSessionId) {
			ARException aex = new ARException(2, 9002);
			throw aex;
		}
		
		node.getClintKeyInfo().setSessionId(serverSessionId);
		node.setSessionId(serverSessionId);
	}
}
