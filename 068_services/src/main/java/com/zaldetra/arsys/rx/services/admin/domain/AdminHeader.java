/*
 * Carries the locale, bundle scope and global-space flag of an admin console request as a plain
 * getter/setter bean.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import java.util.Locale;

/*
 * This Class is an Admin console Header DTO with locale and bundleScope
 */
public class AdminHeader
{
	/**
	 * Defaults to English only through the no-argument constructor. The three-argument constructor
	 * stores whatever locale it receives, including null.
	 */
	private Locale locale = Locale.ENGLISH;
	private Boolean globalSpace;
	private String bundleScope;

	public AdminHeader()
	{
	}

	public AdminHeader(Locale locale, String bundleScope, Boolean globalSpace)
	{
		this.locale = locale;
		this.bundleScope = bundleScope;
		this.globalSpace = globalSpace;
	}
	
	
	public Locale getLocale()
    {
		return locale;
	}
	
	public void setLocale(Locale locale)
    {
		this.locale = locale;
	}
	
	public Boolean getGlobalSpace()
    {
		return globalSpace;
	}
	
	public void setGlobalSpace(Boolean globalSpace)
    {
		this.globalSpace = globalSpace;
	}

	public String getBundleScope()
    {
		return bundleScope;
	}

	public void setBundleScope(String bundleScope)
    {
		this.bundleScope = bundleScope;
	}
	
}
