/*
 * Pairs a fixed 65-byte server field with an SQL command string, and reads or writes them as XDR
 * with the server first. The server bytes travel as fixed-length opaque data, so no length prefix
 * is written and the decoder must know the size in advance.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArSQLStruct6 implements XdrAble, Serializable {
    public byte[] server;
    public String sqlCommand = "";

    public void setServer(byte[] server) {
        this.server = server;
    }

    /**
     * Writes one byte in place. index must lie within 0 to length-1 of the current array, or Java
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setServer(int index, byte element) {
        this.server[index] = element;
    }

    public byte[] getServer() {
        return this.server;
    }

    public byte getServer(int index) {
        return this.server[index];
    }

    public void setSqlCommand(String sqlCommand) {
        this.sqlCommand = sqlCommand;
    }

    public String getSqlCommand() {
        return this.sqlCommand;
    }

    public ArSQLStruct6() {
        this.server = new byte[65];
    }

    public ArSQLStruct6(byte[] server, String sqlCommand) {
        this.server = server;
        this.sqlCommand = sqlCommand == null ? "" : sqlCommand;
    }

    public ArSQLStruct6(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    /**
     * XDR pads fixed opaque data to a four-byte boundary, so the 65 server bytes take 68 bytes on
     * the wire before the string.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeOpaque(this.server, 65);
        xdr.xdrEncodeString(this.sqlCommand);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.server = xdr.xdrDecodeOpaque(65);
        this.sqlCommand = xdr.xdrDecodeString();
    }

    private static final long serialVersionUID = 3867978864076292785L;
}
