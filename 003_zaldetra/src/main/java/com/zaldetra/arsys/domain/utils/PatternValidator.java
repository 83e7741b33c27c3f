package com.zaldetra.arsys.domain.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Static checks for SQL LIKE matching and per-character string tests; every check throws
 * NullPointerException on a null string.
 */
public class PatternValidator {
	
	// check for all digits
	public static boolean isAllNum(String s){
		for(int j = 0; j < s.length(); j++){
			if(!(Character.isDigit(s.charAt(j)))){
				return false;
			}
		}
		return true;
	}
	
	// check for letters and whitespace only
	public static boolean isAllAlpha(String s){
		for(int j = 0; j < s.length(); j++){
			if(!(Character.isLetter(s.charAt(j)) || Character.isWhitespace(s.charAt(j)))){
				return false;
			}
		}
		return true;
	}
	
	// check for letters, digits and whitespace only
	public static boolean isAllAlphaNum(String s){
		for(int j = 0; j < s.length(); j++){
			if(!(Character.isLetterOrDigit(s.charAt(j)) || Character.isWhitespace(s.charAt(j)))){
				return false;
			}
		}
		return true;
	}
	
	// check that all letters are capital letters
	public static boolean isAllUpper(String s){
		
		// Only letters are tested; digits, spaces and punctuation pass, so "A1 B" is accepted.
		for(int j = 0; j < s.length(); j++){
			Character c = s.charAt(j);
			if(!(Character.isUpperCase(c))){
				if(Character.isLetter(c))
					return false;
			}
		}
		return true;
	}
	
	// check that all letters are lower case letters
	public static boolean isAllLower(String s){
		// Only letters are tested; non-letters such as digits and spaces pass.
		for(int j = 0; j < s.length(); j++){
			if(!(Character.isLowerCase(s.charAt(j)))){
				if(Character.isLetter(s.charAt(j)))
					return false;
			}
		}
		return true;
	}
	
	// check that all character are printable
	public static boolean isAllPrint(String s){
		for(int j = 0; j < s.length(); j++){
			if(!(isPrintable(s.charAt(j)))){
				return false;
			}
		}
		return true;
	}
	
	protected static boolean isPrintable(char ch){
		// Only ISO control characters count as unprintable; any other character passes.
		if (!Character.isISOControl(ch)) {
            return true;
        }
		return false;
	}
	
	// match strVal against a SQL LIKE pattern
	public static boolean validateRegexPattern(String likeStr, String strVal){
        // The anchors depend on the raw pattern's ends, so they are read before conversion.
        boolean startsWith = likeStr.startsWith("%");
        boolean endsWith = likeStr.endsWith("%");
        String pstr = makeJavaPattern(likeStr);
        if (endsWith && !startsWith)
        {
            pstr = "^" + pstr; // Java needs explicit anchor at start
        }
        else if (startsWith && !endsWith)
        {
            pstr = pstr + "$"; // ... and end
        }
        try
        {
            Pattern pattern = Pattern.compile(pstr, Pattern.DOTALL);
            Matcher m = pattern.matcher(strVal);
            // matches() requires the whole of strVal to match the pattern, not a substring.
            return m.matches();
        }
        catch (PatternSyntaxException e)
        {
            // this can happen if pstr is not a valid regex;
            // fall back to a literal match
            Pattern p = Pattern.compile(Pattern.quote(pstr) + ".*");
            Matcher m = p.matcher(strVal);
            return m.matches();
        }
	}
	
