package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Factory that creates new entries by parsing lines of text (passed as array
 * lists).
 * <p>
 * A factory will determine how every field in the target form will be mapped
 * against the source form or some user-defined value.
 * </p>
 */
public class EntryFactory extends BaseObject {
	private ImportOptions options = null;

	private FormInformation sourceForm = null;
	private FormInformation targetForm = null;

	private Converter converter = null;
	private KeywordExpander keywordExpander = null;
	private IParser parser = null;

	/**
	 * Delimiter around a source field id in compound mappings; "$7$" is replaced by the token of
	 * source field 7.
	 */
	public static final String dollar = "$";
	/**
	 * Written after each part of a currency default by formatCurrencyValue, including after the
	 * last part.
	 */
	public static final char currencySeparator=0x04;
	

	/**
	 * Create a new EntryFactory object based on a source and target form
	 * defined within the Import Options specified.
	 * 
	 * @param options
	 *            lists of defined forms and mapping options.
	 * @param file_schema_name
	 *            name of the source (input) form
	 * @param server_schema_name
	 *            name of the target (output) form.
	 */
	public EntryFactory (final IParser parser, final ImportOptions options,
			             final String file_schema_name,
			             final String server_schema_name,
			             final Converter converter, final KeywordExpander keywordExpander) throws
			             ARImportException {

		this.parser = parser;
		
		this.options = options;

		sourceForm = options.getFileForms().get(file_schema_name);

		targetForm = options.getServerForms().get(server_schema_name);

		// A name missing from either options map gives null here, and the factory cannot build
		// entries without both forms.
		if (sourceForm == null || targetForm == null) {
			throw new ARImportException(ImportErrors.FORMS_NOT_FOUND.toDefMsg());
		}
		else {
			this.converter = converter;
			this.keywordExpander = keywordExpander;
		}
	}

	/**
	 * Create a new EntryFactory object based on a source and target form
	 * defined within the Import Options specified.
	 * 
	 * @param options
	 *            lists of defined forms and mapping options.
	 * @param file_schema_name
	 *            name of the source (input) form
	 * @param server_schema_name
	 *            name of the target (output) form.
	 */
	public EntryFactory (final IParser parser,final ImportOptions options, final String file_schema_name,
			final String server_schema_name) throws ARImportException {
		// Converter and KeywordExpander are built from the same options instance that this factory
		// keeps.
		this(parser, options, file_schema_name, server_schema_name, new Converter(options),
			 new KeywordExpander(options));		
	}

	/**
	 * Create a new EntryFactory object based on a source and target form
	 * defined within the Import Options specified.
	 * 
	 * @param options
	 *            lists of defined forms and mapping options.
	 * @param source_schema
	 *            name of the source (input) form
	 * @param target_schema
	 *            name of the target (output) form.
	 */
	public EntryFactory ( final IParser parser, final ImportOptions options, final FormInformation source_schema,
			final FormInformation target_schema) throws ARImportException {

		this.parser = parser;
		
		this.options = options;

		sourceForm = source_schema;

		targetForm = target_schema;

		if (sourceForm == null || targetForm == null) {
			throw new ARImportException(
					ImportErrors.FORMS_NOT_FOUND.toDefMsg());
		} else {
			this.converter = new Converter(options);
			this.keywordExpander = new KeywordExpander(options);
		}
	}

	/**
	 * @return Returns the options.
	 */
	public ImportOptions getOptions () {
		return options;
	}

	/**
	 * @param options
	 *            The options to set.
	 */
	public void setOptions (final ImportOptions options) {
		// Only this field changes; converter and keywordExpander keep the options they were built
		// with.
		this.options = options;
	}

