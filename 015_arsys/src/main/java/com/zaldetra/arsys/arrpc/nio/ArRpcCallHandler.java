package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.utils.ARProcessStatus;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerReplyMessage;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransport;
import org.apache.log4j.Logger;

/** Server transport that processes the RPC calls of a single client connection.
 * The calls are read from a non-blocking socket channel and handed 
 * to a processor for execution. 
 */
public abstract class ArRpcCallHandler extends OncRpcServerTransport implements ArClientRequestHandler, ArEncryptionContext {
	
	/** The name of the operation system. */
	private static String osName = System.getProperty("os.name");
	
	/** The true value indicates that the operation system is Unix Sun. */
	private static boolean isSunOs = "SunOS".equals(osName);
	
	/** The logger instance for the class. */
	private static Logger logger = Logger.getLogger(ArRpcCallHandler.class);
	
	/** The channel to the client. */
	private final SocketChannel channel;
	
	/** The key to handle the selection actions. */
	private SelectionKey selectionKey;
	
	/** The thread within the read-selector handles the request of the client. */
	private ArSelectorThread selectorThread;

	/** The encoding stream. */
	private ArNioXdrTcpEncodingStream encodingStream;
	
	/** The decoding stream. */
	private ArNioXdrTcpDecodingStream decodingStream;
	
    /** 
     * Indicates for RPC calls that the handler is in the process of decoding. 
     * In case of the exception thrown by the processing thread, this flag indicates 
     * that the decoding has not been ended. 
     */
    private boolean pendingDecoding = false;

    /** 
     * Indicates for RPC calls that the handler is in the process of encoding. 
     * In case of the exception thrown by the processing thread, this flag indicates 
     * that the encoding has not been ended. 
     */
    private boolean pendingEncoding = false;
	
	/** The transmission timeout. */
	protected int transmissionTimeout;
	
	/** Indicates that the current RPC call is encrypted. */
	private boolean currentCallEncrypted;
	
	/** The sessionId. */
	private int sessionId;
	
	/** The processor. */
	private Processor processor;
	
	/** The size of the incoming stream buffer*/
	protected int streamBufferSize;
	
	/** 
	 * The host encryption key. It is ID to access the valid set of the encryption parameters.
	 */
	protected String remoteHostKey;
	
    /**
     * Remote host character sets.
     */
    protected String remoteHostCharSet = "utf-8";

    /** Indicates that the reply has been encoded and its encoding is being ended. */
    private boolean doneEncoding = false;

    /**
     * @see org.acplt.oncrpc.server.OncRpcServerTransport#register()
     */
    public void register() throws OncRpcException
    {
        // Handlers are registered through register(Selector); this overload always throws.
        throw new java.lang.Error("Call not applicable for " +
				"this object and can not be called.");
    }
    
    /**
     * Creates a new instance of this class.
     *
     * @param selectorThread The selector thread handling the read readiness of the channel.
     * @param socketChannel The channel to the remote host.
     * @param dispatcher The callback that should be used by this server when it feels the necessity to dispatch a call.
     * @param decodingBufferSize The minimum size, in byte, of the TCP buffers; at least 1024 is used.
     * @param transmissionTimeout The transmission timeout in miliseconds.
     *
     * @throws IOException if condition occurred. See the reference in XdrTcp[Encoding/Decoding]Stream class methods.
     * 
     * @see org.acplt.oncrpc.server.OncRpcDispatchable
     * @see org.acplt.oncrpc.server.OncRpcServerTransport
     */
    public ArRpcCallHandler(ArSelectorThread selectorThread, SocketChannel socketChannel,
    		OncRpcDispatchable dispatcher, int decodingBufferSize, int transmissionTimeout) 
    throws IOException {
        // Port 0 and null are passed; this transport serves only the given channel.
        super(dispatcher, 0, null);
        
        this.channel= socketChannel; 
        this.selectorThread= selectorThread;
        
        // Must come before register(Selector), which needs a non-blocking channel; the decoding
        // stream also relies on reads returning 0 when idle.
        this.channel.configureBlocking(false);
        // Set before the streams are created, because setXdrTcpDecodingStream copies it into the
        // decoding stream.
        this.transmissionTimeout = transmissionTimeout;
        this.channel.socket().setSoTimeout(transmissionTimeout);
        
        processor = new Processor();
        // The process id is the processor's toString value.
        processor.getCallStatus().setProcessId(processor.toString());
        
        // Sizes below 1024 are raised, e.g. 512 becomes 1024.
        if (decodingBufferSize < 1024) {
            decodingBufferSize = 1024;
        }
        // Kept so getClientInfo can recreate a stream of the same size after a receive or send
        // failure.
        this.streamBufferSize= decodingBufferSize;
        // Runs inside this constructor, so a subclass's own fields are not yet initialised. The
        // streams stay null unless implementations pass them to setXdrTcpEncodingStream and
        // setXdrTcpDecodingStream.
        this.createXdrTcpEncodingStream(decodingBufferSize);
        this.createXdrTcpDecodingStream(decodingBufferSize);
    }
    
