/*
 * Splits semicolon-separated keyword text into a list of entries or a key-to-value map, each with
 * one precompiled regular expression. Both methods call find repeatedly, pick the first non-empty
 * capture group from the match, and drop empty results.
 */
package com.zaldetra.arsys.arreporting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ARDataStructure
{
    /**
     * To parse AR Server Structure Keyword 
     * ex: h=a;l=b and l=b;c="d;e";f='d';g=e;
     * @param listValue
     * @return List
     */
    private static final Pattern ARRAY_PATTERN = Pattern.compile("((\\s*+([^\";]++(?:\\\"[^\"]*+\\\"[^\";]*+)++|(?:\\\"[^\"]*+\\\")++\\s*+[^\\s\";][^\";]*+(?:\\\"[^\"]*+\\\"[^\";]*+)*+)\\s*+)|(\\s*+\\\"(([^\"]|(\"\"))*+)\\\"\\s*+)|([^;]+))(;|$)");
  	
	/**
	 * Each match ends at a semicolon or at the end of input, so "a;b" yields [a, b]. A semicolon
	 * inside a double-quoted section does not end the entry.
	 */
	public static ArrayList<String> processAsList(String listValue)
	{
		ArrayList<String> list = new ArrayList<String>();
        // Null or empty input gives an empty, modifiable list rather than null.
        if (listValue == null || listValue.length() == 0){
            return list;
        }

	    Matcher matcher = ARRAY_PATTERN.matcher(listValue);
		while (matcher.find()){
            // The order of groups chooses the entry form. Text mixing unquoted and quoted parts is
            // kept whole, quotes included. A fully quoted entry loses its outer quotes, and
            // doubled quotes collapse to one. Anything else falls back to the raw text up to the
            // next semicolon.
            String val = (matcher.group(2) != null && matcher.group(2).length() > 0) ? matcher.group(2) : 
                          (matcher.group(3) != null && matcher.group(3).length() > 0) ? matcher.group(3) :
                          (matcher.group(5) != null && matcher.group(5).length() > 0) ? 
                                ((matcher.group(7) != null && matcher.group(7).length() > 0) ? (matcher.group(5).replaceAll("\"\"", "\"")) : matcher.group(5)) :
                          matcher.group(8);
            // Empty entries, such as the one between two adjacent semicolons, are skipped.
            if (val != null && val.length() > 0){
                list.add(val);
            }
		}
		return list;
	}
    
    /**
     * To parse AR Server Structure Keyword
     * ex: c="d";e='f';g=h
     * @param mapValue
     * @return HashMap
     */
    
    
    private static final Pattern MAP_PATTERN =  Pattern.compile("\\s*+([^=\\s;]+)\\s*+=((\\s*+([^\";]++(?:\\\"[^\"]*+\\\"[^\";]*+)++|(?:\\\"[^\"]*+\\\")++\\s*+[^\\s\";][^\";]*+(?:\\\"[^\"]*+\\\"[^\";]*+)*+)?+\\s*+)|(\\s*+\\\"(([^\"]|(\"\"))*+)\\\"\\s*+)|([^;]*+))(;|$)");
    /**
     * The key is the non-blank text before "=", so c="d;e";g=h gives c mapped to d;e and g mapped
     * to h.
     */
    public static HashMap<String, String> processAsMap(final String mapValue)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        if (mapValue == null || mapValue.length() == 0){
            return map;
        }
        Matcher matcher = MAP_PATTERN.matcher(mapValue);
        while (matcher.find()) {
            String key = matcher.group(1);
            // A quoted value is unwrapped the same way processAsList unwraps quoted entries.
            String value = (matcher.group(3) != null && matcher.group(3).length() > 0) ? matcher.group(3) : 
                           (matcher.group(9) != null && matcher.group(9).length() > 0) ? matcher.group(9) :
                           (matcher.group(4) != null && matcher.group(4).length() > 0) ? matcher.group(4) :
                           (matcher.group(6) != null && matcher.group(6).length() > 0) ? 
                                (matcher.group(8) != null && matcher.group(8).length() > 0 ? (matcher.group(6).replaceAll("\"\"", "\"")) :matcher.group(6)) : 
                           matcher.group(9);
            // Keys with an empty value are not stored, and a repeated key keeps its last value.
            if (value != null && value.length() > 0) {
                map.put(key, value);
            }
        }
        return map;
   }

}
