/*
 * Carries the options for one import run: four on/off switches, a chunk size and a
 * duplicate-handling code. The only constructor sets every field, so the initializer defaults
 * (false, 100, -1) never reach a caller, and the class exposes getters only.
 */
package com.midanix.recordManager.model;

public class ImportSettings
{
	boolean suppressFilters = false;
	boolean disablePatterns = false;
	boolean bypassRequired = false;
	boolean disableAssociations = false;
	int chunkSize = 100;
	int handleDuplicates = -1;

	public ImportSettings(boolean suppressFilter1, boolean disablePatterns1, boolean bypassRequired1,
			boolean disableAssociations1, int chunkSize1, int handleDuplicates1)
	{
		suppressFilters = suppressFilter1;
		disablePatterns = disablePatterns1;
		bypassRequired = bypassRequired1;
		disableAssociations = disableAssociations1;
		chunkSize = chunkSize1;
		handleDuplicates = handleDuplicates1;
	}

	public int getChunkSize()
	{
		return chunkSize;
	}

	public int getHandleDuplicates()
	{
		return handleDuplicates;
	}

	public boolean isBypassRequired()
	{
		return bypassRequired;
	}

	public boolean isDisableAssociations()
	{
		return disableAssociations;
	}

	public boolean isDisablePatterns()
	{
		return disablePatterns;
	}

	public boolean isSuppressFilters()
	{
		return suppressFilters;
	}

}
