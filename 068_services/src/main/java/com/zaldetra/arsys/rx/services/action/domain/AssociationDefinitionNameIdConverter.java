/*
 * Converts association definition names to stored GUIDs, and maps stored values back through
 * getAssociationDefinitionId, using an association service that the constructor looks up once from
 * the OSGi bundle context of this class. When a reference manager is given, writing records the
 * name with it before the lookup.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.association.AssociationService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class AssociationDefinitionNameIdConverter implements ActionParameterReferencePersistenceConverter<String, String> {
	private AssociationService associationService;

	public AssociationDefinitionNameIdConverter() {
		BundleContext bundleContext = FrameworkUtil.getBundle(AssociationDefinitionNameIdConverter.class).getBundleContext();
		ServiceReference<?> serviceReference = bundleContext.getServiceReference(AssociationService.class.getName());
		this.associationService = (AssociationService)bundleContext.getService(serviceReference);
	}

	@Override
	public String convertFromPersistence(Object o) {
		if(o == null) {
			return null;
		}

		String associationDefinitionGuid = (String)o;
		try {
			// An RxException from the lookup makes the read return the stored string unchanged
			// instead of failing.
			return associationService.getAssociationDefinitionId(associationDefinitionGuid);
		} catch (RxException e) {
			return associationDefinitionGuid;
		}
	}

	@Override
	public String convertToPersistence(Object o) {
		// Delegates with a null reference manager, so no reference is recorded.
		return convertToPersistence(o, null);
	}

	@Override
	public String convertToPersistence(Object o, ActionParameterReferenceManager referenceManager) {
		if(o == null) {
			return null;
		}
		String associationDefinitionName = (String)o;
		if (referenceManager != null) {
			referenceManager.addAssociationDefinitionReference(associationDefinitionName);
		}

		return associationService.getAssociationDefinitionGuid(associationDefinitionName);
	}
}