    /**
     * Creates a new instance of a specific xdr stream.
     *
     * @param bufferSize The minimum size, in byte, of this TCP buffer.
     *  
     * @throws IOException See the reference in XdrTcpEncodingStream class constructor.
     * @throws IOException See the reference in XdrTcpDecodingStream class constructor.
     */
    
    protected abstract void createXdrTcpEncodingStream(int bufferSize) throws IOException;
    
    /**
     * Also called from getClientInfo to replace the decoding stream after RPC_CANTRECV.
     */
    protected abstract void createXdrTcpDecodingStream(int bufferSize) throws IOException;
    
    
    /**
     * Registers the handler with the selector.
     * The handler will be waiting the request of the client.
     *
     * @param selector The selector under which the handler will be registered.
     *
     * @throws ClosedChannelException if the channel is closed. 
     * See the reference in register method of the java.nio.channels.SocketChannel class.
     */
    public void register(Selector selector) throws ClosedChannelException {
    	// OP_READ operator-set
        this.selectionKey = this.channel.register(selector, SelectionKey.OP_READ);
        // The selector thread finds this handler through the attachment; close detaches it.
        this.selectionKey.attach(this);
        
        this.selectorThread.registerForRead(true, this.selectionKey, true);
    }
   
    /**
     * Handles request from a client, registered with the specified key.
     *
     * @param selectionKey The key for the respond, by which the channel was registered.
     */
	public void handleRequest(SelectionKey selectionKey) {
		// Omit keys invalid
		if (!selectionKey.isValid()) {
			return;
		}
		
		if (!selectionKey.isReadable()) {
			return;
		}
		
		// Do for the channel open
		if (this.channel.isOpen()) {
			// Keeps the key most recently reported by the selector; processRpcCall and close use
			// it.
			this.selectionKey = selectionKey;
			
			// Stop read selection while the call is processed
			this.selectorThread.unregisterForRead(this.selectionKey);
			
            // dispatchCall reports the time elapsed from here until dispatch.
            this.processor.getCallStatus().setStartTimestamp(System.currentTimeMillis());
			// The same Processor runs every call of this connection.
			this.executeProcessor(this.processor);
		}
	}

    
    /**
     * Throws ArNioException when the reply encoding has been done on SunOS.
     *
     * @throws ArNioException This indicates that this exception is thrown by close handler.
     */
    private void checkEncoding() throws IOException {
    	logger.trace("check pendingEncoding "+ pendingEncoding + " doneEncoding " + this.doneEncoding);
    	// reply sets doneEncoding only around endEncoding, so on SunOS each reply throws here
    	// after its stream was ended. pendingEncoding then stays true, and if the exception
    	// reaches invokeDispatch the connection is closed without an error log.
    	if ( this.doneEncoding && isSunOs) {
			logger.trace("Due to close handler.");
    		throw new ArNioException("Due to close handler");
    	}
    }
    
