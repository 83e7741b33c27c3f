package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure provided with a call to the ARGetListGroupIn operation.
 * 
 */

public class ArGetListGroup10In
    extends ArRpcXdrIn
    implements XdrAble, Serializable {
	/**
	 * Request for the groups of one user, using ArControlStruct6. The wire order is control block,
	 * user name, then password as an XDR string. The serialVersionUID must stay fixed for Java
	 * serialization.
	 */
	private static final long serialVersionUID = 1457889509461305135L;

	/**
     * holds information used in all calls for communications with the server
     * over the network.
     */
    public ArControlStruct6 control;

    /**
     * Log in name of the user to be search for.
     */
    public ArNameType userName;

    /**
     * Password of the user.
     */
    public String password = "";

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
     * sets the userName field for the search
     * 
     * @param u
     *            The userName.
     */
    public void setUserName( ArNameType u ) {
        userName = u;
    }

    /**
     * returns the userName field for the search.
     * 
     * @return userName The userName.
     */
    public ArNameType getUserName() {
        return userName;
    }

    /**
     * sets the password field
     * 
     * @param p
     *            The password.
     */
    public void setPassword( String p ) {
        // The value is stored exactly as passed, with no substitution.
        password = p;
    }

    /**
     * returns the password field
     * 
     * @return password The password.
     */
    public String getPassword() {
        return password;
    }

    /**
     *  Constructor that allocates the <code>control</code> and
     *  <code>userName</code> objects.
     *
     */
    
    public ArGetListGroup10In() {
        // The password is not set here, so it keeps its field initializer value "". Control and
        // userName start empty so the request can be encoded.
        setControl(new ArControlStruct6());
        setUserName(new ArNameType());
    }

    /**
     *  Constructor that allocates the <code>control</code> and
     *  <code>userName</code> objects.
     *  
     *  @param c control object
     *  @param u userName object
     *  @param p password
     */
    
    public ArGetListGroup10In(ArControlStruct6 c, ArNameType u, String p) {
        // Null control and userName are replaced with empty objects. The password is stored
        // exactly as passed.
        control = c == null? new ArControlStruct6() : c;
        userName = u == null? new ArNameType() : u;
        password = p;
    }

    /**
     *  XDR Constructor 
     */
    public ArGetListGroup10In( XdrDecodingStream xdr )
        throws OncRpcException,
            IOException {
        // Field initializers run before this body, so password is "" until xdrDecode overwrites it
        // with the decoded string.
        xdrDecode( xdr );
    }

    /**
     * Performs XDR encoding.
     */
    public void xdrEncode( XdrEncodingStream stream )
        throws OncRpcException,
            IOException {
        // The password is written last, after control and userName. xdrDecode must read in this
        // same order, since XDR has no field tags.
        control.xdrEncode( stream );
        userName.xdrEncode( stream );
        stream.xdrEncodeString( password );
    }

    /**
     * Performs XDR decoding.
     */
    public void xdrDecode( XdrDecodingStream stream )
        throws OncRpcException,
            IOException {
        // Control and userName are replaced by new objects built from the stream, not filled in
        // place.
        control = new ArControlStruct6( stream );
        userName = new ArNameType( stream );
        password = stream.xdrDecodeString();
    }
}
