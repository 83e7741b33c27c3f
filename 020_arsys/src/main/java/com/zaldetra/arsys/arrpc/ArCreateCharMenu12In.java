/*
 * Carries the arguments of a create menu call and converts them to and from XDR. The constructors
 * put an object in control, menuDefn and objPropList and keep the strings non-null, so xdrEncode
 * can run at once. It writes the fields in sequence, giving each struct to its own xdrEncode, and
 * the decoding constructor or xdrDecode reads them back in that order into new objects.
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
 * Create-menu request, in the order of the all value constructor.
 */
public class ArCreateCharMenu12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * "" by default, which XDR encodes as just a 4 byte zero length.
     */
    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Raw int sent as one 4 byte XDR int without any check here; for example 2 goes out as 00 00
     * 00 02.
     */
    public int refreshCode;

    public void setRefreshCode(int value) {
        this.refreshCode = value;
    }

    public int getRefreshCode() {
        return this.refreshCode;
    }

    /**
     * Its own xdrEncode decides how many bytes it takes, and the strings after it are only found
     * once it has been fully read.
     */
    public ArCharMenuStruct10 menuDefn;

    public void setMenuDefn(ArCharMenuStruct10 value) {
        this.menuDefn = value;
    }

    public ArCharMenuStruct10 getMenuDefn() {
        return this.menuDefn;
    }

    /**
     * helpText, owner and changeDiary are three strings in a row; an order change on only one side
     * still decodes but swaps their contents.
     */
    public String helpText = "";

    public void setHelpText(String value) {
        this.helpText = value;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public String owner = "";

    public void setOwner(String value) {
        this.owner = value;
    }

    public String getOwner() {
        return this.owner;
    }

    public String changeDiary = "";

    public void setChangeDiary(String value) {
        this.changeDiary = value;
    }

    public String getChangeDiary() {
        return this.changeDiary;
    }

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    /**
     * Java serialization id; unrelated to the XDR wire format.
     */
    private static final long serialVersionUID = 1913742364599387735L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateCharMenu12In() {
        // Only struct fields are set here; name and the three texts already start as "" from their
        // initializers, and refreshCode starts at 0.
        setControl(new ArControlStruct12());
        setMenuDefn(new ArCharMenuStruct10());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateCharMenu12In(ArControlStruct12 control,
                                String name,
                                int refreshCode,
                                ArCharMenuStruct10 menuDefn,
                                String helpText,
                                String owner,
                                String changeDiary,
                                ArPropList objPropList) {
        this.control = control != null ? control : new ArControlStruct12();
        this.name = name != null ? name : "";
        // An int can't be null, so it is copied as is.
        this.refreshCode = refreshCode;
        this.menuDefn = menuDefn != null ? menuDefn : new ArCharMenuStruct10();
        this.helpText = helpText != null ? helpText : "";
        this.owner = owner != null ? owner : "";
        this.changeDiary = changeDiary != null ? changeDiary : "";
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateCharMenu12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // xdrDecode assigns every field, so nothing is built beforehand; the "" initializers run
        // first and are then overwritten.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, refreshCode, menuDefn, helpText, owner, changeDiary, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.refreshCode);
        this.menuDefn.xdrEncode(xdr);
        xdr.xdrEncodeString(this.helpText);
        xdr.xdrEncodeString(this.owner);
        xdr.xdrEncodeString(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
    }

    /**
     * Replaces all fields in turn; a failure part way leaves earlier fields new and later ones
     * old.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.name = xdr.xdrDecodeString();
        this.refreshCode = xdr.xdrDecodeInt();
        this.menuDefn = new ArCharMenuStruct10(xdr);
        this.helpText = xdr.xdrDecodeString();
        this.owner = xdr.xdrDecodeString();
        this.changeDiary = xdr.xdrDecodeString();
        this.objPropList = new ArPropList(xdr);
    }
}
