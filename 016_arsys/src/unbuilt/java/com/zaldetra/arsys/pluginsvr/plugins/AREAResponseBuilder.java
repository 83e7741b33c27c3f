/*
 * Fills an AREAResponse from the property list of an ArEsRequest4Out by copying each property with
 * a matching id into its setter; getResp returns the filled response.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;

public class AREAResponseBuilder
{
	AREAResponse resp;

	public AREAResponseBuilder()
	{
		resp = new AREAResponse();
	}

	public AREAResponse getResp()
	{
		return resp;
	}

	public void setLoginStatus(int status)
	{
		resp.setLoginStatus(status);
	}

	public void setResp(ArEsRequest4Out out)
	{
		ArPropList propList = out.getProps();
		ArPropStruct[] propStr = new ArPropStruct[25];

		// With no property list, the response keeps only what the constructor and setLoginStatus
		// left in it.
		if( propList != null)
		{
			propStr = propList.getValue();
			
			for(int i =0 ; i < propStr.length; ++i)
			{
				// Entries with a null value are skipped, so no setter receives null.
				if (propStr[i].getValue() == null)
					continue;
				
				// Ids without a case are ignored; a repeated id overwrites the earlier entry's
				// value.
				switch (propStr[i].getProp())
				{
				case 15: // license apps
					resp.setLicenseApps(propStr[i].getValue().charVal);
					break;
				case 8: // login status
					resp.setLoginStatus(propStr[i].getValue().intVal);
					break;
				case 3: // license type
					resp.setLicenseMask( propStr[i].getValue().intVal);
					break;
				case 5: // license res1
					resp.setLicenseRes1(propStr[i].getValue().intVal);
					break;
				case 11: // notify mechanism
					resp.setNotifyMech(propStr[i].getValue().intVal);
					break;
				case 13: // modification time
				     resp.setModTime(new Timestamp(propStr[i].getValue().timeVal.getValue()));	
					 break;
				case 7: // email
					resp.setEmail(propStr[i].getValue().charVal);
					 break;
				case 6: // groups
					resp.setGroups(propStr[i].getValue().charVal);
					break;
				}
			}
		}
	}
}
