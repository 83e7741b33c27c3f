package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArConnectionInfo;
import com.zaldetra.arsys.arrpc.nio.ArRpcCallHandler;
import com.zaldetra.arsys.arrpc.nio.ArSelectorThread;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrRemoteHostInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrExecutorFactory;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;

/**
 * Enhance ArRpcCallHandler primarily in 2 area:
 * <li> Setting the remote host charset on the XDR streams for each call
 * <li> Push plugin server RPC executor into thread pool
 * 
 */
public class ARPluginSvrRpcCallHandler extends ArRpcCallHandler{
    private static ARLogger LOGGER = ARLogger.getLogger(ARPluginSvrRpcCallHandler.class);
	
    public ARPluginSvrRpcCallHandler(ArSelectorThread parent,
            SocketChannel            socketChannel,
            OncRpcDispatchable       dispatchable,
            int                      streamingBufferSize,
            int                      transmissionTimeout)
            throws IOException{
    	super(parent, socketChannel, dispatchable, streamingBufferSize, transmissionTimeout);
    }
	
    //Create special XDR tcp encoding stream
    @Override
	protected void createXdrTcpEncodingStream(int streamingBufferSize)
            throws IOException
    {
    	// The old stream is closed before it is replaced. A close failure is logged and ignored so
    	// the new stream is still installed.
    	if (getXdrEncodingStream() != null){
    		try{
    			getXdrEncodingStream().close();
    		}
    		catch(OncRpcException e){
    			//just in case eat this exception and proceed
    			LOGGER.debug("EncodingStream can not be closes." + e.getLocalizedMessage());
    		}
    	}
    	setXdrTcpEncodingStream(new ARPluginSvrXdrTcpEncodingStream(this, getSocketChannel(), streamingBufferSize));
        // The new stream starts with the handler's current charset.
        getXdrEncodingStream().setCharacterEncoding(getCharacterEncoding());
    }

    //Create special XDR TCP decoding stream
    @Override
	protected void createXdrTcpDecodingStream(int bufferSize)
                throws IOException
    {
    	// Same replacement rule as the encoding stream: close failures are ignored.
    	if (getXdrDecodingStream() != null){
    		try{
    			getXdrDecodingStream().close();
    		}
    		catch (OncRpcException e){
    			//just in case eat this exception and proceed
    			LOGGER.debug("DecodingStream can not be closes." + e.getLocalizedMessage());
    		}
    	}
    	this.setXdrTcpDecodingStream(new ARPluginSvrXdrTcpDecodingStream(this, getSocketChannel(), bufferSize));
        getXdrDecodingStream().setCharacterEncoding(getCharacterEncoding());
    }
    
    @Override
    protected void executeProcessor(Processor processor) {
    	//push the plugin server RPC executor into thread pool!
    	processor.setPluginRpcCallStartTime(System.currentTimeMillis());
    	ARPluginSvrExecutorFactory.getRPCCallExecutor().execute(processor);
    }

    /**
     * Returns 0 when the call is allowed. Under policy 1 it returns 5 for an unencrypted call
     * other than procedures 17 and 18. Under policy 2 it returns 1 for procedures 17 and 18 and
     * for any encrypted call. Procedure 16 and other policies return 0. A failure to load
     * encryption info returns 5 for an unencrypted call other than procedures 17 and 18.
     */
    @Override
	protected int isEncryptionPolicyValid(boolean arCallEncrypted, int procNum){
    	int authStatus = 0;
		try {
			// procedure 16 is never checked; procedures 17 and 18 are treated specially
    		if (procNum != 16) {
				ARPluginServerEncryptionInfo encryptInfo = ARPluginServerEncryptionInfo.getInstance();
				switch (encryptInfo.getEncryptionSecurityPolicy()) {
					case 1:
						if (procNum != 17 &&
								procNum != 18) {
							if (arCallEncrypted == false) {
								authStatus = 5;
							}
						}
						break;
					case 2:
						if (procNum == 17 || procNum == 18 || arCallEncrypted == true) {
							authStatus = 1;
						}
						break;
					default:
						break;
				}
			}
    	} 
    	catch (ARException e) {
			LOGGER.debug("check isEncryptionPolicyValid got exception " + e.getLocalizedMessage());
			if (procNum != 17 && procNum != 18 && arCallEncrypted == false) {
				authStatus = 5;
			}
    	}
		return authStatus;
	}
    
