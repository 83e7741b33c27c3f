/*
 * Form whose fields are added one at a time without a field mapping.
 */
package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.field.Field;

public interface DisplayOnlyForm extends Form {
    void addField(Field field);
}
