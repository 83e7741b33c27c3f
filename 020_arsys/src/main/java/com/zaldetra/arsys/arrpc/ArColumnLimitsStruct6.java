/*
 * Pairs two ArInternalId values with an int length and serialises them through XDR as parent,
 * dataField, colLength, in that order. xdrDecode reads the same order and replaces both ids with
 * newly decoded instances. The no-argument and field constructors leave both ids non-null, which
 * xdrEncode needs because it calls through them without checks; the setters accept null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArColumnLimitsStruct6 implements XdrAble, Serializable {

    public ArInternalId parent;
    public ArInternalId dataField;
    public int colLength;

    private static final long serialVersionUID = 1246820379247724827L;

    public void setParent(ArInternalId internalid) {
        parent = internalid;
    }

    public ArInternalId getParent() {
        return parent;
    }

    public void setDataField(ArInternalId internalid) {
        dataField = internalid;
    }

    public ArInternalId getDataField() {
        return dataField;
    }

    public void setColLength(int length) {
        colLength = length;
    }

    public int getColLength() {
        return colLength;
    }

    /**
     * colLength stays 0 here; only the ids need objects so that encoding a default instance works.
     */
    public ArColumnLimitsStruct6() {
        setParent(new ArInternalId());
        setDataField(new ArInternalId());
    }

    public ArColumnLimitsStruct6(ArInternalId parentId,
            ArInternalId dataFieldId, int length) {
        // Null ids become new default ArInternalId objects; length is stored with no range check,
        // so a negative value is encoded as is.
        parent = parentId != null ? parentId : (new ArInternalId());
        dataField = dataFieldId != null ? dataFieldId : (new ArInternalId());
        colLength = length;
    }

    public ArColumnLimitsStruct6(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        parent.xdrEncode(xdrencodingstream);
        dataField.xdrEncode(xdrencodingstream);
        xdrencodingstream.xdrEncodeInt(colLength);
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        // Must mirror xdrEncode exactly: both ids first, then the int, or every later item in the
        // stream shifts.
        parent = new ArInternalId(xdrdecodingstream);
        dataField = new ArInternalId(xdrdecodingstream);
        colLength = xdrdecodingstream.xdrDecodeInt();
    }
}
