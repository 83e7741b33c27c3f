/*
 * Precompiles, once at class load, the regular expressions for dollar-delimited keyword and field
 * tokens, ${...} expressions, quoted user and group lists, and command-line words. Pattern
 * instances are immutable, so threads can share these statics.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.regex.Pattern;

/**
 * Remedy regular expression Pattern
 */
public class ARRegexPattern {
    private ARRegexPattern() {}

    /**
     * Matches a dollar sign, an optional backslash, a minus sign, digits and a closing dollar
     * sign, so "$-5$" and "$\-5$" match but "$5$" does not.
     */
    public static final Pattern arKeywordIdPattern = Pattern.compile("\\$[\\\\]?-[\\d]+\\$");

    public static final Pattern arKeywordIdOrKeywordNamePattern = Pattern.compile("\\$[0-9A-Z-]+\\$");

    public static final Pattern arFieldIdPattern = Pattern.compile("\\$[0-9.]+\\$");

    public static final Pattern JAVABEAN_EXPRESSION_REGEX = Pattern.compile("\\$\\{[^\\}]*\\}");

    public static final Pattern JAVABEAN_EXPRESSION_ACTION_RESULT_REGEX = Pattern.compile("\\$\\{actionResult[^\\}]*\\}");

    /**
     * Unlike arKeywordIdPattern, this allows a positive number but no backslash: "$7$" and "$-7$"
     * match, while "$\-7$" does not.
     */
    public static final Pattern arKeywordOrFieldIdPattern = Pattern.compile("\\$-?[\\d]+\\$");

    public static final Pattern arKeywordNamePattern = Pattern.compile("\\$[\\\\]?[A-Z,-]+\\$");

    public static final Pattern arFieldNameOrLabelPattern = Pattern.compile("\\$[^\\$]+\\$");

    public static final Pattern arFieldNameOrLabelPattern1 = Pattern.compile("\\$(.*?)[^\\$]*");

    public static final Pattern arUserPattern = Pattern.compile("%?;'(.*)';%?");

    public static final Pattern arUserQualPattern = Pattern.compile("%;'(.*)';%", Pattern.CASE_INSENSITIVE);

    /**
     * With find(), ";1;2;" yields only "1": the semicolon after 1 is consumed by the first match,
     * and the remaining "2;" has no leading semicolon.
     */
    public static final Pattern arGroupIdPattern = Pattern.compile(";([0-9]+);",  Pattern.CASE_INSENSITIVE);

    public static final Pattern arGroupSeparatorPattern = Pattern.compile(";");

    public static final Pattern FIELD_SEPARATOR = arGroupSeparatorPattern;

    public static final Pattern arEntryIdPattern = Pattern.compile("[^\\s^;]*");

    /**
     * Splits a command line into tokens: double-quoted text that may contain \" or "",
     * single-quoted text, a word with an embedded quoted part, or a run of non-space characters.
     * Possessive quantifiers stop backtracking, and the input run "a b" c yields run, "a b" and c.
     */
    public static final Pattern arProcessPattern = Pattern.compile("\"(((\\\\\")|[^\"]|(\"\"))*+)\"|'([^']*+)'|([^\"\\s]++\"[^\"]*+\"[^\"\\s]*+)+|[^\\s]++");

    public static final Pattern arSingleQuoteQualPattern = Pattern.compile("'(.+?)'");
}
