/*
 * Carries the reply to a bulk entry call: a control block, an overall status list and one result
 * per operation. Over XDR they go in that order, with the results preceded by their count. The
 * default and field constructors always supply a control and a status, while the results array is
 * kept as given.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArBulkEntryOut
        extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct6 control;

    public ArStatusList6 status;

    public ArBulkEntryReturn[] results;

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return this.control;
    }

    public void setStatus(ArStatusList6 status) {
        this.status = status;
    }

    @Override
    public ArStatusList6 getStatus() {
        return this.status;
    }

    public void setResults(ArBulkEntryReturn[] results) {
        this.results = results;
    }

    /**
     * Writes into an existing slot only; the index must lie within the current results array.
     */
    public void setResults(int index, ArBulkEntryReturn results) {
        this.results[index] = results;
    }

    public ArBulkEntryReturn[] getResults() {
        return this.results;
    }

    public ArBulkEntryReturn getResults(int index) {
        return this.results[index];
    }

    public ArBulkEntryOut() {
        setControl(new ArControlStruct6());
        setStatus(new ArStatusList6());
        this.results = new ArBulkEntryReturn[0];
    }

    /**
     * A null control or status is swapped for a fresh instance so that xdrEncode can write it. A
     * null results array is stored unchanged and must be replaced before encoding.
     */
    public ArBulkEntryOut(ArControlStruct6 control, ArStatusList6 status, ArBulkEntryReturn[] results) {
        if (control == null) {
            control = new ArControlStruct6();
        }
        this.control = control;
        if (status == null) {
            status = new ArStatusList6();
        }
        this.status = status;
        this.results = results;
    }

    public ArBulkEntryOut(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -8308559770184782169L;

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
        int length = this.results.length;
        xdr.xdrEncodeInt(length);
        for (int i = 0; i < length; i++) {
            this.results[i].xdrEncode(xdr);
        }
    }

    /**
     * A negative element count throws OncRpcException before any result is read. Results are
     * collected first and stored in the field only after all of them decode. An IOException
     * partway therefore leaves the previous results in place, while control and status already
     * hold the new values.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct6(xdr);
        this.status = new ArStatusList6(xdr);
        int length = xdr.xdrDecodeInt();
        if (length < 0) {
            throw new OncRpcException("Invalid array length: " + length);
        }
        List<ArBulkEntryReturn> decoded = new ArrayList<ArBulkEntryReturn>();
        for (int i = 0; i < length; i++) {
            decoded.add(new ArBulkEntryReturn(xdr));
        }
        this.results = decoded.toArray(new ArBulkEntryReturn[decoded.size()]);
    }
}
