/*
 * Checks an event statistics definition on create or update and changes it in place. The name and
 * GUID are trimmed, and the name is checked for blankness, length and bundle scope. At least one
 * frequency is required. Each operation needs an operand expression, an optional well-formed name,
 * a unique GUID and name, and a non-empty operations list. An operation without a name takes its
 * operand expression as its name, and checked ARExceptions are wrapped in RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsFrequency;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventStatisticsDefinitionValidator {

    private static final Logger LOGGER      = LoggerFactory.getLogger(EventStatisticsDefinitionValidator.class);
    /**
     * Unlike the event attribute pattern, this accepts only ASCII letters, then ASCII letters or
     * digits; for example "sum1" passes, while "1sum" and "total_count" fail.
     */
    private static final String OPERATION_NAME_PATTERN = "^[a-zA-Z]+[a-zA-Z0-9]*$";
    private static final int OPERATION_NAME_LENGTH     = 128;

    public void validateEventStatisticsDefinitionForCreate(EventStatisticsDefinition eventStatisticsDefinition) {
        this.validateEventStatisticsDefinition(eventStatisticsDefinition);
    }

    private void validateEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition) {
        try {
            this.trimAndValidateEventStatisticsNameId(eventStatisticsDefinition);
            this.validateEventStatisticsDefinitionName(eventStatisticsDefinition.getName());
            // The name passed here is the trimmed one. The frequency check runs before any
            // operation is examined, so a definition without frequencies fails on that error
            // first.
            this.validateFrequencies(eventStatisticsDefinition.getName(), eventStatisticsDefinition.getFrequencies());
            // The sets are local to this call, so uniqueness is enforced only within one
            // definition.
            Set<String> operationGuids = new HashSet<>();
            Set<String> operationNames = new HashSet<>();

            for(EventStatisticsOperation eventStatisticsOperation : eventStatisticsDefinition.getEventStatisticsOperations()) {
                this.validateEventStatisticsOperation(eventStatisticsOperation, operationGuids, operationNames);
            }
        } catch(ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    private void validateFrequencies(String eventStatisticsName, List<EventStatisticsFrequency> frequencies) {
        // A null list and an empty list both fail here.
        if (CollectionUtils.isEmpty(frequencies)) {
            throw new RxFrameworkException(13522, eventStatisticsName);
        }
    }

    private void validateEventStatisticsOperation(EventStatisticsOperation eventStatisticsOperation, Set<String> operationGuids, Set<String> operationNames) {
        // Name validation runs before the default is applied, and a missing name is skipped there.
        // A name copied from the operand expression is therefore never checked for length or
        // characters, only for repeats.
        this.validateEventStatisticsOperationName(eventStatisticsOperation);
        if (StringUtils.isEmpty(eventStatisticsOperation.getName())) {
            eventStatisticsOperation.setName(eventStatisticsOperation.getOperandExpression());
        }
        // Empty GUIDs are not tracked, so several new operations may omit one. Two unnamed
        // operations with the same operand expression collide on the defaulted name and fail with
        // the name error.
        if(StringUtils.isNotEmpty(eventStatisticsOperation.getGuid()) && !operationGuids.add(eventStatisticsOperation.getGuid())) {
            throw new RxFrameworkException(13527, eventStatisticsOperation.getGuid());
        }
        if(StringUtils.isNotEmpty(eventStatisticsOperation.getName()) && !operationNames.add(eventStatisticsOperation.getName())) {
            throw new RxFrameworkException(13528, eventStatisticsOperation.getName());
        }
        // This check comes last, so a repeated GUID or name is reported before an empty operations
        // list.
        if (CollectionUtils.isEmpty(eventStatisticsOperation.getOperations())) {
            throw new RxFrameworkException(13519, new Object[0]);
        }
    }

    private void trimAndValidateEventStatisticsNameId(EventStatisticsDefinition eventStatisticsDefinition) {
        String tmpName = StringUtils.trimToEmpty(eventStatisticsDefinition.getName());
        String tmpId = StringUtils.trimToEmpty(eventStatisticsDefinition.getGuid());

        eventStatisticsDefinition.setName(tmpName);
        eventStatisticsDefinition.setGuid(tmpId);
    }

    /**
     * Called directly, this throws ARException unwrapped. Length is measured on the absolute name,
     * so 254 characters pass and 255 fail. Scope fails only when the name is neither bundle scoped
     * validly nor root scoped.
     */
    public void validateEventStatisticsDefinitionName(final String name) throws ARException {
        if (StringUtils.isBlank(name)) {
            throw new ARException(2, 102);

        }

        String absoluteName = Definition.buildAbsoluteName(name);

        if (absoluteName.length() > 254) {

            throw new ARException(2, 103,
                "The combined length of <ApplicationId>:<EventStatistics Definition Name> should be less than 254 characters: " + absoluteName);
        }

        if (!Definition.isScopedToValidBundle(absoluteName) && !Definition.isRootScoped(absoluteName)) {
            throw new ARException(2, 8825,
                Definition.getBundleIdFromDefinitionName(absoluteName));
        }
    }

    public void validateEventStatisticsDefinitionForUpdate(EventStatisticsDefinition eventStatisticsDefinition) {
        this.validateEventStatisticsDefinition(eventStatisticsDefinition);
    }

    private void validateEventStatisticsOperationName(EventStatisticsOperation eventStatisticsOperation) {

        // The operand expression is required even when a name is given, and it also serves as the
        // fallback name.
        if (StringUtils.isEmpty(eventStatisticsOperation.getOperandExpression())) {
            throw new RxFrameworkException(13520, new Object[0]);
        }
        // An empty name is accepted here because the caller fills it in from the operand
        // expression afterwards.
        if (StringUtils.isEmpty(eventStatisticsOperation.getName())) {
            return;
        }
        if(eventStatisticsOperation.getName().length() > OPERATION_NAME_LENGTH) {
            throw new RxFrameworkException(13535, eventStatisticsOperation.getName());
        }
        // String.matches must match the whole name, and it compiles the pattern on every call.
        if (!eventStatisticsOperation.getName().matches(OPERATION_NAME_PATTERN)) {
            throw new RxFrameworkException(13536, eventStatisticsOperation.getName());
        }
    }
}
