/*
 * Form type that adds nothing to Form.
 */
package com.zaldetra.arsys.domain.form;

public interface PlaceholderForm extends Form {

}
