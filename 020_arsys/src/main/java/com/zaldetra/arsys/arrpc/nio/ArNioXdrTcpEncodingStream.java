/*
 * Sends XDR-encoded TCP record fragments through a socket channel instead of the socket's stream.
 * A flush that arrives while isArProcessOn is true and isArProcessDone is false is held, not
 * written. Otherwise the whole buffer goes to the channel, and the Ar flags are reset for that
 * fragment.
 */
package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

public class ArNioXdrTcpEncodingStream extends ArXdrTcpEncodingStream {
	
	private static Logger logger = Logger.getLogger(ArNioXdrTcpEncodingStream.class);
	private SocketChannel channel;
	private int transmissionTimeout;
	private int processTransmissionTimeout;
	private int timeoutFactor = 1;

	public ArNioXdrTcpEncodingStream(SocketChannel socket, int bufferSize) throws IOException {
		super(socket.socket(), bufferSize);
		channel  = socket;
	}
	
	protected void streamFlush(boolean isFinalFrag) throws IOException {
	     if ( isArProcessOn() && !isArProcessDone() ) {
	         holdStreamFlush();
	      }
	     else {
	    	ByteBuffer writeBuffer = ByteBuffer.wrap(getBuffer(), 0, getBufferIndex());
	    	// A channel write may take only part of the buffer, so the loop repeats until nothing
	    	// remains.
	    	while (writeBuffer.hasRemaining()) {
	    		int bytesWritten = channel.write(writeBuffer);
	    		logger.trace("Number of bytes written "+ bytesWritten + " Bytes remaining "+ writeBuffer.remaining());
	    	}
	        resetArFlags( isFinalFrag );
	     }
	  }
	
    public int getTransmissionTimeout() {
        if ( isArProcessOn() ) {
            return processTransmissionTimeout;
        }
        return transmissionTimeout;
    }

    public void setTransmissionTimeout(int transmissionTimeout){
    	this.transmissionTimeout = transmissionTimeout;
    	// timeoutFactor is 1, so the process timeout equals the plain one; for example, 30000
    	// gives 30000.
    	this.processTransmissionTimeout = (transmissionTimeout * timeoutFactor);
    }
	
	@Override
    public void close() throws OncRpcException, IOException {
    	if (channel != null) {
    		if (channel.socket() != null)
                channel.socket().close();

    		// The socket is closed before its channel, and the superclass close runs last.
    		channel.close();
        }
    	super.close();
    }
}