    /**
     * Executes RPC processor in the run pool.
     *
     * @param processor The RPC processor to be dispatched.
     */
	protected abstract void executeProcessor(Processor processor);

    
    /**
     * Processes one RPC call. Servers usually never have to override this method.
     * 
     * @throws Throwable declared only; failures are logged.
     */
    synchronized void processRpcCall() throws Throwable {
        // Synchronized like close, so a close from another thread waits until the current call is
        // done.
        try {
            ArRpcCallInformation ci = new ArRpcCallInformation(this);
            
			logger.trace("Selector " +
				this.selectionKey.selector().hashCode() +
				" reacting on a rpc event. Getting ClientInfo from rpc");
            
            // false means nothing was read, a stream was replaced, or the connection was closed;
            // in each case no call is dispatched.
            if (this.getClientInfo(ci)) {
                logger.trace("getting RPC Header ");
                
                // Reached only after the fragment header and the peer address and port were read.
                if (this.decodeCallHeader(ci)) {
                    if (logger.isDebugEnabled()) {
                       logger.debug("Start processing RPC call in a free thread from the pool. Procedure: " +
                            ci.callMessage.procedure);
                    }
                    
                    this.invokeDispatch(ci);
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("Selector " +
        				   this.selectionKey.selector().hashCode() +
        				   " done processing RPC call in a free thread from the pool. Procedure: " +
        				    ci.callMessage.procedure);                    
                    }
                    
                }
            }
        } catch (Throwable e) {
            // Failures are only logged so that the finally block still resumes read selection;
            // close cancels the key, so a closed connection is not resumed.
            logger.error("processRpcCall failed:" + e.getLocalizedMessage());
        } finally {
            // Resume read selection while the key is still valid
			if (this.selectionKey.isValid())
				this.selectorThread.registerForRead(true, this.selectionKey, true);
        }
    }
    
    /**
     * Gets client info for RPC call.
     * 
     * @param ci callInformation
     * 
     * @return True value indicates that available data in the receivingXDR is sufficient to go on processing. 
     *			False indicates that the call can not be processed now.
     * 
     */
    private boolean getClientInfo(OncRpcCallInformation ci) {
        // Null until an implementation sets the decoding stream.
        if (this.decodingStream == null) {
        	logger.debug("No receivingXdr.");
        	return false;
        }
                
        try {
			// Reapplied on every call.
			this.channel.socket().setSoTimeout(this.transmissionTimeout);
			
        	// Begin decoding at transport level, to read in fragment header.
        	this.pendingDecoding= true;
        	// pendingDecoding is set just before, so a failure inside still counts as open
        	// decoding. The fragment header is read through readBuffer, so an idle peer ends in
        	// reason -1.
        	this.decodingStream.beginDecoding();
        	         
			logger.trace("client info getting SenderAddress");
        	ci.peerAddress = this.decodingStream.getSenderAddress();
			logger.trace("client info getSenderAddress: " + ci.peerAddress.toString());
			logger.trace("client info getting SenderPort");
        	ci.peerPort = this.decodingStream.getSenderPort();
			logger.trace("client info getSenderPort: " + ci.peerPort);
        }        	
        catch (IOException e) {
        	logger.debug("While getting client info." + e.getLocalizedMessage());
        	this.close();
        	return false;
        }
        catch (OncRpcException e) {
	    	// Reason -1 comes from readBuffer's timeout; the connection stays open and
	    	// pendingDecoding stays set.
	    	if (e.getReason() ==  -1) {
        		logger.debug("Nothing to read from socket.");
        		return false;
    		}
        	else if (e.getReason() ==  OncRpcException.RPC_CANTRECV) {
    			try {
    				this.createXdrTcpDecodingStream(this.streamBufferSize);
				} catch (IOException e1) {
					logger.debug("Remote host closed connection because of timeout.");
					this.close();
				}
        		return false;
        	}
        	else if (e.getReason() ==  OncRpcException.RPC_CANTSEND) {
    			// The encoding stream is replaced; the connection is closed only if that fails.
    			try {
    				this.createXdrTcpEncodingStream(this.streamBufferSize);
				} catch (IOException e1) {
					logger.debug("Remote host closed connection.");
					this.close();
				}
        		return false;
        	}
        	else if (e.getReason() ==  -2) {
        		logger.error("System had restarted while getting client info. Closing connection.");
        		this.close();
        		return false;
    		}
        	else {
	    		// Any other reason closes the connection.
	    		logger.error("OncRpcException while getting client info. Closing connection.", e);
        		this.close();
        		return false;
        	}
        	
        } catch (Throwable e) {
        	logger.error("RunTimeException while getting client info. Closing connection.", e);
        	this.close();
        	return false;
        }
        
        return true;
    }
    
    /**
     * Gets RPC call header.
     * 
     * @param callInformation
     * 
     * @return True value indicates that the call header has been decoded. 
     * 		False indicates that the header could not be decoded and the connection has been closed.
     */
    private boolean decodeCallHeader(OncRpcCallInformation callInformation) 
    {
    	try {
            callInformation.callMessage.xdrDecode(this.decodingStream);
        }
        catch (IOException e) {
        	logger.debug("IOException while getting RPC call header. Closing client connection.");
        	this.close();
        	return false;
        }
    	catch (OncRpcException e) {
    		// Decoding is ended before closing, and its errors are ignored since the connection is
    		// closed anyway. An IOException from the header decode closes without ending decoding.
    		if (this.pendingDecoding) {
    			this.pendingDecoding = false;
    			try {
					this.decodingStream.endDecoding();
				} catch (IOException e1) {
				} catch (OncRpcException re) {
				}
    		}
        	logger.debug("OncrpcException while getting RPC call header. Closing client connection.");
        	this.close();
        	return false;
    	} catch (Throwable e) {
        	logger.debug("RunTimeException while getting RPC call header. Closing client connection.", e);
        	this.close();
        	return false;
    	}
    	return true;
    }
    
    /**
     * Initiates processing of the RPC call 
     * 
     * @param callInformation
     */
    private void invokeDispatch(OncRpcCallInformation callInformation) {
        try {
            this.dispatchCall(callInformation);
        }
        catch (Throwable e) {
        	// Only OncRpcException with reason 2 and failures that are neither OncRpcException nor
        	// ArNioException are logged; ArNioException and OncRpcException with any other reason
        	// are not.
        	if ( (e instanceof OncRpcException && ((OncRpcException)e).getReason() != 2) 
        		||
        		e instanceof ArNioException) {
        		
        		// Not logged as an error.
        		
        	}
        	else {
            	logger.error("Exception while processing RPC call.", e);
        	}
        	
        	if (this.pendingEncoding) {
                // The reply encoding is incomplete, so the connection can not be used any more.
            	if ( !(e instanceof ArNioException) ) {
            		logger.error("Unrecoverable error. Closing connection.", e);
            	}
        		// Returns before any failure reply, because a partly encoded reply cannot be
        		// followed by another.
        		this.close();
        		return;
        	}
        	
    		if (this.pendingDecoding) {
    			// Finish the pending decoding before the failure reply is encoded.
    			this.pendingDecoding = false;
    			try {
    				// An IOException here closes the connection; an OncRpcException is ignored and
    				// the failure reply still goes out.
    				this.decodingStream.endDecoding();
				} catch (IOException re) {
	            	logger.error("Exception while processing RPC call.", re);
	            	this.close();
	            	return;
				} catch (OncRpcException re) {
				}
    		}
            // Report the failure to the client.
        	try {
                // Authentication failures reply with their own status, everything else with a
                // system error. An IOException while replying closes the connection; an
                // OncRpcException is ignored.
                if (e instanceof OncRpcAuthenticationException)
                    callInformation.failAuthenticationFailed(((OncRpcAuthenticationException)e).getAuthStatus());
                else 
                    callInformation.failSystemError();
        	} catch (IOException re) {
        		this.close();
        		return;
        	} catch (OncRpcException re) {
        	}
        }
    }
    
    /**
     * Closes the SocketChannel handled by this handler and its streams. 
     */
    
    public synchronized void close() {
    	try {
    		// Assumes register(Selector) has set selectionKey. The key is cancelled and detached
    		// first so the selector thread stops handing this handler read events.
    		this.selectionKey.cancel();     // Remove from selection list
    		this.selectionKey.attach(null);         // Un-reference this from key
    		// Socket before channel; the streams close the same socket and channel again, which
    		// has no further effect.
    		this.channel.socket().close();
    		this.channel.close();
    		// Wakes a select() blocked on this selector so the cancelled key is dropped.
    		this.selectionKey.selector().wakeup();
    		
    		// Stream close errors are ignored so the second stream is still closed.
    		if (this.encodingStream != null) {
    			XdrEncodingStream xdrStream = this.encodingStream;
    			try {
					xdrStream.close();
				} catch (IOException e) {
				} catch (OncRpcException e) {
				}
			}
			if (this.decodingStream != null) {
				XdrDecodingStream xdrStream = this.decodingStream;
    			try {
    				xdrStream.close();
				} catch (IOException e) {
				} catch (OncRpcException e) {
				}
			}
			
		} catch (IOException e) { }
    }
    
    /**
     * Finalizer for ArRpcCallHandler.
     * It closes the handler when an instance becomes garbage.
     */
    public void finalize() throws Throwable {
    	// close may already have run; repeating it acts on objects that are already closed.
    	this.close();
    	super.finalize();
    }
    
	public void setCharacterEncoding(String encoding) {
		// Both streams get the same encoding; getCharacterEncoding reads it back from the encoding
		// stream only.
		this.encodingStream.setCharacterEncoding(encoding);
		this.decodingStream.setCharacterEncoding(encoding);
		
        if (logger.isTraceEnabled())
            if ( ! encoding.equalsIgnoreCase(this.encodingStream.getCharacterEncoding()))
                logger.trace("change encode/decode stream to : " + encoding);
	}

	public String getCharacterEncoding() {
		return this.encodingStream.getCharacterEncoding();
	}
	

	/**
	 * Sets the xdr encodings stream.
	 * @param xdrStream The encodings stream.
	 */	
	protected void setXdrTcpEncodingStream(ArNioXdrTcpEncodingStream xdrStream) {
	    this.encodingStream = xdrStream;
	}

	/**
	 * Sets the xdr decodings stream.
	 * @param xdrStream The decodings stream.
	 */
	
	protected void setXdrTcpDecodingStream(ArNioXdrTcpDecodingStream xdrStream) {
	    this.decodingStream = xdrStream;

	    // Only the decoding stream gets the handler's transmission timeout; the encoding stream
	    // keeps its own.
	    this.decodingStream.setTransmissionTimeout(this.transmissionTimeout);
	}
	
	/**
	 * Returns the current socket.
	 * @return The socket of the channel.
	 */
	
	protected Socket getSocket() {
		return this.channel.socket();
	}
	
	protected SocketChannel getSocketChannel() {
		return this.channel;
	}
	
	/**
	 * Indicates encryption of the current RPC call.
	 * @return True value indicates that the current RPC call has been initiated by 
	 * a client with encryption to the server.
	 * False indicates that no encryption is ON.
	 */
