/*
 * Bundles an ArControlStruct11 control, a command string and two ints, maxRetrieve and mask, and
 * serializes them to XDR in that order. The stream constructor runs xdrDecode, which reads the
 * same four items back, so the two methods must change together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListSQL11In extends ArRpcXdrIn implements XdrAble, Serializable {
	private static final long serialVersionUID = 4652349952239729046L;

	public ArControlStruct11 control;

	public void setControl(ArControlStruct11 control)
    {
        this.control = control;
    }

	public ArControlStruct11 getControl()
    {
        return control;
    }

	/**
	 * Starts as the empty string, and the four-argument constructor also turns a null argument
	 * into the empty string, so a null passed there never reaches xdrEncodeString.
	 */
	public String sqlCommand = "";

	public void setSqlCommand(String sqlCommand)
    {
        this.sqlCommand = sqlCommand;
    }

	public String getSqlCommand()
    {
        return sqlCommand;
    }

	/**
	 * The no-argument constructor sets only control, so maxRetrieve and mask stay at 0 there.
	 */
	public int maxRetrieve;

	public void setMaxRetrieve(int maxRetrieve)
    {
        this.maxRetrieve = maxRetrieve;
    }

	public int getMaxRetrieve()
    {
        return maxRetrieve;
    }

	public int mask;

	public void setMask(int mask)
    {
        this.mask = mask;
    }

	public int getMask()
    {
        return mask;
    }

	public ArGetListSQL11In() {
        super();
        
        setControl(new ArControlStruct11());
        
    }

    public ArGetListSQL11In(
        final ArControlStruct11 control,
        final String sqlCommand,
        final int maxRetrieve,
        final int mask
    ) {
        super();
        this.control = (control == null) ? new ArControlStruct11() : control;
        this.sqlCommand = (sqlCommand == null) ? "" : sqlCommand;
        this.maxRetrieve = maxRetrieve;
        this.mask = mask;
    }

    public ArGetListSQL11In(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        super();
        xdrDecode(xdr);
    }

    /**
     * After the control struct, the layout is a 4-byte string length, the string bytes padded to a
     * multiple of 4, then two 4-byte ints. For example, an ASCII command "select 1" takes 4 + 8
     * bytes with no padding, and the ints add 8 more, for 20 bytes after control.
     */
    public void xdrEncode(final XdrEncodingStream xdr)
        throws OncRpcException, IOException {
        control.xdrEncode(xdr);
                xdr.xdrEncodeString(sqlCommand);
                xdr.xdrEncodeInt(maxRetrieve);
                xdr.xdrEncodeInt(mask);
            }

    public void xdrDecode(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        control = new ArControlStruct11(xdr);
        sqlCommand = xdr.xdrDecodeString();
        maxRetrieve = xdr.xdrDecodeInt();
        mask = xdr.xdrDecodeInt();
    }

}

// End of ArGetListSQL11In.java
