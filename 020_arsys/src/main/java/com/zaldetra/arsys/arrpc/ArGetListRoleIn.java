/*
 * Carries an ArControlStruct6 control, an ArNameType8 application name, an ArNameType user name
 * and a plain String password, and moves them through an XDR stream in that order. The nested
 * types encode themselves, but the stream writes and reads the password directly as an XDR string.
 * The stream constructor just runs xdrDecode, so encode and decode must list the fields
 * identically.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListRoleIn extends ArRpcXdrIn implements XdrAble, Serializable {
	private static final long serialVersionUID = -5054328449469475416L;

	public ArControlStruct6 control;

	public void setControl(ArControlStruct6 control)
    {
        this.control = control;
    }

	public ArControlStruct6 getControl()
    {
        return control;
    }

	public ArNameType8 applicationName;

	public void setApplicationName(ArNameType8 applicationName)
    {
        this.applicationName = applicationName;
    }

	public ArNameType8 getApplicationName()
    {
        return applicationName;
    }

	public ArNameType userName;

	public void setUserName(ArNameType userName)
    {
        this.userName = userName;
    }

	public ArNameType getUserName()
    {
        return userName;
    }

	/**
	 * Defaults to the empty string, which the no-argument constructor leaves in place. On the wire
	 * an XDR string is a 4-byte length followed by its bytes padded to a multiple of four, so an
	 * empty password takes only the 4-byte length.
	 */
	public String password = "";

	public void setPassword(String password)
    {
        this.password = password;
    }

	public String getPassword()
    {
        return password;
    }

	public ArGetListRoleIn() {
        super();
        
        setControl(new ArControlStruct6());
        
        setApplicationName(new ArNameType8());
        
        setUserName(new ArNameType());
        
    }

    /**
     * Null nested objects are replaced with empty ones; the password string is kept as given.
     */
    public ArGetListRoleIn(
        final ArControlStruct6 control,
        final ArNameType8 applicationName,
        final ArNameType userName,
        final String password
    ) {
        super();
        this.control = (control == null) ? new ArControlStruct6() : control;
        this.applicationName = (applicationName == null) ? new ArNameType8() : applicationName;
        this.userName = (userName == null) ? new ArNameType() : userName;
        this.password = password;
    }

    public ArGetListRoleIn(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        super();
        xdrDecode(xdr);
    }

    public void xdrEncode(final XdrEncodingStream xdr)
        throws OncRpcException, IOException {
        control.xdrEncode(xdr);
                applicationName.xdrEncode(xdr);
                userName.xdrEncode(xdr);
                xdr.xdrEncodeString(password);
    }

    public void xdrDecode(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        control = new ArControlStruct6(xdr);
        applicationName = new ArNameType8(xdr);
        userName = new ArNameType(xdr);
        // Read last because xdrEncode writes it last, after the three nested structures.
        password = xdr.xdrDecodeString();
    }

}

// End of ArGetListRoleIn.java
