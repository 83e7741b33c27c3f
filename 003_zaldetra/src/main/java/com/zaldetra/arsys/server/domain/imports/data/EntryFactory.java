package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.utils.XMLDateUtil;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * Class creates an entry object populated per the data mappings. This class handles the various status throughout the import process.
 *
 */
public class EntryFactory {

	private static Logger logger = PlatformLogFactory.getCommonLogger(EntryFactory.class);

	private ImportOptions options;
	private FormInformation sourceForm, targetForm;
	private Converter converter;
	private KeywordExpander expander;
	private IParser parser;

	/**
	 * Constructor
	 * 
	 * @param parser
	 *            IParser responsible for parsing the file
	 * @param options
	 *            Object specifying all the options in the import file.
	 * @param sourceFormName
	 *            The name of the form that we are mapping from
	 * @param targetFormName
	 *            The name of the form that we are mapping to
	 * @throws ARImportException throws in cases when the required form/field info not available
	 */
	public EntryFactory(IParser parser, ImportOptions options, String sourceFormName, String targetFormName) throws ARImportException {
		this(parser, options, sourceFormName, targetFormName, new Converter(options), new KeywordExpander(options));
	}

	/**
	 * Constructor
	 * 
	 * @param parser
	 *            IParser responsible for parsing the file
	 * @param options
	 *            Object specifying all the options in the import file.
	 * @param sourceForm
	 *            The source form that we are mapping from
	 * @param targetForm
	 *            The target form that we are mapping to
	 * @throws ARImportException throws in cases when the required form/field info not available
	 */
	public EntryFactory(IParser parser, ImportOptions options, FormInformation sourceForm, FormInformation targetForm) throws ARImportException {
		this(parser, options, sourceForm, targetForm, new Converter(options), new KeywordExpander(options));
	}

	/**
	 * Constructor
	 * 
	 * @param parser 			
	 * 				IParser responsible for parsing the file
	 * @param options
	 *            Object specifying all the options in the import file.
	 * @param sourceFormName
	 *            The name of the form that we are mapping from
	 * @param targetFormName
	 *            The name of the form that we are mapping to
	 * @param converter
	 *            The Converter object that we want to use.
	 * @param keywordExpander
	 *            The KeywordExpander object that we want to use.
	 * @throws ARImportException throws in cases when the required form/field info not available
	 */
	public EntryFactory(IParser parser, ImportOptions options, String sourceFormName, String targetFormName, Converter converter, KeywordExpander keywordExpander)
			throws ARImportException {
		super();
		this.parser = parser;
		this.options = options;
		this.sourceForm = options.getFileForms().get(sourceFormName);
		this.targetForm = options.getServerForms().get(targetFormName);
		if (this.sourceForm == null || this.targetForm == null) {
			throw new ARImportException("Both a source and target form must be supplied");
		}
		this.converter = converter;
		this.expander = keywordExpander;
	}

	/**
	 * Constructor
	 * 
	 * @param parser IParser responsible for parsing the file
	 * @param options options specifying all the options in the import file
	 * @param sourceForm form information that we are mapping from
	 * @param targetForm form information that we are mapping to
	 * @param converter converter object that we want to use
	 * @param keywordExpander keywordExpander object that we want to use
	 * @throws ARImportException throws in cases when the required form/field info not available
	 */
	public EntryFactory(IParser parser, ImportOptions options, FormInformation sourceForm, FormInformation targetForm, Converter converter,
			KeywordExpander keywordExpander) throws ARImportException {
		super();
		this.parser = parser;
		this.options = options;
		this.sourceForm = sourceForm;
		this.targetForm = targetForm;
		if (this.sourceForm == null || this.targetForm == null) {
			throw new ARImportException("Both a source and target form must be supplied");
		}
		this.converter = converter;
		this.expander = keywordExpander;
	}

	/**
	 * Getter for ImportOptions
	 * 
	 * @return ImportOptions
	 */
	public ImportOptions getOptions() {
		return options;
	}

	/**
	 * Setter for ImportOptions
	 * 
	 * @param options the options for the import operation
	 */
	public void setOptions(ImportOptions options) {
		this.options = options;
	}

