/*
 * Holds an ArControlStruct12 control, an ArValueListList, an int numMatches and an ArStatusList6,
 * and writes or reads them over XDR as control, valueListList, numMatches, status. It mirrors
 * ArGetListSQL11Out apart from the control type. Because the stream constructor only calls
 * xdrDecode, any field that is added or moved must change at the same position in both xdrEncode
 * and xdrDecode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListSQL12Out extends ArRpcXdrOut implements XdrAble, Serializable {
	private static final long serialVersionUID = -3155348033936128658L;

	public ArControlStruct12 control;

	public void setControl(ArControlStruct12 control)
    {
        this.control = control;
    }

	public ArControlStruct12 getControl()
    {
        return control;
    }

	public ArValueListList valueListList;

	public void setValueListList(ArValueListList valueListList)
    {
        this.valueListList = valueListList;
    }

	public ArValueListList getValueListList()
    {
        return valueListList;
    }

	public int numMatches;

	public void setNumMatches(int numMatches)
    {
        this.numMatches = numMatches;
    }

	public int getNumMatches()
    {
        return numMatches;
    }

	public ArStatusList6 status;

	public void setStatus(ArStatusList6 status)
    {
        this.status = status;
    }

	public ArStatusList6 getStatus()
    {
        return status;
    }

	/**
	 * Creates empty objects for the three reference fields so xdrEncode can run immediately;
	 * numMatches stays 0.
	 */
	public ArGetListSQL12Out() {
        super();
        
        setControl(new ArControlStruct12());
        
        setValueListList(new ArValueListList());
        
        setStatus(new ArStatusList6());
        
    }

    /**
     * Each null reference argument is replaced by a new empty object, while numMatches is taken as
     * passed.
     */
    public ArGetListSQL12Out(
        final ArControlStruct12 control,
        final ArValueListList valueListList,
        final int numMatches,
        final ArStatusList6 status
    ) {
        super();
        this.control = (control == null) ? new ArControlStruct12() : control;
        this.valueListList = (valueListList == null) ? new ArValueListList() : valueListList;
        this.numMatches = numMatches;
        this.status = (status == null) ? new ArStatusList6() : status;
    }

    public ArGetListSQL12Out(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        super();
        xdrDecode(xdr);
    }

    public void xdrEncode(final XdrEncodingStream xdr)
        throws OncRpcException, IOException {
        control.xdrEncode(xdr);
                valueListList.xdrEncode(xdr);
                xdr.xdrEncodeInt(numMatches);
                status.xdrEncode(xdr);
            }

    /**
     * Reads the int numMatches between the two nested structures, exactly where xdrEncode wrote
     * it. Skipping or moving that read would shift every later byte and garble the status list.
     */
    public void xdrDecode(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        control = new ArControlStruct12(xdr);
        valueListList = new ArValueListList(xdr);
        numMatches = xdr.xdrDecodeInt();
        status = new ArStatusList6(xdr);
    }

}

// End of ArGetListSQL12Out.java
