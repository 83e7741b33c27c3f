/*
 * Holds the request of a get-entry workflow call: a schema string, an entry id list, an internal
 * id list and an int mask. They are exchanged as one XDR record in that order. The default
 * constructor fills both lists and leaves schema empty and mask zero. The full constructor
 * replaces nulls with empty values, and the stream constructor decodes every field at once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfGetEntry12In implements XdrAble, Serializable {
    private static final long serialVersionUID = 3722993216998824677L;

    /**
     * The initializer gives a default-built object a non-null string to encode; the setter stores
     * whatever it is given, null included.
     */
    public String  schema = ""; 
    public void setSchema(String value) { schema = value; }
    public String  getSchema()    { return schema; }

    public ArEntryIdList  entryId; 
    public void setEntryId(ArEntryIdList value) { entryId = value; }
    public ArEntryIdList  getEntryId()    { return entryId; }

    public ArInternalIdList  idList; 
    public void setIdList(ArInternalIdList value) { idList = value; }
    public ArInternalIdList  getIdList()    { return idList; }

    /**
     * Left at zero unless set, and written as one four-byte XDR int at the end of the record.
     */
    public int  mask; 
    public void setMask(int value) { mask = value; }
    public int  getMask()    { return mask; }

    // Constructors

    public ArIWfGetEntry12In() {
        setEntryId(new ArEntryIdList());
        setIdList(new ArInternalIdList());
    }
    
    public ArIWfGetEntry12In(String newSchema, ArEntryIdList newEntryId, ArInternalIdList newIdList, int newMask) {
        // Null strings and lists are replaced with empty ones so the object can be encoded right
        // away; mask is copied as is.
        schema = newSchema == null ? "" : newSchema;
        entryId = newEntryId == null ? new ArEntryIdList() : newEntryId;
        idList = newIdList == null ? new ArInternalIdList() : newIdList;
        mask = newMask;
    }
    
    /**
     * Field initializers run before this body, so schema is briefly empty until xdrDecode
     * overwrites it.
     */
    public ArIWfGetEntry12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // Writes schema, entryId, idList and mask in that fixed order. The receiver reads them
        // back by position, so a field reordered or skipped on one side breaks every later field.
        xdr.xdrEncodeString(schema);
        entryId.xdrEncode(xdr);
        idList.xdrEncode(xdr);
        xdr.xdrEncodeInt(mask);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // Each list is built fresh from the stream instead of being filled in place.
        schema = xdr.xdrDecodeString();
        entryId = new ArEntryIdList(xdr);
        idList = new ArInternalIdList(xdr);
        mask = xdr.xdrDecodeInt();
    }
}
