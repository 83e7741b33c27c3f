package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * The result of the plug-in call that changes an entry, with the RPC control and the status list, written
 * back to the RPC reply by ArdbcTranslator.
 */
public class ArdbcSetResponse {
	ArEsControlStruct4 control;
	List<StatusInfo> status;

	public ArdbcSetResponse(ArEsControlStruct4 control, List<StatusInfo> status) {
		this.control = control;
		this.status = status;
	}

	public ArEsControlStruct4 getControl() {
		return control;
	}

	public List<StatusInfo> getStatus() {
		return status;
	}
}
