/*
 * Carries the request for a bulk entry call: a control block followed by an ordered array of
 * per-operation arguments. Over XDR these go as the control, then an element count, then each
 * argument in turn. The constructors guarantee a non-null control but keep the args array exactly
 * as supplied.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArBulkEntryIn
        extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct6 control;

    public ArBulkEntryArgStruct[] args;

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return this.control;
    }

    public void setArgs(ArBulkEntryArgStruct[] args) {
        this.args = args;
    }

    /**
     * Replaces one slot in place; the array does not grow, so the index must lie within its
     * current length.
     */
    public void setArgs(int index, ArBulkEntryArgStruct args) {
        this.args[index] = args;
    }

    public ArBulkEntryArgStruct[] getArgs() {
        return this.args;
    }

    public ArBulkEntryArgStruct getArgs(int index) {
        return this.args[index];
    }

    public ArBulkEntryIn() {
        setControl(new ArControlStruct6());
        this.args = new ArBulkEntryArgStruct[0];
    }

    /**
     * A null control is replaced by a fresh one. The args array is kept as given and must be
     * non-null before xdrEncode reads its length.
     */
    public ArBulkEntryIn(ArControlStruct6 control, ArBulkEntryArgStruct[] args) {
        if (control == null) {
            control = new ArControlStruct6();
        }
        this.control = control;
        this.args = args;
    }

    public ArBulkEntryIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = 6673975987811762536L;

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        int length = this.args.length;
        xdr.xdrEncodeInt(length);
        for (int i = 0; i < length; i++) {
            this.args[i].xdrEncode(xdr);
        }
    }

    /**
     * For a count of 2 this reads the control, the integer 2, and then two argument records. A
     * negative count is rejected before any element is read. Because args is assigned only after
     * every element decodes, a failure mid-loop leaves the old args in place while control has
     * already been replaced.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct6(xdr);
        int length = xdr.xdrDecodeInt();
        if (length < 0) {
            throw new OncRpcException("Invalid array length: " + length);
        }
        List<ArBulkEntryArgStruct> decoded = new ArrayList<ArBulkEntryArgStruct>();
        for (int i = 0; i < length; i++) {
            decoded.add(new ArBulkEntryArgStruct(xdr));
        }
        this.args = decoded.toArray(new ArBulkEntryArgStruct[decoded.size()]);
    }
}
