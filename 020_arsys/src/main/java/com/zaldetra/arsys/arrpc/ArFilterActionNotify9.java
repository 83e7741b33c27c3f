/*
 * Carries a notify action as a flat XDR record of eleven parts in a fixed order: three strings,
 * six ints, an ArInternalId, an ArInternalIdList and an ArFilterActionNotifyAdvanced. xdrEncode
 * writes the parts one after another and xdrDecode reads them back in the same order. The three
 * struct parts encode and decode themselves inline, and the two constructors that take no stream
 * set every part, so a new instance can be encoded. Setters store what they are given with no
 * checks.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Notify action of protocol version 9 and later, in the order of the all value constructor.
 */
public class ArFilterActionNotify9 implements XdrAble, Serializable {
    /**
     * Starts as an empty string so an instance built by the default constructor has a string to
     * encode.
     */
    public String user = "";

    public void setUser(String value) {
        this.user = value;
    }

    public String getUser() {
        return this.user;
    }

    public String notifyText = "";

    public void setNotifyText(String value) {
        this.notifyText = value;
    }

    public String getNotifyText() {
        return this.notifyText;
    }

    public int notifyPriority;

    public void setNotifyPriority(int value) {
        this.notifyPriority = value;
    }

    public int getNotifyPriority() {
        return this.notifyPriority;
    }

    public int notifyMechanism;

    public void setNotifyMechanism(int value) {
        this.notifyMechanism = value;
    }

    public int getNotifyMechanism() {
        return this.notifyMechanism;
    }

    /**
     * Written as a nested struct between notifyMechanism and subjectText.
     */
    public ArInternalId notifyMechanismXRef;

    public void setNotifyMechanismXRef(ArInternalId value) {
        this.notifyMechanismXRef = value;
    }

    public ArInternalId getNotifyMechanismXRef() {
        return this.notifyMechanismXRef;
    }

    public String subjectText = "";

    public void setSubjectText(String value) {
        this.subjectText = value;
    }

    public String getSubjectText() {
        return this.subjectText;
    }

    /**
     * Goes on the wire just before fieldIdList.
     */
    public int fieldIdListType;

    public void setFieldIdListType(int value) {
        this.fieldIdListType = value;
    }

    public int getFieldIdListType() {
        return this.fieldIdListType;
    }

    public ArInternalIdList fieldIdList;

    public void setFieldIdList(ArInternalIdList value) {
        this.fieldIdList = value;
    }

    public ArInternalIdList getFieldIdList() {
        return this.fieldIdList;
    }

    public int notifyBehavior;

    public void setNotifyBehavior(int value) {
        this.notifyBehavior = value;
    }

    public int getNotifyBehavior() {
        return this.notifyBehavior;
    }

    public int notifyPermission;

    public void setNotifyPermission(int value) {
        this.notifyPermission = value;
    }

    public int getNotifyPermission() {
        return this.notifyPermission;
    }

    public ArFilterActionNotifyAdvanced notifyAdvanced;

    public void setNotifyAdvanced(ArFilterActionNotifyAdvanced value) {
        this.notifyAdvanced = value;
    }

    public ArFilterActionNotifyAdvanced getNotifyAdvanced() {
        return this.notifyAdvanced;
    }

    /**
     * Java serialization checks this number when reading a stored instance; changing it makes
     * earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 1739769686572138014L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArFilterActionNotify9() {
        // The string parts already start as empty strings and the ints as 0, so only the three
        // struct parts need creating here.
        setNotifyMechanismXRef(new ArInternalId());
        setFieldIdList(new ArInternalIdList());
        setNotifyAdvanced(new ArFilterActionNotifyAdvanced());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArFilterActionNotify9(String user,
                                 String notifyText,
                                 int notifyPriority,
                                 int notifyMechanism,
                                 ArInternalId notifyMechanismXRef,
                                 String subjectText,
                                 int fieldIdListType,
                                 ArInternalIdList fieldIdList,
                                 int notifyBehavior,
                                 int notifyPermission,
                                 ArFilterActionNotifyAdvanced notifyAdvanced) {
        // A null string is stored as an empty string instead, so xdrEncodeString always gets a
        // string.
        this.user = user != null ? user : "";
        this.notifyText = notifyText != null ? notifyText : "";
        this.notifyPriority = notifyPriority;
        this.notifyMechanism = notifyMechanism;
        // Same rule for the struct parts: a null is replaced by a new default object, whose own
        // xdrEncode then runs.
        this.notifyMechanismXRef = notifyMechanismXRef != null ? notifyMechanismXRef : new ArInternalId();
        this.subjectText = subjectText != null ? subjectText : "";
        this.fieldIdListType = fieldIdListType;
        this.fieldIdList = fieldIdList != null ? fieldIdList : new ArInternalIdList();
        this.notifyBehavior = notifyBehavior;
        this.notifyPermission = notifyPermission;
        this.notifyAdvanced = notifyAdvanced != null ? notifyAdvanced : new ArFilterActionNotifyAdvanced();
    }

    /**
     * Deserializing constructor.
     */
    public ArFilterActionNotify9(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: user, notifyText, notifyPriority, notifyMechanism, notifyMechanismXRef, subjectText, fieldIdListType, fieldIdList, notifyBehavior, notifyPermission, notifyAdvanced. Nothing marks where a part starts.
        xdr.xdrEncodeString(this.user);
        xdr.xdrEncodeString(this.notifyText);
        // Each int takes one 4-byte XDR word with no tag or length.
        xdr.xdrEncodeInt(this.notifyPriority);
        xdr.xdrEncodeInt(this.notifyMechanism);
        // The nested struct writes all its parts here, directly between notifyMechanism and
        // subjectText.
        this.notifyMechanismXRef.xdrEncode(xdr);
        xdr.xdrEncodeString(this.subjectText);
        xdr.xdrEncodeInt(this.fieldIdListType);
        // The list writes its own length and elements, which is how the reader knows where it
        // ends.
        this.fieldIdList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.notifyBehavior);
        xdr.xdrEncodeInt(this.notifyPermission);
        // The advanced part goes last, so its twelve parts close the record.
        this.notifyAdvanced.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.user = xdr.xdrDecodeString();
        // Every read must match the corresponding write in xdrEncode; swapping two reads of the
        // same kind, such as notifyBehavior and notifyPermission, decodes without error but gives
        // wrong values.
        this.notifyText = xdr.xdrDecodeString();
        this.notifyPriority = xdr.xdrDecodeInt();
        this.notifyMechanism = xdr.xdrDecodeInt();
        // Each struct part is rebuilt as a new object from the stream, replacing whatever object
        // was set before.
        this.notifyMechanismXRef = new ArInternalId(xdr);
        this.subjectText = xdr.xdrDecodeString();
        this.fieldIdListType = xdr.xdrDecodeInt();
        this.fieldIdList = new ArInternalIdList(xdr);
        this.notifyBehavior = xdr.xdrDecodeInt();
        this.notifyPermission = xdr.xdrDecodeInt();
        // Reading the nested record consumes the rest of this action from the stream.
        this.notifyAdvanced = new ArFilterActionNotifyAdvanced(xdr);
    }
}
