/*
 * Reply message holding a version-11 control structure, a status list and a variable-length array
 * of version-11 bulk-entry results, carried over an XDR stream. Encoding writes control, then
 * status, then the result count followed by each result. Decoding reads them back in that same
 * order, so reordering either side would break the exchange. The default constructor starts with
 * fresh control and status objects and an empty result array; the decoding constructor fills all
 * three from the stream.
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

/**
 * RPC Version 11. Out-class for bulk entry.
 */
public class ArBulkEntry11Out
        extends ArRpcXdrOut
        implements XdrAble, Serializable
{
    public ArControlStruct11 control;
    public ArStatusList6 status;
    public ArBulkEntryReturn11[] results;

    public void setControl(ArControlStruct11 control)
    {
        this.control = control;
    }

    @Override
    public ArControlStruct11 getControl()
    {
        return this.control;
    }

    public void setStatus(ArStatusList6 status)
    {
        this.status = status;
    }

    @Override
    public ArStatusList6 getStatus()
    {
        return this.status;
    }

    public void setResults(ArBulkEntryReturn11[] results)
    {
        this.results = results;
    }

    /**
     * Replaces one slot in the current array, so the position must be within its length because
     * nothing resizes it.
     */
    public void setResults(int position, ArBulkEntryReturn11 results)
    {
        this.results[position] = results;
    }

    public ArBulkEntryReturn11[] getResults()
    {
        return this.results;
    }

    public ArBulkEntryReturn11 getResults(int position)
    {
        return this.results[position];
    }

    public ArBulkEntry11Out()
    {
        setControl(new ArControlStruct11());
        setStatus(new ArStatusList6());
        this.results = new ArBulkEntryReturn11[0];
    }

    public ArBulkEntry11Out(ArControlStruct11 control, ArStatusList6 status,
            ArBulkEntryReturn11[] results)
    {
        this.control = (control == null ? new ArControlStruct11() : control);
        this.status = (status == null ? new ArStatusList6() : status);
        // control and status fall back to new objects when null, but results is kept exactly as
        // given.
        this.results = results;
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        status.xdrEncode(xdr);
        // For three results the stream gets the int 3 followed by the three encoded results.
        int n = results.length;
        xdr.xdrEncodeInt(n);
        for (int i = 0; i < n; i++)
        {
            results[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        control = new ArControlStruct11(xdr);
        status = new ArStatusList6(xdr);
        int n = xdr.xdrDecodeInt();
        // A negative length is refused with an exception before any result is built; a zero length
        // yields an empty array.
        if (n < 0)
        {
            throw new OncRpcException("invalid array length: " + n);
        }
        List<ArBulkEntryReturn11> list = new ArrayList<ArBulkEntryReturn11>();
        for (int i = 0; i < n; i++)
        {
            list.add(new ArBulkEntryReturn11(xdr));
        }
        results = list.toArray(new ArBulkEntryReturn11[list.size()]);
    }

    public ArBulkEntry11Out(XdrDecodingStream xdr) throws OncRpcException,
            IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -8225822563268766253L;
}
