/*
 * Wraps a byte buffer and moves it over XDR as variable-length opaque data: a length, then the
 * bytes padded to a multiple of four, so a 5-byte buffer takes 4 + 5 + 3 = 12 bytes. Decoding
 * replaces buffer with a new array read from the stream, and the default constructor starts with
 * an empty one.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArBufStruct8 implements XdrAble, Serializable
{
  public byte[] buffer;

  private static final long serialVersionUID = -6523810418560283809L;

    public void setBuffer(byte[] buffer)
    {
        this.buffer = buffer;
    }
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

    public ArBufStruct8() {
      buffer = new byte[0];
    }

    /**
     * The array is kept by reference, not copied, so the caller and this object share its
     * contents.
     */
    public ArBufStruct8(byte[] buffer) {
       this.buffer = buffer; 
     }

    public ArBufStruct8(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
          xdr.xdrEncodeDynamicOpaque(buffer);
     }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          buffer = xdr.xdrDecodeDynamicOpaque();
     }
}
// End of class "ArBufStruct8"
