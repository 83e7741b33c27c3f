/*
 * Guards entries of the "AR System Application Licenses" form: the constructor registers this
 * listener with the system form service for that form, and the before-hooks then check each
 * create, delete, merge and set. Create, delete and merge require an admin user, and a set is
 * refused unless its originating event is a merge. On create, the app name and license name must
 * be present, the overlay group is forced to 0, and the license type is derived from the license
 * name through LicenseUtil.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.SystemFormService;

import java.util.Date;

import org.slf4j.Logger;

public class SmartApplicationLicenseListener extends
		AbstractEntryServiceListenerImpl {

	/**
	 * License type written when the license name yields no user license feature; it sits beside
	 * the FIXED and FLOATING values of UserLicense.LicenseType.
	 */
	protected static final int SMART_LICENSE_TYPE_APP = 0;

	private static final Logger FLOATINGLICENSE_LOGGER = PlatformLogFactory.getLogger(SmartApplicationLicenseListener.class);

	public SmartApplicationLicenseListener(SystemFormService systemFormService) {
		this.systemFormService = systemFormService;
		this.systemFormService.registerEntryServiceListener("AR System Application Licenses", this);
	}

	@Override
	public void beforeCreateEntry(WorkflowExecutorContext originalContext,
			Entry entry) throws ARException {
		// Order matters: validateFields runs before validateAndUpdateLicenseType, so on create the
		// license name is known to be present before its toString is read.
		validateAdminUser(originalContext);
		validateFields(entry,true);
		updateOverlayGroup(entry,true);
		validateAndUpdateLicenseType(entry, true);
	}

	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext originalContext,
			EntryLocator locator) throws ARException {
		validateAdminUser(originalContext);
	}

	@Override
	public void beforeMergeEntry(WorkflowExecutorContext originalContext,
			Entry entry, MergeEntryOptions options) throws ARException {
		validateAdminUser(originalContext);
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext originalContext,
			Entry entry, Date insertTime, Filter.ExecutionEvent origEvent)
			throws ARException {
		// entries may only be modified through merge
		if (!origEvent.equals(Filter.ExecutionEvent.MERGE)) {
			// Any set whose originating event is not MERGE fails with error 8629, so the only
			// accepted set is one driven by a merge.
			throw new ARException(2, 8629);
		}
	}

	protected void validateAdminUser(WorkflowExecutorContext originalContext)
			throws ARException {
		boolean isAdmin = getGenericAccessControl().isAdminUser(originalContext.getUserObject());
		if (!isAdmin)
			throw new ARException(2, 8627,
					"Only admin allowed to update application license entries.");
	}

	protected GenericAccessControl getGenericAccessControl()
	{
		return GenericAccessControl.getInstance();
	}


	protected void updateOverlayGroup(Entry entry, boolean isCreate) {
		FieldLocator overlayFieldLocator = new FieldLocatorImpl(entry
				.getLocator().getFormLocator().getFormName(),
				ReservedFieldId.SMART_APP_LIC_OVERLAY_GRP.id());
		// On create the overlay group is always set to 0; otherwise it is reset to 0 only when the
		// incoming entry already carries that field, so an update that omits it does not add it.
		if (!isCreate && (entry.get(overlayFieldLocator) != null)
				|| (isCreate)) {
			entry.put(overlayFieldLocator,
					new ValueImpl(0));
		}
	}

	protected void validateAndUpdateLicenseType(Entry entry, boolean isCreate)
			throws ARException {
		String strFormName = entry.getLocator().getFormLocator().getFormName();
		FieldLocator licenseTypeLocator = new FieldLocatorImpl(strFormName,
				ReservedFieldId.SMART_APP_LIC_TYPE.id());
		Value licTypeValue = entry.get(licenseTypeLocator);


		// Outside create, a caller-supplied license type is logged and rejected with error 330, so
		// the type can only be derived here.
		if (!isCreate && licTypeValue != null) {
			FLOATINGLICENSE_LOGGER.info("No Write License Error 330:  Form Name : <" + strFormName
					+ "> Field : " + ReservedFieldId.SMART_APP_LIC_TYPE.id() + ">");
			throw new ARException(2, 330,
							"Field : "+ ReservedFieldId.SMART_APP_LIC_TYPE.id());


		}

		FieldLocator licenseNameLocator = new FieldLocatorImpl(strFormName,
				ReservedFieldId.SMART_APP_LIC_NAME.id());
		Value licenseNameValue = entry.get(licenseNameLocator);

		// Outside create, the type is recomputed only when a new license name comes with the
		// entry.
		if (isCreate || (!isCreate && licenseNameValue != null)) {

			String appLicenseName = licenseNameValue.toString();
			// A feature of "User Fixed" gives FIXED's value and "User Floating" gives FLOATING's,
			// while any other non-null feature leaves the type field as it was; a null feature
			// gives SMART_LICENSE_TYPE_APP, that is 0.
			String userLicenseInAppLicenseName = LicenseUtil.getUserLicenseFeature(appLicenseName);
			if(userLicenseInAppLicenseName != null) {
				if("User Fixed".equals(userLicenseInAppLicenseName)) {
					entry.put(licenseTypeLocator,
							new ValueImpl(UserLicense.LicenseType.FIXED.getValue()));
				} else if("User Floating".equals(userLicenseInAppLicenseName)) {
					entry.put(licenseTypeLocator,
							new ValueImpl(UserLicense.LicenseType.FLOATING.getValue()));
				}
			}
			else {
				entry.put(licenseTypeLocator,
						new ValueImpl(SmartApplicationLicenseListener.SMART_LICENSE_TYPE_APP));
			}
		}
	}


	protected void validateFields(Entry entry, boolean isCreate) throws ARException {
		String strFormName = entry.getLocator().getFormLocator().getFormName();
		FieldLocator appNameLocator = new FieldLocatorImpl(strFormName,
				ReservedFieldId.SMART_APP_NAME.id());
		Value appNameValue = entry.get(appNameLocator);

		// Error 326 names the field when the app name is missing on create, or when a supplied
		// value renders as null or an empty string; the license name below follows the same rule.
		if ((isCreate && appNameValue == null)
				|| (appNameValue != null && ((appNameValue.toString() == null) || (appNameValue
						.toString().length() == 0)))) {
			throw new ARException(2, 326,
					"Field : "+ ReservedFieldId.SMART_APP_NAME.id());
		}
		FieldLocator licenseNameLocator = new FieldLocatorImpl(strFormName,
				ReservedFieldId.SMART_APP_LIC_NAME.id());
		Value licenseNameValue = entry.get(licenseNameLocator);

		if ((isCreate && licenseNameValue == null)
				|| (licenseNameValue != null && ((licenseNameValue.toString() == null) || (licenseNameValue
						.toString().length() == 0)))) {
			throw new ARException(2, 326,
					"Field : "+ ReservedFieldId.SMART_APP_LIC_NAME.id());
		}

	}

}
