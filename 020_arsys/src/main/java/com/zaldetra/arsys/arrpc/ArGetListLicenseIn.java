/*
 * Carries a request made of an ArControlStruct6 control block and a license type, and converts it
 * to and from XDR. xdrEncode writes control and then licenseType, and xdrDecode, which the stream
 * constructor runs, reads them back in that order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListLicenseIn extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    public ArControlStruct6 control;

    public void setLicenseType(ArLicenseNameType licenseType) {
        this.licenseType = licenseType;
    }

    public ArLicenseNameType getLicenseType() {
        return licenseType;
    }

    public ArLicenseNameType licenseType;

    public ArGetListLicenseIn() {
        setControl(new ArControlStruct6());
        setLicenseType(new ArLicenseNameType());
    }

    /**
     * Null arguments get fresh defaults, so both fields are non-null after construction; other
     * arguments are shared, not copied.
     */
    public ArGetListLicenseIn(ArControlStruct6 control, ArLicenseNameType licenseType
    ) {

        if (control == null) {
            control = new ArControlStruct6();
        }
        this.control = control;

        if (licenseType == null) {
            licenseType = new ArLicenseNameType();
        }
        this.licenseType = licenseType;

    }

    public ArGetListLicenseIn(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Dereferences both fields, so a null stored through a setter must be replaced before calling
     * this.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        licenseType.xdrEncode(xdr);
    }

    /**
     * Builds new objects from the stream, discarding the previous field references.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct6(xdr);
        licenseType = new ArLicenseNameType(xdr);
    }

    private static final long serialVersionUID = 7189389023703040368L;

}
