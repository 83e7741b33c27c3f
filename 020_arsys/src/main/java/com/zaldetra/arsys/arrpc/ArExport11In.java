/*
 * Carries the arguments of a definition export request as an XDR message: a control block, a list
 * of selected items, a display tag, a VUI type and workflow lock information. Callers fill it
 * through a constructor or the setters, and then xdrEncode writes the five fields in a fixed
 * order. The decoding constructor or xdrDecode reads the fields back in that same order and
 * replaces each field with what it decodes. Nested structures encode and decode themselves.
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
public class ArExport11In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The execution control information.
     */
    public ArControlStruct11 control;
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
    /**
     * Lock holder information of a schema.
     */
    public ArWorkflowLockStruct lockInfo;
    public void setControl(ArControlStruct11 control) {
	this.control = control;
    }                     // setControl
    /**
     * Marked as an override, so code that holds only the ArRpcXdrIn base type still reaches this
     * control block, here typed as ArControlStruct11.
     */
    @Override
    public ArControlStruct11 getControl() {
	return control;
    }                        // getControl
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
    public void setVuiType(int vuiType) {
	this.vuiType = vuiType;
    }                       // setVuiType
    public int getVuiType() {
	return vuiType;
    }                          // getVuiType
    /**
     * Stores the reference exactly as given, without the null replacement the constructors do;
     * xdrEncode calls lockInfo.xdrEncode directly, so lockInfo must be non-null by then.
     */
    public void setLockInfo(ArWorkflowLockStruct lockInfo) {
	this.lockInfo = lockInfo;
    }                // setLockInfo
    public ArWorkflowLockStruct getLockInfo() {
	return lockInfo;
    }                   // getLockInfo
    /**
     * Creates empty control, structList and lockInfo objects so xdrEncode can run on a fresh
     * instance; displayTag keeps its "" initializer and vuiType stays 0.
     */
    public ArExport11In() {
	setControl(new ArControlStruct11());
	setStructList(new ArStructItemList8());
	setLockInfo(new ArWorkflowLockStruct());
    }                 // ArExport11In
    /**
     * A null object argument becomes a new empty instance and a null displayTag becomes "", so no
     * field the encoder touches is null; vuiType is stored with no range check.
     */
    public ArExport11In(ArControlStruct11 control, ArStructItemList8 structList, String displayTag, int vuiType, ArWorkflowLockStruct lockInfo) {
	this.control = control == null ? new ArControlStruct11() : control;
	this.structList = structList == null ? new ArStructItemList8() : structList;
	this.displayTag = displayTag == null ? "" : displayTag;
	this.vuiType = vuiType;
	this.lockInfo = lockInfo == null ? new ArWorkflowLockStruct() : lockInfo;
    }                 // ArExport11In
    /**
     * Field initializers run first, so displayTag is "" until xdrDecode overwrites every field
     * from the stream; a truncated stream shows up as OncRpcException or IOException.
     */
    public ArExport11In(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }                                   // ArExport11In
// XDR method to encode
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	// The wire order is control, structList, displayTag, vuiType, lockInfo. XDR carries no field
	// names, so xdrDecode must read in exactly this order or every later field is misread.
	control.xdrEncode(xdr);
	structList.xdrEncode(xdr);
	xdr.xdrEncodeString(displayTag);
	xdr.xdrEncodeInt(vuiType);
	lockInfo.xdrEncode(xdr);
    }                                                      // xdrEncode
// XDR method to decode
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	// New nested objects are built rather than refilling the current ones, so references taken
	// earlier through the getters keep their old contents.
	control = new ArControlStruct11(xdr);
	structList = new ArStructItemList8(xdr);
	displayTag = xdr.xdrDecodeString();
	vuiType = xdr.xdrDecodeInt();
	lockInfo = new ArWorkflowLockStruct(xdr);
    }                                                        // xdrDecode
    /**
     * Pinned so that Java serialization still accepts instances written before later edits;
     * changing it makes already serialized objects fail to load.
     */
    private static final long serialVersionUID = -7168729224793178582L;
}               // ArExport11In
