package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

	/**
	 *
	 * Description: This class defines the type and helper methods of the context
	 * in which the parsing is done -
	 *
	 *
	 */
	public class ParseFormatInfoImpl implements ParseFormatInfo {
		// maps used to look up the local fields by label and by id
		private final Map<String /* label */, Field /* the field */> localFieldLabelMap;
		private final Map<Integer /* id */, Field /* field */> localFieldIdMap;
		// This is the VUI we use when generating the field label maps
		private final int vuiId;

		// This is the VUI we use when parsing remote or supertype.remote
		// fields
		// Ignored in cases where remote fields resolve using local labels.
		private final int remoteVuiId;

		/**
		 * Null unless a non-empty remote list was given; may be the same instances as the local
		 * maps.
		 */
		private Map<String /* label */, Field /* the field */> remoteFieldLabelMap;
		private Map<Integer /* id */, Field /* field */> remoteFieldIdMap;
		private Map<String /* label */, String /* activity */> activityLookupMap;

		private Map<String /* beanName */, String /* formName */> beanToFormNameMap;
		private Map<String /* formName */, List<Field>> formToFieldsMap;

		private Locale locale;

		// This context type governs various quirks and nuances, allowing us to
		// use the same parsing
		// mechanism for the various locations where we use it.
		protected ParseFormatInfo.Type parseFormatContext;

		// This indicates whether parenthesis should be included in the where
		// clause
		protected boolean includeParenthesis = true;

		// This indicates the type of "other" operand specified (e.g. 'fieldId 4'
		// or '$vall1$')
		private Field otherField;

		// Indicates if we should use ids instead of labels when we convert
		// things
		// to a string.
		private boolean idsOnly;

		// We use this when converting a where clause where keys and labels are
		// different.
		private boolean useLabels;

		// Indicates the top level node of the tree, used to distinguish this case
		// from sub-trees in some cases
		private boolean topLevelNode = true;

       // Indicates the Action Type
       private String actionType;

		/**
		 *
		 * @param localFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param vuiId
		 *            This tells from which VUI we should generate the local
		 *            field labels. 0 Means generate a label map based on the
		 *            default VUI
		 * @param remoteFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param remoteVuiId
		 *            This tells from which VUI we should generate the remote
		 *            field labels. 0 Means generate a label map based on the
		 *            default VUI
		 */
		public ParseFormatInfoImpl(Collection<Field> localFieldList, int vuiId,
				String historyTag, Collection<Field> remoteFieldList,
				int remoteVuiId) {
			// Gives every instance a non-null locale; the constructors below that take a locale
			// string replace it after delegating.
			this.setLocale(null);
			this.parseFormatContext = ParseFormatInfo.Type.STANDARD; // default
																		// this

			this.localFieldLabelMap = new HashMap< String, Field>();
			this.localFieldIdMap = new HashMap< Integer, Field>();

			this.vuiId = vuiId;
			this.remoteVuiId = remoteVuiId;

			// generate local field maps
			generateFieldIDAndLabelMaps(this.vuiId, historyTag,
					localFieldList, this.localFieldIdMap,
					this.localFieldLabelMap);

			// generate remote field maps
			if (remoteFieldList != null && remoteFieldList.size() != 0) {
				// Identity check, not equals(): only the very same collection instance shares the
				// local maps, so both sides resolve by local labels and the remote VUI is ignored.
				// An equal but distinct collection gets its own maps built with remoteVuiId.
				if (remoteFieldList == localFieldList) {
					//remote fields are being resolved using local labels
					remoteFieldLabelMap = localFieldLabelMap;
					remoteFieldIdMap = localFieldIdMap;
				} else {
					remoteFieldLabelMap = new HashMap< String, Field>();
					remoteFieldIdMap = new HashMap< Integer, Field>();

					generateFieldIDAndLabelMaps(this.remoteVuiId, historyTag,
							remoteFieldList, this.remoteFieldIdMap,
							this.remoteFieldLabelMap);
				}
			}
		}

		/**
		 * We don't track VuiId's here, so the assumption is that the fields in
		 * these collections already have the correct labels/translations
		 *
		 * @param localFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param remoteFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 */
		public ParseFormatInfoImpl(Collection<Field> localFieldList, Collection<Field> remoteFieldList,
				ParseFormatInfo.Type context) {
			this(localFieldList, 0, null, remoteFieldList, 0);
			this.parseFormatContext = context;
		}

		/**
		 *
		 * @param localFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param vuiId
		 *            This tells from which VUI we should generate the local
		 *            field labels. 0 Means generate a label map based on the
		 *            default VUI
		 * @param remoteFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param remoteVuiId
		 *            This tells from which VUI we should generate the remote
		 *            field labels
		 * @param locStr
		 *            Locale string
		 */
		public ParseFormatInfoImpl(Collection<Field> localFieldList, int vuiId,
				String historyTag, Collection<Field> remoteFieldList,
				int remoteVuiId, String locStr, ParseFormatInfo.Type context) {
			this(localFieldList, vuiId, historyTag, remoteFieldList,
					remoteVuiId);
			// Must follow the delegating call, which has already set the default locale.
			setLocale(locStr);
			this.parseFormatContext = context;
		}

		/**
		 *
		 * @param localFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param vuiId
		 *            This tells from which VUI we should generate the local
		 *            field labels. 0 Means generate a label map based on the
		 *            default VUI
		 * @param remoteFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param remoteVuiId
		 *            This tells from which VUI we should generate the remote
		 *            field labels. 0 Means generate a label map based on the
		 *            default VUI
		 * @param locStr
		 *            Locale string
		 * @param context
		 *            type {@link ParseFormatInfo.Type}
		 */
		public ParseFormatInfoImpl(Collection<Field> localFieldList, int vuiId,
				String historyTag, Collection<Field> remoteFieldList,
				int remoteVuiId, String locStr, ParseFormatInfo.Type context,
				boolean isEscalation, boolean includeP) {
			this(localFieldList, vuiId, historyTag, remoteFieldList,
					remoteVuiId);
			setLocale(locStr);
			this.parseFormatContext = context;
			this.includeParenthesis = includeP; // default is true
		}

		/**
		 *
		 * @param localFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param remoteFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param locStr
		 *            Locale string
		 * @param context
		 *            type {@link ParseFormatInfo.Type}
		 */
		public ParseFormatInfoImpl(Collection<Field> localFieldList,
				String historyTag, Collection<Field> remoteFieldList,
				String locStr, ParseFormatInfo.Type context,
				boolean isEscalation, boolean includeP, boolean ids_only) {
			this(localFieldList, 0, historyTag, remoteFieldList, 0);
			setLocale(locStr);
			this.parseFormatContext = context;
			this.includeParenthesis = includeP; // default is true
			this.idsOnly = ids_only; // default is false
		}

		/**
		 *
		 * @param localFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param remoteFieldList
		 *            This should include both the core & base fields, and their
		 *            translations like "submitter" --&gt; 2
		 * @param remoteVuiId
		 *            This tells from which VUI we should generate the remote
		 *            field labels. 0 Means generate a label map based on the
		 *            default VUI
		 * @param locStr
		 *            Locale string
		 * @param context
		 *            type {@link ParseFormatInfo.Type}
		 */
		public ParseFormatInfoImpl(Collection<Field> localFieldList, int vui,
				boolean useLabels, String historyTag,
				Collection<Field> remoteFieldList, int remoteVuiId,
				String locStr, ParseFormatInfo.Type context,
				boolean isEscalation, boolean includeP) {
			this(localFieldList, vui, historyTag, remoteFieldList,
					remoteVuiId);
			setLocale(locStr);
			this.parseFormatContext = context;
			this.includeParenthesis = includeP; // default is true
			this.idsOnly = false;
			this.useLabels = useLabels;
		}

		/**
		 *
		 * @param localFields
		 * @param remoteFields
		 * @param parseFormatContextType
		 */
		public ParseFormatInfoImpl(Map<Integer, Field> localFields,
				Map<Integer, Field> remoteFields,
				ParseFormatInfo.Type parseFormatContextType) {
			// Maps are kept by reference, not copied. The label maps are null, so string lookups
			// resolve only strings that parse as field ids.
			this.localFieldIdMap = localFields;
			this.remoteFieldIdMap = remoteFields;
			this.parseFormatContext = parseFormatContextType;
			this.vuiId = 0;
			this.remoteVuiId = 0;

			// These should never be used
			this.localFieldLabelMap = null;
			this.remoteFieldLabelMap =null;
			this.setLocale(null);
		}

		/**
		 *
		 * @param other
		 */
		public ParseFormatInfoImpl(ParseFormatInfoImpl other) {
			// Shallow copy: the field maps are shared with the source, so edits to their contents
			// show through both instances. actionType is not copied and starts as null.
			this.localFieldLabelMap = other.localFieldLabelMap;
			this.localFieldIdMap = other.localFieldIdMap;

			this.vuiId = other.vuiId;
			this.remoteVuiId = other.remoteVuiId;

			this.remoteFieldLabelMap = other.remoteFieldLabelMap;
			this.remoteFieldIdMap = other.remoteFieldIdMap;
			this.activityLookupMap = other.activityLookupMap;

			this.beanToFormNameMap = other.beanToFormNameMap;
			this.formToFieldsMap = other.formToFieldsMap;

			this.locale = other.locale;
			this.parseFormatContext = other.parseFormatContext;

			this.includeParenthesis = other.includeParenthesis;
			this.otherField = other.otherField;
			this.idsOnly = other.idsOnly;
			this.useLabels = other.useLabels;
			this.topLevelNode = other.topLevelNode;
		}

		public int getVuiId() {
			return vuiId;
		}

		/**
		 * Looks for the field string in the Local field label map (built using
		 * fields from this server or this form). If the field is not found by
		 * label, then will switch over to the ID map if the string converts to
		 * an Integer.
		 *
		 */
		public Field getLocalField(String in) {
			// Label match wins over id. A field labelled "7" is returned for "7" even if another
			// field has id 7. A null or non-numeric string with no label match returns null;
			// parseInt does not trim, so " 7" does not resolve.
			Field fld=null;
			if (localFieldLabelMap != null) {
				fld = localFieldLabelMap.get(in);
			}
			if (fld == null) {
				try {
					int id = Integer.parseInt(in);
					fld = this.getLocalField(id);
				} catch (NumberFormatException ne) { /* Ignored */
				}
			}

			return fld;
		}

		/**
		 * Sees if the field exists in the local field map,
		 * i.e., on the current server.
		 */
		public Field getLocalField(int in) {
			Field fld=null;
			if (localFieldIdMap != null) {
				fld = localFieldIdMap.get(in);
			}
			return fld;
		}

		/**
		 * Looks for the field string in the remote field label map (built using
		 * fields from the remote server). If the field is not found by label
		 * then will switch over to the ID map if the string converts to an
		 * Integer.
		 *
		 */
		public Field getRemoteField(String in) {
			// Same label-then-id order as getLocalField, but against the remote maps.
			Field fld=null;
			if (remoteFieldLabelMap != null) {
				fld = remoteFieldLabelMap.get(in);
			}
			if (fld == null) {
				try {
					int id = Integer.parseInt(in);
					fld = this.getRemoteField(id);
				} catch (NumberFormatException ne) { /* Ignored */
				}
			}

			return fld;
		}

		/**
		 * Sees if the field exists in the remote field map,
		 * i.e., on the remote server.
		 */
		public Field getRemoteField(int in) {
			Field fld=null;
			if (remoteFieldIdMap != null) {
				fld = remoteFieldIdMap.get(in);
			}
			return fld;
		}

		/**
		 * Returns the enum number of the field given the enum value.
		 *
		 */
		public int getEnumNumberFromAlias(int fieldId, String fieldValueString) {
			// Status history shares the selection values of the status field, so the alias is
			// resolved on the status field. The local map is tried first, then the remote one. The
			// result is -1 when the field is missing or is not a selection field. The local vuiId
			// is used even for a remote field.
			if(fieldId == CoreField.STATUS_HISTORY.id())
				fieldId = CoreField.STATUS.id();
			Field f = localFieldIdMap.get(fieldId);
			if (f == null && remoteFieldIdMap != null)
				f = remoteFieldIdMap.get(fieldId);
			if (f instanceof SelectionField)
				return ((SelectionField) f).getEnumNumberForAlias(this.vuiId,
						fieldValueString);
			else
				return -1;
		}

		/**
		 * Returns where one is in the context graph (i.e. ARS' parseFormat
		 * grammar)
		 *
		 */
		public ParseFormatInfo.Type getLocation() {
			return this.parseFormatContext;
		}

		/**
		 * Never null: every constructor and setLocale assign a locale.
		 */
		public Locale getLocale() {
			return this.locale;
		}

		public boolean isEscalation() {
			// Only these three context types count as escalation; any other value, including null,
			// gives false.
			if (this.parseFormatContext == ParseFormatInfo.Type.ESCALATION
					|| this.parseFormatContext == ParseFormatInfo.Type.ESCALATION_SETFLDS
					|| this.parseFormatContext == ParseFormatInfo.Type.ESCALATION_TIME)
				return true;
			else
				return false;
		}

		public boolean includeParenthesis() {
			return this.includeParenthesis;
		}

		public void setOtherOperandField(Field field) {
			this.otherField = field;
		}

		public Field getOtherOperandField() {
			return this.otherField;
		}

		public void setIncludeParenthesis(boolean yesorno) {
			this.includeParenthesis = yesorno;
		}

		/**
		 * Null or empty means the JVM default. Otherwise the whole string becomes the language
		 * part of the Locale; no country or variant is split out of it.
		 */
		public void setLocale(String loc) {
			if (loc == null || loc.length() == 0) {
				this.locale = Locale.getDefault();
			} else {
				this.locale = new Locale(loc);
			}
		}

		public boolean isTopLevelNode() {
			return this.topLevelNode;
		}

		public void setTopLevelNode(boolean topLevelNode) {
			this.topLevelNode = topLevelNode;
		}

		public boolean useIdsOnly() {
			return this.idsOnly;
		}

		public boolean useLabels() {
			return this.useLabels;
		}

		public void setBeanToFormNameMap(
				Map< String, String> beanToFormNameMap) {
			this.beanToFormNameMap = beanToFormNameMap;
		}

		public void setFormToFieldsMap(
				Map< String, List<Field>> formToFieldsMap) {
			this.formToFieldsMap = formToFieldsMap;
		}

		/**
		 * Resolves bean key to form name, then scans that form's fields in order. The name match
		 * is exact and case-sensitive, and the first match wins. Returns null if either map is
		 * unset, or the bean or form is unknown.
		 */
		public Field getBeanField(String beanKey, String fieldStr) {
			String form = (beanToFormNameMap != null ? beanToFormNameMap
					.get(beanKey)
					: null);

			if (form != null && formToFieldsMap != null) {
				List<Field> fields = formToFieldsMap.get(form);
				if (fields == null)
					return null;
				Iterator<Field> it = fields.iterator();
				while (it.hasNext()) {
					Field field = it.next();
					if (field.getName().equals(fieldStr)) {
						return field;
					}
				}
			}
			return null;
		}

		/**
		 * Same resolution as the name lookup above, matching on field id instead.
		 */
		public Field getBeanField(String beanKey, int fieldId) {
			String form = (beanToFormNameMap != null ? beanToFormNameMap
					.get(beanKey)
					: null);

			if (form != null && formToFieldsMap != null) {
				List<Field> fields = formToFieldsMap.get(form);
				if (fields == null)
					return null;
				Iterator<Field> it = fields.iterator();
				while (it.hasNext()) {
					Field field = it.next();
					if (field.getId() == fieldId) {
						return field;
					}
				}
			}
			return null;
		}

		public String getFormName(String beanName) {
			if (beanName == null) {
				return null;
			}

			String form = (beanToFormNameMap != null ? beanToFormNameMap
					.get(beanName)
					: null);
			return form;
		}

		/**
		 * Expects setFormToFieldsMap to have been called first; an unknown form name gives null.
		 */
		public Field getFormField(String formName, int fieldId) {
			List<Field> fields = formToFieldsMap.get(formName);
			if (fields == null)
				return null;
			Iterator<Field> it = fields.iterator();
			while (it.hasNext()) {
				Field field = it.next();
				if (field.getId() == fieldId) {
					return field;
				}
			}

			return null;
		}



		/**
		 * Fills both maps in one pass. A field is keyed by its VUI label when vuiId is non-zero
		 * and that label is non-empty, otherwise by its name. A field whose resulting label is
		 * null is left out of both maps. For duplicate ids, the last field wins in the id map.
		 */
		private void generateFieldIDAndLabelMaps(int vuiId,String historyTag,Collection<Field> fieldList,
				Map<Integer, Field> fieldIdMap, Map<String, Field> fieldLabelMap) {
			Field tempHistoryField = null;
			String tempHistory = null;
			if (fieldList != null)
			{
				Iterator<Field> fieldIter = fieldList.iterator();
				while (fieldIter.hasNext()) {
					Field f = fieldIter.next();
					String fieldName = f.getName();
					int fieldId = f.getId();

					// use the VUI label if there is one, otherwise the field name
					String label = fieldName;
					if (vuiId != 0) {
						String vs = f.getFieldLabel(vuiId);
						if (vs != null && vs.length() > 0) {
							label = vs;
						}
					}

					if (label != null) {
						if (fieldId == CoreField.STATUS.id()) {
							// The tag is appended with no separator, so it must carry its own
							// leading space; with no tag, "Status" yields "Status History".
							if (historyTag != null && historyTag.length() > 0) {
								tempHistory = label + historyTag;
							} else {
								tempHistory = label + " History";
							}

							fieldIdMap.put(fieldId, f);
							// The status field never overwrites a label already taken, but only
							// claims a free one.
							if (!fieldLabelMap.containsKey(label)) {
								fieldLabelMap.put(label, f);
							}
							continue;
						} else if (fieldId == CoreField.STATUS_HISTORY.id()) {
							tempHistoryField = f;
							fieldIdMap.put(fieldId, f);
							continue;
						}

						fieldIdMap.put(fieldId, f);
						// On a label clash the earlier field is kept, unless the new field is a
						// data field and the earlier one is not. For example, existing code 31 and
						// new code 2 replace the entry, while existing code 2 keeps it against any
						// newcomer.
						Field existingField = fieldLabelMap.get(label);
						// data type codes from 30 up are not data fields
						if (existingField != null
								&& (f.getDataType().toInt() >= 30 || existingField.getDataType()
										.toInt() < 30)) {
							/* do nothing, keep previously added field */
						} else {
							fieldLabelMap.put(label, f);
						}
					}
				}
			}
			//do this last in the event the status field and status history fields
			//are matching, this way it will match to the status field...
			if (tempHistory != null && tempHistoryField != null) {
				// Written unconditionally, so it replaces any field already holding this label. It
				// needs both the status field (with a label) and the history field in the list.
				fieldLabelMap.put(tempHistory, tempHistoryField);
			}
		}

		public void setActionType(String actionType) {
			this.actionType = actionType;
		}

		public String getActionType() {
			return actionType;
	   }
	}
