/*
 * Holds a service type and operation used as the statistics map key. equals and hashCode ignore
 * case, so counts that differ only in case merge into one entry. Both fields must be set before
 * the key is hashed or compared. Changing a field after the key is stored in a map changes its
 * hash.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import java.util.Locale;

public class PeripheralStatisticsInfoKey {
	
	private String serviceType;
	private String serviceOperation;
	
	public String getServiceType() {
		return serviceType;
	}
	
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	
	public String getServiceOperation() {
		return serviceOperation;
	}
	
	public void setServiceOperation(String serviceOperation) {
		this.serviceOperation = serviceOperation;
	}
	
	// Case-insensitive, matching equals
	@Override
	public int hashCode() {
		// Lowercasing with Locale.ROOT gives "GET" and "get" the same hash, which keeps hashCode
		// consistent with equalsIgnoreCase.
		return this.serviceOperation.toLowerCase(Locale.ROOT).hashCode()
				+ this.serviceType.toLowerCase(Locale.ROOT).hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof PeripheralStatisticsInfoKey) {
			PeripheralStatisticsInfoKey keyObj = (PeripheralStatisticsInfoKey) obj;
			// A null field in either key throws here rather than comparing unequal.
			if (keyObj.serviceOperation.equalsIgnoreCase(this.serviceOperation)
					&& keyObj.serviceType.equalsIgnoreCase(this.serviceType))
				result = true;
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		result.append(new StringBuilder(this.getClass().getName()).append(
				" Object {").append(newLine).toString());
		result.append(new StringBuilder(" Client Type: ")
				.append(serviceType).append(newLine).toString());
		result.append(new StringBuilder(" Operation Type: ")
				.append(serviceOperation).append(newLine).toString());
		result.append("}");
		return result.toString();
	}
}
