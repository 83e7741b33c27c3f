package com.zaldetra.arsys.rx.foundation.common;

import static com.zaldetra.arsys.rx.foundation.bundle.FoundationLibrary.FOUNDATION_LIBRARY_ID;

import com.zaldetra.arsys.rx.foundation.service.CategorizationService;
import com.zaldetra.arsys.rx.foundation.service.LocationService;
import com.zaldetra.arsys.rx.foundation.service.OrganizationService;
import com.zaldetra.arsys.rx.foundation.service.PersonCardService;
import com.zaldetra.arsys.rx.foundation.service.PersonService;
import com.zaldetra.arsys.rx.foundation.service.impl.CategorizationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.LocationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.OrganizationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.PersonCardServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.PersonServiceImpl;
import com.zaldetra.arsys.rx.services.common.RxBundle;

/**
 * A service locator used to access the services in the RX Foundation bundle.
 */
public class FoundationServiceLocator {

	/**
	 * Each field is filled lazily on the first get call and reused after that. A setter replaces
	 * the cached instance.
	 */
	private static PersonService personService;
	private static PersonCardService personCardService;
	private static OrganizationService organizationService;
	private static LocationService locationService;
	private static CategorizationService categorizationService;

	/**
	 * Prevents external instantiation of this class
	 */
	protected FoundationServiceLocator() {
	}

	/**
	 * Returns the PersonService for the RX Foundation bundle
	 * 
	 * @return PersonService
	 */
	public static PersonService getPersonService() {
		// Only a non-null result is cached. If the bundle returns null, the lookup runs again on
		// the next call.
		if (personService == null) {
			// The foundation bundle must already be registered. The cast throws ClassCastException
			// if the registered object does not implement PersonService.
			personService = (PersonService) RxBundle.getBundle(
					FOUNDATION_LIBRARY_ID).getRegisteredService(
					PersonServiceImpl.class.getName());
		}
		return personService;
	}

	/**
	 * Returns the PersonCardService for the RX Foundation bundle
	 * 
	 * @return PersonCardService
	 */
	public static PersonCardService getPersonCardService() {
		if (personCardService == null) {
			personCardService = (PersonCardService) RxBundle.getBundle(
					FOUNDATION_LIBRARY_ID).getRegisteredService(
					PersonCardServiceImpl.class.getName());
		}
		return personCardService;
	}

	/**
	 * Returns the OrganizationService for the RX Foundation bundle
	 * 
	 * @return OrganizationService
	 */
	public static OrganizationService getOrganizationService() {
		if (organizationService == null) {
			organizationService = (OrganizationService) RxBundle.getBundle(
					FOUNDATION_LIBRARY_ID).getRegisteredService(
					OrganizationServiceImpl.class.getName());
		}
		return organizationService;
	}

	/**
	 * Returns the LocationService for the RX Foundation bundle
	 * 
	 * @return LocationService
	 */
	public static LocationService getLocationService() {
		if (locationService == null) {
			locationService = (LocationService) RxBundle.getBundle(
					FOUNDATION_LIBRARY_ID).getRegisteredService(
					LocationServiceImpl.class.getName());
		}
		return locationService;
	}

	/**
	 * Returns the CategorizationService for the RX Foundation bundle
	 * 
	 * @return CategorizationService
	 */
	public static CategorizationService getCategorizationService() {
		if (categorizationService == null) {
			categorizationService = (CategorizationService) RxBundle.getBundle(
					FOUNDATION_LIBRARY_ID).getRegisteredService(
					CategorizationServiceImpl.class.getName());
		}
		return categorizationService;
	}

	/**
	 * Sets the PersonService Repository instance
	 * 
	 * @param personService
	 *            PersonService
	 */
	public static void setPersonService(PersonService personService) {
		// Passing null clears the cache, so the next getPersonService call queries the bundle
		// again.
		FoundationServiceLocator.personService = personService;
	}

	/**
	 * Sets the PersonCardService Repository instance
	 * 
	 * @param personCardService
	 *            PersonCardService
	 */
	public static void setPersonCardService(PersonCardService personCardService) {
		FoundationServiceLocator.personCardService = personCardService;
	}

	/**
	 * Sets the OrganizationService Repository instance
	 * 
	 * @param organizationService
	 *            OrganizationService
	 */
	public static void setOrganizationService(
			OrganizationService organizationService) {
		FoundationServiceLocator.organizationService = organizationService;
	}

	/**
	 * Sets the LocationService Repository instance
	 * 
	 * @param locationService
	 *            LocationService
	 */
	public static void setLocationService(LocationService locationService) {
		FoundationServiceLocator.locationService = locationService;
	}

	/**
	 * Sets the CategorizationService Repository instance
	 * 
	 * @param categorizationService
	 *            CategorizationService
	 */
	public static void setCategorizationService(
			CategorizationService categorizationService) {
		FoundationServiceLocator.categorizationService = categorizationService;
	}

}
