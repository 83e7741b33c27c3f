package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * stores the data (XDR encoded) to be returned to the caller of a call
 * to the ARGetListGroupOut operation.
 * 
 */

public class ArGetListGroup11Out
    extends ArRpcXdrOut
    implements XdrAble, Serializable {
	/**
	 * Reply to the group listing call, using ArControlStruct11 with ArGroupInfoList10 and
	 * ArStatusList6. The wire order is control block, group list, then status list. The
	 * serialVersionUID must stay fixed for Java serialization.
	 */
	private static final long serialVersionUID = 5529251741758855065L;

	/**
     * holds information used in all calls for communications with the server
     * over the network.
     */
    public ArControlStruct11 control;

    /**
     * A listt of availiable groups.
     */
    public ArGroupInfoList10 groupList;

    /**
     * a list of AR status messages.
     */
    public ArStatusList6 status;

    /**
     * sets the control field.
     * 
     * @param c
     *            The control field.
     */
    public void setControl( ArControlStruct11 c ) {
        control = c;
    }

    /**
     * returns the control field.
     * 
     * @return control The control field.
     */
    @Override
    public ArControlStruct11 getControl() {
        return control;
    }

    /**
     * sets the groupList field.
     * 
     * @param g
     *            The groupList field.
     */
    public void setGroupList( ArGroupInfoList10 g ) {
        // Null is stored as given. xdrEncode does not check for it and would throw
        // NullPointerException.
        groupList = g;
    }

    /**
     * returns the groupList field.
     * 
     * @return groupList The groupList field.
     */
    public ArGroupInfoList10 getGroupList() {
        return groupList;
    }

    /**
     * Sets the status field.
     * 
     * @param s
     *            The status field.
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
     *  Constructor that allocates the <code>control</code> and
     *  array objects.
     *
     */
    public ArGetListGroup11Out() {
        // Every part starts as an empty object so a new reply can be encoded at once.
        setControl(new ArControlStruct11());
        setGroupList(new ArGroupInfoList10());
        setStatus(new ArStatusList6());
    }

    /**
     *  Constructor that creates the <code>control</code> and array
     *  objects, if not created before.
     *  @param c control object
     *  @param g groupList object
     *  @param s status object
     *
     */
    
    public ArGetListGroup11Out(ArControlStruct11 c, ArGroupInfoList10 g, ArStatusList6 s) {
        // Null arguments are replaced by empty objects and never stored, so encoding finds all
        // three parts.
        control = c == null? new ArControlStruct11() : c;
        groupList = g == null? new ArGroupInfoList10() : g;
        status = s == null? new ArStatusList6() : s;
    }

    /**
     *  XDR Constructor 
     */
    public ArGetListGroup11Out( XdrDecodingStream xdr )
        throws OncRpcException,
            IOException {
        // No defaults are allocated first. xdrDecode builds each field from the stream, and a
        // failure makes this constructor throw.
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException,
            IOException {
        // The encoding order must equal xdrDecode's. XDR has no tags, so reordering shifts every
        // later value.
        control.xdrEncode( stream );
        groupList.xdrEncode( stream );
        status.xdrEncode( stream );
    }

    /**
     * Performs XDR decoding.
     */
    public void xdrDecode( XdrDecodingStream stream )
        throws OncRpcException,
            IOException {
        // Fresh objects replace the old ones, so references obtained earlier from the getters are
        // not updated.
        control = new ArControlStruct11( stream );
        groupList = new ArGroupInfoList10( stream );
        status = new ArStatusList6( stream );
    }
}
