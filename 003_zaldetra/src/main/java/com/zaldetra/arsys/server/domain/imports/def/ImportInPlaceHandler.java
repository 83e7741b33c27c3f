/*
 * Adds to ImportHandler the calls an in-place import uses to apply the difference between an
 * existing object and its replacement. Each applyChanges variant takes the old object before the
 * new one. Generic metadata definitions yield a MetadataDefOpCriteria, entry-backed objects a list
 * of integers, and a field change, made within its form, another MetadataDefOpCriteria.
 */
package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataDefOpCriteria;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.List;
import java.util.Set;

/**
 * Extends import handler interface to define additional import methods
 * required for in-place/drop mode import action
 * 
 *
 */
public interface ImportInPlaceHandler extends ImportHandler {

    MetadataDefOpCriteria applyChanges(CallContext context, ImportContext importContext,
            MetadataDef oldObject, MetadataDef newObject) throws ARException;

    /**
     * Takes field ids already split into added, removed, reference and unchanged sets, along with
     * the locators of unchanged fields and VUIs, and returns a FormSetCriteria.
     */
    FormSetCriteria applyChangesToForm(CallContext callContext,
            ImportContext importContext, 
            Form oldForm,
            Form newForm,
            Set<Integer> addedFields,
            Set<Integer> removedFields,
            Set<Integer> referenceFields,
            Set<Integer> unchangedFields,
            List<FieldLocator> unchangedFieldsLoc,
            List<VuiLocator> unchangedVUIs) throws ARException;

    List<Integer> applyChanges(CallContext context, ImportContext importContext, EntryBackedObject oldObject, EntryBackedObject newObject) throws ARException;

    MetadataDefOpCriteria applyChanges(CallContext context,
            ImportContext importContext,
            Field oldField,
            Field newField,
            Form form,
            Set<Integer> addedPropIds,
            Set<Integer> removedPropIds,
            Set<Integer> referencePropIds) throws ARException;

}
