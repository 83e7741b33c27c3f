/*
 * Holds the reply of an XML set-entry call in three parts: a control struct, a byte document and a
 * status list. It moves them to and from an ONC RPC XDR stream. Encoding and decoding walk the
 * parts in the same fixed order, so the stream constructor or xdrDecode can read back what
 * xdrEncode wrote.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArXmlSetEntryOut extends ArRpcXdrOut implements XdrAble, java.io.Serializable {
    
	private static final long serialVersionUID = -4131116866077980180L;

	public void setControl ( ArControlStruct6 in_val ) {
        control = in_val;
    }

    public ArControlStruct6 getControl () {
        return control;
    }

    public void setOutputDoc ( byte[] in_val ) {
        outputDoc = in_val;
    }

    /**
     * Writes one byte in place; an index outside the current array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setOutputDoc ( int index_0 , byte in_val ) {
        outputDoc[index_0] = in_val;
    }

    public byte []getOutputDoc () {
        return outputDoc;
    }

    public byte getOutputDoc ( int index_0 ) {
        return outputDoc[index_0];
    }

    public void setStatus ( ArStatusList6 in_val ) {
        status = in_val;
    }

    public ArStatusList6 getStatus () {
        return status;
    }

    public  ArXmlSetEntryOut () {
        setControl( new ArControlStruct6() );
        // Starts as an empty array rather than null, so a default instance encodes as a
        // zero-length opaque.
        outputDoc = new byte[0];
        setStatus( new ArStatusList6() );
    }

    public  ArXmlSetEntryOut ( ArControlStruct6 control , byte[] outputDoc , ArStatusList6 status ) {
        // A null control or status is replaced with a fresh empty struct; outputDoc is stored as
        // given, with no replacement.
        this.control = control = control == null ? new ArControlStruct6() : control;
        this.outputDoc = outputDoc;
        this.status = status = status == null ? new ArStatusList6() : status;
    }

    public  ArXmlSetEntryOut ( XdrDecodingStream xdr )
           throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public  void xdrEncode (XdrEncodingStream xdr )
           throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        // Dynamic opaque writes a length word before the bytes, so the reader learns the document
        // size from the stream.
        xdr.xdrEncodeDynamicOpaque(outputDoc);
        status.xdrEncode(xdr);
    }

    public  void xdrDecode (XdrDecodingStream xdr )
           throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        control = new ArControlStruct6(xdr);
        outputDoc = xdr.xdrDecodeDynamicOpaque();
        status = new ArStatusList6(xdr);
    }
    public ArControlStruct6 control;
    public byte[] outputDoc;
    public ArStatusList6 status;
}
// End of ArXmlSetEntryOut.java
