package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 *  
 * A ARGetListFieldNameIn is used to store the data (XDR encoded) to be passed 
 * for the ARGetListFieldName operation
 * 
 */
public class ArGetListFieldNameIn
    extends ArRpcXdrIn
    implements XdrAble, Serializable {
	/**
	 * Request for the field names of one table, using ArControlStruct2 as its control block. The
	 * wire order is control, then the table name as an XDR string. Keep the serialVersionUID fixed
	 * for Java serialization.
	 */
	private static final long serialVersionUID = -3377545213591786107L;
	/**
     * Used in all calls for communications with the server over the network.
     */ 
    public ArControlStruct2 control;
    

    /**
     * the name of the table. 
     */ 
    public String table;

    /**
     * sets the control field.
     * @param c  The control field.
     */ 
    public void setControl( ArControlStruct2 c ) {
        control = c;
    }

    /**
     * Returns the control field.
     * @return c The control field.
     */ 
    @Override
    public ArControlStruct2 getControl() {
        return control;
    }

    /**
     * Sets the name of the table.
     * @param forms name of the table.
     */ 
    
    public void setTable( String forms ) {
        table = forms;
    }
    
    /**
     * Returns the name of the table.
     * @return forms name of the table. 
     */ 
    
    public String getTable () {
        return table;
    }
    
    /**
     *  Constructor that allocates the <code>control</code> object.
     *
     */
    public ArGetListFieldNameIn() {
        // The table starts as "" rather than null, so a default request has a string to encode.
        table = "";
        setControl(new ArControlStruct2());
    }

    /**
     *  Constructor that allocates the <code>control</code>.
     *
     * @param c Sets the control field.
     * @param t String identifying the table.
     */
    
        
    public ArGetListFieldNameIn( ArControlStruct2 c, String t ) {
        control = c == null? new ArControlStruct2() : c;
        // A null table name becomes "" and a null control a new empty ArControlStruct2, so neither
        // field is stored as null.
        table = t == null? "" : t;
    }

    /**
     *  XDR Constructor 
     */
    public ArGetListFieldNameIn( XdrDecodingStream xdr )
        throws OncRpcException, IOException {
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException, IOException {
        // The control block is written before the table name. xdrDecode reads the same order, and
        // both must change together.
        control.xdrEncode( stream );
        stream.xdrEncodeString( table );
    }

    /**
     * Performs XDR decoding.
     */
    public void xdrDecode( XdrDecodingStream stream )
        throws OncRpcException, IOException {
        control = new ArControlStruct2( stream );
        table = stream.xdrDecodeString();
    }
}
