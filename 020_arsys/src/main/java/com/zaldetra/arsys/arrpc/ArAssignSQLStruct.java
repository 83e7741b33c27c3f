package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * SQL assignment: the server as a fixed 65-byte opaque, the SQL command, the column to take
 * the value from, then the options for no match and for multiple matches.
 */
public class ArAssignSQLStruct implements XdrAble, Serializable {
    public byte[] server;

    public void setServer(byte[] value) {
        this.server = value;
    }

    public byte[] getServer() {
        return this.server;
    }

    public String sqlCommand = "";

    public void setSqlCommand(String value) {
        this.sqlCommand = value;
    }

    public String getSqlCommand() {
        return this.sqlCommand;
    }

    public int valueIndex;

    public void setValueIndex(int value) {
        this.valueIndex = value;
    }

    public int getValueIndex() {
        return this.valueIndex;
    }

    public int noMatchOption;

    public void setNoMatchOption(int value) {
        this.noMatchOption = value;
    }

    public int getNoMatchOption() {
        return this.noMatchOption;
    }

    public int multiMatchOption;

    public void setMultiMatchOption(int value) {
        this.multiMatchOption = value;
    }

    public int getMultiMatchOption() {
        return this.multiMatchOption;
    }

    private static final long serialVersionUID = 1811315370860229245L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArAssignSQLStruct() {
        setServer(new byte[65]);
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArAssignSQLStruct(byte[] server,
                             String sqlCommand,
                             int valueIndex,
                             int noMatchOption,
                             int multiMatchOption) {
        this.server = server != null ? server : new byte[65];
        this.sqlCommand = sqlCommand != null ? sqlCommand : "";
        this.valueIndex = valueIndex;
        this.noMatchOption = noMatchOption;
        this.multiMatchOption = multiMatchOption;
    }

    /**
     * Deserializing constructor.
     */
    public ArAssignSQLStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: server, sqlCommand, valueIndex, noMatchOption, multiMatchOption. Nothing marks where a part starts.
        xdr.xdrEncodeOpaque(this.server, 65);
        xdr.xdrEncodeString(this.sqlCommand);
        xdr.xdrEncodeInt(this.valueIndex);
        xdr.xdrEncodeInt(this.noMatchOption);
        xdr.xdrEncodeInt(this.multiMatchOption);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.server = xdr.xdrDecodeOpaque(65);
        this.sqlCommand = xdr.xdrDecodeString();
        this.valueIndex = xdr.xdrDecodeInt();
        this.noMatchOption = xdr.xdrDecodeInt();
        this.multiMatchOption = xdr.xdrDecodeInt();
    }
}
