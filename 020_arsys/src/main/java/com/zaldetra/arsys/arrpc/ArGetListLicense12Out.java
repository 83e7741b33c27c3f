/*
 * Carries a reply made of an ArControlStruct12 control block, a license info list and a status
 * list, and converts it to and from XDR. xdrEncode emits control, licenseInfoList and status in
 * that order. xdrDecode, reached also through the stream constructor, consumes them in the same
 * order, so the two must change in step.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListLicense12Out extends ArRpcXdrOut implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return control;
    }

    public ArControlStruct12 control;

    public void setLicenseInfoList(ArLicenseInfoList licenseInfoList) {
        this.licenseInfoList = licenseInfoList;
    }

    public ArLicenseInfoList getLicenseInfoList() {
        return licenseInfoList;
    }

    public ArLicenseInfoList licenseInfoList;

    public void setStatus(ArStatusList6 status) {
        this.status = status;
    }

    @Override
    public ArStatusList6 getStatus() {
        return status;
    }

    public ArStatusList6 status;

    /**
     * Each field starts as a new default object, leaving nothing null before encoding.
     */
    public ArGetListLicense12Out() {
        setControl(new ArControlStruct12());
        setLicenseInfoList(new ArLicenseInfoList());
        setStatus(new ArStatusList6());
    }

    /**
     * A null argument is replaced by a new default; a non-null one is kept by reference, so the
     * caller still shares it.
     */
    public ArGetListLicense12Out(ArControlStruct12 control, ArLicenseInfoList licenseInfoList, ArStatusList6 status
    ) {

        if (control == null) {
            control = new ArControlStruct12();
        }
        this.control = control;

        if (licenseInfoList == null) {
            licenseInfoList = new ArLicenseInfoList();
        }
        this.licenseInfoList = licenseInfoList;

        if (status == null) {
            status = new ArStatusList6();
        }
        this.status = status;

    }

    public ArGetListLicense12Out(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Requires all three fields to be non-null; the setters do not check, only the constructors
     * do.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        licenseInfoList.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    /**
     * Reads in the order xdrEncode writes; if the license info list fails to decode, control is
     * already new and status still holds its previous value.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct12(xdr);
        licenseInfoList = new ArLicenseInfoList(xdr);
        status = new ArStatusList6(xdr);
    }

    /**
     * Pinned so Java serialization keeps matching instances written earlier; changing it rejects
     * them.
     */
    private static final long serialVersionUID = 6051538614705283987L;

}
