package com.zaldetra.arsys.plugins.ardbcldap;

public class LDAPUrl {

	/**
	 * Defaults to 2, and stays 2 unless parseURL finds a scope part.
	 */
	private int scope = 2;
	private String hostname;
	private String filter;
	private String baseName;
	private String port;
	private String protocol;

	public void setHostname(String hostname){
		this.hostname = hostname;
	}

	public void parseURL(String tableName) {
		String urlStripped[] = tableName.split("://");
		setProtocol(urlStripped[0]);
		if(urlStripped.length==2){
			String hostNameSplit[] = urlStripped[1].split("/");
			String portSplit[] = hostNameSplit[0].split(":");
			setHostname(portSplit[0]);
			if(portSplit.length==2)
			{
				setPort(portSplit[1]);
			}

			// A base containing "/" splits into more than two parts, and then base, scope and
			// filter are all left unset.
			if(hostNameSplit.length==2)
			{
				String bsNameSplit[] = hostNameSplit[1].split("\\?\\?");

				setBaseName(bsNameSplit[0]);

				if(bsNameSplit.length==2){
					String subSplit[] = bsNameSplit[1].split("\\?");
					// Scope and filter are set only when both appear; any scope word other than
					// "one", compared ignoring case, gives 2.
					if(subSplit.length==2){
						setFilter(subSplit[1]);
						if(subSplit[0].equalsIgnoreCase("one")){
							setScope(1);
						}else{
							setScope(2);
						}
					}
				}
			}
		}
	}

	public String getHostname() {
		return hostname;
	}

	public void setScope(int _scope){
		scope = _scope;
	}

	public int getScope(){
		return scope;
	}

	public void setFilter(String _filter){
		filter = _filter;
	}

	public String getFilter(){
		return filter;
	}

	public void setBaseName(String _baseName){
		baseName = _baseName;
	}

	public String getBaseName(){
		return baseName;
	}

	public void setPort(String _port){
		port = _port;
	}

	public String getPort(){
		return port;
	}

	public void setProtocol(String _protocol){
		protocol = _protocol;
	}

	public String getProtocol(){
		return protocol;
	}
}
