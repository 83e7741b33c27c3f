/*
 * Serves ONC/RPC calls over one TCP connection through AR-specific XDR streams, which replace the
 * parent's streams as soon as construction finishes. Before each call is dispatched, the high bit
 * of the procedure number marks it as encrypted. That flag switches AR processing on both streams,
 * and the call is then checked against the server's encryption security policy. A call the policy
 * rejects gets a denied reply and never reaches the parent dispatcher. The per-connection
 * encryption flag and session id are exposed to other code through protected accessors. Per-thread
 * plugin routers and proxy instances are created and removed by the thread setup and cleanup
 * hooks.
 */
package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerReplyMessage;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcTcpConnectionServerTransport;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcTcpServerTransport;
import org.apache.log4j.Logger;

public class ARTcpConnectionServerTransport extends OncRpcTcpConnectionServerTransport {

	private static Logger log = Logger.getLogger(ARTcpConnectionServerTransport.class);

	private boolean mbEncryptedCall = false;
	private int mCurrentSessionId = 0;
	
	/**
	 * The parent must build its standard streams first, because the replacement reads their buffer
	 * sizes and the parent's socket.
	 */
	public ARTcpConnectionServerTransport(OncRpcDispatchable dispatcher, Socket socket, int program, int version, int bufferSize, OncRpcTcpServerTransport parent, int transmissionTimeout) throws OncRpcException, IOException {
		super(dispatcher, socket, program, version, bufferSize, parent, transmissionTimeout);

		changeToArXdrStream();
	}

	public ARTcpConnectionServerTransport(OncRpcDispatchable dispatcher, Socket socket, OncRpcServerTransportRegistrationInfo[] info, int bufferSize, OncRpcTcpServerTransport parent, int transmissionTimeout) throws OncRpcException, IOException {
		super(dispatcher, socket, info, bufferSize, parent, transmissionTimeout);

		changeToArXdrStream();
	}

	/**
	 * Copies the buffer lengths of the parent's streams so the AR streams get the same capacity,
	 * closes the old streams, then installs new ones that hold a reference to this transport.
	 */
	public void changeToArXdrStream() throws IOException, OncRpcException
	{
		XdrTcpEncodingStream sendingXdr = (XdrTcpEncodingStream)super.getXdrEncodingStream();
		int senderLen = sendingXdr.getBuffer().length;
		
		XdrTcpDecodingStream receivingXdr = (XdrTcpDecodingStream)super.getXdrDecodingStream();
		int receiverLen = receivingXdr.getBuffer().length;
		
		super.getXdrEncodingStream().close();
		super.getXdrDecodingStream().close();
		super.setXdrTcpEncodingStream(new ARPluginSvrXdrTcpEncodingStream(this, super.getSocket(), senderLen));
		super.setXdrTcpDecodingStream(new ARPluginSvrXdrTcpDecodingStream(this, super.getSocket(), receiverLen));
	}
	
	@Override
	protected void dispatchCall(OncRpcCallInformation callInfo) throws IOException, OncRpcException {
		log.info("dispatchCall");
		
		// check if the procedure number implies that it is encrypted RPC call or not
		if((callInfo.callMessage.procedure & 0x8000) != 0)
		{
			callInfo.callMessage.procedure &= ~0x8000;
			log.info("RPC call is encrypted");
			mbEncryptedCall = true;
		}
		else
		{
			log.info("RPC call is not encrypted");
			mbEncryptedCall = false;
		}
		
		log.info("Procedure No. " + callInfo.callMessage.procedure);
		
		((ArXdrTcpEncodingStream)super.getXdrEncodingStream()).setArRrocessOn(mbEncryptedCall);
		((ArXdrTcpDecodingStream)super.getXdrDecodingStream()).setArRrocessOn(mbEncryptedCall);
		
		// A status of 0 means the call is allowed, and any other value is passed back in the
		// denied reply.
		int authStatus = isEncryptionPolicyValid(mbEncryptedCall, callInfo.callMessage.procedure);
		
		if(authStatus != 0)
		{
			log.error("Invalid call for the given encryption policy");
			// After a rejection, isCurrentCallEncrypted reports false, while the streams keep the
			// setting made above.
			mbEncryptedCall = false;
			
			// denied reply with an authentication error
			callInfo.reply(new OncRpcServerReplyMessage(callInfo.callMessage,
                    1,
                    0,
                    1,0,0,authStatus), null);
			
			// Returning here skips argument retrieval and the parent dispatcher for the rejected
			// call.
			return;
		}

		super.dispatchCall(callInfo);
	}

	protected boolean isCurrentCallEncrypted()
	{
		return mbEncryptedCall;
	}

	protected void setCurrentCallEncryption(boolean enc)
	{
		mbEncryptedCall = enc;
	}
	
