package com.zaldetra.arsys.server.rx.services.cache;

public interface ArAppDataCacheConfiguration {

	/**
	 * How cache changes reach other nodes; the implementation defaults to INVALIDATION when no
	 * strategy is given.
	 */
	public enum ReplicationTypeStrategy {
		REPLICATION, INVALIDATION
	}

	public boolean isTenantAware();

	public void setTimeToIdleSeconds(long timeToIdleSeconds);

	public long getTimeToIdleSeconds();

	/**
	 * Sets the cache size limit
	 *
	 * @param sizeInMb size to set
	 */
	public void setMaxSize(int sizeInMb);


	/**
	 * Gets the configuration size
	 *
	 * @return size of the memory allocated
	 */
	public int getMaxSize();

	/**
	 * Get the cache replication type
	 */
	public ReplicationTypeStrategy getReplicationType();

}
