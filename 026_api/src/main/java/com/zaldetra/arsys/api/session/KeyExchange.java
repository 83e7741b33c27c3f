/*
 * Runs the client side of the encryption handshake for a session. A server-info query supplies the
 * encryption policy, the public key, the data encryption algorithm and the key algorithm
 * parameter, and unless the policy is 2 a begin call and a final call follow. State passes through
 * the session's encryption node: random bytes and a pre-master key are generated first, the begin
 * call returns server random bytes and a session id, and the final call sends the pre-master key
 * encrypted under the server public key. Data keys are then derived, the temporary material is
 * cleared, and the server's encrypted session id is checked against the id from the begin call.
 */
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

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Class responsible for performing the AR-specific key exchange to setup encryption. 
 */
class KeyExchange extends KeyExchangeCodec {
	
	/**
	 * Session through which every step of the exchange reads its state, makes its RPC calls and
	 * checks their status.
	 */
	private transient ServerRpcSession connection;
	
	/**
	 * Starts at 2, so a reply without the policy entry counts as unsupported and no key exchange
	 * runs.
	 */
	private transient int encryptionPolicy;

	/**
	 * Filled by fetchServerInfo and used in sendKeyExchangeFinal to encrypt the pre-master key.
	 */
	private transient ARPublicKey publicKey;
	
	private static Logger log = Logger.getLogger(KeyExchange.class);
	
	protected KeyExchange(ServerRpcSession connection) {
		this.connection = connection;
		this.encryptionPolicy = 2;
		this.publicKey = new ARPublicKey();
	}
	
	/**
	 * This method negotiates the encryption setting between the client and the server
	 */
	protected void negotiateEncryption() throws OncRpcException, IOException, ARException, AREncryptionException {
		// One control structure is shared by the server-info call and both exchange calls.
		ArControlStruct12 control = new ArControlStruct12();
		this.fetchServerInfo(control);
	    if (this.updateEncryptionFlag()) {
	    	// The session is flagged connected before the exchange, and only the policy-0 error
	    	// branch below clears the flag again.
	    	connection.getSessionState().setConnected(true);
	        try {
				this.runKeyExchange(control);
			} catch (AREncryptionException aee) {
				// Errors 9010 and 9011 are swallowed only when the policy is 0, which leaves the
				// session unencrypted; any other policy or error number is rethrown.
				if (this.encryptionPolicy == 0 && (aee.getErrorNum() == 9010
                		|| aee.getErrorNum() == 9011)) {
	        		connection.getSessionState().setConnected(false);
					log.info("Error " + aee.getErrorNum() + " turns off encrytion on the connection since Encrypt-Security-Policy is optional on server " +  connection.getSessionState().getServerContext().getProductName());
	        	} else {
	        		throw aee;
	        	}
			}
	    }	
	}
	
	/**
	 * This method will query server for server information using GetServerInfo
	 * @param control Control structure
	 */
	private void fetchServerInfo(ArControlStruct12 control) throws OncRpcException, ARException, AREncryptionException {
		ArGetServerInfo12In in = new ArGetServerInfo12In();
	    in.setControl(control);
	    // encryption policy, public key, data encryption algorithm, public key algorithm parameter
	    in.requestList.value = new int[4];
	    in.requestList.value[0] = 133;
	    in.requestList.value[1] = 129;
	    in.requestList.value[2] = 132;
	    in.requestList.value[3] = ServerInfoConstants.SERVER_INFO_CODE_168;
	    
	    ArGetServerInfo12Out out = new ArGetServerInfo12Out();
	    SessionState sessionState = connection.getSessionState();
	    // Keep-alive is held only around this call, and checkStatus runs after it is cleared.
	    sessionState.setKeepAlive(true);
	    connection.callRpc(97, in, out);
	    sessionState.setKeepAlive(false);
	    connection.checkStatus(out);
	    	    	    
	    // Reply entries are read by position, and each is used only if it exists and carries the
	    // expected operation code, so a short reply keeps the defaults; e.g. a single entry with
	    // operation 133 and value 0 sets the policy to 0 and leaves the key, algorithm and
	    // parameter unset.
	    if (out.serverInfoList.value.length > 0 && out.serverInfoList.value[0].operation == 133)
	    	encryptionPolicy = out.serverInfoList.value[0].value.intVal;
	    
	    if (out.serverInfoList.value.length > 1 && out.serverInfoList.value[1].operation == 129)
	    	publicKey.setKey(out.serverInfoList.value[1].value.byteListVal.bytes);
	    
	    if (out.serverInfoList.value.length > 2 && out.serverInfoList.value[2].operation == 132)
	    	connection.getSessionState().getEncryptionNode().setDataEncryptAlg(out.serverInfoList.value[2].value.intVal);
	    	
	    if (out.serverInfoList.value.length > 3 && out.serverInfoList.value[3].operation == ServerInfoConstants.SERVER_INFO_CODE_168)
	    	publicKey.setAlgorithmParam(out.serverInfoList.value[3].value.intVal);
	}
	
