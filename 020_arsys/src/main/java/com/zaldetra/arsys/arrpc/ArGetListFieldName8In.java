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
public class ArGetListFieldName8In
    extends ArRpcXdrIn
    implements XdrAble, Serializable {
	/**
	 * Request for the names of the fields in one table. On the wire it is the control block
	 * followed by the table name as an XDR string. The serialVersionUID stays fixed to keep Java
	 * serialization compatible.
	 */
	private static final long serialVersionUID = -3696300646961004995L;
	/**
     * Used in all calls for communications with the server over the network.
     */ 
    public ArControlStruct6 control;
    

    /**
     * the name of the table. 
     */ 
    public String table;

    /**
     * sets the control field.
     * @param c  The control field.
     */ 
    public void setControl( ArControlStruct6 c ) {
        control = c;
    }

    /**
     * Returns the control field.
     * @return c The control field.
     */ 
    @Override
    public ArControlStruct6 getControl() {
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
    public ArGetListFieldName8In() {
        // The table starts as "" rather than null, so a request built this way has a string to
        // encode.
        table = "";
        setControl(new ArControlStruct6());
    }

    /**
     *  Constructor that allocates the <code>control</code>.
     *
     * @param c Sets the control field.
     * @param t String identifying the table.
     */
    
    public ArGetListFieldName8In( ArControlStruct6 c, String t ) {
        control = c == null? new ArControlStruct6() : c;
        // A null table name becomes "" and a null control becomes a new empty one, so neither is
        // stored as null.
        table = t == null? "" : t;
    }

    /**
     *  XDR Constructor 
     */
    public ArGetListFieldName8In( XdrDecodingStream xdr )
        throws OncRpcException, IOException {
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException, IOException {
        // The control block goes before the table name. xdrDecode reads them in the same order, so
        // the two methods must change together.
        control.xdrEncode( stream );
        stream.xdrEncodeString( table );
    }

    /**
     * Performs XDR decoding.
     */
    public void xdrDecode( XdrDecodingStream stream )
        throws OncRpcException, IOException {
        control = new ArControlStruct6( stream );
        table = stream.xdrDecodeString();
    }
}
