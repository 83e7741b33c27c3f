package com.zaldetra.arsys.arrpc.nio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArRpcBindHelper;
import com.zaldetra.thirdparty.org.acplt.oncrpc.ArRpcThreadLocalStorageBlock;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcPortmapClient;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcProtocols;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import org.apache.log4j.Logger;

/**
 * An abstract class for the server equivalent of a TCP Transport.
 * 
 * This class represents an RPC server TCP transport and its TCP ServerSocket to listen for client TCP connection requests
 * 
 * When the server receives a client connection its acceptor calls
 * {@link ArClientConnectionAcceptor#createHandler(ArSelectorThread, SocketChannel)} to create an
 * {@link ArRpcCallHandler ArRpcCallHandler} that is added to an
 * {@link ArSelectorThread ArSelectorThread} to manage the connection from the client.
 * 
 * @see ArSelectorThread
 * @see ArRpcCallHandler
 */
public abstract class ArTcpServerTransportBase {
    private static Logger logger = Logger.getLogger(ArTcpServerTransportBase.class);
    
    // Our private server ServerSocket
    private final ServerSocketChannel serverChannel;
    /**
     * Watches only the listening channel for OP_ACCEPT. Accepted client connections are served by
     * the selectors in callSelectors, not by this one.
     */
    private final Selector selector;
    /**
     * Round-robin cursor into callSelectors. Only getNextSelector reads or advances it, under the
     * acceptor's lock.
     */
    private int nextSelectorIndex = 0;
    protected ArClientConnectionAcceptor acceptor;

    private boolean regPortMapper;
    private OncRpcDispatchable callDispatcher;
    private int socketBufferSize;
    private OncRpcServerTransportRegistrationInfo[] registrationInfo;
    private int port;
    
    /**
     * Set by initCallSelector or setCallSelectors. It must be non-null and non-empty before the
     * first connection is accepted.
     */
    ArSelectorThread[] callSelectors;
    /**
     * setTransmissionTimeout rejects zero or less, so this value stays positive.
     */
    protected int transmissionTimeout = 90000;
    /**
     * Passed as the timeout to every portmapper client that the register and unregister methods
     * create.
     */
    protected int rpcBindFastTimeout = 120;
    private String characterEncoding;

    /**
     * Constructs an RPC server Transport and listens on the given port.
     * 
     * Registrations with the rpcBind service are not performed by the constructor. 
     */
    public ArTcpServerTransportBase(InetAddress bindAddr, int localPort)
       throws IOException {
        
       serverChannel = ServerSocketChannel.open();
       // The bind address is used only when the building thread's block asks for a specific bind;
       // otherwise the transport listens on all addresses.
       ArRpcThreadLocalStorageBlock tlb = ArRpcThreadLocalStorageBlock.getTLB();
       if (tlb != null && tlb.isTcpBind()) {
           serverChannel.socket().bind(new InetSocketAddress(bindAddr, localPort));
       } else {
           serverChannel.socket().bind(new InetSocketAddress(localPort));
       }
       // The channel must be non-blocking before register(), which otherwise throws
       // IllegalBlockingModeException.
       serverChannel.configureBlocking(false);
       selector = Selector.open();
       SelectionKey sk = this.serverChannel.register(selector, SelectionKey.OP_ACCEPT);
       acceptor = createAcceptor();
       // The acceptor rides on the key, so dispatch() finds the handler from the key alone.
       sk.attach(acceptor);
       // Called from this constructor, so it runs before any subclass constructor body or subclass
       // field initializer.
       initCallSelector();
    }
    
    /**
     * Creates client connection acceptor implementation to be attached to the SelectionKey.
     */
    protected ArClientConnectionAcceptor createAcceptor()
    {
        return new ArClientConnectionAcceptor();
    }
    
    /**
     * Initializes call selector. This method is called from the constructor and should initialize all fields used by the transport object.
     */
    protected abstract void initCallSelector() throws IOException;
    
