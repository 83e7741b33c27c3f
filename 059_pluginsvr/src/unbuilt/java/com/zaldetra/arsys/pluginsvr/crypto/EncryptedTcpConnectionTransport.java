package com.zaldetra.arsys.pluginsvr.crypto;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.pluginsvr.encryption.PluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.PluginRouter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.IOException;
import java.net.Socket;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrTcpDecodingStream;
import org.acplt.oncrpc.XdrTcpEncodingStream;
import org.acplt.oncrpc.server.OncRpcCallInformation;
import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.acplt.oncrpc.server.OncRpcServerReplyMessage;
import org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import org.acplt.oncrpc.server.OncRpcTcpConnectionServerTransport;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;
import org.apache.log4j.Logger;

/**
 * <p>Encryption aware Server Transport
 * 
 * This class replaces the XDR streams with encryption aware ones and checks each call
 * against the encryption policy.</p> 
 */
public class EncryptedTcpConnectionTransport extends OncRpcTcpConnectionServerTransport
{
	private static Logger logger = Logger.getLogger(EncryptedTcpConnectionTransport.class);
	
	private boolean	encrypted = false;
	private int 	sessionId = 0;
	
	public EncryptedTcpConnectionTransport(OncRpcDispatchable dispatcher, Socket ns, 
			int progNbr, int progVersion, int rpcTcpSendbuffer,
			OncRpcTcpServerTransport parent, int timeout) throws OncRpcException, IOException
	{
		super (dispatcher, ns, progNbr, progVersion, rpcTcpSendbuffer,
				parent, timeout);
		
		replaceXdrStreams();
	}

	public EncryptedTcpConnectionTransport(OncRpcDispatchable dispatcher, Socket ns,
				OncRpcServerTransportRegistrationInfo[] info, int rpcTcpSendBufferLength, 
				OncRpcTcpServerTransport callee, int transmissionTimeout) throws OncRpcException, IOException
	{
		super(dispatcher, ns, info, rpcTcpSendBufferLength, callee, transmissionTimeout);
		
		replaceXdrStreams();
	}

	public void replaceXdrStreams() throws IOException, OncRpcException
	{
		EncryptingEncodingStream encoder = null;
		DecryptingDecodingStream decoder = null;

		// the new streams keep the buffer sizes of the ones they replace
		int encodingbufferSize = ((XdrTcpEncodingStream)super.getXdrEncodingStream()).getBuffer().length;
		int decodingbufferSize = ((XdrTcpDecodingStream)super.getXdrDecodingStream()).getBuffer().length;
		
		super.getXdrEncodingStream().close();
		super.getXdrDecodingStream().close();
		
		encoder = new EncryptingEncodingStream(this, super.getSocket(), encodingbufferSize);
		super.setXdrTcpEncodingStream(encoder);
		
		decoder = new DecryptingDecodingStream(this, super.getSocket(), decodingbufferSize);
		super.setXdrTcpDecodingStream(decoder);
	}
	
	/**
	 * <p>Perform the invocation of a Plugin RPC method described by a special
	 * CallInformation object.
	 * 
	 * <p>Marks the streams with the encryption state of the call and rejects
	 * calls that the encryption policy does not allow.
	 * 
     * @throws java.io.IOException
     * @throws org.acplt.oncrpc.OncRpcException
     */
	@Override
	protected void dispatchCall(OncRpcCallInformation call) throws IOException, OncRpcException
	{
		logger.info("dispatchCall");
				
		//Check if call is encrypted or not
		if( (call.callMessage.procedure & 0x8000) != 0)
		{
			call.callMessage.procedure &= ~0x8000;
			logger.info("RPC call is encrypted");
			encrypted = true;
		}
		else
		{
			logger.info("RPC call is not encrypted");
			encrypted = false;				
		}
				
		logger.info("Procedure No. " + call.callMessage.procedure);
		
		((ArXdrTcpEncodingStream)super.getXdrEncodingStream()).setArRrocessOn(encrypted);
        ((ArXdrTcpDecodingStream)super.getXdrDecodingStream()).setArRrocessOn(encrypted);

        int reason = validateEncryptionPolicy(encrypted, call.callMessage.procedure);
		if(reason != 0)
		{
			logger.error("Invalid call for the given encryption policy");
			encrypted = false;
			// denied reply that carries the reason code
			call.reply(new OncRpcServerReplyMessage(call.callMessage, 1,
					0, 1,
					0,0,reason),
					null); 
			return;
		}

		super.dispatchCall(call);
	}
	
	/**
	 * Returns the connection Encryption state
	 * 
	 * This is different then Policy
	 * 
     * @return true if currently the connection is encrypted
     */
	protected boolean isEncrypted()
	{
		return encrypted;
	}

