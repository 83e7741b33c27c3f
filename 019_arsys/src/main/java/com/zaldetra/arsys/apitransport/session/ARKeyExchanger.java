/*
 * Negotiates encryption for one client stub. keyExchangeHandler first asks the server for its
 * encryption policy, public key, data encryption algorithm and key parameter. Unless the policy is
 * 2, it turns on API call encryption and runs a three-step exchange that fills the stub's shared
 * encryption context. That context first gets client random bytes and a pre-master key, then the
 * server random bytes and session id from the begin call, then data keys derived after the final
 * call. Under policy 0, errors 9010 and 9011 switch encryption back off instead of failing the
 * connection.
 */
package com.zaldetra.arsys.apitransport.session;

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
 * Encryption key exchange(between client node & server node) object for the connection
 */

class ARKeyExchanger extends ARRpcKeyExchangeBase {
	transient private ApiRpcClientStubBase stub = null;
	/**
	 * Starts at 2, so if the server reply has no policy entry at position 0, encryptionIsAllowed
	 * returns false and no key exchange runs.
	 */
	transient private int encryptionPolicy = 2;// Encrypt-Security-Policy server info option
	/**
	 * Filled by fetchServerInfo and read by keyExchangeFinal to encrypt the pre-master key, so
	 * fetchServerInfo must run first.
	 */
	transient private ARPublicKey publicKey = null;

	private static Logger log = Logger.getLogger(ARKeyExchanger.class);

	/**
	 * constructor
	 * 
	 * @param stub the client stub the key exchange runs on
	 */
	protected ARKeyExchanger(ApiRpcClientStubBase stub) {
		super();
		this.stub = stub;
		encryptionPolicy = 2;
		publicKey = new ARPublicKey();
	}

	protected void keyExchangeHandler() throws OncRpcException, IOException, ARException, AREncryptionException {
		ArControlStruct12 argControl = new ArControlStruct12();
		fetchServerInfo(argControl);
		if (encryptionIsAllowed()) {
			// Encryption is turned on before the exchange and only turned back off in the fallback
			// below, so any other failure leaves it set while the exception propagates.
			this.stub.getArRpcCallContext().setEncryptAPICalls(true);// encrypt API calls on this connection
			try {
				keyExchange(argControl);
			} catch (AREncryptionException e) {
				// only an optional Encrypt-Security-Policy (0) lets errors 9010 and 9011 fall back to no encryption
				if (encryptionPolicy != 0 || e.getErrorNum() != 9010 && e.getErrorNum() != 9011) {
					throw e;
				}
				this.stub.getArRpcCallContext().setEncryptAPICalls(false);// Encryption for this connection is
																			// turned off
				String serverName = "";
				ARServerContext serverInfo = stub.getArRpcCallContext().getServerContext();
				if (null != serverInfo) {
					serverName = serverInfo.getServer();
				}
				log.info("Error " + e.getErrorNum()
						+ " turns off encrytion on the connection since Encrypt-Security-Policy is optional on server "
						+ serverName);
			}
		}
	}

	/**
	 * Reply entries are matched by position: entry i is used only if its operation equals the code
	 * requested at position i, so a shorter or reordered reply leaves the field defaults in place.
	 */
	private void fetchServerInfo(ArControlStruct12 control) throws OncRpcException, ARException, AREncryptionException {
		ArGetServerInfo12In serverInfoArgIn = new ArGetServerInfo12In();
		serverInfoArgIn.setControl(control);
		serverInfoArgIn.requestList.value = new int[4];
		serverInfoArgIn.requestList.value[0] = 133; // Encrypt-Security-Policy
		serverInfoArgIn.requestList.value[1] = 129; // public key
		serverInfoArgIn.requestList.value[2] = 132; // data encryption algorithm
		serverInfoArgIn.requestList.value[3] = 168; // public key algorithm parameter
		ArGetServerInfo12Out serverInfoArgOut = new ArGetServerInfo12Out();
		// call API
		ArRpcCallContext rpcCallContext = stub.getArRpcCallContext();
		rpcCallContext.setSkipXdrEncryption(true); // Don't XDR encrypt at this point in handshake
		stub.arCall(97, serverInfoArgIn, serverInfoArgOut);
		rpcCallContext.setSkipXdrEncryption(false); // Turn normal API XDR encryption back on
		// Checked only after XDR encryption is restored, and throws ARException when the reply
		// status carries an error.
		ApiRpcClientStubBase.verifyStatus(serverInfoArgOut);
		// parse server info list from the output
		String serverName = "";
		ARServerContext serverInfo = stub.getArRpcCallContext().getServerContext();
		if (null != serverInfo) {
			serverName = serverInfo.getServer();
		}
		if (serverInfoArgOut.serverInfoList.value.length > 0) {
			if (serverInfoArgOut.serverInfoList.value[0].operation == 133) {
				encryptionPolicy = serverInfoArgOut.serverInfoList.value[0].value.intVal;
			}
		}
		if (serverInfoArgOut.serverInfoList.value.length > 1) {
			if (serverInfoArgOut.serverInfoList.value[1].operation == 129) {
				publicKey.setKey(serverInfoArgOut.serverInfoList.value[1].value.byteListVal.bytes);
			}
		}
		if (serverInfoArgOut.serverInfoList.value.length > 2) {
			if (serverInfoArgOut.serverInfoList.value[2].operation == 132) {
				// Uses the policy read just above, so entry 0 must be handled before entry 2.
				stub.getArRpcCallContext().getEncCtx()
						.setDataEncryptAlg(serverInfoArgOut.serverInfoList.value[2].value.intVal, encryptionPolicy, serverName);
			}
		}
		// The key parameter is read only when the policy enables encryption, matching the check in
		// encryptionIsAllowed.
		if (encryptionPolicy != 2
				&& serverInfoArgOut.serverInfoList.value.length > 3)
		{
			if (serverInfoArgOut.serverInfoList.value[3].operation == 168) {
				publicKey.setAlgorithmParam(serverInfoArgOut.serverInfoList.value[3].value.intVal);
			}
		}
	}

