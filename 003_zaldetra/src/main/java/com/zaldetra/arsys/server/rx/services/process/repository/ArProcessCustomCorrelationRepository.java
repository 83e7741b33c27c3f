/*
 * Records, finds and removes entries in the "Process Custom Correlation" form, each tying a
 * process definition GUID and a process instance id to a set of callback key values and a
 * correlation id. createProcessCorrelationInstance writes one entry. getProcessCorrelationId
 * resolves the definition name to a GUID through the injected process repository and matches that
 * GUID together with the encoded key values. The two delete overloads query for matching entries
 * and then delete them by entry id. Every entry service failure is logged rather than thrown, so
 * callers never see an ARException from these methods.
 */
package com.zaldetra.arsys.server.rx.services.process.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.process.domain.CustomCorrelation;
import com.zaldetra.arsys.rx.services.process.repository.ProcessCustomCorrelationRepository;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class ArProcessCustomCorrelationRepository extends ArRepository implements ProcessCustomCorrelationRepository, Service {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArProcessCustomCorrelationRepository.class);

    /**
     * Form name used both as the record name of created entries and in every field locator and
     * query, so all four operations read and write the same form.
     */
    private static final String PROCESS_CUSTOM_CORRELATION_FORM = "Process Custom Correlation";

    /**
     * Injected through the setter and read only by getProcessCorrelationId; until it is set, that
     * method fails with a NullPointerException when it asks for the process GUID.
     */
    private ProcessDefinitionRepository processRepository;

    public void setProcessRepository(ProcessDefinitionRepository processRepository) {
        this.processRepository = processRepository;
    }
    
    /**
     * Stores five fields: definition GUID, instance id, encoded key values, correlation id and the
     * fixed short description "Custom Correlation". On ARException it logs at error level and
     * returns normally, so the caller cannot tell whether the entry exists.
     */
    @Override
    public void createProcessCorrelationInstance(String processDefinitionGuid, CustomCorrelation customCorrelation, String processInstanceId, String processCorrelationId) {
        Map<FieldLocator, Value> fieldValues = new HashMap<>();

        FieldLocator fieldLocator = new FieldLocatorImpl(PROCESS_CUSTOM_CORRELATION_FORM, ReservedFieldId.PROCESS_DEFINITION_GUID.id());
        fieldValues.put(fieldLocator, new ValueImpl(processDefinitionGuid));

        fieldLocator = new FieldLocatorImpl(PROCESS_CUSTOM_CORRELATION_FORM, ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
        fieldValues.put(fieldLocator, new ValueImpl(processInstanceId));

        fieldLocator = new FieldLocatorImpl(PROCESS_CUSTOM_CORRELATION_FORM, ReservedFieldId.PROCESS_CALLBACK_KEY_VALUES.id());
        // The key values are stored in the same toString form that getProcessCorrelationId and the
        // three-argument delete later compare for exact equality, so both sides must encode
        // through encodeCallbackKeyValues.
        fieldValues.put(fieldLocator, new ValueImpl(encodeCallbackKeyValues(customCorrelation.getCallbackKeyValues())));

        fieldLocator = new FieldLocatorImpl(PROCESS_CUSTOM_CORRELATION_FORM, ReservedFieldId.PROCESS_CORRELATION_ID.id());
        fieldValues.put(fieldLocator, new ValueImpl(processCorrelationId));

        fieldLocator = new FieldLocatorImpl(PROCESS_CUSTOM_CORRELATION_FORM, ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        fieldValues.put(fieldLocator, new ValueImpl("Custom Correlation"));

        Entry recordInstance = new EntryImpl(PROCESS_CUSTOM_CORRELATION_FORM, fieldValues);

        try {
            // The filter executor context comes from the inherited helper and is built per write,
            // here once for the single create.
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            arEntryService.createEntry(filterExecContext, recordInstance);
        } catch (ARException e) {
            LOGGER.error(MessageFormat.format("Failed to create custom process correlation instance for process - {0}, {1}", customCorrelation.getProcessDefinitionName(), processCorrelationId), e);
        }
    }

    /**
     * Deletes every entry whose instance id matches, whatever its definition or key values. Only
     * the instance id field is requested because the code uses nothing but each entry's id.
     */
    @Override
    public void deleteProcessCorrelationInstance(String processInstanceId) {
        List<Entry> entries = null;

        Qualification processInstanceQual = getProcessInstanceQualification(processInstanceId);

        try {
            entries = arEntryService.getEntries(ContextUtils.getContext(), PROCESS_CUSTOM_CORRELATION_FORM, processInstanceQual,
                                                    Arrays.asList(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id()), null,
                                                    0, 0, false, null);

            if (entries != null && entries.size() > 0) {
                for (Entry entry : entries) {
                    // A new context is built for each deletion. If one deleteEntry throws, the
                    // loop ends there, the remaining matches stay in the form, and a single
                    // warning is logged.
                    WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
                    arEntryService.deleteEntry(filterExecContext, PROCESS_CUSTOM_CORRELATION_FORM, entry.getEntryId(), 0);
                }
            }
        } catch (ARException e) {
            LOGGER.warn(MessageFormat.format("Failed to remove custom process correlation instance, for process instance - {0}", processInstanceId), e);
        }
    }

    /**
     * Builds "instance id field equals the given string"; the two builders below follow the same
     * pattern for the definition GUID and the encoded key values.
     */
    private Qualification getProcessInstanceQualification(String processInstanceId) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(processInstanceId));
        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    }

    private Qualification getProcessDefinitionGuidQualification(String processDefinitionGuid) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(processDefinitionGuid));
        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    }

    private Qualification getCustomCorrelationQualfication(String customCorrelationKey) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PROCESS_CALLBACK_KEY_VALUES.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(customCorrelationKey));
        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    }

    /**
     * Returns the trimmed correlation id of the first matching entry, or null when nothing
     * matches, the field is empty, or the query throws. When several entries share the GUID and
     * key values, only the first in the service's returned order is used.
     */
    @Override
    public String getProcessCorrelationId(CustomCorrelation customCorrelation) {
        String processCorrelationId = null;
        List<Entry> entries = null;

        // The definition is stored by GUID but arrives here by name, so the name is resolved
        // first; the stored GUID must equal this resolved value for a match.
        String processDefinitionGuid = processRepository.getProcessGuidByName(customCorrelation.getProcessDefinitionName());
        Qualification processDefinitionGuidQual = getProcessDefinitionGuidQualification(processDefinitionGuid);

        String customCorrelationKey = encodeCallbackKeyValues(customCorrelation.getCallbackKeyValues());
        Qualification customCorrelationKeyQual = getCustomCorrelationQualfication(customCorrelationKey);

        // Both conditions must hold, so the same key values registered under two different
        // definitions resolve independently.
        Qualification processCorrelationIdQualification = new BinaryLogicalQualificationImpl(processDefinitionGuidQual, BinaryLogicalQualification.OPERATOR.And, customCorrelationKeyQual);
        try {
            entries = arEntryService.getEntries(ContextUtils.getContext(), PROCESS_CUSTOM_CORRELATION_FORM,
                                                processCorrelationIdQualification,
                                                Arrays.asList(ReservedFieldId.PROCESS_CORRELATION_ID.id()),
                                                null, 0, 0,
                                                false, null);

            if(entries != null && entries.size() > 0) {
                Entry entry = entries.get(0);
                Value value = entry.get(ReservedFieldId.PROCESS_CORRELATION_ID.id());

                if (value != null && value.getStringValue() != null) {
                    // Surrounding whitespace is removed from the stored value before it is
                    // returned.
                    processCorrelationId = value.getStringValue().trim();
                }
            }
        } catch (ARException e) {
            LOGGER.warn(MessageFormat.format("Failed to locate custom process correlation instance, for callback key values - {0}", customCorrelationKey), e);
        }

        return processCorrelationId;
    }

    /**
     * Encoding is Map.toString, which lists entries in the map's iteration order. For example, a
     * map iterating a then b gives "{a=1, b=2}", but one iterating b then a gives "{b=2, a=1}",
     * and the exact-match queries treat these as different keys.
     */
    private String encodeCallbackKeyValues(Map<String, String> callbackKeyValues) {
        return callbackKeyValues.toString();
    }

    /**
     * Narrower removal than the one-argument overload: the definition GUID, the encoded key values
     * and the instance id must all match.
     */
    @Override
    public void deleteProcessCorrelationInstance(String processDefinitionGuid, String processInstanceId, CustomCorrelation customCorrelation) {
        List<Entry> entries = null;
        Qualification qualification = null;

        Qualification processDefinitionGuidQual = getProcessDefinitionGuidQualification(processDefinitionGuid);

        String customCorrelationKey = encodeCallbackKeyValues(customCorrelation.getCallbackKeyValues());
        Qualification customCorrelationKeyQual = getCustomCorrelationQualfication(customCorrelationKey);

        Qualification processInstanceQual = getProcessInstanceQualification(processInstanceId);

        // The three conditions are combined as (GUID AND key values) AND instance id.
        qualification = new BinaryLogicalQualificationImpl(processDefinitionGuidQual, BinaryLogicalQualification.OPERATOR.And, customCorrelationKeyQual);
        qualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And, processInstanceQual);

        try {
            entries = arEntryService.getEntries(ContextUtils.getContext(), PROCESS_CUSTOM_CORRELATION_FORM, qualification,
                                                    Arrays.asList(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id()), null,
                                                    0, 0, false, null);

            if (entries != null && entries.size() > 0) {
                //single instance is assumed
                Entry entry = entries.get(0);
                // Only the first match is deleted; any further entries matching all three
                // conditions remain in the form.
                WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
                arEntryService.deleteEntry(filterExecContext, PROCESS_CUSTOM_CORRELATION_FORM, entry.getEntryId(), 0);
            }
        } catch (ARException e) {
            LOGGER.warn(MessageFormat.format("Failed to remove custom process correlation instance, for process instance - {0}, using custom correlation - {1}", processInstanceId, customCorrelation.toString()), e);
        }
    }
}
