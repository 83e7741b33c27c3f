/*
 * Imports a CSV data file by running a CSVParser over it and reacting to the titles and data-line
 * callbacks it makes. From the first token list it sees, either the title row or the first data
 * row, it synthesizes a file form named "ARImport_Data_Holder" with one field per column position
 * and registers it on the options. A title row binds field-name mappings to column positions, or
 * generates mappings when none exist. The target form is resolved lazily: first from the mapping
 * options, then from the form map, and finally from the first server form.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;
import com.zaldetra.arsys.server.domain.imports.data.Parser;
import com.zaldetra.arsys.server.domain.imports.data.Util;
import com.zaldetra.arsys.server.domain.imports.data.csv.CSVParser;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSVDataImporterServiceImpl extends DataImporterServiceImpl {
    private static Logger logger = LoggerFactory
	    .getLogger(CSVDataImporterServiceImpl.class);
    /**
     * Stays true until this service builds the source form, so handleDataEvent does not rebuild it
     * on every line.
     */
    private boolean createSourceForm;

    /**
     * Constructor for CSVDataImporterServiceImpl
     * 
     * @param context
     * @throws ARImportException
     */
    public CSVDataImporterServiceImpl(final ImportContext context)
	    throws ARImportException {
	super(context, null, null);
	this.createSourceForm = true;
    }

    /**
     * Override parent handleDataEvent implementation.
     * 
     * @throws ARImportException
     * @throws ARException
     */
    @Override
    protected void handleDataEvent(final List<String> tokens, final String line)
	    throws ARImportException, ARException {
	// Without a title row, the first data line's tokens define the columns. If the options already
	// hold the form, nothing is built and the flag stays true, so the lookup repeats on later
	// lines.
	if (this.createSourceForm) {
	    FormInformation formInfo = this.options
		    .getFileForms().get("ARImport_Data_Holder");
	    if (formInfo == null) {
		formInfo = this.createSourceForm(tokens);
		this.options.addFileForm(formInfo);
		this.setSourceForm(formInfo);
		this.createSourceForm = false;
	    }
	}

	// An aborted parse with copy-to-log set sends the raw line to the log, records an error and
	// counts the record against the target form without creating an entry.
	if (this.getParser().isAbort() && this.getParser().isCopyToLog()) {
	    Util.logEntry(line);
	    this.getOptions().getResults().addError(
		    this.getTargetForm().getName(), null);
	    this.getOptions().getResults()
		    .incrementRecordCount(this.getTargetForm().getName());
	} else {
	    this.createEntry(tokens, line);
	}
    }

    /**
     * Override parent handleTitlesEvent implementation.
     * 
     */
    @Override
    protected void handleTitlesEvent(final List<String> tokens)
	    throws ARException {
	// Same lookup as in handleDataEvent; whichever callback runs first builds and registers the
	// form.
	FormInformation formInfo = this.options
		.getFileForms().get("ARImport_Data_Holder");
	if (formInfo == null) {
	    formInfo = this.createSourceForm(tokens);
	    this.options.addFileForm(formInfo);
	    this.setSourceForm(formInfo);
	    this.createSourceForm = false;
	}

	String targetForm;
	if (this.getTargetForm() == null) {
	    targetForm = this.options.getFormMap().get("ARImport_Data_Holder");
	} else {
	    targetForm = this.getTargetForm().getName();
	}

	final MappingOptions maps = this.options.getMappingOptions(
		"ARImport_Data_Holder", targetForm);
	// Existing field-name mappings get their column from the title position, but only where the
	// token index or field id is still -1. For example, titles [Name, Status] give a "Status"
	// mapping token index 1 and field id 1; names absent from the titles keep -1.
	if ((maps != null) && !maps.getMappings().isEmpty()) {
	    for (final Mapping map : maps.getMappings().values()) {
		if (map.getType() == Mapping.Type.FIELDNAME) {
		    final int index = tokens.indexOf(map.getFieldName());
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
	} else {
	    // With no mappings, they are generated from the target form and the synthesized source
	    // form and keyed by the resolved target form's name.
	    this.options.addMappingOptions("ARImport_Data_Holder",
		    this.getTargetForm().getName(), Util
			    .generateMappingsForTextFiles(
				    this.getTargetForm(), formInfo));
	}
	// The parent's title handling runs only after mappings are in place.
	super.handleTitlesEvent(tokens);
    }

    /**
     * Builds the source form from the title tokens, one field per token.
     * 
     * @param tokens
     *            type<List<String>>
     * @return FormInformation
     */
    private FormInformation createSourceForm(final List<String> tokens) {
	final FormInformation result = new FormInformation();
	result.setName("ARImport_Data_Holder");
	// Both the field id and the token index equal the column position, so the third column gets 2
	// for each.
	for (int index = 0; index < tokens.size(); index++) {
	    final String token = tokens.get(index);
	    final FieldInformation field = new FieldInformation();
	    field.setName(token);
	    field.setFieldId(index);
	    field.setTokenIndex(index);
	    result.getFields().put(index, field);
	}
	return result;
    }

    /**
     * Parses the given data file with the given character set.
     * 
     * @param fileName
     *            type<String>, charSet type<String>
     */
    private void processFile(final String fileName, final String charSet)
	    throws ARImportException, IOException, ARException {
	((CSVParser) this.getParser()).parseFile(fileName, charSet);
    }

    /**
     * Override importObjects implementation.
     * 
     */
    @Override
	public void importObjects(ImportContext importContext)
	    throws ARImportException, IOException, ARException {
	if (CSVDataImporterServiceImpl.logger.isInfoEnabled()) {
	    CSVDataImporterServiceImpl.logger.info(MessageFormat.format(
		    "Starting import of {0}", this.options.getFileOptions()
			    .getDataFile()));
	}
	// The charset from the file options is passed through so the parser decodes the file with it.
	this.processFile(this.options.getFileOptions().getDataFile(),
		this.options.getFileOptions().getCharSet());

    }

    /**
     * Override createParser implementation.
     * 
     */
    @Override
    protected Parser createParser() {
	// hasTitles tells the parser whether the first line is a title row.
	return new CSVParser(this.options.getFileOptions().isHasTitles());
    }

    /**
     * Override getTargetForm implementation.
     * 
     * @return FormInformation type<FormInformation>
     * @throws ARException
     */
    @Override
    protected FormInformation getTargetForm() throws ARException {
	if (super.getTargetForm() != null) {
	    return super.getTargetForm();
	}
	String targetName = null;
	// Only the first key of the mapping-options map for the source form is taken as the target
	// name; which key that is depends on the map's iteration order.
	if (this.getSourceForm() != null) {
	    final Map<String, MappingOptions> maps = this.options
		    .getMappingOptions("ARImport_Data_Holder");
	    if (maps != null) {
		for (final String name : maps.keySet()) {
		    targetName = name;
		    break;
		}
	    }
	}
	// With no mapping-derived name, the form map entry is loaded and registered on the options, or
	// the first server form is used if no entry exists.
	if (targetName == null) {
	    final String destinationFormName = this.options.getFormMap().get(
		    "ARImport_Data_Holder");
	    if (destinationFormName != null) {
		this.setTargetForm(Util.getServerForm(this.options,
			destinationFormName));
		this.options.addServerForm(super.getTargetForm());
	    } else {
		this.setTargetForm(this.options.getFirstServerForm());
	    }
	}
	// A mapping-derived name is loaded as a server form only when the steps above left no target
	// form set.
	if ((super.getTargetForm() == null) && (targetName != null)) {
	    this.setTargetForm(Util.getServerForm(this.options, targetName));
	}
	return super.getTargetForm();
    }
}
