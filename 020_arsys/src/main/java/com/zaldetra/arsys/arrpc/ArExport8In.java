/*
 * Carries the arguments of an export request as an XDR message: an ArControlStruct6 control block,
 * an ArStructItemList8 of selected items, a display tag and a VUI type. Callers fill it through a
 * constructor or the setters. xdrEncode then writes the four fields in the order control,
 * structList, displayTag, vuiType. The decoding constructor and xdrDecode read the same order and
 * replace every field, so both sides must agree on it.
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
public class ArExport8In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The execution control information.
     */
    public ArControlStruct6 control;
    /**
     * List of selected structure items.
     */
    public ArStructItemList8 structList;
    /**
     * Tag to identify a specific VUI.
     */
    public String displayTag = "";
    /**
     * Type of exported VUI.
     */
    public int vuiType;
    public void setControl(ArControlStruct6 control) {
	this.control = control;
    }                     // setControl
    /**
     * Overrides the ArRpcXdrIn accessor, so code that works with the base type receives this
     * ArControlStruct6 block.
     */
    @Override
    public ArControlStruct6 getControl() {
	return control;
    }                        // getControl
    /**
     * Stored without a null check; xdrEncode calls structList.xdrEncode directly, so a non-null
     * list is required before encoding.
     */
    public void setStructList(ArStructItemList8 structList) {
	this.structList = structList;
    }              // setStructList
    public ArStructItemList8 getStructList() {
	return structList;
    }                 // getStructList
    public void setDisplayTag(String displayTag) {
	this.displayTag = displayTag;
    }                 // setDisplayTag
    public String getDisplayTag() {
	return displayTag;
    }                    // getDisplayTag
    /**
     * Any int is accepted and written unchanged by xdrEncode; no range is enforced in this class.
     */
    public void setVuiType(int vuiType) {
	this.vuiType = vuiType;
    }                       // setVuiType
    public int getVuiType() {
	return vuiType;
    }                          // getVuiType
    /**
     * Creates empty control and structList objects so the instance can be encoded right away;
     * displayTag starts as "" and vuiType as 0.
     */
    public ArExport8In() {
	setControl(new ArControlStruct6());
	setStructList(new ArStructItemList8());
    }                   // ArExport8In
    /**
     * A null control or structList becomes a new empty object and a null displayTag becomes "",
     * keeping the encoder free of nulls; vuiType is copied unchecked.
     */
    public ArExport8In(ArControlStruct6 control, ArStructItemList8 structList, String displayTag, int vuiType) {
	this.control = control == null ? new ArControlStruct6() : control;
	this.structList = structList == null ? new ArStructItemList8() : structList;
	this.displayTag = displayTag == null ? "" : displayTag;
	this.vuiType = vuiType;
    }               // ArExport8In
    /**
     * displayTag holds its "" initializer only until xdrDecode overwrites all four fields; stream
     * failures surface as OncRpcException or IOException.
     */
    public ArExport8In(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }                                   // ArExport8In
// XDR method to encode
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	// Four positional fields: control, structList, displayTag, vuiType. Reordering them without
	// matching xdrDecode misreads everything after the first change.
	control.xdrEncode(xdr);
	structList.xdrEncode(xdr);
	xdr.xdrEncodeString(displayTag);
	xdr.xdrEncodeInt(vuiType);
    }                                                      // xdrEncode
// XDR method to decode
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	// Fresh nested objects are assigned, so previously returned references keep their old
	// contents.
	control = new ArControlStruct6(xdr);
	structList = new ArStructItemList8(xdr);
	displayTag = xdr.xdrDecodeString();
	vuiType = xdr.xdrDecodeInt();
    }                                                        // xdrDecode
    /**
     * Fixes the serialization identity; changing it makes already serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6380665327565219670L;
}               // ArExport8In
