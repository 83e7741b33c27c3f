package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Three strings on the wire in the order sourceMachine, entryId, user; there is no control
 * structure and no ArRpcXdrIn base.
 */
public class ArDeleteUser12In implements XdrAble, Serializable {
    private static final long serialVersionUID = -4979669975074227114L;

    /**
     * @serial
     */
    public String sourceMachine = "";

    public void setSourceMachine(String val) {
        sourceMachine = val;
    }

    public String getSourceMachine() {
        return sourceMachine;
    }

    /**
     * @serial
     */
    public String entryId = "";

    public void setEntryId(String val) {
        entryId = val;
    }

    public String getEntryId() {
        return entryId;
    }

    /**
     * @serial
     */
    public String user = "";

    public void setUser(String val) {
        user = val;
    }

    public String getUser() {
        return user;
    }

    /**
     * Constructs an ArDeleteUser12In object with empty strings in all fields.
     */
    public ArDeleteUser12In() {
    }

    /**
     * Constructs an ArDeleteUser12In object with the specified values.
     */
    public ArDeleteUser12In(String sourceMachine, String entryId, String user) {
        // Null arguments become empty strings, so each field holds a string after construction.
        this.sourceMachine = (sourceMachine == null) ? "" : sourceMachine;
        this.entryId = (entryId == null) ? "" : entryId;
        this.user = (user == null) ? "" : user;
    }

    /**
     * Constructs an ArDeleteUser12In object from input XDR stream.
     */
    public ArDeleteUser12In(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    /**
     * Serialize the ArDeleteUser12In object to an output XDR stream.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // Each string goes out as a 4-byte length, its bytes, then padding to a multiple of four:
        // "abc" takes 8 bytes, "" takes 4.
        xdr.xdrEncodeString(sourceMachine);
        xdr.xdrEncodeString(entryId);
        xdr.xdrEncodeString(user);
    }

    /**
     * Deserialize the ArDeleteUser12In object from an input XDR stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        // Reads in the order xdrEncode writes; if the stream ends early the exception leaves
        // earlier fields already replaced.
        sourceMachine = xdr.xdrDecodeString();
        entryId = xdr.xdrDecodeString();
        user = xdr.xdrDecodeString();
    }

}
// End of ArDeleteUser12In.java
