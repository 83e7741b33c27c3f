/*
 * Carries the reply of a statistics call: the ArEsControlStruct4 value, a list of
 * StatisticsResultInfo results and the status messages. It can be built complete or empty and then
 * filled.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class StatisticsResponse {
	ArEsControlStruct4 control;
	List<StatisticsResultInfo> statistics;
	List<StatusInfo> statusInfos;
	
	public ArEsControlStruct4 getControl() {
		return control;
	}
	public void setControl(ArEsControlStruct4 control) {
		this.control = control;
	}
	public List<StatisticsResultInfo> getStatistics() {
		return statistics;
	}
	public void setStatistics(List<StatisticsResultInfo> statistics) {
		this.statistics = statistics;
	}
	public List<StatusInfo> getStatusInfos() {
		return statusInfos;
	}
	public void setStatusInfos(List<StatusInfo> statusInfos) {
		this.statusInfos = statusInfos;
	}
	/**
	 * Keeps the given lists by reference, so later changes to them through the caller remain
	 * visible through the getters.
	 */
	public StatisticsResponse(ArEsControlStruct4 control,
			List<StatisticsResultInfo> statistics, List<StatusInfo> statusInfos) {
		this.control = control;
		this.statistics = statistics;
		this.statusInfos = statusInfos;
	}

	/**
	 * All three fields stay null until the setters fill them.
	 */
	public StatisticsResponse() {
		super();
	}
	
}
