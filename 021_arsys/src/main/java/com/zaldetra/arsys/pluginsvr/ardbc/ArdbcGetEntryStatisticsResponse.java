package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * The result of the plug-in call that computes statistics over entries, with the RPC control and the status list, written
 * back to the RPC reply by ArdbcTranslator.
 */
public class ArdbcGetEntryStatisticsResponse {
	ArEsControlStruct4 control;
	List<StatisticsResultInfo> results;
	List<StatusInfo> status;

	public ArdbcGetEntryStatisticsResponse(ArEsControlStruct4 control, List<StatisticsResultInfo> results, List<StatusInfo> status) {
		this.control = control;
		this.results = results;
		this.status = status;
	}

	public ArEsControlStruct4 getControl() {
		return control;
	}

	public List<StatisticsResultInfo> getResults() {
		return results;
	}

	public List<StatusInfo> getStatus() {
		return status;
	}
}
