/*
 * Builds the XML element for one form definition and attaches it to a caller-supplied parent,
 * creating every element and text node through helpers inherited from BaseFormExporter. exportForm
 * calls a fixed sequence of helpers, each appending children to one form element, so the order of
 * those calls is the order of elements in the output. Many helpers write nothing when a value is
 * null, empty or at a default. For indexes, view permissions and associations, the form's full set
 * is written first; when the matching granular overlay type is EXTENDED, the form's own items
 * follow under a separate "add" tag. Join, view and vendor forms are cast to their subclass to
 * write type-specific details.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.xml.impl.Util;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helper class to export form definition to xml
 *
 */
public class FormExporter extends BaseFormExporter {

	/**
	 * Initialize the exporter object
	 * @param doc XML document
	 */
	public FormExporter (Document doc){
		// Hands the document to the base exporter; this class keeps no reference to it and builds
		// nodes only through the inherited create helpers.
		super(doc);
	}

	/**
	 * Export the give form definition to xml under the given parent node.
	 * @param parent parent node
	 * @param form form definition
	 * @throws ARException
	 */
	public void exportForm(Element parent, Form form) throws ARException {
		// The form element stays detached until the last step, so if any step throws ARException,
		// nothing has been attached to the parent.
		Element child = createObjectNode(XMLTags.FORM.getName(), null, XMLTags.FORM_SCHEMA_FILE.getName());
		// Uses the override at the end of this class, so the form name element is the first child,
		// ahead of the base common nodes and the properties.
		addCommonNodes(child, form);
		//CompoundForm part
		child.appendChild(createCompoundFormNode(form));
		// Written only when the form has a non-empty GUID.
		createSchemaRowIdElement(child, form);

		// Only non-default inheritance flags produce elements, so a reader must treat a missing
		// element as the default value.
		addFieldInheritanceProporties(child, form);
		//entrylist fields
		addEntryListFieldListNode(child, form.getEntryListFieldInfos());
		//SortByField-SortingProperty part
		if (form.getSortInfos() != null && !form.getSortInfos().isEmpty())
			child.appendChild(createSortListNode(form.getSortInfos()));
		//Form index part
		addIndexListNode(child, form);
		//Archive part
		addArchiveInfoNode(child, form.getArchiveInfo());
		// Placed after the archive element and before the association elements; it writes the core
		// field source form and then the per-source-form inheritance list.
		addSourceAndInheritorForms(child, form);
		//Assn to follows part
		addAssociationToFollowNode(child, form);
		//Audit part
		addAuditInfoNode(child, form.getAuditInfo());
		//default VUI
		addDefaultVuiNode(child, form.getDefaultVui());
		//View permission part
		addViewPermissionNode(child, form);
		// Sub-Admin Groups
		addSubAdminGroupNode(child, form);

		//Fields part
		addFieldListNode(child, form.getUnmodifiableFields(), true, null);
		addVuiListNode(child, form.getUnmodifiableVuis(), null);
		//NextFieldId
		child.appendChild(createNextFieldIdNode(form.getNextFieldId()));
		//ARCoreVersion
		child.appendChild(createCoreVersionNode(2));
		//UpgradeVersion
		child.appendChild(createUpgradeVersionNode(form.getVersion()));

		// Attaching here, after all children are built, keeps a partly built form out of the
		// parent.
		parent.appendChild(child);
	}

	/**
	 * create schema row id
	 * @param child
	 * @param form
	 */
	private void createSchemaRowIdElement(Element child, Form form) {
		// The GUID becomes the row id text; with a null or empty GUID the element is left out
		// entirely.
		String schemaId = form.getGuid();

		if(schemaId != null && !schemaId.equals(""))
		{
			Element schemaRowIdElement = createElement(XMLTags.FORM_SCHEMA_ROW_ID);
			schemaRowIdElement.appendChild(createTextNode(schemaId));
			child.appendChild(schemaRowIdElement);
		}
	}


