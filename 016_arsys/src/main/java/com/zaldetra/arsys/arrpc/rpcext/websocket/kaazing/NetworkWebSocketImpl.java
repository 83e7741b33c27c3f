/*
 * Adapts a Kaazing ByteSocket WebSocket tunnel to the NetworkSocket interface so callers can read
 * and write through streams over a connection to url. connect() hands the instance to
 * WebSocketConnectionManager and blocks on connectDoneLatch until state becomes OPEN or
 * connectFailure is set. blockedConnect builds the socket and both streams, registers a basic-auth
 * challenge handler when login and password are both given, and waits on connectLatch. onOpen and
 * onClose set state and release connectLatch. Buffer sizes are only stored, while the read timeout
 * is passed on to the input stream.
 */
package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

import com.zaldetra.arsys.arrpc.rpcext.ArOncRpcSocketClient;
import com.zaldetra.arsys.arrpc.rpcext.NetworkSocket;
import com.kaazing.gateway.client.html5.ByteSocket;
import com.kaazing.gateway.client.html5.ByteSocket.ReadyState;
import com.kaazing.gateway.client.html5.ByteSocketEvent;
import com.kaazing.gateway.client.html5.ByteSocketListener;
import com.kaazing.gateway.client.security.BasicChallengeHandler;
import com.kaazing.gateway.client.security.ChallengeHandler;
import com.kaazing.gateway.client.security.ChallengeHandlers;
import com.kaazing.gateway.client.security.DispatchChallengeHandler;
import com.kaazing.gateway.client.security.LoginHandler;
import com.kaazing.gateway.client.security.impl.DefaultBasicChallengeHandler;
import com.kaazing.gateway.client.security.impl.DefaultDispatchChallengeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.SocketException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class NetworkWebSocketImpl implements NetworkSocket, ByteSocketListener{
	
	private static Logger logger = Logger.getLogger(NetworkWebSocketImpl.class);

	/**
	 * Used when the constructor receives a timeout of zero or below; the chosen value is passed to
	 * both latch waits.
	 */
	private final static int DEFAULT_CONNECT_TIMEOUT = 120000;
	
	private final String url;
	private final String login;
	private final String password;
	private ByteSocket socket;
    private WebSocketInputStream inputStream;
	private WebSocketOutputStream outputStream;

	private int sendBufferSize = 0;
	private int receiveBufferSize = 0;
	
	/**
	 * Kept here so that a stream created later in blockedConnect picks up a timeout set by
	 * setSoTimeout before connecting.
	 */
	private volatile int timeout = 0;
	
	/**
	 * Set by the login handler when credentials are requested a second time in one attempt;
	 * blockedConnect checks it once connectLatch releases.
	 */
	private volatile boolean loginFailed=false;
	/**
	 * Credential requests in the current attempt; reset to zero before each socket.connect call.
	 */
	private int loginCount=0;

	private int connectionTimeout;
	
	/**
	 * Written by blockedConnect, onOpen and onClose and read by connect's wait loop; volatile so a
	 * change is visible across threads.
	 */
	private volatile ReadyState state=ReadyState.CONNECTING;
	
    /**
     * connectLatch is released by onOpen or onClose, and connectDoneLatch by blockedConnect when
     * it finishes either way.
     */
    private Latch connectLatch=new LatchImpl();
    private Latch connectDoneLatch=new LatchImpl();
    /**
     * Set only when blockedConnect fails; connect() clears it before starting and rethrows it.
     */
    private volatile IOException connectFailure;

	/**
	 * Taken from NEXT_ID_FACTORY, so instances get 1, 2, 3 and so on; it tags every debug log
	 * line.
	 */
	int id;
	
	private static AtomicInteger NEXT_ID_FACTORY=new AtomicInteger(0);
	
	/**
	 * Incremented once for each attempt that passes the state checks after connectLatch; nothing
	 * in this class decrements it.
	 */
	public static AtomicInteger COUNT=new AtomicInteger(0);
	static AtomicInteger ON_MESSAGE_COUNT=new AtomicInteger(0);

	/**
	 * 
	 * @param address --- unused variable
	 * @param port -- unused variable
	 * @param connectionTimeout --- WebSocket connection timeout
	 * @param url --- WebSocket URL
	 * @param login --- a login name 
	 * @param password  --- a login password 
	 */
	public NetworkWebSocketImpl (InetAddress address, int port, int connectionTimeout, String url, String login, String password) {
		// A value of 0 or -1 becomes 120000, while 30000 is kept as given.
		this.connectionTimeout=connectionTimeout<=0?DEFAULT_CONNECT_TIMEOUT:connectionTimeout;
		this.url = url;
		this.login=login;
		this.password=password;		
		this.id=NEXT_ID_FACTORY.incrementAndGet();
	}
			
	/**
	 * Both log helpers do nothing unless debug is enabled for this class, and then delegate to
	 * ArOncRpcSocketClient with this instance's id.
	 */
	void log(String m, Exception e) {
		if(logger.isDebugEnabled()) {
			ArOncRpcSocketClient.logNetworkMsg(m, id, e);
		}
	}
	
	void log(byte[] in, int start, int len, String msg) {
		if(logger.isDebugEnabled()) {
			ArOncRpcSocketClient.logNetworkBytes(in, start, len, msg, id);
		}
	}
		
	@Override
	public void connect () throws IOException {
		log("WebSocketImpl.connect() called", null);
		// Cleared so that a failure left over from an earlier attempt cannot end this wait at
		// once.
		connectFailure=null;
		WebSocketConnectionManager.getInstance().produce(this);	
		// wait until the socket reports OPEN or blockedConnect reports its failure
		try {
			// Waits again after each release or timeout until one of the two conditions holds, so
			// a release that leaves state CONNECTING with no failure just loops.
			while(!state.equals(ReadyState.OPEN) && connectFailure==null) {
				connectDoneLatch.await(connectionTimeout);
			}
		} catch(InterruptedException e) {
			throw new IOException("Interrupted");
		}
		if(connectFailure!=null) {
			throw connectFailure;
		}
	}	
	
	/**
	 * connect() relies on this method leaving either state OPEN or connectFailure set, and on the
	 * finally block always releasing connectDoneLatch.
	 */
	void blockedConnect () throws IOException {
		log("consume the WebSocketImpl.blockedConnect()",null);
		// Reset so that an OPEN state or login failure from a previous connection is not read by
		// this attempt.
		state=ReadyState.CONNECTING;
		loginFailed=false;
		BasicChallengeHandler challengeHandler = null;
		try {
			if (login != null && password != null) {
				// The handler is registered for url only when both credentials are present.
				challengeHandler =initChallengeHandling();
			}
			
			// A previous socket and its streams are closed before a new ByteSocket replaces them.
			if(socket!=null) {
				close();
			}
			try {
				try {
					socket = new ByteSocket();
					// The listener is added before socket.connect so the open or close callback
					// reaches this instance.
					socket.addByteSocketListener(this);				
					inputStream=new WebSocketInputStream(this, socket);
					outputStream =new WebSocketOutputStream(this, socket);			
					// Applies a read timeout that setSoTimeout stored before this socket existed.
					inputStream.setTimeout(timeout);				
					loginCount=0;
				
					//block attempt to connect
					log("connecting tunnel " + url + ". Calling socket.connect().",null);
					socket.connect(new URI(url));
				
					try {
						log("Waiting for connect latch.",null);
						// If the wait ends with state still CONNECTING, the checks below treat it
						// as a failure.
						connectLatch.await(connectionTimeout);
						// Authentication is checked before state, so a rejected login is reported
						// as such whatever the state is.
						if(loginFailed) {
							logger.error("WebSocket gateway Authentication failed");
							log("WebSocket gateway Authentication failed",null);
							throw new Exception("Authentication failed");
						} else if(state.equals(ReadyState.CONNECTING) || state.equals(ReadyState.CLOSED)) {
							String curState= "Cannot connect: network socket state is "+(state.equals(ReadyState.CLOSED)?"CLOSED":"CONNECTING");
							logger.error(curState);
							log(curState,null);
							throw new Exception(curState);
						}
						log("Received connect latch.",null);
						COUNT.incrementAndGet();
					} catch(InterruptedException e) {
						log("throw new Interrupted exception "+e.getMessage(),null);
						logger.error("throw new Interrupted exception "+e.getMessage(), e);
						throw new Exception("Interrupted");
					}				
				} catch(Exception e)  {
					log("WebSocket connect got exception "+e.getMessage(),null);
					logger.error("WebSocket connect got exception "+e.getMessage(), e);
					throw e;
				}
			}catch(Throwable e) {
				throw e;
			}
		} catch (Exception e) {
			log("Will call close(): WebSocket connect got exception "+e.getMessage(),null);
			logger.error("Will call close(): WebSocket connect got exception "+e.getMessage(), e);
			close();
			IOException ioe=new IOException(e.getMessage());
			ioe.initCause(e);
			connectFailure=ioe;
			throw ioe;
		} finally {
			// Released on success and failure alike, so connect() wakes to re-check state and
			// connectFailure.
			connectDoneLatch.unlatch();
			// The challenge handler is removed after every attempt; if the default handler is not
			// a dispatcher, nothing is unregistered.
			if(challengeHandler!=null) {
				ChallengeHandler ch=ChallengeHandlers.getDefault();
				if(ch instanceof DispatchChallengeHandler) {
					((DispatchChallengeHandler) ch).unregister(url, challengeHandler);
				}
			}
		}
	}				

	/**
	 * Builds a basic challenge handler that supplies login and password, registering it for url
	 * with the default dispatch handler, or installing a new DefaultDispatchChallengeHandler as
	 * default first.
	 */
	private BasicChallengeHandler initChallengeHandling() {
		LoginHandler loginHandler=new LoginHandler() {

			@Override
			public PasswordAuthentication getCredentials() {
				// The first request in an attempt counts 1; a second request counts 2 and marks
				// the login failed, though the same credentials are still returned.
				loginCount++;
				// a repeated credentials request means the previous login was rejected
				if(loginCount>1) {
					loginFailed=true;
					return new PasswordAuthentication(login, password.toCharArray());
				}
				return new PasswordAuthentication(login, password.toCharArray());
			};
			
		};
		BasicChallengeHandler challengeHandler=new DefaultBasicChallengeHandler();
		challengeHandler.setLoginHandler(loginHandler);
		ChallengeHandler ch=ChallengeHandlers.getDefault();
		if(ch instanceof DispatchChallengeHandler) {
			((DispatchChallengeHandler) ch).register(url, challengeHandler);
		}else {
			ChallengeHandlers.setDefault(new DefaultDispatchChallengeHandler().register(url, challengeHandler));
		}
		return challengeHandler;
	}

	@Override
	public void setTcpNoDelay(boolean tcpNoDelay) throws SocketException {
	}

	/**
	 * Buffer sizes are only stored and returned; they are never passed to the ByteSocket.
	 */
	@Override
	public void setSendBufferSize(int sendBufferSize) throws SocketException {
		this.sendBufferSize=sendBufferSize;
	}

	@Override
	public int getSendBufferSize() throws SocketException {
		return sendBufferSize;
	}

	@Override
	public void setReceiveBufferSize(int receiveBufferSize)
			throws SocketException {
		this.receiveBufferSize=receiveBufferSize;				
	}

	@Override
	public int getReceiveBufferSize() throws SocketException {
		return receiveBufferSize;
	}

	/**
	 * Each stream field is nulled even when its close throws; the socket is closed and nulled only
	 * when not already CLOSED, otherwise the field keeps it.
	 */
	@Override
	public void close() throws IOException {	
		if(inputStream!=null) {
			try {
				inputStream.close();
			} catch(IOException e){
				
			} finally {
				
				this.inputStream=null;			
			}
		}
		if(outputStream!=null) {
			try {
				outputStream.close();
			} catch(IOException e){
				
			} finally {
				this.outputStream=null;
			}
		}
		if(socket!=null && ReadyState.CLOSED!=socket.getReadyState()) {				
    		try {
    			socket.close();
			} catch(Exception e){
				
			} finally {
				 socket=null;
			}
        }
	}
	@Override
	public void setSoTimeout(int timeout) throws SocketException {
		// Stored for streams created later and also applied at once to the current input stream,
		// if there is one.
		this.timeout=timeout;
		if(inputStream!=null) {
			inputStream.setTimeout(timeout);
		}
	}
	
	/**
	 * Both getters return null before blockedConnect creates the streams and after close().
	 */
	@Override
	public InputStream getInputStream() throws IOException {		
		return inputStream;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {		
		return outputStream;
	}
	/**
	 * onClose and onOpen set state before releasing connectLatch, so blockedConnect reads the new
	 * state when its wait ends.
	 */
	@Override
	public void onClose(ByteSocketEvent event) {
		log("onClose tunnel "+url ,null);
	    state=ReadyState.CLOSED;
        connectLatch.unlatch();
	}

	@Override
	public void onMessage(ByteSocketEvent event) {			
		// not used
	}

	@Override
	public void onOpen(ByteSocketEvent event) {
		log("onOpen tunnel "+url,null);
	    state=ReadyState.OPEN;
        connectLatch.unlatch();
	}

	/**
	 * setSocket casts its argument, so a non-null object that is not a ByteSocket throws
	 * ClassCastException.
	 */
	@Override
	public Object getSocket() {
		return socket;
	}

	@Override
	public void setSocket(Object newSocket) {
		this.socket=(ByteSocket) newSocket;
	}
}
