package com.zaldetra.gdpr.services;

import java.io.IOException;
import java.util.Map;

/**
 * The reporting side of a personal data (PDP) run: once the scanner has anonymised a set of
 * login ids on the server, the same ids are anonymised in the reporting data.
 */
public interface ReportingService {

	/**
	 * Sends the anonymised login ids (login id to the string that replaced it) to the reporting
	 * service. Throws when the service cannot be reached or refuses the data.
	 */
	void pushGdprData(Map<String, String> loginIdToReplacement) throws IOException;
}
