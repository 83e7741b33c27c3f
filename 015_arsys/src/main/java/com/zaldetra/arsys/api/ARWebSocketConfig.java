package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiWebSocketConfig;

/**
 * ARWebSocketConfig holds the web socket settings for connecting to an AR Server,
 * on top of ApiWebSocketConfig.
 */
public class ARWebSocketConfig extends ApiWebSocketConfig{
	public ARWebSocketConfig(String server, String url, String user,String pass)
	{
		super(server,url,user,pass);
	}
	/**
	 * Code can be used to print out the object
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("ARWebSocketConfig [");
		sb.append("Server=");
		sb.append(getServer());
		sb.append(", URL=");
		sb.append(getURL());
		sb.append("]");
		return sb.toString();
	}

	
}
