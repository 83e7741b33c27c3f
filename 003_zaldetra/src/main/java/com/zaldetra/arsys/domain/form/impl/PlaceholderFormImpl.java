package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.PlaceholderForm;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.SortInfo;

import java.util.Date;
import java.util.List;

/**
 * Placeholder form used to categorize forms. This form does not store data.
 * 
 */
public class PlaceholderFormImpl extends FormImpl implements PlaceholderForm {

    private static final long serialVersionUID = 497692208515860878L;

    /**
     * Always PLACEHOLDER, whatever type the stored info holds.
     */
    @Override
    public Form.FormType getFormType() {
        return Form.FormType.PLACEHOLDER;
    }

    /**
     * Always null, so callers building shadow forms must allow a form without one.
     */
    @Override
    public Form buildShadowForm(String shadowFormName, int shadowFormId, ShadowForm.Type type, String changedBy,
            Date changeTime) throws ARException {
        // Placeholder forms have no shadow form
        return null;
    }

    /**
     * Delegates to FormImpl with the same masks and only narrows the return type.
     */
    @Override
    public PlaceholderForm clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        final PlaceholderForm aimForm = (PlaceholderForm) super.clone(extendMask, inheritMask);
        return aimForm;
    }

    /*
     * Override
     */
    @Override
    public void setEntryListFieldInfos(List<EntryListFieldInfo> entryListFields) {
        // No entrylist field for placeholder form
    }

    /*
     * Override
     */
    @Override
    public void setIndexInfos(List<IndexInfo> indexes) {
        // No index info for placeholder form
    }

    /*
     * Override
     */
    @Override
    public void setSortInfos(List<SortInfo> sort) {
        // No sort info for placeholder form
    }
}