public boolean isCurrentCallEncrypted() {
		return currentCallEncrypted;
	}

	/**
	 * Sets encryption for the current RPC call.
	 * @param callEncyption True value indicates that the current RPC call has been initiated by a client
	 * with encryption to the server.
	 * False indicates that no encryption is ON.
	 */
	public void setCurrentCallEncryption(boolean callEncyption) {
		this.currentCallEncrypted = callEncyption;
	}
	
	/**
	 * Requests sessionid from this RPC call handler.
	 * @return session id
	 * @throws OncRpcException if no session id is set.
	 */
	public int getCurrentSessionId() throws OncRpcException {
	    // 0 counts as unset, so setting 0 makes this throw.
	    if (this.sessionId == 0) {
	        throw new OncRpcException("Rpc encryption error");
	    }
		return this.sessionId;
	}

	/**
	 * Sets session id to this call handler for the current call.
	 * @param sessionId
	 */
    public void setCurrentSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

	/**
	 * Returns the current decodings XDR stream.
	 */
	protected XdrDecodingStream getXdrDecodingStream() {
	    return this.decodingStream;
	}
	
	/** 
	 * Returns the encodings XDR stream.
	 */
	protected XdrEncodingStream getXdrEncodingStream() {
	    return this.encodingStream;
	}

	/**
	 * Dispatch (process) a client's request.
	 * 
	 * @param ci
	 * 
	 * @throws IOException if condition occured. See the reference in AREncode/DecodingStream class methods.
	 * @throws OncRpcException if condition occured. See the reference in AREncode/DecodingStream class methods.
	 */
    protected void dispatchCall(OncRpcCallInformation ci) throws IOException, OncRpcException {
        // Extract encryption status (bit 0x8000) and real procedure number from the procedure number
        // received by the remote host.
        if ((ci.callMessage.procedure & 0x8000) != 0) {
            // Clears bit 0x8000, e.g. 0x8005 becomes procedure 5 with encryption on; 0x0005 stays
            // 5 with encryption off.
            ci.callMessage.procedure = ci.callMessage.procedure & ~0x8000;
            this.currentCallEncrypted = true; 
        }
        else {
            this.currentCallEncrypted = false;
        }
        if (logger.isDebugEnabled()){
        	logger.debug("task " + this.getCallStatus() + " for procedure number: " + ci.callMessage.procedure
                   + " start processing after received for " 
                   + ProcessUtil.getElapsedMiliSecTimeToFormatedString(System.currentTimeMillis() - this.getCallStatus().getStartTimestamp(), true));
        	logger.debug("Procedure number: " + ci.callMessage.procedure + " Call encrypted: " + this.currentCallEncrypted);
        }
        // The result is not used; overriding implementations may change remoteHostCharSet, which
        // is applied only after the policy check.
        this.updateRemoteHostCharSet(ci);
        
        // Pass the encryption flag to the Xdr encoding/decoding streams. 
        ((ArXdrTcpEncodingStream) this.getXdrEncodingStream()).setArEncryptionOn(this.currentCallEncrypted);
        ((ArXdrTcpEncodingStream) this.getXdrEncodingStream()).setArProcessOn(this.currentCallEncrypted);
        
        ((ArXdrTcpDecodingStream) this.getXdrDecodingStream()).setArEncryptionOn(this.currentCallEncrypted);
        ((ArXdrTcpDecodingStream) this.getXdrDecodingStream()).setArProcessOn(this.currentCallEncrypted);
        
        int status;
        // The base check always returns RPC_SUCCESS; only overriding implementations can deny a
        // call.
        if ((status = this.isEncryptionPolicyValid(currentCallEncrypted, ci.callMessage.procedure)) != OncRpcException.RPC_SUCCESS) {
            // Ensure not to encode any encrypted with problematic replies
            this.currentCallEncrypted = false;
            logger.error("Mismatch between encryption policy and RPC call encryption settings");
            // Denied reply with authentication error and the policy status.
            ci.reply(new OncRpcServerReplyMessage(ci.callMessage, 
                        1,
                        0,
                        1,
                        0,
                        0,
                        status),
                    null);
            // The call is not dispatched, and the remote character set is not applied to the
            // streams.
            return;
        }
        
        // Applied only to calls that passed the policy check.
        this.setRemoteHostCharSetToStreams();
        // Dispatch
        dispatcher.dispatchOncRpcCall(ci, ci.callMessage.program, ci.callMessage.version, ci.callMessage.procedure);
    }
    
    /**
     * Updates remote host char set.
     * 	In the derived classes, it is used only in some of RPC calls.
     * @param ci
     * @return The updated remote host char set.
     */
    protected String updateRemoteHostCharSet(OncRpcCallInformation ci) {
    	return this.remoteHostCharSet;
    }
    
    /**
     * Verifies if encryption policy is correct. 
     * 	In the derived classes, it is used only in some of RPC calls.
     * @param encryptionMode
     * @param procedure
     * @return The status code.
     */
    protected int isEncryptionPolicyValid(boolean encryptionMode, int procedure) {
        return OncRpcException.RPC_SUCCESS;
    }
    

    /**
     * Begins the encoding of a reply to a RPC client.
     *
     * @param ci The RPC call information.
     * @param message The RPC reply message.
     * 
     * @throws IOException if condition occurred. See the reference in XdrEncodingStream class methods.
     * @throws OncRpcException if condition occurred. See the reference in XdrEncodingStream class methods.
     */
    protected void beginEncoding(OncRpcCallInformation ci, OncRpcServerReplyMessage message) throws OncRpcException, IOException {
        // First end any remaining decoding before beginning encoding.
        if (this.pendingDecoding) {
            this.pendingDecoding = false;
            this.decodingStream.endDecoding();
        }
        // We will also be in the process of encoding a message soon, so indicate that.
        this.pendingEncoding = true;
        
        // start encoding
        this.encodingStream.beginEncoding(ci.peerAddress,
        								  ci.peerPort);
        // The reply header is encoded before any result.
        message.xdrEncode(this.encodingStream);
        // Set the first fragment place.
        if (this.getXdrEncodingStream() instanceof ArXdrTcpEncodingStream) { 
			ArXdrTcpEncodingStream arXdrStream = (ArXdrTcpEncodingStream) this.getXdrEncodingStream();
	        // Records the buffer index right after the reply header.
	        arXdrStream.setOrgBufferBeginIndex(arXdrStream.getBufferIndex());
        }
    }
    
    /**
     * Ends the encoding of a reply to a RPC client.
     *
     * @throws IOException if condition occurred. See the reference in XdrEncodingStream class methods.
     * @throws OncRpcException if condition occurred. See the reference in XdrEncodingStream class methods.
     */
    protected void endEncoding() throws OncRpcException, IOException {
    	if (this.encodingStream != null)
    		this.encodingStream.endEncoding();
    	
    	// Runs after the stream was ended, so an exception here leaves pendingEncoding set.
    	this.checkEncoding();
        this.pendingEncoding = false; // end of encoding state
    }
    
    /**
     * Retrieves call arguments for the corresponding RPC call.
     *
     * @param xdrable The RPC argument object.
     * 
     * @throws OncRpcException if condition occurred. See the reference in XdrDecodingStream class methods.
     * @throws IOException if condition occurred. See the reference in XdrDecodingStream class methods.
     */
    public void retrieveCall(XdrAble xdrable) throws OncRpcException, IOException {
    	// The decoding stream takes the encoding stream's character set.
    	this.decodingStream.setCharacterEncoding(this.getCharacterEncoding());
        // decode RPC arguments
        xdrable.xdrDecode(this.decodingStream);
        // finish decoding
        if (this.pendingDecoding) {
            this.pendingDecoding = false;

            // Decoding ends right after the arguments, before any reply is encoded.
            this.decodingStream.endDecoding();
        }
    }
    
    /**
     * Sends the correspondent reply to the RPC client to the XDR output stream.
     * 
     *  @param ci RPC call information
     *  @param replyMsg RPC reply message
     *  @param replyArgs RPC result
     *
     * @throws OncRpcException if condition occurred. See the reference in XdrEncodingStream class methods.
     * @throws IOException if condition occurred. See the reference in XdrEncodingStream class methods.
     */
	protected void reply(OncRpcCallInformation ci,
						 OncRpcServerReplyMessage replyMsg, 
						 XdrAble replyArgs) throws OncRpcException, IOException  {
		if (logger.isTraceEnabled()) 
			logger.trace("beginEncoding for reply. Procedure : " + ci.callMessage.procedure);
		// Cleared first in case an earlier reply left it set.
		this.doneEncoding = false;
		this.encodingStream.setCharacterEncoding(this.getCharacterEncoding());
		this.beginEncoding(ci, replyMsg);
		
		// The reply may have no result to be encoded.
		if (replyArgs != null)
			replyArgs.xdrEncode(this.encodingStream);
		
		if (logger.isTraceEnabled()) 
			logger.trace("endEncoding for reply. Procedure : " + ci.callMessage.procedure);
		// doneEncoding is true only while endEncoding runs; if endEncoding throws, it stays true
		// until the next reply clears it.
		this.doneEncoding = true;
		this.endEncoding();
		this.doneEncoding = false;
		// The reply has gone out; subclasses may act on it.
		this.postEncoding();
	}

	/**
	 * Called after each reply has been encoded and sent. The base handler has nothing more to do
	 * once a reply is sent; subclasses that keep per-reply state release it here.
	 *
	 * @throws IOException if the subclass's step fails on the channel.
	 */
	protected void postEncoding() throws IOException {
	}
    
    /**
     * Ends the decoding of a RPC client request.
     * 
     *
     * @throws OncRpcException if condition occurred. See the reference in XdrDecodingStream class methods.
     * @throws IOException if condition occurred. See the reference in XdrDecodingStream class methods.
     */
	
	protected void endDecoding() throws OncRpcException, IOException {
        // The flag makes a second call do nothing.
        if (this.pendingDecoding) {
            this.pendingDecoding = false;
            this.decodingStream.endDecoding();
        }
	}
    
	/**
	 * Empty; calls arrive through handleRequest instead.
	 */
	public void listen() {
	}
    
    protected boolean isPendingDecoding() {
        return pendingDecoding;
    }

    protected void setPendingDecoding(boolean pendingDecoding) {
        this.pendingDecoding = pendingDecoding;
    }
    
    protected boolean isPendingEncoding() {
        return pendingEncoding;
    }

    protected void setPendingEncoding(boolean pendingEncoding) {
        this.pendingEncoding = pendingEncoding;
    }

    public String getRemoteHostCharSet() {
        return this.remoteHostCharSet;
    }

    /**
     * Sets remote host char set.
     *
     * @param remoteHostCharSet The character set of the remote host.
     */
    
    protected void setRemoteHostCharSet(String remoteHostCharSet) {
        this.remoteHostCharSet = remoteHostCharSet;
    }
    
    /**
     * Sets the character set of the remote host to the streams.
     */
    
    protected void setRemoteHostCharSetToStreams() {
		this.getXdrDecodingStream().setCharacterEncoding(this.remoteHostCharSet);
		this.getXdrEncodingStream().setCharacterEncoding(this.remoteHostCharSet);
    }
    
    protected String getRemoteHostKey() {
        return this.remoteHostKey;
    }

    protected void setRemoteHostKey(String remoteHostKey) {
        this.remoteHostKey = remoteHostKey;
    }

    /**
     * Returns the status of the current call.
     * @return the call status of the processor
     */
    public ARProcessStatus getCallStatus() {
        return this.processor.getCallStatus();
    }

