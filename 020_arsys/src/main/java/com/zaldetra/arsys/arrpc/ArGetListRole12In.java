/*
 * Holds four fields (a control struct, an application name, a user name and a password object) and
 * writes them to, or reads them from, an XDR stream in that fixed order. Instances are built
 * empty, from given values, or directly from a stream. The stream constructor only calls
 * xdrDecode, so xdrEncode and xdrDecode must keep the same field order for a written value to read
 * back correctly.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcPassword;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListRole12In extends ArRpcXdrIn implements XdrAble, Serializable {
	private static final long serialVersionUID = 6208092713433928549L;

	public ArControlStruct12 control;

	public void setControl(ArControlStruct12 control)
    {
        this.control = control;
    }

	public ArControlStruct12 getControl()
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

	public ArAccessNameType userName;

	public void setUserName(ArAccessNameType userName)
    {
        this.userName = userName;
    }

	public ArAccessNameType getUserName()
    {
        return userName;
    }

	/**
	 * The field initializer creates this object, not a constructor. It therefore already exists
	 * when the stream constructor calls xdrDecode, which fills it in place instead of replacing
	 * it.
	 */
	public ArRpcPassword password = new ArRpcPassword();

	public void setPassword(ArRpcPassword password)
    {
        this.password = password;
    }

	public ArRpcPassword getPassword()
    {
        return password;
    }

	/**
	 * Gives control, applicationName and userName empty objects; password already has one from its
	 * initializer, so xdrEncode can run on a new instance without further setup.
	 */
	public ArGetListRole12In() {
        super();
        
        setControl(new ArControlStruct12());
        
        setApplicationName(new ArNameType8());
        
        setUserName(new ArAccessNameType());
        
    }

    /**
     * A null control, application name or user name is replaced by a fresh empty object, while
     * password is stored exactly as passed.
     */
    public ArGetListRole12In(
        final ArControlStruct12 control,
        final ArNameType8 applicationName,
        final ArAccessNameType userName,
        final ArRpcPassword password
    ) {
        super();
        this.control = (control == null) ? new ArControlStruct12() : control;
        this.applicationName = (applicationName == null) ? new ArNameType8() : applicationName;
        this.userName = (userName == null) ? new ArAccessNameType() : userName;
        this.password = password;
    }

    public ArGetListRole12In(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        super();
        xdrDecode(xdr);
    }

    public void xdrEncode(final XdrEncodingStream xdr)
        throws OncRpcException, IOException {
        control.xdrEncode(xdr);
                applicationName.xdrEncode(xdr);
                userName.xdrEncode(xdr);
                password.xdrEncode(xdr);
            }

    /**
     * The first three fields are replaced by new objects read from the stream. The password is
     * decoded into the existing instance rather than a new one, and it is read last to match
     * xdrEncode.
     */
    public void xdrDecode(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        control = new ArControlStruct12(xdr);
        applicationName = new ArNameType8(xdr);
        userName = new ArAccessNameType(xdr);
        password.xdrDecode(xdr);
            }

}

// End of ArGetListRole12In.java
