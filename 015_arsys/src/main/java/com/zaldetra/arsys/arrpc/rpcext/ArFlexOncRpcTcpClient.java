package com.zaldetra.arsys.arrpc.rpcext;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.log4j.Logger;

/**
 * TCP client whose XDR send and receive buffers grow to the stream's max response size for each
 * call and return to the margin size afterwards. This only happens while both ArProcessOn and
 * UseFlexXdrStreamBuffer are on for that stream.
 */
public class ArFlexOncRpcTcpClient extends ArOncRpcTcpClient
{
	private static Logger logger = Logger.getLogger(ArFlexOncRpcTcpClient.class);
    
	/** Initial size of the XDR stream buffers */
	protected int minXdrEncodingStreamSize = 4096;

	/**
	 * Constructs the client; all arguments are passed to the base class.
	 */
	public ArFlexOncRpcTcpClient(int localPort, Object owner, InetAddress host,
		int program, int version, int timeout, int maxResponseSize, int bufferSize) throws OncRpcException, IOException
	{
		super(localPort, owner, host, program, version, timeout, maxResponseSize, bufferSize);
	}

	/**
	 * Constructs the client; all arguments are passed to the base class.
	 */
	public ArFlexOncRpcTcpClient(int localPort, Object owner, InetAddress host,
		int program, int version, int timeout, int maxResponseSize, int bufferSize, Map<Object, Object> options) throws OncRpcException, IOException
	{
		super(localPort, owner, host, program, version, timeout, maxResponseSize, bufferSize, options);
	}

	/**
	 * Constructs the client; all arguments are passed to the base class.
	 */
	public ArFlexOncRpcTcpClient(int localPort, Object owner, InetAddress host,
		int program, int version, int timeout, int maxResponseSize) throws OncRpcException, IOException
	{
		super(localPort, owner, host, program, version, timeout, maxResponseSize);
	}

	/**
	 * Constructs the client; all arguments are passed to the base class.
	 */
	public ArFlexOncRpcTcpClient(int localPort, Object owner, InetAddress host,
		int program, int version) throws OncRpcException, IOException
	{
		super(localPort, owner, host, program, version);
	}

	/**
	 * Constructs the client; all arguments are passed to the base class.
	 */
	public ArFlexOncRpcTcpClient(int localPort, Object owner, InetAddress host,
		int program, int version, int timeout) throws OncRpcException, IOException
	{
		super(localPort, owner, host, program, version, timeout);
	}

	/**
	 * Constructs the client; all arguments are passed to the base class.
	 */
	public ArFlexOncRpcTcpClient(int localPort, Object owner, InetAddress host,
		int program, int version, int timeout, int maxResponseSize, Map<Object, Object> options) throws OncRpcException, IOException
	{
		super(localPort, owner, host, program, version, timeout, maxResponseSize, options);
	}

	/**
	 * Change the type of socket stream; delegates to the base class.
	 * @param bufferSize dimension of the buffer
	 * @throws IOException
	 * @throws OncRpcException
	 */
    @Override
    protected void changeToArXdrStream(int localPort, Object owner, int bufferSize) throws IOException,OncRpcException
    {
    	super.changeToArXdrStream(localPort, owner, bufferSize);
    }

