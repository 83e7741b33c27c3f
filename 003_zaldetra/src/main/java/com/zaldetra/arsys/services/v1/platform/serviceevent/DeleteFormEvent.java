package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;

/**
 * A form was deleted; only its name is left.
 */
public class DeleteFormEvent extends PlatformServiceEvent {

    private final String formName;

    public DeleteFormEvent(CallContext context, String formName) {
        super(context, EventType.DELETE_FORM);
        this.formName = formName;
    }

    public String getFormName() {
        return formName;
    }
}
