package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * The result of the plug-in call that reads an attachment of an entry, with the RPC control and the status list, written
 * back to the RPC reply by ArdbcTranslator.
 */
public class ArdbcGetBlobResponse {
	AttachmentValue blob;
	ArEsControlStruct4 control;
	List<StatusInfo> status;

	public ArdbcGetBlobResponse(AttachmentValue blob, ArEsControlStruct4 control, List<StatusInfo> status) {
		this.blob = blob;
		this.control = control;
		this.status = status;
	}

	public AttachmentValue getBlob() {
		return blob;
	}

	public ArEsControlStruct4 getControl() {
		return control;
	}

	public List<StatusInfo> getStatus() {
		return status;
	}
}
