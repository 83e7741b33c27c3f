/*
 * Keeps the counts for one floating license type, split between reserved pools keyed by group id
 * and a single unreserved pool that always gets whatever the reserved pools do not hold.
 * Reservation changes cap each pool so the reserved allocations fit within the total, then
 * recompute the unreserved allocation as total minus reserved. getLicenseToken first tries a
 * reserved pool matching one of the user's groups and falls back to the unreserved pool;
 * releaseLicense returns the count to the pool recorded on the user license. A fair read/write
 * lock guards the pools and counters, and the private helpers expect the caller to already hold
 * it.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.license.UserLicense.LicenseTag;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicense;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

import org.apache.commons.lang3.mutable.MutableInt;

public class FloatingLicenseImpl implements FloatingLicense
{
	private static final long serialVersionUID = -136725559510777158L;

	/**
	 * Sentinel pool id for the unreserved pool; it is never placed in reservedLicensePools or
	 * reservedPoolIds.
	 */
	private static final Integer UNRESERVED = Integer.valueOf(-1);
	/**
	 * Age in the caller's time units (60,000, one minute if times are milliseconds) after which
	 * shouldPoolCountBeRefreshed asks for a recount.
	 */
	private static Long updateInterval = Long.valueOf(60 * 1000);

	private final LicenseTag licenseTag;
	private final String appDescriptor;
	private final String licenseName;
	private final ReentrantReadWriteLock lock;

	private int numTotalAllocated;
	/**
	 * Global consumed count across all pools; volatile because licenseAvailable and
	 * licenseConsumed read it without the lock.
	 */
	private volatile int numTotalConsumed;
	private int numTotalReservedAllocated;
	private int numTotalReservedRequested;
	/**
	 * Holds total minus reserved allocations, kept current by updateUnreservedLicenseTotal after
	 * every change to either side.
	 */
	private final ReservedLicensePool unreservedLicense;
	/**
	 * Ordered by PoolComparator, which fixes the order in which getReservedLicense tries pools for
	 * a user.
	 */
	private final SortedSet<ReservedLicensePool> reservedLicensePools;
	/**
	 * Mirrors the ids in reservedLicensePools and is handed out live by getReservedPoolIds.
	 */
	private final Set<Integer> reservedPoolIds;

	public static Integer getUnreservedPoolId()
	{
		return UNRESERVED;
	}

	public FloatingLicenseImpl(LicenseTag licenseTag, String appDescriptor, int total)
	{
		this.licenseTag = licenseTag;
		this.appDescriptor = appDescriptor;
		// WRITE licenses get a fixed display name; any other tag is named by its application
		// descriptor.
		this.licenseName = LicenseTag.WRITE.equals( licenseTag ) ? "AR User Floating" : appDescriptor;
		// A negative total is clamped to 0, and the unreserved pool starts with the whole total
		// because no pools are reserved yet.
		numTotalAllocated = (total < 0) ? 0 : total;
		unreservedLicense = new ReservedLicensePool( UNRESERVED.intValue(), numTotalAllocated );
		reservedLicensePools = new TreeSet<>( new ReservedLicensePool.PoolComparator() );
		reservedPoolIds = new HashSet<>();
		numTotalConsumed = 0;
		numTotalReservedAllocated = 0;
		numTotalReservedRequested = 0;
		lock = new ReentrantReadWriteLock( true );
	}

	@Override
	public LicenseTag getLicenseTag()
	{
		return licenseTag;
	}

	@Override
	public String getAppDescriptor()
	{
		return appDescriptor;
	}

	@Override
	public String getLicenseName()
	{
		return licenseName;
	}

	@Override
	public Set<Integer> getReservedPoolIds()
	{
		return reservedPoolIds;
	}

	@Override
	public boolean updateReservedPool( int licensePoolId, int numReserved, MutableInt actualNumReserved )
	{
		// Preset to the request so the removal path and the unchanged-allocation return report the
		// requested number.
		actualNumReserved.setValue( numReserved );
		if ( numReserved > 0 )
		{
			int adjustedNumReserved = numReserved;
			lock.writeLock().lock();
			try
			{
				int existingNumReserved = 0;
				int previousNumRequested = 0;
				ReservedLicensePool pool = getReservedPool( licensePoolId );
				if ( pool != null )
				{
					existingNumReserved = pool.getNumAllocated();
					// Allocation already matches, so only the requested count is refreshed and
					// nothing else changes; returns false.
					if ( existingNumReserved == numReserved )
					{
						pool.setNumRequested( numReserved );
						return false;
					}
					if ( numReserved > existingNumReserved )
					{
						int additionalReserved = numReserved - existingNumReserved;
						// Growth is capped to what is left of the total: total 10, reserved 8,
						// pool at 3 asking 6 gives additional 2 instead of 3, so the pool gets 5.
						if ( numTotalReservedAllocated + additionalReserved > numTotalAllocated )
						{
							additionalReserved = numTotalAllocated - numTotalReservedAllocated;
							adjustedNumReserved = existingNumReserved + additionalReserved;
						}
					}
					pool.setNumAllocated( adjustedNumReserved );
					previousNumRequested = pool.getNumRequested();
					pool.setNumRequested( numReserved );
				} else
				{
					// A new pool gets at most the remainder: total 10, reserved 8, request 5
					// yields a pool of 2 while its requested count stays 5.
					if ( numTotalReservedAllocated + numReserved > numTotalAllocated )
					{
						adjustedNumReserved = numTotalAllocated - numTotalReservedAllocated;
					}
					pool = new ReservedLicensePool( licensePoolId, adjustedNumReserved, numReserved );
					reservedLicensePools.add( pool );
					reservedPoolIds.add( pool.getPoolId() );
				}
				// existingNumReserved and previousNumRequested are 0 for a new pool, so the full
				// amounts are added; both totals are clamped at zero.
				numTotalReservedAllocated += adjustedNumReserved - existingNumReserved;
				if ( numTotalReservedAllocated < 0 )
				{
					numTotalReservedAllocated = 0;
				}
				numTotalReservedRequested += numReserved - previousNumRequested;
				if ( numTotalReservedRequested < 0 )
				{
					numTotalReservedRequested = 0;
				}
				updateUnreservedLicenseTotal();
				actualNumReserved.setValue( adjustedNumReserved );
			}
			finally
			{
				lock.writeLock().unlock();
			}
			return true;
		} else
		{
			// A zero or negative reservation removes the pool instead.
			return removeReservedPool( licensePoolId );
		}
	}

	@Override
	public boolean removeReservedPool( int licensePoolId )
	{
		final WriteLock writeLock = lock.writeLock();
		writeLock.lock();
		try
		{
			int existingNumReserved = 0;
			ReservedLicensePool pool = getReservedPool( licensePoolId );
			if ( pool != null )
			{
				existingNumReserved = pool.getNumAllocated();
				reservedLicensePools.remove( pool );
				// Linear scan to drop the matching id from the id set.
				for ( Iterator<Integer> it = reservedPoolIds.iterator(); it.hasNext(); )
				{
					Integer poolId = it.next();
					if ( poolId.intValue() == licensePoolId )
					{
						it.remove();
						break;
					}
				}
				// The freed allocation and requested counts leave the totals, clamped at zero, and
				// flow back to the unreserved pool.
				numTotalReservedAllocated -= existingNumReserved;
				if ( numTotalReservedAllocated < 0 )
				{
					numTotalReservedAllocated = 0;
				}
				numTotalReservedRequested -= pool.getNumRequested();
				if ( numTotalReservedRequested < 0 )
				{
					numTotalReservedRequested = 0;
				}
				pool = null;
				updateUnreservedLicenseTotal();
				return true;
			} else
			{
				return false;
			}
		}
		finally
		{
			writeLock.unlock();
		}
	}

	@Override
	public void updateLicenseAllocation( FloatingLicense newLicense )
	{
		lock.writeLock().lock();
		try
		{
			// Only the new total is copied; reserved pools keep their allocations and the
			// unreserved pool absorbs the difference.
			numTotalAllocated = newLicense.getTotalAllocated();
			updateUnreservedLicenseTotal();
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}

	@Override
	public int getTotalAllocated()
	{
		return numTotalAllocated;
	}

	@Override
	public boolean licenseAvailable()
	{
		return ( numTotalConsumed < numTotalAllocated ) ? true : false;
	}

	@Override
	public int licenseConsumed()
	{
		return numTotalConsumed;
	}

	@Override
	public Integer getLicenseToken( User user )
	{
		Integer fromLicensePool = null;
		lock.writeLock().lock();
		try
		{
			// Reserved pools are tried before the unreserved pool; null means both are exhausted.
			fromLicensePool = getReservedLicense( user );
			if ( fromLicensePool == null )
			{
				fromLicensePool = getUnreservedLicense();
			}
		}
		finally
		{
			lock.writeLock().unlock();
		}
		return fromLicensePool;
	}

	private Integer getReservedLicense( User user )
	{
		List<Integer> userGroups = user.getGroupList();
		// The first pool in comparator order whose id is one of the user's groups and still has
		// spare capacity is used.
		Iterator<ReservedLicensePool> it = reservedLicensePools.iterator();
		while ( it.hasNext() )
		{
			ReservedLicensePool licensePool = it.next();
			int licensePoolId = licensePool.getPoolId();
			if ( userGroups.contains( Integer.valueOf( licensePoolId ) )
					&& licensePool.getNumConsumed() < licensePool.getNumAllocated() )
			{
				// The first user license with matching tag and descriptor (any descriptor when
				// this license has none) is stamped with the pool id and counted as consumed.
				List<UserLicense> userLicenses = user.getLicense( licenseTag, appDescriptor );
				for ( UserLicense userLicense : userLicenses )
				{
					if ( userLicense.getLicenseTag().equals( licenseTag ) &&
							( ( appDescriptor == null ) || appDescriptor.equals( userLicense.getApplicationDescriptor() ) ) )
					{
						userLicense.setLicensePool( licensePoolId );
						licensePool.incrementNumConsumed();
						numTotalConsumed++;
						break;
					}
				}
				// The pool id is returned once a pool matches, whether or not a user license was
				// stamped.
				return Integer.valueOf( licensePoolId );
			}
		}
		return null;
	}

	private Integer getUnreservedLicense()
	{
		// Consumes one unreserved license while consumption is below the unreserved allocation,
		// returning the sentinel id.
		if ( unreservedLicense.getNumConsumed() < unreservedLicense.getNumAllocated() )
		{
			unreservedLicense.incrementNumConsumed();
			numTotalConsumed++;
			return UNRESERVED;
		} else
		{
			return null;
		}
	}

	@Override
	public boolean releaseLicense( UserLicense userLicense, boolean serverGroupMember )
	{
		boolean released = false;
		lock.writeLock().lock();
		try
		{
			// The pool is taken from the user license, as set when the token was granted.
			int poolId = userLicense.getLicensePool();
			if ( poolId != UNRESERVED.intValue() )
			{
				ReservedLicensePool pool = getReservedPool( poolId );
				if ( pool != null )
				{
					// For a server group member the release is reported but no pool or global
					// count is decremented.
					if ( !serverGroupMember )
					{
						pool.decrementNumConsumed();
					}
					released = true;
				}
			} else
			{
				if ( !serverGroupMember )
				{
					unreservedLicense.decrementNumConsumed();
				}
				released = true;
			}
			if ( released && !serverGroupMember )
			{
				decrementNumTotalConsumed();
			}
		}
		finally
		{
			lock.writeLock().unlock();
		}
		return released;
	}

	@Override
	public void incrementNumTotalConsumed()
	{
		numTotalConsumed++;
	}

	@Override
	public void decrementNumTotalConsumed()
	{
		// Clamped so the count never drops below zero.
		numTotalConsumed = ( numTotalConsumed > 0 ) ? numTotalConsumed - 1 : 0;
	}

	@Override
	public int getTotalReservedAllocated()
	{
		return numTotalReservedAllocated;
	}

	@Override
	public int getTotalReservedRequested()
	{
		return numTotalReservedRequested;
	}

	@Override
	public int getTotalUnreservedAllocated()
	{
		// The unreserved id always maps to the unreserved pool, whose allocation is total minus
		// reserved allocations.
		ReservedLicensePool unreservedLicensePool = getReservedPool( UNRESERVED );
		if ( unreservedLicensePool != null )
		{
			return unreservedLicensePool.getNumAllocated();
		}
		return 0;
	}

	@Override
	public boolean doesReservedRequestedExceedTotalAllocation()
	{
		return ( numTotalReservedRequested > numTotalAllocated ) ? true : false;
	}

	@Override
	public boolean shouldPoolCountBeRefreshed( Integer poolId, Long currentTime )
	{
		boolean shouldRefresh = false;
		try
		{
			lock.readLock().lock();
			ReservedLicensePool pool = getReservedPool( poolId );
			if ( pool != null )
			{
				// Refreshes when the pool's last update is older than updateInterval, otherwise
				// when spare capacity falls below a margin.
				if ( ( currentTime - pool.getLastUpdateTime() ) > updateInterval )
				{
					shouldRefresh = true;
				} else
				{
					int numAllocated = pool.getNumAllocated();
					int numConsumed = pool.getNumConsumed();
					// Margin is 4 below 16 allocated, otherwise about a fifth: 50 allocated gives
					// (54)/5 = 10, so 42 consumed (8 spare) triggers a refresh.
					int minMargin = numAllocated < 16 ? 4 : ( numAllocated + 4 ) / 5;
					if ( ( numAllocated - numConsumed ) < minMargin )
					{
						shouldRefresh = true;
					}
				}
			}
		}
		finally
		{
			lock.readLock().unlock();
		}
		return shouldRefresh;
	}

	// concurrency: must be called while holding the lock
	private void updateUnreservedLicenseTotal()
	{
		unreservedLicense.setNumAllocated( numTotalAllocated - numTotalReservedAllocated );
	}

	// concurrency: must be called while holding the lock
	private ReservedLicensePool getReservedPool( int licensePoolId )
	{
		// The sentinel id maps to the unreserved pool; other ids are found by a linear scan,
		// returning null when absent.
		if ( licensePoolId == UNRESERVED.intValue() )
		{
			return unreservedLicense;
		} else
		{
			for ( Iterator<ReservedLicensePool> it = reservedLicensePools.iterator(); it.hasNext(); )
			{
				ReservedLicensePool pool = it.next();
				if ( pool.getPoolId() == licensePoolId )
				{
					return pool;
				}
			}
			return null;
		}
	}

	@Override
	public boolean updateReservedPoolConsumption( Map<Integer, Integer> updateInfo, Long currentTime )
	{
		final WriteLock writeLock = lock.writeLock();
		try
		{
			boolean updated = false;
			writeLock.lock();
			Set<Integer> poolIds = updateInfo.keySet();
			// Ids not known here are skipped; the unreserved id is accepted and updates the
			// unreserved pool.
			for ( Integer poolId : poolIds )
			{
				ReservedLicensePool pool = getReservedPool( poolId );
				if ( pool != null )
				{
					int newPoolConsumedCount = updateInfo.get( poolId ).intValue();
					// Overwrites the pool's consumed count with the reported one and moves the
					// global total by the same delta, clamped at zero.
					int delta = newPoolConsumedCount - pool.getNumConsumed();
					if ( delta != 0 )
					{
						pool.setNumConsumed( newPoolConsumedCount );
						numTotalConsumed += delta;
						if ( numTotalConsumed < 0 )
						{
							numTotalConsumed = 0;
						}
						updated = true;
					}
					// Stamped even when the count did not change, which resets the age test in
					// shouldPoolCountBeRefreshed.
					pool.setLastUpdateTime( currentTime );
				}
			}// end of update info
			return updated;
		}
		finally
		{
			writeLock.unlock();
		}
	}

	@Override
	public int getReservedConsumedCount()
	{
		int licenseConsumed = 0;
		// Sums the reserved pools only; the unreserved pool is not in this set.
		Iterator<ReservedLicensePool> it = reservedLicensePools.iterator();
		while ( it.hasNext() )
		{
			ReservedLicensePool licensePool = it.next();
			if ( licensePool != null && licensePool.getNumConsumed() > 0 )
			{
				licenseConsumed += licensePool.getNumConsumed();
			}
		}
		return licenseConsumed;
	}

	@Override
	public int getUnReservedConsumedCount()
	{
		ReservedLicensePool unreservedLicensePool = getReservedPool( UNRESERVED );
		if ( unreservedLicensePool != null )
		{
			return unreservedLicensePool.getNumConsumed();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public void setNumTotalConsumed( int numConsumed )
	{
		lock.writeLock().lock();
		try
		{
			// Overwrites the global total without touching any pool's consumed count.
			numTotalConsumed = numConsumed;
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}

	@Override
	public void updateNumConsumedInLicensePool( int licensePoolId, int numConsumed )
	{
		lock.writeLock().lock();
		try
		{
			ReservedLicensePool licensePool = getReservedPool( licensePoolId );
			if ( licensePool != null )
			{
				// Sets only this pool's count; numTotalConsumed is left as it is.
				licensePool.setNumConsumed( numConsumed );
			}
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}
}
