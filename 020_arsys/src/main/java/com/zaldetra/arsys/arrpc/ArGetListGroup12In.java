package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcPassword;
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
public class ArGetListGroup12In extends ArRpcXdrIn implements XdrAble,
		Serializable {
	/**
	 * Request for a user's groups, using ArControlStruct12, an ArAccessNameType user name and an
	 * ArRpcPassword. The wire order is control, user name, then password. The serialVersionUID
	 * must stay fixed for Java serialization.
	 */
	private static final long serialVersionUID = 4946944207824237176L;

	/**
	 * holds information used in all calls for communications with the server
	 * over the network.
	 */
	public ArControlStruct12 control;

	/**
	 * Log in name of the user to be search for.
	 */
	public ArAccessNameType userName;

	/**
	 * Password of the user.
	 */
	public ArRpcPassword password = new ArRpcPassword();

	/**
	 * sets the control field.
	 * 
	 * @param c
	 *            The control field.
	 */
	public void setControl(ArControlStruct12 c) {
		control = c;
	}

	/**
	 * returns the control field.
	 * 
	 * @return control The control field.
	 */
	@Override
	public ArControlStruct12 getControl() {
		return control;
	}

	/**
	 * sets the userName field for the search
	 * 
	 * @param u
	 *            The userName.
	 */
	public void setUserName(ArAccessNameType u) {
		userName = u;
	}

	/**
	 * returns the userName field for the search.
	 * 
	 * @return userName The userName.
	 */
	public ArAccessNameType getUserName() {
		return userName;
	}

	/**
	 * sets the password field
	 * 
	 * @param p
	 *            The password.
	 */
	public void setPassword(ArRpcPassword p) {
		// This replaces the object that xdrDecode later decodes into.
		password = p;
	}

	/**
	 * returns the password field
	 * 
	 * @return password The password.
	 */
	public ArRpcPassword getPassword() {
		return password;
	}

	/**
	 * Constructor that allocates the <code>control</code> and
	 * <code>userName</code> objects.
	 * 
	 */

	public ArGetListGroup12In() {
		// The password is not set here. It keeps the ArRpcPassword created by its field
		// initializer.
		setControl(new ArControlStruct12());
		setUserName(new ArAccessNameType());
	}

	/**
	 * Constructor that allocates the <code>control</code> and
	 * <code>userName</code> objects.
	 * 
	 * @param c
	 *            control object
	 * @param u
	 *            userName object
	 * @param p
	 *            password
	 */

	public ArGetListGroup12In(ArControlStruct12 c, ArAccessNameType u,
			ArRpcPassword p) {
		control = c == null ? new ArControlStruct12() : c;
		userName = u == null ? new ArAccessNameType() : u;
		// The password is stored as passed, with no substitute object. Control and userName get
		// empty objects when null.
		password = p;
	}

	/**
	 * XDR Constructor
	 */
	public ArGetListGroup12In(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		// Field initializers run before this body, so password already holds an ArRpcPassword when
		// xdrDecode decodes into it.
		xdrDecode(xdr);
	}

	/**
	 * Performs XDR encoding.
	 */
	public void xdrEncode(XdrEncodingStream stream) throws OncRpcException,
			IOException {
		control.xdrEncode(stream);
		userName.xdrEncode(stream);
		// The password is written last. xdrDecode reads the same order, since XDR carries no field
		// tags.
		password.xdrEncode(stream);
	}

	/**
	 * Performs XDR decoding.
	 */
	public void xdrDecode(XdrDecodingStream stream) throws OncRpcException,
			IOException {
		control = new ArControlStruct12(stream);
		userName = new ArAccessNameType(stream);
		// Unlike control and userName, the password is decoded into the existing object, not
		// replaced. A reference taken earlier from getPassword sees the decoded value.
		password.xdrDecode(stream);

	}
}
