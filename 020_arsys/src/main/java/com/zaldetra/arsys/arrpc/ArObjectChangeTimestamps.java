/*
 * Groups an int objectType with three ArTimestamp values, createTime, changeTime and deleteTime,
 * and moves them through XDR as one record. The default and value constructors put a fresh
 * ArTimestamp in place of any missing one, and the stream constructor decodes all four fields.
 * xdrEncode and xdrDecode handle the fields in the same order: objectType first, then the create,
 * change and delete times.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArObjectChangeTimestamps implements XdrAble, Serializable {
   public int objectType;
   public ArTimestamp createTime;
   public ArTimestamp changeTime;
   public ArTimestamp deleteTime;
   private static final long serialVersionUID = -7756189726337442885L;

   public void setObjectType( int i ) {
      objectType = i;
   }

   public int getObjectType() {
      return objectType;
   }

   public void setCreateTime( ArTimestamp ats ) {
      createTime = ats;
   }

   public ArTimestamp getCreateTime() {
      return createTime;
   }

   public void setChangeTime( ArTimestamp ats ) {
      changeTime = ats;
   }

   public ArTimestamp getChangeTime() {
      return changeTime;
   }

   public void setDeleteTime( ArTimestamp ats ) {
      deleteTime = ats;
   }

   public ArTimestamp getDeleteTime() {
      return deleteTime;
   }

   public ArObjectChangeTimestamps() {
      // Each timestamp gets its own instance, so a default object can be encoded without meeting a
      // null field.
      this.setCreateTime( new ArTimestamp() );

      this.setChangeTime( new ArTimestamp() );

      this.setDeleteTime( new ArTimestamp() );

   }

   public ArObjectChangeTimestamps( int vObjectType, ArTimestamp vCreateTime, ArTimestamp vChangeTime, ArTimestamp vDeleteTime ) {
      this.objectType = vObjectType;

      // Null arguments become fresh ArTimestamp objects; non-null ones are stored by reference, so
      // later changes to them show up in this record.
      this.createTime = (vCreateTime == null) ? new ArTimestamp() : vCreateTime;

      this.changeTime = (vChangeTime == null) ? new ArTimestamp() : vChangeTime;

      this.deleteTime = (vDeleteTime == null) ? new ArTimestamp() : vDeleteTime;

   }

   public ArObjectChangeTimestamps( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      // The int goes out first as four bytes, then the three timestamps; xdrDecode reads in
      // exactly this order, and reordering either method alone breaks the other.
      xdr.xdrEncodeInt( objectType );

      createTime.xdrEncode( xdr );

      changeTime.xdrEncode( xdr );

      deleteTime.xdrEncode( xdr );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      objectType = xdr.xdrDecodeInt();

      // Each constructor call consumes that timestamp's bytes from the stream, which is why these
      // three lines must stay in create, change, delete order.
      createTime = new ArTimestamp( xdr );

      changeTime = new ArTimestamp( xdr );

      deleteTime = new ArTimestamp( xdr );

   }

}
