/*
 * Carries the arguments of a definition export request as an XDR message holding an
 * ArControlStruct control block and an ArStructItemList of selected items. It is filled by a
 * constructor or the setters. xdrEncode writes control and then structList, and the decoding
 * constructor or xdrDecode reads them back in the same order, replacing both fields.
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
 * Represents data needed to export object definition(s) from a system.
 */
public class ArExportIn extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The execution control information.
     */
    public ArControlStruct control;
    /**
     * List of selected structure items.
     */
    public ArStructItemList structList;
    public void setControl(ArControlStruct control) {
	this.control = control;
    }                     // setControl
    /**
     * Overrides the base accessor, so code holding only an ArRpcXdrIn can reach this
     * ArControlStruct block.
     */
    @Override
    public ArControlStruct getControl() {
	return control;
    }                        // getControl
    /**
     * No null check is made; xdrEncode calls structList.xdrEncode directly, so the list must be an
     * object before encoding.
     */
    public void setStructList(ArStructItemList structList) {
	this.structList = structList;
    }              // setStructList
    public ArStructItemList getStructList() {
	return structList;
    }                 // getStructList
    /**
     * Creates empty control and structList objects so that a new instance can be encoded without
     * further setup.
     */
    public ArExportIn() {
	setControl(new ArControlStruct());
	setStructList(new ArStructItemList());
    }                      // ArExportIn
    /**
     * Each null argument is replaced by a new empty object, which keeps both encoded fields
     * non-null.
     */
    public ArExportIn(ArControlStruct control, ArStructItemList structList) {
	this.control = control == null ? new ArControlStruct() : control;
	this.structList = structList == null ? new ArStructItemList() : structList;
    }                       // ArExportIn
    /**
     * xdrDecode fills both fields from the stream; a malformed stream raises OncRpcException or
     * IOException.
     */
    public ArExportIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }                                   // ArExportIn
// XDR method to encode
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	// Control first, then the item list; the order is positional and must match xdrDecode.
	control.xdrEncode(xdr);
	structList.xdrEncode(xdr);
    }                                                      // xdrEncode
// XDR method to decode
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	// New objects are assigned, so references obtained earlier from the getters keep their old
	// values.
	control = new ArControlStruct(xdr);
	structList = new ArStructItemList(xdr);
    }                                                        // xdrDecode
    /**
     * Keeps Java serialization compatible; changing it breaks deserialization of existing
     * instances.
     */
    private static final long serialVersionUID = 6152090306256257132L;
}               // ArExportIn
