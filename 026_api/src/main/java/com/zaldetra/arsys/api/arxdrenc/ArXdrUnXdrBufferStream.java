/*
 * Converts single values to and from their XDR byte form, using the ONC RPC library's in-memory
 * buffer streams. Each static method builds its own stream, performs one encode or decode, and
 * closes the stream in a finally block, so calls share no state. The encoders copy out only the
 * bytes actually written, so each returned array has exactly the XDR length.
 */
package com.zaldetra.arsys.api.arxdrenc;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferEncodingStream;

//------------------------------------------------------------------------------

public class ArXdrUnXdrBufferStream {
	
	/**
	 * Writes the bytes as fixed-length XDR opaque, which is padded to a multiple of four and has
	 * no length prefix. A 5-byte input therefore yields 8 bytes, and the extra 4 in the buffer
	 * size covers the at most 3 pad bytes.
	 */
	public static byte[] xdrBytes(byte[] buffer)  throws OncRpcException, IOException {
		XdrBufferEncodingStream encodingStream = null;
		byte[] myb = null;
		try {
			encodingStream = new XdrBufferEncodingStream(buffer.length + 4);
			encodingStream.xdrEncodeOpaque(buffer);
			// The stream's buffer is sized length + 4, so only the first getXdrLength bytes are
			// copied into the result.
			int m = encodingStream.getXdrLength();
			myb = new byte[m];
			System.arraycopy(encodingStream.getXdrData(), 0, myb, 0, myb.length);
		} finally {
			if (encodingStream != null)
			{
				encodingStream.close();
				encodingStream = null;
			}
		}
		return myb;
	}
	
	
	public static byte[] unXdrBytes(byte[] buffer)  throws OncRpcException, IOException {
		XdrBufferDecodingStream xdrbufferdecodingstream = null;
		try
		{
			xdrbufferdecodingstream = new XdrBufferDecodingStream(buffer, buffer.length);
			xdrbufferdecodingstream.beginDecoding();
			return xdrbufferdecodingstream.xdrDecodeOpaque(buffer.length);
		}
		finally
		{
			if (xdrbufferdecodingstream != null)
			{
				xdrbufferdecodingstream.close();
				xdrbufferdecodingstream = null;
			}
		}
	}
	

	
	/**
	 * An XDR int is four big-endian bytes, so the result always has length 4; the 8-byte buffer
	 * leaves room to spare.
	 */
	public static byte[] xdrInt(int buffer)  throws OncRpcException, IOException {
		XdrBufferEncodingStream encodingStream = null;
		byte[] myb = null;
		try {
			encodingStream = new XdrBufferEncodingStream(2 * 4);
			encodingStream.xdrEncodeInt(buffer);
			int m = encodingStream.getXdrLength();
			myb = new byte[m];
			System.arraycopy(encodingStream.getXdrData(), 0, myb, 0, myb.length);
		} finally {
			if (encodingStream != null)
			{
				encodingStream.close();
				encodingStream = null;
			}
		}
		return myb;
	}
	
	
	public static int unXdrInt(byte[] buffer)  throws OncRpcException, IOException {
		XdrBufferDecodingStream xdrbufferdecodingstream = null;
		try
		{
			xdrbufferdecodingstream = new XdrBufferDecodingStream(buffer, buffer.length);
			xdrbufferdecodingstream.beginDecoding();
			// Reads the first four bytes as a big-endian int; any bytes after them are ignored.
			return xdrbufferdecodingstream.xdrDecodeInt();
		}
		finally
		{
			if (xdrbufferdecodingstream != null)
			{
				xdrbufferdecodingstream.close();
				xdrbufferdecodingstream = null;
			}
		}
	}
	

	public static double unXdrDouble(byte[] buffer)  throws OncRpcException, IOException {
		XdrBufferDecodingStream xdrbufferdecodingstream = null;
		try
		{
			xdrbufferdecodingstream = new XdrBufferDecodingStream(buffer, buffer.length);
			xdrbufferdecodingstream.beginDecoding();
			// Reads eight bytes as an IEEE double; any bytes after them are ignored.
			return xdrbufferdecodingstream.xdrDecodeDouble();
		}
		finally
		{
			if (xdrbufferdecodingstream != null)
			{
				xdrbufferdecodingstream.close();
				xdrbufferdecodingstream = null;
			}
		}
	}
	

	
	
}
