/*
 * Identifies a query source by a name and a server locator, and renders it as a readable label or
 * as a "server/name" path. The one-argument constructor supplies a server locator built from "@"
 * and 0. toString leaves out the server prefix only when the server name equals "@". Equality and
 * hashing use only the name and the mutable mapped query source name, so two locators with the
 * same name on different servers compare equal.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.ServerLocator;

import java.util.Locale;

public abstract class QuerySourceLocatorImpl extends AbstractLocator implements QuerySourceLocator {

	private static final long serialVersionUID = -7353614831107627264L;
	
	private final String name;
	private final ServerLocator serverLocator;
	/**
	 * This is the only mutable field, and it takes part in equals and hashCode. Changing it while
	 * the locator sits in a hash-based collection leaves the locator stored under its old hash.
	 */
	private String mappedQuerySourceName;

	public QuerySourceLocatorImpl(String name){
		this.name = name;
		this.serverLocator = new ServerLocatorImpl("@", 0);
	}
	
	public QuerySourceLocatorImpl(String name, ServerLocator serverLocator) {
		this.name = name;
		this.serverLocator = serverLocator;
	}

	public String getName() {
		return name;
	}

	public ServerLocator getServerLocator() {
		return serverLocator;
	}

	private String getNameString() {
		Locale locale = Locale.getDefault();
		// The label comes from the catalog for the JVM's default locale, so the text can change
		// with the locale the program runs under.
		String formStr = CatalogReader.getInstance().getMessage("arcatalog_misc", 90, "Form", locale);
		return formStr + " \"" + getName() + "\"";
	}

	public String toString() {
		StringBuilder result = new StringBuilder();

		if (!"@".equals(this.serverLocator.getServerName()))
			result.append(serverLocator.value() + " : ");

		result.append(getNameString());
		
		return result.toString();
	}

	public String value() {
		StringBuilder sb = new StringBuilder();
		// If the server locator's value is "S" and the name is "F", the result is "S/F".
		sb.append(serverLocator.value());
		sb.append("/").append(name);
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The server locator is left out here as it is in equals, which keeps the hashCode and
		// equals contract.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((mappedQuerySourceName == null) ? 0 : mappedQuerySourceName.hashCode());
		return result;
	}
	

	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    // Requiring the exact same class means a QuerySourceNamedQueryLocator never equals another
	    // subclass that has the same name.
	    if (getClass() != obj.getClass())
		    return false;
	    QuerySourceLocatorImpl other = (QuerySourceLocatorImpl) obj;
	    if (name == null) {
		    if (other.name != null)
			    return false;
	    } else if (!name.equals(other.name))
		    return false;
	    if (mappedQuerySourceName == null) {
		    if (other.mappedQuerySourceName != null)
			    return false;
	    } else if (!mappedQuerySourceName.equals(other.mappedQuerySourceName))
		    return false;
	    return true;
    }

	public String getMappedQuerySourceName() {
		return mappedQuerySourceName;
	}

	public void setMappedQuerySourceName(String mappedQuerySourceName) {
		this.mappedQuerySourceName = mappedQuerySourceName;
	}

}
