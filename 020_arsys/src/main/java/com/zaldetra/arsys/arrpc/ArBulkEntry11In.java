/*
 * Request message carrying a version-11 control structure followed by a variable-length array of
 * version-11 bulk-entry arguments, encoded and decoded over an XDR stream. xdrEncode writes the
 * control, then the array length as an int, then each argument in order. xdrDecode reads the same
 * sequence back, so the two methods must stay in step. The no-argument constructor leaves a fresh
 * control and an empty array, while the decoding constructor fills every field from the stream.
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

/**
 * RPC Version 11. In-class for bulk entry.
 */
public class ArBulkEntry11In
        extends ArRpcXdrIn
        implements XdrAble, Serializable
{
    public ArControlStruct11 control;
    public ArBulkEntryArgStruct11[] args;

    public void setControl(ArControlStruct11 control)
    {
        this.control = control;
    }

    @Override
    public ArControlStruct11 getControl()
    {
        return this.control;
    }

    public void setArgs(ArBulkEntryArgStruct11[] args)
    {
        this.args = args;
    }

    public void setArgs(int position, ArBulkEntryArgStruct11 args)
    {
        // Writes into the existing array, so the position must lie within its current length;
        // nothing here grows the array.
        this.args[position] = args;
    }

    public ArBulkEntryArgStruct11[] getArgs()
    {
        return this.args;
    }

    public ArBulkEntryArgStruct11 getArgs(int position)
    {
        return this.args[position];
    }

    public ArBulkEntry11In()
    {
        setControl(new ArControlStruct11());
        this.args = new ArBulkEntryArgStruct11[0];
    }

    public ArBulkEntry11In(ArControlStruct11 control, ArBulkEntryArgStruct11[] args)
    {
        this.control = (control == null ? new ArControlStruct11() : control);
        // Only control gets a default here; args is kept exactly as passed, including null.
        this.args = args;
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        int n = args.length;
        // The count comes before the elements so the decoder knows how many to read; an empty
        // array writes only the zero.
        xdr.xdrEncodeInt(n);
        for (int i = 0; i < n; i++)
        {
            args[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        control = new ArControlStruct11(xdr);
        int n = xdr.xdrDecodeInt();
        // A negative count read from the stream is rejected before any element is decoded.
        if (n < 0)
        {
            throw new OncRpcException("invalid array length: " + n);
        }
        List<ArBulkEntryArgStruct11> list = new ArrayList<ArBulkEntryArgStruct11>();
        for (int i = 0; i < n; i++)
        {
            list.add(new ArBulkEntryArgStruct11(xdr));
        }
        args = list.toArray(new ArBulkEntryArgStruct11[list.size()]);
    }

    public ArBulkEntry11In(XdrDecodingStream xdr) throws OncRpcException,
            IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -2263715741237593686L;
}
