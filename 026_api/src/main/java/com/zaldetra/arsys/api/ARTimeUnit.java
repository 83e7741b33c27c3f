package com.zaldetra.arsys.api;

import java.util.concurrent.TimeUnit;

/**
 * The time units the API configuration gives its connection timeouts and lifespans in.
 */
public enum ARTimeUnit {
	MILLISECONDS(TimeUnit.MILLISECONDS), SECONDS(TimeUnit.SECONDS), MINUTES(TimeUnit.MINUTES),
	HOURS(TimeUnit.HOURS), DAYS(TimeUnit.DAYS);

	private final TimeUnit unit;

	private ARTimeUnit(TimeUnit unit) {
		this.unit = unit;
	}

	/**
	 * The unit of a configuration value, by name, case and surrounding blanks ignored
	 * ("seconds", "Minutes" ...). An unknown or missing name gives MINUTES, the default.
	 */
	public static ARTimeUnit convert(String name) {
		if (name != null) {
			String n = name.trim();
			for (ARTimeUnit u : values()) {
				if (u.name().equalsIgnoreCase(n))
					return u;
			}
		}
		return MINUTES;
	}

	/**
	 * A duration in this unit, in milliseconds.
	 */
	public long toMillis(long duration) {
		return unit.toMillis(duration);
	}

	/**
	 * A duration in this unit, in seconds.
	 */
	public long toSeconds(long duration) {
		return unit.toSeconds(duration);
	}
}
