/*
 * Carries a request made of a control block and a license type, and converts it to and from XDR.
 * xdrEncode writes control then licenseType. xdrDecode, also used by the stream constructor, reads
 * them in that order, so the two methods must stay aligned.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListLicense11In extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct11 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct11 getControl() {
        return control;
    }

    public ArControlStruct11 control;

    public void setLicenseType(ArLicenseNameType licenseType) {
        this.licenseType = licenseType;
    }

    public ArLicenseNameType getLicenseType() {
        return licenseType;
    }

    public ArLicenseNameType licenseType;

    public ArGetListLicense11In() {
        setControl(new ArControlStruct11());
        setLicenseType(new ArLicenseNameType());
    }

    /**
     * Replaces a null argument with a new default object and otherwise keeps the caller's
     * reference, so both fields are non-null afterwards.
     */
    public ArGetListLicense11In(ArControlStruct11 control, ArLicenseNameType licenseType
    ) {

        if (control == null) {
            control = new ArControlStruct11();
        }
        this.control = control;

        if (licenseType == null) {
            licenseType = new ArLicenseNameType();
        }
        this.licenseType = licenseType;

    }

    public ArGetListLicense11In(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Needs both fields non-null; only the constructors guard against null, not setControl or
     * setLicenseType.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        licenseType.xdrEncode(xdr);
    }

    /**
     * Assigns fresh objects decoded from the stream, so references a caller held to the previous
     * fields are no longer part of this request.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct11(xdr);
        licenseType = new ArLicenseNameType(xdr);
    }

    private static final long serialVersionUID = 5656669915861525146L;

}