/**
 * This class used as RPC processor.
 */
public class Processor implements Runnable {
	
	/**
	 * One status per processor and one processor per handler, so the same status is reused for
	 * every call.
	 */
	private ARProcessStatus callStatus;
	
	/**
	 * When the call was handed to the run pool (milliseconds since the epoch), or 0 when not
	 * recorded. Set by the handler for each call.
	 */
	private volatile long pluginRpcCallStartTime;
	
	/**
	 * Creates a new instance of this class.
	 */
	public Processor() {
		this.callStatus = new ARProcessStatus();
	}
	
	/**
	 * Records when the call is handed to the run pool; when the processor runs, the pool thread's
	 * storage block gets this time and the time the call spent waiting in the queue.
	 * @param pluginRpcCallStartTime milliseconds since the epoch
	 */
	public void setPluginRpcCallStartTime(long pluginRpcCallStartTime) {
		this.pluginRpcCallStartTime = pluginRpcCallStartTime;
	}
	
	public long getPluginRpcCallStartTime() {
		return this.pluginRpcCallStartTime;
	}
    
    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
		long queuedAt = this.pluginRpcCallStartTime;
		if (queuedAt > 0 && ARThreadLocalStorageBlock.isTLBExist()) {
			ARThreadLocalStorageBlock tlb = ARThreadLocalStorageBlock.getTLB();
			tlb.setPluginRpcCallStartTime(queuedAt);
			tlb.setPluginRpcTimeSpentInQueueInMillis(Math.max(0L, System.currentTimeMillis() - queuedAt));
		}
		try {
			// processRpcCall is synchronized on the handler, so the calls of one connection run
			// one at a time.
			processRpcCall();
		} catch (Throwable e) {
			logger.error("Process Rpc Call failed " + e.getLocalizedMessage());
		}
    }
    
    /**
     * Returns the call status
     * @return callStatus
     */
    public ARProcessStatus getCallStatus() {
    	return this.callStatus;
    }
}

}
