package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import java.util.List;

/**
 * The result of the plug-in call that lists the fields of a form, with the RPC control and the status list, written
 * back to the RPC reply by ArdbcTranslator.
 */
public class ArdbcGetMultipleFieldsResponse {
	ArEsControlStruct4 control;
	List<ARVendorField> fields;
	List<StatusInfo> status;

	public ArdbcGetMultipleFieldsResponse(ArEsControlStruct4 control, List<ARVendorField> fields, List<StatusInfo> status) {
		this.control = control;
		this.fields = fields;
		this.status = status;
	}

	public ArEsControlStruct4 getControl() {
		return control;
	}

	public List<ARVendorField> getFields() {
		return fields;
	}

	public List<StatusInfo> getStatus() {
		return status;
	}
}
