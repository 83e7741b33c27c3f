/*
 * Carries two ints, ifElse then action, and writes or reads them as two consecutive XDR ints in
 * that order, eight bytes in all. Neither value is range-checked, so any int round-trips
 * unchanged.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLocalizedRequestWorkflow implements XdrAble, Serializable
{
    public int ifElse;
    public int action;
    private static final long serialVersionUID = -2725038088348104678L;
    
    public void setIfElse(final int ifElse) {
        this.ifElse = ifElse;
    }
    
    public int getIfElse() {
        return this.ifElse;
    }
    
    public void setAction(final int action) {
        this.action = action;
    }
    
    public int getAction() {
        return this.action;
    }
    
    public ArLocalizedRequestWorkflow() {
    }
    
    /**
     * Stores both values as given; the no-argument constructor instead leaves both at 0.
     */
    public ArLocalizedRequestWorkflow(final int ifElse, final int action) {
        this.ifElse = ifElse;
        this.action = action;
    }
    
    public ArLocalizedRequestWorkflow(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.xdrDecode(xdrDecodingStream);
    }
    
    /**
     * Example: ifElse 1 and action 4 go out as the int 1 followed by the int 4.
     */
    public void xdrEncode(final XdrEncodingStream xdrEncodingStream) throws OncRpcException, IOException {
        xdrEncodingStream.xdrEncodeInt(this.ifElse);
        xdrEncodingStream.xdrEncodeInt(this.action);
    }
    
    /**
     * Must read in the order xdrEncode writes; swapping these two lines would exchange the values
     * on every round trip.
     */
    public void xdrDecode(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.ifElse = xdrDecodingStream.xdrDecodeInt();
        this.action = xdrDecodingStream.xdrDecodeInt();
    }
}
