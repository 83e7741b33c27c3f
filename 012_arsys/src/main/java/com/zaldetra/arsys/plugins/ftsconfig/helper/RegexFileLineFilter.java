/*
 * Accepts a line only when the whole line matches a regular expression, which is compiled once and
 * reused for every line.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper;

import java.util.regex.Pattern;

public class RegexFileLineFilter implements FileLineFilter
{
    private String pattern_;
    private Pattern regexPattern_;

    public RegexFileLineFilter(String regExPattern)
    {
        setPattern(regExPattern);
    }

    public String getPattern()
    {
        return pattern_;
    }

    /**
     * Recompiles on each call. A malformed expression throws `PatternSyntaxException` from
     * `Pattern.compile`.
     */
    public void setPattern(String pattern)
    {
        pattern_ = pattern;
        regexPattern_ = Pattern.compile(pattern_);
    }

    /**
     * `matches()` needs the entire line to match, so `port=\d+` accepts `port=80` but not `port=80
     * #x`.
     */
    public boolean acceptLine(String lineWithoutEOL)
    {
        return regexPattern_.matcher(lineWithoutEOL).matches();
    }
}