    /**
     * Constructs an RPC server Transport and listens on the given port.
     * 
     * Registrations with the rpcBind service are not performed by the constructor. They must be 
     * done explicitly prior to attempting to receive requests.
     * 
     * @param callDispatcher - object that implements processing for the actual RPC calls received by the transport
     * @param localPort - TCP port to listen to client connection request on.
     * @param registrationInfo - Information used to register this transport with the portMapper for specific RPC protocols and versions.
     * @param socketBufferSize - RPC socket buffer size.
     * @param regPortMapper - if true then the transport will register with the portMapper on the local system.
     * 
     * @see #register()
     * @see #unregister()
     */
    public ArTcpServerTransportBase (OncRpcDispatchable callDispatcher,
                           InetAddress bindAddr, int localPort,
                           OncRpcServerTransportRegistrationInfo[] registrationInfo,
                           int socketBufferSize, boolean regPortMapper)
       throws OncRpcException, IOException {
        
       this(bindAddr, localPort);    
       String probeString = (localPort == 0) ? "" : " on assigned port " + String.valueOf(localPort);
       if (localPort == 0) {
    	   // With localPort 0 the system picks a free port. It is read back from the socket so
    	   // that registrations advertise the port actually bound, not 0.
    	   this.port = serverChannel.socket().getLocalPort();
    	   probeString = " on localPort " + this.port;
       } else {
    	   this.port = localPort;
       }
       
       if (ArRpcBindHelper.rpcbind_client_debug) {
    	   System.out.println("ServerSocketChannel opened TCP for " + bindAddr + probeString);
       }
       logger.debug("ServerSocketChannel opened TCP for " + bindAddr + probeString);
       this.callDispatcher = callDispatcher;
       // The buffer size has a floor of 1024: 512, 0 or a negative value all become 1024, and
       // larger values are kept.
       if (socketBufferSize < 1024) {
          socketBufferSize = 1024;
       }
       this.socketBufferSize = socketBufferSize;
       this.registrationInfo = registrationInfo;
       this.regPortMapper = regPortMapper;
    }    

    /**
     * Register loopback with portMapper (if requested by ctor args).
     * 
     * @see ArTcpServerTransportBase#registerByName(String, boolean)
     * 
     * @throws OncRpcException
     */
    public void register()
       throws OncRpcException
    {
       // Registers with the portmapper on the local host. Any failure, including a null
       // registrationInfo, becomes OncRpcException(16). Entries registered before the failure stay
       // registered.
       if (regPortMapper) {
          try {
             OncRpcPortmapClient portmap = 
                new OncRpcPortmapClient(InetAddress.getLocalHost(),
                                        OncRpcProtocols.ONCRPC_TCP, rpcBindFastTimeout);
             // FIXME need to get the listening IP address?
             for (int i=0, m=registrationInfo.length; i < m;  ++i) {
                portmap.setPort(registrationInfo[i].program,
                                registrationInfo[i].version,
                                OncRpcProtocols.ONCRPC_TCP,
                                port);
             }
          } catch (Throwable t) {
             throw new OncRpcException(16);   
          }
       }
    }
    
    /**
     * Register with the portMapper of the named host (if requested by the doRegistration argument).
     */
    public void registerByName(String externalName, boolean doRegistration)
       throws OncRpcException
    {
       // Gated by its own argument rather than by regPortMapper.
       if (doRegistration) {
          try {
             OncRpcPortmapClient portmap = 
                new OncRpcPortmapClient(InetAddress.getByName(externalName),
                                        OncRpcProtocols.ONCRPC_TCP, rpcBindFastTimeout);
             int pluginSvrMinVerToReg = ArRpcBindHelper.getPluginSvrMinVersionToRegisger(InetAddress.getByName(externalName));
             for (int i=0, m=registrationInfo.length; i < m;  ++i) {
                // Versions below the minimum for that host are skipped. unregisterByName applies
                // the same filter, so it removes what this added.
                if ( registrationInfo[i].version >= pluginSvrMinVerToReg) {
                   portmap.setPort(registrationInfo[i].program,
                                   registrationInfo[i].version,
                                   OncRpcProtocols.ONCRPC_TCP,
                                   port);
                }
             }
             
          } catch (Throwable t) {
             throw new OncRpcException(16);   
          }
       }
    }
    
    /**
     * Un-Register loopback from portMapper (if requested by ctor args).
     * 
     * @see ArTcpServerTransportBase#unregisterByName(String)
     * 
     * @throws OncRpcException
     */
    public void unregister()
       throws OncRpcException
    {
       // Removes every entry from the local portmapper with no version filter. Failures map to
       // OncRpcException(16) as in register().
       if (regPortMapper) {
          try {
             OncRpcPortmapClient portmap = 
                new OncRpcPortmapClient(InetAddress.getLocalHost(),
                                        OncRpcProtocols.ONCRPC_TCP, rpcBindFastTimeout);
             for (int i=0, m=registrationInfo.length; i < m;  ++i) {
                portmap.unsetPort(registrationInfo[i].program,
                                  registrationInfo[i].version);
             }
             
          } catch (Throwable t) {
             throw new OncRpcException(16);   
          }
       }
    }

