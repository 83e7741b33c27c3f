/*
 * Carries the same server, schema, qualifier and field detail as ArAssignFieldStruct, followed by
 * two integer options, noMatchOption and multiMatchOption. xdrEncode writes the six parts in
 * declaration order and xdrDecode reads them back in that order, so the two ints always come last
 * on the wire. The no-argument constructor leaves both options at 0 and gives every other member a
 * usable default.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArAssignFieldStruct4 implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = -8040056383468426601L;
   /**
    * Always handled as exactly 65 opaque bytes by both XDR methods.
    */
   public byte[] server;
   public ArNameType schema;
   public ArQualifierStruct qualifier;
   public ArAssignFieldDetail field;
   public int noMatchOption;
   public int multiMatchOption;
   public void setServer(byte[] server_) {
     this.server = server_;
   }
   /**
    * Updates a single byte of the existing buffer; an out-of-range index throws
    * ArrayIndexOutOfBoundsException.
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
   public void setNoMatchOption(int noMatchOption) {
     this.noMatchOption = noMatchOption;
   }
   public int getNoMatchOption() {
     return noMatchOption;
   }
   public void setMultiMatchOption(int multiMatchOption) {
     this.multiMatchOption = multiMatchOption;
   }
   public int getMultiMatchOption() {
     return multiMatchOption;
   }
   /**
    * The buffer starts as 65 zero bytes, and the option ints keep their default of 0.
    */
   public ArAssignFieldStruct4() {
     server = new byte[65];
     setSchema (new ArNameType());
     setQualifier(new ArQualifierStruct());
     setField(new ArAssignFieldDetail());
   }
   /**
    * Null object arguments are swapped for empty instances, but the server array is kept by
    * reference without checking its length.
    */
   public ArAssignFieldStruct4(byte[] server, ArNameType schema, ArQualifierStruct qualifier, ArAssignFieldDetail field, int noMatchOption, int multiMatchOption) {
     this.server = server;
     this.schema = (schema == null) ? new ArNameType() : schema;
     this.qualifier = (qualifier == null) ? new ArQualifierStruct() : qualifier;
     this.field = (field == null) ? new ArAssignFieldDetail() : field;
     this.noMatchOption = noMatchOption;
     this.multiMatchOption = multiMatchOption;
   }
   public ArAssignFieldStruct4(XdrDecodingStream xdr) throws OncRpcException, IOException {
     xdrDecode(xdr);
   }
   public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
         // No length prefix is written for the buffer; XDR pads the 65 bytes to 68.
         xdr.xdrEncodeOpaque(server,65);
         schema.xdrEncode(xdr);
         qualifier.xdrEncode(xdr);
         field.xdrEncode(xdr);
         // The two options follow the nested field detail, so decoding can only reach them after
         // the whole variable-length detail has been read.
         xdr.xdrEncodeInt(noMatchOption);
         xdr.xdrEncodeInt(multiMatchOption);
   }
   public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
         server=xdr.xdrDecodeOpaque(65);
         schema=new ArNameType(xdr);
         qualifier=new ArQualifierStruct(xdr);
         field=new ArAssignFieldDetail(xdr);
         noMatchOption=xdr.xdrDecodeInt();
         multiMatchOption=xdr.xdrDecodeInt();
   }
}
// End of ArAssignFieldStruct4.java