	/**
	 * Setter to change the encryption state of this particular
	 * connection
	 * 
     * @param  encr true if we want to set the connection to encrypted state
     */
	protected void setEncrypted(boolean encr)
	{
		encrypted = encr;
	}

	/**
	 * Returns the sessionId associated with this connection.
	 *   
     * @return Session Id of this connection.
     * @throws com.zaldetra.arsys.api.ARException if no sessionId has been set
     */
	protected int getSessionId() throws ARException
	{
		if(sessionId == 0)
		{
			logger.error("Failed to fetch sessionId for the current call");
			throw new ARException(2, 8784);
		}

		return sessionId;
	}

	/**
	 * Set the sessionID for this connection.
	 *       
     * @param sessionId Session Id of this connection.
     */
	public void setSessionId(int sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	 * Check if the call is valid as per the encryption policy
	 * 
	 * <br>
	 * Procedure 16 is always accepted. <br>
	 * Policy 1: unencrypted calls are rejected with reason 5, except procedures 17 and 18. <br>
	 * Policy 2: encrypted calls and procedures 17 and 18 are rejected with reason 1. <br>
	 * Any other policy, or a policy that cannot be read, accepts every call. <br>
	 * 
     * @param callEncrypted -- Is the call encrypted?
     * @param procNum -- Procedur number to get encryption status
     * 
     * @return 0 (success) or reason (error)
     * 
     */
	private int validateEncryptionPolicy(boolean callEncrypted, int procNum)
	{
		int reason = 0;

		if(procNum == 16)
		{
			return reason;
		}
		
		try
		{
			int sp = PluginServerEncryptionInfo.getInstance().getSecurityPolicy();

			switch(sp)
			{
			case 1:
				if(!callEncrypted && procNum != 17 && procNum != 18)
				{
					reason = 5;
				}
				break;

			case 2:
				if(callEncrypted || procNum == 17 || procNum == 18)
				{
					reason = 1;
				}
				break;

			default:
				break;
			}
		}
		catch(ARException e)
		{
			// policy not available: accept the call
		}

		return reason;
	}

	/**
	 * Perform Encoding of the RPC buffer while sending reply to client
	 * and note the start of the reply in the encoding stream.
	 *
	 * @throws java.io.IOException
	 * @throws org.acplt.oncrpc.OncRpcException
	 */
	@Override
	protected void beginEncoding(OncRpcCallInformation call, OncRpcServerReplyMessage reply) throws OncRpcException, IOException
	{
		super.beginEncoding(call, reply);
		ArXdrTcpEncodingStream xdrTcpEncodingStream = (ArXdrTcpEncodingStream)super.getXdrEncodingStream();
		
		if( xdrTcpEncodingStream instanceof ArXdrTcpEncodingStream)
		{
			xdrTcpEncodingStream.setOrgBufferBeginIndex(xdrTcpEncodingStream.getBufferIndex());
		}
	}

    /**
     *
     * @param bean
     * 
     * @throws org.acplt.oncrpc.OncRpcException
     * @throws java.io.IOException
     */
    @Override
	public void retrieveCall (XdrAble bean) throws OncRpcException, IOException 
	{		
		if(super.getXdrDecodingStream() instanceof DecryptingDecodingStream)
		{
			XdrTcpDecodingStream xdr = (XdrTcpDecodingStream) super.getXdrDecodingStream(); 
			
			((DecryptingDecodingStream) xdr).resetArFlags();
			
			((DecryptingDecodingStream) xdr).arExcBeforeUnXdrDecodeParams(bean);
			
			if (((DecryptingDecodingStream) xdr).isXdrDecodeDone()== false)
			{
				super.retrieveCall(bean);
			}
		}
		else
		{
			super.retrieveCall(bean);
		}
	}

	protected void initializeThreadData()
	{
		try
		{
			PluginRouter.addPluginRouter(new PluginRouter());
		}
		catch( Exception e )
		{
			logger.error(CatalogReader.getInstance().getMessage(8790), e);
		}
		
        try
        {
        	PluginProxy.getInstance().createInstancesForThread();
        }
        catch( Exception e )
        {
        	logger.error(CatalogReader.getInstance().getMessage(8790), e);
        }
	}
	
	protected void cleanUp()
	{
		try
		{
			PluginRouter.removePluginRouter();
		}
		catch( Exception e )
		{
			logger.error(CatalogReader.getInstance().getMessage(8790), e);
		}
				
        try
        {
        	PluginProxy.getInstance().deleteInstancesForThread();
        }
        catch( Exception e )
        {
        	logger.error(CatalogReader.getInstance().getMessage(8790), e);
        }
	}
}
