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
public class ArGetListFieldName8Out
    extends ArRpcXdrOut
    implements XdrAble, Serializable {
	/**
	 * Reply to the field-name listing call that carries an ArNameList8, not an ArNameList. The
	 * wire layout is control block, name list, then status list. The serialVersionUID must stay
	 * fixed for Java serialization compatibility.
	 */
	private static final long serialVersionUID = -3745795332142445143L;
	/**
     * Used in all calls for communications with the server over the network.
     */
    public ArControlStruct6 control;

    /**
     * the name of the fields in the table being retrieved
     */
    public ArNameList8 fieldList;

    /**
     * a list of status data from all calls that found warnings
     * or errors during processing.
     */
    public ArStatusList6 status;

    /**
     * sets the control field.
     * 
     * @param c
     *            The control field.
     */
    public void setControl( ArControlStruct6 c ) {
        control = c;
    }

    /**
     * returns the control field.
     * 
     * @return c The control field.
     */
    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    /**
     * Sets the field names
     * 
     * @param f
     *            The field names.
     */
    public void setFieldList( ArNameList8 f ) {
        // Null is stored as given. A null list makes xdrEncode throw NullPointerException.
        fieldList = f;
    }

    /**
     * returns the field names.
     * 
     * @return fieldList Field names to be retrieved.
     */
    public ArNameList8 getFieldList() {
        return fieldList;
    }

    /**
     * Sets the status field.
     * 
     * @param s
     *            The status array of errors.
     */
    public void setStatus( ArStatusList6 s ) {
        status = s;
    }

    /**
     * Gets the status field.
     * 
     * @return The status field.
     */
    @Override
    public ArStatusList6 getStatus() {
        return status;
    }

    /**
     *  Constructor that allocates the <code>control</code> object and <code>fieldList</code>
     *  array.
     *
     */
    public ArGetListFieldName8Out() {
        // All three parts start as empty objects so a new reply can be encoded at once.
        setControl(new ArControlStruct6());
        setFieldList(new ArNameList8());
        setStatus(new ArStatusList6());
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
    public ArGetListFieldName8Out(ArControlStruct6 c, ArNameList8 l, ArStatusList6 s) {
        // Null arguments are swapped for empty objects, never stored, so encoding never meets a
        // null part through this constructor.
        control = c == null? new ArControlStruct6() : c;
        fieldList = l == null? new ArNameList8() : l;
        status = s == null? new ArStatusList6() : s;
    }

    /**
     *  XDR Constructor 
     */
    public ArGetListFieldName8Out( XdrDecodingStream xdr )
        throws OncRpcException,
            IOException {
        // Every field comes from the stream, with no defaults allocated first. If decoding fails,
        // the constructor throws and no instance exists.
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException,
            IOException {
        // The encoding order must mirror xdrDecode. XDR has no tags, so a changed order shifts
        // every later value.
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
        control = new ArControlStruct6( stream );
        // The list is read with the ArNameList8 constructor, so the sender must have written that
        // same list type at this position.
        fieldList = new ArNameList8( stream );
        status = new ArStatusList6( stream );
    }
}