	/**
	 * This method will perform KeyExchange to begin and complete a secure communication
	 * between client and server.
	 */
	protected void runKeyExchange(ArControlStruct12 control) throws ARException, AREncryptionException, OncRpcException, IOException {
		SessionState sessionState = connection.getSessionState();
		
		// Keep-alive covers the whole begin and final sequence and is cleared only after
		// sendKeyExchangeFinal returns normally.
		sessionState.setKeepAlive(true);
          
        // The random bytes must exist before the begin call, which sends the client random bytes,
        // and before the final call, which encrypts the pre-master key.
        this.prepareRandomBytes();
 
		this.sendKeyExchangeBegin(control);
		
		this.sendKeyExchangeFinal(control);
		
	    sessionState.setKeepAlive(false);
		
	}
	
	/**
	 * Generates 20 client random bytes and a 40-byte pre-master key and stores both in the
	 * transfer object of the session's encryption node.
	 */
	protected void prepareRandomBytes() throws AREncryptionException {
		
		AREncryptAPISessionNodeBase node = connection.getSessionState().getEncryptionNode();
		
        node.setClientRandBytes(StringByteUtil.generateRandomBytes(20));
   
        node.setPreMasterKey(StringByteUtil.generateRandomBytes(40));
	}
	
	/**
	 * Only policy 2 means unsupported; any other value, e.g. 0 or 1, returns true, and the result
	 * is also recorded on the server context.
	 */
	protected boolean updateEncryptionFlag() {
	    boolean serverSupportsRequestedEncryption = encryptionPolicy != 2;
	    connection.getSessionState().getServerContext().setSupported(serverSupportsRequestedEncryption);
	    
	    return serverSupportsRequestedEncryption;
	}
	
	protected void sendKeyExchangeBegin(ArControlStruct12 control) throws ARException, OncRpcException {
		
		ArKeyExchangeBegin12In in = new ArKeyExchangeBegin12In();
		AREncryptAPISessionNodeBase node = connection.getSessionState().getEncryptionNode();
        in.setControl(control);
        in.clientRandBytes = new ArRandomBytes(node.getClientRandBytes());
        
        ArKeyExchangeBegin12Out out = new ArKeyExchangeBegin12Out();
        // The server random bytes and session id from the reply are stored for the final step,
        // which derives keys and checks the id.
        connection.callRpc(95, in, out);
        connection.checkStatus(out);
        

        node.setServerRandBytes(out.serverRandBytes.value);
        node.getClintKeyInfo().setSessionId(out.sessionId);
      
		
	}
	
	protected void sendKeyExchangeFinal(ArControlStruct12 control) throws AREncryptionException, ARException, OncRpcException, IOException {
		
		ArKeyExchangeFinal12In in = new ArKeyExchangeFinal12In();
		AREncryptAPISessionNodeBase node = connection.getSessionState().getEncryptionNode();
		in.control = control;
               
        in.sessionId = node.getClintKeyInfo().getSessionId();
        
        log.debug("sessionID before encryption = " + in.sessionId );
               
        
		
		// The pre-master key is encrypted with the server public key from fetchServerInfo, using
		// the inherited encryptKeyBytes.
		in.setEncPreMasterKey(this.encryptKeyBytes(this.publicKey, node.getPreMasterKey()));
		
		

		
        ArKeyExchangeFinal12Out out = new ArKeyExchangeFinal12Out();
        connection.callRpc(96, in, out);
        connection.checkStatus(out);
        
        
        // Data keys are derived from the client random bytes, server random bytes and pre-master
        // key held in the transfer object, so the reset on the next line must come after this
        // call.
        node.getClintKeyInfo().genDataEncKeys(node.getDataEncRandomBytesObj());
        
        node.resetDataEncRandomBytesObj();
             
        // The server returns the session id encrypted; after it is decrypted with the derived
        // server data key, a mismatch with the id from the begin call throws ARException(2, 9002).
        int tmpSessionId = this.decryptSessionId(node.getClintKeyInfo().getSvrDataKey(), out.getEncSessionId());
        
                
        log.debug("compare to org sessionId = " + node.getClintKeyInfo().getSessionId() );
        
        if ( node.getClintKeyInfo().getSessionId() != tmpSessionId ) {
        	throw new ARException(2, 9002);
        }
        
        
        // The confirmed id is stored both in the key info and on the node, which keep separate
        // copies.
        node.getClintKeyInfo().setSessionId( tmpSessionId );
        
        node.setSessionId( tmpSessionId );
      
        
	}
	
}
