package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This structure is used to return data from a call to the ARGetListFieldIn
 * operation.
 * 
 */
public class ArGetListFieldOut
    extends ArRpcXdrOut
    implements XdrAble, Serializable {
	/**
	 * Reply to the field listing call. It carries field IDs rather than names. The wire order is
	 * control block, ID list, then status list. The serialVersionUID stays fixed for Java
	 * serialization compatibility.
	 */
	private static final long serialVersionUID = 3031608886054394752L;
	/**
     * holds information used in all calls for communications with the server
     * over the network.
     */
    public ArControlStruct control;

    /**
     * a list of the field IDs for a list of fields defined for a form.
     */
    public ArInternalIdList idList;

    /**
     * a list of AR status messages
     */
    public ArStatusList status;

    /**
     * sets the control field.
     * 
     * @param c
     *            The control field.
     */
    public void setControl( ArControlStruct c ) {
        control = c;
    }

    /**
     * returns the control field.
     * 
     * @return control The control field.
     */
    @Override
    public ArControlStruct getControl() {
        return control;
    }

    /**
     * sets the field identifier list
     * 
     * @param l
     *            The list of field IDs.
     */
    public void setIdList( ArInternalIdList l ) {
        // Null is accepted and stored. xdrEncode calls the list without a check, so a null list
        // throws NullPointerException when encoding.
        idList = l;
    }

    /**
     * returns the list of field identifiers.
     * 
     * @return idList The list of field IDs.
     */
    public ArInternalIdList getIdList() {
        return idList;
    }

    /**
     * Sets the status field.
     * 
     * @param s
     *            The status data.
     */
    public void setStatus( ArStatusList s ) {
        status = s;
    }

    /**
     * Gets the status field.
     * 
     * @return The status field.
     */
    @Override
    public ArStatusList getStatus() {
        return status;
    }

    /**
     *  Constructor that allocates the <code>control</code> object 
     *
     */
    public ArGetListFieldOut() {
        // The control block, ID list and status list start empty so a new reply encodes straight
        // away.
        setControl(new ArControlStruct());
        setIdList(new ArInternalIdList());
        setStatus(new ArStatusList());
    }
    
    /**
     *  Constructor that allocates the <code>control</code> object.
     *
     */
    public ArGetListFieldOut(ArControlStruct c, ArInternalIdList i, ArStatusList s) {
        // Each null argument is replaced by an empty object and never stored, so all three parts
        // are present for xdrEncode.
        control = c == null? new ArControlStruct() : c;
        idList = i == null? new ArInternalIdList() : i;
        status = s == null? new ArStatusList() : s;
    }
    

    /**
     *  XDR Constructor 
     */
    public ArGetListFieldOut( XdrDecodingStream xdr )
        throws OncRpcException,
            IOException {
        // Fields are not preallocated. xdrDecode builds each one from the stream, and a failure
        // makes this constructor throw.
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException,
            IOException {
        // The order must equal xdrDecode's. XDR carries no tags, so a swap shifts every value read
        // after it.
        control.xdrEncode( stream );
        idList.xdrEncode( stream );
        status.xdrEncode( stream );
    }

    /**
     * Performs XDR decoding.
     */
    public void xdrDecode( XdrDecodingStream stream )
        throws OncRpcException,
            IOException {
        // Fresh objects replace the old ones, so references taken earlier from the getters are not
        // updated.
        control = new ArControlStruct( stream );
        idList = new ArInternalIdList( stream );
        status = new ArStatusList( stream );
    }
}
