/*
 * Holds the same audit setting as the four-field form plus an extra int auditMask, moved over XDR
 * in the order enable, style, form name, query, auditMask. Because auditMask comes last, the first
 * four items are laid out exactly as in ArAuditInfoStruct, and the mask adds one 4-byte XDR int
 * after them. Decoding reads the five items back in the same order into new nested objects. The
 * value-taking constructor substitutes default nested objects for null arguments, so encoding
 * always has something to write.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArAuditInfoStruct14 implements XdrAble, Serializable
{
  public int enable;
  public int style;
  public ArNameType8 formName;
  public ArQualifierStruct8 query;
  public int auditMask;

  private static final long serialVersionUID = 1566694048030907525L;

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

    public void setAuditMask(int auditMask)
    {
        this.auditMask = auditMask;
    }
    public int getAuditMask()
    {
        return this.auditMask;
    }

    /**
     * enable, style and auditMask start at 0; only formName and query need objects.
     */
    public ArAuditInfoStruct14() {
      setFormName(new ArNameType8());
      setQuery(new ArQualifierStruct8());
    }

    public ArAuditInfoStruct14(int enable, int style, ArNameType8 formName, ArQualifierStruct8 query, int auditMask) {
       this.enable = enable;
       this.style = style;
       this.formName = formName==null ? new ArNameType8() : formName; 
       this.query = query==null ? new ArQualifierStruct8() : query; 
       this.auditMask = auditMask;
     }

    public ArAuditInfoStruct14(XdrDecodingStream xdr)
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
          // Written last, after the nested query; xdrDecode must also read it last, or it would
          // take bytes that belong to the qualifier.
          xdr.xdrEncodeInt(auditMask);
     }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          enable = xdr.xdrDecodeInt();
          style = xdr.xdrDecodeInt();
          formName = new ArNameType8(xdr);
          query = new ArQualifierStruct8(xdr);
          auditMask = xdr.xdrDecodeInt();
     }
}
// End of class "ArAuditInfoStruct14"
