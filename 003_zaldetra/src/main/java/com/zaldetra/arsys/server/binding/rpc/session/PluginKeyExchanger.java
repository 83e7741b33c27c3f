package com.zaldetra.arsys.server.binding.rpc.session;

import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4In;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4Out;
import com.zaldetra.arsys.arrpc.ArRandomBytes;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.ARPublicKey;
import com.zaldetra.arsys.common.encrypt.session.AREncryptAPISessionNodeBase;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.server.binding.rpc.plugin.PluginClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.slf4j.Logger;

/**
 * Provide utility methods to perform key-exchange on plug-in connection
 * 
 * 
 */
public class PluginKeyExchanger extends ARRpcKeyExchangeBase 
{
	private final transient PluginClient rpcClient;

	private transient int encryptPolicy;

	private final transient ARPublicKey svrPublicKey;
	
	private static Logger log = PlatformLogFactory.getLogger(PluginKeyExchanger.class);

	
	protected PluginKeyExchanger(PluginClient rpcClient) 
	{
		this.rpcClient = rpcClient;
		// 2: encryption not allowed until the server tells otherwise
		this.encryptPolicy = 2;
		this.svrPublicKey = new ARPublicKey();
	}

	
	/**
	 * Plug-in API key exchange 
	 * 
	 * @throws OncRpcException
	 * @throws IOException 
	 * @throws ARException
	 * @throws AREncryptionException
	 */
	protected void keyExchangeHandler() throws OncRpcException, IOException, ARException, AREncryptionException 
	{
		// One control structure is shared by the info request and both key-exchange calls.
		final ArEsRpcControlStruct control = new ArEsRpcControlStruct();

		//	 set AREncryptAPINode encryption context to server values
	    getEncryptInfo(control);

		// is server encryption allowed
		if (encryptionIsAllowed()) 
		{
      // Encryption of API calls is switched on before the exchange, so it is already in place when
      // the exchange succeeds.
      PluginRpcCallContext callContext = rpcClient.getPluginRpcCallContext();
      callContext.setEncryptAPICalls(true);
			try 
			{
				// exchange keys
				keyExchange(control);
			}
			catch (final AREncryptionException arex)
			{
				// if encryption security policy is optional (0)
				if (encryptPolicy == 0
              && (arex.getErrorNum() == 9010 || arex.getErrorNum() == 9011))
				{
					// turn off encryption
          callContext.setEncryptAPICalls(false);
					
					// Only policy 0 with error 9010 or 9011 falls back to an unencrypted
					// connection. Any other policy or error number is rethrown.
					log.info("Error " + arex.getErrorNum() + " turns off encrytion " +
        	"on the connection since Encrypt-Security-Policy is optional on server " 
          + callContext.getServer());
				}
				// key exchange failed, we can't continue
				else 
					throw arex;

			}
		}			
	}

	/**
	 * If key exchange allowd or not 
	 * 
	 * @return true if key exchage is allowed false other wise.
	 */
	protected boolean encryptionIsAllowed() 
	{
	    // Any policy other than 2 allows encryption, including values other than 0.
	    boolean flag = true;
		if(encryptPolicy != 2) 
		{
		        flag = true;
		}
		else
		{
		    flag = false;
		}

      // As a side effect, every call records the result on the call context.
      PluginRpcCallContext callContext = rpcClient.getPluginRpcCallContext();
      // set the value upfront even if it needs to changed later on based on various things.
      callContext.setEncryptionEnabled(flag);

		return flag;

	}

	/**
	 * Prepare for key exchange
	 * 
	 * @throws AREncryptionException
	 */
	protected void keyExchangePrepare() throws AREncryptionException 
	{
    // This must run before keyExchangeBegin and keyExchangeFinal, which send these 20 client
    // random bytes and the 40-byte pre-master key. New values are made on every exchange.
    PluginRpcCallContext callContext = rpcClient.getPluginRpcCallContext();
    AREncryptAPISessionNodeBase encCtx = callContext.getEncCtx();
    encCtx.setClientRandBytes(StringByteUtil
        .generateRandomBytes(20));
    encCtx.setPreMasterKey(StringByteUtil
        .generateRandomBytes(40));

	}

