/*
 * Version-12 request message that pairs a control structure with an argument list object and moves
 * them through XDR, control first and then the list. Unlike the version-11 form, the element count
 * and elements are handled inside the list type, so this class only delegates. Both the default
 * and the two-argument constructors keep either field from being null by putting fresh objects in
 * place of nulls.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * RPC Version 12. In-class for bulk entry.
 */
public class ArBulkEntry12In
        extends ArRpcXdrIn
        implements XdrAble, Serializable
{
    public ArControlStruct12 control;
    public ArBulkEntryArgList12 args;

    public void setControl(ArControlStruct12 control)
    {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl()
    {
        return this.control;
    }

    public void setArgs(ArBulkEntryArgList12 args)
    {
        this.args = args;
    }

    public ArBulkEntryArgList12 getArgs()
    {
        return this.args;
    }

    public ArBulkEntry12In()
    {
        setControl(new ArControlStruct12());
        setArgs(new ArBulkEntryArgList12());
    }

    public ArBulkEntry12In(ArControlStruct12 control, ArBulkEntryArgList12 args)
    {
        this.control = (control == null ? new ArControlStruct12() : control);
        this.args = (args == null ? new ArBulkEntryArgList12() : args);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        args.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        // Replaces both fields with newly decoded objects, reading control before the list to
        // match xdrEncode.
        control = new ArControlStruct12(xdr);
        args = new ArBulkEntryArgList12(xdr);
    }

    public ArBulkEntry12In(XdrDecodingStream xdr) throws OncRpcException,
            IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -7381915124233353722L;
}
