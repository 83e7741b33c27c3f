/*
 * Request data made of an ArControlStruct12 and an int transactionOperation, written to XDR
 * control first and read back in the same order. It extends ArRpcXdrIn and answers that class's
 * getControl from its own field.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArEndTransaction14In extends ArRpcXdrIn implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 4366680436067646401L;
	public ArControlStruct12 control;
    public int transactionOperation;

    public void setControl(ArControlStruct12 control)           { this.control = control; }
    @Override
    public ArControlStruct12 getControl()                       { return control; }

    public void setTransactionOperation(int transactionOperation) { this.transactionOperation = transactionOperation; }
    public int getTransactionOperation()                        { return transactionOperation; }

    /**
     * The int defaults to 0, so a fresh instance sends a default ArControlStruct12 followed by 0.
     */
    public ArEndTransaction14In() {
    	setControl(new ArControlStruct12());
    }
    
    public ArEndTransaction14In(ArControlStruct12 control, 
									int transactionOperation) {
    	// A null control is swapped for a new one because xdrEncode calls control.xdrEncode with
    	// no check, and setControl does not make this swap.
    	this.control = (control == null) ? new ArControlStruct12() : control;
		this.transactionOperation = transactionOperation;
    }
    
    public ArEndTransaction14In(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        control.xdrEncode(xdr);
        xdr.xdrEncodeInt(transactionOperation);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // The control is decoded before transactionOperation, to match the encoder's order.
        control = new ArControlStruct12(xdr);
        transactionOperation = xdr.xdrDecodeInt();
    }

}
