/*
 * Version-12 reply message holding a control structure, a status list and a result list, each
 * written to or read from XDR in that fixed order. Counting and looping over individual results is
 * left to the result list type, so encode and decode here only delegate to the three members. The
 * default and three-argument constructors leave all three fields non-null, substituting new
 * default objects for nulls, so xdrEncode can call each member directly.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * RPC Version 12. Out-class for bulk entry.
 */
public class ArBulkEntry12Out
        extends ArRpcXdrOut
        implements XdrAble, Serializable
{
    public ArControlStruct12 control;
    public ArStatusList6 status;
    public ArBulkEntryReturnList12 results;

    public void setControl(ArControlStruct12 control)
    {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl()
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

    public void setResults(ArBulkEntryReturnList12 results)
    {
        this.results = results;
    }

    public ArBulkEntryReturnList12 getResults()
    {
        return this.results;
    }

    public ArBulkEntry12Out()
    {
        setControl(new ArControlStruct12());
        setStatus(new ArStatusList6());
        setResults(new ArBulkEntryReturnList12());
    }

    public ArBulkEntry12Out(ArControlStruct12 control, ArStatusList6 status,
            ArBulkEntryReturnList12 results)
    {
        this.control = (control == null ? new ArControlStruct12() : control);
        this.status = (status == null ? new ArStatusList6() : status);
        // Each null argument is replaced independently, so a caller may pass null for any subset
        // of the three.
        this.results = (results == null ? new ArBulkEntryReturnList12()
                : results);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        status.xdrEncode(xdr);
        results.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        // Reads fields in the same order xdrEncode writes them; changing one side alone would
        // misalign every later field.
        control = new ArControlStruct12(xdr);
        status = new ArStatusList6(xdr);
        results = new ArBulkEntryReturnList12(xdr);
    }

    public ArBulkEntry12Out(XdrDecodingStream xdr) throws OncRpcException,
            IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = 4921954291512903353L;
}