	/**
	 * Writes create-entry-allowed and inheritable only when they are false, and shared-data-form
	 * only when it is true, so these elements can only ever hold "false", "false" and "true"
	 * respectively; a form that allows entry creation, is inheritable and is not a root shared
	 * data form gets none of them.
	 */
	private void addFieldInheritanceProporties(Element parent, Form form) {
		//isCreateEntryAllowed
		if (!form.isCreateEntryAllowed())
		{
			Element isCreateEntryAllowed = createElement(XMLTags.FIELD_INHERITANCE_IS_CREATE_ENTRY_ALLOWED);
			isCreateEntryAllowed.appendChild(createTextNode(Boolean.toString(form.isCreateEntryAllowed())));
			parent.appendChild(isCreateEntryAllowed);
		}

		//isFormInheritable
		if (!form.isInheritable())
		{
			Element isFormInheritable = createElement(XMLTags.FIELD_INHERITANCE_IS_INHERITABLE);
			isFormInheritable.appendChild(createTextNode(Boolean.toString(form.isInheritable())));
			parent.appendChild(isFormInheritable);
		}

		//isFormDataShared
		if (form.isRootSharedDataForm())
		{
			Element isFormDataShared = createElement(XMLTags.FIELD_INHERITANCE_IS_SHARED_DATA_FORM);
			isFormDataShared.appendChild(createTextNode(Boolean.toString(form.isRootSharedDataForm())));
			parent.appendChild(isFormDataShared);
		}
	}


	private void addSourceAndInheritorForms(Element parent, Form form) {

		// core field SourceForm
		String coreFieldSourceForm = form.getCoreFieldInheritanceSourceForm();
		// A null or empty core field source form writes nothing; the source forms list below is
		// handled on its own either way.
		if (coreFieldSourceForm != null && !coreFieldSourceForm.equals(""))
		{
			Element coreFieldSourceFormElement = createElement(XMLTags.FIELD_INHERITANCE_CORE_FIELD_SOURCE_FORM);
			coreFieldSourceFormElement.appendChild(createTextNode(coreFieldSourceForm));
			parent.appendChild(coreFieldSourceFormElement);
		}

		addFieldInheritanceSourceForms(parent, form);
	}

	/**
	 * Writes a count element and then one element per source form, e.g. a map with 3 entries gives
	 * a count of "3" followed by 3 source form elements; their order is the map's key iteration
	 * order.
	 */
	private void addFieldInheritanceSourceForms(Element parent, Form form)
	{
		Map<String, FieldInheritanceInfo> fieldInheritanceSourceForms = form.getFieldInheritanceSourceForms();

		// size() is never negative, so this returns early for a null or empty map and no wrapper
		// element is written.
		if(fieldInheritanceSourceForms == null || fieldInheritanceSourceForms.size() <= 0)
			return;

		Element rootElement = createElement(XMLTags.FIELD_INHERITANCE_SOURCE_FORMS);

		Element numOfsourceFormsElement = createElement(XMLTags.FIELD_INHERITANCE_NUM_OF_SOURCE_FORMS);

		numOfsourceFormsElement.appendChild(createTextNode(Integer.toString(fieldInheritanceSourceForms.size())));
		rootElement.appendChild(numOfsourceFormsElement);

		for(String formName : fieldInheritanceSourceForms.keySet())
		{
			Element fieldInheritanceSourceFormElement = createElement(XMLTags.FIELD_INHERITANCE_SOURCE_FORM);
			// Each value must be non-null, because addFieldInheritanceInfo reads its fields
			// without a check.
			FieldInheritanceInfo fieldInheritanceInfo =
				fieldInheritanceSourceForms.get(formName);

			addFieldInheritanceInfo(fieldInheritanceSourceFormElement, formName, fieldInheritanceInfo);

			rootElement.appendChild(fieldInheritanceSourceFormElement);
		}

		parent.appendChild(rootElement);
	}