	/**
	 * Zero is taken to mean no session id was set, so an exception is thrown instead of returning
	 * 0. Nothing here resets the id between calls, so it keeps the last value set.
	 */
	protected int getCurrentSessionId() throws ARException
	{
		if(mCurrentSessionId == 0)
		{
			log.error("Failed to fetch sessionId for the current call");
			throw new ARException(2, 8784);
		}
		
		return mCurrentSessionId;
	}
	
	public void setCurrentSessionId(int id)
	{
		mCurrentSessionId = id;
	}
	/**
	 * Returns 0 to allow the call. Procedure 16 is always allowed. Under policy 1, an unencrypted
	 * call gets 5 unless it is procedure 17 or 18. Under policy 2, an encrypted call, or procedure
	 * 17 or 18, gets 1. Any other policy value allows every call. For example, policy 2 with an
	 * unencrypted procedure 17 returns 1.
	 */
	private int isEncryptionPolicyValid(boolean encryptedCall, int proc_num)
	{
		int authStatus = 0;
		
		// Now only this procedure can be called by all
		if(proc_num == 16)
			return authStatus;
		
		try
		{
			ARPluginServerEncryptionInfo encryptInfo = ARPluginServerEncryptionInfo.getInstance();
			switch(encryptInfo.getEncryptionSecurityPolicy())
			{
			case 1:
				// check if client is behaving properly
				if(!encryptedCall 
					&& proc_num != 17
					&& proc_num != 18)
				{
					authStatus = 5;
				}
				break;
			case 2:
				if(encryptedCall
					|| proc_num == 17
					|| proc_num == 18)
					authStatus = 1;
				break;
			default:
				break;
			}
		}
		catch(ARException e)
		{
			// the policy cannot be read, so an unencrypted call is refused as under policy 1
			if(!encryptedCall 
				&& proc_num != 17
				&& proc_num != 18)
			{
				authStatus = 5;
			}
		}
		
		return authStatus;
	}
	
	
	/**
	 * Begins encoding an ONC/RPC call reply message. Call this function, before
	 * any data is xdred.
	 * See org.acplt.oncrpc.server.OncRpcTcpConnectionServerTransport.beginEncoding()
	 * 
	 * @param callInfo
	 *            The RPC call for which this is a reply message.
	 * @param state
	 *            Server reply message to send.
	 * @throws OncRpcException
	 *             if a ONC/RPC error occurs.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	@Override
	protected void beginEncoding(OncRpcCallInformation callInfo, OncRpcServerReplyMessage state) 
	throws OncRpcException, IOException 
	{
		
		// The parent writes the reply header first, so the index saved next is where the reply
		// body begins in the buffer.
		super.beginEncoding(callInfo, state);
		
		ArXdrTcpEncodingStream sendingXdr = (ArXdrTcpEncodingStream)super.getXdrEncodingStream();
		if(sendingXdr instanceof ArXdrTcpEncodingStream)
		{
			int orgBufferBeginIndex = sendingXdr.getBufferIndex();
			sendingXdr.setOrgBufferBeginIndex(orgBufferBeginIndex);
		}
	}

	@Override
	public void retrieveCall(XdrAble call) throws OncRpcException, IOException
	{
		// The AR stream gets the first chance to decode the arguments, after its per-call flags
		// are reset. Standard decoding runs only if it reports the decode unfinished. A stream of
		// any other type decodes the normal way.
		if(getXdrDecodingStream() instanceof ARPluginSvrXdrTcpDecodingStream)
		{
			ARPluginSvrXdrTcpDecodingStream receivingXdr = (ARPluginSvrXdrTcpDecodingStream)super.getXdrDecodingStream();
			receivingXdr.resetArFlags();
			receivingXdr.arExcBeforeUnXdrDecodeParams(call);
			if(!receivingXdr.isXdrDecodeDone()) 
			{
				super.retrieveCall(call);
			}
		}else 
		{
			super.retrieveCall(call);
		}
	}
	
	// server thread will call this once when its initializing 
	// environment for playing role of plugin server
	protected void initializeThreadData() 
	{
		// Each step has its own try block, so a failed router registration still lets proxy
		// instances be created. Errors are logged and not rethrown, so thread setup carries on.
		try {
			ARPluginLoaderRouter.addPluginRouter(new ARPluginLoaderRouter());
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(8790), e);
		}
		try {
			PluginProxy.getInstance().createInstancesForThread();
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(8790), e);
		}
	}

	// when server closes connection this function 
	// is used for performing all cleanup
	protected void cleanUp() 
	{
		
		// Undoes initializeThreadData in the same order, and a failure in one step is logged
		// without skipping the other.
		try {
			ARPluginLoaderRouter.removePluginRouter();
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(8790), e);
		}
		try {
			PluginProxy.getInstance().deleteInstancesForThread();
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(8790), e);
		}
		
	}
}
