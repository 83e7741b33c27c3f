/*
 * Carries the arguments of an export request as an XDR message built from an ArControlStruct6
 * control block, an ArStructItemList of selected items and a display tag. Constructors or setters
 * fill it, and xdrEncode writes control, structList and displayTag in that order. The decoding
 * constructor and xdrDecode read that same order and replace every field with newly decoded
 * values.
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
public class ArExport6In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The execution control information.
     */
    public ArControlStruct6 control;
    /**
     * List of selected structure items.
     */
    public ArStructItemList structList;
    /**
     * Tag to identify a specific VUI.
     */
    public String displayTag = "";
    public void setControl(ArControlStruct6 control) {
	this.control = control;
    }                     // setControl
    /**
     * An override of the base accessor, which lets callers typed against ArRpcXdrIn obtain this
     * ArControlStruct6 block.
     */
    @Override
    public ArControlStruct6 getControl() {
	return control;
    }                        // getControl
    /**
     * No null replacement happens here; because xdrEncode calls structList.xdrEncode
     * unconditionally, the list has to be non-null at encoding time.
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
     * Empty control and structList objects make a fresh instance encodable; displayTag remains ""
     * from its initializer.
     */
    public ArExport6In() {
	setControl(new ArControlStruct6());
	setStructList(new ArStructItemList());
    }                   // ArExport6In
    /**
     * Any null argument is swapped for an empty object, or "" for displayTag, so encoding never
     * meets a null field.
     */
    public ArExport6In(ArControlStruct6 control, ArStructItemList structList, String displayTag) {
	this.control = control == null ? new ArControlStruct6() : control;
	this.structList = structList == null ? new ArStructItemList() : structList;
	this.displayTag = displayTag == null ? "" : displayTag;
    }               // ArExport6In
    /**
     * The "" initializer runs first, then xdrDecode replaces all three fields; a truncated stream
     * raises OncRpcException or IOException.
     */
    public ArExport6In(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }                                   // ArExport6In
// XDR method to encode
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	// The sequence is control, structList, displayTag. XDR is positional, so this order and the
	// order in xdrDecode must change together.
	control.xdrEncode(xdr);
	structList.xdrEncode(xdr);
	xdr.xdrEncodeString(displayTag);
    }                                                      // xdrEncode
// XDR method to decode
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	// New objects replace the old ones, so references obtained earlier from the getters are not
	// updated.
	control = new ArControlStruct6(xdr);
	structList = new ArStructItemList(xdr);
	displayTag = xdr.xdrDecodeString();
    }                                                        // xdrDecode
    /**
     * Keeps Java serialization compatible; altering it makes earlier serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 785025266019120583L;
}               // ArExport6In
