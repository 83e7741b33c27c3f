/*
 * Carries a reply made of an ArControlStruct6 control block, a license info list and a status
 * list, and converts it to and from XDR. xdrEncode writes control, licenseInfoList, status in that
 * order. xdrDecode, also run by the stream constructor, reads the same order back, so changing one
 * side alone misaligns the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListLicenseOut extends ArRpcXdrOut implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    public ArControlStruct6 control;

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
     * Sets every field to a new default so a fresh reply encodes without further setup.
     */
    public ArGetListLicenseOut() {
        setControl(new ArControlStruct6());
        setLicenseInfoList(new ArLicenseInfoList());
        setStatus(new ArStatusList6());
    }

    /**
     * Nulls become new defaults; non-null arguments are stored by reference.
     */
    public ArGetListLicenseOut(ArControlStruct6 control, ArLicenseInfoList licenseInfoList, ArStatusList6 status
    ) {

        if (control == null) {
            control = new ArControlStruct6();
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

    public ArGetListLicenseOut(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Every field must be non-null here, since only the constructors substitute defaults for null.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        licenseInfoList.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    /**
     * Assigns each field as soon as it is read, so a failure partway leaves earlier fields
     * replaced and later ones unchanged.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct6(xdr);
        licenseInfoList = new ArLicenseInfoList(xdr);
        status = new ArStatusList6(xdr);
    }

    /**
     * Fixed so Java serialization stays compatible with instances written earlier.
     */
    private static final long serialVersionUID = 5942715919971610023L;

}
