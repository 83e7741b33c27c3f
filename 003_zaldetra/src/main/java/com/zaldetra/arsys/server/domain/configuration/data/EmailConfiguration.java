/*
 * Holds email-related server settings as plain fields with getters and setters, and nothing here
 * validates or converts the values.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

public class EmailConfiguration extends ARConfiguration
{

	private static final long serialVersionUID = 6699342305320267976L;
	private boolean useOldEmailOnAIX;
	private boolean emailImportForm;
	/**
	 * Starts at 0 and is returned as set, with no range enforced.
	 */
	private int maxNotifyMailLineLen;
	/**
	 * The only field with a non-zero starting value: 10 unless setEmailTimeout changes it. The
	 * other fields start as false, 0 or null until set.
	 */
	private int emailTimeout = 10;
	/**
	 * The three strings stay null until their setters run, so readers must handle null.
	 */
	private String emailSystem;
	private String emailNotifyFrom;
	private String emailNotifySubject;

	public boolean isUseOldEmailOnAIX()
	{
		return useOldEmailOnAIX;
	}

	public boolean isEmailImportForm()
	{
		return emailImportForm;
	}

	public int getMaxNotifyMailLineLen()
	{
		return maxNotifyMailLineLen;
	}

	public int getEmailTimeout()
	{
		return emailTimeout;
	}

	public String getEmailSystem()
	{
		return emailSystem;
	}

	public String getEmailNotifyFrom()
	{
		return emailNotifyFrom;
	}

	public String getEmailNotifySubject()
	{
		return emailNotifySubject;
	}

	public void setUseOldEmailOnAIX(boolean useOldEmailOnAIX)
	{
		this.useOldEmailOnAIX = useOldEmailOnAIX;
	}

	public void setEmailImportForm(boolean emailImportForm)
	{
		this.emailImportForm = emailImportForm;
	}

	public void setMaxNotifyMailLineLen(int maxNotifyMailLineLen)
	{
		this.maxNotifyMailLineLen = maxNotifyMailLineLen;
	}

	public void setEmailTimeout(int emailTimeout)
	{
		this.emailTimeout = emailTimeout;
	}

	public void setEmailSystem(String emailSystem)
	{
		this.emailSystem = emailSystem;
	}

	public void setEmailNotifyFrom(String emailNotifyFrom)
	{
		this.emailNotifyFrom = emailNotifyFrom;
	}

	public void setEmailNotifySubject(String emailNotifySubject)
	{
		this.emailNotifySubject = emailNotifySubject;
	}

}
