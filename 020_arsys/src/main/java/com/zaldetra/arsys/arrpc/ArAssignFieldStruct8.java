/*
 * Same six-part layout as ArAssignFieldStruct4, except that the schema is an ArNameType8 and the
 * qualifier an ArQualifierStruct8; the field detail type is unchanged. Encoding writes the server
 * buffer, schema, qualifier, field, noMatchOption and multiMatchOption in that order, and decoding
 * mirrors it step for step. Constructors other than the decoding one give each object member a
 * non-null default so that xdrEncode does not meet a null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArAssignFieldStruct8 implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = 5830146708805252945L;
   /**
    * Treated by both XDR methods as a fixed block of 65 opaque bytes.
    */
   public byte[] server;
   public ArNameType8 schema;
   public ArQualifierStruct8 qualifier;
   public ArAssignFieldDetail field;
   public int noMatchOption;
   public int multiMatchOption;
   public void setServer(byte[] server_) {
     this.server = server_;
   }
   /**
    * Sets one byte of the current buffer; an index outside it throws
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
   public void setSchema( ArNameType8 schema_) {
     this.schema = schema_;
   }
   public ArNameType8 getSchema() {
      return schema;
   }
   public void setQualifier( ArQualifierStruct8 qualifier_) {
     this.qualifier = qualifier_;
   }
   public ArQualifierStruct8 getQualifier() {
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
    * Both option ints start at 0, and the 65-byte buffer starts zero-filled.
    */
   public ArAssignFieldStruct8() {
     server = new byte[65];
     setSchema (new ArNameType8());
     setQualifier(new ArQualifierStruct8());
     setField(new ArAssignFieldDetail());
   }
   /**
    * Object arguments fall back to empty instances when null; the server array is stored unchecked
    * and shared with the caller.
    */
   public ArAssignFieldStruct8(byte[] server, ArNameType8 schema, ArQualifierStruct8 qualifier, ArAssignFieldDetail field, int noMatchOption, int multiMatchOption) {
     this.server = server;
     this.schema = (schema == null) ? new ArNameType8() : schema;
     this.qualifier = (qualifier == null) ? new ArQualifierStruct8() : qualifier;
     this.field = (field == null) ? new ArAssignFieldDetail() : field;
     this.noMatchOption = noMatchOption;
     this.multiMatchOption = multiMatchOption;
   }
   public ArAssignFieldStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException {
     xdrDecode(xdr);
   }
   public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
         // Written without a length prefix; XDR pads it from 65 to 68 bytes.
         xdr.xdrEncodeOpaque(server,65);
         schema.xdrEncode(xdr);
         qualifier.xdrEncode(xdr);
         field.xdrEncode(xdr);
         // The options come after the variable-length field detail, so their offset on the wire
         // depends on that detail's tag and payload.
         xdr.xdrEncodeInt(noMatchOption);
         xdr.xdrEncodeInt(multiMatchOption);
   }
   public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
         server=xdr.xdrDecodeOpaque(65);
         schema=new ArNameType8(xdr);
         qualifier=new ArQualifierStruct8(xdr);
         field=new ArAssignFieldDetail(xdr);
         noMatchOption=xdr.xdrDecodeInt();
         multiMatchOption=xdr.xdrDecodeInt();
   }
}
// End of ArAssignFieldStruct8.java
