/*
 * Carries an attachment's name, original and compressed sizes and an ArLocStruct8 location, and
 * serialises them over XDR. The order is name as a length-prefixed string, then the two sizes as
 * 4-byte ints, then the location object encoding itself on the same stream. xdrDecode reads the
 * items back in exactly that order and builds a new ArLocStruct8 from the stream. The layout
 * matches ArAttachStruct6 except for the location type. Constructors that set values turn a null
 * name into an empty string and a null loc into a fresh default.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Class which represent the ArAttachStruct8 XDR RPC type.
 *
 */

public class ArAttachStruct8 implements XdrAble, Serializable
{
  public String name;
  public int origSize;
  public int compSize;
  public ArLocStruct8 loc;

  private static final long serialVersionUID = -6298264087137143964L;

    public void setName(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return this.name;
    }

    public void setOrigSize(int origSize)
    {
        this.origSize = origSize;
    }
    public int getOrigSize()
    {
        return this.origSize;
    }

    public void setCompSize(int compSize)
    {
        this.compSize = compSize;
    }
    public int getCompSize()
    {
        return this.compSize;
    }

    public void setLoc(ArLocStruct8 loc)
    {
        this.loc = loc; 
    }
    public ArLocStruct8 getLoc()
    {
        return this.loc;
    }

    /**
     * origSize and compSize stay 0 here; only the name and the nested location need explicit
     * starting values.
     */
    public ArAttachStruct8() {
     this.name = ""; 
      setLoc(new ArLocStruct8());
    }

    public ArAttachStruct8(String name, int origSize, int compSize, ArLocStruct8 loc) {
       this.name = name==null ? "" : name; 
       this.origSize = origSize;
       this.compSize = compSize;
       this.loc = loc==null ? new ArLocStruct8() : loc; 
     }

    /**
     * Nothing is initialised before decoding because xdrDecode assigns all four fields from the
     * stream.
     */
    public ArAttachStruct8(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
          xdr.xdrEncodeString(name);
          xdr.xdrEncodeInt(origSize);
          xdr.xdrEncodeInt(compSize);
          loc.xdrEncode(xdr);
     }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          name = xdr.xdrDecodeString();
          origSize = xdr.xdrDecodeInt();
          compSize = xdr.xdrDecodeInt();
          loc = new ArLocStruct8(xdr);
     }
}
// End of class "ArAttachStruct8"