    /**
     * Ovverides the method <code>aNewXdrTcpEncodingStream</code> defined in the base class to
     * create a {@link com.zaldetra.arsys.arrpc.rpcext.ArFlexXdrTcpEncodingStream
     * Flexible Stream} sized by <code>minXdrEncodingStreamSize</code>.
     * 
     * @see ArFlexXdrTcpEncodingStream ArFlexXdrTcpEncodingStream
     * @see ArOncRpcTcpClient#aNewXdrTcpEncodingStream(Object, ArNetworkSocket, int)
     */
	@Override
	protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object owner, ArNetworkSocket socket, int bufferSize) throws IOException
	{
		// Both streams start at minXdrEncodingStreamSize, 4096 by default.
		int flexXdrStreamBufferSize = minXdrEncodingStreamSize;

		// Stored in sendingXdr as well as returned, because the encoding hooks and
		// reiterateSocketBuffersSize read the stream from the field.
		sendingXdr = new ArFlexXdrTcpEncodingStream(socket, flexXdrStreamBufferSize);    // Create a customized RPC TCP Encoding stream using the ARL stream constructor
		
		((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(flexXdrStreamBufferSize); // send option bufferSize setting
		// changeBufferIfNeeded returns the new size when it changed the buffer. Zero or less
		// leaves the size recorded just above.
		int newBufferSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).changeBufferIfNeeded(flexXdrStreamBufferSize, false);
		if (newBufferSize > 0) {
		     ((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(newBufferSize); // set option bufferSize setting
		}

		// The socket's receive buffer is sized from this stream's max response size. A failure
		// here is only traced.
		reiterateSocketReceivingBufferSize(((ArFlexXdrTcpEncodingStream)sendingXdr).getMaxResponseSize()); // rebuild, if needed, the receiving socket buffer size

		return sendingXdr;
	}

    /**
     * Creates a {@link com.zaldetra.arsys.arrpc.rpcext.ArFlexXdrTcpDecodingStream
     * ArFlexXdrTcpDecodingStream} sized by <code>minXdrEncodingStreamSize</code>.
     * 
     * @see ArFlexXdrTcpDecodingStream ArFlexXdrTcpDecodingStream
     * @see ArOncRpcTcpClient#aNewXdrTcpDecodingStream(Object, ArNetworkSocket, int)
     */
	@Override
	protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object owner, ArNetworkSocket socket, int bufferSize) throws IOException
	{
		int flexXdrStreamBufferSize = minXdrEncodingStreamSize;

		// Stored in receivingXdr as well as returned, because the decoding hooks and
		// reiterateSocketBuffersSize read the stream from the field.
		receivingXdr = new ArFlexXdrTcpDecodingStream(socket, flexXdrStreamBufferSize);  // Create a customized RPC TCP Decoding stream using the ARL stream constructor

		((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(flexXdrStreamBufferSize); // set option bufferSize setting

		int newBufferSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).changeBufferIfNeeded(flexXdrStreamBufferSize, null);
		if (newBufferSize > 0) {
		    ((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(newBufferSize);    // set option bufferSize setting
		}

		reiterateSocketReceivingBufferSize(((ArFlexXdrTcpDecodingStream)receivingXdr).getMaxResponseSize()); // rebuild, if needed, the receiving socket buffer size

		return receivingXdr;
	}
	
    /**
     * Sets the receiving buffer size of the socket; failures are only traced.
     */
	public void reiterateSocketReceivingBufferSize(int s) {
		// A failed resize is swallowed and logged only when trace is enabled, so the caller never
		// sees it.
		try {
	        // set the RECEIVING socket buffer size
	        getSocketHelper().setReceiveBufferSize(s);
		}
		catch(Throwable t)
		{
		    if (logger.isTraceEnabled())
	        {
	        	logger.trace(t.getMessage());
	        }
		}
	}
	
	/**
	 * Same rule as the receiving variant, applied to the socket's send buffer.
	 */
	public void reiterateSocketSendingBufferSize(int s)
	{
	    try {
	        // set the SENDING socket buffer size
	        getSocketHelper().setSendBufferSize(s);
		}
		catch(Throwable t)
		{
		    if (logger.isTraceEnabled())
	        {
	        	logger.trace(t.getMessage());
	        }
		}
	}
	
	/**
	 * Sets both socket buffer sizes from the max response sizes of the streams.
	 */
	public void reiterateSocketBuffersSize()
	{
	    // Both casts assume the streams came from the factory methods above. Any other stream type
	    // throws ClassCastException.
	    reiterateSocketReceivingBufferSize(((ArFlexXdrTcpDecodingStream)receivingXdr).getMaxResponseSize()); // rebuild, if needed, the receiving socket buffer size	  
	    reiterateSocketSendingBufferSize(((ArFlexXdrTcpEncodingStream)sendingXdr).getMaxResponseSize()); // rebuild, if needed, the sending socket buffer size
	}

	
    /**
     * Used to change buffer dimension.
     * Before decoding will change buffer size.
     */
	@Override
	protected void beginDecoding(int callId) throws IOException,OncRpcException
	{
		// declare a variable to store the ARL stream buffer size
		int flexXdrStreamBufferSize = 0;

		// Resizing happens only for the flex stream type with both switches on. Otherwise decoding
		// starts with the buffer as it is.
		if ( (receivingXdr instanceof ArFlexXdrTcpDecodingStream) &&
				((ArFlexXdrTcpDecodingStream)receivingXdr).isArProcessOn() &&
				((ArFlexXdrTcpDecodingStream)receivingXdr).isUseFlexXdrStreamBuffer()
		)
		{
	        int maxResponseSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).getMaxResponseSize();
	        flexXdrStreamBufferSize = maxResponseSize; // store the new size
	        // The buffer is grown toward the max response size before the stream begins decoding,
	        // so the reply is read into the enlarged buffer.
	        int newBufferSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).changeBufferIfNeeded(maxResponseSize, null);
	        if (newBufferSize > 0) {
	            ((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(newBufferSize); // set option bufferSize setting
		        flexXdrStreamBufferSize = newBufferSize; // store the new size
		        
			    if (logger.isTraceEnabled())
		        {
			        StringBuilder msg = new StringBuilder();
			        msg.append("beginDecoding for receiving call ");
			        msg.append(callId);
			        msg.append(", set Xdr receiving buffer size: ");
			        msg.append(flexXdrStreamBufferSize);
			        msg.append(" bytes");
		        	logger.trace(msg.toString());
		        }
	        } else
	        {
			    if (logger.isTraceEnabled())
		        {
			        StringBuilder msg = new StringBuilder();
			        msg.append("beginDecoding for receiving call ");
			        msg.append(callId);
			        msg.append(", keep Xdr receiving buffer size: ");
			        msg.append(((ArFlexXdrTcpDecodingStream)receivingXdr).getBufferSize());
			        msg.append(" bytes");
		        	logger.trace(msg.toString());
		        }
	        }
	        
		}

		receivingXdr.beginDecoding();
	}

    /**
     * Used to change buffer dimension.
     * After decoding will change buffer size.
      */
	@Override
	protected void endDecoding(int callId) throws IOException,OncRpcException
	{
		// The call is finished first and only then is the buffer shrunk, so no part of the reply
		// is read into the reduced buffer.
		super.endDecoding(callId);

	    if ( (receivingXdr instanceof ArFlexXdrTcpDecodingStream) &&
	    		((ArFlexXdrTcpDecodingStream)receivingXdr).isArProcessOn() &&
	    		((ArFlexXdrTcpDecodingStream)receivingXdr).isUseFlexXdrStreamBuffer()
	    )
	    {
    	    // The buffer returns to the margin size after each call, so the max-response-size
    	    // buffer is held only while a reply is being received.
    	    int newBufferSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).getMarginSize();
	        newBufferSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).changeBufferIfNeeded(newBufferSize, null);
		    if (newBufferSize > 0) {
			    ((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(newBufferSize); // send option bufferSize setting
		        
			    if (logger.isTraceEnabled())
		        {
			        StringBuilder msg = new StringBuilder();
			        msg.append("after receiving call ");
			        msg.append(callId);
			        msg.append(", reset Xdr receiving buffer size: ");
			        msg.append(newBufferSize);
			        msg.append(" bytes");
		        	logger.trace(msg.toString());
		        }
		    } else
	        {
			    if (logger.isTraceEnabled())
		        {
			        StringBuilder msg = new StringBuilder();
			        msg.append("after receiving call ");
			        msg.append(callId);
			        msg.append(", keep Xdr receiving buffer size: ");
			        msg.append(((ArFlexXdrTcpDecodingStream)receivingXdr).getBufferSize());
			        msg.append(" bytes");
		        	logger.trace(msg.toString());
		        }	            
		    }
		}	    

	}

    /**
     * Used to change buffer dimension.
     * Before encoding will change buffer size.
     */
	@Override
	protected void beginEncoding(int callId, InetAddress dstAddr, int dstPort) throws IOException, OncRpcException
	{
		// declare a variable to store the ARL stream buffer size
		int flexXdrStreamBufferSize = 0;
		
	    // Same switches as on the decoding side. Without them, encoding proceeds with the current
	    // buffer.
	    if ( (sendingXdr instanceof ArFlexXdrTcpEncodingStream) &&
	    		((ArFlexXdrTcpEncodingStream)sendingXdr).isArProcessOn() &&
	    		((ArFlexXdrTcpEncodingStream)sendingXdr).isUseFlexXdrStreamBuffer()
        )
	    {
	        int maxResponseSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).getMaxResponseSize();
	        flexXdrStreamBufferSize = maxResponseSize; // store the new size
	        // Resized before super.beginEncoding starts the call, so the whole call is encoded
	        // into the enlarged buffer.
	        int newBufferSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).changeBufferIfNeeded(maxResponseSize, false);
		    if (newBufferSize > 0) {
			    ((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(newBufferSize); // send option bufferSize setting
			    flexXdrStreamBufferSize = newBufferSize; // re-assign the new size
		        
			    if (logger.isTraceEnabled())
		        {
		        	logger.trace("beginEncoding for sending call " + callId + ", set Xdr sending buffer size: " + flexXdrStreamBufferSize + " bytes");
		        }
		    } else
	        {
			    if (logger.isTraceEnabled())
		        {
		        	logger.trace("beginEncoding for sending call " + callId + ", keep Xdr sending buffer size: " + ((ArFlexXdrTcpEncodingStream)sendingXdr).getBufferSize() + " bytes");
		        }
	        }
		}		

		super.beginEncoding(callId, dstAddr, dstPort);
	}

    /**
     * Used to change buffer dimension.
     * After encoding will change buffer size.
     */
	@Override
	protected void endEncoding(int callId) throws IOException, OncRpcException
	{
		// The call is completed first, then the buffer shrinks back to the margin size.
		super.endEncoding(callId);

	    if ( (sendingXdr instanceof ArFlexXdrTcpEncodingStream) &&
	    		((ArFlexXdrTcpEncodingStream)sendingXdr).isArProcessOn() &&
	    		((ArFlexXdrTcpEncodingStream)sendingXdr).isUseFlexXdrStreamBuffer()
	    )
	    {
    	    int newBufferSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).getMarginSize();
	        newBufferSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).changeBufferIfNeeded(newBufferSize, false);
		    if (newBufferSize > 0) {
			    ((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(newBufferSize); // send option bufferSize setting
		        
			    if (logger.isTraceEnabled())
		        {
		        	logger.trace("after sending call " + callId + ", reset Xdr sending buffer size: " + newBufferSize + " bytes");
		        }
		    } else
	        {
			    if (logger.isTraceEnabled())
		        {
		        	logger.trace("after sending call " + callId + ", keep Xdr sending buffer size: " + ((ArFlexXdrTcpEncodingStream)sendingXdr).getBufferSize() + " bytes");
		        }	            
		    }
	    }	    
	}


    /**
     * Give the facility to set and unset the 
     * Flex Xdr Stream Buffer feature (at decode and encode side).
     * @param b boolean indicating the status switch (true=>ON; false=>OFF)
     */
    public void setUseFlexXdrStreamBuffer(boolean b)
    {
		((ArFlexXdrTcpDecodingStream)receivingXdr).setUseFlexXdrStreamBuffer(b);
		((ArFlexXdrTcpEncodingStream)sendingXdr).setUseFlexXdrStreamBuffer(b);
    }
}