	/**
	 * Writes the name, overlay group and four inheritance flags in a fixed order; unlike the
	 * form-level flags above, each of these is written whatever its value.
	 */
	private void addFieldInheritanceInfo(
		Element fieldInheritanceFormElement,
		String fieldInheritanceFormName,
		FieldInheritanceInfo fieldInheritanceInfo)
	{
		//fieldInheritanceFormName
		Element fieldInheritanceFormNameElement = createElement(XMLTags.FIELD_INHERITANCE_FORM_NAME);
		fieldInheritanceFormNameElement.appendChild(createTextNode(fieldInheritanceFormName));
		fieldInheritanceFormElement.appendChild(fieldInheritanceFormNameElement);

		//fieldInheritanceOverlayGroup
		Element fieldInheritanceOverlayGroupElement = createElement(XMLTags.FIELD_INHERITANCE_OVERLAY_GROUP);
		fieldInheritanceOverlayGroupElement.appendChild(createTextNode(Integer.toString(fieldInheritanceInfo.getInheritanceOverlayGroup())));
		fieldInheritanceFormElement.appendChild(fieldInheritanceOverlayGroupElement);

		//isInheritingWorkflow
		Element fieldInheritanceIsInheritingWorkFlowElement = createElement(XMLTags.FIELD_INHERITANCE_IS_INHERITING_WORKFLOW);
		fieldInheritanceIsInheritingWorkFlowElement.appendChild(createTextNode(Boolean.toString(fieldInheritanceInfo.isInheritingWorkflow())));
		fieldInheritanceFormElement.appendChild(fieldInheritanceIsInheritingWorkFlowElement);

		//isInheritingPermissions
		Element fieldInheritanceIsInheritingPermissionsElement = createElement(XMLTags.FIELD_INHERITANCE_IS_INHERITING_PERMISSIONS);
		fieldInheritanceIsInheritingPermissionsElement.appendChild(createTextNode(Boolean.toString(fieldInheritanceInfo.isInheritingPermissions())));
		fieldInheritanceFormElement.appendChild(fieldInheritanceIsInheritingPermissionsElement);

		//isInheritingAssociations
		Element fieldInheritanceIsInheritingAssociationsElement = createElement(XMLTags.FIELD_INHERITANCE_IS_INHERITING_ASSOCIATIONS);
		fieldInheritanceIsInheritingAssociationsElement.appendChild(createTextNode(Boolean.toString(fieldInheritanceInfo.isInheritingAssociations())));
		fieldInheritanceFormElement.appendChild(fieldInheritanceIsInheritingAssociationsElement);

		//isInheritingAuditOptions
		Element fieldInheritanceIsInheritingAuditOptionsElement = createElement(XMLTags.FIELD_INHERITANCE_IS_INHERITING_AUDIT_OPTIONS);
		// The element for audit options takes its value from the field audit options flag of the
		// inheritance info.
		fieldInheritanceIsInheritingAuditOptionsElement.appendChild(createTextNode(Boolean.toString(fieldInheritanceInfo.isInheritingFieldAuditOptions())));
		fieldInheritanceFormElement.appendChild(fieldInheritanceIsInheritingAuditOptionsElement);
	}

	/**
	 * Add AssociationToFollow info node
	 * @param parent parent node
	 * @param form form definition
	 */
	private void addAssociationToFollowNode(Element parent, Form form) {

		// The keys of the form's own association map decide which types are written; for each key
		// the full associations for that type are fetched, so a type missing from this map is not
		// exported even if the full set has it.
		Map<String, AssociationsToFollow> associationsToFollows = form.getAssociationsToFollows();
		AssociationsToFollow associationsToFollow;

		if (associationsToFollows != null) {
			for (String type : associationsToFollows.keySet()) {
				associationsToFollow = form.getFullAssociationsToFollow(type);

				// When the full associations for a type are null, the whole type is skipped,
				// including any added list for it.
				if (associationsToFollow != null) {
					Element child = createElement(XMLTags.ASSN_TO_FOLLOW);
					Element subChild = createElement(XMLTags.ASSN_TO_FOLLOW_TYPE);
					subChild.appendChild(createTextNode(type));
					child.appendChild(subChild);
					subChild = createElement(XMLTags.ASSN_SEL_TYPE);
					// The selection type is written as its numeric code, not as a name.
					subChild.appendChild(createTextNode(Integer.toString(associationsToFollow
							.getSelectionType().getType())));
					child.appendChild(subChild);
					// The specific list element is always added for a written type, even when it
					// holds no names.
					addSpecificAssocListNodeWithXmlTag(associationsToFollow, child, XMLTags.ASSNS_SPECIFIC_LIST);
					// Only for EXTENDED overlays is the form's own list written a second time
					// under the added-list tag.
					if (form.getAssociationListGranularOverlayType() == GranularOverlayType.EXTENDED)
					{
						// The added list is built from the form's own AssociationsToFollow for this
						// type, not from the full set written above.
						AssociationsToFollow ownAssociationsToFollow = associationsToFollows.get(type);
						if (ownAssociationsToFollow != null)
							addSpecificAssocListNodeWithXmlTag(ownAssociationsToFollow, child, XMLTags.ADD_ASSNS_SPECIFIC_LIST);
					}
					parent.appendChild(child);
				}
			}
		}
	}

