package com.zaldetra.arsys.server.rx.services.cache;

public class ArAppDataCacheConfigurationImpl implements ArAppDataCacheConfiguration {


	private boolean tenantAware = true;

	/**
	 * Stays 0 until a positive value is set; neither constructor sets it.
	 */
	private long timeToIdleSeconds;

	private int maxSizeInMb;

	private int maxSizeLimitInMb;

	private ReplicationTypeStrategy replicationType = ReplicationTypeStrategy.INVALIDATION;


	/**
	 *
	 * @param maxSizeLimitInMb allocated memory limit for the cache in mega bytes
	 */
	public ArAppDataCacheConfigurationImpl(int maxSizeLimitInMb) {
		this.tenantAware = true;
		this.maxSizeLimitInMb = maxSizeLimitInMb;
		this.maxSizeInMb = maxSizeLimitInMb;
	}

	public ArAppDataCacheConfigurationImpl(int maxSizeLimitInMb, ReplicationTypeStrategy replicationType) {
		this.tenantAware = true;
		this.maxSizeLimitInMb = maxSizeLimitInMb;
		this.maxSizeInMb = maxSizeLimitInMb;
		this.replicationType = replicationType;
	}

	/**
	 * Indicates whether the cache is tenant aware or not. This should be decided at the time of creation.
	 *
	 * @return always true for this implementation
	 */
	@Override
	public boolean isTenantAware() {
		return tenantAware;
	}

	@Override
	public void setTimeToIdleSeconds(long timeToIdleSeconds) {
		//Non-positive values are ignored and the current value is kept.
		if (timeToIdleSeconds > 0) {
			this.timeToIdleSeconds = timeToIdleSeconds;
		}
	}

	@Override
	public long getTimeToIdleSeconds() {
		return timeToIdleSeconds;
	}

	@Override
	public void setMaxSize(int sizeInMb) {
		// Requests at or above the constructor limit are clamped to it, so maxSizeInMb never
		// exceeds the limit; e.g. limit 512, request 1024 gives 512. Zero or negative requests are
		// stored unchanged.
		if (sizeInMb < maxSizeLimitInMb ) {
			this.maxSizeInMb = sizeInMb;
		}
		else{
			this.maxSizeInMb = maxSizeLimitInMb;
		}
	}

	@Override
	public int getMaxSize() {
		return maxSizeInMb;
	}

	@Override
	public ReplicationTypeStrategy getReplicationType() {
		return replicationType;
	}

}
