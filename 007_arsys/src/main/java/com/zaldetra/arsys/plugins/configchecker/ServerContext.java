/*
 * Carries the server user and install directory a check needs, set once in the constructor and
 * read through getters.
 */
package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARServerUser;

public class ServerContext {
	public ARServerUser getUser(){
		return user;
	}
	
	public String getInstallDir(){
		return installDir;
	}
	
	public ServerContext(ARServerUser user, String installDir){
		this.user = user;
		this.installDir = installDir;
	}
	private ARServerUser user = null;
	private String installDir = null; 
}
