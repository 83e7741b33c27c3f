/*
 * Holds an array of item structs and serialises it as an XDR variable-length array: an int count
 * followed by each element in index order. Decoding rejects a negative count, then reads exactly
 * that many elements, each through the element's own decoding constructor.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArStructItemList implements XdrAble, Serializable
{
    public ArStructItemStruct[] value;
    private static final long serialVersionUID = -824193319225513371L;
    
    public ArStructItemList()
    {
        // Starts as an empty array rather than null, so encoding writes a count of zero and
        // nothing else.
        this.value = new ArStructItemStruct[0];
    }
    
    public ArStructItemList( ArStructItemStruct[] value )
    {
        // The caller's array is stored by reference, not copied.
        this.value = value;
    }
    
    public ArStructItemStruct[] getValue() { return this.value; }
    
    public ArStructItemList( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        int arrSize = this.value.length;
        // Two items, for example, encode as the int 2 followed by item 0 and then item 1.
        xdr.xdrEncodeInt( arrSize );
        
        for( int i = 0; i < arrSize; i++ )
        {
            this.value[i].xdrEncode( xdr );
        }
    }

    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        int arrSize = xdr.xdrDecodeInt();
        // The count is a signed 32-bit int, so a value above 2147483647 on the wire arrives
        // negative and is refused here.
        if( arrSize < 0 )
        {
            throw new OncRpcException( "Invalid array size: " + arrSize );
        }
        // The list grows per element instead of being sized from arrSize, so a large count
        // reserves no memory before its items are actually read.
        List<ArStructItemStruct> items = new ArrayList<ArStructItemStruct>();
        
        for( int i=0; i < arrSize; i++ )
        {
            items.add( new ArStructItemStruct( xdr ) );
        }
        this.value = items.toArray( new ArStructItemStruct[ items.size() ] );
    }
}
