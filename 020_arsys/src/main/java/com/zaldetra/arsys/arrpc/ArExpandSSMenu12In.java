/*
 * Holds a menu expansion request and converts it to and from XDR. Every part is an object with its
 * own XDR code: xdrEncode delegates to each part in turn, and xdrDecode rebuilds each through its
 * decoding constructor in the same sequence. The default and all-value constructors leave all five
 * parts non-null; the decoding constructor takes them purely from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request to expand a search-style menu on the server with the given keyword and parameter values.
 */
public class ArExpandSSMenu12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArNameType8 menuName;

    public void setMenuName(ArNameType8 value) {
        this.menuName = value;
    }

    public ArNameType8 getMenuName() {
        return this.menuName;
    }

    public ArFieldValueList keywordList;

    public void setKeywordList(ArFieldValueList value) {
        this.keywordList = value;
    }

    public ArFieldValueList getKeywordList() {
        return this.keywordList;
    }

    public ArFieldValueList parameterList;

    public void setParameterList(ArFieldValueList value) {
        this.parameterList = value;
    }

    public ArFieldValueList getParameterList() {
        return this.parameterList;
    }

    /**
     * Encoded last, after both value lists, so its bytes start wherever parameterList's encoding
     * ends.
     */
    public ArQualifierList8 qualifierList;

    public void setQualifierList(ArQualifierList8 value) {
        this.qualifierList = value;
    }

    public ArQualifierList8 getQualifierList() {
        return this.qualifierList;
    }

    /**
     * Java serialization checks this value; changing it breaks reading back instances serialized
     * with the old one.
     */
    private static final long serialVersionUID = 1899571829343547527L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArExpandSSMenu12In() {
        // All five fields are objects, so unlike a class with int parts, nothing is left at a
        // default primitive value.
        setControl(new ArControlStruct12());
        setMenuName(new ArNameType8());
        setKeywordList(new ArFieldValueList());
        setParameterList(new ArFieldValueList());
        setQualifierList(new ArQualifierList8());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArExpandSSMenu12In(ArControlStruct12 control,
                              ArNameType8 menuName,
                              ArFieldValueList keywordList,
                              ArFieldValueList parameterList,
                              ArQualifierList8 qualifierList) {
        // Substitutes an empty part for each null argument, but keeps the caller's reference
        // otherwise, so later changes to a passed list show up in the encoded request.
        this.control = control != null ? control : new ArControlStruct12();
        this.menuName = menuName != null ? menuName : new ArNameType8();
        this.keywordList = keywordList != null ? keywordList : new ArFieldValueList();
        this.parameterList = parameterList != null ? parameterList : new ArFieldValueList();
        this.qualifierList = qualifierList != null ? qualifierList : new ArQualifierList8();
    }

    /**
     * Deserializing constructor.
     */
    public ArExpandSSMenu12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Field values come only from the stream; an exception from any part's decoding leaves the
        // caller without an object.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, menuName, keywordList, parameterList, qualifierList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // Each part writes its own length or count data, so these calls can only be reordered
        // together with xdrDecode.
        this.menuName.xdrEncode(xdr);
        this.keywordList.xdrEncode(xdr);
        this.parameterList.xdrEncode(xdr);
        this.qualifierList.xdrEncode(xdr);
    }

    /**
     * Reads in exactly the order xdrEncode writes; swapping the two ArFieldValueList reads would
     * still decode without error but would exchange keyword and parameter values.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.menuName = new ArNameType8(xdr);
        this.keywordList = new ArFieldValueList(xdr);
        this.parameterList = new ArFieldValueList(xdr);
        // After this read the stream is positioned just past the request, ready for whatever
        // follows in the message.
        this.qualifierList = new ArQualifierList8(xdr);
    }
}
