/*
 * Holds the request of a set-current-entry workflow call that adds an int setOption to the field
 * value list. The record is written and read in the order list, then option. The option is zero
 * unless set, and the list is never null after construction.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfSetCurrEntry13In implements XdrAble, Serializable {
    private static final long serialVersionUID = -3503954879525888097L;

    public ArFieldValueList  fieldValueList; 
    public void setFieldValueList(ArFieldValueList value) { fieldValueList = value; }
    public ArFieldValueList  getFieldValueList()    { return fieldValueList; }

    /**
     * Encoded as one four-byte int after the list and passed through unchecked, so any int value
     * reaches the wire.
     */
    public int  setOption; 
    public void setSetOption(int value) { setOption = value; }
    public int  getSetOption()    { return setOption; }

    // Constructors

    public ArIWfSetCurrEntry13In() {
        // setOption is left at zero here and only the list gets a default instance.
        setFieldValueList(new ArFieldValueList());
    }
    
    public ArIWfSetCurrEntry13In(ArFieldValueList newFieldValueList, int newSetOption) {
        // A null list becomes an empty one, while the option is copied as is.
        fieldValueList = newFieldValueList == null ? new ArFieldValueList() : newFieldValueList;
        setOption = newSetOption;
    }
    
    public ArIWfSetCurrEntry13In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        fieldValueList.xdrEncode(xdr);
        // It must follow the list, because xdrDecode reads the list first and the int only
        // afterward.
        xdr.xdrEncodeInt(setOption);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        fieldValueList = new ArFieldValueList(xdr);
        // The order of list, then int, matches xdrEncode; reading the int first would consume the
        // list's leading bytes.
        setOption = xdr.xdrDecodeInt();
    }
}
