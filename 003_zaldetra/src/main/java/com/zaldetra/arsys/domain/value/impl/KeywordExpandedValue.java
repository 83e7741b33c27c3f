package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.constants.Keyword;

/**
 * Value that also holds the keyword it was evaluated from.
 */
public class KeywordExpandedValue extends ValueImpl {
	/**
	 * Sets the keyword this value was evaluated from.
	 * 
	 * @param keyWord -
	 *            The evaluated keyword.
	 * 
	 * @see #getEvaluatedKeyword()
	 */
	public void setEvaluatedKeyword(Keyword keyWord) {
		_keyWord = keyWord;
	}

	/**
	 * Gets the keyword this value was evaluated from.
	 * 
	 * @see #setEvaluatedKeyword
	 * 
	 * @return The evaluated keyword.
	 */
	public Keyword getEvaluatedKeyword() {
		return _keyWord;
	}

	/**
	 * Null until setEvaluatedKeyword is called; the setter stores any value, null included,
	 * without checks.
	 */
	private Keyword _keyWord;
}
