/*
 * EBOService over LicensePricingModel entries, adding one call that updates the pricing model from
 * an int and can throw ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface LicensePricingModelService extends EBOService<LicensePricingModel> {
	
	public void updateLicensePricingModel(int pricingModel) throws ARException;
	
}
