/*
 * Keeps an application's contents as one ordered, flat list of inherited references, in which each
 * entry is a short group headed by a marker reference: packing lists, encapsulated form data,
 * application forms with their views, and names of several kinds of definition. The add methods
 * append a whole group to the end of the list. The remove methods find the first matching group
 * with a list iterator and delete its members from back to front, so the order of references
 * inside a group must stay exactly as written. Readers first call optimize, which, while the
 * inherited optimized flag is false, clears the cached collections and rebuilds them in one cursor
 * pass, handing each marker to a parser that reads the references after it. The license descriptor
 * and the license-validated flag come from the root of the parent chain, not from this object's
 * references.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang3.StringUtils;

public class ApplicationContainerImpl extends ContainerImpl implements ApplicationContainer
{
	private static final long				serialVersionUID	= 800692392773588776L;
	/**
	 * Derived from an APP_OBJECT_VERSION reference: 2 when isEncapsulated holds for it, otherwise
	 * 1, and 1 when no such reference exists.
	 */
	private int							version;
	/**
	 * Name and view of the form in the last primary-form group that optimize parsed; both stay
	 * null when no group is marked primary.
	 */
	private String						primaryForm;
	private String						primaryView;
	/**
	 * These insertion-ordered sets are filled only by optimize. A name stored twice in the
	 * reference list shows up once here.
	 */
	private Collection<ApplicationForm>		applicationForms;
	private Collection<ApplicationFormData>	applicationFormDatas;
	private Collection<String>				packingLists;
	/**
	 * Not derived from references and not reset by initialize; only the root of a parent chain
	 * holds a meaningful value, because the accessors delegate upward.
	 */
	private Boolean							licenseValidated;
	private Collection<String>				viewDefinitionNames;
	private Collection<String>				processDefinitionNames;
	private Collection<String>				namedListDefinitionNames;
	private Collection<String>				associationDefinitionNames;
	private Collection<String>				ruleDefinitionNames;
	private Collection<String>				recordDefinitionNames;
	private Collection<String>				webApiDefinitionNames;
	private Collection<String>				documentDefinitionNames;
	private Collection<String>				eventDefinitionNames;	
	private Collection<String>				eventStatisticsDefinitionNames;

	public ApplicationContainerImpl()
	{
		super(true);
		// Running initialize here makes every collection field non-null for equals and hashCode
		// even before any optimize pass.
		initialize();
	}

	/**
	 * Resets every reference-derived cache to its default, and optimize calls it first so that a
	 * rebuild keeps nothing from an earlier pass. The collections are replaced, not cleared, so a
	 * set handed out earlier keeps its old contents.
	 */
	private void initialize()
	{
		this.version = 1;
		this.primaryForm = null;
		this.primaryView = null;
		this.applicationForms = new LinkedHashSet<ApplicationForm>();
		this.applicationFormDatas = new LinkedHashSet<ApplicationFormData>();
		this.packingLists = new LinkedHashSet<String>();
		this.viewDefinitionNames = new LinkedHashSet<String>();
		this.processDefinitionNames = new LinkedHashSet<String>();
		this.namedListDefinitionNames = new LinkedHashSet<String>();
		this.associationDefinitionNames = new LinkedHashSet<String>();
		this.ruleDefinitionNames = new LinkedHashSet<String>();
		this.recordDefinitionNames = new LinkedHashSet<String>();
		this.webApiDefinitionNames = new LinkedHashSet<String>();
		this.documentDefinitionNames = new LinkedHashSet<String>();
		this.eventDefinitionNames = new LinkedHashSet<String>();		
		this.eventStatisticsDefinitionNames = new LinkedHashSet<String>();
	}

	@Override
	public ContainerType getContainerType()
	{
		return (ContainerType.APPLICATION);
	}

	@Override
	public int getVersion()
	{
		// Each getter runs optimize first so that the cached value matches the current reference
		// list.
		optimize();
		return (this.version);
	}

	@Override
	public String getPrimaryForm()
	{
		optimize();
		return (this.primaryForm);
	}

	@Override
	public String getPrimaryView()
	{
		optimize();
		return (this.primaryView);
	}

	@Override
	public Collection<ApplicationForm> getForms()
	{
		optimize();
		// Returns the live internal set. Changes made to it add no references and are lost
		// whenever optimize rebuilds.
		return (this.applicationForms);
	}

	@Override
	public void addPackingList(String packingListName)
	{
		// Appends a two-reference group: an APP_PACKING_LISTS marker with an empty value, then a
		// CONTAINER reference that holds the name. parsePackingList and removePackingList both
		// expect exactly this order.
		Reference ref = new ReferenceImpl("", "", ReferenceType.APP_PACKING_LISTS, new ValueImpl(), true);
		addReference(ref);

		ref = new ReferenceImpl("", "", ReferenceType.CONTAINER, new ValueImpl(packingListName), false);
		addReference(ref);
	}

	/**
	 * Returns the names of the packing lists referenced by this application.
	 */
	@Override
	public Collection<String> getPackingLists()
	{
		optimize();
		return (this.packingLists);
	}

	/**
	 * Removes the first reference pair to the named packing list.
	 */
	@Override
	public boolean removePackingList(String packingListName)
	{
		// packingListName must be non-null, since equals is called on it. A marker whose following
		// reference does not match consumes that reference, and the scan resumes after it.
		ListIterator<Reference> itr = new ReferenceListIterator();
		boolean done = false;
		while (!done && itr.hasNext())
		{
			Reference ref = itr.next();
			if (ref.getReferenceType() == ReferenceType.APP_PACKING_LISTS && itr.hasNext())
			{
				ref = itr.next();
				Object value = ref.getValue().getValue();
				if (ref.getReferenceType() == ReferenceType.CONTAINER && packingListName.equals(value))
				{
					// remove drops the CONTAINER reference returned last; previous then moves back
					// onto the marker so that the second remove deletes it. Only the first
					// matching pair goes.
					itr.remove();
					itr.previous();
					itr.remove();
					done = true;
				}
			}
		}
		return (done);
	}

	@Override
	public void addApplicationFormData(ApplicationFormData formData)
	{
		// Writes a four-reference group in the order parseApplicationFormData expects:
		// ENCAPSULATED_APP_DATA with the qualification, the match field ids, the import option,
		// then the FORM name. All four are always written, with empty values for missing parts,
		// because the parser rejects a group that lacks any of them.
		Reference ref = new ReferenceImpl("", "", ReferenceType.ENCAPSULATED_APP_DATA, new ValueImpl(formData.getQualification()),
				true);
		addReference(ref);

		Value val = null;
		List<Integer> fieldIds = formData.getImportMatchFieldIds();
		// Ids are joined with a trailing semicolon, so [5, 7] gives "5;7;". A null or empty list
		// is stored as an empty value and reads back as an empty list, not null.
		if (fieldIds != null && (!fieldIds.isEmpty()))
		{
			StringBuilder builder = new StringBuilder();
			for (Integer fieldId : fieldIds)
			{
				builder.append(fieldId).append(';');
			}
			val = new ValueImpl(builder.toString());
		}
		else
		{
			val = new ValueImpl();
		}
		ref = new ReferenceImpl("", "", ReferenceType.APP_DATA_MERGE_IMP_QUAL, val, true);
		addReference(ref);

		Integer importOption = formData.getImportOption();
		// A null import option is stored as an empty value, which parseApplicationFormData reads
		// back as null.
		ref = new ReferenceImpl("", "", ReferenceType.APP_DATA_MERGE_IMP_OPTION, (importOption == null) ? new ValueImpl()
			: new ValueImpl(importOption.intValue()), true);
		addReference(ref);

		ref = new ReferenceImpl("", "", ReferenceType.FORM, new ValueImpl(formData.getFormName()), false);
		addReference(ref);
	}

	@Override
	public Collection<ApplicationFormData> getFormDatas()
	{
		// Each entry is rebuilt from a full four-reference group; incomplete groups are not
		// listed.
		optimize();
		return (this.applicationFormDatas);
	}

	@Override
	public boolean removeFormAppData(String formName)
	{
		ListIterator<Reference> itr = new ReferenceListIterator();
		boolean done = false;
		while (!done && itr.hasNext())
		{
			Reference ref = itr.next();
			if (ref.getReferenceType() == ReferenceType.ENCAPSULATED_APP_DATA && itr.hasNext())
			{
				// Counts the marker plus any QUAL and OPTION references seen before the FORM, so a
				// group missing one of those two can still be removed. For a full group the count
				// reaches 3.
				int numReferences = 1;
				ref = itr.next();

				if (ref.getReferenceType() == ReferenceType.APP_DATA_MERGE_IMP_QUAL)
				{
					numReferences++;
					if (itr.hasNext())
					{
						ref = itr.next();
					}
				}

				if (ref.getReferenceType() == ReferenceType.APP_DATA_MERGE_IMP_OPTION)
				{
					numReferences++;
					if (itr.hasNext())
					{
						ref = itr.next();
					}
				}

				Object value = ref.getValue().getValue();
				if (ref.getReferenceType() == ReferenceType.FORM && formName.equals(value))
				{
					// The FORM is removed first. Each loop step then moves back and removes one
					// counted reference, so a full group loses OPTION, QUAL and then the marker.
					itr.remove();
					while (numReferences > 0)
					{
						itr.previous();
						itr.remove();
						numReferences--;
					}
					done = true;
				}
			}
		}
		return (done);
	}

	@Override
	public List<String> getListFormNames() throws ARException
	{
		optimize();
		// Names follow the iteration order of applicationForms, which is reference order, with one
		// name per element of the set.
		ArrayList<String> formNames = new ArrayList<String>(this.applicationForms.size());
		for (ApplicationForm applicationForm : this.applicationForms)
		{
			formNames.add(applicationForm.getFormName());
		}
		return (formNames);
	}

	@Override
	public void optimize()
	{
		// Once the inherited flag is set, the caches are served as they stand without looking at
		// the references again.
		if (this.optimized)
		{
			return; // Return if already optimized
		}

		this.initialize(); // Initialize all ivars

		ApplicationForm applicationForm = null;
		ReferenceCursor cursor = new ReferenceCursor();
		// A parser that returns null has already consumed the last reference it read. Setting
		// advanceCursor to false makes the next pass take cursor.getValue() instead of calling
		// next, so that reference is handled as an entry of its own rather than skipped.
		boolean advanceCursor = true;
		while (cursor.hasNext())
		{
			Reference reference = cursor.getValue();
			if (advanceCursor)
				reference = cursor.next();
			advanceCursor = true;
			if (reference == null)
			{
				continue;
			}
			switch (reference.getReferenceType())
			{
				case FORM:
					// A FORM reached directly, not through a marker, becomes a non-primary form
					// with no view and is the target of a following APPLICATION_FORM_VUI. A null
					// or empty name is ignored, and applicationForm then keeps its previous value.
					if (reference.getValue() != null && StringUtils.isNotEmpty(reference.getValue().getStringValue()))
					{
						String formName = reference.getValue().getStringValue();
						applicationForm = new ApplicationFormImpl(formName, null, false);
						this.applicationForms.add(applicationForm);
					}
					break;

				case ENCAPSULATED_APP_DATA:
					// On success the parser has consumed the QUAL, OPTION and FORM references, so
					// the switch never sees that FORM as a standalone form.
					ApplicationFormData applicationFormData = parseApplicationFormData(cursor);
					if (applicationFormData != null)
					{
						this.applicationFormDatas.add(applicationFormData);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APP_OBJECT_VERSION:
					// For example, an external INTEGER reference with value 3 gives version 2, and
					// one with value 1 gives version 1.
					if (this.isEncapsulated(reference))
						this.version = 2;
					else
						this.version = 1;
					break;

				case APP_PACKING_LISTS:
					String packingList = parsePackingList(cursor);
					if (packingList != null)
					{
						this.packingLists.add(packingList);
					}
					else
					{
						advanceCursor = false;
					}
					break;

				case APPLICATION_PRIMARY_FORM:
				case APPLICATION_FORMS:
					// applicationForm is overwritten even when parsing fails, so a VUI after a
					// broken group finds null and is ignored. A parsed form starts with no view;
					// the APPLICATION_FORM_VUI case fills it in.
					applicationForm = parseApplicationForm(cursor);
					if (applicationForm != null)
					{
						this.applicationForms.add(applicationForm);
						if (reference.getReferenceType() == ReferenceType.APPLICATION_PRIMARY_FORM)
						{
							// With several primary groups, the last one parsed wins. primaryView
							// is still null at this point until the group's VUI reference arrives.
							this.primaryForm = applicationForm.getFormName();
							this.primaryView = applicationForm.getViewName();
						}
					}
					else
					{
						advanceCursor = false;
					}
					break;

				case APPLICATION_FORM_VUI:
					// Only a CHAR value fills a view, and only for the most recent form whose view
					// is still unset, so a second VUI for the same form changes nothing.
					if (reference.getValue().getDataType() == DataType.CHAR)
					{
						String vuiName = (String) reference.getValue().getValue();
						if (applicationForm != null && applicationForm.getViewName() == null)
						{
							applicationForm.setViewName(vuiName);
							if (applicationForm.isPrimaryForm())
								this.primaryView = vuiName;
						}
					}
					break;
				case APPLICATION_RX_VIEW:
					// Each definition marker is followed by exactly one reference holding the
					// name. The cases below differ only in the parser called and the set filled.
					String viewDefinitionName = parseViewDefinitionName(cursor);
					if (viewDefinitionName != null)
					{
						this.viewDefinitionNames.add(viewDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_WEBAPI:
					String webApiDefinitionName = parseWebApiDefinitionName(cursor);
					if (webApiDefinitionName != null)
					{
						this.webApiDefinitionNames.add(webApiDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_PROCESS:
					String processDefinitionName = parseProcessDefinitionName(cursor);
					if (processDefinitionName != null)
					{
						this.processDefinitionNames.add(processDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_NAMEDLIST:
					String namedListDefinitionName = parseNameListDefinitionName(cursor);
					if (namedListDefinitionName != null)
					{
						this.namedListDefinitionNames.add(namedListDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_ASSOCIATION:
					String associationDefinitionName = parseAssociationDefinitionName(cursor);
					if (associationDefinitionName != null)
					{
						this.associationDefinitionNames.add(associationDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_RULE:
					String ruleDefinitionName = parseRuleDefinitionName(cursor);
					if (ruleDefinitionName != null)
					{
						this.ruleDefinitionNames.add(ruleDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_RECORD:
					String recordDefinitionName = parseRecordDefinitionName(cursor);
					if (recordDefinitionName != null)
					{
						this.recordDefinitionNames.add(recordDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_DOCUMENT:
					String documentDefinitionName = parseDocumentDefinitionName(cursor);
					if (documentDefinitionName != null)
					{
						this.documentDefinitionNames.add(documentDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;		
				case APPLICATION_RX_EVENT:
					String eventDefinitionName = parseEventDefinitionName(cursor);
					if (eventDefinitionName != null)
					{
						this.eventDefinitionNames.add(eventDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				case APPLICATION_RX_EVENT_STATISTICS:
					String eventStatisticsDefinitionName = parseEventStatisticsDefinitionName(cursor);
					if (eventStatisticsDefinitionName != null)
					{
						this.eventStatisticsDefinitionNames.add(eventStatisticsDefinitionName);
					}
					else
					{
						advanceCursor = false;
					}
					break;
				default:
					break;
			}
		}
		// Set only after a complete pass; getters then return the caches as they are until the
		// flag is cleared.
		this.optimized = true; // All references are optimized now
	}
	
	/**
	 * Consumes one reference and returns its string only when its type is RX_EVENT_STATISTICS and
	 * it has a value. Otherwise it returns null and leaves optimize to reprocess the consumed
	 * reference. At the end of the list it returns null without consuming anything.
	 */
	private String parseEventStatisticsDefinitionName(ReferenceCursor cursor)
	{
		String eventStatisticsDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference eventStatisticsRef = cursor.next();
			if (eventStatisticsRef.getReferenceType() == ReferenceType.RX_EVENT_STATISTICS)
			{
				Value value = eventStatisticsRef.getValue();
				if (value != null)
				{
					eventStatisticsDefinitionName = value.getStringValue();
				}
			}
		}
		return eventStatisticsDefinitionName;
	}

	/**
	 * Same single-reference pattern as the other definition parsers, matching RX_VIEW.
	 */
	private String parseViewDefinitionName(ReferenceCursor cursor)
	{
		String viewDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference viewRef = cursor.next();
			if (viewRef.getReferenceType() == ReferenceType.RX_VIEW)
			{
				Value value = viewRef.getValue();
				if (value != null)
				{
					viewDefinitionName = value.getStringValue();
				}
			}
		}
		return viewDefinitionName;
	}
	
	/**
	 * Matches RX_WEBAPI after an APPLICATION_RX_WEBAPI marker.
	 */
	private String parseWebApiDefinitionName(ReferenceCursor cursor)
	{
		String webApiDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference webApiRef = cursor.next();
			if (webApiRef.getReferenceType() == ReferenceType.RX_WEBAPI)
			{
				Value value = webApiRef.getValue();
				if (value != null)
				{
					webApiDefinitionName = value.getStringValue();
				}
			}
		}
		return webApiDefinitionName;
	}

	/**
	 * Matches RX_PROCESS after an APPLICATION_RX_PROCESS marker.
	 */
	private String parseProcessDefinitionName(ReferenceCursor cursor)
	{
		String processDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference processRef = cursor.next();
			if (processRef.getReferenceType() == ReferenceType.RX_PROCESS)
			{
				Value value = processRef.getValue();
				if (value != null)
				{
					processDefinitionName = value.getStringValue();
				}
			}
		}
		return processDefinitionName;
	}

	/**
	 * Matches RX_NAMEDLIST after an APPLICATION_RX_NAMEDLIST marker.
	 */
	private String parseNameListDefinitionName(ReferenceCursor cursor)
	{
		String namedListDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference namedListReference = cursor.next();
			if (namedListReference.getReferenceType() == ReferenceType.RX_NAMEDLIST)
			{
				Value value = namedListReference.getValue();
				if (value != null)
				{
					namedListDefinitionName = value.getStringValue();
				}
			}
		}
		return namedListDefinitionName;
	}

	/**
	 * Matches RX_ASSOCIATION after an APPLICATION_RX_ASSOCIATION marker.
	 */
	private String parseAssociationDefinitionName(ReferenceCursor cursor)
	{
		String associationDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference associationReference = cursor.next();
			if (associationReference.getReferenceType() == ReferenceType.RX_ASSOCIATION)
			{
				Value value = associationReference.getValue();
				if (value != null)
				{
					associationDefinitionName = value.getStringValue();
				}
			}
		}
		return associationDefinitionName;
	}
	
	/**
	 * Matches RX_RULE after an APPLICATION_RX_RULE marker.
	 */
	private String parseRuleDefinitionName(ReferenceCursor cursor)
	{
		String ruleDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference ruleRef = cursor.next();
			if (ruleRef.getReferenceType() == ReferenceType.RX_RULE)
			{
				Value value = ruleRef.getValue();
				if (value != null)
				{
					ruleDefinitionName = value.getStringValue();
				}
			}
		}
		return ruleDefinitionName;
	}
	
	/**
	 * Matches RX_RECORD after an APPLICATION_RX_RECORD marker.
	 */
	private String parseRecordDefinitionName(ReferenceCursor cursor)
	{
		String recordDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference recordDefinitionRef = cursor.next();
			if (recordDefinitionRef.getReferenceType() == ReferenceType.RX_RECORD)
			{
				Value value = recordDefinitionRef.getValue();
				if (value != null)
				{
					recordDefinitionName = value.getStringValue();
				}
			}
		}
		return recordDefinitionName;
	}

	@Override
	public boolean isEncapsulated(Reference reference)
	{
		Value value = reference.getValue();
		// True only for an external reference whose value is an INTEGER of at least 2, such as 2
		// or 5. An INTEGER 1, or any non-integer value, gives false.
		return (reference.isExternalReference() && value.getDataType() == DataType.INTEGER && value.getIntValue() >= 2);
	}

	/**
	 * Reads the reference after an APP_PACKING_LISTS marker; only a CONTAINER reference yields a
	 * name.
	 */
	private String parsePackingList(ReferenceCursor cursor)
	{
		String ret = null;
		if (cursor.hasNext())
		{
			Reference packingListRef = cursor.next();
			if (packingListRef.getReferenceType() == ReferenceType.CONTAINER)
			{
				Value value = packingListRef.getValue();
				if (value != null)
				{
					ret = value.getStringValue();
				}
			}
		}
		return (ret);
	}

	private ApplicationForm parseApplicationForm(ReferenceCursor cursor)
	{
		// currentRef is the marker the cursor stands on, read before next moves on. The primary
		// flag comes from the marker and the name from the FORM after it; a FORM with a null or
		// empty name yields null.
		Reference currentRef = cursor.getValue();
		if (cursor.hasNext())
		{
			Reference formRef = cursor.next();
			if (formRef.getReferenceType() == ReferenceType.FORM)
			{
				boolean primaryForm = (currentRef.getReferenceType() == ReferenceType.APPLICATION_PRIMARY_FORM);
				if (formRef.getValue() != null && StringUtils.isNotEmpty(formRef.getValue().getStringValue()))
				{
					String formName = formRef.getValue().getStringValue();
					return (new ApplicationFormImpl(formName, null, primaryForm));
				}
			}
		}
		return (null);
	}

	private ApplicationFormData parseApplicationFormData(ReferenceCursor cursor)
	{
		String qualification = null;
		// The qualification comes from the marker itself and stays null when the marker's inner
		// value is null.
		Value qualValue = cursor.getValue().getValue();
		if (qualValue.getValue() != null)
		{
			qualification = qualValue.getStringValue();
		}
		List<Integer> importMatchFieldIds = null;
		Integer importOption = null;

		// After the marker, the group must continue with QUAL, OPTION and FORM in that order. If
		// any type differs, or the form name is empty, null is returned, with the cursor left on
		// the last reference read.
		if (cursor.hasNext())
		{
			Reference formRef = cursor.next();
			if (formRef.getReferenceType() == ReferenceType.APP_DATA_MERGE_IMP_QUAL)
			{
				String valStr = formRef.getValue().getStringValue();
				importMatchFieldIds = convertStringToIntegerList(valStr, ";");
				if (cursor.hasNext())
				{
					Reference vuiRef = cursor.next();
					if (vuiRef.getReferenceType() == ReferenceType.APP_DATA_MERGE_IMP_OPTION)
					{
						Value importOptValue = vuiRef.getValue();
						if (importOptValue.getValue() != null)
						{
							importOption = importOptValue.getIntValue();
						}
						if (cursor.hasNext())
						{
							Reference vuiRef1 = cursor.next();
							if (vuiRef1.getReferenceType() == ReferenceType.FORM && vuiRef1.getValue() != null
									&& StringUtils.isNotEmpty(vuiRef1.getValue().getStringValue()))
							{
								String formName = vuiRef1.getValue().getStringValue();
								return (new ApplicationFormDataImpl(formName, qualification, importMatchFieldIds, importOption));
							}
						}
					}
				}
			}
		}
		return (null);
	}
	
	/**
	 * Matches RX_DOCUMENT after an APPLICATION_RX_DOCUMENT marker.
	 */
	private String parseDocumentDefinitionName(ApplicationContainerImpl.ReferenceCursor cursor)
	{
		String documentDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference documentRef = cursor.next();
			if (documentRef.getReferenceType() == ReferenceType.RX_DOCUMENT)
			{
				Value value = documentRef.getValue();
				if (value != null)
				{
					documentDefinitionName = value.getStringValue();
				}
			}
		}
		return documentDefinitionName;
	}
	
	/**
	 * Matches RX_EVENT after an APPLICATION_RX_EVENT marker.
	 */
	private String parseEventDefinitionName(ApplicationContainerImpl.ReferenceCursor cursor)
	{
		String eventDefinitionName = null;
		if (cursor.hasNext())
		{
			Reference eventRef = cursor.next();
			if (eventRef.getReferenceType() == ReferenceType.RX_EVENT)
			{
				Value value = eventRef.getValue();
				if (value != null)
				{
					eventDefinitionName = value.getStringValue();
				}
			}
		}
		return eventDefinitionName;
	}

	private static List<Integer> convertStringToIntegerList(String str, String delimiter)
	{
		List<Integer> list = new ArrayList<Integer>();
		if (str == null || str.length() == 0)
		{
			return (list);
		}
		// String.split treats delimiter as a regular expression and drops trailing empty tokens,
		// so "5;7;" gives [5, 7]. A token that fails to parse, such as "x" or a number beyond the
		// int range, is skipped rather than failing the whole list.
		String[] tokens = str.split(delimiter);
		for (String token : tokens)
		{
			try
			{
				list.add(Integer.parseInt(token));
			}
			catch (NumberFormatException e)
			{
				continue;
			}
		}
		return (list);
	}

	@Override
	public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		boolean forOverlay = false;
		// forOverlay is true only when both masks are given.
		if (extendMask != null && inheritMask != null)
		{
			forOverlay = true;
		}
		// The parent is read before super.clone and must be an ApplicationContainerImpl, or the
		// cast fails.
		ApplicationContainerImpl parentApplicationContainer = (ApplicationContainerImpl) this.parent;
		ApplicationContainerImpl ret = (ApplicationContainerImpl) super.clone(extendMask, inheritMask);
		// For a plain clone, the parent chain is copied as well through cloneParent, so the clone
		// shares no ancestor objects with the source. For an overlay, the parent is left as
		// super.clone set it.
		if (!forOverlay && parentApplicationContainer != null)
		{
			ret.setParentDef(parentApplicationContainer.cloneParent());
		}
		return (ret);
	}

	@Override
	public ContainerImpl cloneParent() throws CloneNotSupportedException
	{
		// Recurses up the chain: each level clones itself, then attaches a clone of its own
		// parent, and the recursion ends at a container with no parent.
		ApplicationContainerImpl parentApplicationContainer = (ApplicationContainerImpl) this.parent;
		ApplicationContainerImpl ret = (ApplicationContainerImpl) super.cloneParent();
		if (parentApplicationContainer != null)
		{
			ret.setParentDef(parentApplicationContainer.cloneParent());
		}
		return (ret);
	}

	@Override
	public void addApplicationForm(ApplicationForm oldForm)
	{
		// Appends a three-reference group: a primary or plain forms marker with an empty value,
		// the FORM name, then APPLICATION_FORM_VUI with the view name. optimize takes the primary
		// flag from the marker and the view from the VUI.
		if (oldForm.isPrimaryForm())
		{
			this.addReference(new ReferenceImpl(ReferenceType.APPLICATION_PRIMARY_FORM, new ValueImpl(), true));
		}
		else
		{
			this.addReference(new ReferenceImpl(ReferenceType.APPLICATION_FORMS, new ValueImpl(), true));
		}

		this.addReference(new ReferenceImpl(ReferenceType.FORM, new ValueImpl(oldForm.getFormName()), false));
		this.addReference(new ReferenceImpl(ReferenceType.APPLICATION_FORM_VUI, new ValueImpl(oldForm.getViewName()), true));
	}

	@Override
	public boolean removeApplicationForm(String formName)
	{
		// A matching group under a primary marker is removed without stopping the scan, so a later
		// plain-marker group with the same name is removed too; the first plain-marker match ends
		// the scan. Returns true if any group was removed.
		ListIterator<Reference> itr = new ReferenceListIterator();
		boolean done = false;
		boolean removed = false;
		while (!done && itr.hasNext())
		{
			Reference ref = itr.next();
			boolean isPrimaryFormReference = ref.getReferenceType() == ReferenceType.APPLICATION_PRIMARY_FORM;
			if ((isPrimaryFormReference || ref.getReferenceType() == ReferenceType.APPLICATION_FORMS) && itr.hasNext())
			{
				// numReferences counts the marker. It becomes 2 with a matching FORM and 3 when a
				// VUI follows, so marker, FORM, VUI removes three references.
				int numReferences = 1;
				ref = itr.next();
				Object value = ref.getValue().getValue();
				if (ref.getReferenceType() == ReferenceType.FORM && formName.equals(value))
				{
					numReferences++;
					if (itr.hasNext())
					{
						ref = itr.next();
						if (ref.getReferenceType() == ReferenceType.APPLICATION_FORM_VUI)
						{
							numReferences++;
						}
						else
						{
							// The reference after the FORM is not a VUI. Two previous calls step
							// back over it and land on the FORM, making the FORM the last element
							// returned and so the target of the first remove.
							itr.previous();
							itr.previous();
						}
					}
					// One removal for each reference of the group, walking backwards
					while (numReferences > 0)
					{
						itr.remove();
						numReferences--;
						if (numReferences > 0)
							itr.previous();
					}
					removed = true;
					// A primary form reference does not end the search
					if (!isPrimaryFormReference)
						done = true;
				}
			}
		}
		return (done || removed);
	}

	public void renameFormReference(String formOldName, String formNewName)
	{
		// Changes every FORM reference equal to formOldName, so the name changes in
		// application-form groups, form-data groups and standalone FORM references alike.
		ListIterator<Reference> referenceItr = new ReferenceListIterator();
		while (referenceItr.hasNext())
		{
			Reference reference = referenceItr.next();
			if (reference.getReferenceType() == ReferenceType.FORM && (reference.getValue().getStringValue().equals(formOldName)))
			{
				reference.setValue(new ValueImpl(formNewName));
				// set writes the same updated object back at the position next returned.
				referenceItr.set(reference);
			}
		}
	}

	@Override
	public boolean getStaticGroupProp()
	{
		// With a property map, the result is true only when STATIC_HG_PERM is present with integer
		// value 1; an absent property or any other value gives false. Without a map, the inherited
		// backupStaticPermissionEnabled is used.
		ObjectPropertyMap objProps = getProperties();

		if (objProps != null)
		{
			Value dynProp = objProps.getProperty(ObjectPropertyName.STATIC_HG_PERM);
			if (dynProp != null && dynProp.getIntValue() == 1)
			{
				return true;
			}
			return false;
		}
		else
		{
			return backupStaticPermissionEnabled;
		}
	}

	@Override
	public String getLicenseDescriptor()
	{
		// Walks up to the root of the parent chain. Only the root reads the descriptor, from its
		// server-managed properties, and it returns null when it has none.
		ApplicationContainerImpl parentApplicationContainer = (ApplicationContainerImpl) parent;
		String licenseDescriptor = null;
		if (parentApplicationContainer == null)
		{
			SMObjectPropertyMap smObjProps = this.getServerManagedProperties();
			if (smObjProps != null)
				licenseDescriptor = smObjProps.getLicenseDescriptor();
		}
		else
			licenseDescriptor = parentApplicationContainer.getLicenseDescriptor();
		return licenseDescriptor;
	}

	@Override
	public Boolean getLicenseValidated()
	{
		// The flag lives only on the root, so every container in a chain reads the same value.
		ApplicationContainerImpl parentApplicationContainer = (ApplicationContainerImpl) parent;
		if (parentApplicationContainer == null)
			return licenseValidated;
		return parentApplicationContainer.getLicenseValidated();
	}

	@Override
	public void setLicenseValidated(Boolean flag)
	{
		// Delegates to the root, so setting the flag on a child changes what every member of the
		// chain reports.
		ApplicationContainerImpl parentApplicationContainer = (ApplicationContainerImpl) parent;
		if (parentApplicationContainer == null)
			licenseValidated = flag;
		else
			parentApplicationContainer.setLicenseValidated(flag);
	}

	/**
	 * method for returning the MetadataType of the called object. we are returning the object type.
	 * 
	 * @return the application metadata type
	 */
	@Override
	public MetadataType getType()
	{
		return MetadataType.APPLICATION;
	}

	/**
	 * hashCode method used to return the hashcode value of the configured fields for the application object.
	 * 
	 * @return hashcode value of the application object
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Reads the cached fields directly without calling optimize, so the hash reflects the
		// caches as last built. It uses the same fields that equals compares.
		int result = super.hashCode();
		result = prime * result + ((this.applicationFormDatas == null) ? 0 : this.applicationFormDatas.hashCode());
		result = prime * result + ((this.applicationForms == null) ? 0 : this.applicationForms.hashCode());
		result = prime * result + ((this.viewDefinitionNames == null) ? 0 : this.viewDefinitionNames.hashCode());
		result = prime * result + ((this.processDefinitionNames == null) ? 0 : this.processDefinitionNames.hashCode());
		result = prime * result + ((this.licenseValidated == null) ? 0 : this.licenseValidated.hashCode());
		result = prime * result + ((this.packingLists == null) ? 0 : this.packingLists.hashCode());
		result = prime * result + ((this.namedListDefinitionNames == null) ? 0 : this.namedListDefinitionNames.hashCode());
		result = prime * result + ((this.associationDefinitionNames == null) ? 0 : this.associationDefinitionNames.hashCode());
		result = prime * result + ((this.ruleDefinitionNames == null) ? 0 : this.ruleDefinitionNames.hashCode());
		result = prime * result + ((this.webApiDefinitionNames == null) ? 0 : this.webApiDefinitionNames.hashCode());
		result = prime * result + ((this.recordDefinitionNames == null) ? 0 : this.recordDefinitionNames.hashCode());
		result = prime * result + ((this.documentDefinitionNames == null) ? 0 : this.documentDefinitionNames.hashCode());
		result = prime * result + ((this.eventDefinitionNames == null) ? 0 : this.eventDefinitionNames.hashCode());		
		result = prime * result + ((this.eventStatisticsDefinitionNames == null) ? 0 : this.eventStatisticsDefinitionNames.hashCode());
		result = prime * result + ((this.primaryForm == null) ? 0 : this.primaryForm.hashCode());
		result = prime * result + ((this.primaryView == null) ? 0 : this.primaryView.hashCode());
		result = prime * result + this.version;
		return result;
	}

	/**
	 * equals method is used to compare the application object with another object of applicationImpl object. it will
	 * compare all fields of both objects to return whether they are equals or not.
	 * 
	 * @param obj
	 *            object that we want to compare with the application
	 * @return true if both application and obj are equal otheriwse false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so a subclass instance never equals this class. Like
		// hashCode, it compares the caches as they stand without calling optimize.
		if (this.getClass() != obj.getClass())
			return false;
		ApplicationContainerImpl other = (ApplicationContainerImpl) obj;
		if (this.applicationFormDatas == null)
		{
			if (other.applicationFormDatas != null)
				return false;
		}
		else if (!this.applicationFormDatas.equals(other.applicationFormDatas))
			return false;
		if (this.applicationForms == null)
		{
			if (other.applicationForms != null)
				return false;
		}
		else if (!this.applicationForms.equals(other.applicationForms))
			return false;
		if (this.viewDefinitionNames == null)
		{
			if (other.viewDefinitionNames != null)
				return false;
		}
		else if (!this.viewDefinitionNames.equals(other.viewDefinitionNames))
			return false;
		if (this.processDefinitionNames == null)
		{
			if (other.processDefinitionNames != null)
				return false;
		}
		else if (!this.processDefinitionNames.equals(other.processDefinitionNames))
			return false;
		if (this.ruleDefinitionNames == null)
		{
			if (other.ruleDefinitionNames != null)
				return false;
		}
		else if (!this.ruleDefinitionNames.equals(other.ruleDefinitionNames))
			return false;
		if (this.licenseValidated == null)
		{
			if (other.licenseValidated != null)
				return false;
		}
		else if (!this.licenseValidated.equals(other.licenseValidated))
			return false;
		if (this.packingLists == null)
		{
			if (other.packingLists != null)
				return false;
		}
		else if (!this.packingLists.equals(other.packingLists))
			return false;
		if (this.namedListDefinitionNames == null)
		{
			if (other.namedListDefinitionNames != null)
				return false;
		}
		else if (!this.namedListDefinitionNames.equals(other.namedListDefinitionNames))
			return false;
		if (this.associationDefinitionNames == null)
		{
			if (other.associationDefinitionNames != null)
				return false;
		}
		else if (!this.associationDefinitionNames.equals(other.associationDefinitionNames))
			return false;
		if (this.recordDefinitionNames == null)
		{
			if (other.recordDefinitionNames != null)
				return false;
		}
		else if (!this.recordDefinitionNames.equals(other.recordDefinitionNames))
			return false;
		if (this.primaryForm == null)
		{
			if (other.primaryForm != null)
				return false;
		}
		else if (!this.primaryForm.equals(other.primaryForm))
			return false;
		if (this.primaryView == null)
		{
			if (other.primaryView != null)
				return false;
		}
		else if (!this.primaryView.equals(other.primaryView))
			return false;
		if (this.version != other.version)
			return false;
		if (this.documentDefinitionNames == null)
		{
			if (other.documentDefinitionNames != null)
				return false;
		}
		else if (!this.documentDefinitionNames.equals(other.documentDefinitionNames))
			return false;
		if (this.eventStatisticsDefinitionNames == null)
		{
			if (other.eventStatisticsDefinitionNames != null)
				return false;
		}
		else if (!this.eventStatisticsDefinitionNames.equals(other.eventStatisticsDefinitionNames))
			return false;
		if (this.webApiDefinitionNames == null)
		{
			if (other.webApiDefinitionNames != null)
				return false;
		}
		else if (!this.webApiDefinitionNames.equals(other.webApiDefinitionNames))
			return false;
		if (this.eventDefinitionNames == null)
		{
			if (other.eventDefinitionNames != null)
				return false;
		}
		else if (!this.eventDefinitionNames.equals(other.eventDefinitionNames))
			return false;
		return true;
	}

	@Override
	public void setParentDef(MetadataDefImpl parentApplicationContainer)
	{
		// Accepts any MetadataDefImpl, but clone, cloneParent and the license accessors cast the
		// parent to ApplicationContainerImpl.
		this.parent = parentApplicationContainer;
	}

	@Override
	public void addProcessDefinition(String processDefinitionName)
	{
		addDefinition(processDefinitionName, ReferenceType.APPLICATION_RX_PROCESS, ReferenceType.RX_PROCESS);
	}

	@Override
	public Collection<String> getProcesDefinitions()
	{
		optimize();
		return (this.processDefinitionNames);
	}

	@Override
	public boolean removeProcessDefinition(String processDefinitionName)
	{
		// Removes only the first matching pair. If the name was added twice, getProcesDefinitions
		// still lists it.
		boolean done = removeDefinition(processDefinitionName, ReferenceType.APPLICATION_RX_PROCESS, ReferenceType.RX_PROCESS);
		return (done);
	}

	@Override
	public void addViewDefinition(String viewDefinitionName)
	{
		addDefinition(viewDefinitionName, ReferenceType.APPLICATION_RX_VIEW, ReferenceType.RX_VIEW);
	}

	@Override
	public Collection<String> getViewDefinitions()
	{
		optimize();
		return (this.viewDefinitionNames);
	}

	@Override
	public boolean removeViewDefinition(String viewDefinitionName)
	{
		boolean done = removeDefinition(viewDefinitionName, ReferenceType.APPLICATION_RX_VIEW, ReferenceType.RX_VIEW);
		// As with every definition kind, a duplicate pair survives the first removal.
		return (done);
	}
	
	@Override
	public void addWebApiDefinition(String webApiDefinitionName)
	{
		addDefinition(webApiDefinitionName, ReferenceType.APPLICATION_RX_WEBAPI, ReferenceType.RX_WEBAPI);
	}

	@Override
	public Collection<String> getWebApiDefinitions()
	{
		optimize();
		return (this.webApiDefinitionNames);
	}

	@Override
	public boolean removeWebApiDefinition(String webApiDefinitionName)
	{
		boolean done = removeDefinition(webApiDefinitionName, ReferenceType.APPLICATION_RX_WEBAPI, ReferenceType.RX_WEBAPI);
		return (done);
	}

	@Override
	public void addNamedListDefinition(String namedListDefinitionName)
	{
		addDefinition(namedListDefinitionName, ReferenceType.APPLICATION_RX_NAMEDLIST, ReferenceType.RX_NAMEDLIST);
	}

	@Override
	public Collection<String> getNamedListDefinitions()
	{
		optimize();
		return (this.namedListDefinitionNames);
	}

	@Override
	public boolean removeNamedListDefinition(String namedListDefinitionName)
	{
		boolean done = removeDefinition(namedListDefinitionName, ReferenceType.APPLICATION_RX_NAMEDLIST, ReferenceType.RX_NAMEDLIST);
		return (done);
	}

	@Override
	public void addAssociationDefinition(String associationDefinitionName)
	{
		addDefinition(associationDefinitionName, ReferenceType.APPLICATION_RX_ASSOCIATION, ReferenceType.RX_ASSOCIATION);
	}

	@Override
	public Collection<String> getAssociationDefinitions()
	{
		optimize();
		return (this.associationDefinitionNames);
	}

	@Override
	public boolean removeAssociationDefinition(String associationDefinitionName)
	{
		boolean done = removeDefinition(associationDefinitionName, ReferenceType.APPLICATION_RX_ASSOCIATION,
				ReferenceType.RX_ASSOCIATION);
		return (done);
	}
	
	@Override
	public void addRuleDefinition(String ruleDefinitionName)
	{
		addDefinition(ruleDefinitionName, ReferenceType.APPLICATION_RX_RULE, ReferenceType.RX_RULE);
	}

	@Override
	public Collection<String> getRuleDefinitions()
	{
		optimize();
		return (this.ruleDefinitionNames);
	}

	@Override
	public boolean removeRuleDefinition(String ruleDefinitionName)
	{
		boolean done = removeDefinition(ruleDefinitionName, ReferenceType.APPLICATION_RX_RULE, ReferenceType.RX_RULE);
		return (done);
	}
	
	@Override
	public void addRecordDefinition(String recordDefinitionName)
	{
		addDefinition(recordDefinitionName, ReferenceType.APPLICATION_RX_RECORD, ReferenceType.RX_RECORD);
	}

	@Override
	public Collection<String> getRecordDefinitions()
	{
		optimize();
		return (this.recordDefinitionNames);
	}

	@Override
	public boolean removeRecordDefinition(String recordDefinitionName)
	{
		boolean done = removeDefinition(recordDefinitionName, ReferenceType.APPLICATION_RX_RECORD, ReferenceType.RX_RECORD);
		return (done);
	}	
	
	@Override
	public void addDocumentDefinition(String documentDefinitionName)
	{
		addDefinition(documentDefinitionName, ReferenceType.APPLICATION_RX_DOCUMENT, ReferenceType.RX_DOCUMENT);
	}

	@Override
	public Collection<String> getDocumentDefinitions()
	{
		optimize();
		return (this.documentDefinitionNames);
	}

	@Override
	public boolean removeDocumentDefinition(String documentDefinitionName)
	{
		boolean done = removeDefinition(documentDefinitionName, ReferenceType.APPLICATION_RX_DOCUMENT, ReferenceType.RX_DOCUMENT);
		return (done);
	}
	
	@Override
	public void addEventDefinition(String eventDefinitionName)
	{
		addDefinition(eventDefinitionName, ReferenceType.APPLICATION_RX_EVENT, ReferenceType.RX_EVENT);
	}

	@Override
	public Collection<String> getEventDefinitions()
	{
		optimize();
		return (this.eventDefinitionNames);
	}

	@Override
	public boolean removeEventDefinition(String eventDefinitionName)
	{
		boolean done = removeDefinition(eventDefinitionName, ReferenceType.APPLICATION_RX_EVENT, ReferenceType.RX_EVENT);
		return (done);
	}


	@Override
	public void addEventStatisticsDefinition(String eventStatisticsDefinitionName)
	{
		// Event statistics pairs use the same two-reference layout as every other definition kind.
		addDefinition(eventStatisticsDefinitionName, ReferenceType.APPLICATION_RX_EVENT_STATISTICS, ReferenceType.RX_EVENT_STATISTICS);
	}

	@Override
	public Collection<String> getEventStatisticsDefinitions()
	{
		optimize();
		return (this.eventStatisticsDefinitionNames);
	}

	@Override
	public boolean removeEventStatisticsDefinition(String eventStatisticsDefinitionName)
	{
		boolean done = removeDefinition(eventStatisticsDefinitionName, ReferenceType.APPLICATION_RX_EVENT_STATISTICS, ReferenceType.RX_EVENT_STATISTICS);
		return (done);
	}

	public void addDefinition(String definitionName, ReferenceType definitionApplicationReferenceType, ReferenceType definitionReferenceType)
	{
		// Appends the marker with an empty value, followed by the definition reference holding the
		// name. The parsers in optimize and removeDefinition expect exactly this pair.
		addReference(new ReferenceImpl(definitionApplicationReferenceType, new ValueImpl(), true));
		addReference(new ReferenceImpl(definitionReferenceType, new ValueImpl(definitionName), true));
	}

	public boolean removeDefinition(String definitionName, ReferenceType definitionApplicationReferenceType, ReferenceType definitionReferenceType)
	{
		// definitionName must be non-null, since equals is called on it. Only the first matching
		// pair is removed.
		ListIterator<Reference> itr = new ReferenceListIterator();
		boolean done = false;
		while (!done && itr.hasNext())
		{
			Reference ref = itr.next();
			if (ref.getReferenceType() == definitionApplicationReferenceType && itr.hasNext())
			{
				int numReferences = 1;
				ref = itr.next();
				Object value = ref.getValue().getValue();
				if (ref.getReferenceType() == definitionReferenceType && definitionName.equals(value))
				{
					numReferences++;
					// One removal for each reference of the pair, walking backwards
					while (numReferences > 0)
					{
						// For a pair, numReferences is 2: remove the definition reference, move
						// back onto the marker, then remove it.
						itr.remove();
						numReferences--;
						if (numReferences > 0)
							itr.previous();
					}
					done = true;
				}
				else
				{
					// Steps back so that the reference after a non-matching marker is examined
					// again as a possible marker on the next pass, as when two markers appear in a
					// row.
					itr.previous();
				}
			}
		}
		return (done);
	}

}
