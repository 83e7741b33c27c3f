package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.EntryPointInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.text.MessageFormat;
import java.util.List;

/**
 * Supplies the web-service specifics to ContainerBuilder: the container type array, the object
 * kind and the log text.
 */
public class WebServiceBuilder extends ContainerBuilder {
	/** container type of web services (ContainerType.WEBSERVICE) */
	private static int[] containerType = { 5 };

	public WebServiceBuilder(HashFile hashFile, CCUJaxbHandler jaxbHandler,
			List<String> inclusionFormList, long changedSince,
			List<ContainerOwner> containerOwners,
			List<EntryPointInfo> entryPointInfos, boolean isNewHashFile) {
		super(hashFile, jaxbHandler, inclusionFormList, changedSince,
				containerOwners, entryPointInfos, isNewHashFile);
	}

	@Override
	public int[] getContainerType() {
		return containerType;
	}

	@Override
	public ObjectInfoType getObjectInfoType() {
		return ObjectInfoType.WEB_SERVICE;
	}

	/**
	 * to return log message related to web services
	 */
	@Override
	public String getLogMessage(int count) {
		return MessageFormat.format("{0} web services retrieved from the server", count);
	}
}
