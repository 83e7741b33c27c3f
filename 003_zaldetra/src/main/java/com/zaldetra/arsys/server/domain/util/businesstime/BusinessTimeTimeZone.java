/*
 * Maps small integer indexes to Java TimeZone objects through a fixed list of region zone ids held
 * by the single enum constant Zones. getTimeZone treats the index as a position in that list, with
 * 100 reserved for a zone at a zero offset. It returns null for indexes outside the list and for
 * ids the runtime does not resolve to the same id.
 */
package com.zaldetra.arsys.server.domain.util.businesstime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public enum BusinessTimeTimeZone
{

	Zones(new String[]
		{ "Europe/London", "Africa/Casablanca",
				"Europe/Paris", "Europe/Berlin", "Europe/Belgrade", "Europe/Sarajevo", "Africa/Lagos",
				"Europe/Istanbul", "Europe/Helsinki", "Europe/Bucharest", "Africa/Cairo",
				"Asia/Jerusalem", "Africa/Johannesburg", "Europe/Moscow", "Asia/Baghdad",
				"Asia/Riyadh", "Africa/Nairobi", "Asia/Tehran", "Asia/Dubai",
				"Asia/Kabul", "Asia/Tbilisi", "Asia/Yekaterinburg", "Asia/Karachi",
				"Asia/Calcutta", "Asia/Katmandu", "Asia/Novosibirsk", "Asia/Dhaka",
				"Asia/Colombo", "Asia/Rangoon", "Asia/Krasnoyarsk", "Asia/Bangkok",
				"Asia/Hong_Kong", "Asia/Irkutsk", "Australia/Perth",
				"Asia/Singapore", "Asia/Taipei", "Asia/Seoul", "Asia/Yakutsk",
				"Asia/Tokyo", "Australia/Adelaide", "Australia/Darwin", "Australia/Sydney",
				"Australia/Hobart", "Asia/Vladivostok", "Australia/Brisbane", "Pacific/Guam",
				"Pacific/Guadalcanal", "Pacific/Auckland", "Pacific/Fiji", "Pacific/Kwajalein",
				"Pacific/Tongatapu", "Pacific/Apia", "Pacific/Honolulu", "America/Anchorage",
				"America/Los_Angeles", "America/Denver", "America/Phoenix", "America/Chicago",
				"America/Mexico_City", "America/Managua", "America/Regina", "America/New_York",
				"America/Bogota", "America/Indianapolis", "America/Santiago", "America/Halifax",
				"America/Caracas", "America/St_Johns", "America/Sao_Paulo", "America/Buenos_Aires",
				"America/Godthab", "America/Noronha", "Atlantic/Azores", "Atlantic/Cape_Verde" });

	/**
	 * Matches the special index that getTimeZone turns into a zero-offset zone.
	 */
	public static final int USE_LEVEL1 = 100;

	private final List<String> zoneIds;

	BusinessTimeTimeZone(final String[] ids)
	{
		// Copied into a mutable ArrayList; ids() returns that list itself, so changes made through
		// it affect every later lookup.
		this.zoneIds = new ArrayList<String>(Arrays.asList(ids));
	}

	public List<String> ids()
	{
		return zoneIds;
	}

	public static TimeZone getTimeZone(final int id)
	{
		TimeZone timeZone;
		if (id == 100)
			{

				// A fixed raw offset of 0 ms with no daylight rules, whose id is the string "100".
				timeZone = new SimpleTimeZone(0, Integer.toString(100));
				return timeZone;
			}
		else
			{
				// Valid indexes run from 0 to size()-1, for example 0 gives the first id in the
				// list.
				if (id >= BusinessTimeTimeZone.Zones.zoneIds.size() || id < 0)
					{
						return null;
					}
				else
					{
						String tzID = BusinessTimeTimeZone.Zones.zoneIds.get(id);
						timeZone = TimeZone.getTimeZone(tzID);
						// an unknown id yields a fallback zone; if it is not
						// the time zone we passed in, we treat it as an error.
						if (!timeZone.getID().equals(tzID))
							{
								return null;
							}
						else
							{
								return timeZone;
							}
					}
			}
	}
}
