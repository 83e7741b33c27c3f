/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.factories;

import com.zaldetra.arsys.studio.model.ar.ARRegularForm;
import com.zaldetra.arsys.studio.model.store.IStore;

/** Makes form objects for a store. */
public final class ARFormFactory {
	/** The core fields of a new regular form: id, name, data type (as AR_DATA_TYPE_*). */
	private static final Object[][] CORE_FIELDS = {
		{ 1, "Request ID", 4 }, { 2, "Submitter", 4 }, { 3, "Create Date", 7 }, { 4, "Assigned To", 4 },
		{ 5, "Last Modified By", 4 }, { 6, "Modified Date", 7 }, { 7, "Status", 6 },
		{ 8, "Short Description", 4 }, { 15, "Status History", 4 } };

	private ARFormFactory() {
	}

	/** A new regular form of the store that holds the core fields. */
	public static ARRegularForm createBasicRegular(IStore store, String name) {
		ARRegularForm form = new ARRegularForm(store, name);
		for (Object[] f : CORE_FIELDS)
			form.addField(ARFieldFactory.createField(store, (Integer) f[2], name, (Integer) f[0], (String) f[1], 0, null), false);
		form.clearDeletedFields();
		return form;
	}
}
