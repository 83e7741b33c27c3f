/*
 * Carries the arguments of an export request as an XDR message made of an ArControlStruct2 control
 * block, an ArStructItemList of selected items and a display tag. It is filled through a
 * constructor or the setters and written by xdrEncode in the order control, structList,
 * displayTag. The decoding constructor and xdrDecode read the same order back, replacing all three
 * fields.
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
public class ArExport2In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The execution control information.
     */
    public ArControlStruct2 control;
    /**
     * List of selected structure items.
     */
    public ArStructItemList structList;
    /**
     * Tag to identify a specific VUI.
     */
    public String displayTag = "";
    public void setControl(ArControlStruct2 control) {
	this.control = control;
    }                     // setControl
    /**
     * Overrides the base class accessor, so callers typed against ArRpcXdrIn get this
     * ArControlStruct2 block.
     */
    @Override
    public ArControlStruct2 getControl() {
	return control;
    }                        // getControl
    /**
     * Accepts null without substitution; xdrEncode calls structList.xdrEncode directly, so the
     * list must be set to an object before encoding.
     */
    public void setStructList(ArStructItemList structList) {
	this.structList = structList;
    }              // setStructList
    public ArStructItemList getStructList() {
	return structList;
    }                 // getStructList
    public void setDisplayTag(String displayTag) {
	this.displayTag = displayTag;
    }                 // setDisplayTag
    public String getDisplayTag() {
	return displayTag;
    }                    // getDisplayTag
    /**
     * Supplies empty control and structList objects so a new instance can be encoded at once;
     * displayTag keeps its "" initializer.
     */
    public ArExport2In() {
	setControl(new ArControlStruct2());
	setStructList(new ArStructItemList());
    }                   // ArExport2In
    /**
     * Null arguments are turned into empty objects, or "" for displayTag, so every field the
     * encoder reads is non-null.
     */
    public ArExport2In(ArControlStruct2 control, ArStructItemList structList, String displayTag) {
	this.control = control == null ? new ArControlStruct2() : control;
	this.structList = structList == null ? new ArStructItemList() : structList;
	this.displayTag = displayTag == null ? "" : displayTag;
    }               // ArExport2In
    /**
     * xdrDecode overwrites the initializer value of displayTag and both object fields from the
     * stream; read errors propagate as OncRpcException or IOException.
     */
    public ArExport2In(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }                                   // ArExport2In
// XDR method to encode
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	// Three fields in a fixed sequence, with no names on the wire; xdrDecode must mirror this
	// order exactly.
	control.xdrEncode(xdr);
	structList.xdrEncode(xdr);
	xdr.xdrEncodeString(displayTag);
    }                                                      // xdrEncode
// XDR method to decode
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	// Builds new objects, so anything previously returned by getControl or getStructList still
	// holds the old values.
	control = new ArControlStruct2(xdr);
	structList = new ArStructItemList(xdr);
	displayTag = xdr.xdrDecodeString();
    }                                                        // xdrDecode
    /**
     * Pinned so that serialized instances stay loadable after edits; changing it breaks
     * deserialization of existing data.
     */
    private static final long serialVersionUID = -3719179515941194268L;
}               // ArExport2In
