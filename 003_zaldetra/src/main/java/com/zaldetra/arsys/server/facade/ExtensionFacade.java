package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.VendorForm;

import java.util.List;

/**
 * This is a Facade Layer used as a bridge for all extension related operations.
 */
public abstract interface ExtensionFacade {

	/**
	 * Returns the candidates as VendorForm objects.
	 */
	public List<VendorForm> getListVendorFormCandidates(final CallContext callContext) throws ARException;

	/**
	 * Takes one of the VendorForm values and returns its candidate fields.
	 */
	public List<Field> getListVendorFieldCandidates(final CallContext callContext, VendorForm vendorForm)
			throws ARException;
}
