package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * The result of the plug-in call that lists entries with their field values, with the RPC control and the status list, written
 * back to the RPC reply by ArdbcTranslator.
 */
public class ArdbcGetListEntriesResponse {
	ArEsControlStruct4 control;
	List<Entry> entries;
	OutputInteger count;
	List<StatusInfo> status;

	public ArdbcGetListEntriesResponse(ArEsControlStruct4 control, List<Entry> entries, OutputInteger count, List<StatusInfo> status) {
		this.control = control;
		this.entries = entries;
		this.count = count;
		this.status = status;
	}

	public ArEsControlStruct4 getControl() {
		return control;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public OutputInteger getCount() {
		return count;
	}

	public List<StatusInfo> getStatus() {
		return status;
	}
}
