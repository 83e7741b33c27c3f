/*
 * Same counted-array layout as ArStructItemList, but its elements are ArStructItemStruct8 records,
 * which carry an extra list after the name. An int count is written first, then each element in
 * index order; decoding checks the count and reads that many elements back.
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

public class ArStructItemList8 implements XdrAble, Serializable
{
    public ArStructItemStruct8[] value;
    private static final long serialVersionUID = -2023505485192844900L;
    
    public ArStructItemList8()
    {
        // Empty rather than null so a default object encodes as a bare count of zero.
        this.value = new ArStructItemStruct8[0];
    }
    
    public ArStructItemList8( ArStructItemStruct8[] value )
    {
        // Kept by reference; later changes to the caller's array show through in this object.
        this.value = value;
    }
    
    public ArStructItemStruct8[] getValue() { return this.value; }
    
    public ArStructItemList8( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        int arrSize = this.value.length;
        // The count comes straight from the array length, so it always matches the number of
        // elements written after it.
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
        // A wire value with its top bit set decodes as a negative int and is rejected before any
        // element is read.
        if( arrSize < 0 )
        {
            throw new OncRpcException( "Invalid array size: " + arrSize );
        }
        // Elements are appended one by one, so memory use follows the items actually decoded, not
        // the announced count.
        List<ArStructItemStruct8> items = new ArrayList<ArStructItemStruct8>();
        
        for( int i=0; i < arrSize; i++ )
        {
            items.add( new ArStructItemStruct8( xdr ) );
        }
        // Converted to an array of exactly the decoded size, replacing the previous array.
        this.value = items.toArray( new ArStructItemStruct8[ items.size() ] );
    }
}
