/*
 * Holds a reply made of a control structure followed by a status list, and converts it to and from
 * the XDR wire form. The no-arg and two-argument constructors leave both parts non-null, so
 * xdrEncode can call into each part without a check. Decoding replaces both parts with fresh
 * objects read from the stream, control first.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArStatusOnlyOut extends ArRpcXdrOut implements XdrAble, Serializable
{
    public ArControlStruct control;
    public ArStatusList status;
    private static final long serialVersionUID = -3285547660046080181L;
    
    public void setControl( ArControlStruct control ) {  this.control = control; }
    public ArControlStruct getControl() {  return control; }
    
    public void setStatus( ArStatusList status ) {  this.status = status; }
    public ArStatusList getStatus() {  return status; }
    
    public ArStatusOnlyOut()
    {
        this.setControl( new ArControlStruct() );
        this.setStatus( new ArStatusList() );
    }
    
    public ArStatusOnlyOut( ArControlStruct control, ArStatusList status )
    {
        // Null arguments are swapped for empty parts here so that a later xdrEncode does not
        // dereference null.
        this.control = (control == null)? new ArControlStruct() : control;
        this.status = (status == null)? new ArStatusList() : status;
    }
    
    public ArStatusOnlyOut( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }
    
    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        // The order must mirror xdrDecode, control then status; swapping one side misaligns every
        // field that follows.
        this.control.xdrEncode( xdr );
        this.status.xdrEncode( xdr );
    }
    
    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        // New objects are built from the stream rather than filled in, so references a caller took
        // earlier keep their previous contents.
        this.control = new ArControlStruct( xdr );
        this.status = new ArStatusList( xdr );
    }
}
