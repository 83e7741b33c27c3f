/*
 * Pairs a name with a localized-request switch union and moves both over XDR as one record, name
 * first and switch second. The no-argument and two-argument constructors fill any missing part
 * with a fresh default, so a newly built instance can be encoded at once. The stream constructor
 * instead fills both fields by decoding. xdrEncode and xdrDecode visit the fields in the same
 * order, so a record one writes the other reads back whole.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLocalizedRequestStruct implements XdrAble, Serializable
{
    public ArNameType8 name;
    public ArLocalizedRequestSwitchStruct u;
    private static final long serialVersionUID = 1205745571245059985L;
    
    public void setName(final ArNameType8 arNameType8) {
        this.name = arNameType8;
    }
    
    public ArNameType8 getName() {
        return this.name;
    }
    
    public void setU(final ArLocalizedRequestSwitchStruct arLocalizedRequestSwitchStruct) {
        this.u = arLocalizedRequestSwitchStruct;
    }
    
    public ArLocalizedRequestSwitchStruct getU() {
        return this.u;
    }
    
    public ArLocalizedRequestStruct() {
        this.setName(new ArNameType8());
        this.setU(new ArLocalizedRequestSwitchStruct());
    }
    
    /**
     * A null argument is replaced by a new default object, so neither field is null after
     * construction; non-null arguments are stored by reference, not copied.
     */
    public ArLocalizedRequestStruct(final ArNameType8 name, final ArLocalizedRequestSwitchStruct u) {
        ArNameType8 name2;
        if (name == null) {
            name2 = new ArNameType8();
        }
        else {
            name2 = name;
        }
        this.name = name2;
        ArLocalizedRequestSwitchStruct u2;
        if (u == null) {
            u2 = new ArLocalizedRequestSwitchStruct();
        }
        else {
            u2 = u;
        }
        this.u = u2;
    }
    
    public ArLocalizedRequestStruct(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.xdrDecode(xdrDecodingStream);
    }
    
    /**
     * Needs both fields non-null, which the constructors ensure but the setters do not check.
     */
    public void xdrEncode(final XdrEncodingStream xdrEncodingStream) throws OncRpcException, IOException {
        this.name.xdrEncode(xdrEncodingStream);
        this.u.xdrEncode(xdrEncodingStream);
    }
    
    /**
     * Builds new objects from the stream rather than updating the existing ones, so objects handed
     * out earlier by getName or getU keep their old contents.
     */
    public void xdrDecode(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.name = new ArNameType8(xdrDecodingStream);
        this.u = new ArLocalizedRequestSwitchStruct(xdrDecodingStream);
    }
}
