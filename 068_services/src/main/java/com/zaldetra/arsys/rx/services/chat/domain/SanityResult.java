package com.zaldetra.arsys.rx.services.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * The class defines the sanity check result for input configuration.
 *
 *
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SanityResult {

	/**
	 * The string to define the name of the configuration.
	 */
	private String configurationName;

	/**
	 * The string to define the URL.
	 */
	private String endPoint;

	/**
	 * The object define the sanity result status.
	 */
	private SanityResultStatus status;

	/**
	 * The string to define the error message if any.
	 */
	private String errorMessage;

	/**
	 * The object to hold all other configurations.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
	private List<SanityResult> sanityResults;

	/**
	 * The constructor initializes the configuration name.
	 */
	public SanityResult(final String configurationName) {
		// Only the name is set here. Status, endpoint and error message stay null and are left out
		// of the JSON by the class-level NON_NULL rule.
		this.configurationName = configurationName;
	}

	/**
	 * Gets the name of the configuration for which sanity check is done.
	 *
	 * @return the string to get the configuration name.
	 */
	public String getConfigurationName() {
		return this.configurationName;
	}

	/**
	 * Gets the sanity check result status for a configuration.
	 *
	 * @return the object to get the sanity result status.
	 */
	public SanityResultStatus getStatus() {
		return this.status;
	}

	/**
	 * Sets the sanity check result status for a configuration.
	 *
	 * @param status
	 *            the object to set the sanity result status.
	 */
	public void setStatus(final SanityResultStatus status) {
		this.status = status;
	}

	/**
	 * Gets the message for any failure in sanity check.
	 *
	 * @return the string to get the error message.
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Sets the message for any failure in sanity check.
	 *
	 * @param errorMessage
	 *            the string to define the error message.
	 */
	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Gets the URL end point.
	 *
	 * @return the string to get the URL end point.
	 */
	public String getEndPoint() {
		return this.endPoint;
	}

	/**
	 * Sets the URL end point.
	 *
	 * @param endPoint
	 *            the string to define the URL end point.
	 */
	public void setEndPoint(final String endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * Gets the list of additional configurations.
	 *
	 * @return the list to get other configurations' sanity result.
	 */
	public List<SanityResult> getSanityResults() {
		// The list is created lazily, so callers can add child results through the returned list.
		// A list that is never requested stays null, and an empty one is left out of the JSON by
		// NON_EMPTY.
		if (this.sanityResults == null) {
			this.sanityResults = new ArrayList<>();
		}
		return this.sanityResults;
	}

	/**
	 * Returns a string output of the sanity info object.
	 *
	 * @return the output string.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// A status that was never set is printed as "null".
		stringBuilder.append(new StringBuilder("Status:").append(status).toString());
		// The endpoint is printed only when an error message is set, so a successful result shows
		// its status alone.
		if (this.errorMessage != null) {
			stringBuilder.append(new StringBuilder("Endpoint:").append(this.endPoint).toString());
			stringBuilder.append(new StringBuilder("Error Message:").append(this.errorMessage).toString());
		}
		// The field is read directly rather than through the getter, so printing never creates the
		// list. Children are printed through their own toString, one level per nesting.
		if (sanityResults != null && !sanityResults.isEmpty())
			stringBuilder.append(sanityResults);

		return stringBuilder.toString();
	}

}
