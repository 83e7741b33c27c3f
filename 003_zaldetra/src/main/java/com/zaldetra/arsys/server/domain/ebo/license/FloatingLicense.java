package com.zaldetra.arsys.server.domain.ebo.license;

import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * Extends Serializable, so every field an implementation keeps must be serializable as well.
 */
public interface FloatingLicense extends Serializable {
	/**
	 * Get license tag
	 */
	public UserLicense.LicenseTag getLicenseTag();
	
	/**
	 * Get app descriptor
	 */
	public String getAppDescriptor();
	
	/**
	 * Get license name
	 */
	public String getLicenseName();
	
	/**
	 * Get reserved pool ids
	 */
	public Set<Integer> getReservedPoolIds();

	/**
	 * Update reserved pool
	 */
	public boolean updateReservedPool(int groupId, int poolSize, MutableInt affectedPoolSize);

	/**
	 * Remove reserved pool by group id
	 */
	boolean removeReservedPool(int groupId);

	/**
	 * Update license allocation
	 */
	public void updateLicenseAllocation(FloatingLicense newLicense);

	/**
	 * Get license availability
	 */
	public boolean licenseAvailable();

	/**
	 * Get total allocated
	 */
	public int getTotalAllocated();


	/**
	 * Get license token
	 */
	public Integer getLicenseToken(User user);


	/**
	 * Release license.
	 */
	public boolean releaseLicense(UserLicense ul, boolean isOnDbReload);
	
	/**
	 * Reserved and unreserved allocation are reported separately. Nothing in this interface
	 * requires them to add up to getTotalAllocated().
	 */
	public int getTotalReservedAllocated();
	
	public int getTotalReservedRequested();
	
	public int getTotalUnreservedAllocated();
	
	/**
	 * Checks whether the reserved requested count exceeds the total allocation.
	 */
	public boolean doesReservedRequestedExceedTotalAllocation();

	/**
	 * Check whether the given poolId's count should be refreshed.
	 */
	public boolean shouldPoolCountBeRefreshed(Integer poolId, Long lastRefreshTime);

	/**
	 * Update consumption map with given reference time.
	 */
	public boolean updateReservedPoolConsumption(Map<Integer, Integer> consumptionMap,
			Long reset);
	
	/**
	 * Get license consumed
	 */
	public int licenseConsumed();

	/**
	 * Consumption split by reserved and unreserved pools. No rule here ties the two to
	 * licenseConsumed().
	 */
	public int getReservedConsumedCount();
	
	public int getUnReservedConsumedCount();

	/**
	 * Sets the number of licenses consumed. 
	 * 
	 * @param totalConsumed
	 */
	public void setNumTotalConsumed(int totalConsumed);

	/**
	 * Update the number of licenses consumed for a pool. 
	 * 
	 * @param poolId
	 * @param consumed
	 */
	public void updateNumConsumedInLicensePool(int poolId, int consumed);
	
	/**
	 * Increment the total consumed count for floating license.
	 */
	public void incrementNumTotalConsumed();

	/**
	 * Decrement the total consumed count for floating license.
	 */
	public void decrementNumTotalConsumed();

}
