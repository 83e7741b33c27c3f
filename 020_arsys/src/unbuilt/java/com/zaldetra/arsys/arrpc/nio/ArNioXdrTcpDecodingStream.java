/*
 * Reads XDR TCP record data from a socket channel, filling the caller's buffer with exactly the
 * requested number of bytes on each readBuffer call. A read that hits end of stream throws. A read
 * that returns no bytes after the timeout has passed also throws. While isArProcessOn is true, the
 * process timeout applies.
 */
package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

public class ArNioXdrTcpDecodingStream extends ArXdrTcpDecodingStream {
	
	private static Logger logger = Logger.getLogger(ArNioXdrTcpDecodingStream.class);
	private SocketChannel channel;
	private int transmissionTimeout;
	private int processTransmissionTimeout;
	private int timeoutFactor = 1;
	
	public ArNioXdrTcpDecodingStream(SocketChannel socket, int bufferSize) throws IOException {
		super(socket.socket(), bufferSize);
		channel  = socket;
	}

	@Override
	protected void readBuffer(InputStream in, byte[] buf, int size)	throws IOException, OncRpcException {
        // Read exactly size bytes from the channel into buf.
    	int bytesRead = 0;
        int byteOffset = 0;
        // Allocates a fresh buffer of exactly size bytes. The InputStream argument is not read,
        // and the data lands at offset 0 of buf, which must hold at least size bytes.
        ByteBuffer readBuffer = ByteBuffer.allocate(size);
        int bytesLeft = size;
        if (logger.isTraceEnabled()) {
			logger.trace("ReadBuffer, bytesLeft="+ bytesLeft);
		}
        long t1=System.currentTimeMillis();
        while (bytesLeft>0) {
        	
	        bytesRead=channel.read(readBuffer);
	        if (bytesRead<0) {
                if (logger.isDebugEnabled()) {
                	logger.debug("Remote host aborted a request.");
                }
                throw new OncRpcException(4);
            } else if (bytesRead==0 && (System.currentTimeMillis()-t1) > this.getTransmissionTimeout()){
            	if (logger.isTraceEnabled()) {
        			logger.trace("ReadBuffer, bytesRead="+bytesRead);
        		}
            	throw new OncRpcException(-1);
            }
	        bytesLeft-= bytesRead;
	        // byteOffset is only logged; the ByteBuffer position tracks where the next read lands.
	        byteOffset+=bytesRead;
	        
	        if (logger.isTraceEnabled()) {
				logger.trace("ReadBuffer, bytesRead="+bytesRead+ "byteOffset="+byteOffset);
			}
        }        
        System.arraycopy(readBuffer.array(), 0, buf, 0, size);        
	}
	
    public int getTransmissionTimeout() {
        if ( isArProcessOn() ) {
            return processTransmissionTimeout;
        }
        return transmissionTimeout;
    }

    public void setTransmissionTimeout(int transmissionTimeout){
    	this.transmissionTimeout = transmissionTimeout;
    	this.processTransmissionTimeout = (transmissionTimeout * timeoutFactor);
    }
	
	@Override
    public void close() throws OncRpcException, IOException {
    	if (channel != null) {
    		if (channel.socket() != null)
                channel.socket().close();

    		channel.close();
        }
    	super.close();
    }
}
