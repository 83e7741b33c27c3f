/*
 * Holds a type code, a name and a list of selected elements, and writes them as XDR in that order,
 * each composite part encoding itself. The no-arg and full constructors fill both object parts,
 * and decoding builds new parts from the stream in the order encoding writes them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArStructItemStruct8 implements XdrAble, Serializable
{
    public int type;
    public ArNameType8 name;
    public ArTextStringList selectedElements;
    private static final long serialVersionUID = 1204776208432671853L;
    
    public int getType() { return this.type; }
    public ArNameType8 getName() { return this.name; }
    public ArTextStringList getSelectedElements() { return this.selectedElements; }
    
    public void setType( int type ) { this.type = type; }
    
    public void setName( ArNameType8 name ) { this.name = name; }
    
    public void setSelectedElements( ArTextStringList selectedElements ) { this.selectedElements = selectedElements; }
    
    /**
     * type is left at 0; only the two object parts need defaults for encoding to work.
     */
    public ArStructItemStruct8()
    {
        this.setName( new ArNameType8() );
        this.setSelectedElements( new ArTextStringList() );
    }
    
    public ArStructItemStruct8( int type, ArNameType8 name, ArTextStringList selectedElements )
    {
        this.type = type;
        this.name = (name == null)? new ArNameType8() : name;
        // Each null argument is replaced on its own, while non-null ones are kept by reference.
        this.selectedElements = (selectedElements == null)? new ArTextStringList() : selectedElements;
    }
    
    public ArStructItemStruct8( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt( this.type );
        this.name.xdrEncode( xdr );
        // selectedElements follows the name, so ArStructItemStruct's decoder, which stops after
        // the name, cannot read this record.
        this.selectedElements.xdrEncode( xdr );
    }

    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.type = xdr.xdrDecodeInt();
        this.name = new ArNameType8( xdr );
        // The list is read last, mirroring xdrEncode; any change to one side's order must be made
        // on the other too.
        this.selectedElements = new ArTextStringList( xdr );
    }
}
