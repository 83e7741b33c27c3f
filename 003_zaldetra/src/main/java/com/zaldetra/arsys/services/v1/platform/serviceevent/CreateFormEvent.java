/*
 * Carries a newly created form to subscribers of CREATE_FORM events. The constructor fixes the
 * type, so callers supply only the context and the form.
 */
package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;

/**
 * A form was created.
 */
public class CreateFormEvent extends PlatformServiceEvent {

    private final com.zaldetra.arsys.domain.form.Form form;

    public CreateFormEvent(CallContext context, com.zaldetra.arsys.domain.form.Form form) {
        super(context, EventType.CREATE_FORM);
        this.form = form;
    }

    public com.zaldetra.arsys.domain.form.Form getForm() {
        return form;
    }
}
