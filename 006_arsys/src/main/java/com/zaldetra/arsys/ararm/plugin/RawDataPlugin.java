package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.data.RawMeasure;

import java.util.Collection;

/**
 * The interface that is implemented by any client desiring to integrate a third
 * party data store for per record RawMeasures. In multi master scenario its
 * recommended that the implementation of this interface should filter the
 * records it passes to the data store to prevent duplications.
 * 
 * 
 */
public interface RawDataPlugin extends ArmPlugin {

	/**
	 * This method is used to allow the RawDataPlugin to initialize itself with
	 * the provided configuration copy
	 * 
	 * @param armConfiguration
	 */
	public void init(ReadOnlyConfigurationContext armConfiguration);

	/**
	 * This method is responsible for notifying interested clients of new
	 * RawMeasures
	 * 
	 * @param rawMeasures
	 *            - the RawMeasures to pass to the data store
	 */
	public void handleMeasurements(Collection<RawMeasure> rawMeasures);

}
