/*
 * Maps record definition names to GUIDs when writing, and maps stored strings through
 * getRecordDefinitionId when reading. The record service is obtained once from the OSGi bundle
 * context and kept in a static field shared across instances. Writing records the name with a
 * reference manager when one is given; the one-argument form passes null.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.record.RecordService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class RecordDefinitionNameIdConverter implements ActionParameterReferencePersistenceConverter<String, String> {

	private static RecordService recordService;


	@Override
	public String convertFromPersistence(Object o) {
		if ( o == null ) {
			return null;
		}

		String recordDefinitionName = null;
		// Non-string values are only converted with toString, with no service lookup.
		if ( o instanceof String )
		{
			String strValue = (String)o;
			try
			{
				recordDefinitionName = getRecordService().getRecordDefinitionId(strValue);
			}
			catch (RxException e)
			{
				//Return raw value
				recordDefinitionName = strValue;
			}

			// Both an RxException and a null result fall back to the stored string, so the read
			// returns the input unchanged rather than null.
			if ( recordDefinitionName == null )
			{
				//Return raw value
				recordDefinitionName = strValue;
			}
		}
		else
		{
			//Convert for safety
			recordDefinitionName = o.toString();
		}

		return recordDefinitionName;
	}

	@Override
	public String convertToPersistence(Object o) {
		return this.convertToPersistence(o, null);
	}

	@Override
	public String convertToPersistence(Object o, ActionParameterReferenceManager referenceManager) {
		if ( o == null ) {
			return null;
		}

		String recordDefinitionName = (String)o;
		if (referenceManager != null) {
			referenceManager.addRecordDefinitionReference(recordDefinitionName);
		}
		String recordDefinitionGuid = getRecordService().getRecordDefinitionGuid(recordDefinitionName);

		return recordDefinitionGuid;
	}

	private RecordService getRecordService()
	{
		if ( recordService == null )
		{
			BundleContext bundleContext = FrameworkUtil.getBundle(RecordDefinitionNameIdConverter.class).getBundleContext();
			ServiceReference<?> serviceReference = bundleContext.getServiceReference(RecordService.class.getName());

			recordService = (RecordService) bundleContext.getService(serviceReference);
		}

		return recordService;
	}
}
