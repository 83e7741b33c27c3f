/*
 * Holds the arguments of one RPC input record and moves them through XDR in a fixed order: the
 * control struct first, then the rpcProc byte, then the errorNum int. xdrDecode reads the same
 * three items in the same order, so the two methods must change together, or any peer reading the
 * stream misreads every item after the change. Constructors other than the decoding one keep
 * control non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCntErrorProcIn extends ArRpcXdrIn implements XdrAble, Serializable {

    public ArControlStruct6 control;
    public byte rpcProc;
    public int errorNum;

    private static final long serialVersionUID = -9067932393952348688L;

    public void setControl(ArControlStruct6 controlstruct) {
        control = controlstruct;
    }

    /**
     * Overrides the accessor of ArRpcXdrIn, so code that only knows the base type still reaches
     * this record's control struct.
     */
    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    public void setRpcProc(byte proc) {
        rpcProc = proc;
    }

    public byte getRpcProc() {
        return rpcProc;
    }

    public void setErrorNum(int errNum) {
        errorNum = errNum;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public ArCntErrorProcIn() {
        setControl(new ArControlStruct6());
    }

    public ArCntErrorProcIn(ArControlStruct6 controlstruct, byte proc, int errNum) {
        // A null control is replaced by a default one because xdrEncode calls through it
        // unchecked; rpcProc and errNum are stored as given.
        control = controlstruct != null ? controlstruct : (new ArControlStruct6());
        rpcProc = proc;
        errorNum = errNum;
    }

    public ArCntErrorProcIn(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        control.xdrEncode(xdrencodingstream);
        xdrencodingstream.xdrEncodeByte(rpcProc);
        xdrencodingstream.xdrEncodeInt(errorNum);
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        // Decoding builds a new ArControlStruct6 instead of filling the old one, so references
        // taken earlier keep their previous contents.
        control = new ArControlStruct6(xdrdecodingstream);
        rpcProc = xdrdecodingstream.xdrDecodeByte();
        errorNum = xdrdecodingstream.xdrDecodeInt();
    }

}
