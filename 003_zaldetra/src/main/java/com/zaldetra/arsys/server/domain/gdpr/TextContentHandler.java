/*
 * Replaces a search string in plain text while keeping the character that bounds each match. If
 * the whole content equals the search string, ignoring case, it returns the replacement directly.
 * Otherwise it rebuilds each match of the escaped pattern from PiiHelper, one at a time, from its
 * boundary characters plus the replacement.
 */
package com.zaldetra.arsys.server.domain.gdpr;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.gdpr.impl.PiiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextContentHandler implements ContentHandler {

	public static final String SPACE = " ";
	private static final String GREATER_THAN_SIGN = ">";
	private static final String LESS_THAN_SIGN= "<";
	private static final String DOUBLE_QUOTE= "\"";

	@Override
	public String handle(String latestFieldContents, String searchString, String replaceString) throws ARException {

		/**
		 * For performance.. we avoid reg ex computation if the search string is matched directly
		 */
		if(latestFieldContents.equalsIgnoreCase(searchString)) {
			return replaceString;
		}

		String newSearchString = PiiHelper.getEscapedSearchString(searchString, true, true);
		Pattern pattern = Pattern.compile(newSearchString);
        Matcher matcher = pattern.matcher(latestFieldContents);

        String result = latestFieldContents;

        // Each pass replaces the first remaining match and rescans the new result from its start,
        // so the loop ends only when no match is left.
        while(matcher.find()) {

        	// Keeps the boundary characters matched around the search string
            String tmpString = null;
            String rightCharToReplace = SPACE;
            String leftCharToReplace = SPACE;

            // Only a double quote, less-than or greater-than bound is kept, and any other bounding
            // character becomes a space. For example, a group starting with a double quote and
            // ending in a comma gives a left quote and a right space.
            if(matcher.group().startsWith(DOUBLE_QUOTE)){
            	leftCharToReplace = DOUBLE_QUOTE;
            } else if(matcher.group().startsWith(LESS_THAN_SIGN)){
            	leftCharToReplace = LESS_THAN_SIGN;
            } else if(matcher.group().startsWith(GREATER_THAN_SIGN)){
            	leftCharToReplace = GREATER_THAN_SIGN;
            }

            if(matcher.group().endsWith(DOUBLE_QUOTE)){
            	rightCharToReplace = DOUBLE_QUOTE;
            } else if(matcher.group().endsWith(LESS_THAN_SIGN)){
            	rightCharToReplace = LESS_THAN_SIGN;
            } else if(matcher.group().endsWith(GREATER_THAN_SIGN)){
            	rightCharToReplace = GREATER_THAN_SIGN;
            }

            // A match at the very start keeps only its right bound, and one ending at the string's
            // end keeps only its left bound.
            if(matcher.start() == 0) {

            	tmpString = replaceString + rightCharToReplace;

            }else if (matcher.end() == result.length()) {

            	tmpString = leftCharToReplace + replaceString ;

            } else {

            	tmpString = leftCharToReplace + replaceString + rightCharToReplace;
            }

            result = matcher.replaceFirst(tmpString);
    		matcher =  Pattern.compile(newSearchString).matcher(result);
        }

        return result;
	}

}
