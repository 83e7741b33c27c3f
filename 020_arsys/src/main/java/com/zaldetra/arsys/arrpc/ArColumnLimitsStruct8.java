/*
 * Serialises two ArInternalId values and two ints through XDR in the fixed order parent,
 * dataField, dataSource, colLength, and xdrDecode reads them back in exactly that order, creating
 * new id objects. Apart from the decoding constructor, the constructors leave both ids non-null,
 * which xdrEncode needs because it calls through them unchecked. The setters do no null checks, so
 * setting an id to null makes the next encode throw.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArColumnLimitsStruct8 implements XdrAble, Serializable {

    public ArInternalId parent;
    public ArInternalId dataField;
    public int dataSource;
    public int colLength;
    private static final long serialVersionUID = 3237795960267721483L;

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

    public void setDataSource(int source) {
        dataSource = source;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setColLength(int length) {
        colLength = length;
    }

    public int getColLength() {
        return colLength;
    }

    /**
     * Both ints stay 0 here; only the ids need objects so that encoding a default instance
     * succeeds.
     */
    public ArColumnLimitsStruct8() {
        setParent(new ArInternalId());
        setDataField(new ArInternalId());
    }

    public ArColumnLimitsStruct8(ArInternalId parentId,
            ArInternalId dataFieldId, int source, int length) {
        // Null ids are replaced by default ones; source and length are stored unchecked.
        parent = parentId != null ? parentId : new ArInternalId();
        dataField = dataFieldId != null ? dataFieldId : new ArInternalId();
        dataSource = source;
        colLength = length;
    }

    public ArColumnLimitsStruct8(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        parent.xdrEncode(xdrencodingstream);
        dataField.xdrEncode(xdrencodingstream);
        // dataSource is written before colLength; swapping these two writes still yields a stream
        // of the right size, but readers would get the two ints crossed.
        xdrencodingstream.xdrEncodeInt(dataSource);
        xdrencodingstream.xdrEncodeInt(colLength);
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        parent = new ArInternalId(xdrdecodingstream);
        dataField = new ArInternalId(xdrdecodingstream);
        // Read order matches the write order above, so the first decoded int lands in dataSource
        // and the second in colLength.
        dataSource = xdrdecodingstream.xdrDecodeInt();
        colLength = xdrdecodingstream.xdrDecodeInt();
    }
}
