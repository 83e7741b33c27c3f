/*
 * Plugs filter-guide specifics into the shared container-building logic inherited from
 * ContainerBuilder: the container type array it asks for, the object-info category it reports, and
 * the count message it logs. The constructor hands every argument to the superclass unchanged.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.EntryPointInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.text.MessageFormat;
import java.util.List;

public class FilterGuideBuilder extends ContainerBuilder {
	/** container type of filter guides */
	private static int[] containerType = { 4 };
	public FilterGuideBuilder(HashFile hashFile, CCUJaxbHandler jaxbHandler,
			List<String> inclusionFormList, long changedSince,
			List<ContainerOwner> containerOwners,
			List<EntryPointInfo> entryPointInfos,boolean isNewHashFile) {
		super(hashFile, jaxbHandler, inclusionFormList, changedSince,
				containerOwners, entryPointInfos,isNewHashFile);
		
	}

	@Override
	public int[] getContainerType() {
		return containerType;
	}

	@Override
	public ObjectInfoType getObjectInfoType() {
		return ObjectInfoType.FILTER_GUIDE;
	}

	/**
	 * to return log message related to filter guide
	 */
	@Override
	public String getLogMessage(int count) {
		// MessageFormat formats the int with the locale's grouping, so a count of 1234 logs as
		// "1,234 filter guides retrieved from the server" in an English locale.
		return MessageFormat.format("{0} filter guides retrieved from the server", count);
	}


}
