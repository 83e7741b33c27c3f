/*
 * Turns the property list of a native plug-in server reply into an AREAResponse by copying each
 * recognized property into the one response object that the builder owns.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;

/**
 * Class to build response object
 *
 */
public class AREAResponseBuilder {

	AREAResponse resp = new AREAResponse();
	
	public AREAResponse getResp() {
		return resp;
	}

	public void setLoginStatus(int loginStatus) {
		resp.setLoginStatus(loginStatus);
	}
	

	public void setResp(ArEsRequest4Out arEsRequest4Out) {
		ArPropList props = arEsRequest4Out.getProps();
		ArPropStruct[] newProplist = new ArPropStruct[25];
		
		if(props != null) {
			ArPropStruct[] propList = props.getValue() ;
			
			for(int i=0; i<propList.length; i++) {
				// A property with no value is skipped, so the matching response field keeps its
				// earlier setting.
				if(propList[i].getValue()== null ) {
					continue;
				}
				// Tags not listed here are ignored, and when a tag repeats, the later value wins.
				switch (propList[i].getProp()) {
				case 3:
					resp.setLicenseMask(propList[i].getValue().intVal);
					break;
				case 5:
					resp.setLicenseRes1(propList[i].getValue().intVal);
					break;
				case 6:
					resp.setGroups(propList[i].getValue().charVal);
					break;
				case 7:
					resp.setEmail(propList[i].getValue().charVal);
					break;
				case 13:
					// The reply's time value is wrapped in an API Timestamp.
					Timestamp timestamp = new Timestamp(propList[i].getValue().timeVal.getValue());
					resp.setModTime(timestamp);
					break;
				case 8:
					resp.setLoginStatus(propList[i].getValue().intVal);
					break;
				case 11:
					resp.setNotifyMech(propList[i].getValue().intVal);
					break;
				case 15:
					resp.setLicenseApps(propList[i].getValue().charVal);
					break;	
				}
			}
		}
	
	
	}



}