	/**
	 * Creates an entry between specified source and target form names.
	 * 
	 * @param tokens the tokens mapping with arguments
	 * @param line the raw record line the tokens were read from
	 * @throws ARImportException  throws in cases when the required form/field info not available
	 * @throws ARException throws in case any error occurs during import operation
	 * @return Entry
	 */
	public Entry createEntry(List<String> tokens, String line) throws ARImportException, ARException {
		/* see if we have a mapping from the input form to our target form
		 * ignore "__o" forms, use simple form name */
		String targetFormName = this.getTargetForm().getName();
		int index = targetFormName.indexOf("__o");
		if (index > -1) {
			targetFormName = targetFormName.substring(0, index);
		}

		Entry result = new EntryImpl(new EntryLocatorImpl(targetFormName, null));
		MappingOptions maps = this.options.getMappingOptions(this.sourceForm.getName(), this.targetForm.getName());
		if (maps == null) {
			maps = this.options.getMappingOptions("ARImport_Data_Holder", this.targetForm.getName());
		}
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("Creating entry from : {0}", tokens));
		}

		if (maps == null) {
			if (logger.isWarnEnabled()) {
				logger.warn("No mappings could be determined. Skipping record.");
			}
			return null;
		}

		this.applyMappings(maps, this.sourceForm, this.targetForm, tokens);
		FieldInformation targetFieldInfo;
		int fieldId, tokenIndex;
		Mapping mapping;
		for (Integer key : maps.getMappings().keySet()) {
			mapping = maps.getMappings().get(key);
			targetFieldInfo = this.targetForm.getFields().get(key);

			if (targetFieldInfo == null)
				continue;

			fieldId = targetFieldInfo.getFieldId();
			if (targetFieldInfo.getDataType() == null) {
				continue;
			}

			Value value;
			if (mapping.getType() == Mapping.Type.CONSTANT) {
				if (logger.isTraceEnabled()) {
					logger.trace(MessageFormat.format("Setting value for {0} to constant based on mapping {1}", fieldId, mapping));
				}
				result.put(fieldId, new ValueImpl(mapping.getConstant()));
			} else {
				tokenIndex = mapping.getTokenIndex();
				if (tokenIndex > -1 && tokenIndex <= (tokens.size() - 1)) {
					String token = tokens.get(tokenIndex);

					if (mapping.getType() == Mapping.Type.KEYWORD) {
						value = converter.getKeywordValue(targetFieldInfo, token, mapping);
					} else {
						value = converter.convertToARValue(targetFieldInfo, token);
					}

					if (logger.isTraceEnabled()) {
						logger.trace(MessageFormat.format("Setting value for {0} to {1} based on mapping {2}", fieldId, value, mapping));
					}
					result.put(fieldId, value);
				}

			}

			//set entry id on the result object.
			if (fieldId == ReservedFieldId.CORE_ENTRY_ID.id() && result.get(fieldId) != null) {
				result.setEntryId(result.get(fieldId).getStringValue());
			}
		}

		// If importing with required fields = False set required fields without data in import to empty
		if (Form.FormType.REGULAR == this.targetForm.getFormType() && this.options.getDataOptions().isDisableRequired()) {
			for (Integer targetFieldId : getTargetForm().getFields().keySet()) {
				if ((targetFieldId.intValue() > ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) && (result != null) && !result.contains(targetFieldId.intValue())) {
					FieldInformation targetField = getTargetForm().getFields().get(targetFieldId);
					// field option 1 marks a required field
					if (targetField != null && targetField.getFieldOption() == 1) {
						result.put(targetFieldId.intValue(), new ValueImpl());
					}
				}
			}
		}

		/* Check number of fields. If there are more mappings than tokens, and 'allow too few' was set, then continue */
		if (maps.getMappings().size() > tokens.size()) {
			if (!this.options.getDataOptions().isAllowTooFew()) {
				String message = MessageFormat.format("Not enough fields found. Found {0}, expected {1}.", tokens.size(), maps.getMappings().size());
				if (this.options.getDataOptions().getBadRecordHandling() != DataOptions.BadRecords.ALERTUSER) {
					if (logger.isWarnEnabled()) {
						logger.warn(MessageFormat.format("Skipping record {0} : {1}{2}{3}", this.getOptions().getResults().getRecordCount(this.targetForm.getName()), message,
								System.getProperty("line.separator"), line));
					}

					this.getOptions().getResults().addError(
							this.targetForm.getName(),
							new RecordResult(this.sourceForm.getName(), this.targetForm.getName(), RecordResult.Status.ERROR,
									this.getOptions().getResults().getRecordCount(this.targetForm.getName()), message, null));
					return null;
				} else {
					if (this.options.getUserAlertListener() != null) {
						int userChoice = this.options.getUserAlertListener().handleUserAlert(
							this.getOptions().getResults().getRecordCount(this.getTargetForm().getName()), line, message);
						switch (userChoice) {
						case 0: // stop on first failure
							logger.warn("Stopping import on first failure as instructed by user");
							logger.warn(MessageFormat.format("Error importing record {0}: {1}{2}{3}", this.getOptions().getResults()
									.getRecordCount(this.getTargetForm().getName()), message, System.getProperty("line.separator"), line));
							if (this.getParser() != null) {
								this.getParser().setAbort(true);
								this.getParser().fireEvent(new ParseEvent(2));
							}
							return null;
						default:
							if (logger.isInfoEnabled()) {
								logger.info("Skipping import of record as instructed by user");
								logger.info(MessageFormat.format("Error importing record {0}: {1}{2}{3}", this.getOptions().getResults().getRecordCount(
										this.getTargetForm().getName()), message, System.getProperty("line.separator"), line));
							}
							return null;
						}
					}
				}
			} else {
				String message = MessageFormat.format("Not enough fields found. Found {0}, expected {1}.{2}{3}", tokens.size(),
						maps.getMappings().size(), System.getProperty("line.separator"), line);
				if (logger.isTraceEnabled()) {
					logger.trace(message);
				}

				this.getOptions().getResults().addWarning(
						this.targetForm.getName(),
						new RecordResult(this.sourceForm.getName(), this.targetForm.getName(), RecordResult.Status.WARN,
								this.getOptions().getResults().getRecordCount(this.targetForm.getName()), message, null));
			}
		} else if (maps.getMappings().size() < tokens.size()) {

			/* Check number of fields. If there are entries in record without mappings,
			 * and 'allow too many' was set to true, continue processing */
			if (!this.options.getDataOptions().isAllowTooMany()) {
				String message = MessageFormat.format("Too many fields found. Found {0}, expected {1}.", tokens.size(), maps.getMappings().size());
				if (this.options.getDataOptions().getBadRecordHandling() != DataOptions.BadRecords.ALERTUSER) {
					if (logger.isWarnEnabled()) {
						logger.warn(MessageFormat.format("Skipping record {0} : {1}{2}{3}", this.getOptions().getResults().getRecordCount(this.targetForm.getName()),
								message, System.getProperty("line.separator"), line));
					}

					this.getOptions().getResults().addError(
							this.targetForm.getName(),
							new RecordResult(this.sourceForm.getName(), this.targetForm.getName(), RecordResult.Status.ERROR,
									this.getOptions().getResults().getRecordCount(this.targetForm.getName()), message, null));
					return null;
				} else {
					if (this.options.getUserAlertListener() != null) {
						int userChoice = this.options.getUserAlertListener().handleUserAlert(
							this.getOptions().getResults().getRecordCount(this.getTargetForm().getName()), line, message);

						switch (userChoice) {
						case 0: // stop on first failure
							logger.warn("Stopping import on first failure as instructed by user");
							logger.warn(MessageFormat.format("Error importing record {0}: {1}{2}{3}", this.getOptions().getResults()
									.getRecordCount(this.getTargetForm().getName()), message, System.getProperty("line.separator"), line));
							if (this.getParser() != null) {
								this.getParser().setAbort(true);
								this.getParser().fireEvent(new ParseEvent(2));
							}
							return null;
						default:
							if (logger.isInfoEnabled()) {
								logger.info("Skipping import of record as instructed by user");
								logger.info(MessageFormat.format("Error importing record {0}: {1}{2}{3}", this.getOptions().getResults().getRecordCount(
										this.getTargetForm().getName()), message, System.getProperty("line.separator"), line));
							}
							return null;
						}
					}
				}
			} else {
				String message = MessageFormat.format("Too many fields found. Found {0}, expected {1}.{2}{3}", tokens.size(),
						maps.getMappings().size(), System.getProperty("line.separator"), line);
				if (logger.isTraceEnabled()) {
					logger.trace(message);
				}

				this.getOptions().getResults().addWarning(
						this.targetForm.getName(),
						new RecordResult(this.sourceForm.getName(), this.targetForm.getName(), RecordResult.Status.WARN,
								this.getOptions().getResults().getRecordCount(this.targetForm.getName()), message, null));
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("New entry : {0}", result));
		}

		return result;
	}

	/**
	 * Apply mappings. This is necessary so that the content of keyword and compound mappings can reference fields that are not yet set.
	 *
	 * @param maps the "from" mapping for entries
	 * @param sourceForm the source form information
	 * @param targetForm the target form information
	 * @param tokens the tokens mapping with arguments
	 * @throws ARException Throws when field mapping has errors
	 */
	public void applyMappings(MappingOptions maps, FormInformation sourceForm, FormInformation targetForm, List<String> tokens) throws ARException {
		// apply field to field mappings
		int tokenIndex;
		for (Mapping mapping : maps.getMappings().values()) {
			tokenIndex = mapping.getTokenIndex();
			if (tokenIndex > -1 && tokenIndex <= (tokens.size() - 1)) {
				if (mapping.getType() == Mapping.Type.FIELDID) {
					String token;
					if (this.options.getFileOptions().getType().equals(FileOptions.FileType.CSV) || this.options.getFileOptions().getType().equals(FileOptions.FileType.ASCII)) {
						token = tokens.get(mapping.getFieldId());
					} else {
						token = getFieldValue(sourceForm, mapping.getFieldId(), tokens);
					}
					tokens.set(tokenIndex, token);
				} else if (mapping.getType() == Mapping.Type.FIELDNAME) {
					String token;
					if (this.options.getFileOptions().getType().equals(FileOptions.FileType.CSV) || this.options.getFileOptions().getType().equals(FileOptions.FileType.ASCII)) {
						token = getFieldValue(sourceForm, mapping.getFieldId(), tokens);
					} else {
						token = getFieldValue(sourceForm, mapping.getFieldName(), tokens);
					}
					tokens.set(tokenIndex, token);
				}
			}
		}

		for (Integer key : maps.getMappings().keySet()) {
			Mapping mapping = maps.getMappings().get(key);
			if (mapping.getType() == Mapping.Type.COMPOUND || mapping.getType() == Mapping.Type.KEYWORD) {
				tokenIndex = mapping.getTokenIndex();
				if (tokenIndex > -1 && tokenIndex <= (tokens.size() - 1)) {
					FieldInformation targetField = targetForm.getFields().get(key);
					String token = null;

					if (Mapping.Type.COMPOUND == mapping.getType()) {
						token = expander.expandAllKeywords(mapping.getCompound(), targetForm, targetField);
					} else if (Mapping.Type.KEYWORD == mapping.getType()) {
						token = expander.expandKeyword(mapping.getKeyword(), targetForm, targetField);
					}

					if (token != null) {
						token = this.expandFieldValues(token, sourceForm, targetForm, tokens);
					}

					tokens.set(tokenIndex, token);
				}
			}
		}

		// apply defaults if requested
		if (!this.options.getDataOptions().isSuppressDefaults()) {
			for (Integer key : maps.getMappings().keySet()) {
				Mapping mapping = maps.getMappings().get(key);
				tokenIndex = mapping.getTokenIndex();
				if (tokenIndex > -1 && tokenIndex <= (tokens.size() - 1)) {

					String token = tokens.get(tokenIndex);
					if (token == null || token.length() == 0) {
						FieldInformation targetField = targetForm.getFields().get(key);

						if (targetField != null && targetField.getDefaultValue() != null && !targetField.getDefaultValue().getDataType().equals(DataType.NULL)) {
							// currency defaults are written in ARX format
							if (targetField.getDataType() == DataType.CURRENCY) {
								token = convertToARXFormat(targetField.getDefaultValue());
							} else {
								token = targetField.getDefaultValue().getValue().toString();
							}

							if (token != null) {
								token = this.expander.expandAllKeywords(token, targetForm, targetField);
							}
							tokens.set(tokenIndex, token);

						}
					}
				}
			}
		}
	}

	/**
	 * Convert to ar x format.
	 *
	 * @param currencyVal
	 *            the currency val
	 * @return the string
	 */
	protected String convertToARXFormat(Value currencyVal) {
		CurrencyValue currVal = (CurrencyValue) currencyVal.getValue();
		String currentcyDate = null;
		String str = null;

		if (currVal != null) {
			if (currVal.getConversionDate() != null) {
				currentcyDate = XMLDateUtil.formatDateTimeValue(currVal.getConversionDate());
			} else {
				currentcyDate = XMLDateUtil.formatDateTimeValue(new Date());
			}
			// value, currency code and date, each followed by a \u0004 separator
			str = currVal.getValueString() + Character.toString('\u0004') + currVal.getCurrencyCode()
					+ Character.toString('\u0004') + currentcyDate + Character.toString('\u0004');
		}

		return str;
	}

	/**
	 * Get the token of the source field with the given name.
	 *
	 * @param sourceForm the source form information
	 * @param fieldName the field name
	 * @param tokens the tokens mapping with arguments
	 * @return the field value
	 */
	protected String getFieldValue(FormInformation sourceForm, String fieldName, List<String> tokens) {
		int fieldId = -1;
		// find id of passed-in name
		for (FieldInformation fieldInfo : sourceForm.getFields().values()) {
			if (fieldInfo.getName().equals(fieldName)) {
				fieldId = fieldInfo.getFieldId();
				break;
			}
		}

		return getFieldValue(sourceForm, fieldId, tokens);
	}

	/**
	 * Get the field value
	 *
	 * @param sourceForm the source form information
	 * @param fieldId the field id
	 * @param tokens the tokens mapping with arguments
	 * @return the field value
	 */
	protected String getFieldValue(FormInformation sourceForm, int fieldId, List<String> tokens) {
		int index = -1;

		FieldInformation fieldInformation = sourceForm.getFields().get(fieldId);
		if (fieldInformation != null) {
			index = fieldInformation.getTokenIndex();
		}
		return tokens.get(index);
	}

	/**
	 * Check and expand the field values for IDs
	 *
	 * @param token
	 *            the token with $fieldId$ references
	 * @return the token string
	 */
	protected String expandFieldValues(String token, FormInformation sourceForm, FormInformation targetForm, List<String> tokens) {
		String valueString, replaceString;

		// replace field values for in input field ids
		for (FieldInformation fieldInfo : sourceForm.getFields().values()) {
			// note that this is using String.replace, not String.replaceAll, so no regexp.
			replaceString = "$" + fieldInfo.getFieldId() + "$";
			valueString = tokens.get(fieldInfo.getTokenIndex());
			token = token.replace(replaceString, valueString);
		}

		return token;
	}

	/**
	 * Getter for source form
	 *
	 * @return sourceForm
	 */
	public FormInformation getSourceForm() {
		return sourceForm;
	}

	/**
	 * Setter for sourceForm
	 * 
	 * @param sourceForm the form information
	 */
	public void setSourceForm(FormInformation sourceForm) {
		this.sourceForm = sourceForm;
	}

	/**
	 * Getter for target form
	 *
	 * @return targetForm
	 */
	public FormInformation getTargetForm() {
		return targetForm;
	}

	/**
	 * Setter for target form
	 * 
	 * @param targetForm the target form information
	 */
	public void setTargetForm(FormInformation targetForm) {
		this.targetForm = targetForm;
	}

	/**
	 * Retrieve the parser
	 * 
	 * @return parser
	 */
	protected IParser getParser() {
		return parser;
	}

	/**
	 * Setter for last id
	 * 
	 * @param lastId the new last id
	 */
	public void setLastId(String lastId) {
		if (this.expander != null) {
			this.expander.setLastId(lastId);
		}
	}
}
