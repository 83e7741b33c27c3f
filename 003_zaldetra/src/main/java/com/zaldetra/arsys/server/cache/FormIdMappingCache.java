/*
 * Adds a lookup of the current form ID for a given ID to the ID-keyed cache of form ID mappings.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormIdMapping;

public interface FormIdMappingCache extends IdOnlyObjectCache<FormIdMapping> {

    Integer getCurrentFormId(final int formId) throws ARException;
}
