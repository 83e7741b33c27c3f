/*
 * Converts record data between a JSON document and record instances in both directions. It uses
 * the injected RecordService to look up definitions and instances and to store imported records.
 * Import parses the JSON into RecordInstanceData and turns each data row into a RecordInstance. It
 * then checks the matching field ids and the comma-separated option string, and hands the
 * instances to the record service one at a time. Export reads the rows of a DataPage and attaches
 * a field-id-to-data-type table. For rows holding group assignment fields it also adds the
 * permitted groups, users and roles under pseudo field ids -1, -2 and -3, then serializes the
 * result. Import later walks the data-type table written by export, so only fields listed there
 * survive a round trip.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.domain.record.ObjectFieldDefinition;
import com.zaldetra.arsys.rx.services.record.DataImportExportService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.MergeType;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstanceData;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateOnlyFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateTimeFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DecimalFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.IntegerFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.LocalizedCharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.RealFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.TimeOnlyFieldDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class DataImportExportServiceImpl implements DataImportExportService, Service {
    /**
     * Injected through setRecordService. Both import and export call it, so it must be set before
     * either is used.
     */
    private RecordService recordService;
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataImportExportServiceImpl.class);

    public void setRecordService(final RecordService recordService) {
        this.recordService = recordService;
    }

    @Override
    public void importRecords(final String recordInstanceInJsonFormat, final String importOption,
            final List<String> matchingIds) {
        final ObjectMapper objectMapper = new ObjectMapper();
        RecordInstanceData impExpRecordInstance = null;
        List<RecordInstance> recordInstanceList = null;
        try {
            // Any exception from parsing is logged and reported as error 1406 with no arguments.
            impExpRecordInstance = objectMapper.readValue(recordInstanceInJsonFormat, RecordInstanceData.class);
        } catch (Exception e) {
            LOGGER.error("Error parsing import json file", e);
            throw new RxFrameworkException(1406, new Object[0]);
        }
        // Conversion runs before both checks. Nothing reaches the record service until the
        // matching ids and the option string have passed.
        recordInstanceList = convertImportExportRecordInstanceToRecordInstance(impExpRecordInstance);
        final List<Integer> processedMatchingIds = validateMatchingIds(matchingIds,
                impExpRecordInstance.getRecordDefinitionName());
        validateImportOption(importOption);
        // Every record is imported with the same option string and the same list of matching ids.
        for (final RecordInstance recordInstance : recordInstanceList) {
            recordService.importRecordInstanceWithImportOptions(recordInstance, importOption, processedMatchingIds);
        }
    }

    /**
     * Turns the matching field ids from strings into integers, accepting each only if it parses
     * and names a field of the record definition. A null list yields an empty list, but the
     * definition is still looked up first. For example, ["1", "x"] fails on "x" with error 314
     * carrying "x".
     */
    private List<Integer> validateMatchingIds(final List<String> matchingIds, final String recordDefinitionName) {
        final List<Integer> processedMatchingIds = new ArrayList<Integer>();
        final RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
        if (matchingIds == null) {
            return processedMatchingIds;
        }
        String fieldId = null;
        try {
            for (final String matchingId : matchingIds) {
                // Kept before parsing so the catch below can report the id being processed,
                // whether parsing threw or the field was missing.
                fieldId = matchingId;
                Integer processedId = Integer.parseInt(matchingId);
                final FieldDefinition<? extends StorageType> fieldDefinition =
                        recordDefinition.getFieldDefinitionById(processedId);
                if (fieldDefinition == null) {
                    throw new RxFrameworkException(314, fieldId);
                }
                processedMatchingIds.add(processedId);
            }
        } catch (Exception e) {
            // Every exception raised in the loop ends up here and is rethrown as a new 314 for the
            // current id. That includes the 314 thrown above and any failure from a missing
            // definition.
            throw new RxFrameworkException(314, fieldId);
        }
        return processedMatchingIds;
    }

    /**
     * Accepts a null or blank option string without checks. Otherwise it splits on commas, skips
     * blank pieces and requires MergeType.get to return non-null for each other piece, throwing
     * 1751 naming the first piece that fails. Pieces are not trimmed, so "A, B" passes " B" with
     * its leading space.
     */
    private void validateImportOption(final String importOption) {
        if (StringUtils.isNotBlank(importOption)) {
            final String[] values = importOption.split(",");
            for (String importOptionValue : values) {
                if (StringUtils.isNotBlank(importOptionValue)) {
                    if (MergeType.get(importOptionValue) == null) {
                        throw new RxFrameworkException(1751, importOptionValue);
                    }
                }
            }
        } else {
            return;
        }
    }

    @Override
    public String exportRecords(final DataPage dataPage, final String recordDefinitionName) {
        String jsonInString = null;
        final ObjectMapper objectMapper = new ObjectMapper();
        // The given name is made absolute before lookup. The definition found supplies both the
        // data-type table and the record name written to the export.
        final String absoluteRecordDefName = Definition.buildAbsoluteName(recordDefinitionName);
        final RecordDefinition recordDefinition = recordService.getRecordDefinition(absoluteRecordDefName);
        final RecordInstanceData impExpRecordInstance = convertDataPageToImportExportRecordInstance(dataPage, recordDefinition);
        try {
            // A serialization error is only logged, and the method then returns null instead of
            // throwing.
            jsonInString = objectMapper.writeValueAsString(impExpRecordInstance);
        } catch (JsonProcessingException e) {
            LOGGER.error("Error processing export json", e);
        }
        return jsonInString;
    }

    private RecordInstanceData convertDataPageToImportExportRecordInstance(final DataPage dataPage, final RecordDefinition recordDefinition) {
        List<? extends Object> records = dataPage.getData();
        final RecordInstanceData impExpRecordInstance = new RecordInstanceData();
        impExpRecordInstance.setRecordDefinitionName(recordDefinition.getName());
        // Holds field id to data type, both as strings, so it can be read directly with the string
        // keys of each row map. It is built once from every field in the definition.
        final Map<String, String> fieldDataTypeMap = new HashMap<String, String>();
        // One map is shared by all rows, so it ends up as the union of the typed columns present
        // in any exported row.
        final Map<Integer, Integer> dataTypeByFieldId = new HashMap<Integer, Integer>();
        final List<FieldDefinition<? extends StorageType>> fields = recordDefinition.getFieldDefinitions();
        for (FieldDefinition<? extends StorageType> field : fields) {
            final int fieldId = field.getId();
            final int dataType = getDataTypeFromFieldDefinition(field);
            fieldDataTypeMap.put(String.valueOf(fieldId), String.valueOf(dataType));
        }
        final List<Map<String, Object>> allRecordsMap = new ArrayList<Map<String, Object>>();
        for (Object record : records) {
            // Rows that are not HashMap instances are skipped entirely and do not appear in the
            // exported data.
            if (record instanceof HashMap) {
                final HashMap<String, Object> recordMap = (HashMap<String, Object>) record;
                allRecordsMap.add(recordMap);
                // Each row's record instance is loaded by the value under the record id field key,
                // which this cast requires to be a String. The instance supplies the permission
                // maps below.
                final RecordInstance recordInstance = recordService.getRecordInstance(
                        impExpRecordInstance.getRecordDefinitionName(),
                        (String) recordMap.get(String.valueOf(ReservedFieldId.RECORD_ID.id())));
                Map<String, Object> securityLabel = new HashMap<String, Object>();
                for (Map.Entry<String, Object> fieldValue : recordMap.entrySet()) {
                    // isDynamicGroupField parses the key, so every row key must be an integer
                    // string or this call throws.
                    if (isDynamicGroupField(fieldValue.getKey())) {
                        if (fieldValue.getKey() != null) {
                            // The three permission maps are stored under pseudo ids -1, -2 and -3,
                            // each typed with its own id so import can route them back. They are
                            // written at most once per row, however many group fields the row
                            // holds.
                            securityLabel.put(String.valueOf(-1),
                                    recordInstance.getPermittedGroupsBySecurityLabels());
                            securityLabel.put(String.valueOf(-2),
                                    recordInstance.getPermittedUsersBySecurityLabels());
                            securityLabel.put(String.valueOf(-3),
                                    recordInstance.getPermittedRolesBySecurityLabels());
                            dataTypeByFieldId.put(Integer.valueOf(-1), Integer.valueOf(-1));
                            dataTypeByFieldId.put(Integer.valueOf(-2), Integer.valueOf(-2));
                            dataTypeByFieldId.put(Integer.valueOf(-3), Integer.valueOf(-3));
                        }
                    } else {
                        // Columns with no field in the definition get no data type and are
                        // therefore ignored on import.
                        if (fieldDataTypeMap.get(fieldValue.getKey()) != null) {
                            dataTypeByFieldId.put(new Integer(fieldValue.getKey()),
                                    new Integer(fieldDataTypeMap.get(fieldValue.getKey())));
                        }
                    }
                }
                // Added after the loop because putting into recordMap while iterating its entry
                // set could throw ConcurrentModificationException. The caller's row map is changed
                // in place.
                recordMap.putAll(securityLabel);
                // Set on every included row with the same shared map. If no row is a HashMap, it
                // is never set.
                impExpRecordInstance.setDataTypeByFieldId(dataTypeByFieldId);
            }
        }
        impExpRecordInstance.setData(allRecordsMap);
        return impExpRecordInstance;
    }

    // True for the assigned group field and the extended assigned group range 60000-60999.
    public boolean isDynamicGroupField(final String fieldIdStr) {
        // new Integer throws NumberFormatException for a null or non-numeric key. For example,
        // "60500" gives true and "61000" gives false.
        final int fieldId = new Integer(fieldIdStr);
        return fieldId == ReservedFieldId.ASSIGNED_GROUP.id()
                || fieldId >= 60000
                && fieldId <= 60999;
    }

    /**
     * Maps a field definition to its DataType integer by class, testing in a fixed order and
     * returning 0 for any class not listed. The localized check runs only inside the character
     * branch, so a field reaches LOCALIZED_CHAR only if it is also a CharacterFieldDefinition.
     */
    private int getDataTypeFromFieldDefinition(final FieldDefinition<? extends StorageType> field) {
        if ((Object) field instanceof AttachmentFieldDefinition) {
            return DataType.ATTACHMENT.toInt();
        } else if (field instanceof CharacterFieldDefinition) {
            if ((Object) field instanceof LocalizedCharacterFieldDefinition) {
                return DataType.LOCALIZED_CHAR.toInt();
            }
            return DataType.CHAR.toInt();
        } else if ((Object) field instanceof DateOnlyFieldDefinition) {
            return DataType.DATE.toInt();
        } else if (field instanceof DateTimeFieldDefinition) {
            return DataType.TIME.toInt();
        } else if (field instanceof DecimalFieldDefinition) {
            return DataType.DECIMAL.toInt();
        } else if (field instanceof IntegerFieldDefinition) {
            return DataType.INTEGER.toInt();
        } else if ((Object) field instanceof ObjectFieldDefinition) {
            return DataType.OBJECT.toInt();
        } else if ((Object) field instanceof RealFieldDefinition) {
            return DataType.REAL.toInt();
        } else if (field instanceof SelectionFieldDefinition) {
            return DataType.ENUM.toInt();
        } else if ((Object) field instanceof TimeOnlyFieldDefinition) {
            return DataType.TIME_OF_DAY.toInt();
        }
        return 0;
    }

    /**
     * Builds one RecordInstance per data row, driven by the data-type table rather than by the
     * row's own keys, so a column without a table entry is dropped. Each entry is routed by checks
     * in this order: data type 16, field ids 179 and 1, data types -1 to -3, and otherwise a plain
     * field.
     */
    private List<RecordInstance> convertImportExportRecordInstanceToRecordInstance(final RecordInstanceData impExpRecordInstance) {
        final List<RecordInstance> recordInstanceList = new ArrayList<RecordInstance>();
        final String recordDefinitionName = impExpRecordInstance.getRecordDefinitionName();
        final Map<Integer, Integer> dataTypeByFieldId = impExpRecordInstance.getDataTypeByFieldId();
        final List<Map<String, Object>> records = impExpRecordInstance.getData();
        for (Map<String, ?> record : records) {
            final RecordInstance recordInstance = new RecordInstance();
            final Map<Integer, FieldInstance> fields = new HashMap<Integer, FieldInstance>();
            recordInstance.setRecordDefinitionName(recordDefinitionName);
            for (Map.Entry<Integer, Integer> entryDataTypeByFieldId : dataTypeByFieldId.entrySet()) {
                final int fieldId = entryDataTypeByFieldId.getKey();
                final int dataType = entryDataTypeByFieldId.getValue();
                // Tested before the field id checks, so a type-16 field becomes a localized
                // instance even if its id is 179 or 1. It is added even when the row holds no
                // value for it.
                if (dataType == 16) {
                    final LocalizedFieldInstance localizedFieldInstance = new LocalizedFieldInstance();
                    localizedFieldInstance.setValueByLocale((Map) record.get(String.valueOf(fieldId)));
                    localizedFieldInstance.setId(fieldId);
                    fields.put(fieldId, localizedFieldInstance);
                } else if (fieldId == 179) {
                    // Fields 179 and 1 set the instance id and display id instead of entering the
                    // field map. Their row values must be strings or null because of the casts.
                    recordInstance.setId((String) record.get(String.valueOf(fieldId)));
                } else if (fieldId == 1) {
                    recordInstance.setDisplayId((String) record.get(String.valueOf(fieldId)));
                } else if (dataType == -1) {
                    recordInstance.setPermittedGroupsBySecurityLabels(
                            (Map) record.get(String.valueOf(fieldId)));
                } else if (dataType == -2) {
                    recordInstance.setPermittedUsersBySecurityLabels(
                            (Map) record.get(String.valueOf(fieldId)));
                } else if (dataType == -3) {
                    recordInstance.setPermittedRolesBySecurityLabels(
                            (Map) record.get(String.valueOf(fieldId)));
                } else {
                    // Plain fields with a null value are left out, and others are stored as text.
                    // For example, an integer 42 parsed from JSON becomes "42".
                    if (record.get(String.valueOf(fieldId)) != null) {
                        final FieldInstance fieldInstance = new FieldInstance();
                        fieldInstance.setId(fieldId);
                        fieldInstance.setValue(String.valueOf(record.get(String.valueOf(fieldId))));
                        fields.put(fieldId, fieldInstance);
                    }
                }
            }
            recordInstance.setFieldInstances(fields);
            recordInstanceList.add(recordInstance);
        }
        return recordInstanceList;
    }
}
