package com.zaldetra.arsys.domain.workflow;

/**
 * Mixed into RunProcessAction, RunProcessResult and SetFieldsFromSQL, so changes reach all three.
 */
public interface KeywordParameterList {

	// keywordString
	public String getKeywordString();

	/**
	 * Attribute <I>KeywordString</I>
	 */
	public void setKeywordString(String keywordString);

	/**
	 * Returns the parameters for the keywords that will be called
	 */
	public String getParameterString();

	/**
	 * Sets the parameters for the keywords that will be called
	 */
	public void setParameterString(String parameterString);

}
