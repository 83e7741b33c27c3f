package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Encoding stream that writes the AR RPC data to a socket channel.
 * ArXdrTcpEncodingStream can be used for ordinary as well as encrypted RPC communication.
 */
public class ArNioXdrTcpEncodingStream extends ArXdrTcpEncodingStream {

	
	/** The logger instance for the class. */
	private static Logger logger = Logger.getLogger(ArNioXdrTcpEncodingStream.class);
	
	/**
	 * The channel streamFlush writes to; the superclass gets this channel's socket.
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
     * @param socketChannel The channel, which will be used to write data.
     * @param bufferSize The minimum size of this buffer (in byte).
     *
	 * @throws IOException  An I/O error occured while creating the stream.
	 */
	public ArNioXdrTcpEncodingStream(SocketChannel socketChannel, int bufferSize) throws IOException {
	    super(socketChannel.socket(), bufferSize);
		
		this.channel = socketChannel;
	}
	
	/**
     * Writes data to the channel from the internal buffer.
     * While AR processing is on and not yet done, the flush is held back.
     * Otherwise the buffered data is written to the channel and the AR flags are reset.
     *  
     * @param lastFrag Should be set to true, if streamFlush() is called from an endStream-call. 
     * Otherwise it should be set to false.
     *
     * @throws IOException if writing to the channel fails.
     */
	protected void streamFlush(boolean lastFrag) throws IOException
	{
		if (isArProcessOn()) {
			if (!isArProcessDone()) {
				// The buffered data stays in place and nothing is written until AR processing is
				// done.
				this.holdStreamFlush();
				return;
			}
		}
		
		// Writes from index 0 up to the current buffer index; an empty buffer writes nothing but
		// still resets the flags.
		ByteBuffer byteBuffer =  ByteBuffer.wrap(this.getBuffer(), 0, this.getBufferIndex());
		
		while (byteBuffer.hasRemaining()) {
			// A non-blocking write may take only part of the data, so the loop repeats until all
			// is sent; no timeout applies here.
			int bytesWrite = this.channel.write(byteBuffer);
			logger.trace("Number of bytes written " + bytesWrite + 
					" Bytes remaining " + byteBuffer.remaining());
		}
		// Reached only after every byte was written; an IOException leaves the AR flags as they
		// were.
		this.resetArFlags(lastFrag);
	}
	
   /**
     * Returns the transmission timeout in miliseconds.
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
     * Sets the transmission timeout in miliseconds and derives the process timeout from it and the multiplier.
     *
     * @param timeout the desired transmission timeout in miliseconds to set.
     */
    public void setTransmissionTimeout(int timeout) {
    	this.timeout = timeout;
    	// With multiplier 1 the process timeout equals the timeout.
    	this.processTimeout = this.timeout * this.multiplier;
    }
    

	@Override
	public void close() throws OncRpcException, IOException {
	    if (this.channel != null) {
	        if (this.channel.socket() != null) {
	            this.channel.socket().close();
	        }
	        this.channel.close();
	    }
	 	
		super.close();
	}
}
