package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * SQL menu of the oldest protocol: server, command, one label column and the value column.
 */
public class ArCharMenuSQLStruct implements XdrAble, Serializable {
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

    public int labelIndex;

    public void setLabelIndex(int value) {
        this.labelIndex = value;
    }

    public int getLabelIndex() {
        return this.labelIndex;
    }

    public int valueIndex;

    public void setValueIndex(int value) {
        this.valueIndex = value;
    }

    public int getValueIndex() {
        return this.valueIndex;
    }

    private static final long serialVersionUID = 2739260137737709549L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCharMenuSQLStruct() {
        setServer(new byte[65]);
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCharMenuSQLStruct(byte[] server,
                               String sqlCommand,
                               int labelIndex,
                               int valueIndex) {
        this.server = server != null ? server : new byte[65];
        this.sqlCommand = sqlCommand != null ? sqlCommand : "";
        this.labelIndex = labelIndex;
        this.valueIndex = valueIndex;
    }

    /**
     * Deserializing constructor.
     */
    public ArCharMenuSQLStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: server, sqlCommand, labelIndex, valueIndex. Nothing marks where a part starts.
        xdr.xdrEncodeOpaque(this.server, 65);
        xdr.xdrEncodeString(this.sqlCommand);
        xdr.xdrEncodeInt(this.labelIndex);
        xdr.xdrEncodeInt(this.valueIndex);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.server = xdr.xdrDecodeOpaque(65);
        this.sqlCommand = xdr.xdrDecodeString();
        this.labelIndex = xdr.xdrDecodeInt();
        this.valueIndex = xdr.xdrDecodeInt();
    }
}
