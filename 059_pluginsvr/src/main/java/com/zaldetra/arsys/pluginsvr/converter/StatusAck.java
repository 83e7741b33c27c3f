/*
 * Holds only an ArEsControlStruct4 value and status messages, the same two fields that StatusReply
 * and StatusResponse hold. The only constructor requires both, though either may be null.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class StatusAck {
	ArEsControlStruct4 control;
	List<StatusInfo> statusInfos;
	
	public ArEsControlStruct4 getControl() {
		return control;
	}
	public void setControl(ArEsControlStruct4 control) {
		this.control = control;
	}
	public List<StatusInfo> getStatusInfos() {
		return statusInfos;
	}
	public void setStatusInfos(List<StatusInfo> statusInfos) {
		this.statusInfos = statusInfos;
	}
	public StatusAck(ArEsControlStruct4 control, List<StatusInfo> statusInfos) {
		this.control = control;
		this.statusInfos = statusInfos;
	}
	
}
