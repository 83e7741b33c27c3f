/*
 * Wraps a byte buffer and moves it over XDR with the stream's byte-vector calls, so the buffer's
 * length travels with it and xdrDecode returns a new array of that length. The default constructor
 * uses an empty array.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArBufStruct6 implements XdrAble, Serializable
{
  public byte[] buffer;

  private static final long serialVersionUID = 7611930660886936999L;

    public void setBuffer(byte[] buffer)
    {
        this.buffer = buffer;
    }
    /**
     * Changes one byte of the current buffer in place; the index must lie within buffer.length.
     */
    public void setBuffer(int index, byte buffer)
    {
        this.buffer[index] = buffer;
    }
    public byte[] getBuffer()
    {
        return this.buffer;
    }
    public byte getBuffer(int index)
    {
        return this.buffer[index];
    }

    public ArBufStruct6() {
      buffer = new byte[0];
    }

    /**
     * Stores the given array itself, so changes the caller makes later show up in later encodes.
     */
    public ArBufStruct6(byte[] buffer) {
       this.buffer = buffer; 
     }

    public ArBufStruct6(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
          xdr.xdrEncodeByteVector(buffer);
     }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          buffer = xdr.xdrDecodeByteVector();
     }
}
// End of class "ArBufStruct6"
