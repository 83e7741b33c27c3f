package com.zaldetra.arsys.rx.foundation.service;

import com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.services.common.DataPage;

import java.util.List;
import java.util.Map;

/**
 * Public Interface for Person Service
 *
 */
public interface PersonService
{
	/**
	 * Interface to get list of People
	 * @param queryParamsMap Optional Query parameters
	 * @return Datapage of people
	 */
	public DataPage getPeople(Map<String, List<String>> queryParamsMap);

	/**
	 * Interface to get list of People filtered by Company
	 * @param company Company name is a mandatory field
	 * @param queryParamsMap Optional Query parameters
	 * @return Datapage of people
	 */
	public DataPage getPeople(String company, Map<String, List<String>> queryParamsMap);

	/**
	 * Interface to get list of People for an application
	 * @param applicationName Name of the Application
	 * @param queryParamsMap Optional Query parameters
	 * @return Datapage of people with an indication of licesning
	 */
	public DataPage getPeopleWithLicenseAppliedFlag(String applicationName, Map<String, List<String>> queryParamsMap);

	/**
	 * Interface for updating the licenses
	 * @param appLicPersons object with list of person id and flag for toggling license
	 */
	public void updateLicense(ApplicationLicensedPersons appLicPersons);

	/**
	 * Interface for creating a person
	 * @param person person profile
	 * @param queryParamsMap Required parameters for the drills down in the service
	 */
	public void createPerson(Person person, Map<String, List<String>> queryParamsMap);


}
