package com.zaldetra.arsys.rx.services.support.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SupportCaseSeverity
{
	// Urgent Business Need and Mission Critical
	CRITICAL(1, "1-Critical"),

	// Urgent Business Need
	HIGH(2, "2-High"),

	// Normal
	MEDIUM(3, "3-Medium"),

	// Minimal Business Impact
	LOW(4, "4-Low");

	private int severity;
	private String displaySeverity;
	private static final Map<Integer, SupportCaseSeverity> SEVERITY_LOOKUP = new HashMap<Integer, SupportCaseSeverity>();
	private static final Map<String, SupportCaseSeverity> DISPLAY_SEVERITY_LOOKUP = new HashMap<String, SupportCaseSeverity>();

	static
	{
		for (SupportCaseSeverity supportCaseSeverity : EnumSet.allOf(SupportCaseSeverity.class))
		{
			SEVERITY_LOOKUP.put(supportCaseSeverity.getSeverity(), supportCaseSeverity);
			DISPLAY_SEVERITY_LOOKUP.put(supportCaseSeverity.getDisplaySeverity(), supportCaseSeverity);
		}
	}

	private SupportCaseSeverity(int severity, String displaySeverity)
	{
		this.severity = severity;
		this.displaySeverity = displaySeverity;
	}

	/**
	 * @return String
	 */
	public String getDisplaySeverity()
	{
		return displaySeverity;
	}

	/**
	 * @return int
	 */
	public int getSeverity()
	{
		return severity;
	}

	/**
	 * @param displaySeverity
	 * @return the matching severity, or null if none matches
	 */
	public static SupportCaseSeverity getByDisplaySeverity(String displaySeverity)
	{
		return DISPLAY_SEVERITY_LOOKUP.get(displaySeverity);
	}

	/**
	 * @param severity
	 * @return the matching severity, or null if none matches
	 */
	public static SupportCaseSeverity getBySeverity(int severity)
	{
		return SEVERITY_LOOKUP.get(severity);
	}
}
