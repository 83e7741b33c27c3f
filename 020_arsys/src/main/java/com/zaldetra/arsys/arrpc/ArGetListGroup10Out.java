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

public class ArGetListGroup10Out
    extends ArRpcXdrOut
    implements XdrAble, Serializable {
	/**
	 * Reply to the group listing call, using ArControlStruct6 and ArGroupInfoList10. The wire
	 * order is control block, group list, then status list. The serialVersionUID must stay fixed,
	 * or previously serialized objects fail to load.
	 */
	private static final long serialVersionUID = 4279139451030687264L;

	/**
     * holds information used in all calls for communications with the server
     * over the network.
     */
    public ArControlStruct6 control;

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
    public void setControl( ArControlStruct6 c ) {
        control = c;
    }

    /**
     * returns the control field.
     * 
     * @return control The control field.
     */
    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    /**
     * sets the groupList field.
     * 
     * @param g
     *            The groupList field.
     */
    public void setGroupList( ArGroupInfoList10 g ) {
        // Null is stored as given. xdrEncode has no null check, so encoding would throw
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
    public ArGetListGroup10Out() {
        // All three parts start as empty objects so a fresh reply can be encoded without a
        // NullPointerException.
        setControl(new ArControlStruct6());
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
    
    public ArGetListGroup10Out(ArControlStruct6 c, ArGroupInfoList10 g, ArStatusList6 s) {
        // Null arguments are swapped for empty objects and never stored, so every part is present
        // for encoding.
        control = c == null? new ArControlStruct6() : c;
        groupList = g == null? new ArGroupInfoList10() : g;
        status = s == null? new ArStatusList6() : s;
    }

    /**
     *  XDR Constructor 
     */
    public ArGetListGroup10Out( XdrDecodingStream xdr )
        throws OncRpcException,
            IOException {
        // Nothing is allocated before decoding. xdrDecode builds every field from the stream, and
        // a failure makes this constructor throw.
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException,
            IOException {
        // This order must mirror xdrDecode. XDR has no field tags, so swapping two lines misreads
        // all values after them.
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
        // New objects replace the old ones, so references taken earlier through the getters keep
        // their previous contents.
        control = new ArControlStruct6( stream );
        groupList = new ArGroupInfoList10( stream );
        status = new ArStatusList6( stream );
    }
}
