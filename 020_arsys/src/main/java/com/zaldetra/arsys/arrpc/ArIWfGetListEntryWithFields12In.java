/*
 * Holds the request of a workflow list-entries-with-fields call. Its eight fields are schema,
 * qualifier, the fields to fetch, sort list, firstRetrieve, maxRetrieve, a locale flag and a mask,
 * exchanged as one XDR record in that order. The default constructor fills the four object fields
 * other than schema with empty instances, leaving schema empty and the three ints at zero. The
 * full constructor swaps nulls the same way, and the stream constructor decodes all fields at
 * once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfGetListEntryWithFields12In implements XdrAble, Serializable {
    private static final long serialVersionUID = 1758908333182928224L;

    public String  schema = ""; 
    public void setSchema(String value) { schema = value; }
    public String  getSchema()    { return schema; }

    /**
     * An object rather than a string, so it is encoded through its own xdrEncode and needs a
     * non-null instance.
     */
    public ArQualifierStruct8  qualifier; 
    public void setQualifier(ArQualifierStruct8 value) { qualifier = value; }
    public ArQualifierStruct8  getQualifier()    { return qualifier; }

    public ArEntryListFieldList  getListFields; 
    public void setGetListFields(ArEntryListFieldList value) { getListFields = value; }
    public ArEntryListFieldList  getGetListFields()    { return getListFields; }

    public ArSortList  sortList; 
    public void setSortList(ArSortList value) { sortList = value; }
    public ArSortList  getSortList()    { return sortList; }

    /**
     * Copied and encoded as a plain int; no range check happens here, so negative or oversized
     * values go on the wire unchanged.
     */
    public int  firstRetrieve; 
    public void setFirstRetrieve(int value) { firstRetrieve = value; }
    public int  getFirstRetrieve()    { return firstRetrieve; }

    /**
     * Like firstRetrieve, this is an unchecked int and is zero on a default-built request.
     */
    public int  maxRetrieve; 
    public void setMaxRetrieve(int value) { maxRetrieve = value; }
    public int  getMaxRetrieve()    { return maxRetrieve; }

    /**
     * An ArBoolean object rather than a Java boolean, so it is encoded by its own xdrEncode.
     */
    public ArBoolean  useLocale; 
    public void setUseLocale(ArBoolean value) { useLocale = value; }
    public ArBoolean  getUseLocale()    { return useLocale; }

    public int  mask; 
    public void setMask(int value) { mask = value; }
    public int  getMask()    { return mask; }

    // Constructors

    public ArIWfGetListEntryWithFields12In() {
        setQualifier(new ArQualifierStruct8());
        setGetListFields(new ArEntryListFieldList());
        setSortList(new ArSortList());
        // useLocale needs a default instance too, because xdrEncode calls into it like the three
        // lists.
        setUseLocale(new ArBoolean());
    }
    
    public ArIWfGetListEntryWithFields12In(String newSchema, ArQualifierStruct8 newQualifier, ArEntryListFieldList newGetListFields, ArSortList newSortList, int newFirstRetrieve, int newMaxRetrieve, ArBoolean newUseLocale, int newMask) {
        // Each object argument that is null becomes an empty instance, while the three ints are
        // stored exactly as given.
        schema = newSchema == null ? "" : newSchema;
        qualifier = newQualifier == null ? new ArQualifierStruct8() : newQualifier;
        getListFields = newGetListFields == null ? new ArEntryListFieldList() : newGetListFields;
        sortList = newSortList == null ? new ArSortList() : newSortList;
        firstRetrieve = newFirstRetrieve;
        maxRetrieve = newMaxRetrieve;
        useLocale = newUseLocale == null ? new ArBoolean() : newUseLocale;
        mask = newMask;
    }
    
    public ArIWfGetListEntryWithFields12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // The wire order is schema, qualifier, getListFields, sortList, firstRetrieve,
        // maxRetrieve, useLocale, mask. Each int takes four bytes, so firstRetrieve 0 and
        // maxRetrieve 100 appear as 00 00 00 00 then 00 00 00 64 between the sort list and the
        // locale flag.
        xdr.xdrEncodeString(schema);
        qualifier.xdrEncode(xdr);
        getListFields.xdrEncode(xdr);
        sortList.xdrEncode(xdr);
        xdr.xdrEncodeInt(firstRetrieve);
        xdr.xdrEncodeInt(maxRetrieve);
        useLocale.xdrEncode(xdr);
        xdr.xdrEncodeInt(mask);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // The same eight fields are read in the same sequence; reading a field with the wrong type
        // shifts every value after it.
        schema = xdr.xdrDecodeString();
        qualifier = new ArQualifierStruct8(xdr);
        getListFields = new ArEntryListFieldList(xdr);
        sortList = new ArSortList(xdr);
        firstRetrieve = xdr.xdrDecodeInt();
        maxRetrieve = xdr.xdrDecodeInt();
        useLocale = new ArBoolean(xdr);
        mask = xdr.xdrDecodeInt();
    }
}
