package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC entry statistics reply of plug-in protocol versions 2 and 3.
 */
public class ArEsArdbcGetEntryStatisticsOut extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArEsControlStruct control;

    public void setControl(ArEsControlStruct value) {
        this.control = value;
    }

    public ArEsControlStruct getControl() {
        return this.control;
    }

    public ArStatisticsResultList results;

    public void setResults(ArStatisticsResultList value) {
        this.results = value;
    }

    public ArStatisticsResultList getResults() {
        return this.results;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 475308236809143768L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetEntryStatisticsOut() {
        setControl(new ArEsControlStruct());
        setResults(new ArStatisticsResultList());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetEntryStatisticsOut(ArEsControlStruct control,
                                          ArStatisticsResultList results,
                                          ArStatusList6 status) {
        this.control = control != null ? control : new ArEsControlStruct();
        this.results = results != null ? results : new ArStatisticsResultList();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetEntryStatisticsOut(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, results, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.results.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsControlStruct(xdr);
        this.results = new ArStatisticsResultList(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
