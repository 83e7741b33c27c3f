/*
 * Describes one entry by an int id, two ArNameType8 names, an ArInternalIdList and three ints, and
 * carries it over XDR field by field in declaration order. The two names and the id list encode
 * and decode themselves, while the ints go through the stream directly. ArDataMappingInfoList
 * decodes an array of these by calling the stream constructor once per element.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDataMappingInfoStruct implements XdrAble, Serializable {
   private static final long serialVersionUID = 2046779982862809274L;
   public int id;
   public ArNameType8 name;
   public ArNameType8 primaryKeyIndexName;
   public ArInternalIdList foreignKeyFieldIdList;
   /**
    * opMask, readOrder and writeOrder are plain ints sent as they are; nothing here checks their
    * range.
    */
   public int opMask;
   public int readOrder;
   public int writeOrder;

   public void setId(int id) {
      this.id = id;
   }

   public int getId() {
      return this.id;
   }

   public void setName(ArNameType8 name) {
      this.name = name;
   }

   public ArNameType8 getName() {
      return this.name;
   }

   public void setPrimaryKeyIndexName(ArNameType8 primaryKeyIndexName) {
      this.primaryKeyIndexName = primaryKeyIndexName;
   }

   public ArNameType8 getPrimaryKeyIndexName() {
      return this.primaryKeyIndexName;
   }

   public void setForeignKeyFieldIdList(ArInternalIdList foreignKeyFieldIdList) {
      this.foreignKeyFieldIdList = foreignKeyFieldIdList;
   }

   public ArInternalIdList getForeignKeyFieldIdList() {
      return this.foreignKeyFieldIdList;
   }

   public void setOpMask(int opMask) {
      this.opMask = opMask;
   }

   public int getOpMask() {
      return this.opMask;
   }

   public void setReadOrder(int readOrder) {
      this.readOrder = readOrder;
   }

   public int getReadOrder() {
      return this.readOrder;
   }

   public void setWriteOrder(int writeOrder) {
      this.writeOrder = writeOrder;
   }

   public int getWriteOrder() {
      return this.writeOrder;
   }

   /**
    * id and the three trailing ints stay 0, while the object fields get default instances so the
    * result can be encoded at once.
    */
   public ArDataMappingInfoStruct() {
      this.setName(new ArNameType8());
      this.setPrimaryKeyIndexName(new ArNameType8());
      this.setForeignKeyFieldIdList(new ArInternalIdList());
   }

   /**
    * Null object arguments get default instances. The four ints are copied without checks, so zero
    * or negative values pass to the wire unchanged.
    */
   public ArDataMappingInfoStruct(int id, ArNameType8 name, ArNameType8 primaryKeyIndexName, ArInternalIdList foreignKeyFieldIdList, int opMask, int readOrder, int writeOrder) {
      this.id = id;
      this.name = name == null ? new ArNameType8() : name;
      this.primaryKeyIndexName = primaryKeyIndexName == null ? new ArNameType8() : primaryKeyIndexName;
      this.foreignKeyFieldIdList = foreignKeyFieldIdList == null ? new ArInternalIdList() : foreignKeyFieldIdList;
      this.opMask = opMask;
      this.readOrder = readOrder;
      this.writeOrder = writeOrder;
   }

   public ArDataMappingInfoStruct(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   /**
    * The three trailing ints follow the id list on the wire. The nested encoders must write
    * exactly what their decoders read, or opMask, readOrder and writeOrder would be misread.
    */
   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      stream.xdrEncodeInt(this.id);
      this.name.xdrEncode(stream);
      this.primaryKeyIndexName.xdrEncode(stream);
      this.foreignKeyFieldIdList.xdrEncode(stream);
      stream.xdrEncodeInt(this.opMask);
      stream.xdrEncodeInt(this.readOrder);
      stream.xdrEncodeInt(this.writeOrder);
   }

   /**
    * Each nested field becomes a new instance built from the stream; the existing objects are
    * dropped, not refilled.
    */
   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.id = stream.xdrDecodeInt();
      this.name = new ArNameType8(stream);
      this.primaryKeyIndexName = new ArNameType8(stream);
      this.foreignKeyFieldIdList = new ArInternalIdList(stream);
      this.opMask = stream.xdrDecodeInt();
      this.readOrder = stream.xdrDecodeInt();
      this.writeOrder = stream.xdrDecodeInt();
   }
}
