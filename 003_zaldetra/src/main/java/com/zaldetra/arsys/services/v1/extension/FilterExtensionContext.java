package com.zaldetra.arsys.services.v1.extension;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.extension.impl.*;

/**
 * The workflow context of a filter API call: what the plugin may read of the running workflow.
 */
public interface FilterExtensionContext {

    Form getForm();

    Entry getEntry();

    Filter.ExecutionEvent getExecutionEvent();

    String getFormName();

    Action getAction();
}
