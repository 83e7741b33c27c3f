/*
 * Entry-backed object with two int properties, status and pricing model, each read and written
 * through a getter and setter.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface LicensePricingModel extends EntryBackedObject {
	public int getStatus();
	public void setStatus(int status);
	public int getPricingModel();
	public void setPricingModel(int pricingModel);
}
