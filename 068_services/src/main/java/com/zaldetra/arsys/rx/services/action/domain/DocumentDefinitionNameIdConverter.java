/*
 * Converts document definition names to GUIDs for persistence and GUIDs back to names when
 * reading. The document service is fetched lazily from the OSGi bundle context and cached in a
 * static field shared by all instances. The one-argument write delegates to the two-argument form
 * with no reference manager; when a manager is given, the name is first recorded as a document
 * definition reference.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.document.DocumentService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class DocumentDefinitionNameIdConverter implements ActionParameterReferencePersistenceConverter<String, String> {

    private static DocumentService documentService;

    @Override
	public String convertFromPersistence(Object o) {
	    if ( o == null ) {
	        return null;
	    }
	    
	    // An unknown GUID never fails the read: both an RxException and a null name fall back to
	    // the stored string, so a missing definition yields its raw GUID.
	    String documentDefinitionName = null;
		if ( o instanceof String )
		{
			String strValue = (String)o;
			try
			{
				documentDefinitionName = getDocumentService().getDocumentDefinitionNameByGuid(strValue);
			}
			catch (RxException e)
			{
				//Return raw value
				documentDefinitionName = strValue;
			}
			
			if ( documentDefinitionName == null )
			{
				//Return raw value
			    documentDefinitionName = strValue;
			}
		}
		else
		{
			//Convert for safety
			documentDefinitionName = o.toString();
		}
		
		return documentDefinitionName;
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
        
        String documentDefinitionName = (String)o;
        if (referenceManager != null) {
        	referenceManager.addDocumentDefinitionReference(documentDefinitionName);
        }
        return getDocumentService().getDocumentDefinition(documentDefinitionName).getGuid();
    }
	
	private DocumentService getDocumentService()
	{
	    // The lookup runs only while the static field is still null, so later calls from any
	    // instance reuse the first service obtained.
	    if ( documentService == null )
	    {
			BundleContext bundleContext = FrameworkUtil.getBundle(DocumentDefinitionNameIdConverter.class).getBundleContext();
			ServiceReference<?> serviceReference = bundleContext.getServiceReference(DocumentService.class.getName());
			
			documentService = (DocumentService) bundleContext.getService(serviceReference);	    	
	    }
		
		return documentService;
	}
}
