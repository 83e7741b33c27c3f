/*
 * Carries the arguments of an export-to-file request as an XDR message with an ArControlStruct12
 * control block and a file name. The object is filled by a constructor or the setters. xdrEncode
 * emits control followed by filename. The decoding constructor and xdrDecode consume that same
 * order and install new values in both fields.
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
 * Represents data needed to export structure item(s) from a system to a file.
 */
public class ArExportFile12In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The execution control information.
     */
    public ArControlStruct12 control;
    /**
     * Name of the file to export to.
     */
    public String filename = "";
    public void setControl(ArControlStruct12 control) {
	this.control = control;
    }                       // setControl
    /**
     * An override of the base accessor that lets ArRpcXdrIn callers obtain this ArControlStruct12
     * block.
     */
    @Override
    public ArControlStruct12 getControl() {
	return control;
    }                          // getControl
    /**
     * No null substitution here, whereas the two-argument constructor turns a null into "".
     */
    public void setFilename(String filename) {
	this.filename = filename;
    }                    // setFilename
    public String getFilename() {
	return filename;
    }                       // getFilename
    /**
     * Only control is created, because filename is already "" from its initializer; the new
     * instance is encodable as it stands.
     */
    public ArExportFile12In() {
	setControl(new ArControlStruct12());
    }                                   // ArExportFile12In
    /**
     * A null control is replaced by an empty ArControlStruct12 and a null filename by "", so the
     * encoder sees no null field.
     */
    public ArExportFile12In(ArControlStruct12 control, String filename) {
	this.control = control == null ? new ArControlStruct12() : control;
	this.filename = filename == null ? "" : filename;
    }                                 // ArExportFile12In
    /**
     * Both fields are overwritten from the stream by xdrDecode; read errors propagate as
     * OncRpcException or IOException.
     */
    public ArExportFile12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }                                   // ArExportFile12In
// XDR method to encode
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	// Positional order is control, then filename, and xdrDecode must read in exactly this order.
	control.xdrEncode(xdr);
	xdr.xdrEncodeString(filename);
    }                                                      // xdrEncode
// XDR method to decode
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	// Assigns a freshly decoded control object, so references handed out earlier are not updated.
	control = new ArControlStruct12(xdr);
	filename = xdr.xdrDecodeString();
    }                                                        // xdrDecode
    /**
     * Pins the serialization identity; a new value makes existing serialized instances unreadable.
     */
    private static final long serialVersionUID = 513420450521559041L;
}               // ArExportFile12In