	/**
	 * two calls ArEsKeyExchangeBegin and ArEsKeyExchangeFinal to exchange the keys with server
	 * 
	 * @param control - RPC control structure.
	 * @throws OncRpcException
	 * @throws ARException
	 * @throws AREncryptionException
	 * @throws IOException - with unxdr of sessionId and pre-master key
	 */
	private void keyExchange(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException, IOException 
	{
		// Temporary set skip encryption flag, because key exchange procedures are not encrypted.
		PluginRpcCallContext callCtx = rpcClient.getPluginRpcCallContext();
		// Set before the begin and final calls, which travel unencrypted. It is cleared after both
		// of them return.
		callCtx.setSkipXdrEncryption(true);
		
		keyExchangePrepare();
		
		keyExchangeBegin(control);
		
		keyExchangeFinal(control);

		// Reset skip encryption flag so now all procedures will be encrypted.
		callCtx.setSkipXdrEncryption(false);

	}


	/**
	 * second phase of key exchange (final)
	 * 
	 * @param control - RPC control structure.
	 * @throws OncRpcException
	 * @throws ARException
	 * @throws AREncryptionException
	 * @throws IOException 
	 */
	private void keyExchangeFinal(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException, IOException 
	{

		ArEsKeyExchangeFinal4In in = new ArEsKeyExchangeFinal4In();
    AREncryptAPISessionNodeBase encCtx = rpcClient.getPluginRpcCallContext().getEncCtx();

		in.control = control;

		// The session id received in keyExchangeBegin is sent back here.
		in.sessionId			  = encCtx.getClintKeyInfo().getSessionId();
		log.debug("sessionID before encryption = {}", in.sessionId);
		
		// Uses the server public key filled in by getEncryptInfo, so that call must come first.
		byte[] encXdrPreMasterKey = xdrAndEncrypPreMasterKey(svrPublicKey, encCtx.getPreMasterKey());  	
		in.setEncPreMasterKey(encXdrPreMasterKey);
	  
    ArEsKeyExchangeFinal4Out out = new ArEsKeyExchangeFinal4Out();
		rpcClient.arCall(18,in,out);
		// Status is checked before any data keys are generated.
		this.verifyStatus(out.getStatus());
		
		// generate data keys by way of svr-random-bytes, client-random-bytes and premaster-key
		encCtx.getClintKeyInfo().genDataEncKeys(encCtx.getDataEncRandomBytesObj());
		
		// clean up from memory the sensitive information
		encCtx.resetDataEncRandomBytesObj();
		
		// The data keys must be generated above before this decrypt, because it uses the server
		// data key.
		int sessionId = unxdrAndDecryptSessionId( encCtx.getClintKeyInfo().getSvrDataKey(), out.getEncSessionId());
		
		log.debug("compare to org sessionId = {}",encCtx.getClintKeyInfo().getSessionId() );
		
		// make sure both are same
		if( encCtx.getClintKeyInfo().getSessionId() != sessionId )
			throw new ARException(2, 9002);
		else
		{
			// Reached only when the decrypted id equals the one from keyExchangeBegin. A mismatch
			// throws ARException(2, 9002), and that includes the 0 returned for a null encrypted
			// id.
			encCtx.getClintKeyInfo().setSessionId(sessionId);
			encCtx.setSessionId(sessionId);

		}
	}

	/**
	 * First phase of key exchange (beginning)
	 * 
	 * @param control - RPC control structure.
	 * @throws OncRpcException
	 * @throws ARException
	 * @throws AREncryptionException
	 */
	private void keyExchangeBegin(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException 
	{
		ArEsKeyExchangeBegin4In in = new ArEsKeyExchangeBegin4In();
    AREncryptAPISessionNodeBase encCtx = rpcClient.getPluginRpcCallContext().getEncCtx();

		in.setControl(control);
		in.clientRandBytes = new ArRandomBytes( encCtx.getClientRandBytes() );
	
    ArEsKeyExchangeBegin4Out out = new ArEsKeyExchangeBegin4Out();
		// Unlike procedures 16 and 18, nothing is verified on the reply to 17.
		rpcClient.arCall(17, in, out);

		//no status to be verified for this call

		encCtx.setServerRandBytes(out.serverRandBytes.value);
		// Stored on the key info so that keyExchangeFinal can send it and later compare against
		// it.
		encCtx.getClintKeyInfo().setSessionId(out.sessionId);
	}


	/**
	 * Get some of the encryption details from the server
	 * @param control - RPC control structure.
	 * @throws OncRpcException
	 * @throws ARException
	 * @throws AREncryptionException
	 */
	private void getEncryptInfo(ArEsRpcControlStruct control) throws OncRpcException, ARException, AREncryptionException 
	{
		ArEsGetEncryptInfo4In   in  = new ArEsGetEncryptInfo4In();
	
		in.setControl(control);
		
    // The reply is read by position, so the checks below expect the same order as this request.
    in.requestList.value = new int[4];
		in.requestList.value[0] = ServerInfo.ENC_SEC_POLICY.intValue();      // Encryption security policy
		in.requestList.value[1] = ServerInfo.ENC_PUB_KEY.intValue();         // Values for key exchange
		in.requestList.value[2] = ServerInfo.ENC_DATA_ENCR_ALG.intValue();   // Data encryption algorithm
		in.requestList.value[3] = ServerInfo.ENC_PUB_KEY_ALG.intValue();     // Protocol for key exchange

    ArEsGetEncryptInfo4Out out = new ArEsGetEncryptInfo4Out();
		
    PluginRpcCallContext callCtx = rpcClient.getPluginRpcCallContext();
		// The info request goes unencrypted because no keys exist yet.
		callCtx.setSkipXdrEncryption(true);
		rpcClient.arCall(16, in, out);
		
		callCtx.setSkipXdrEncryption(false);

		this.verifyStatus(out.getStatus());

		// set the local variables based on what server tells
		if (out.serverInfoList.value.length >0 && out.serverInfoList.value[0].operation == ServerInfo.ENC_SEC_POLICY.intValue()) 
				encryptPolicy  = out.serverInfoList.value[0].value.intVal;                             	
		
		// A slot is used only when its operation matches the request. Otherwise the earlier value
		// stays, so a missing policy leaves encryptPolicy at 2 and encryption off.
		if (out.serverInfoList.value.length >1 && out.serverInfoList.value[1].operation == ServerInfo.ENC_PUB_KEY.intValue()) 
				svrPublicKey.setKey(out.serverInfoList.value[1].value.byteListVal.bytes);

		if (out.serverInfoList.value.length >2 && out.serverInfoList.value[2].operation == ServerInfo.ENC_DATA_ENCR_ALG.intValue()) 
    {
      // Reads encryptPolicy, so the policy slot must be handled before this one.
      rpcClient.getPluginRpcCallContext().getEncCtx()
          .setDataEncryptAlg(out.serverInfoList.value[2].value.intVal, encryptPolicy,
              rpcClient.getPluginRpcCallContext().getServer());
    }

		if (out.serverInfoList.value.length >3 && out.serverInfoList.value[3].operation == ServerInfo.ENC_PUB_KEY_ALG.intValue()) 
				svrPublicKey.setAlgorithmParam(out.serverInfoList.value[3].value.intVal);

	}


	/**
	 * Checks the return status from an RPC call.
	 *
	 * @param result   A pointer to the output structure from the 
	 *                 RPC call.
	 * @throws ARException to throw underlying API status information
	 */
	protected void verifyStatus(ArStatusList6 result)throws ARException
	{

		// A null list, or a list with a null value, is treated as success.
		if (result == null) 
			return;

		if ( result != null && result.value != null) 
		{

			if (result.value.length > 0) 
			{
				
        // Any entry makes the call fail with an ARException, whatever its message type.
        List<StatusInfo> status = this.getListStatus(result);

				if (status != null) 
					throw new ARException(status);

			}
		}
	}


	/**
	 * Return the ARStatusList as a List of StatusInfo objects
	 * @param statusList - the AR Status List object that also contains
	 * the AR Status Struct information
	 * @return List - list of StatusInfo objects
	 */
	public List<StatusInfo> getListStatus(ArStatusList6 statusList) 
	{
		// Returns null, not an empty list, when the status list has no entries.
		int len = statusList.value.length;
		List<StatusInfo> info = null;
		
		if(len > 0) 
		{
			info = new ArrayList<StatusInfo>();

			for(int i = 0; i < len; i++) 
			{
				//Build the StatusList object 
				ArStatusStruct6  st = statusList.value[i];
				info.add(new StatusInfo(st.getMessageType(), st.getMessageNum(),
					st.getMessageText(), st.getAppendedText()));
			}

			return info;
		}
		else
			return info;
	}


}
