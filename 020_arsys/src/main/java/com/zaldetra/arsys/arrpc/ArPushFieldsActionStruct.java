/*
 * Bundles an ArPushFieldsList8 with a server name and a schema name, and carries the three over
 * XDR in that order. Each one goes through its own encoder or decoding constructor. The
 * constructors that do not read a stream make all three fields non-null. The public fields and
 * setters still allow any value, including null, to be stored afterwards.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArPushFieldsActionStruct
        implements XdrAble, Serializable
{
    public ArPushFieldsList8 pushFieldsList;

    public ArServerNameType serverName;

    public ArNameType8 schemaName;
    private static final long serialVersionUID = 1804916318219131074L;

    /**
     * Fills all three fields with default instances through the setters, so the struct can be
     * encoded immediately.
     */
    public ArPushFieldsActionStruct()
    {
        setPushFieldsList(new ArPushFieldsList8());
        setServerName(new ArServerNameType());
        setSchemaName(new ArNameType8());
    }

    /**
     * Replaces any null argument with a fresh default instance. Non-null arguments are stored by
     * reference, not copied.
     */
    public ArPushFieldsActionStruct(ArPushFieldsList8 pushFieldsList, ArServerNameType serverName, ArNameType8 schemaName)
    {
        if (pushFieldsList == null) {
            pushFieldsList = new ArPushFieldsList8();
        }
        this.pushFieldsList = pushFieldsList;

        if (serverName == null) {
            serverName = new ArServerNameType();
        }
        this.serverName = serverName;

        if (schemaName == null) {
            schemaName = new ArNameType8();
        }
        this.schemaName = schemaName;
    }

    public void setPushFieldsList(ArPushFieldsList8 pushFieldsList) {
        this.pushFieldsList = pushFieldsList;
    }

    public ArPushFieldsList8 getPushFieldsList() {
        return this.pushFieldsList;
    }

    public void setServerName(ArServerNameType serverName) {
        this.serverName = serverName;
    }

    public ArServerNameType getServerName() {
        return this.serverName;
    }

    public void setSchemaName(ArNameType8 schemaName) {
        this.schemaName = schemaName;
    }

    public ArNameType8 getSchemaName() {
        return this.schemaName;
    }

    /**
     * Takes all three fields straight from the stream, and any OncRpcException or IOException
     * passes to the caller.
     */
    public ArPushFieldsActionStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Each field is dereferenced, so all three must be non-null here. The order of list, server
     * and schema must match xdrDecode exactly, because XDR data carries no field markers.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.pushFieldsList.xdrEncode(xdr);
        this.serverName.xdrEncode(xdr);
        this.schemaName.xdrEncode(xdr);
    }

    /**
     * Builds new objects for all three fields. If an exception occurs partway, the fields already
     * decoded are replaced and the later ones keep their previous values.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.pushFieldsList = new ArPushFieldsList8(xdr);
        this.serverName = new ArServerNameType(xdr);
        this.schemaName = new ArNameType8(xdr);
    }
}
