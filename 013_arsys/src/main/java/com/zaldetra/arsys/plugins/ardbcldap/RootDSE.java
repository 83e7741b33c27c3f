/*
 * Holds two strings, a default naming context and a subschema subentry, as plain settable
 * properties with no validation or derived values.
 */
package com.zaldetra.arsys.plugins.ardbcldap;

public class RootDSE {

	private String defaultNamingContext;
	private String subSchemaSubentry;
	
	public void setDefaultNamingContext(String defaultNamingContext)
	{
		this.defaultNamingContext = defaultNamingContext;
	}
	public String getDefaultNamingContext()
	{
		return defaultNamingContext;
	}
	
	public void setSubSchemaSubentry(String subSchemaSubentry)
	{
		this.subSchemaSubentry = subSchemaSubentry;
	}
	public String getSubSchemaSubentry()
	{
		return subSchemaSubentry;
	}
}
