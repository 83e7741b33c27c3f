package com.zaldetra.arsys.rx.foundation.service;

import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.services.common.DataPage;

import java.util.List;
import java.util.Map;

/**
 * Public Interface for Person Card Service
 *
 */
public interface PersonCardService
{
	/**
	 * Get list of person cards
	 * @param queryParameters Optional Query parameters
	 * @return Datapage of people
	 */
	public DataPage getCards(Map<String, List<String>> queryParameters);

	/**
	 * Get the card of one person
	 * @param id Id of the person
	 * @param queryParameters Optional Query parameters
	 * @return Person object
	 */
	public Person getCard(String id, Map<String, List<String>> queryParameters);

}
