/*
 * Pairs an ArNameType8 name with a string value and reads or writes them as one XDR record, name
 * encoding first and the value as an XDR string after it. The constructors leave no field null:
 * the two-argument one replaces null arguments with defaults, and the stream one fills both by
 * decoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMacroParmStruct8 implements XdrAble, Serializable
{
    public ArNameType8 name;
    public String value;
    private static final long serialVersionUID = 1909136724763090548L;
    
    public ArMacroParmStruct8() {
        this.value = "";
        this.setName(new ArNameType8());
    }
    
    /**
     * Example: a null name with value "x" stores a fresh default name and "x"; a non-null name is
     * kept by reference, not copied.
     */
    public ArMacroParmStruct8(final ArNameType8 name, final String value) {
        this.value = "";
        ArNameType8 name2;
        if (name == null) {
            name2 = new ArNameType8();
        }
        else {
            name2 = name;
        }
        this.name = name2;
        String value2;
        if (value == null) {
            value2 = "";
        }
        else {
            value2 = value;
        }
        this.value = value2;
    }
    
    /**
     * Value starts at "" and is then replaced by the decoded string.
     */
    public ArMacroParmStruct8(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.value = "";
        this.xdrDecode(xdrDecodingStream);
    }
    
    public void setName(final ArNameType8 arNameType8) {
        this.name = arNameType8;
    }
    
    public ArNameType8 getName() {
        return this.name;
    }
    
    public void setValue(final String s) {
        this.value = s;
    }
    
    public String getValue() {
        return this.value;
    }
    
    /**
     * Needs a non-null name; the setters accept null without checking. The order here is the order
     * xdrDecode reads.
     */
    public void xdrEncode(final XdrEncodingStream xdrEncodingStream) throws OncRpcException, IOException {
        this.name.xdrEncode(xdrEncodingStream);
        xdrEncodingStream.xdrEncodeString(this.value);
    }
    
    /**
     * Replaces the name with a new object built from the stream, leaving any previously returned
     * name unchanged.
     */
    public void xdrDecode(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.name = new ArNameType8(xdrDecodingStream);
        this.value = xdrDecodingStream.xdrDecodeString();
    }
}
