package com.zaldetra.arsys.rx.services.localization.internal;

import com.zaldetra.arsys.rx.services.localization.LocalizationService;

/**
 * Factory class for accessing an implementation of LocalizationService.
 */
public final class LocalizationServiceFactory {
	
	private static final LocalizationServiceFactory INSTANCE = new LocalizationServiceFactory();
	private LocalizationService localizationService;

	private LocalizationServiceFactory() {
		
	}

	/**
	 * @return The instance for the LocalizationService factory.
	 */
	public static LocalizationServiceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Binds an implementation of {@link LocalizationService} to the factory
	 *  
	 * @param localizationService The LocalizationService object
	 */
	public void bind(LocalizationService localizationService) {
		this.localizationService = localizationService;
	}

	/**
	 * Unbinds an implementation of {@link LocalizationService} from the factory.
	 *  
	 * @param localizationService The LocalizationService object
	 */
	public void unbind(LocalizationService localizationService) {
		// Clears whatever service is bound, whichever instance is passed in.
		this.localizationService = null;
	}
	
	/**
	 * @return the service instance
	 */
	public LocalizationService getLocalizationService() {
		// Returns null until bind is called and again after unbind; a later bind replaces the
		// earlier service.
		return localizationService;
	}
}
