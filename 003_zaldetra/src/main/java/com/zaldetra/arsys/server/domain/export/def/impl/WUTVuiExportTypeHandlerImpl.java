/*
 * Exports a form definition restricted to the one VUI that matches the export context's display
 * tag, the caller's locale and the requested VUI type. The match is kept in a map keyed by VUI id,
 * so it holds at most one entry. The schema struct then carries the shared form properties, that
 * VUI's clause, and the fields as filtered by exportFieldsForVui against the selected VUIs. When
 * nothing matches, no VUI clause is written and the field export receives an empty collection.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;

import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Export Type Handler to export a Def of VUI for WUT Mode.
 */
public class WUTVuiExportTypeHandlerImpl extends AbstractWUTExportTypeHandler {

    WUTVuiExportTypeHandlerImpl(MetadataExportContext context, Formatter fmt) {
        super(context, fmt);
    }

    @Override
    public void exportForm(StructItemInfo info, Form form) throws ARException {
        
        Map<Integer, Vui> selectedVuis = new HashMap<Integer, Vui>();
        CallContext context = exportContext.getContext();
        
        // The locale is null when the call context has no localization info.
        Vui vui = form.getMatchVui(exportContext.getDisplayTag(), 
                (context.getLocalizationInfo() == null)? null: context.getLocalizationInfo().getLocale(), 
                exportContext.getVuiType(), false);
        // Only a non-null match is added, which keeps the selection empty when no VUI fits.
        if (vui != null) {
            selectedVuis.put(vui.getId(), vui);
        }
        
        Collection<Vui> exportVuis = selectedVuis.values();
        
        fmt.format("%s", DefStructLabel.SCHEMA);
    
        //Export default object properties.
        exportSharedFormProperties(form);
    
        //We will export only selected VUIs,
        exportVuis(exportVuis);
        
        //Exporting all fields without any restriction.
        exportFieldsForVui(form.getUnmodifiableFields().values(), selectedVuis.values());
    
        fmt.format("%s", DefStructLabel.END);
    }

    @Override
    public void exportVuis(Collection<Vui> vuis) throws ARException{
        // Unlike the plain handler, each VUI clause also carries its locale (an empty string when
        // null), its type when set, and its display and object property lists.
        for (Vui v : vuis) {
            fmt.format("%s%s%d\n", DefClauseLabel.VUI, DefItemLabel.ID, v.getId());    	
            if (!helper.isEmptyString(v.getName()))
                fmt.format("%s%s\n", DefItemLabel.NAME, v.getName());
            if (!helper.isEmptyString(v.getLabel()))
                fmt.format("%s%s\n", DefItemLabel.LABEL, v.getLabel());
            fmt.format("%s%s\n", DefItemLabel.VUI_LOCALE, (v.getLocale() == null)?  "": v.getLocale());
            if (v.getVuiType() != null)
            	fmt.format("%s%d\n", DefItemLabel.VUI_TYPE, v.getVuiType().value()); 
            exportVuiDisplayPropList(v.getDisplayProperties());                        
            exportObjectPropList(v.getType(), v.getProperties(), v.getServerManagedProperties());
            fmt.format("%s", DefClauseLabel.END);
        }
        fmt.flush();
    }

}
