/*
 * Converts between a text list of "name level" entries separated by ";" and a map from name to
 * level. Parsing clamps any level outside 0..2 to 1. fromString rejects a malformed entry, while
 * fromStrings skips it, and serialize writes the map back in the same entry format.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class FormActionRestrictionHelper {
	/**
	 * Used with matches(), so the whole entry must fit, with the name ending at the whitespace
	 * before the final digit run: "Form A 2" gives name "Form A" and level 2.
	 */
	private static final Pattern	PATTERN	 = Pattern.compile("(.*?)\\s(\\d+)");
	
	public static Map<String, Integer> fromString(String stringValue) throws ARException
	{
		final Map<String, Integer> restrictionMap = new HashMap<String, Integer>();
		
		restrictionMap.clear();
		
		if (StringUtils.isNotEmpty(stringValue))
		{
			// The trailing ";" that serialize writes yields no extra segment, because split drops
			// trailing empty strings; an empty middle segment fails the match and throws.
			final String[] values = stringValue.split(";");
			
			for (String value : values)
			{
				final Matcher matcher = PATTERN.matcher(value);
				String formName = null;
				Integer restriction = null;
				
				if (!matcher.matches())
				{
					throw new ARException(2,
							447,
							Integer.toString(ServerInfo.RPC_QUEUE_BY_CLIENT_TYPE.intValue()));
				}
				
				formName = matcher.group(1);
				// A digit run too large for an int makes Integer.valueOf throw
				// NumberFormatException; a repeated name keeps its last level.
				restriction = Integer.valueOf(matcher.group(2));
				// restrictions outside 0..2 fall back to 1
				restriction = (restriction > 2 || restriction < 0) ? 1 : restriction;
				
				restrictionMap.put(formName, restriction);
			}
			
			return restrictionMap;
		}
		
		return restrictionMap;
	}
	
	public static Map<String, Integer> fromStrings(List<String> stringValues)
	{
		final Map<String, Integer> restrictionMap = new HashMap<String, Integer>();
		
		if (stringValues != null)
		{
			for (String value : stringValues)
			{
				final Matcher matcher = PATTERN.matcher(value);
				String clientType = null;
				Integer restriction = null;
				
				if (matcher.matches())
				{
					clientType = matcher.group(1);
					restriction = Integer.valueOf(matcher.group(2));
					restriction = (restriction > 2 || restriction < 0) ? 1 : restriction;
		
					restrictionMap.put(clientType, restriction);
				}
			}
			return restrictionMap;
		}
		return restrictionMap;
	}
	
	public static String serialize(Map<String, Integer> queueByClient)
	{
		String serializedValue = null;
	
		// A null or empty map gives null, not an empty string; entry order follows the map's
		// iteration order.
		if (queueByClient != null && !queueByClient.isEmpty())
		{
			StringBuilder builder = new StringBuilder();
			
			for (Map.Entry<String, Integer> mapEntry : queueByClient.entrySet())
			{
				builder.append(mapEntry.getKey());
				builder.append(' ');
				builder.append(mapEntry.getValue());
				builder.append(';');
			}
			
			serializedValue = builder.toString();
		}
		
		return serializedValue;
	}
}
