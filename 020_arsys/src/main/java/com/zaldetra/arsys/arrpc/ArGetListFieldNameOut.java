package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A ARGetListFieldNameOut is used to store the data (XDR encoded) to be
 * returned to the caller of a call to the ARGetListFieldNameIn operation.
 * 
 */
public class ArGetListFieldNameOut
    extends ArRpcXdrOut
    implements XdrAble, Serializable {
	/**
	 * Reply to the field-name listing call, using ArControlStruct2 and ArStatusList. The wire
	 * order is control block, name list, then status list. The serialVersionUID must stay fixed,
	 * or objects serialized earlier fail to load.
	 */
	private static final long serialVersionUID = -1136393531664672831L;
	/**
     * Used in all calls for communications with the server over the network.
     */
    public ArControlStruct2 control;

    /**
     * the name of the fields in the table being retrieved
     */
    public ArNameList fieldList;

    /**
     * a list of status data from all calls that found warnings
     * or errors during processing.
     */
    public ArStatusList status;

    /**
     * sets the control field.
     * 
     * @param c
     *            The control field.
     */
    public void setControl( ArControlStruct2 c ) {
        control = c;
    }

    /**
     * returns the control field.
     * 
     * @return c The control field.
     */
    @Override
    public ArControlStruct2 getControl() {
        return control;
    }

    /**
     * sets the field names.
     * 
     * @param f
     *            The field names.
     */
    public void setFieldList( ArNameList f ) {
        // Null is stored as given. xdrEncode does not check for it and would throw
        // NullPointerException.
        fieldList = f;
    }

    /**
     * returns the field names.
     * 
     * @return fieldList Field names to be retrieved.
     */
    public ArNameList getFieldList() {
        return fieldList;
    }

    /**
     * Sets the status field.
     * 
     * @param s
     *            The status array of errors.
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
     *  Constructor that allocates the <code>control</code> object and <code>fieldList</code>
     *  array.
     *
     */
    public ArGetListFieldNameOut() {
        // Each part starts as an empty object so a fresh reply encodes without a
        // NullPointerException.
        setControl(new ArControlStruct2());
        setFieldList(new ArNameList());
        setStatus(new ArStatusList());
    }

    /**
     *  Constructor that allocates the <code>control</code> object and <code>fieldList</code>
     *  array.
     *
     *  @param c Sets the control field.
     *  @param l Sets the fieldList array.
     *  @param s Sets the status array.
     *
     */
    public ArGetListFieldNameOut(ArControlStruct2 c, ArNameList l, ArStatusList s) {
        // Null arguments are replaced with empty objects and never stored, so every part can be
        // encoded.
        control = c == null? new ArControlStruct2() : c;
        fieldList = l == null? new ArNameList() : l;
        status = s == null? new ArStatusList() : s;
    }

    /**
     *  XDR Constructor 
     */

    public ArGetListFieldNameOut( XdrDecodingStream xdr )
        throws OncRpcException,
            IOException {
        // xdrDecode builds all fields from the stream, with nothing preallocated. A decoding
        // failure makes this constructor throw.
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException,
            IOException {
        // This order must match xdrDecode exactly. XDR has no field tags, so reordering here would
        // misread every value after the change.
        control.xdrEncode( stream );
        fieldList.xdrEncode( stream );
        status.xdrEncode( stream );
    }

    /**
     * Performs XDR decoding.
     */
    public void xdrDecode( XdrDecodingStream stream )
        throws OncRpcException,
            IOException {
        // New objects replace the existing ones, so references obtained earlier from the getters
        // keep their old contents.
        control = new ArControlStruct2( stream );
        fieldList = new ArNameList( stream );
        status = new ArStatusList( stream );
    }
}
