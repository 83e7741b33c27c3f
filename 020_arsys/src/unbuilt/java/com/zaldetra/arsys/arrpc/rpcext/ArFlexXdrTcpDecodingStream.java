/*
 * Receiving XDR stream whose byte array is taken from and returned to ArSoftByteArrayManager, and
 * can be swapped for one sized to a required reply length plus a margin. changeBufferIfNeeded
 * checks the flex flag, the Ar process flag and isDecodingProcessReady, asks needsBufferChange
 * whether the current length is already close enough, then installs a new array and keeps the read
 * index. readIncomingFragmentInfo caches the latest record-fragment length and last-fragment flag
 * for the package-level getters.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class ArFlexXdrTcpDecodingStream extends ArXdrTcpDecodingStream {
	private static Logger log = Logger.getLogger(ArFlexXdrTcpDecodingStream.class);

	/**
	 * Default expected reply size. maxXdrDecodingStreamSize is derived from it only at
	 * construction, so setMaxResponseSize leaves that field unchanged.
	 */
	protected int				maxResponseSize = 500000;
	private int					maxXdrDecodingStreamSize = maxResponseSize + 128;
	private int					minXdrDecodingStreamSize = 4096;
	/**
	 * Added by addMargin, and also the tolerance in needsBufferChange: a current buffer up to 128
	 * bytes larger than required is kept.
	 */
	private int					marginSize = 128;
	private int					fragmentLength = 128;
	private boolean				lastFragment;
	private boolean				useFlexXdrStreamBuffer;
	
	/**
	 * 
	 * @param socketstream
	 * @param minbuffer
	 * @throws IOException
	 */
	public ArFlexXdrTcpDecodingStream(Socket socketstream, int minbuffer) throws IOException {
		// The initial array comes from ArSoftByteArrayManager, so setBuffer hands it back when it
		// is replaced.
		super(socketstream, ArSoftByteArrayManager.get(minbuffer, true));
	}
	
	@Override
	protected byte[] arEncBeforeUnXdrDecoding(byte[] arbuf) 
		throws OncRpcException, IOException {
		if (isArProcessOn()) {
			System.out.println("ArFlexXdrTcpDecodingStream.arEncBeforeUnXdrDecoding() to replace the buffer bytes before unxdr the data with len = "+ fragmentLength);			
		}
		// Returns the buffer exactly as given; the only effect is a console line when the Ar
		// process is on.
		return arbuf;
	}

	@Override
	public void readIncomingFragmentInfo(InputStream socketInputStream,
			byte fragmentHeader[], int maxFragmentLen)
			throws IOException, OncRpcException {
		super.readIncomingFragmentInfo(socketInputStream, fragmentHeader, maxFragmentLen);
		// Copies the values the superclass just parsed from the fragment header, so they stay
		// readable after later reads.
		fragmentLength = getFragmentLength();
		lastFragment = isLastFragment();
		if(log.isTraceEnabled())
			log.trace("socketInputStreamfragmentLen = " + fragmentLength + (isLastFragment()?" last" :""));
	}
	
	/**
	 * try to change the receiving buffer size to fit the required length
	 * @param irequiredLength
	 * @param arBufIn current buffer whose data is kept when encryption is on, or null
	 * @return the new buffer length, or 0 if the buffer was not changed
	 */
	@Override
	public int changeBufferIfNeeded(int irequiredLength, byte[] arBufIn) {
		int	irequiredBufferLen = 0;
		// Nothing changes on a zero length or when any flag is off. isDecodingProcessReady returns
		// false in this class, so the resize path runs only where a subclass overrides it.
		if( irequiredLength !=0  && isUseFlexXdrStreamBuffer() && isArProcessOn() && 
				isDecodingProcessReady()){
			// Current read position, restored on the new array so decoding continues at the same
			// offset.
			int	iOriginalLen  = getBufferIndex();
			int	icurrentLen ;
			// A passed array's length counts as the current size. With null, which is what the
			// client passes, the stream's own buffer size is used.
			if (arBufIn != null){
				icurrentLen = arBufIn.length;
			}
			else{
				icurrentLen = getBufferSize();
			}
			if(needsBufferChange(irequiredLength,icurrentLen, getMinXdrDecodingStreamSize(), getMarginSize())){
				// Example: current 4096, required 3900. Since 3900 + 128 = 4028 < 4096, a change
				// is needed and 4028 is requested.
				irequiredBufferLen = addMargin(irequiredLength);
				if(irequiredBufferLen != icurrentLen){					
					if(log.isTraceEnabled()){						
						StringBuilder sb = new StringBuilder();					
						sb.append(" receiving buffer change from ").append(icurrentLen)
						.append(" to ").append(irequiredBufferLen).append(" bytes");
						log.trace(sb.toString()); 
					}
					// Asks for at least the margin-added length, with the upper bound widened by
					// the minimum stream size, then uses the returned array's real length as the
					// result.
					byte[] arBufInContext = ArSoftByteArrayManager.get(irequiredBufferLen, irequiredBufferLen+minXdrDecodingStreamSize, true);
					irequiredBufferLen = arBufInContext.length;
		         	
		         	// Old bytes are carried over only with encryption on and a caller-supplied
		         	// array; in every other case the new array starts without them.
		         	if (isArEncryptionOn() && arBufIn!=null){
		        		 System.arraycopy(arBufIn,0, arBufInContext, 0,arBufIn.length);//keep origin data
		         	}
			   		setBuffer(arBufInContext);
			   		setBufferIndex(iOriginalLen);
			   		// Keeps the last 4 bytes above the high mark.
			   		setBufferHighmark(irequiredBufferLen - 4);
				}else if(log.isTraceEnabled()){  
					StringBuilder sb = new StringBuilder();  
				 	sb.append(" receiving accumulates to DataNotInXdrBuffer ") 
					  .append(irequiredLength).append(" bytes");
			        log.trace(sb.toString());
				}
			}else if(log.isTraceEnabled()){  
				StringBuilder sb = new StringBuilder();  
			 	sb.append(" receiving re-use buffer ") 
				  .append(icurrentLen).append(" bytes");
		        log.trace(sb.toString());
			}
		}
		// Returns 0 when a gate fails or the current buffer is kept. Otherwise it returns the new
		// array's length, or the margin-added length when that already equals the current one.
		return irequiredBufferLen;
	}
	
	private int addMargin(int irequiredLength) {
		return irequiredLength + getMarginSize();	
	}
	
	/**
	 * checks whether the buffer has to be replaced for the required length
	 * @param irequiredLength
	 * @param icurrentLen
	 * @param iminBufferLen
	 * @param iMarginSize
	 * @return true if the buffer needs to change
	 */
	private boolean needsBufferChange(int irequiredLength, int icurrentLen, int iminBufferLen, int iMarginSize){
		boolean	IsBufferReset = true;
		// A zero current length always asks for a new buffer, even before the flags are checked.
		if (icurrentLen==0)
			return IsBufferReset;
		
		if (!isArProcessOn() || !isUseFlexXdrStreamBuffer()){
			IsBufferReset = false;
		}else if(irequiredLength ==0 || irequiredLength == icurrentLen|| (irequiredLength < icurrentLen && irequiredLength + iMarginSize>= icurrentLen)){
			IsBufferReset = false;
		}
		
		return IsBufferReset;
	}
	
	int getSocketInputStreamfragmentLen() {
		return fragmentLength;
    }
	
	boolean isSocketLastFragment() {
		return lastFragment;
    }

	protected boolean isDecodingProcessReady(){
		return false;
	}

	int getMaxResponseSize() {
		return maxResponseSize;
    }
	void setMaxResponseSize(int maxResponseSize) {
		this.maxResponseSize = maxResponseSize;
    }
	
    int getMaxXdrDecodingStreamSize() {
		return maxXdrDecodingStreamSize;
    }
    void setMaxXdrDecodingStreamSize(int maxDecodingStreamSize) {
		this.maxXdrDecodingStreamSize = maxDecodingStreamSize;
    }

	int getMinXdrDecodingStreamSize() {
		return minXdrDecodingStreamSize;
    }
	
	void setMinXdrDecodingStreamSize(int minXdrDecodingStreamSize){
		this.minXdrDecodingStreamSize = minXdrDecodingStreamSize;
	}
	void setUseFlexXdrStreamBuffer(boolean useFlexXdrStreamBuffer) {
		this.useFlexXdrStreamBuffer = useFlexXdrStreamBuffer;
	}

	boolean isUseFlexXdrStreamBuffer() {
		return useFlexXdrStreamBuffer;
	}
	
	int getMarginSize() {
		return marginSize;
	}

	@Override
	protected void setBuffer(byte[] newArray){
		// Returns the outgoing array to the manager before the superclass installs the new one.
		ArSoftByteArrayManager.release(super.getBufferArray());
		super.setBuffer(newArray);
	}	
}
