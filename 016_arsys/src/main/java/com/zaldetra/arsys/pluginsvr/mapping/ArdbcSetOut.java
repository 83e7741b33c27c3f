package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * What an ARDBC plugin's set-entry call leaves for the reply: the request's control and the plugin's status messages; ApiToRpcMapping.toRPC turns it into the RPC reply.
 */
public class ArdbcSetOut {
    ArEsControlStruct4 control;
    List<StatusInfo> status;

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

    public ArdbcSetOut(ArEsControlStruct4 control, List<StatusInfo> status) {
        this.control = control;
        this.status = status;
    }
}
