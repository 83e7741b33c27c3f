package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * What an ARDBC plugin's create returns to the plugin server: the new entry's key, the request's control and the plugin's status messages; ApiToRpcMapping.toRPC turns it into the RPC reply.
 */
public class ArdbcCreateOut {
    String key;
    ArEsControlStruct4 control;
    List<StatusInfo> status;

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public ArdbcCreateOut(String key, ArEsControlStruct4 control, List<StatusInfo> status) {
        this.key = key;
        this.control = control;
        this.status = status;
    }
}