	/**
	 * Always appends the wrapper element under the given tag and fills it with one entry per
	 * specific association name; a null name set leaves the wrapper empty, and the entries follow
	 * the set's iteration order.
	 */
	private void addSpecificAssocListNodeWithXmlTag(
			AssociationsToFollow associationsToFollow, Element child,
			XMLTags xmlTag) {
		Element subChild;
		Set<String> spcfcAssnsToFollow;
		spcfcAssnsToFollow = associationsToFollow.getSpecificAssociationNames();

		Element subChild0 = createElement(xmlTag);

		if (spcfcAssnsToFollow != null) {
			for (String spcfAssn : spcfcAssnsToFollow) {
				subChild = createElement(XMLTags.ASSN_SPECIFIC);
				subChild.appendChild(createTextNode(spcfAssn));
				subChild0.appendChild(subChild);
			}
		}
		child.appendChild(subChild0);
	}

	/**
	 * Add the archive information node
	 * @param parent parent node
	 * @param archiveInfo archive information
	 */
	private void addArchiveInfoNode(Element parent, ArchiveInfo archiveInfo) {
		// A null archive info writes nothing; so does an archive info that is neither a source nor
		// a target definition.
		if (archiveInfo != null) {
			if (archiveInfo instanceof ArchiveSourceDef) {
				ArchiveSourceDef sourceInfo = (ArchiveSourceDef) archiveInfo;
				Element result = createElement(XMLTags.ARCHIVE);
				result.appendChild(createEnabledNode(sourceInfo.isArchiveEnabled()));
				Element typeElement = createElement(XMLTags.TYPE);
				// The archive type is written as an integer mask, not as separate flags.
				typeElement.appendChild(createTextNode(Integer.toString(sourceInfo.getArchiveTypeAsMask())));
				result.appendChild(typeElement);

				// The form and file checks are independent and both read getArchiveDest, so when
				// both are set the same destination string is written under a form name element
				// and a file name element.
				if (sourceInfo.doesArchiveToForm())
					result.appendChild(createFormName(sourceInfo.getArchiveDest()));

				if (sourceInfo.doesArchiveToFile())
				{
					Element fileElement = createElement(XMLTags.FILE_NAME);
					fileElement.appendChild(createTextNode(sourceInfo.getArchiveDest()));
					result.appendChild(fileElement);
				}

				// The archive time element is always written for a source definition;
				// getArchiveTime must be non-null because it is read without a check.
				Element archiveTimeElement = createElement(XMLTags.ARCHIVE_TIME);

					//time
					Element timeElement = createElement(XMLTags.TIME);
					// Each day or hour list is turned into text by Util, and its element is added
					// only when that text is non-empty; the minute element below is always added.
					String monthDays = Util.getMonthDays(sourceInfo.getArchiveTime().getMonthDays());
					if (monthDays.length() > 0)
					{
					Element monthElement = createElement(XMLTags.DAYS_OF_MONTH);
					monthElement.appendChild(createTextNode(monthDays));
					timeElement.appendChild(monthElement);
					}
					String weekDays = Util.getWeekDays(sourceInfo.getArchiveTime().getWeekDays());
					if (weekDays.length() > 0)
					{
					Element weekdayElement = createElement(XMLTags.DAYS_OF_WEEK);
					weekdayElement.appendChild(createTextNode(weekDays));
					timeElement.appendChild(weekdayElement);
					}
					String hours = Util.getHours(sourceInfo.getArchiveTime().getHours());
					if (hours.length() > 0)
					{
					Element hourElement = createElement(XMLTags.HOURS_OF_DAY);
					hourElement.appendChild(createTextNode(hours));
					timeElement.appendChild(hourElement);
					}
					Element minuteElement = createElement(XMLTags.MINUTE);
					minuteElement.appendChild(createTextNode(Integer.toString(sourceInfo.getArchiveTime().getMinute())));
					timeElement.appendChild(minuteElement);
					archiveTimeElement.appendChild(timeElement);
					//end of time
					result.appendChild(archiveTimeElement);

				//save the query qualification for the archive
				if (sourceInfo.getQualification() != null)
				{
					Element qual = createElement(XMLTags.QUERY_QUALIFICATION);
					populateQualificationNode(qual, sourceInfo.getQualification());
					result.appendChild(qual);
				}


				// The age qualifier in days is an int written through Long.toString, which gives
				// the same text as Integer.toString, e.g. 30 becomes "30".
				int modifiedTimeQualifierValue = sourceInfo.getAgeQualifierInDays();
				Element modifiedTimeQualifierElement = createElement(XMLTags.ARCHIVE_MODIFIED_TIME_QUALIFIER);
				modifiedTimeQualifierElement.appendChild(createTextNode(Long.toString(modifiedTimeQualifierValue)));
				result.appendChild(modifiedTimeQualifierElement);

				int modifiedTimeQualifierField = sourceInfo.getAgeQualifierField();
				Element modifiedTimeQualField = createElement(XMLTags.ARCHIVE_MODIFIED_TIME_QUALIFIER_FIELD);
				modifiedTimeQualField.appendChild(createTextNode(Integer.toString(modifiedTimeQualifierField)));
				result.appendChild(modifiedTimeQualField);

				boolean appearInArchivePolicy = sourceInfo.isAppearInArchivePolicy();
				Element modifiedappearInPolicyField = createElement(XMLTags.ARCHIVE_APPEAR_IN_POLICY);
				// The flag is written as the literal "true" or "false".
				modifiedappearInPolicyField.appendChild(createTextNode(appearInArchivePolicy?"true":"false"));
				result.appendChild(modifiedappearInPolicyField);

				// The description is passed straight to createTextNode, with no null or empty
				// check.
				String description = sourceInfo.getDescription();
				Element descriptionElement = createElement(XMLTags.ARCHIVE_DESCRIPTION);
				descriptionElement.appendChild(createTextNode(description));
				result.appendChild(descriptionElement);

				parent.appendChild(result);
			} else if (archiveInfo instanceof ArchiveTargetDef) {
				ArchiveTargetDef destInfo = (ArchiveTargetDef) archiveInfo;
				Element result = createElement(XMLTags.ARCHIVE);
				String sourceName = destInfo.getSourceForm();
				if (sourceName != null && sourceName.length() > 0) {
					Element fromFormElement = createElement(XMLTags.FROM_FORM);
					fromFormElement.appendChild(createTextNode(sourceName));
					result.appendChild(fromFormElement);
				}
				parent.appendChild(result);
			}

		}
	}

