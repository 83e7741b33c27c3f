package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * The result of the plug-in call that lists the forms (tables) of the data source, with the RPC control and the status list, written
 * back to the RPC reply by ArdbcTranslator.
 */
public class ArdbcGetListFormsResponse {
	ArEsControlStruct4 control;
	List<VendorForm> forms;
	List<StatusInfo> status;

	public ArdbcGetListFormsResponse(ArEsControlStruct4 control, List<VendorForm> forms, List<StatusInfo> status) {
		this.control = control;
		this.forms = forms;
		this.status = status;
	}

	public ArEsControlStruct4 getControl() {
		return control;
	}

	public List<VendorForm> getForms() {
		return forms;
	}

	public List<StatusInfo> getStatus() {
		return status;
	}
}
