/*
 * Carries a changed form to subscribers of SET_FORM events. The constructor passes the context and
 * the fixed type to PlatformServiceEvent, then keeps the form and its FormSetCriteria exactly as
 * given, so either reaches subscribers as null if the caller passes null.
 */
package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;

/**
 * A form was changed; the criteria say which of its parts.
 */
public class SetFormEvent extends PlatformServiceEvent {

    private final com.zaldetra.arsys.domain.form.Form form;

    private final com.zaldetra.arsys.domain.criteria.FormSetCriteria criteria;

    public SetFormEvent(CallContext context, com.zaldetra.arsys.domain.form.Form form, com.zaldetra.arsys.domain.criteria.FormSetCriteria criteria) {
        super(context, EventType.SET_FORM);
        this.form = form;
        this.criteria = criteria;
    }

    public com.zaldetra.arsys.domain.form.Form getForm() {
        return form;
    }

    public com.zaldetra.arsys.domain.criteria.FormSetCriteria getCriteria() {
        return criteria;
    }
}
