package com.zaldetra.arsys.rx.services.chat.domain;

/**
 *
 * Service type enumeration.
 *
 *
 */
public enum ServiceType {
	SERVICE, DAY_2_ACTION;
	
	/**
	 * Get ServiceType Enum.
	 *
	 * @param serviceTypeName
	 *            the service type name
	 * @return the enum
	 */
	public static ServiceType getEnum(String serviceTypeName) {
		for (ServiceType serviceType : ServiceType.values()) {
			// Matching is exact and case-sensitive. An unknown or null name gives null rather than
			// an exception.
			if (serviceType.name().equals(serviceTypeName))
				return serviceType;
		}
		return null;
	}
}
