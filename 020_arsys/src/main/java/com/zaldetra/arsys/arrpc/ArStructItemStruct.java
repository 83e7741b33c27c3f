/*
 * Pairs an int type code with a name and writes them as XDR, the int first and then the name's own
 * encoding. The constructors that don't read a stream give the name a default object so encoding
 * always has one to call.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArStructItemStruct implements XdrAble, Serializable
{
    public int type;
    public ArNameType name;
    private static final long serialVersionUID = 5019836728049002937L;
    
    public int getType() { return this.type; }
    public ArNameType getName() { return this.name; }
    
    public void setType( int type ) { this.type = type; }
    
    public void setName( ArNameType name ) { this.name = name; }
    
    /**
     * type stays 0 here, the Java default for an int field.
     */
    public ArStructItemStruct()
    {
        this.setName( new ArNameType() );
    }
    
    public ArStructItemStruct( int type, ArNameType name )
    {
        this.type = type;
        // A null name is replaced by an empty one so xdrEncode can delegate to it.
        this.name = (name == null)? new ArNameType() : name;
    }
    
    public ArStructItemStruct( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt( this.type );
        // This delegates to the name, so the record's length depends on how that type encodes
        // itself.
        this.name.xdrEncode( xdr );
    }

    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        // This must match the write order: the int, then the name.
        this.type = xdr.xdrDecodeInt();
        this.name = new ArNameType( xdr );
    }
}
