/*
 * Carries an audit setting made of two ints, enable and style, plus a form name and a query
 * qualifier, and serialises them over XDR in that fixed order. The two ints are written directly,
 * and then the name and qualifier objects encode themselves onto the same stream. xdrDecode
 * follows the same order and builds new nested objects from the stream. The constructors fill both
 * nested objects with defaults and replace null arguments, so encoding never starts from a missing
 * reference.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArAuditInfoStruct implements XdrAble, Serializable
{
  public int enable;
  public int style;
  public ArNameType8 formName;
  public ArQualifierStruct8 query;

  private static final long serialVersionUID = 2844100819762021596L;

    public void setEnable(int enable)
    {
        this.enable = enable;
    }
    public int getEnable()
    {
        return this.enable;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }
    public int getStyle()
    {
        return this.style;
    }

    public void setFormName(ArNameType8 formName)
    {
        this.formName = formName; 
    }
    public ArNameType8 getFormName()
    {
        return this.formName;
    }

    public void setQuery(ArQualifierStruct8 query)
    {
        this.query = query; 
    }
    public ArQualifierStruct8 getQuery()
    {
        return this.query;
    }

    /**
     * enable and style keep Java's default of 0; only the two object fields need explicit
     * defaults.
     */
    public ArAuditInfoStruct() {
      setFormName(new ArNameType8());
      setQuery(new ArQualifierStruct8());
    }

    public ArAuditInfoStruct(int enable, int style, ArNameType8 formName, ArQualifierStruct8 query) {
       this.enable = enable;
       this.style = style;
       this.formName = formName==null ? new ArNameType8() : formName; 
       this.query = query==null ? new ArQualifierStruct8() : query; 
     }

    public ArAuditInfoStruct(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
          xdr.xdrEncodeInt(enable);
          xdr.xdrEncodeInt(style);
          formName.xdrEncode(xdr);
          query.xdrEncode(xdr);
     }

    /**
     * Reads must follow xdrEncode's order exactly; because enable and style are both plain ints,
     * swapping them would quietly exchange their values with no error.
     */
    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          enable = xdr.xdrDecodeInt();
          style = xdr.xdrDecodeInt();
          formName = new ArNameType8(xdr);
          query = new ArQualifierStruct8(xdr);
     }
}
// End of class "ArAuditInfoStruct"
