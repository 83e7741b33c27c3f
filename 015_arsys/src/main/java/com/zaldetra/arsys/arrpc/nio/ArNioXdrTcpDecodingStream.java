package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Decoding stream that reads the AR RPC data from a socket channel.
 * ArXdrTcpDecodingStream can be used for ordinary as well as encrypted RPC communication.
 */
public class ArNioXdrTcpDecodingStream extends ArXdrTcpDecodingStream {
	
	
	/** The logger instance for the class. */
	private static Logger logger = Logger.getLogger(ArNioXdrTcpDecodingStream.class);
	
	/**
	 * The channel readBuffer reads from; the socket passed to the superclass is this channel's
	 * socket.
	 */
	private SocketChannel channel;
	
	/** The timeout. */
	private int timeout;
	
	/** The process timeout. */
	private int processTimeout;
	
	/** The multiplier of the process timeout. */
	private int multiplier = 1;
	
	/**
	 * Creates a new instance of this class.
     *
     * @param socketChannel The channel, which will be used to read data.
     * @param bufferSize The minimum size of this buffer (in byte).
	 * @throws IOException An I/O error occured while creating the stream.
	 */
	public ArNioXdrTcpDecodingStream(SocketChannel socketChannel, int bufferSize) throws IOException {
	    super(socketChannel.socket(), bufferSize);
	    
	    this.channel= socketChannel;
	}
	

  	/**
     * Reads data from the channel into the specified buffer.
     *
     * @param inputStream not used; the data is read from the channel.
     * @param b content resulting data, starting from first byte. The buffer should have at least the number of bytes specified by len parameter.
     * @param len the desired amount of data to read.
     *
     * @throws IOException if reading from the channel fails.
     * @throws OncRpcException if the remote host aborted the request or the transmission timeout elapsed.
     */
	protected void readBuffer(InputStream inputStream, byte [] b, int len)
			throws IOException, OncRpcException 
	{
		int bytesRead = 0;
		int bytesLeft = len;
		int byteOffset = 0;
		
		long startTime = 0L;
		
		// A new buffer of exactly len bytes is made per call; len 0 skips the loop and copies
		// nothing.
		ByteBuffer byteBuffer = ByteBuffer.allocate(len);
		
		if (logger.isTraceEnabled()) {
			logger.trace("ReadBuffer, bytesLeft=" + bytesLeft);
		}		
		// Set once, so the timeout counts from the start of the whole read, not from the last
		// bytes received.
		startTime = System.currentTimeMillis();
		while (bytesLeft > 0) {
			// On a non-blocking channel this returns 0 at once when no data is waiting, so the
			// loop keeps polling.
			bytesRead = this.channel.read(byteBuffer);
			// -1 means the peer closed its side of the connection.
			if (bytesRead < 0) {
		        if (logger.isDebugEnabled()) {
	                logger.debug("Remote host aborted a request.");
	            }
	            throw new OncRpcException(OncRpcException.RPC_CANTRECV);

            } else if (bytesRead == 0) {
				// Checked only on empty reads; while AR processing is on, the process timeout is
				// used instead.
				if (System.currentTimeMillis() - startTime > getTransmissionTimeout())
				{
	    			if (logger.isTraceEnabled()) {
	    				logger.trace("ReadBuffer, bytesRead=" + bytesRead);
	    			}
					// Reason -1: nothing arrived within the transmission timeout.
					throw new OncRpcException(-1);
					
				}
			}
			bytesLeft -= bytesRead;
			byteOffset += bytesRead;
			if (logger.isTraceEnabled()) {
				logger.trace("ReadBuffer, bytesRead=" + bytesRead + "byteOffset=" + byteOffset);
			}
		}
		
		// The buffer is full here, so all len bytes are copied; b must hold at least len bytes.
		System.arraycopy(byteBuffer.array(), 0, b, 0, len);
	}
	
	
	   /**
     * Returns timeout, in miliseconds, to wait for data to come available in the underlying stream.
     *
     * @return the process timeout while AR processing is on, otherwise the transmission timeout.
     */
    public int getTransmissionTimeout() {
    	if (isArProcessOn()) {
    		return this.processTimeout;
    	} else {
    		return this.timeout;
    	}
    }

    /**
     * Sets the timeout and derives the process timeout from it and the multiplier.
     *
     * @param timeout the desired transmission timeout in miliseconds to set.
     */
    public void setTransmissionTimeout(int timeout) {
    	this.timeout = timeout;
    	// multiplier is always 1 here, so e.g. 30000 gives 30000. Both timeouts stay 0 until this
    	// is called.
    	this.processTimeout= this.timeout * this.multiplier;
    }
    

	@Override
	public void close() throws OncRpcException, IOException {	
	    // The socket is closed before its channel, then the superclass stream.
	    if (this.channel != null) {
	        if (this.channel.socket() != null) {
	            this.channel.socket().close();
	        }
	        this.channel.close();
	    }
	    
		super.close();
	}
	
}
