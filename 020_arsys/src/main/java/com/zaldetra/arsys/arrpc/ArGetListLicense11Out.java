/*
 * Carries a reply made of a control block, a license info list and a status list, and converts it
 * to and from XDR. xdrEncode writes the fields as control, licenseInfoList, status. xdrDecode,
 * which the stream constructor calls, reads them in the same order, so reordering either side
 * alone makes the other misread the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListLicense11Out extends ArRpcXdrOut implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct11 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct11 getControl() {
        return control;
    }

    public ArControlStruct11 control;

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
     * Starts every field as a new default object so the reply can be encoded without further
     * setup.
     */
    public ArGetListLicense11Out() {
        setControl(new ArControlStruct11());
        setLicenseInfoList(new ArLicenseInfoList());
        setStatus(new ArStatusList6());
    }

    /**
     * Null arguments become fresh defaults; non-null ones are kept by reference, not copied.
     */
    public ArGetListLicense11Out(ArControlStruct11 control, ArLicenseInfoList licenseInfoList, ArStatusList6 status
    ) {

        if (control == null) {
            control = new ArControlStruct11();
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

    public ArGetListLicense11Out(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Each field must be non-null when this runs, because the setters store null unchanged and
     * only the constructors substitute defaults.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        licenseInfoList.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    /**
     * Fields are assigned one by one, so if decoding the status list throws, control and
     * licenseInfoList already hold the newly read values.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct11(xdr);
        licenseInfoList = new ArLicenseInfoList(xdr);
        status = new ArStatusList6(xdr);
    }

    /**
     * Fixed so Java serialization keeps accepting instances written earlier; changing it makes
     * those unreadable.
     */
    private static final long serialVersionUID = 2423724851355525472L;

}
