/*
 * Carries the arguments of a license-key export request as an XDR message whose only content is an
 * ArControlStruct11 control block. A constructor or setControl supplies the block. xdrEncode
 * writes it, and the decoding constructor or xdrDecode replaces it with one read from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Represents data needed to export license keys.
 */
public class ArExportLicense11In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The execution control information.
     */
    public ArControlStruct11 control;
    public void setControl(ArControlStruct11 control) {
	this.control = control;
    }                     // setControl
    /**
     * Overrides the base accessor, letting ArRpcXdrIn callers obtain this ArControlStruct11 block.
     */
    @Override
    public ArControlStruct11 getControl() {
	return control;
    }                        // getControl
    /**
     * An empty control block is supplied so that a new instance can be encoded directly.
     */
    public ArExportLicense11In() {
	setControl(new ArControlStruct11());
    }                                        // ArExportLicense11In
    /**
     * A null argument becomes an empty ArControlStruct11, so xdrEncode never calls through a null
     * reference.
     */
    public ArExportLicense11In(ArControlStruct11 control) {
	this.control = control == null ? new ArControlStruct11() : control;
    }                                      // ArExportLicense11In
    /**
     * xdrDecode reads the control block from the stream; failures surface as OncRpcException or
     * IOException.
     */
    public ArExportLicense11In(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }                                   // ArExportLicense11In
// XDR method to encode
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	// The whole message is the encoded control block, so the wire format here is exactly that of
	// ArControlStruct11.
	control.xdrEncode(xdr);
    }                                                      // xdrEncode
// XDR method to decode
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	// Assigns a new object, so a reference obtained earlier from getControl keeps its old values.
	control = new ArControlStruct11(xdr);
    }                                                        // xdrDecode
    /**
     * Pins the serialization identity; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1434570926300055226L;
}               // ArExportLicense11In
