/*
 * Wraps a single byte value and moves it over XDR with the stream's byte encode and decode calls;
 * the no-argument constructor leaves the value at 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Class which represent the ArBoolean XDR RPC type.
 *
 */
public class ArBoolean implements XdrAble, Serializable
{
    public byte value;

  private static final long serialVersionUID = 866845785578348394L;
    public ArBoolean() {
    }

    public ArBoolean(byte value) {
       this.value = value;
     }
    public byte getValue()
    {
        return this.value;
    }

    public ArBoolean(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
          xdr.xdrEncodeByte(value);
     }

    /**
     * Replaces value with the byte read from the stream, so a decoded instance keeps nothing from
     * any earlier state.
     */
    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          value = xdr.xdrDecodeByte();
     }
}
// End of class "ArBoolean"
