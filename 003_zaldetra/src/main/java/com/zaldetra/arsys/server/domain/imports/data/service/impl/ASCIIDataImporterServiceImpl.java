/*
 * Imports delimited text into a server form by running an ASCIIParser and handling its title and
 * data events. The file's columns form a source form named ARImport_Data_Holder, whose field ids
 * and token indexes equal the column positions. The title row builds it, or the first data row if
 * no title event has done so. The target form comes from the constructor's name, or else is
 * resolved lazily from the mappings, the form map, or the first server form. Title events bind
 * name-based mappings to columns before the superclass runs. Data rows go to createEntry unless
 * the parser aborted with copy-to-log.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;
import com.zaldetra.arsys.server.domain.imports.data.Parser;
import com.zaldetra.arsys.server.domain.imports.data.Util;
import com.zaldetra.arsys.server.domain.imports.data.ascii.ASCIIParser;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASCIIDataImporterServiceImpl extends DataImporterServiceImpl {

    private static Logger logger = LoggerFactory.getLogger(ASCIIDataImporterServiceImpl.class);

    /**
     * Cleared only when handleDataEvent builds the source form itself. If a title event built it
     * first, the lookup runs again on every row and finds the form.
     */
    private boolean createSourceForm = true;

    public ASCIIDataImporterServiceImpl(ImportContext context) throws ARImportException {
        // No target form is set here, so getTargetForm resolves it from the options on first use.
        super(context, null, null);
    }

    public ASCIIDataImporterServiceImpl(ImportContext context, String targetFormName) throws ARImportException {
        super(context, null, null);
        super.setTargetForm(createTargetForm(targetFormName));
    }

    /**
     * Numbers token indexes 0, 1, 2… in the order the field map's keys iterate, so column n maps
     * to the nth field. If the form can't be read, the name-only form information is returned.
     */
    private FormInformation createTargetForm(String name) {
        FormInformation result = new FormInformation();
        result.setName(name);
        try {
            Form targetForm = getForm(name);
            Map<Integer, Field> mappedField = targetForm.getUnmodifiableFields();
            Set<Integer> fieldIds = mappedField.keySet();
            int index = 0;

            for (Integer fieldId : fieldIds) {
                FieldInformation field = new FieldInformation();
                Field localField = mappedField.get(fieldId);

                field.setName(localField.getName());
                field.setFieldId(fieldId);
                field.setTokenIndex(index);
                result.getFields().put(index, field);
                index++;
            }
        } catch (ARException e) {
            // Logged at debug level when debug is enabled, otherwise at error level; both include
            // the exception.
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("Unable to generate target form information for form : ").append(name).toString(), e);
            } else {
                logger.error(new StringBuilder("Unable to generate target form information for form : ").append(name).toString(), e);
            }
        }

        return result;
    }

    @Override
    protected void handleDataEvent(List<String> tokens, String line) throws ARImportException, ARException {
        FormInformation formInfo;

        if (createSourceForm) {
            formInfo = options.getFileForms().get("ARImport_Data_Holder");

            if (formInfo == null) {
                formInfo = createSourceForm(tokens);
                options.addFileForm(formInfo);
                // Built from the first data row, so that row's values become the field names.
                setSourceForm(formInfo);
                createSourceForm = false;
            }
        }

        // After an abort with copy-to-log, the raw line is logged and counted as an error and as a
        // record for the target form, and no entry is created.
        if ((getParser().isAbort()) && (getParser().isCopyToLog())) {
            Util.logEntry(line);
            getOptions().getResults().addError(getTargetForm().getName(), null);
            getOptions().getResults().incrementRecordCount(getTargetForm().getName());
        } else {
            createEntry(tokens, line);
        }
    }

    @Override
    protected void handleTitlesEvent(List<String> tokens) throws ARException {
        FormInformation formInfo = options.getFileForms().get("ARImport_Data_Holder");
        String targetForm;

        if (formInfo == null) {
            formInfo = createSourceForm(tokens);
            options.addFileForm(formInfo);
        }

        // Without an explicit target, the form map entry for the source form names it.
        if (getTargetForm() == null) {
            targetForm = options.getFormMap().get("ARImport_Data_Holder");
        } else {
            targetForm = getTargetForm().getName();
        }

        MappingOptions maps = options.getMappingOptions("ARImport_Data_Holder", targetForm);

        // With no mappings for this source and target pair, default mappings are generated from
        // the target form and the column layout.
        if ((maps == null) || (maps.getMappings().isEmpty())) {
            options.addMappingOptions("ARImport_Data_Holder", getTargetForm().getName(), Util.generateMappingsForTextFiles(getTargetForm(), formInfo));
        } else {
            for (Mapping map : maps.getMappings().values()) {
                if (map.getType() == Mapping.Type.FIELDNAME) {
                    // Binds each name-based mapping to the column whose title equals its field
                    // name, and keeps any value already set (not -1). Example: with titles [Id,
                    // Name], a mapping for Name gets token index 1 and, if unset, field id 1.
                    int index = tokens.indexOf(map.getFieldName());
                    if (index != -1) {
                        if (map.getTokenIndex() == -1) {
                            map.setTokenIndex(index);
                        }

                        if (map.getFieldId() == -1) {
                            map.setFieldId(index);
                        }
                    }
                }
            }
        }

        // The superclass handles the titles only after the mappings above are set up.
        super.handleTitlesEvent(tokens);
    }

    /**
     * Example: tokens [Id, Name] give field 0 named Id and field 1 named Name, each with the same
     * token index.
     */
    private FormInformation createSourceForm(List<String> tokens) {
        FormInformation result = new FormInformation();

        result.setName("ARImport_Data_Holder");
        for (int index = 0; index < tokens.size(); index++) {
            String token = tokens.get(index);
            FieldInformation field = new FieldInformation();

            field.setName(token);
            field.setFieldId(index);
            field.setTokenIndex(index);
            result.getFields().put(index, field);
        }

        return result;
    }

    private void processFile(String fileName) throws ARImportException, IOException, ARException {
        ((ASCIIParser) getParser()).parseFile(fileName);
    }

    @Override
    public void importObjects(ImportContext importContext) throws ARImportException, IOException, ARException {
        if(logger.isInfoEnabled())
        {
            logger.info(MessageFormat.format("Starting import of {0}", options.getFileOptions().getDataFile())); 
        }
        if ((importContext != null) && (importContext.getImportOptions() != null)) {
            if (importContext.getImportOptions().getFileOptions() != null) {
                // Takes the file from the passed context's options, while the log line above reads
                // the service's own options.
                processFile(importContext.getImportOptions().getFileOptions().getDataFile());
            }
        }
    }

    @Override
    protected Parser createParser() {
        // Separator and title flag come from the service's file options.
        return new ASCIIParser(options.getFileOptions().getSeparator(), options.getFileOptions().isHasTitles());
    }

    /**
     * An already set target is returned. Otherwise, once a source form exists, the first target
     * name among ARImport_Data_Holder's mappings is used. Failing that, the form map entry is
     * loaded, or the first server form is taken.
     */
    @Override
    protected FormInformation getTargetForm() throws ARException {
        if (super.getTargetForm() != null) {
            return super.getTargetForm();
        } else {
            String targetName = null;

            if (getSourceForm() != null) {
                Map<String, MappingOptions> maps = options.getMappingOptions("ARImport_Data_Holder");

                if (maps != null) {
                    // Use the first mapped target form
                    for (String name : maps.keySet()) {
                        targetName = name;
                        break;
                    }
                }
            }

            if (targetName == null) {
                String destinationFormName = options.getFormMap().get("ARImport_Data_Holder");
                if (destinationFormName != null) {
                    // A form named in the form map is loaded and also added to the options' server
                    // forms.
                    setTargetForm(Util.getServerForm(options, destinationFormName));
                    options.addServerForm(super.getTargetForm());
                } else {
                    setTargetForm(options.getFirstServerForm());
                }
            }

            // Reached with a mapped name; this form is loaded but, unlike the form-map case, not
            // added to the server forms.
            if ((super.getTargetForm() == null) && (targetName != null)) {
                setTargetForm(Util.getServerForm(options, targetName));
            }

            return super.getTargetForm();
        }
    }
}