	// converts a SQL LIKE pattern into a Java regex
	protected static String makeJavaPattern(String s) {
        final int S0        =  0; // outside
        final int Ssteady   =  5;
        final int SsEND     = 10;

        final int Scl0      = 10; // start of [...]
        final int Scl1      = 11; // first char
        final int Sclsteady = 15;

        final int Sclrange  = 17; // saw - inside [..]
        final int SclEND    = 20;

        int state  = S0;
        int istart = 0;
        int iagain = 0;
        StringBuilder sb = new StringBuilder();
        StringBuilder sbmatch = new StringBuilder();

        int i = 0;
        while (i < s.length()) {
            // These are reset before every pass; the outer loop repeats only after an unclosed
            // bracket is re-read from iagain.
            istart = s.length();
            iagain = s.length();

            while (i < s.length()) {
                char c = s.charAt(i);
                switch (state) {
                case S0:
                    // set state to Ssteady and handle as Ssteady
                    state = Ssteady;
                case Ssteady :
                    if (c == '[') {
                        state = Scl0;
                        sbmatch.delete(0, sbmatch.length());
                        istart = i;
                        iagain = s.length(); // mark unset
                    }
                    else if (c == '_') {
                        sb.append('.');
                    }
                    else if (c == '%') {
                        sb.append(".*");
                    }
                    else {
                        addc(sb, c);
                    }
                    break;
                case Scl0 :
                    // set state to Scl1 and handle as Scl1
                    state = Scl1;
                    // A '^' right after '[' negates the class, so "[^a]" gives "[^a]".
                    if (c == '^') {
                        sbmatch.append('^');
                        break;
                    }
                    // fall thru
                case Scl1 :
                    // set state to Sclsteady and handle as Sclsteady
                    state = Sclsteady;
                    // A leading ']' or '-' is a literal and is hex-escaped, so "[]a]" gives
                    // "[\x{5D}a]".
                    if (c == ']' || c == '-') {
                        claddc(sbmatch, c);
                        break;
                    }
                    // fall thru
                case Sclsteady :
                    if (c == ']') {
                        state = Ssteady; // finish off sql [...]
                        sb.append('[').append(sbmatch).append(']');
                    }
                    else if (c == '-') {
                        state = Sclrange;
                        sbmatch.append('-');
                    }
                    else {
                        // iagain records the first LIKE wildcard inside the brackets, so the
                        // unclosed case can re-read it as a wildcard.
                        if ( (c == '%' || c == '_' || c == '[')
                                && i < iagain) {
                            // see if need to go back to re-parse
                            iagain = i;
                        }

                        claddc(sbmatch, c);
                    }
                    break;
                case Sclrange :
                    // A '-' just before ']' is a literal, so "[a-]" gives "[a\x{2D}]".
                    if (c == ']') {
                        state = Ssteady; // finish off sql [...]

                        // kill off the '-' at the end
                        sbmatch.delete(sbmatch.length() - 1,
                                       sbmatch.length());
                        claddc(sbmatch, '-');
                        sb.append('[').append(sbmatch).append(']');
                    }
                    else {
                        // end of a range
                        state = Sclsteady;
                        claddc(sbmatch, c);
                    }
                    break;
                }

                i++;
            }

            // An unclosed bracket is copied literally up to iagain, and parsing resumes there. For
            // example "[a%" gives "\[a" plus ".*" from re-reading '%'.
            if (state >= Scl0 && state < SclEND) {
                // here, the [..] expression was messed up;  add as-is
                // from istart to iagain-1.  Also, iagain was reset
                // to s.length() if not reset inside [...].  So, go
                // back.

                for (i = istart; i < iagain; i++) {
                    final char c = s.charAt(i);
                    addc(sb, c);
                }

                state = Ssteady;
            }
        }

        // The state stays S0 only when s is empty, so "" converts to ".*".
        if (state == S0) {
            // the empty string:  never found [..] or chars
            sb.append(".*");
        }

        return sb.toString();
    }
	
	protected static void addc(StringBuilder sb, char c) {
        if (magic(c)) {
            sb.append('\\');
        }

        sb.append(c);
    }

    protected static boolean magic(char c) {
        // The escape table covers ASCII only; characters at or above 128 are appended as they are.
        if (c < 128) {
            // only for normal ascii chars
            final String magic = "$()*+.?[\\^{|";
            return magic.indexOf(c) >= 0;
        }

        return false;
    }

    protected static void claddc(StringBuilder sb, char c) {
        if (clmagic(c)) {
            // Class-special characters use the \x{hex} form, so '-' becomes "\x{2D}" and cannot
            // form a range.
            sb.append(String.format("\\x{%X}", (int) c));
        }
        else {
            sb.append(c);
        }
    }

    protected static boolean clmagic(char c) {
        if (c < 128) {
            // only for normal ascii chars
            final String magic = "\\&-[]^";
            return magic.indexOf(c) >= 0;
        }

        return false;
    }

}
