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
public class ArGetListFieldName6Out
    extends ArRpcXdrOut
    implements XdrAble, Serializable {
	/**
	 * Reply to the field-name listing call. The wire layout is control block, then name list, then
	 * status list, with nothing between them. The serialVersionUID must stay fixed, or instances
	 * already written with Java serialization fail to deserialize.
	 */
	private static final long serialVersionUID = 8524411355167295434L;
	/**
     * Used in all calls for communications with the server over the network.
     */
    public ArControlStruct6 control;

    /**
     * the name of the fields in the table being retrieved
     */
    public ArNameList fieldList;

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
     * sets the field names.
     * 
     * @param f
     *            The field names.
     */
    public void setFieldList( ArNameList f ) {
        // Null is accepted and stored as is. xdrEncode has no null check, so a null list makes
        // encoding throw NullPointerException.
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
    public ArGetListFieldName6Out() {
        // Every part starts as an empty object so a fresh reply can be encoded straight away
        // without a NullPointerException.
        setControl(new ArControlStruct6());
        setFieldList(new ArNameList());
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
    public ArGetListFieldName6Out(ArControlStruct6 c, ArNameList l, ArStatusList6 s) {
        // Null arguments are replaced by empty objects and never stored, so xdrEncode can always
        // reach all three parts.
        control = c == null? new ArControlStruct6() : c;
        fieldList = l == null? new ArNameList() : l;
        status = s == null? new ArStatusList6() : s;
    }

    /**
     *  XDR Constructor 
     */

    public ArGetListFieldName6Out(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        // Nothing is preallocated here. xdrDecode builds every field from the stream, and if it
        // throws, the constructor throws and no instance is returned.
        xdrDecode(xdr);
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode(XdrEncodingStream stream) throws OncRpcException,
            IOException {
        // This order must match xdrDecode exactly. XDR carries no field tags, so swapping two
        // lines here would misread every value after them.
        control.xdrEncode(stream);
        fieldList.xdrEncode(stream);
        status.xdrEncode(stream);
    }

    /**
     * Performs XDR decoding.
     */
    public void xdrDecode(XdrDecodingStream stream) throws OncRpcException,
            IOException {
        // New objects replace the old ones rather than being filled in, so references taken
        // earlier from the getters keep their previous contents.
        control = new ArControlStruct6(stream);
        fieldList = new ArNameList(stream);
        status = new ArStatusList6(stream);
    }
}