	/**
	 * The order is fixed: prepare creates the client bytes that begin sends, and begin stores the
	 * session id that final sends and checks.
	 */
	protected void keyExchange(ArControlStruct12 control) throws ARException, AREncryptionException, OncRpcException,
			IOException {
		ArRpcCallContext rpcCallContext = stub.getArRpcCallContext();
		rpcCallContext.setSkipXdrEncryption(true); // no XDR encryption during the key exchange handshake
		keyExchangePrepare();
		keyExchangeBegin(control);
		keyExchangeFinal(control);
		rpcCallContext.setSkipXdrEncryption(false); // Turn normal API XDR encryption back on
	}

	protected void keyExchangePrepare() throws AREncryptionException {
		AREncryptAPISessionNodeBase apiSessionNodeBase = stub.getArRpcCallContext().getEncCtx();
		// The 20 client bytes go out in the begin call, and the 40-byte pre-master key is sent
		// encrypted in the final call.
		apiSessionNodeBase.setClientRandBytes(StringByteUtil.generateRandomBytes(20));
		apiSessionNodeBase.setPreMasterKey(StringByteUtil.generateRandomBytes(40));// generate secret info
	}

	/**
	 * Policy 2 gives false and any other value, such as 0 or 1, gives true. The result is also
	 * recorded on the server context when one exists.
	 */
	protected boolean encryptionIsAllowed() {
		boolean encryptionAllowed = false;
		if (encryptionPolicy != 2) {
			encryptionAllowed = true;
		}
		ARServerContext serverInfo = stub.getArRpcCallContext().getServerContext();
		if (null != serverInfo) {
			serverInfo.setEncryptionEnabled(encryptionAllowed);
		}
		return encryptionAllowed;
	}

	protected void keyExchangeBegin(ArControlStruct12 control) throws ARException, OncRpcException {
		ArKeyExchangeBegin12In argIn = new ArKeyExchangeBegin12In();
		ArKeyExchangeBegin12Out argOut = new ArKeyExchangeBegin12Out();
		AREncryptAPISessionNodeBase apiSessionNodeBase = stub.getArRpcCallContext().getEncCtx();
		argIn.setControl(control);
		argIn.clientRandBytes = new ArRandomBytes(apiSessionNodeBase.getClientRandBytes());
		// call api
		stub.arCall(95, argIn, argOut);
		ApiRpcClientStubBase.verifyStatus(argOut);
		apiSessionNodeBase.setServerRandBytes(argOut.serverRandBytes.value);
		// This id is sent back in keyExchangeFinal and later compared with the id the server
		// returns encrypted.
		apiSessionNodeBase.getClintKeyInfo().setSessionId(argOut.sessionId);
	}

	protected void keyExchangeFinal(ArControlStruct12 control) throws AREncryptionException, ARException,
			OncRpcException, IOException {
		ArKeyExchangeFinal12In argIn = new ArKeyExchangeFinal12In();
		ArKeyExchangeFinal12Out argOut = new ArKeyExchangeFinal12Out();
		AREncryptAPISessionNodeBase apiSessionNodeBase = stub.getArRpcCallContext().getEncCtx();
		argIn.control = control;
		argIn.sessionId = apiSessionNodeBase.getClintKeyInfo().getSessionId();
		log.debug("sessionID before encryption = " + argIn.sessionId);
		// encrypt the pre-master key with the server public key
		argIn.setEncPreMasterKey(xdrAndEncrypPreMasterKey(publicKey, apiSessionNodeBase.getPreMasterKey()));
		// call api 
		stub.arCall(96, argIn, argOut);
		ApiRpcClientStubBase.verifyStatus(argOut);
		 //gen data encryp key
		apiSessionNodeBase.getClintKeyInfo().genDataEncKeys(apiSessionNodeBase.getDataEncRandomBytesObj());
		//cleanup value after data enck gen complete
		apiSessionNodeBase.resetDataEncRandomBytesObj();
		// Decrypts with the server data key produced by genDataEncKeys just above, so key
		// generation must come first.
		int sessionId = unxdrAndDecryptSessionId(apiSessionNodeBase.getClintKeyInfo().getSvrDataKey(),
				argOut.getEncSessionId());
		log.debug("compare to org sessionId = " + apiSessionNodeBase.getClintKeyInfo().getSessionId());
		// The exchange fails with error 9002 when the decrypted id differs from the one the begin
		// call issued.
		if (apiSessionNodeBase.getClintKeyInfo().getSessionId() != sessionId) {
			throw new ARException(2, 9002);
		}
		apiSessionNodeBase.getClintKeyInfo().setSessionId(sessionId);
		// Stored in both the key info and the encryption context, so later encrypted calls can
		// read it from either.
		apiSessionNodeBase.setSessionId(sessionId);
	}

}
