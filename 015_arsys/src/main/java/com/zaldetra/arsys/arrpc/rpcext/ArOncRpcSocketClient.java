/*
 * Extends OncRpcTcpClient so that its connection is an ArNetworkSocket: either a plain socket
 * helper or a WebSocket tunnel built by a factory class named in the connection parameters.
 * createNewtowrkSocketHelper picks the path from checkForSkipConnection and keeps the resulting
 * helper in networkSocket. The socket accessors, setSoTimeout and closeSocket all go through that
 * helper. The stream factory methods build AR XDR streams over the helper and copy a
 * java.net.Socket into the base class when the base has none. Static helpers send network messages
 * and byte dumps to log4j at debug or trace level.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.arsys.utils.LogBytes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArLogBytes;
import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocketHelper;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcTcpClient;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.log4j.Logger;

public class ArOncRpcSocketClient extends OncRpcTcpClient {
    private static Logger logger = org.apache.log4j.Logger.getLogger(ArOncRpcSocketClient.class);
    /**
     * Null until a connection is created and again after closeSocket; getSocket and setSocket need
     * it to be set.
     */
    private ArNetworkSocket networkSocket;    

    public ArOncRpcSocketClient(InetAddress host, int program, int version) throws OncRpcException, java.io.IOException {
        super(host, program, version);
    }

    public ArOncRpcSocketClient(InetAddress host, int program, int version, int port, int bufferSize, int timeout) throws OncRpcException, java.io.IOException {

        super(host, program, version, port, bufferSize, timeout);

    }

    public ArOncRpcSocketClient(InetAddress host, int program, int version, int port, int bufferSize) throws OncRpcException, IOException {

        super(host, program, version, port, bufferSize);
    }

    public ArOncRpcSocketClient(InetAddress host, int program, int version, int port) throws OncRpcException, IOException {

        super(host, program, version, port);
    }

    public ArOncRpcSocketClient(InetAddress host, int program, int version, int port, int bufferSize, Map<Object, Object> otherParams) throws OncRpcException, java.io.IOException {

        super(host, program, version, port, bufferSize, otherParams);

    }

    public ArOncRpcSocketClient(InetAddress host, int program, int version, int port, int bufferSize, int timeout, Map<Object, Object> otherParams) throws OncRpcException, java.io.IOException {

        super(host, program, version, port, bufferSize, timeout, otherParams);

    }

    /**
     * Creates the network socket, either a plain socket or a web socket when the connection is skipped.
     */
    @Override
    protected ArNetworkSocket createNewtowrkSocketHelper(InetAddress host, int port, int protocol, Map<Object, Object> otherParams /* contains explicit and alternative
                                                                                                                                      * settings */) throws java.io.IOException {

    	// Direct path: a null host is looked up from "webSocket.server", and with no parameters at
    	// all a RuntimeException is thrown.
    	if (!checkForSkipConnection(otherParams)) {
            if (host == null) {
                if (otherParams == null) {
                    throw (new java.lang.RuntimeException("Server name is null"));
                } else {
                    host = InetAddress.getByName((String) otherParams.get("webSocket.server"));
                }
            }
            // Null is passed in place of the parameters, so the base builds a plain connection.
            this.networkSocket = super.createNewtowrkSocketHelper(host, port, protocol, null);
        }    	
    	else {
	    		try {
				// Passes the client's port field rather than the port argument.
				this.networkSocket = createWebSocket(host, this.port, protocol, otherParams);
			} catch (java.io.IOException ioex) {
				// An IOException from the tunnel setup is logged with server, port and URL, then
				// rethrown unchanged.
				String webSocketURL = (String) otherParams.get("webSocket.URL");
							
				//log the WebSocket creation failure
				StringBuilder sb = new StringBuilder();
				String sockServer = "";
				if ( otherParams != null ) {			
					sockServer = (String) otherParams.get("webSocket.server");
				}
				sb.append("createWebSocket to " + sockServer + ":" + port);
				if ( webSocketURL != null ) {
					sb.append(" through " + webSocketURL);					
				}

				sb.append(" failed w ").append(ioex.getLocalizedMessage());
				logger.error(sb.toString());
				throw ioex;				
			}
	    	
            
        } // else if skip connection
        return this.networkSocket;
    }


    @Override
    protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object rpcCallContext, ArNetworkSocket rpcSocket, int bufferSize) throws IOException {
        // Only a java.net.Socket is copied into the base class, and only when the base has none
        // yet.
        if ( super.getSocket() == null && rpcSocket.getSocket() instanceof Socket ) {
            super.setSocket(rpcSocket.getSocket());
        }

        // Stored in the inherited sendingXdr field, which ArOncRpcTcpClient.encodeParams checks
        // for the AR stream type.
        sendingXdr = new ArXdrTcpEncodingStream(rpcSocket, bufferSize);
        return sendingXdr;
    }

    @Override
    protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object rpcCallContext, ArNetworkSocket rpcSocket, int bufferSize) throws IOException {

        if ( super.getSocket() == null && rpcSocket.getSocket() instanceof Socket ) {
            super.setSocket(rpcSocket.getSocket());
        }
        // Stored in the inherited receivingXdr field, which ArOncRpcTcpClient.decodeResult checks
        // for the AR stream type.
        receivingXdr = new ArXdrTcpDecodingStream(rpcSocket, bufferSize);
        return receivingXdr;
    }

    @Override
    protected void closeSocket() {
        // Close errors and logging failures are swallowed, and the field is nulled so that a
        // second call does nothing.
        if ( networkSocket != null ) {
            try {
                try {
                    logger.debug("networkSocket.closeSocket() is called. About to close socket " + networkSocket);
                } catch (Exception ex) {
                }
                networkSocket.close();
            } catch (IOException ex) {
            }
            networkSocket = null;
        }
    }

    @Override
    public void setSoTimeout(int timeout) throws java.io.IOException {
        // Before a helper exists, the timeout goes to the base class.
        if ( networkSocket == null ) {
            super.setSoTimeout(timeout);
            return;
        }        
        networkSocket.setSoTimeout(timeout);
    }
    
	@Override
	public ArNetworkSocket getSocketHelper() {
		return this.networkSocket;
	}
	
	@Override
	public Object getSocket() {
		// networkSocket must be set before this is called.
		return this.networkSocket.getSocket();
	}

	@Override
	public void setSocket(Object inValue) {
		// The helper is updated first, then the base class receives the same object.
		this.networkSocket.setSocket(inValue);
		if ( inValue instanceof Socket )
			super.setSocket(inValue);
		else
			super.setSocket(inValue);		
	}

    public ArNetworkSocket createWebSocket(InetAddress host, int port, int protocol, Map<Object, Object> otherParams) throws java.io.IOException 
    {
        String webSocketServer = null;
        String webSocketURL = null; //e.g. gatewayv2.example.com?web-socket-connection-id=123456
        String webSocketLogin = null;
        String webSocketPassword = null;
        String webSocketFactory = null;

        // Without parameters every value stays null, the factory class name included.
        if(otherParams != null ) {
        	webSocketServer = (String)otherParams.get("webSocket.server");
        	webSocketURL = (String)otherParams.get("webSocket.URL");
            webSocketLogin = (String)otherParams.get("webSocket.login");
            webSocketPassword = (String)otherParams.get("webSocket.password");
            webSocketFactory = (String)otherParams.get("com.zaldetra.arsys.api.websocket.factoryClass");
            if (webSocketFactory == null)
            	webSocketFactory = "com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing.NetworkWebSocketFactoryImpl";
        }
        
        try {
        	
            // A non-empty URL selects the factory tunnel; otherwise a direct socket helper is
            // built.
            if ( webSocketURL != null && webSocketURL.length() > 0) {
            
	        	ClassLoader classLoader = getClass().getClassLoader();
	        	Class<?> factoryClass;
				// Loaded with this class's loader and created through its no-argument constructor;
				// the class must implement NetworkWebSocketFactory or the cast fails.
				factoryClass = classLoader.loadClass(webSocketFactory);
	
				NetworkWebSocketFactory webSockFactImpl = (NetworkWebSocketFactory)factoryClass.newInstance();
	        		        		        		        			 
	            this.networkSocket = webSockFactImpl.create(host, port, protocol, webSocketURL, 
	            											webSocketLogin, webSocketPassword);
	            
	            if ( logger.isDebugEnabled() ) {
                    logger.debug("Will connect to " + (String)otherParams.get("webSocket.server") + ":" +  this.port + " tunneling " + webSocketURL);
	            }
	            // The helper is stored before connect is called, so networkSocket is set even if
	            // connecting fails.
	            this.networkSocket.connect();	            		       
            }	            
            else {
        		// Looks up this.host from "webSocket.server" and stores it when it is still null;
        		// this path uses this.host, not the host argument.
        		if (this.host == null)
                    this.host = InetAddress.getByName((String)otherParams.get("webSocket.server"));
                webSocketServer = this.host.getHostName();
        		this.networkSocket = new ArNetworkSocketHelper(this.host, port, protocol, null);
	            this.networkSocket.connect();

                // Passes the connected socket to setSocket, which updates both the helper and the
                // base class.
                setSocket(this.networkSocket.getSocket());
            }

        } catch (Exception ex) {
            // Any failure, class loading and casting included, is logged and rethrown as an
            // IOException that carries only the original message.
            logger.error("Error when connecting to " + webSocketServer + ":" +  this.port + " tunneling " + webSocketURL, ex);
            java.io.IOException nnew = new java.io.IOException("Cannot create socket: " + ex.getMessage());
        		throw nnew;
        }

        return this.networkSocket;
    }

	public static void setNetworkBytesLog(boolean debugOn) {
		ArLogBytes.setDebugOn(debugOn);
	}

	public static void logNetworkMsg(String msg, int indx, Exception ex) {
        String msgDecorated = msg;
        // The index prefix is added only for positive values, e.g. 7 gives "[007] : " before the
        // message.
        if (indx > 0) {
            msgDecorated = String.format("[%03d] : " + msg, indx);
        }
        if(logger.isDebugEnabled()) {
        	if ( ex != null )
        		logger.debug(msgDecorated, ex);
        	else
        		logger.debug(msgDecorated);
        }
	}

	public static void logNetworkBytes(byte[] networkBuffer, int offset, int len, String msg, int indx) {
        String msgDecorated = msg;
        if (indx > 0) {
            msgDecorated = String.format("[%03d] : " + msg, indx);
        }
        // At trace level a hex dump of len bytes from offset is written; at debug level only the
        // message is written.
        if(logger.isTraceEnabled()) {
        	LogBytes.printByteArrayAsHex(networkBuffer, offset, len, msgDecorated);
        }else if(logger.isDebugEnabled()) {
            logger.debug(msgDecorated);
        }
	}

}