    /**
     * Un-Register from the portMapper of the named host (if requested by ctor args).
     */
    public void unregisterByName(String externalName)
       throws OncRpcException
    {
       // Gated by regPortMapper, unlike registerByName. With regPortMapper false, nothing
       // registered by registerByName is removed here.
       if (regPortMapper) {
          try {
             OncRpcPortmapClient portmap = 
                new OncRpcPortmapClient(InetAddress.getByName(externalName),
                                        OncRpcProtocols.ONCRPC_TCP, rpcBindFastTimeout);
             int pluginSvrMinVerToReg = ArRpcBindHelper.getPluginSvrMinVersionToRegisger(InetAddress.getByName(externalName));
             for (int i=0, m=registrationInfo.length; i < m;  ++i) {
                if ( registrationInfo[i].version >= pluginSvrMinVerToReg) {
                   portmap.unsetPort(registrationInfo[i].program,
                                     registrationInfo[i].version);
                }
             }
          } catch (Throwable t) {
             throw new OncRpcException(16);   
          }
       }
    }

    /** Set the RPC server transport transmissionTimeout; it must be greater than zero.
     */
    public void setTransmissionTimeout(int t)
    {
       if (t <= 0) {
          throw new IllegalArgumentException("transmission timeout must be > 0");
       }
       transmissionTimeout = t;
    }
    
    /** Get the RPC server transport transmissionTimeout.
     */
    public int getTransmissionTimeout()
    {
       return transmissionTimeout;
    }

    /**
     * Set the character encoding to use for String
     */
    public void setCharacterEncoding(String characterEncoding) {
    	this.characterEncoding = characterEncoding ;
    }

    /**
     * Get the character encoding to use for string
     * 
     * @return the character set encoding
     */
    public String getCharacterEncoding() {
    	return characterEncoding ;
    }

    /** Call-Handler listenin on the transport for new connection requests. */
    protected class ArClientConnectionAcceptor implements ArClientRequestHandler
    {
        
        /**
         * Iterates arround the call selectors in round-robin order
         */
        synchronized ArSelectorThread getNextSelector()
        {
            // Resetting before indexing keeps the cursor in range: with three selectors the order
            // is 0, 1, 2, 0, 1 and so on. An empty array still throws
            // ArrayIndexOutOfBoundsException.
            if (nextSelectorIndex == callSelectors.length)
                nextSelectorIndex = 0;
            return callSelectors[nextSelectorIndex++];

        }

        /**
         * Is the method who execute on new connection request.
         */
        @Override
        public void handleRequest(SelectionKey sk)
        {
            SocketChannel newSocketChannnel = null;
            try {
                if ( sk.isValid() && sk.isAcceptable()) {
                    // On a non-blocking channel accept() returns null when no connection is
                    // pending, and that case is skipped.
                    newSocketChannnel = serverChannel.accept();
                    if ( newSocketChannnel != null) {
                        logger.debug("Client connection accepted. Registering handler");
                        // Register rpcrequest handler on new connection on client connection selector 
                        ArSelectorThread selector = getNextSelector();
                        selector.addHandler(createHandler(selector, newSocketChannnel));
                    }
                }
            } catch (Throwable t) {
                // A failure in accept itself cancels this key and closes the listening channel.
                // A failure for one accepted connection, including the exception from the base
                // createHandler, closes only that client socket and keeps the listener open.
                logger.error("Error accepting a connection or registering the handler for a connection", t);
                if (newSocketChannnel == null) {
                    sk.cancel();
                    try {
                        sk.channel().close();
                    }
                    catch (IOException e){/*ignore*/}
                }
                try {
                    if(newSocketChannnel != null)
                        newSocketChannnel.close();
                }
                catch (Exception ex){/*ignore*/}
            }
        }
        
