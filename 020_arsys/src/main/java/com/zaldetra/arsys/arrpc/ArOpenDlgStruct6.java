/*
 * Bundles six XDR-encodable parts into one record: a server name, two ArNameType names (schemaName
 * and vuiLabel), an ArBoolean closeBox, and two ArFieldAssignList4 lists for input and output
 * pairs. Each part encodes itself, so this class only fixes their order on the wire. An object
 * comes from the default constructor, from given parts with nulls replaced by fresh defaults, or
 * from a decoding stream that reads the parts back in the order xdrEncode writes them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArOpenDlgStruct6 implements XdrAble, Serializable {
   public ArServerNameType serverName;
   public ArNameType schemaName;
   public ArNameType vuiLabel;
   public ArBoolean closeBox;
   public ArFieldAssignList4 inputValueFieldPairs;
   public ArFieldAssignList4 outputValueFieldPairs;
   private static final long serialVersionUID = -5895962954889808231L;

   public void setServerName( ArServerNameType ServerNameType ) {
      serverName = ServerNameType;
   }

   public ArServerNameType getServerName() {
      return serverName;
   }

   public void setSchemaName( ArNameType NameType ) {
      schemaName = NameType;
   }

   public ArNameType getSchemaName() {
      return schemaName;
   }

   public void setVuiLabel( ArNameType NameType ) {
      vuiLabel = NameType;
   }

   public ArNameType getVuiLabel() {
      return vuiLabel;
   }

   public void setCloseBox( ArBoolean ab ) {
      closeBox = ab;
   }

   public ArBoolean getCloseBox() {
      return closeBox;
   }

   public void setInputValueFieldPairs( ArFieldAssignList4 FieldAssignList4 ) {
      inputValueFieldPairs = FieldAssignList4;
   }

   public ArFieldAssignList4 getInputValueFieldPairs() {
      return inputValueFieldPairs;
   }

   public void setOutputValueFieldPairs( ArFieldAssignList4 FieldAssignList4 ) {
      outputValueFieldPairs = FieldAssignList4;
   }

   public ArFieldAssignList4 getOutputValueFieldPairs() {
      return outputValueFieldPairs;
   }

   public ArOpenDlgStruct6() {
      // Every field gets a fresh default, so xdrEncode can call into each part without a null
      // check; each of the two ArNameType defaults holds 31 zero bytes.
      this.setServerName( new ArServerNameType() );

      this.setSchemaName( new ArNameType() );

      this.setVuiLabel( new ArNameType() );

      this.setCloseBox( new ArBoolean() );

      this.setInputValueFieldPairs( new ArFieldAssignList4() );

      this.setOutputValueFieldPairs( new ArFieldAssignList4() );

   }

   public ArOpenDlgStruct6( ArServerNameType vServerName, ArNameType vSchemaName, ArNameType vVuiLabel, ArBoolean vCloseBox, ArFieldAssignList4 vInputValueFieldPairs, ArFieldAssignList4 vOutputValueFieldPairs ) {
      // Any null argument is replaced by a new default of its type; non-null arguments are kept by
      // reference, not copied.
      this.serverName = (vServerName == null) ? new ArServerNameType() : vServerName;

      this.schemaName = (vSchemaName == null) ? new ArNameType() : vSchemaName;

      this.vuiLabel = (vVuiLabel == null) ? new ArNameType() : vVuiLabel;

      this.closeBox = (vCloseBox == null) ? new ArBoolean() : vCloseBox;

      this.inputValueFieldPairs = (vInputValueFieldPairs == null) ? new ArFieldAssignList4() : vInputValueFieldPairs;

      this.outputValueFieldPairs = (vOutputValueFieldPairs == null) ? new ArFieldAssignList4() : vOutputValueFieldPairs;

   }

   public ArOpenDlgStruct6( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      // The order is serverName, schemaName, vuiLabel, closeBox, input pairs, output pairs;
      // xdrDecode must read the same sequence, and moving one line shifts every later field.
      serverName.xdrEncode( xdr );

      // schemaName and vuiLabel are fixed 31-byte opaque values, so each takes 32 bytes with XDR
      // padding and has no length prefix.
      schemaName.xdrEncode( xdr );

      vuiLabel.xdrEncode( xdr );

      closeBox.xdrEncode( xdr );

      inputValueFieldPairs.xdrEncode( xdr );

      outputValueFieldPairs.xdrEncode( xdr );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      // Each constructor reads only its own bytes, so the next one starts where the previous one
      // stopped; if a read fails partway, the exception leaves earlier fields already replaced on
      // this object.
      serverName = new ArServerNameType( xdr );

      schemaName = new ArNameType( xdr );

      vuiLabel = new ArNameType( xdr );

      closeBox = new ArBoolean( xdr );

      // The two lists share a type and are told apart only by position: input first, output
      // second.
      inputValueFieldPairs = new ArFieldAssignList4( xdr );

      outputValueFieldPairs = new ArFieldAssignList4( xdr );

   }

}
