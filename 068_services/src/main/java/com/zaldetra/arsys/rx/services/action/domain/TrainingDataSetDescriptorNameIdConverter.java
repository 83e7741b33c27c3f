/*
 * Stores a training data set parameter by descriptor id and shows it by name, asking a
 * CognitiveService taken from the OSGi service registry.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Stores a training data set parameter by the id of its descriptor and shows it by its name.
 */
public class TrainingDataSetDescriptorNameIdConverter implements ActionParameterPersistenceConverter<String, String> {
	private CognitiveService cognitiveService;

	public TrainingDataSetDescriptorNameIdConverter() {
		// Looks the service up once, through this class's bundle, so it must be built inside a
		// running OSGi framework with the service registered.
		BundleContext bundleContext = FrameworkUtil.getBundle(TrainingDataSetDescriptorNameIdConverter.class).getBundleContext();
		ServiceReference<?> serviceReference = bundleContext.getServiceReference(CognitiveService.class.getName());
		this.cognitiveService = (CognitiveService) bundleContext.getService(serviceReference);
	}

	@Override
	public String convertFromPersistence(Object o) {
		if (o == null) {
			return null;
		}

		String trainingDataSetId = (String) o;
		try {
			return cognitiveService.getTrainingDataSetName(trainingDataSetId);
		} catch (RxException e) {
			// A failed lookup shows the raw id rather than failing the read.
			return trainingDataSetId;
		}
	}

	@Override
	public String convertToPersistence(Object o) {
		if (o == null) {
			return null;
		}
		// Unlike the read direction, nothing is caught here.
		return cognitiveService.getTrainingDataSetDescriptorId((String) o);
	}
}
