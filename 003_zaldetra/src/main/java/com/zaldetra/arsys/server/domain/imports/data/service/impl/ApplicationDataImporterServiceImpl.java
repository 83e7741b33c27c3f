/*
 * Imports application data by parsing either a data file or an in-memory content string with an
 * AppDataParser, then turning parsed records into entries through an AppDataEntryFactory. The
 * parser needs a source form from the parent. The entry factory needs both the source form and the
 * target form, so it is built lazily once both resolve. The target form is resolved from the
 * source form's name through the form map and filled with the server form's fields. Each entry is
 * then either written through the parent's importEntry or collected in an in-memory list,
 * depending on the persist flag.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.imports.data.EntryFactory;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.KeywordExpander;
import com.zaldetra.arsys.server.domain.imports.data.application.AppDataConverter;
import com.zaldetra.arsys.server.domain.imports.data.application.AppDataEntryFactory;
import com.zaldetra.arsys.server.domain.imports.data.application.AppDataParser;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.xml.sax.SAXException;

public class ApplicationDataImporterServiceImpl extends GenericDataImporterService {
    private static Logger logger = PlatformLogFactory.getCommonLogger(ApplicationDataImporterServiceImpl.class);

    /**
     * Raw data parsed by importObjects when fromFile is false; it is ignored when reading from the
     * data file.
     */
    private final String content;
    private boolean fromFile;
    /**
     * Shared with both the parser and the entry factory, so both resolve names against the same
     * mapping.
     */
    private final Map<String, Integer> nameToIdMap;
    private boolean persist;
    /**
     * Holds entries only on the non-persist path; getEntries creates it on demand if it is still
     * null.
     */
    private List<Entry> entries;

    /**
     * Constructor for ApplicationDataImporterServiceImpl
     * 
     * @param context
     * @param nameToIdMap
     * @param content
     * @param persist
     * @param importFilter 
     * @throws ARImportException
     */
    public ApplicationDataImporterServiceImpl(final ImportContext context,
            final Map<String, Integer> nameToIdMap, final String content,
            final boolean persist, ImportFilter importFilter)
		throws ARImportException {
	super(context, importFilter);
	this.nameToIdMap = nameToIdMap;
	this.content = content;
	this.persist = persist;
	// Pre-creating the list means non-persist imports start empty rather than reusing a list from
	// elsewhere.
	if (!persist) {
	    this.setEntries(new ArrayList<Entry>());
	}
    }

    /**
     * Override parent createParser implementation.
     * 
     * @throws ARImportException
     */
    @Override
    protected IParser createParser() throws ARImportException {
	try {
	    final FormInformation sourceForm = this.getSourceForm();
	    // A parser cannot be built without a source form, so a null form becomes an
	    // ARImportException, as do both checked parser-setup exceptions below.
	    if (sourceForm == null) {
		throw new ARImportException("Unable to create parser");
	    }
	    // Mapping options are looked up with the source form name used as both the source key and
	    // the target key.
	    return new AppDataParser(sourceForm, this.nameToIdMap,
		    this.options.getMappingOptions(sourceForm.getName(),
			    sourceForm.getName()));
	} catch (final SAXException e) {
	    throw new ARImportException("Unable to create parser", e);
	} catch (final ParserConfigurationException e) {
	    throw new ARImportException("Unable to create parser", e);
	}
    }

  /**
   * Override parent getEntryFactory implementation.
   * 
   */ 
    @Override
    public EntryFactory getEntryFactory() {
	// The factory is cached on the parent, so it is built only on the first call that finds both
	// forms.
	if (super.getEntryFactory() == null) {
	    try {
		final FormInformation sourceForm = this.getSourceForm();
		final FormInformation targetForm = this.getTargetForm();
		// If either form is still null, no factory is stored and null is returned; a later call
		// tries again.
		if ((sourceForm != null) && (targetForm != null)) {
		    super.setEntryFactory(new AppDataEntryFactory(this
			    .getParser(), this.getOptions(), sourceForm
			    .getName(), targetForm.getName(),
			    new AppDataConverter(this.getOptions()),
			    new KeywordExpander(this.getOptions()),
			    this.nameToIdMap));
		}
	    } catch (final ARImportException e) {
	    	// Failures are swallowed and logged, at debug level when debug is enabled and
	    	// otherwise at error level, and the method then returns null.
	    	if (logger.isDebugEnabled()) {
	    		logger.debug("Unable to create entry factory", e);
	    	} else {
	    		logger.error("Unable to create entry factory", e);
	    	}
	    } catch (final ARException e) {
	    	if (logger.isDebugEnabled()) {
	    		logger.debug("Unable to create entry factory", e);
	    	} else {
	    		logger.error("Unable to create entry factory", e);
	    	}
	    }
	}
	return super.getEntryFactory();
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.imports.data.service.impl.GenericDataImporterService#getSourceForm()
     */
    @Override
    protected FormInformation getSourceForm() {
	return super.getSourceForm();
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.imports.data.service.impl.GenericDataImporterService#getTargetForm()
     */
    @Override
    protected FormInformation getTargetForm() throws ARException {
	// Built once and cached via setTargetForm, so later calls skip the form lookup and field
	// copying.
	if (super.getTargetForm() == null) {
	    final FormInformation sourceForm = this.getSourceForm();
	    if (sourceForm != null) {
		// The form map takes the source form's name and yields the server form name that this
		// class imports into.
		final String sourceFormName = this.options.getFormMap()
			.get(sourceForm.getName());
		if (sourceFormName == null) {
		    throw new ARException(2, 303, "");
		}
		final FormInformation serverForm = new FormInformation();
		final Form form = this.getForm(sourceFormName);
		serverForm.setName(sourceFormName);
		// Each server field is copied into a FieldInformation keyed by field id, carrying its
		// type, default, option and the Field itself.
		for (final Field field: form.getUnmodifiableFields().values()) {
		    final FieldInformation fieldInfo = new FieldInformation();
		    fieldInfo.setFieldId(field.getId());
		    fieldInfo.setDataType(field.getDataType());
		    fieldInfo.setDefaultValue(field.getDefaultValue());
		    fieldInfo.setField(field);
		    fieldInfo.setName(field.getName());
		    fieldInfo.setFieldOption(field.getFieldOption().value());
		    serverForm.getFields().put(fieldInfo.getFieldId(), fieldInfo);
		}
		// Registering the form in the options makes it visible to other users of the options, not
		// only to this service.
		this.options.addServerForm(serverForm);
		this.setTargetForm(serverForm);
	    }
	}
	return super.getTargetForm();
    }

    /**
     * Override parent importObjects implementation.
     * 
     * @throws ARException 
     * @throws IOException 
     */
    @Override
	public void importObjects(ImportContext importContext) throws ARImportException, IOException, ARException {
	try {
	    // fromFile chooses the data file named in the import options; otherwise the content string
	    // given at construction is parsed.
	    if (this.isFromFile()) {
            ((AppDataParser)this.getParser()).parseFile(importContext.getImportOptions().getFileOptions().getDataFile());
	    } else {
            ((AppDataParser)this.getParser()).parseContent(this.content);
	    }
	} catch (final SAXException e) {
		// Only SAX errors are wrapped; IOException propagates unchanged.
		throw new ARImportException("Unable to import data", e);
	}
    }


    /**
     * Sets whether the data is read from the data file.
     * 
     * @param fromFile
     */
    public void setFromFile(final boolean fromFile) {
	this.fromFile = fromFile;
    }

    /**
     * Returns whether the data is read from the data file.
     * 
     * @return boolean
     */
    public boolean isFromFile() {
	return this.fromFile;
    }
    /**
     * Sets whether entries are persisted.
     * 
     * @param persist
     */
    public void setPersist(final boolean persist) {
	this.persist = persist;
    }

    /**
     * Returns whether entries are persisted.
     * 
     * @return boolean
     */
    public boolean isPersist() {
	return this.persist;
    }

    /**
     * Override parent importEntry implementation.
     * 
     * @param targetForm, entry
     * @throws ARException
     */
    @Override
    protected void importEntry(final FormInformation targetForm,
	    final Entry entry) throws ARException {

	if (this.persist) {
	    // The value of the reserved entry-id field becomes the entry's own id, so the stored entry
	    // keeps its source id. This is skipped when the field or its value is null.
	    final Value entryId = entry.get(ReservedFieldId.CORE_ENTRY_ID.id());
	    if ((entryId != null) && (entryId.getValue() != null)) {
		entry.setEntryId(entryId.getStringValue());
	    }
	    final CallContext context = this.importContext.getImportOptions()
		    .getCallContext();
	    final int origOverlayGroup = context.getOverlayGroup();
	    final int fromOverlayGroupID = this.getForm(targetForm.getName())
		    .getOverlayGroupId();
	    // Raises the call context's overlay group only for this write. For example, an original
	    // group of 0 with a target form in group 1 sets the group to 1 during super.importEntry.
	    // Any other combination leaves the group unchanged.
	    if ((origOverlayGroup == 0) && (fromOverlayGroupID == 1)) {
		context.setOverlayGroup(1);
	    }
	    try {
		super.importEntry(targetForm, entry);

	    } finally {
		// Restoring in finally puts back the caller's overlay group even if the parent import
		// throws.
		context.setOverlayGroup(origOverlayGroup);
	    }
	} else {
	    final Value entryId = entry.get(ReservedFieldId.CORE_ENTRY_ID.id());
	    if ((entryId != null) && (entryId.getValue() != null)) {
		entry.setEntryId(entryId.getStringValue());
	    }
	    // Instead of persisting, the entry gets a locator naming the target form with a null
	    // second argument, then it is added to the in-memory list.
	    final EntryLocator locator = new EntryLocatorImpl(
		    targetForm.getName(), null);
	    entry.setEntryLocator(locator);
	    this.getEntries().add(entry);
	}
    }

    /**
     * Sets the collected entries.
     * 
     * @param entries type<List<Entry>>
     */
    public void setEntries(final List<Entry> entries) {
	this.entries = entries;
    }

    /**
     * Returns the collected entries, creating the list if needed.
     * 
     * @return List<Entry> entries type<List<Entry>>
     */
    public List<Entry> getEntries() {
	// Lazy creation means callers never get null here, even after setEntries(null).
	if (this.entries == null) {
	    this.entries = new ArrayList<Entry>();
	}
	return this.entries;
    }
}
