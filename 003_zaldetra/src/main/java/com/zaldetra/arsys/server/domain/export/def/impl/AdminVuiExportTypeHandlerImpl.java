/*
 * Writes the view (VUI) section of a form's definition export; active links are refused by this
 * handler. exportForm picks the views to export: either those named in the item's selected
 * elements, or all of the form's views. It then writes, in this order, the VUI label, the shared
 * form properties, the views, the fields for those same views and an END label, all through the
 * formatter held by the base class.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;

import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminVuiExportTypeHandlerImpl extends AbstractExportTypeHandlerImpl {

	AdminVuiExportTypeHandlerImpl(MetadataExportContext context,
			Formatter fmt) {
		super(context, fmt);
	}

	/*
	 * @see com.zaldetra.arsys.server.domain.export.def.impl.AbstractExportTypeHandlerImpl#exportActiveLink(com.zaldetra.arsys.domain.constants.StructItemInfo, com.zaldetra.arsys.domain.workflow.ActiveLink)
	 */
	@Override
	public void exportActiveLink(StructItemInfo info, ActiveLink actLink) throws ARException {
		// Both active-link overloads reject the call with an ARException carrying the item's name,
		// so no output is written.
		throw new ARException(2, 402, info.getName());
	}

	/*
	 * @see com.zaldetra.arsys.server.domain.export.def.impl.AbstractExportTypeHandlerImpl#exportActiveLink(com.zaldetra.arsys.domain.workflow.ActiveLink)
	 */
	@Override
	public void exportActiveLink(ActiveLink actLink) throws ARException {
		throw new ARException(2, 402, actLink.getName());
	}

	/*
	 * @see com.zaldetra.arsys.server.domain.export.def.impl.AbstractExportTypeHandlerImpl#exportForm(com.zaldetra.arsys.domain.constants.StructItemInfo, com.zaldetra.arsys.domain.form.Form)
	 */
	@Override
	public void exportForm(StructItemInfo structInfo, 
			Form form) throws ARException {
		
		Map<Integer, Vui> vuis = form.getUnmodifiableVuis();
		Map<Integer, Vui> selectedVuis = null; 
		List<String> vuiNameList = structInfo.getSelectedElements();
		// A null or empty selection means every view is exported. Otherwise only views whose names
		// appear in the list are kept, keyed by id. If no name matches, the map stays empty and
		// nothing is written: selecting "A" on a form with views "B" and "C" exports no section.
		if (vuiNameList != null && vuiNameList.size() > 0) {
			selectedVuis = new HashMap<Integer, Vui>();
			for (Vui vui : vuis.values()) {
				if (vuiNameList.contains(vui.getName())) {
					selectedVuis.put(vui.getId(), vui);
				}
			}
		}		
		
		// Determine the vuis to be exported
		Collection<Vui> exportVuis = (selectedVuis != null) ? 
			selectedVuis.values(): vuis.values(); 
		
		if (exportVuis.size() > 0) {
			fmt.format("%s", DefStructLabel.VUI);
			
			exportSharedFormProperties(form);
			exportVuis(exportVuis);
			exportFieldsForVui(form.getUnmodifiableFields().values(), 
						(selectedVuis != null) ? selectedVuis.values(): vuis.values());
			
			fmt.format("%s", DefStructLabel.END);
		}
	}	
}
