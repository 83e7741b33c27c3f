/*
 * Carries a request made of an ArControlStruct12 control block and a license type, and converts it
 * to and from XDR. The field order written by xdrEncode, control then licenseType, is the order
 * xdrDecode and the stream constructor read back, so both must be edited together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListLicense12In extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return control;
    }

    public ArControlStruct12 control;

    public void setLicenseType(ArLicenseNameType licenseType) {
        this.licenseType = licenseType;
    }

    public ArLicenseNameType getLicenseType() {
        return licenseType;
    }

    public ArLicenseNameType licenseType;

    public ArGetListLicense12In() {
        setControl(new ArControlStruct12());
        setLicenseType(new ArLicenseNameType());
    }

    /**
     * Null arguments are swapped for new defaults; other arguments are stored as the same objects
     * the caller passed.
     */
    public ArGetListLicense12In(ArControlStruct12 control, ArLicenseNameType licenseType
    ) {

        if (control == null) {
            control = new ArControlStruct12();
        }
        this.control = control;

        if (licenseType == null) {
            licenseType = new ArLicenseNameType();
        }
        this.licenseType = licenseType;

    }

    public ArGetListLicense12In(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Both fields are dereferenced, so neither may have been set to null through a setter.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        licenseType.xdrEncode(xdr);
    }

    /**
     * Replaces both fields with newly built objects; a failure in the second read leaves control
     * already replaced.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct12(xdr);
        licenseType = new ArLicenseNameType(xdr);
    }

    private static final long serialVersionUID = -7446587081262277384L;

}