    @Override
    public void retrieveCall(XdrAble call)
            throws OncRpcException, IOException{
    	// Only the plugin server decoding stream gets these steps; any other stream uses the base
    	// handling.
    	if (getXdrDecodingStream() instanceof ARPluginSvrXdrTcpDecodingStream){
    		ARPluginSvrXdrTcpDecodingStream receivingXdr = (ARPluginSvrXdrTcpDecodingStream)this.getXdrDecodingStream();
	   		// Flags are reset for each call, and the charset is set before decoding so that
	   		// strings decode in the remote host's codeset.
	   		receivingXdr.resetArFlags();
			receivingXdr.setCharacterEncoding(this.getCharacterEncoding());
			receivingXdr.arExcBeforeUnXdrDecodeParams(call);
			
    		// If the pre-decode step already marked decoding as done, the call is not decoded a
    		// second time.
    		if (receivingXdr.isXdrDecodeDone() == false){
    			try {
    				call.xdrDecode(receivingXdr);
    			}
    			catch (OutOfMemoryError err) {
    				LOGGER.error("Decode mapping wrong.");
    				throw new OncRpcException(4);
    			}
    			// The flag is cleared before ending, so a pending decode is ended only once.
    			if (isPendingDecoding() == true) {
    				setPendingDecoding(false);
    				receivingXdr.endDecoding();
    			}
    		}
    	}
    	else{
    		super.retrieveCall(call);
    	}
    }

    /**
     * Obtain remote host codeset from remote host info key and return codeset
     * Also set remote host codeset into thread local buffer
     * <p>return the remote host codeset.
     */
    @Override
	protected String updateRemoteHostCharSet(OncRpcCallInformation callInfo) {
    	//derive remote host key first
    	StringBuffer conKeyBuf = new StringBuffer();
    	conKeyBuf.append(callInfo.peerAddress.getHostAddress());
    	conKeyBuf.append(":");
    	conKeyBuf.append(callInfo.peerPort);
    	String key = conKeyBuf.toString();
    	this.setRemoteHostKey(key);
    	
	    //set into thread local storage
    	ARPluginSvrThreadLocalStorageBlock.getTLB().setCurrentRemoteHostKey(key);    	
        //update the handler's charset here
        String remoteCharSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet(key);
	    ARPluginSvrThreadLocalStorageBlock.getTLB().setRemoteHostCharSet(remoteCharSet);
        this.setCharacterEncoding(remoteCharSet);
        
        if(LOGGER.isTraceEnabled()){
        	StringBuffer sb = new StringBuffer();
        	sb.append("Remote host ").append(conKeyBuf.toString()).append(" uses ");
        	// Adds "default" when ArConnectionInfo reports that no remote host codeset exists.
        	if(!ArConnectionInfo.isRemoteHostCodeSetExist()){
        		sb.append(" default ");
        	}
        	
        	sb.append(" codeset: ").append(remoteCharSet);
        	LOGGER.trace(sb.toString());
        }
        return remoteCharSet;
	}

	@Override
	protected void setRemoteHostCharSetToStreams(){
    	// Works only on the thread where updateRemoteHostCharSet stored the key.
    	String key = ARPluginSvrThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey();
    	String codeSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet(key);
	    
	    if(LOGGER.isTraceEnabled())
	        LOGGER.trace("set encode/decode streams to handle remote host request charset: " + codeSet);
		setRemoteHostCharSet(codeSet);
		//now set this to streams
		super.setRemoteHostCharSetToStreams();
	}

	@Override
	protected void postEncoding() throws IOException {
		// nothing to do after encoding
		
	}

}
