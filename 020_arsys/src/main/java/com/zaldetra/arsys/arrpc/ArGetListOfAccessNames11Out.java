/*
 * Carries a reply made of an ArControlStruct11 control block, a name list and a status list, and
 * converts it to and from XDR. xdrEncode emits control, nameList and status in that order.
 * xdrDecode, which the stream constructor runs, consumes them in the same order, so the two
 * methods must change together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListOfAccessNames11Out extends ArRpcXdrOut implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct11 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct11 getControl() {
        return control;
    }

    public ArControlStruct11 control;

    public void setNameList(ArNameList nameList) {
        this.nameList = nameList;
    }

    public ArNameList getNameList() {
        return nameList;
    }

    public ArNameList nameList;

    public void setStatus(ArStatusList6 status) {
        this.status = status;
    }

    @Override
    public ArStatusList6 getStatus() {
        return status;
    }

    public ArStatusList6 status;

    /**
     * Starts each field as a new default object so nothing is null before encoding.
     */
    public ArGetListOfAccessNames11Out() {
        setControl(new ArControlStruct11());
        setNameList(new ArNameList());
        setStatus(new ArStatusList6());
    }

    /**
     * Null arguments are replaced with fresh defaults; non-null ones are stored as given and stay
     * shared with the caller.
     */
    public ArGetListOfAccessNames11Out(ArControlStruct11 control, ArNameList nameList, ArStatusList6 status
    ) {

        if (control == null) {
            control = new ArControlStruct11();
        }
        this.control = control;

        if (nameList == null) {
            nameList = new ArNameList();
        }
        this.nameList = nameList;

        if (status == null) {
            status = new ArStatusList6();
        }
        this.status = status;

    }

    public ArGetListOfAccessNames11Out(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * All three fields are dereferenced, so none may be null; the setters store null without
     * complaint.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        nameList.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    /**
     * Each field is assigned as soon as it is read, so if decoding nameList throws, control is
     * already new while status keeps its old value.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct11(xdr);
        nameList = new ArNameList(xdr);
        status = new ArStatusList6(xdr);
    }

    /**
     * Pinned so Java serialization keeps accepting instances written earlier; altering it makes
     * those unreadable.
     */
    private static final long serialVersionUID = -3322067823653150556L;

}