        /**
         * Creates a new {@link ArRpcCallHandler ArRpcCallHandler} to manage a client connection

         * @param selector the {@link ArSelectorThread ArSelectorThread} that will manage the connection
         * @param socketChannel the socket that is connected to the client
         * 
         * @see ArRpcCallHandler
         */
        public ArRpcCallHandler createHandler(ArSelectorThread selector, SocketChannel socketChannel) throws IOException {
            // Subclasses must override this. The base version makes every accepted connection
            // fail, which closes that client socket as described in handleRequest.
            throw new IOException("Method need to be overridden");
        }
        
        @Override
        public void close() 
        {
            // Closes every call selector, so callSelectors must be set by the time this runs.
            synchronized (callSelectors)
            {
                for (int i=0; i < callSelectors.length; ++i ) {
                    callSelectors[i].close();
                }
            }            
        }
    }

    /**
     * Accepts client connections until the thread is interrupted, then cleans up.
     */
    public void run()
    {
        Selector s = selector;

        try {
            logger.debug("Starting Reactor thread thats listening for client connections "+Thread.currentThread().getId());
            // Thread.interrupted() clears the flag while testing it. The loop also ends on any
            // exception from select or dispatch, and the finally block then closes everything.
            while (!Thread.interrupted()) {
                s.select(); // Wait for ready keys

                logger.trace("******************************selector selected");
                final Set<SelectionKey> selectionKeys = s.selectedKeys();
                synchronized (selectionKeys) {
                    final Iterator<SelectionKey> iter = selectionKeys.iterator();
                    ArrayList<Object> tmp = new ArrayList<Object>();
                    while (iter.hasNext()) {
                        final SelectionKey key = iter.next();
                        logger.trace("******************************Selector " + key.selector().hashCode() + " SelectionKey " + key.hashCode());
                        // Only acceptable keys are dispatched.
                        if (key.isValid() && key.isAcceptable()) {
                            Object attachment = key.attachment();
                            if (!tmp.contains(attachment)) {
                                // Dispatch each attachment only once per selection
                                tmp.add(attachment);
                                logger.trace("******************************Selector " + key.selector().hashCode() + " SelectionKey " + key.hashCode() + " contains a package");
                                dispatch(key);
                            }

                        }
                        
                    }
                    tmp.clear();
                    // The selector never removes keys from the selected set itself. Without this
                    // clear, the same key would be reported again on the next select.
                    selectionKeys.clear();
                }
            }
        } catch (Throwable e) {
            logger.error("Exception in reactor thread.",e);
        } finally {
            cleanUp();
        }
    }
    
    /**
     * Is the real dispatcher for this event.
     * @param key
     */
    private void dispatch(SelectionKey key)
    {
        final ArClientRequestHandler dispatcher = (ArClientRequestHandler)key.attachment();
        logger.debug("dispatch SelectionKey " + key.hashCode() + " to attached connection acceptor: " + (dispatcher == null ? null : dispatcher.hashCode()) );
        // Keys with no attachment are ignored.
        if (dispatcher != null)
            dispatcher.handleRequest(key);
    }

    public void cleanUp() {
        if (serverChannel != null) {
            try {
                // Closing order: the accept selector first, then the call selectors through the
                // acceptor, then the listening socket. An IOException from any step skips the
                // steps after it.
                selector.close();
                acceptor.close();
                serverChannel.socket().close();
                serverChannel.close();

            } catch (IOException e) {/*nothing*/}
        }
    }
    
    @Override
    public void finalize() throws Throwable
    {
        // cleanUp can run twice, once when run() ends and again here. Closing an already closed
        // Selector or channel has no effect.
        cleanUp();
        super.finalize();
    }

    protected ArSelectorThread[] getCallSelectors() {
        return callSelectors;
    }

    protected void setCallSelectors(ArSelectorThread[] callSelectors) {
        this.callSelectors = callSelectors;
    }
    
    protected void setCallSelector(int index, ArSelectorThread selector) {
        // Ignored while no array is set. An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        if (callSelectors != null) {
            callSelectors[index] = selector;
        }
    }
 
    /**
     * Does nothing in this class.
     */
    public void unregister(String externalName)
    {
    }


    /**
     * @return the callDispatcher
     */
    protected OncRpcDispatchable getCallDispatcher() {
        return callDispatcher;
    }


    /**
     * @return the socketBufferSize
     */
    protected int getSocketBufferSize() {
        return socketBufferSize;
    }
    
    
    public boolean isRegPortMapper() {
        return regPortMapper ;
    }
}
