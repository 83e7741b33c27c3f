/*
 * Runs the client side of the plugin key exchange over the stub's calls: getEncryptInfo first,
 * then, if the policy allows, keyExchangePrepare, keyExchangeBegin and keyExchangeFinal in that
 * order. The state the steps share is the call context's encryption node. Prepare fills in the
 * client random bytes and the pre-master key, begin adds the server random bytes and a session id,
 * and final derives the data keys and confirms the id. The policy and server public key that
 * getEncryptInfo reads are kept in fields for the later steps.
 */
package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPublicKey;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4In;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4Out;
import com.zaldetra.arsys.arrpc.ArRandomBytes;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Key exchange of an {@link ArEsRpcClientStub} with its plugin server: client side of the plugin
 * key exchange. It reads the server's encryption info, and unless the
 * reported policy is 2 it runs the begin and final calls, storing the session keys in the call
 * context's encryption node.
 */
class ArEsKeyExchanger extends ARRpcKeyExchangeBase
{
	private static Logger log = Logger.getLogger(ArEsKeyExchanger.class);

	private final transient ArEsRpcClientStub _rpcClient;
	/**
	 * Starts at 2, which encryptionIsAllowed treats as no encryption, so a reply without a policy
	 * entry skips the exchange.
	 */
	private transient int _encryptPolicy;
	/**
	 * Filled in by getEncryptInfo; keyExchangeFinal encrypts the pre-master key with it.
	 */
	private final transient ARPublicKey _svrPublicKey;

	ArEsKeyExchanger(ArEsRpcClientStub rpcClient)
	{
		this._rpcClient = rpcClient;
		this._encryptPolicy = 2;
		this._svrPublicKey = new ARPublicKey();
	}
	protected void keyExchangeHandler() throws OncRpcException, IOException, ARException, AREncryptionException
	{
		ArEsRpcControlStruct control = new ArEsRpcControlStruct();

		// // get public key
		getEncryptInfo(control);

		// // do key exchange if needed
		if (encryptionIsAllowed())
		{
			// Encryption is switched on before the exchange and switched back off only in the
			// fallback below.
			this._rpcClient.getArRpcCallContext()
				.setEncryptAPICalls(true);
			try
			{
				keyExchange(control);
			} catch (AREncryptionException e)
			{

				// Only with policy 0 do errors 9010 or 9011 leave the connection unencrypted; any
				// other error, or any other policy, is rethrown.
				if (this._encryptPolicy == 0 && ((e.getErrorNum() == 9010) || (e.getErrorNum() == 9011)))
				{
					this._rpcClient.getArRpcCallContext()
						.setEncryptAPICalls(false);
					// server requires optional encryption
					// then we can ignore the key exchange error
					log.info("Error " + e.getErrorNum() + " turns off encrytion on the connection since Encrypt-Security-Policy is optional on server " + serverName());
				} else
				{
					throw e;
				}
			}
		}
	}
	/**
	 * Also records the decision in the server context, where the XDR buffer size is chosen with
	 * room for encryption.
	 */
	protected boolean encryptionIsAllowed()
	{
		boolean flag = true;

		if (this._encryptPolicy == 2)
			flag = false;
		else
			flag = true;

		// With no server context the decision reaches the caller only through the return value.
		ARServerContext serverContext = this._rpcClient.getArRpcCallContext().getServerContext();
		if (serverContext != null)
			serverContext.setEncryptionEnabled(flag);
		return flag;
	}
	protected void keyExchangePrepare() throws AREncryptionException
	{

		AREncryptAPISessionNodeBase encCtx = this._rpcClient.getArRpcCallContext()
			.getEncCtx();

		// Must run before begin, which sends these client bytes, and before final, which encrypts
		// this pre-master key.
		encCtx.setClientRandBytes(StringByteUtil.generateRandomBytes(20));
		encCtx.setPreMasterKey(StringByteUtil.generateRandomBytes(40));

	}

