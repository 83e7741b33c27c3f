/*
 * Groups a 65-byte server buffer, a schema name, a qualifier and an ArAssignFieldDetail, and moves
 * them through XDR in exactly that order. The decoding constructor fills every field from the
 * stream, while the other two constructors preset the object members so that encoding does not
 * meet a null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArAssignFieldStruct implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = -3436174924886508685L;
   /**
    * Fixed-size buffer; xdrEncode and xdrDecode both treat it as exactly 65 bytes of opaque data.
    */
   public byte[] server;
   public ArNameType schema;
   public ArQualifierStruct qualifier;
   public ArAssignFieldDetail field;
   public void setServer(byte[] server_) {
     this.server = server_;
   }
   /**
    * Writes one byte in place; an index outside the array throws ArrayIndexOutOfBoundsException.
    */
   public void setServer(int indexoffset, byte server_) {
     this.server[indexoffset] = server_;
   }
   public byte[] getServer() {
     return server;
   }
   public byte getServer(int indexoffset) {
      return server[indexoffset];
   }
   public void setSchema( ArNameType schema_) {
     this.schema = schema_;
   }
   public ArNameType getSchema() {
      return schema;
   }
   public void setQualifier( ArQualifierStruct qualifier_) {
     this.qualifier = qualifier_;
   }
   public ArQualifierStruct getQualifier() {
      return qualifier;
   }
   public void setField( ArAssignFieldDetail field_) {
     this.field = field_;
   }
   public ArAssignFieldDetail getField() {
      return field;
   }
   /**
    * Allocates the 65-byte buffer zero-filled and gives every object member an empty instance.
    */
   public ArAssignFieldStruct() {
     server = new byte[65];
     setSchema (new ArNameType());
     setQualifier(new ArQualifierStruct());
     setField(new ArAssignFieldDetail());
   }
   /**
    * The server array is stored as given, with no length check or copy, while null object
    * arguments become empty instances.
    */
   public ArAssignFieldStruct(byte[] server, ArNameType schema, ArQualifierStruct qualifier, ArAssignFieldDetail field) {
     this.server = server;
     this.schema = (schema == null) ? new ArNameType() : schema;
     this.qualifier = (qualifier == null) ? new ArQualifierStruct() : qualifier;
     this.field = (field == null) ? new ArAssignFieldDetail() : field;
   }
   public ArAssignFieldStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
     xdrDecode(xdr);
   }
   public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
         // Fixed-length opaque carries no length prefix; with XDR padding to a multiple of four
         // bytes, the 65 bytes take 68 on the wire.
         xdr.xdrEncodeOpaque(server,65);
         schema.xdrEncode(xdr);
         qualifier.xdrEncode(xdr);
         field.xdrEncode(xdr);
   }
   public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
         server=xdr.xdrDecodeOpaque(65);
         schema=new ArNameType(xdr);
         qualifier=new ArQualifierStruct(xdr);
         field=new ArAssignFieldDetail(xdr);
   }
}
// End of ArAssignFieldStruct.java
