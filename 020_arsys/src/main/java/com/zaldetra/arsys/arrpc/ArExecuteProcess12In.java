package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request to run a process on the server; waitFlag 1 waits for the result.
 */
public class ArExecuteProcess12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public String command = "";

    public void setCommand(String value) {
        this.command = value;
    }

    public String getCommand() {
        return this.command;
    }

    public int waitFlag;

    public void setWaitFlag(int value) {
        this.waitFlag = value;
    }

    public int getWaitFlag() {
        return this.waitFlag;
    }

    private static final long serialVersionUID = 4407376502992386958L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArExecuteProcess12In() {
        setControl(new ArControlStruct12());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArExecuteProcess12In(ArControlStruct12 control,
                                String command,
                                int waitFlag) {
        this.control = control != null ? control : new ArControlStruct12();
        this.command = command != null ? command : "";
        this.waitFlag = waitFlag;
    }

    /**
     * Deserializing constructor.
     */
    public ArExecuteProcess12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, command, waitFlag. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.command);
        xdr.xdrEncodeInt(this.waitFlag);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.command = xdr.xdrDecodeString();
        this.waitFlag = xdr.xdrDecodeInt();
    }
}
