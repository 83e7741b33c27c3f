/*
 * Holds one record of four fields that travel over XDR in a fixed order: an int count, an
 * ArBoolean, an ArLicenseDateStruct and a string. xdrEncode and xdrDecode walk the fields in that
 * same sequence. The constructors make sure the two nested objects and the string exist, so an
 * instance can be encoded as soon as it is built.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLicenseValidStruct implements XdrAble, Serializable {

    public int numLicenses;
    public ArBoolean isDemo;
    public ArLicenseDateStruct expireDate;
    /**
     * Initialised to empty so that no constructor leaves it null.
     */
    public String tokenList = "";
	private static final long serialVersionUID = -8262867647970883162L;

    public void setNumLicenses(int numLicenses) {
        this.numLicenses = numLicenses;
    }

    public int getNumLicenses() {
        return this.numLicenses;
    }

    public void setIsDemo(ArBoolean isDemo) {
        this.isDemo = isDemo;
    }

    public ArBoolean getIsDemo() {
        return this.isDemo;
    }

    public void setExpireDate(ArLicenseDateStruct expireDate) {
        this.expireDate = expireDate;
    }

    public ArLicenseDateStruct getExpireDate() {
        return this.expireDate;
    }

    public void setTokenList(String tokenList) {
        this.tokenList = tokenList;
    }

    public String getTokenList() {
        return this.tokenList;
    }

    public ArLicenseValidStruct() {
        setIsDemo(new ArBoolean());
        setExpireDate(new ArLicenseDateStruct());
    }

    public ArLicenseValidStruct(int numLicenses, ArBoolean isDemo, ArLicenseDateStruct expireDate, String tokenList) {
        this.numLicenses = numLicenses;
        // Null arguments are replaced by fresh defaults because xdrEncode dereferences isDemo and
        // expireDate without checking.
        this.isDemo = isDemo == null ? new ArBoolean() : isDemo;
        this.expireDate = expireDate == null ? new ArLicenseDateStruct() : expireDate;
        this.tokenList = tokenList == null ? "" : tokenList;
    }

    public ArLicenseValidStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.numLicenses);
        // The setters do not guard against null, so this call needs isDemo to still be non-null.
        this.isDemo.xdrEncode(xdr);
        this.expireDate.xdrEncode(xdr);
        xdr.xdrEncodeString(this.tokenList);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.numLicenses = xdr.xdrDecodeInt();
        // Nested structures are decoded through their stream constructors, replacing the existing
        // objects rather than filling them in.
        this.isDemo = new ArBoolean(xdr);
        this.expireDate = new ArLicenseDateStruct(xdr);
        this.tokenList = xdr.xdrDecodeString();
    }
}