	private void keyExchange(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException, IOException
	{
		ArRpcCallContext callCtx = this._rpcClient.getArRpcCallContext();
		// The exchange calls are sent without XDR encryption; the flag is reset once final has
		// returned.
		callCtx.setSkipXdrEncryption(true);

		this.keyExchangePrepare();
		this.keyExchangeBegin(control);
		this.keyExchangeFinal(control);

		callCtx.setSkipXdrEncryption(false);
	}

	private void keyExchangeFinal(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException, IOException
	{
		ArEsKeyExchangeFinal4In in = new ArEsKeyExchangeFinal4In();

		AREncryptAPISessionNodeBase encCtx = this._rpcClient.getArRpcCallContext()
			.getEncCtx();

		in.control = control;
		// The session id stored by keyExchangeBegin.
		in.sessionId = encCtx.getClintKeyInfo()
			.getSessionId();
		log.debug("sessionID before encryption = " + in.sessionId);
		byte[] encXdrPreMasterKey = xdrAndEncrypPreMasterKey(this._svrPublicKey, encCtx.getPreMasterKey());

		in.setEncPreMasterKey(encXdrPreMasterKey);

		ArEsKeyExchangeFinal4Out out = new ArEsKeyExchangeFinal4Out();

		this._rpcClient.arCall(96, in, out);

		verifyStatus(out.getStatus());

		// The data keys must exist before the decryption below, which uses the server data key.
		encCtx.getClintKeyInfo()
			.genDataEncKeys(encCtx.getDataEncRandomBytesObj());
		encCtx.resetDataEncRandomBytesObj();

		int sessionId = unxdrAndDecryptSessionId(encCtx.getClintKeyInfo()
			.getSvrDataKey(), out.getEncSessionId());
		log.debug("compare to org sessionId = " + encCtx.getClintKeyInfo()
			.getSessionId());
		// The id the server sends back must equal the one from begin. For example, begin gives 7
		// and the decrypted id is 8, so ARException(2, 9002) is thrown.
		if (encCtx.getClintKeyInfo()
			.getSessionId() != sessionId)
		{

			throw new ARException(2, 9002);
		}
		encCtx.getClintKeyInfo()
			.setSessionId(sessionId);
		encCtx.setSessionId(sessionId);

	}

	private void keyExchangeBegin(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException
	{
		ArEsKeyExchangeBegin4In in = new ArEsKeyExchangeBegin4In();

		AREncryptAPISessionNodeBase encCtx = this._rpcClient.getArRpcCallContext()
			.getEncCtx();
		in.setControl(control);
		in.clientRandBytes = new ArRandomBytes(encCtx.getClientRandBytes());
		ArEsKeyExchangeBegin4Out out = new ArEsKeyExchangeBegin4Out();

		this._rpcClient.arCall(arrpc.ArEsKeyExchangeBegin, in, out);

		// Stored in the encryption node for the later steps of the exchange.
		encCtx.setServerRandBytes(out.serverRandBytes.value);
		encCtx.getClintKeyInfo()
			.setSessionId(out.sessionId);
	}

	private void getEncryptInfo(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException
	{
		ArEsGetEncryptInfo4In in = new ArEsGetEncryptInfo4In();
		in.setControl(control);
		// Asks for four items by their tags; the reply is matched against these tags below.
		in.requestList.value = new int[4];
		in.requestList.value[0] = 133;
		in.requestList.value[1] = 168;
		in.requestList.value[2] = 132;
		in.requestList.value[3] = 129;

		ArEsGetEncryptInfo4Out out = new ArEsGetEncryptInfo4Out();
		ArRpcCallContext callCtx = this._rpcClient.getArRpcCallContext();
		// This call also bypasses XDR encryption, since no keys exist yet.
		callCtx.setSkipXdrEncryption(true);
		this._rpcClient.arCall(arrpc.ArEsGetEncryptInfo, in, out);

		callCtx.setSkipXdrEncryption(false);
		verifyStatus(out.getStatus());
	
		// Each reply entry is read at a fixed index and used only if its tag matches; a reply of
		// length 2 sets just the policy and the public key.
		if (out.serverInfoList.value.length > 0 && out.serverInfoList.value[0].operation == 133)
			this._encryptPolicy = out.serverInfoList.value[0].value.intVal;

		if (out.serverInfoList.value.length > 1 && out.serverInfoList.value[1].operation == 129)
			this._svrPublicKey.setKey(out.serverInfoList.value[1].value.byteListVal.bytes);

		if (out.serverInfoList.value.length > 2 && out.serverInfoList.value[2].operation == 132)
		{
			// Also given the policy read above and the server name, so the policy entry must be
			// processed first.
			this._rpcClient.getArRpcCallContext().getEncCtx().setDataEncryptAlg(out.serverInfoList.value[2].value.intVal, this._encryptPolicy, serverName());
		}

		if (out.serverInfoList.value.length > 3 && out.serverInfoList.value[3].operation == 168)
		{
			this._svrPublicKey.setAlgorithmParam(out.serverInfoList.value[3].value.intVal);
		}

	}

	protected void verifyStatus(ArStatusList6 result) throws ARException
	{
		if (result == null)
		{
			return;
		}
		
		// A null or empty list passes; a list with any entry, whatever its message type, throws
		// with all its entries.
		if (result.value != null) {
		    if (result.value.length > 0)
		    {
			List<StatusInfo> status = getListStatus(result);
			if (status != null)
			{
			    throw new ARException(status);
			}
		    }
		}
	}
	
	/**
	 * Returns null for an empty list; statusList.value must not be null.
	 */
	public List<StatusInfo> getListStatus(ArStatusList6 statusList) {
		List<StatusInfo> info = null;
		int len = statusList.value.length;
		if (len > 0) {
			info = new ArrayList<StatusInfo>();
			for ( int i=0; i<len; i++ ) {
				ArStatusStruct6 st = statusList.value[i];
				info.add(new StatusInfo(st.getMessageType(), st.getMessageNum(),
									    st.getMessageText(), st.getAppendedText()));
			}
		}
		
		return info;
	}

	private String serverName()
	{
		ARServerContext serverContext = this._rpcClient.getArRpcCallContext().getServerContext();
		// Falls back to an empty string when there is no server context; the name is used in log
		// text and in setDataEncryptAlg.
		return serverContext != null ? serverContext.getServer() : "";
	}

}
