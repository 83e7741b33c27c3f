package com.zaldetra.arsys.server.domain.validation.workflow;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Escalation;

import java.util.List;

/**
 * this interface is responsible for the validation of the CRUD functions related to {@link Escalation}.
 */
public interface EscalationValidator {

    /**
     * This method validates create escalation call.
     *
     * @param callContext {@link CallContext}
     * @param escalation  {@link Escalation}
     * @throws ARException {@link ARException}
     */
    void validateCreateEscalation(final CallContext callContext, final Escalation escalation) throws ARException;

    /**
     * Validates delete call of an escalation.
     *
     * @param context {@link CallContext}
     * @param name {@link String}
     */
    void validateDeleteEscalation(CallContext context, String name, final DeleteOptions deleteOptions) throws ARException;

    /**
     * Validates get call of an escalation by name.
     *
     * @param context {@link CallContext}
     * @param name {@link String}
     */
    void validateGetEscalation(CallContext context, String name, final EscalationGetCriteria criteria) throws ARException;

    /**
     * Validates get call of an escalation with {@link MetadataDefLocator}.
     *
     * @param context {@link CallContext}
     * @param locator {@link MetadataDefLocator}
     */
    void validateGetEscalation(CallContext context, MetadataDefLocator locator, final EscalationGetCriteria criteria) throws ARException;

    /**
     * Validates set call of an escalation.
     *
     * @param callContext {@link CallContext}
     * @param newEscalation  {@link Escalation}
     * @param criteria {@link EscalationSetCriteria}
     * @throws com.zaldetra.arsys.domain.etc.ARException {@link ARException}
     */
    void validateSetEscalation(CallContext callContext, Escalation newEscalation, EscalationSetCriteria criteria) throws ARException;

	/**
	 * Validates escalation on getEscalationNames call.
	 *
	 * @param context {@link CallContext}
	 * @param formName {@link String}
	 * @param changedSince {@link Long}
	 * @param propsToSearch {@link ObjectPropertyMap}
	 * @throws com.zaldetra.arsys.domain.etc.ARException {@link ARException}
	 */
	void validateGetEscalationNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

	/**
	 * Validates escalation on getEscalationLocators call.
	 *
	 * @param context {@link CallContext}
	 * @param formName {@link String}
	 * @param changedSince {@link Long}
	 * @param propsToSearch {@link ObjectPropertyMap}
	 * @throws com.zaldetra.arsys.domain.etc.ARException {@link ARException}
	 */
	void validateGetEscalationLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

    /**
     * Validates get call of escalations by name.
     *
     * @param context {@link CallContext}
     * @param changedSince {@link Long}
     * @param criteria {@link EscalationGetMultiCriteria}
     */
    void validateGetEscalations(CallContext context, final long changedSince, final List<String> objectNames, final EscalationGetMultiCriteria criteria) throws ARException;

    /**
     * Validates get call of escalations with {@link MetadataDefLocator}.
     *
     * @param context {@link CallContext}
     * @param criteria {@link EscalationGetMultiCriteria}
     */
    void validateGetEscalationsByLocators(CallContext context, final long changedSince, final List<? extends MetadataDefLocator> locators, final EscalationGetMultiCriteria criteria) throws ARException;

    /**
     * Validates a request to run the named escalation now. The implementation only checks that an
     * escalation with this name exists, without regard to the caller's overlay group, and throws
     * ARException when it does not. Unlike the other calls here, it takes no criteria object.
     */
    void validateRunEscalationNow(CallContext context, String name) throws ARException;

}
