package com.zaldetra.arsys.server.domain.gdpr.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * The Class PiiHelper is responsible for finding PII in a given input string
 *
 */
public class PiiHelper
{
	/** The log. */
	private static Logger log = PlatformLogFactory.getCommonLogger(PiiHelper.class);

	/** The find pattern. */
	Pattern findPattern = null;

	private static final String	WORD_BOUNDARY_EXP	= "[\\s\"<>]";		//characters treated as word boundaries
	
	
	/**
	 * piiString is compiled as a regular expression, not as literal text, so it should be passed
	 * through getEscapedSearchString to match literally. Matching ignores case, including
	 * non-ASCII letters.
	 */
	public PiiHelper(String piiString)
	{
		findPattern = Pattern.compile(piiString, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * find() succeeds on a match anywhere in dataString, not only when the whole string matches.
	 */
	public boolean foundMatch(String dataString)
	{
		log.debug("Finding match in data - {}",dataString);
		Matcher matcher = findPattern.matcher(dataString);
		return matcher.find();
	}

	/**
	 * Reserved ids are 1-99 except 2, 4 and 8; 300-322; 60000-60999; and 102, 112, 123, 160, 179.
	 * For example 0 and 8 give false, while 5 and 60500 give true.
	 */
	public static boolean isReservedField(int fieldId)
	{
		boolean isReserved = false;
		if (fieldId >= 1 && fieldId <= 99 && fieldId != 8 && fieldId != 2
				&& fieldId != 4)
		{
			isReserved = true;
		}
		else if (fieldId >= 300 && fieldId <= 322)
		{
			isReserved = true;
		}
		else if (fieldId >= 60000 && fieldId <= 60999)
		{
			isReserved = true;
		}
		else
		{
			switch (fieldId)
			{
			case 102:
			case 112:
			case 123:
			case 160:
			case 179:
				isReserved = true;
				break;
			}
		}
		if (isReserved == true)
		{
			log.debug("Skipping reserved field - {}", fieldId);
		}
		return isReserved;
	}

	/**
	 * The backslash must stay first, or it would escape again the backslashes already added before
	 * the other characters.
	 */
	private static final List<String> metaChars = Arrays.asList("\\", "[", "(", ")", "*", "+", "?", "{", "^", "$", "|",
			".");

	
	/**
	 * Helper method to escape regex meta characters
	 * 
	 * @param str
	 *            - input string
	 * @return String - quoted expression
	 */
	public static String replaceMetaCharsIfPresent(String str)
	{
		String result = str;
		for (String metachar : metaChars)
		{
			String prefix = "\\";
			result = result.replace(metachar, prefix + metachar);
		}
		return result;
	}

	/**
	 * Example: "abc" gives [\s"<>]abc[\s"<>]|^abc[\s"<>]|[\s"<>]abc$|^abc$. The boundary character
	 * becomes part of the match, and searchString is not grouped, so it must already be escaped.
	 */
	public static String getCustomWordBoundaryExpression(String searchString)
	{
		String tokenWithWhitespace = WORD_BOUNDARY_EXP + searchString + WORD_BOUNDARY_EXP;
		String startsWithToken = "^" + searchString + WORD_BOUNDARY_EXP;
		String endsWithToken = WORD_BOUNDARY_EXP + searchString + "$";
		String exactToken = "^" + searchString + "$";
		return tokenWithWhitespace + "|" + startsWithToken + "|" + endsWithToken + "|" + exactToken;
	}

	/**
	 * Returns the search expression for various scenarios.
	 * Example: word boundary scenario, escape meta-chars.
	 * 
	 * @param searchString the search string
	 * @param addWordBoundary whether to wrap the string in a word boundary expression
	 * @param caseSensitive the case sensitive
	 * @return the escaped search string
	 */
	public static String getEscapedSearchString(String searchString, boolean addWordBoundary, boolean caseSensitive)
	{
		// Escape before wrapping, so the ^, $, | and brackets added by the boundary expression
		// keep their regex meaning.
		String newSearchString = replaceMetaCharsIfPresent(searchString);
		if (addWordBoundary)
		{
			newSearchString = getCustomWordBoundaryExpression(newSearchString);
		}
		if (caseSensitive)
		{
			newSearchString = "(?i)" + newSearchString;
		}
		return newSearchString;
	}
}