	/**
	 * A non-null audit info always yields an audit element, which stays empty if the object is
	 * none of the three handled subtypes; main forms write enabled, style, mask, destination and
	 * an optional qualifier, log shadow forms only the mask, and regular shadow forms the mask and
	 * main form name.
	 */
	private void addAuditInfoNode(Element parent, AuditInfo auditInfo) {
		if (auditInfo != null) {
			Element subChild;
			Element result = createElement(XMLTags.AUDIT);
			if (auditInfo instanceof MainFormAuditInfo) {
				MainFormAuditInfo mainInfo = (MainFormAuditInfo) auditInfo;

				result.appendChild(createEnabledNode(mainInfo.isEnable()));

				subChild = createElement(XMLTags.STYLE);
				// The audit style is written through its value() code, not its name.
				subChild.appendChild(createTextNode(Integer.toString((mainInfo
						.getAuditStyle()).value())));
				result.appendChild(subChild);
				subChild = createElement(XMLTags.AUDIT_MASK);
				subChild.appendChild(createTextNode(Integer.toString(mainInfo
						.getAuditMask())));
				result.appendChild(subChild);
				result.appendChild(createFormName(mainInfo.getAuditDest()));

				// The qualification element is added only when a qualifier exists.
				if (mainInfo.getQualifier() != null)
				{
					Element qual = createElement(XMLTags.QUERY_QUALIFICATION);
					populateQualificationNode(qual, mainInfo.getQualifier());
					result.appendChild(qual);
				}

			} else if (auditInfo instanceof LogShadowFormAuditInfo) {
				LogShadowFormAuditInfo mainInfo = (LogShadowFormAuditInfo) auditInfo;
				subChild = createElement(XMLTags.AUDIT_MASK);
				subChild.appendChild(createTextNode(Integer.toString(mainInfo
						.getAuditMask())));
				result.appendChild(subChild);
			} else if (auditInfo instanceof RegularShadowFormAuditInfo) {
				RegularShadowFormAuditInfo mainInfo = (RegularShadowFormAuditInfo) auditInfo;
				subChild = createElement(XMLTags.AUDIT_MASK);
				subChild.appendChild(createTextNode(Integer.toString(mainInfo
						.getAuditMask())));
				result.appendChild(subChild);
				result.appendChild(createFormName(mainInfo.getMainForm()));
			}
			parent.appendChild(result);
		}
	}

