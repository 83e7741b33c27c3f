/*
 * Holds a reply made of a control block, an opaque byte handle and a status list, serialised over
 * XDR in that order. The class extends ArRpcXdrOut, and getControl and getStatus override that
 * parent's accessors, so code holding the parent type reads control and status from these fields.
 * The handle travels as variable-length opaque data. Decoding replaces all three fields with
 * values built from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArBeginTransaction14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  public ArControlStruct12 control;
  public byte[] dbTransactionHandle;
  public ArStatusList status;

  private static final long serialVersionUID = 6410548977033037544L;

    public void setControl(ArControlStruct12 control)
    {
        this.control = control; 
    }
    @Override
    public ArControlStruct12 getControl()
    {
        return this.control;
    }

    public void setDbTransactionHandle(byte[] dbTransactionHandle)
    {
        this.dbTransactionHandle = dbTransactionHandle;
    }
    /**
     * Writes one byte into the current handle array; the index must be within its length, or Java
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setDbTransactionHandle(int index, byte dbTransactionHandle)
    {
        this.dbTransactionHandle[index] = dbTransactionHandle;
    }
    public byte[] getDbTransactionHandle()
    {
        return this.dbTransactionHandle;
    }
    public byte getDbTransactionHandle(int index)
    {
        return this.dbTransactionHandle[index];
    }

    public void setStatus(ArStatusList status)
    {
        this.status = status; 
    }
    @Override
    public ArStatusList getStatus()
    {
        return this.status;
    }

    public ArBeginTransaction14Out() {
      setControl(new ArControlStruct12());
      this.dbTransactionHandle = new byte[0]; 
      setStatus(new ArStatusList());
    }

    /**
     * The handle array is stored as passed, so the caller and this object share it, and later
     * changes made through either show up in the next encode.
     */
    public ArBeginTransaction14Out(ArControlStruct12 control, byte[] dbTransactionHandle, ArStatusList status) {
       this.control = control==null ? new ArControlStruct12() : control; 
       this.dbTransactionHandle = dbTransactionHandle; 
       this.status = status==null ? new ArStatusList() : status; 
     }

    public ArBeginTransaction14Out(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
          control.xdrEncode(xdr);
          // Dynamic opaque data is a 4-byte length and then the bytes padded to a multiple of 4,
          // so a 6-byte handle takes 4 + 6 + 2 = 12 bytes.
          xdr.xdrEncodeDynamicOpaque(dbTransactionHandle);
          status.xdrEncode(xdr);
     }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          control = new ArControlStruct12(xdr);
          dbTransactionHandle = xdr.xdrDecodeDynamicOpaque();
          status = new ArStatusList(xdr);
     }

}
// End of class "ArBeginTransaction14Out"
