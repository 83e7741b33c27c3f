package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;

import java.util.Comparator;

/**
 * Form import comparator. establishes the form import ordering considering shadow forms,
 * join forms and overlaid forms
 * 
 *
 * 
 */
public class FormImportComparator implements Comparator<Form> {
    
    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Form form1, Form form2) {
        
        // Rules are checked in turn. Join forms go after all other form types. A regular audit
        // shadow form goes before the form named as its main form. A form with overlay property 1
        // set goes first.
        Form.FormType form1Type = form1.getFormType();
        Form.FormType form2Type = form2.getFormType();
        
        // make sure all join forms are placed last
        if (form1Type != form2Type && (form1Type == Form.FormType.JOIN || form2Type == Form.FormType.JOIN)) {
            // Applies only when exactly one of the two forms is a join; that form sorts after.
            return form1Type == Form.FormType.JOIN ? 1 : -1;
        }
        // make sure regular shadow forms are placed before their source forms
        if (form1.isAuditShadowForm()) {
            // isAuditShadowForm is expected to mean the audit info is a ShadowFormAuditInfo; the
            // cast depends on it.
            ShadowFormAuditInfo auditInfo = (ShadowFormAuditInfo) form1.getAuditInfo();
            if (auditInfo.getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.REGULAR) {
                RegularShadowFormAuditInfo regularInfo = (RegularShadowFormAuditInfo) auditInfo;
                String srcForm = regularInfo.getMainForm();
                // The main form name is compared with the other form's resolved name, not its raw
                // name.
                if (srcForm.equals(ImportHandlerImpl.resolveObjectName(form2.getName()))) {
                    return -1;
                }
            }
        }
        // make sure shadow forms are placed before their source forms
        if (form2.isAuditShadowForm()) {
            ShadowFormAuditInfo auditInfo = (ShadowFormAuditInfo) form2.getAuditInfo();
            if (auditInfo.getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.REGULAR) {
                RegularShadowFormAuditInfo regularInfo = (RegularShadowFormAuditInfo) auditInfo;
                String srcForm = regularInfo.getMainForm();
                if (srcForm.equals(ImportHandlerImpl.resolveObjectName(form1.getName()))) {
                    return 1;
                }
            }
        }
        // make sure overlaid objects are placed first
        if (form1.isOverlayPropertySet(1)) {
            return -1;
        }
        if (form2.isOverlayPropertySet(1)) {
            return 1;
        }
        // the two forms can be placed in any order
        return 1;
    }
    
}