	/**
	 * A null or empty default view name writes no element.
	 */
	private void addDefaultVuiNode(Element parent, String defaultVui) {
		if (defaultVui != null && defaultVui.length() > 0) {
			Element child = createElement(XMLTags.DEFAULT_VUI);
			child.appendChild(createTextNode(defaultVui));
			parent.appendChild(child);
		}
	}

	private Node createNextFieldIdNode(int nextFieldId) {
		Element result = createElement(XMLTags.NEXT_FIELD_ID);
		result.appendChild(createTextNode(Integer.toString(nextFieldId)));
		return result;
	}

	private Node createCoreVersionNode(int arCoreVersion) {
		Element result = createElement(XMLTags.CORE_VERSION);
		result.appendChild(createTextNode(Integer.toString(arCoreVersion)));
		return result;
	}

	private Node createUpgradeVersionNode(int upgradeVersion) {
		Element result = createElement(XMLTags.UPGRADE_VERSION);
		result.appendChild(createTextNode(Integer.toString(upgradeVersion)));
		return result;
	}


	/**
	 * Writes nothing for a null or empty collection; otherwise each item becomes a view permission
	 * with its group id and rights, where VISIBLE and HIDDEN map to their own text and every other
	 * level becomes NONE.
	 */
	private void addViewPermissionNodeWithXMLTag(Element parent,
			Collection<PermissionItem<FormPermissionLevel>> collection,XMLTags xmlTag) {
		Element j;
		if (collection != null && !collection.isEmpty()) {
			Element child = createElement(xmlTag);
			Element subChild;
			for (PermissionItem<FormPermissionLevel> item : collection) {
				j = createElement(XMLTags.VIEW_PERMISSION);
				subChild = createElement(XMLTags.GROUP_ID);
				subChild.appendChild(createTextNode(Integer.toString(item
						.getGroupId())));
				j.appendChild(subChild);
				subChild = createElement(XMLTags.VIEW_RIGHTS);
				switch (item.getPermissionLevel()) {
				case VISIBLE:
					subChild.appendChild(createTextNode(XMLTags.VISIBLE));
					break;
				case HIDDEN:
					subChild.appendChild(createTextNode(XMLTags.HIDDEN));
					break;
				// Any permission level other than VISIBLE or HIDDEN is exported as NONE.
				default:
					subChild.appendChild(createTextNode(XMLTags.NONE));
				}
				j.appendChild(subChild);
				child.appendChild(j);
			}
			parent.appendChild(child);
		}
	}

