package com.zaldetra.arsys.domain.accesscontrol;

/**
 * Common interface for permission levels; exposes the numeric type value
 * of a level.
 */
public interface PermissionLevel {
	/**
	 * This is the numeric code of a level. Codes repeat across enums, for example 0.
	 */
	int getTypeValue();

}
