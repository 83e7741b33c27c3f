/*
 * Holds a two-case union keyed by messageType and writes it as the type int followed, for any
 * nonzero type, by the workflow's own encoding. The constructor, getElement, xdrEncode and
 * xdrDecode all branch on the same test, so the type decides whether the workflow field means
 * anything.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

// Discriminated union: message type 0 carries no data, any other type carries a workflow.
public class ArLocalizedRequestSwitchStruct implements XdrAble, Serializable
{
    /**
     * Starts at 0, so a default-built instance has no workflow and encodes as a single int.
     */
    public int messageType;
    public ArLocalizedRequestWorkflow workflow;
    private static final long serialVersionUID = 7078072775294475127L;
    
    public ArLocalizedRequestSwitchStruct() {
    }
    
    /**
     * For type 0 the second argument is ignored and workflow stays null; for any other type it
     * must be an ArLocalizedRequestWorkflow or the cast throws ClassCastException.
     */
    public ArLocalizedRequestSwitchStruct(final int messageType, final Object workflow) {
        this.messageType = messageType;
        switch (messageType) {
            case 0: {
                break;
            }
            default: {
                this.workflow = (ArLocalizedRequestWorkflow)workflow;
            }
        }
    }
    
    public int getMessageType() {
        return this.messageType;
    }
    
    /**
     * Returns null for type 0 even if the workflow field still holds an object, so callers see
     * only the case the type selects.
     */
    public Object getElement() {
        Object o = null;
        switch (this.messageType) {
            case 0: {
                o = null;
                break;
            }
            default: {
                o = this.workflow;
                break;
            }
        }
        return o;
    }
    
    public ArLocalizedRequestSwitchStruct(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.xdrDecode(xdrDecodingStream);
    }
    
    /**
     * Example: type 3 with ifElse 1 and action 2 writes three ints, 3, 1, 2; type 0 writes only
     * the 0. Any nonzero type needs a non-null workflow here.
     */
    public void xdrEncode(final XdrEncodingStream xdrEncodingStream) throws OncRpcException, IOException {
        xdrEncodingStream.xdrEncodeInt(this.messageType);
        switch (this.messageType) {
            case 0: {
                break;
            }
            default: {
                this.workflow.xdrEncode(xdrEncodingStream);
            }
        }
    }
    
    /**
     * Decoding type 0 leaves any earlier workflow in the field; getElement hides it.
     */
    public void xdrDecode(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.messageType = xdrDecodingStream.xdrDecodeInt();
        switch (this.messageType) {
            case 0: {
                break;
            }
            default: {
                this.workflow = new ArLocalizedRequestWorkflow(xdrDecodingStream);
            }
        }
    }
}