	// Extended overlays also export the form's own permissions as an added list
	private void addViewPermissionNode(Element parent, Form form) {
		// The full permission set always goes under the standard list tag; an empty set writes no
		// list.
		addViewPermissionNodeWithXMLTag(parent, form.getFullPermissions(),XMLTags.VIEW_PERMISSION_LIST);
		if (form.getPermissionGranularOverlayType() == GranularOverlayType.EXTENDED)
		{
		  addViewPermissionNodeWithXMLTag(parent, form.getPermissions(),XMLTags.ADD_VIEW_PERMISSION_LIST);
		}
	}

	/**
	 * Writes nothing for a null or empty list; null index entries and null field ids are skipped,
	 * but each kept index still gets a field id list element, even if empty, and getIndexFields
	 * must be non-null.
	 */
	private void addIndexListNodeWithXMLTag(Element parent, List<IndexInfo> indexInfos,XMLTags xmlTag ) {
		if (indexInfos != null && !indexInfos.isEmpty()) {
			Element child = createElement(xmlTag);
			Element j;
			Element subChild;
			for (IndexInfo info : indexInfos) {
				if (info != null) {
					j = createElement(XMLTags.FORM_INDEX);
					subChild = createElement(XMLTags.INDEX_NAME);
					subChild.appendChild(createTextNode(info.getIndexName()));
					j.appendChild(subChild);
					subChild = createElement(XMLTags.UNIQUE_INDEX);
					// The unique flag is written as the literal "true" or "false".
					subChild.appendChild(createTextNode(info.isUnique() ? "true"
							: "false"));
					j.appendChild(subChild);
					Element subChild0 = createElement(XMLTags.FIELD_ID_LIST);
					for (Integer field : info.getIndexFields()) {
						if (field != null) {
							subChild = createElement(XMLTags.FIELD_ID);
							subChild.appendChild(createTextNode(field.toString()));
							subChild0.appendChild(subChild);
						}
					}
					j.appendChild(subChild0);
					child.appendChild(j);
				}
			}
			parent.appendChild(child);
		}
	}

	private void addIndexListNode(Element parent, Form form) {
		// The full indexes are written first; for EXTENDED overlays the form's own indexes follow
		// under the added-list tag.
		addIndexListNodeWithXMLTag(parent, form.getFullIndexInfos(),XMLTags.FORM_INDEX_LIST);
		if (form.getIndexGranularOverlayType() == GranularOverlayType.EXTENDED) {
			addIndexListNodeWithXMLTag(parent, form.getIndexInfos(),XMLTags.ADD_FORM_INDEX_LIST);
		}
	}

	/**
	 * Writes one result-list field per non-null entry: field id and width always, separator only
	 * when non-empty, e.g. field 8 with an empty separator and width 100 gives only the id 8 and
	 * the width 100.
	 */
	private void addEntryListFieldListNode(Element parent, List<EntryListFieldInfo> entryListFieldInfos) {
		if (entryListFieldInfos != null && !entryListFieldInfos.isEmpty())
		{
			Element child = createElement(XMLTags.RESULT_LIST_FIELDS);
			Element j;
			Element subChild;
			for (EntryListFieldInfo fieldInfo : entryListFieldInfos) {
				if (fieldInfo != null) {
					j = createElement(XMLTags.RESULT_LIST_FIELD);
					subChild = createElement(XMLTags.FIELD_ID);
					subChild.appendChild(createTextNode(Integer.toString(fieldInfo.getFieldId())));
					j.appendChild(subChild);
					if (fieldInfo.getSeparator() != null && fieldInfo.getSeparator().length() > 0) {
						subChild = createElement(XMLTags.FIELD_SEPARATOR);
						subChild.appendChild(createTextNode(fieldInfo.getSeparator()));
						j.appendChild(subChild);
					}
					subChild = createElement(XMLTags.FIELD_WIDTH);
					subChild.appendChild(createTextNode(Integer.toString(fieldInfo.getColumnWidth())));
					j.appendChild(subChild);
					child.appendChild(j);
				}
			}
			parent.appendChild(child);
		}
	}


