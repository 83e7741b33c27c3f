package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * What an ARDBC plugin's get-entry returns: the entry read from the external table, the request's control and the plugin's status messages; ApiToRpcMapping.toRPC maps the entry to the RPC field value list.
 */
public class ArdbcGetOut {
    Entry entry;
    ArEsControlStruct4 control;
    List<StatusInfo> status;

    public Entry getEntry() {
        return this.entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public ArEsControlStruct4 getControl() {
        return this.control;
    }

    public void setControl(ArEsControlStruct4 control) {
        this.control = control;
    }

    public List<StatusInfo> getStatus() {
        return this.status;
    }

    public void setStatus(List<StatusInfo> status) {
        this.status = status;
    }

    public ArdbcGetOut(Entry entry, ArEsControlStruct4 control, List<StatusInfo> status) {
        this.entry = entry;
        this.control = control;
        this.status = status;
    }
}