	/**
	 * Create an Entry object based on the line of text passed. This method will
	 * use the mapping options and source form to determine the field id=value
	 * pairs that will represent the entry.
	 * <p>
	 * When source specifies keywords and constants into the appropriate field
	 * ids. When the source defines tokens, this method will find the token in
	 * the line text and convert its value into the appropriate value based on
	 * the source field's data type and the target field's data type.
	 * </p>
	 * 
	 * @param line
	 *            line of text from the input file to parse out.
	 * @return entry object representing a combination of field values.
	 * @throws ARException
	 *             thrown when error converting values or during parsing.
	 * @throws NullPointerException
	 *             thrown when mapping options for a source form and target from
	 *             cannot be determined (both default and file forms would be
	 *             null).
	 * @throws Exception
	 *             unknown error has occured while determining the field value
	 *             for the entry.
	 * @see applyMappings
	 */
	public Entry createEntry (final List<String> line, final String origRecord) throws ARImportException,
			 NullPointerException, ARException, Exception {
		
		final Logger logger = ThreadLocalStorage.getLogger();
		
		Entry e = new Entry();

		boolean suppressDefaults = options.getDataOptions().isSuppressDefaults();
		
		// Retrieve Mappings for this particular file
		MappingOptions mappings = options.getMappingOptions(
				sourceForm.getName(), targetForm.getName());

		// If mappings not found; try the default mappings instead
		if (mappings == null) {
			// With no mappings for this exact source and target pair, mappings registered for the
			// generic "ARImport_Data_Holder" source are used.
			mappings = options.getMappingOptions(
					"ARImport_Data_Holder", targetForm.getName());
		}

		// If we still cannot match mapping options; assume they want an error
		// thrown.
		if (mappings == null) {
			throw new NullPointerException(ImportErrors.MAP_INFO_NULL.toDefMsg());
		}

		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format(ImportErrors.CREATE_ENTRY.toDefMsg(),
					line));
		}
		
		// Apply mappings before create entries
		applyMappings(mappings, sourceForm, targetForm, line);

		// Loop through mappings
		for (Integer field_id : mappings.getMappings().keySet()) {
			// Each field is tried on its own, so a failing value can fall back without dropping
			// the other fields. applyMappings has already expanded compound values and replaced
			// empty tokens in line, and the branches below read those results.
			try {
				// Get mapping information
				final Mapping mapping = mappings.getMappings().get(field_id);

				// Assign to its target field
				final FieldInformation f = targetForm.getFields().get(field_id);

				// Fields absent from the target form, or with a null data type (set by "Unknown"),
				// are skipped without error.
				if (f != null && f.getDataType() != null) {
					if (mapping.getType() == Mapping.Type.CONSTANT) {
						if (logger.isTraceEnabled()) {
							logger.trace(MessageFormat.format(ImportErrors.SET_VALUE_FOR_CONSTANT.toDefMsg(),
									String.valueOf(f.getFieldId()), mapping));
						}
						// A constant is stored as given, with no conversion to the field's data
						// type.
						e.put(f.getFieldId(), new Value(mapping.getConstant()));
					} else if (mapping.getType() == Mapping.Type.COMPOUND) {
						final Value v = converter.convertToARValue(f, mapping.getCompoundValue());
						if (logger.isTraceEnabled()) {
							logger.trace(MessageFormat.format(ImportErrors.SET_VALUE_FOR_FIELD.toDefMsg(),
									String.valueOf(f.getFieldId()), v, mapping));
						}
						e.put(f.getFieldId(), v);
					} else if (mapping.getType() == Mapping.Type.KEYWORD) {
						final Value v = converter.getKeywordValue(f, mapping);
						if (logger.isTraceEnabled()) {
							logger.trace(MessageFormat.format(ImportErrors.SET_VALUE_FOR_FIELD.toDefMsg(),
									String.valueOf(f.getFieldId()), v, mapping));
						}
						e.put(f.getFieldId(), v);
					} else {
						// Token indexes are zero based. With a line of 3 tokens only 0 to 2 are
						// read; -1 or 3 leaves the field unset.
						int token_index = mapping.getTokenIndex();

						// Tokens outside the line are skipped
						if (token_index > -1
								&& token_index <= line.size() - 1) {
							final String val = line.get(token_index);

							// Convert to the target field's data type
							final Value v = converter.convertToARValue(f, val);
							if (logger.isTraceEnabled()) {
								logger.trace(MessageFormat.format(ImportErrors.SET_VALUE_FOR_FIELD.toDefMsg(),
												String.valueOf(f.getFieldId()), v, mapping));
							}
							e.put(f.getFieldId(), v);

						}
					}
				}
			} catch (Exception ex) {
				// If this exception is caused by an error while setting the
				// value for a field, then check to see if the user had
				// specified a default/fall back value
				FieldInformation f = targetForm.getFields().get(field_id);
				
				// Compound fallbacks are expanded only here, after the primary mapping for this
				// field has failed.
				int field_key = f.getFieldId();
				
				applyFallbackMappings(mappings,sourceForm,targetForm,line,field_key);
				
				// Without a fallback entry for this field, the original exception leaves
				// createEntry and no entry is returned.
				if (mappings.getFallbacks().keySet().contains(field_key)) {
					Mapping fallBack = mappings.getFallbacks().get(field_key);
					
					// A key mapped to null still counts as handled: the field stays unset and the
					// error is dropped.
					if (fallBack != null) { // Default has been specified
						// Exceptions thrown while applying the fallback are not caught and leave
						// createEntry.
						if (fallBack.getType() == Mapping.Type.CONSTANT) {
							e.put(f.getFieldId(),
									new Value(fallBack.getConstant()));
						} else if (fallBack.getType() == Mapping.Type.COMPOUND) {
							final Value v = converter.convertToARValue(f, fallBack
									.getCompoundValue());
							e.put(f.getFieldId(), v);
						} else if (fallBack.getType() == Mapping.Type.KEYWORD) {
							final Value v = converter.getKeywordValue(f, fallBack);
							e.put(f.getFieldId(), v);
						} else {
							int token_index = fallBack.getTokenIndex();

							if (token_index > -1
									&& token_index <= line.size() - 1) {
								final String val = line.get(token_index);

								// Convert to the target field's data type
								final Value v = converter.convertToARValue(f, val);
								e.put(f.getFieldId(), v);
							}
						}
					}
				}
				else {
					// Rethrow previous error
					throw ex;
				}
			}
		}

		// This does not run when duplicates are handled by DUP_MERGE.
		if (suppressDefaults && !options.getDataOptions().getDuplicateIdHandling()
				.equals(DataOptions.DuplicateHandling.DUP_MERGE)) {
			// Add null values to the returned entry for all fields with default values.
			Collection<FieldInformation> fieldValues = targetForm.getFields().values();
			Set ids = e.keySet();
			for (FieldInformation fld : fieldValues) {
				if (fld.getDefaultValue().getValue() != null && !ids.contains(fld.getFieldId())) {
					e.put(fld.getFieldId(), new Value());
				}
			}
		}

		// Assert we got at least 1 field on the entry. If not, then skip
		// this record
		if (e.isEmpty()) {
			// An empty entry is only logged here, and only when bad records are skipped. It still
			// goes through the count checks below.
			if (options.getDataOptions().getBadRecordHandling().equals(DataOptions.BadRecords.SKIP)) {
				logger.info(
						MessageFormat.format(ImportErrors.UNABLE_TO_DETERMINE_FIELD_VALUE_FOR_RECORD.toDefMsg(),
						line.size(),
						targetForm.getFields().size(), 
						System.getProperty("line.separator"),
						origRecord));
			}
		} else {
			// If this entry is for a regular form,
			// and the data option to disable required has been set,
		    // add a null value for every required field without a default
		    // value which was not set in the entry.
			if (targetForm.getFormType() == 1 && options.getDataOptions().isDisableRequired()) {
				for (Integer field_id : getTargetForm().getFields().keySet()) {
					// Skip the core fields up to id 8
					if (field_id > 8 && !e.containsKey(field_id)) {
						FieldInformation f = getTargetForm().getFields().get(field_id);
						if (f != null && f.getFieldOption() == 1) {
							if (options.getDataOptions()
									.getDuplicateIdHandling()
									.getMergeOption() != 4 
							 && f.getDefaultValue().getValue() == null) {
								// This runs only after the emptiness check, so these placeholder
								// values never make an unmapped record count as non-empty.
								e.put(field_id, new Value());
							}
						}
					}
				}
			}
		}

		// Apply validation to assert the number of fields in the schema
		// matches the
		// number of tokens in the file

			// Validate Source to Target Counts
		if (options.getFileForms().get(sourceForm.getName())
				.getFields().size() > line.size()) {

			// The source form's field count is compared with the token count. With 5 fields, 3
			// tokens is too few and 7 is too many.
			if (!options.getDataOptions().isAllowTooFew()) {
				String error = MessageFormat.format(ImportErrors.TOO_FEW_FIELDS
						.toDefMsg(), line.size(), options.getFileForms().get(
						sourceForm.getName()).getFields().size());
				
				// Any handling other than ALERTUSER records the error and drops the record without
				// asking.
				if (options.getDataOptions().getBadRecordHandling() != DataOptions.BadRecords.ALERTUSER){
					logger.info(ImportErrors.SKIP_RECORD.toDefMsg());
					logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
							error, 
							System.getProperty("line.separator"), 
							origRecord));
					
					getOptions().getResults().addError(
							targetForm.getName(),
									new RecordResult(
											sourceForm.getName(),
											targetForm.getName(),
											RecordResult
													.Status.ERROR,
											getOptions().getResults()
													.getRecordCount(
															targetForm
																	.getName()),
											error, null));
					return null;
				} 
				else {
					if (options.getUserAlertListener() != null) {
						switch (options
									.getUserAlertListener()
									.handleUserAlert(
											getOptions().getResults()
													.getRecordCount(getTargetForm().getName()),
											origRecord,
											error)) {
						// Answer 0 stops the import and 2 stops and copies the rest to the log.
						// Any other answer skips only this record. Every answer records the error
						// and returns null.
						case 0: {
							// Stop
							logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
							error, 
							System.getProperty("line.separator"), 
							origRecord));
							
							logger.info(ImportErrors.STOP_ON_FIRST_FAILURE_BY_USER.toDefMsg());
							// The stop is signalled through the parser; with no parser only this
							// record is dropped.
							if (getParser() != null) getParser().setAbort(true);
							break;
						}
						case 2: {
							// Stop and copy the rest to the log
							logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
							error, 
							System.getProperty("line.separator"), 
							origRecord));
							
							logger.info(ImportErrors.STOP_ON_FIRST_FAILURE_BY_USER_COPY_REST.toDefMsg());							
							if (getParser() != null) {
								getParser().setAbort(true);
								getParser().setCopyToLog(true);
							}
							break;
						}
						default: {
							// Skip the record
							logger.info(ImportErrors.SKIP_RECORD_INSTRUCTED_BY_USER.toDefMsg());
							
							logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
							error, 
							System.getProperty("line.separator"), 
							origRecord));
							
							break;
						}
					}
					getOptions().getResults().addError(
								targetForm.getName(),
										new RecordResult(
												sourceForm.getName(),
												targetForm.getName(),
												RecordResult
														.Status.ERROR,
												getOptions().getResults()
														.getRecordCount(
																targetForm
																		.getName()),
												error, null));
					return null;
					}
				}
			}
			else{
					// A short line that is allowed is still imported, and a warning is recorded
					// together with the original record.
					final String comment = MessageFormat.format(
							ImportErrors.TOO_FEW_FIELDS_FOUND.toDefMsg(),
							line.size(), 
							options.getFileForms().get(
							sourceForm.getName()).getFields().size(),
							System.getProperty("line.separator"), 
							origRecord);
					logger.warn(comment);
					
					getOptions().getResults().addWarning(
							targetForm.getName(),
							new RecordResult(
									sourceForm.getName(),
									targetForm.getName(),
									RecordResult
											.Status.WARN,
									getOptions().getResults()
											.getRecordCount(
													targetForm
															.getName()),
									comment, null));
				}
		}
		else if (options.getFileForms().get(sourceForm.getName())
				.getFields().size() < line.size()) {
			// Same flow as the too-few branch, using the too-many flag and messages.
			if (!options.getDataOptions().isAllowTooMany()) {
				final String error = MessageFormat.format(
						ImportErrors.TOO_MANY_FIELDS.toDefMsg(),
						line.size(), options.getFileForms().get(
								sourceForm.getName()).getFields().size());
				
				if (options.getDataOptions().getBadRecordHandling() != DataOptions.BadRecords.ALERTUSER){
					logger.info(ImportErrors.SKIP_RECORD.toDefMsg());
					
					logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
									error, 
							System.getProperty("line.separator"), 
							origRecord));
					
					getOptions().getResults().addError(
							targetForm.getName(),
									new RecordResult(
											sourceForm.getName(),
											targetForm.getName(),
											RecordResult
													.Status.ERROR,
											getOptions().getResults()
													.getRecordCount(
															targetForm
																	.getName()),
											error, null));
					return null;
				}
				else{
					if (options.getUserAlertListener() != null) {
						switch (options
									.getUserAlertListener()
									.handleUserAlert(
											getOptions().getResults()
													.getRecordCount(getTargetForm().getName()),
											origRecord,
											error)) {
						case 0: {
							// Stop
							logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
							error, 
							System.getProperty("line.separator"), 
							origRecord));
							
							logger.info(ImportErrors.STOP_ON_FIRST_FAILURE_BY_USER.toDefMsg());
							if (getParser() != null) getParser().setAbort(true);
							break;
						}
						case 2: {
							// Stop and copy the rest to the log
							logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
							error, 
							System.getProperty("line.separator"), 
							origRecord));
							
							logger.info(ImportErrors.STOP_ON_FIRST_FAILURE_BY_USER_COPY_REST.toDefMsg());							
							if (getParser() != null) {
								getParser().setAbort(true);
								getParser().setCopyToLog(true);
							}
							break;
						}
						default: {
							// Skip the record
							logger.info(ImportErrors.SKIP_RECORD_INSTRUCTED_BY_USER.toDefMsg());
							
							logger.info(MessageFormat.format(
							ImportErrors.IMPORT_ERROR.toDefMsg(),
							getOptions().getResults().getRecordCount(
									getTargetForm().getName()),
							error, 
							System.getProperty("line.separator"), 
							origRecord));
							
							break;
						}
						}
						getOptions().getResults().addError(
								targetForm.getName(),
										new RecordResult(
												sourceForm.getName(),
												targetForm.getName(),
												RecordResult
														.Status.ERROR,
												getOptions().getResults()
														.getRecordCount(
																targetForm
																		.getName()),
												error, null));
						return null;
					}
				}
			}
			else{
				// A long line that is allowed is still imported; extra tokens are only read if
				// some mapping points at them.
				final String comment = MessageFormat.format(
						ImportErrors.TOO_MANY_FIELDS_FOUND.toDefMsg(),
						line.size(), 
						options.getFileForms().get(
						sourceForm.getName()).getFields().size(),
						System.getProperty("line.separator"), 
						origRecord);
				logger.warn(comment);
				
				getOptions().getResults().addWarning(
						targetForm.getName(),
								new RecordResult(
										sourceForm.getName(),
										targetForm.getName(),
										RecordResult
												.Status.WARN,
										getOptions().getResults()
												.getRecordCount(
														targetForm
																.getName()),
										comment, null));
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format(ImportErrors.NEW_ENTRY.toDefMsg(),
					e));
		}
		return e;
	}

	/**
	 * Prepares one line for createEntry and changes both arguments in place. Compound mappings get
	 * keywords and $id$ references expanded. Empty tokens are replaced by the target field's
	 * default unless null values are allowed.
	 */
	public void applyMappings (MappingOptions mappings, 
			FormInformation sourceForm,
			FormInformation targetForm,
		    List<String> line)
			throws ARException {

		boolean allow_empty_tokens = options.getDataOptions().isAllowNull();

		// Expand values for compound, constant
		for (Integer field_id : mappings.getMappings().keySet()) {
			// Get mapping information
			final Mapping mapping = mappings.getMappings().get(field_id);
			final FieldInformation f = targetForm.getFields().get(field_id);

			// Field Id's enclosed with $ are replaced with appropriate field
			// values
			if (mapping.getType() == Mapping.Type.COMPOUND) {
				String state = mapping.getCompound();
				// Keywords are expanded first. Field references are expanded only when that gives
				// a non-null string; otherwise null is stored.
				state = keywordExpander.expandAllKeywords(state, targetForm, f);
				if (state != null) {
					state = expandFieldReferences(state,sourceForm,targetForm,line);
				}

				// The result is stored on the shared mapping, so each line overwrites the value
				// left by the previous one.
				mapping.setCompoundValue(state);
			} else {
				int token_index = mapping.getTokenIndex();

				// Grab field value for this particular mapping
				if (token_index > -1 && token_index <= line.size() - 1) {
					String s = line.get(token_index);

					// If the token was empty or a null value
					if (!allow_empty_tokens && (s == null || s.length() == 0)) {
						if (f != null && f.getDefaultValue() != null) {
							// A default of data type NULL leaves the token empty.
							if (!f.getDefaultValue().getDataType().equals(
									DataType.NULL)) {
								// The default text replaces the token in the caller's list, so
								// createEntry and later reads of that token see the default.
								String dv = "";
								
								// A currency default also carries its code and conversion date, so
								// it is built by formatCurrencyValue rather than toString.
								if (f.getDataType() == DataType.CURRENCY){
									dv = formatCurrencyValue(f.getDefaultValue());									
								}
								else{
									dv = f.getDefaultValue().getValue().toString();
								}
								// Expand any keywords that may be on the field
								// value
								line.set(token_index,keywordExpander.expandAllKeywords(dv, targetForm, f));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Requires a CurrencyValue with a conversion date. For value v, code c and date d the result
	 * is v, sep, c, sep, d, sep, where sep is currencySeparator.
	 */
	private String formatCurrencyValue(Value f){
		StringBuffer currencyBuff = new StringBuffer();
		
		currencyBuff.append(((CurrencyValue)f.getValue()).getValueString())
						.append(Character.toString(currencySeparator));
		
		currencyBuff.append(((CurrencyValue)f.getValue()).getCurrencyCode())
		 				.append(Character.toString(currencySeparator))
		 				.append(((CurrencyValue)f.getValue()).getConversionDate().getValue())
		 				.append(Character.toString(currencySeparator));
		
		return currencyBuff.toString();
	}

	/**
	 * Uses the first field whose name matches exactly, case sensitive.
	 */
	protected String getFieldValue (final FormInformation f, final String name, final List<String> data) {
		int id = -1;

		for (FieldInformation s : f.getFields().values()) {
			if (s.getName().equals(name)) {
				id = s.getFieldId();
				break;
			}
		}

		return getFieldValue(f, id, data);
	}

	/*
	 * Grabs the value from the data line for the specified field on the
	 * particular form.
	 */
	protected String getFieldValue (final FormInformation f, final int id,
			final List<String> data) {
		int token_index = -1;

		// Check to see if the field exists on the form
		if (f.getFields().containsKey(id)) {
			token_index = f.getFields().get(id).getTokenIndex();
		}

		String value = data.get(token_index);

		return value;
	}
	
	
	/*
	 * expandFieldReferences will take all occurrences of $id$ and replace each with its
	 * respective field value from the source line.
	 */
	private String expandFieldReferences (String state, 
			FormInformation sourceForm,
			FormInformation targetForm,
		    List<String> line) {

		// Every source field's $id$ is replaced by its token, literally and at every occurrence.
		// A source field whose token index lies outside line is replaced by an empty string. For
		// example, field 10 at token 2 with line [a, b, c] turns "x-$10$" into "x-c".
		for(FieldInformation f : sourceForm.getFields().values()){
			int id = f.getFieldId();

			// Retrieve the value for the specified field.
			int token_index = f.getTokenIndex();
			String value = (token_index > -1 && token_index <= line.size() - 1)
					? line.get(token_index) : "";

			state = state.replace(dollar + id + dollar, value);
		}

		return state;
	}

	public FormInformation getSourceForm () {
		return sourceForm;
	}

	public void setSourceForm (final FormInformation sourceForm) {
		this.sourceForm = sourceForm;
	}

	public FormInformation getTargetForm () {
		return targetForm;
	}

	public void setTargetForm (final FormInformation targetForm) {
		this.targetForm = targetForm;
	}
	
	private IParser getParser(){
		return parser;
	}
	
	
	/**
	 * Passes the last entry id to the KeywordExpander, if one is set.
	 * 
	 * @param lastId
	 *            id of the last processed entry.
	 */
	protected void setLastId(String lastId){
		if (keywordExpander != null)
			keywordExpander.setLastId(lastId);
	}

	/**
	 * For the Current Mappings options, applyFallbackMappings will expand compound values of any set fallbacks and set it as its value
	 * to use
	 * 
	 * @throws ARException 
	 * 
	 * @see applyMappings
	 */
	public void applyFallbackMappings(MappingOptions mappings,
			FormInformation sourceForm, FormInformation targetForm,
			List<String> line, Integer field_id) throws ARException {
		// Only compound fallbacks need preparing; the other types are resolved directly in
		// createEntry's catch block.
		Mapping fallBack = mappings.getFallbacks().get(field_id);
		
		if (fallBack != null && fallBack.getType() == Mapping.Type.COMPOUND){
			final FieldInformation f = targetForm.getFields().get(field_id);
			
			if (f == null){
				throw new NullPointerException("Field id " + field_id + "does not exist on schema: " + targetForm.getName());
			}
			
			String state = fallBack.getCompound();
			state = keywordExpander.expandAllKeywords(state, targetForm, f);
			
			if (state != null) {
				state = expandFieldReferences(state,sourceForm,targetForm,line);
			}

			// Stored on the fallback mapping itself, as applyMappings does for primary mappings.
			fallBack.setCompoundValue(state);
		}
	}
}