	/**
	 * Create compoundForm element
	 * @param form form definition
	 * @return compoundForm element
	 */
	private Element createCompoundFormNode(Form form) {
		// The switch on form type chooses the child element; join, view and vendor types cast the
		// form, so the object must be an instance of the matching subclass or the cast throws
		// ClassCastException, and an unmatched type leaves the element empty.
		Element result = createElement(XMLTags.COMPOUND_FORM);
		switch (form.getFormType()) {
		case NONE:
			result.appendChild(createElement(XMLTags.NONE));
			break;
		case REGULAR:
			result.appendChild(createElement(XMLTags.REGULAR_FORM));
			break;
		case JOIN:
			result.appendChild(createJoinFormNode((JoinForm) form));
			break;
		case VIEW:
			result.appendChild(createViewFormNode((ViewForm) form));
			break;
		case DISPLAY_ONLY:
			result.appendChild(createElement(XMLTags.DIALOG_FORM));
			break;
		case VENDOR:
			result.appendChild(createVendorFormNode((VendorForm) form));
			break;
		default:
			break;
		}
		return result;
	}


	/**
	 * Create a join form element
	 * @param form join form definition
	 * @return join form element
	 */
	private Element createJoinFormNode(JoinForm form){
		// Writes member A as the primary form and member B as the secondary form, then the join
		// option and, when present, the join qualification.
		Element j;
		Element result = createElement(XMLTags.JOIN_FORM);
		j = createElement(XMLTags.PRIMARY_FORM_NAME);
		j.appendChild(createTextNode(form.getMemberAName()));
		result.appendChild(j);
		j = createElement(XMLTags.SECONDARY_FORM_NAME);
		j.appendChild(createTextNode(form.getMemberBName()));
		result.appendChild(j);
		j = createElement(XMLTags.JOIN_OPTION);
		// Only OUTER is written as outer; every other join option is exported as INNER.
		switch (form.getJoinOption()) {
		case OUTER:
			j.appendChild(createTextNode(XMLTags.OUTER));
			break;
		default:
			j.appendChild(createTextNode(XMLTags.INNER));
		}
		result.appendChild(j);

		if (form.getJoinQualification() != null)
		{
			j = createElement(XMLTags.JOIN_QUALIFIER);
			populateQualificationNode(j, form.getJoinQualification());
			result.appendChild(j);
		}
		return result;
	}

	/**
	 * Create a vendor form element
	 * @param form vendor form definition
	 * @return vendor form element
	 */
	private Element createVendorFormNode (VendorForm form){
		Element j;
		// A vendor form is written as its vendor name followed by its table name, both passed
		// as-is.
		Element result = createElement(XMLTags.VENDOR_FORM);
		j = createElement(XMLTags.VENDOR_NAME);
		j.appendChild(createTextNode(form.getVendorName()));
		result.appendChild(j);
		j = createElement(XMLTags.TABLE_NAME);
		j.appendChild(createTextNode(form.getTableName()));
		result.appendChild(j);
		return result;
	}

	/**
	 * Create a view form element
	 * @param form view form definition
	 * @return view form element
	 */
	private Element createViewFormNode (ViewForm form){
		Element j;
		// A view form is written as its table name followed by its key field name, both passed
		// as-is.
		Element result = createElement(XMLTags.VIEW_FORM);
		j = createElement(XMLTags.TABLE_NAME);
		j.appendChild(createTextNode(form.getTableName()));
		result.appendChild(j);
		j = createElement(XMLTags.KEY_FIELD_NAME);
		j.appendChild(createTextNode(form.getKeyField()));
		result.appendChild(j);
		return result;
	}

	/**
	 * Add common nodes to the form element: the form name, the common
	 * nodes of the base exporter and the object properties.
	 * @param parent parent node
	 * @param form form definition
	 */
	protected void addCommonNodes(Element parent, Form form) {
		// The name element is appended before the base class's common nodes, so it comes first
		// under the form element.
		Element j = createElement(XMLTags.FORM_NAME);
		j.appendChild(createTextNode(form.getName()));
		parent.appendChild(j);
		super.addCommonNodes(parent, form);
		// Writes both the form's properties and its server-managed properties through the base
		// exporter, after the common nodes.
		super.addObjectPropertiesNode(parent,form.getProperties(),form.getServerManagedProperties());
	}

}
