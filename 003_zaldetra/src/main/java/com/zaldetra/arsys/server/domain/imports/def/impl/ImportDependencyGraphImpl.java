/*
 * Orders metadata objects for import into numbered rank buckets, so that an object lands after the
 * objects it depends on. analyzeDependencies merges the form maps into the shared forms map and
 * stores the call and import contexts. It then adds images, localizable strings, forms, record
 * definitions and the remaining object kinds, in that order. Form and record ranks are absolute
 * and raise highestFormRank, while every other kind is placed at highestFormRank plus a fixed
 * offset read at the moment it is added, so forms and records must be ranked first. Finally the
 * buckets are flattened into rankedAsList with overlay and custom items moved to the end, and
 * iterator walks that list.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.InheritanceDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.FormImportComparator;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;
import com.zaldetra.arsys.server.domain.imports.def.MetadataImportComparator;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ImportDependencyGraphImpl implements ImportDependencyGraph
{
	/**
	 * Absolute bucket indexes for images and for the form kinds; a form's final rank may grow
	 * further through inheritance and join members.
	 */
	private static final int IMAGE_RANK = 0;
	private static final int ARCHIVE_SHADOW_FORM_RANK = 0;
	private static final int ARCHIVE_MAIN_FORM_RANK = 1;
	private static final int AUDIT_SHADOW_FORM_RANK = 1;
	private static final int AUDIT_MAIN_FORM_RANK = 2;
	private static final int VIEW_FORM_RANK = 6;
	private static final int REGULAR_FORM_RANK = 0;

	/**
	 * Offsets added to highestFormRank as it stands when the object is added; for example, a menu
	 * added when highestFormRank is 3 lands in bucket 4.
	 */
	private static final int MENU_RANK_OFFSET = 1;
	private static final int FIELD_RANK_OFFSET = 2;
	private static final int ESCALATION_RANK_OFFSET = 6;
	private static final int FILTER_RANK_OFFSET = 7;
	private static final int ACTIVELINK_RANK_OFFSET = 8;
	private static final int CONTAINER_RANK_OFFSET = 9;
	private static final int PACKINGLIST_RANK_OFFSET = 10;
	private static final int ASSOCIATION_RANK_OFFSET = 3;
	private static final int EBO_RANK_OFFSET = 12;
	
	private static final int APPLICATION_RANK_OFFSET= 15;
    private static final int PROCESS_DEFINITION_RANK_OFFSET= 4;
    private static final int VIEW_DEFINITION_RANK_OFFSET= 13;
    private static final int EXTENSION_VIEW_DEFINITION_RANK_OFFSET= 14;
    private static final int DOCUMENT_DEFINITION_RANK_OFFSET= 18;
    private static final int WEBAPI_DEFINITION_RANK_OFFSET= 19;
    private static final int EVENT_DEFINITION_RANK_OFFSET= 20;
    private static final int EVENT_STATISTICS_DEFINITION_RANK_OFFSET= 21;
    private static final int LOCALIZABLE_STRING_RANK_OFFSET= 25;

	/**
	 * Marks a form that must not be imported; such a form is never placed in a bucket and is never
	 * memoised in formRankingLookup.
	 */
	private static final int NO_RANK = -1;

	/**
	 * Largest rank raised by archive or audit main forms, view forms, inheriting forms, joins and
	 * record definitions; plain forms and shadow forms alone leave it unchanged.
	 */
	private int highestFormRank;
	/**
	 * Index is the rank; entries may be null where a higher rank was filled first and the lower
	 * slots were padded.
	 */
	private final List<List<ImportItemInfo>> rankedObjects;
	private List<ImportItemInfo> rankedAsList;
	/**
	 * Count of items placed in buckets, used only as the initial capacity of the flattened lists.
	 */
	private int size;
	private Map<String, Form> forms;
	/**
	 * Memo of form name to computed rank, so a source or join member reached several times is
	 * ranked once; only ranks other than NO_RANK are stored.
	 */
	private final Map<String, Integer> formRankingLookup;
	private CallContext callCtx;
	private ImportContext impCtx;
	/**
	 * Used after every addObject to run the reservation check on the new item.
	 */
	private final ObjectVersionService objectVersionService;

	public ImportDependencyGraphImpl(ObjectVersionService objectVersionService)
	{
		this.objectVersionService = objectVersionService;
		rankedObjects = new ArrayList<List<ImportItemInfo>>(20);
		formRankingLookup = new HashMap<>();
		highestFormRank = REGULAR_FORM_RANK;
	}

	/**
	 * Ranks all objects to be imported so that every object comes after the objects it depends on.
	 *
	 *	 Images get rank 0.
	 *	 Forms are ranked by their shadow, view, inheritance and join dependencies.
	 *	 The other objects are ranked relative to the highest form rank:
	 *	   Menu//+1
	 *	   Field//+2
	 *	   Association//+3
	 *	   Escalation//+6
	 *	   Filter//+7
	 *	   Active Link//+8
	 *	   Container//+9(Normal)/+10(Packinglist)/+15(Application)
	 *
	 * Overlay and custom items are placed after all other items.
	 *
	 * @param impCtx the import settings
	 */
	@Override
	public void analyzeDependencies(CallContext context,
                                    ImportContext impCtx,
                                    Map<String, Form> formsInAppToImport,
                                    Map<String, Form> formsOutSideAppToImport,
                                    Map<String, Menu> menus, Collection<ImportItemInfo> fieldKeys,
                                    Map<String, Escalation> escalations,
                                    Map<String, Filter> filters,
                                    Map<String, ActiveLink> activelinks,
                                    Map<String, Container> containers,
                                    Map<String, DSOMap> dsoMaps,
                                    Map<String, DSOPool> dsoPools,
                                    Map<String, ImageObject> images,
                                    Map<String, Association> associations,
                                    Map<String, LocalizableString> localizableStrings,
                                    Map<StructItemInfo.Type,
                                    Map<String, Definition>> definitions) throws ARException
	{

		// Forms outside the application go in first and in-application forms second, so an
		// in-application form overwrites an outside one of the same name; the ranking helpers look
		// up sources, join members and shadow sources here.
		forms = new LinkedHashMap<String, Form>();
		forms.putAll(formsInAppToImport);
		forms.putAll(formsOutSideAppToImport);

		// Kept in fields because addObject passes them to the reservation check for every item.
		callCtx = context;
		this.impCtx = impCtx;
		
		// Record definitions are left out of this copy because they are ranked below through their
		// inheritance and join links, not by a flat offset.
		Map<StructItemInfo.Type, Map<String, Definition>> definitionsWithoutRecords = new LinkedHashMap<StructItemInfo.Type, Map<String, Definition>>();

		if (definitions != null) {
		    definitionsWithoutRecords.putAll(definitions); //remove Record Definitions as they will be handled below
            definitionsWithoutRecords.remove(StructItemInfo.Type.RECORD_DEFINITION);
        }
		// Handle Images
		if (images != null && images.size() > 0)
		{
			// The TreeSet gives a stable order from the comparator; items the comparator reports
			// as equal collapse into one entry.
			SortedSet<ImageObject> sortedimages = new TreeSet<ImageObject>(new MetadataImportComparator());
			sortedimages.addAll(images.values());
			for (ImageObject image : sortedimages)
				add(image);
		}

        // Added before any form is ranked, so on a fresh instance these use highestFormRank 0 and
        // land in bucket 25.
        if (localizableStrings != null && localizableStrings.size() > 0)
        {
            SortedSet<LocalizableString> sortedLocalizableStrings = new TreeSet<LocalizableString>(new MetadataImportComparator());
            sortedLocalizableStrings.addAll(localizableStrings.values());
            for (LocalizableString localizableString : sortedLocalizableStrings)
                add(localizableString);
        }

		// Handle Forms not in app 
		boolean replaceApplicationOwner = false;

		// Forms outside the application are added with replaceApplicationOwner false; the flag is
		// stored on each ImportItemInfo.
		if (formsOutSideAppToImport != null && formsOutSideAppToImport.size() > 0)
		{
			SortedSet<Form> sortedForms = new TreeSet<Form>(new FormImportComparator());
			sortedForms.addAll(formsOutSideAppToImport.values());
			for (Form form : sortedForms)
			{
				// A failure while ranking one form is recorded as messages on the call context and
				// the loop goes on with the next form.
				try {
					add(context, form, replaceApplicationOwner);
				} catch(ARException arException) {
					context.addMessages(arException.getLastStatus());
				}
			}
		}


		// Handle Forms in app 
		if (formsInAppToImport != null && formsInAppToImport.size() > 0) 
		{ 
		    // In-application forms are added with the flag true; a form memoised while ranking an
		    // earlier form keeps that rank here.
		    replaceApplicationOwner = true;
		    SortedSet<Form> sortedForms = new TreeSet<Form>(new FormImportComparator()); 
		    sortedForms.addAll(formsInAppToImport.values()); 
			for (Form form : sortedForms)
			{
				try {
					add(context, form, replaceApplicationOwner);
				} catch(ARException arException) {
					context.addMessages(arException.getLastStatus());
				}
			}
		}

        //Handle Record Definitions
        if (definitions != null) {
            // Records are ranked against the whole by-name map so inheritance sources and join
            // members can be found; they are added in map order, not sorted.
            final Map<String, Definition> recordDefinitionsByName = definitions.get(StructItemInfo.Type.RECORD_DEFINITION);
            if (recordDefinitionsByName != null && !recordDefinitionsByName.isEmpty()) {
                for (Definition recordDefinition : recordDefinitionsByName.values())
                    add((RecordDefinition) recordDefinition, recordDefinitionsByName);
            }
        }
        
		// Handle menu
		if (menus != null && menus.size() > 0)
		{
			SortedSet<Menu> sortedmenus = new TreeSet<Menu>(new MetadataImportComparator());
			sortedmenus.addAll(menus.values());
			for (Menu menu : sortedmenus)
				add(menu);
		}

		
		//Handle fields
		if (fieldKeys != null)
		{
			// Field keys come in already wrapped, are not sorted and go straight into a bucket
			// through add(ImportItemInfo).
			for (ImportItemInfo key : fieldKeys)
				add(key);
		}

		// Handle esc
		if (escalations != null && escalations.size() > 0)
		{
			SortedSet<Escalation> sortedescs = new TreeSet<Escalation>(new MetadataImportComparator());
			sortedescs.addAll(escalations.values());
			for (Escalation esc : sortedescs)
				add(esc);
		}

		// Handle Filters
		if (filters != null && filters.size() > 0)
		{
			SortedSet<Filter> sortedfilters = new TreeSet<Filter>(new MetadataImportComparator());
			sortedfilters.addAll(filters.values());
			for (Filter filter : sortedfilters)
				add(filter);
		}

		// Handle Active Links
		if (activelinks != null && activelinks.size() > 0)
		{
			SortedSet<ActiveLink> sortedactlinks = new TreeSet<ActiveLink>(new MetadataImportComparator());
			sortedactlinks.addAll(activelinks.values());
			for (ActiveLink act : sortedactlinks)
				add(act);
		}
		
		// Handle Containers 
		if (containers != null && containers.size() > 0)
		{
			SortedSet<Container> sortedcontainers = new TreeSet<Container>(new MetadataImportComparator());
			sortedcontainers.addAll(containers.values());
			for (Container con : sortedcontainers)
				add(con);
		}
		
		// Handle DSO Pools 
		if (dsoPools != null)
		{
			// Pools and mappings are added in map order and share the same offset.
			for (DSOPool dsoPool : dsoPools.values())
				add(dsoPool);
		}

		// Handle DSO Mappings
		if (dsoMaps != null)
		{
			for (DSOMap dsoMap : dsoMaps.values())
				add(dsoMap);
		}

		// Handle Association
		if (associations != null) 
		{
			// Unlike the earlier blocks there is no size check; an empty map simply adds nothing.
			SortedSet<Association> sortedAssociation = new TreeSet<Association>(new MetadataImportComparator());
			sortedAssociation.addAll(associations.values());
			for (Association assn : sortedAssociation)
				add(assn);
		}
		
        // Handle all definition besides Record Definition
        if (definitionsWithoutRecords.size() > 0) {
            // Added last, so every definition uses the final highestFormRank.
            for (Map<String, Definition> definitionsByType : definitionsWithoutRecords.values()) {
                for (Definition definition: definitionsByType.values())
                    add(definition);
            }
        }
		// Buckets are read in ascending rank; null padding slots and null entries are skipped.
		rankedAsList = new ArrayList<ImportItemInfo>(size);
		// Overlay and custom items are placed after all other items

		List<ImportItemInfo> overLayObjects = new ArrayList<ImportItemInfo>(size);
		for (List<ImportItemInfo> items : rankedObjects)
		{
			if(items!=null)
			{
				for(ImportItemInfo impObj : items)
				{
					if(impObj!=null)
					{
						if(!isItemOverlayOrCustom(impObj))
							 rankedAsList.add(impObj);
						else
							overLayObjects.add(impObj);
					}
				}
			}
		}
		// Overlay and custom items keep their relative rank order but follow every regular item.
		rankedAsList.addAll(overLayObjects);
	}

    /**
     * Picks an offset by the definition's runtime type and adds it to highestFormRank. For
     * example, with highestFormRank 3 a rule lands in bucket 10, a process in 7, and a view in 16,
     * or in 17 when it names a target extension container.
     */
    private void add(Definition definition) {
        int offSet = NO_RANK;
        if (definition instanceof RecordDefinition) {
            offSet = REGULAR_FORM_RANK;
        } else if (definition instanceof RuleDefinition) {
            offSet = FILTER_RANK_OFFSET;
        } else if (definition instanceof AssociationDefinition) {
            offSet = ASSOCIATION_RANK_OFFSET;
        } else if (definition instanceof ProcessDefinition) {
            offSet = PROCESS_DEFINITION_RANK_OFFSET;
        } else if (definition instanceof WebApiDefinition) {
            offSet = WEBAPI_DEFINITION_RANK_OFFSET;
        } else if (definition instanceof ViewDefinition) {
            if (((ViewDefinition) definition).getTargetExtensionContainerGuid() != null) {
                offSet = EXTENSION_VIEW_DEFINITION_RANK_OFFSET;
            } else {
                offSet = VIEW_DEFINITION_RANK_OFFSET;
            }
        } else if (definition instanceof NamedListDefinition) {
            offSet = MENU_RANK_OFFSET;
        } else if (definition instanceof DocumentDefinition) {
            offSet = DOCUMENT_DEFINITION_RANK_OFFSET;
        } else if (definition instanceof EventDefinition) {
            offSet = EVENT_DEFINITION_RANK_OFFSET;
        } else if (definition instanceof EventStatisticsDefinition) {
            offSet = EVENT_STATISTICS_DEFINITION_RANK_OFFSET;
        }

        int ranking = highestFormRank + offSet;
        addObject(ranking, definition); 
    }
	
	/**
	 * An item counts as overlay or custom when its import name contains "__o" anywhere, or when
	 * its wrapped object has an overlay group id of 1 or more; with no wrapped object, only the
	 * name decides.
	 */
	private boolean isItemOverlayOrCustom(ImportItemInfo impObj)
	{
		if(impObj.getImportItemName().contains("__o"))
		{
			return true;
		}
		else  // an item without the overlay name suffix may still be in an overlay group
		{
			MetadataDef def = impObj.getObjectToImport();
				
			if(def!=null)
			{
			   int overlayGroup = def.getOverlayGroupId();
			   if(overlayGroup>=1)
			   {
				   return true;
			   }
			}
		}
		return false;
	}

	/**
	 * Forms whose ranking comes back NO_RANK are silently left out of the graph; the warning was
	 * already added by getFormRanking.
	 */
	public void add(CallContext context, Form form, boolean replaceApplicationOwner) throws ARException
	{
		int ranking = getFormRanking(context, form);
		if (ranking != NO_RANK)
			addObject(ranking, form, replaceApplicationOwner);
	}

	/**
	 * Computes a form's rank recursively and memoises it. A null form, such as a source or join
	 * member not in the import set, counts as rank 0. Later checks overwrite earlier ones: archive
	 * main gives 1, audit main 2, view 6, so a main form with both shadows gets 2. Inheritance
	 * then adds (highest source rank + 1) and a join adds (higher member rank + 1).
	 */
	private int getFormRanking(CallContext context, Form form) throws ARException
	{

		if (form == null)
			return REGULAR_FORM_RANK;

		// Memo hit; the stored rank is returned without recomputing and without changing
		// highestFormRank.
		Integer preDoneRanking = formRankingLookup.get(form.getName());
		if (preDoneRanking != null)
		{
			return preDoneRanking;
		}

		int ranking = REGULAR_FORM_RANK;

		if (form.isShadowForm())
		{

			// An archive shadow is kept only if its source form, under the plain or the "__o"
			// name, is also being imported.
			if (form.isArchiveShadowForm())
			{
				ArchiveTargetDef shadowArchiveDef = form.getArchiveTargetDef();
				String archiveSource = shadowArchiveDef.getSourceForm();
				if (forms.containsKey(archiveSource) || forms.containsKey(archiveSource + "__o"))
					ranking = ARCHIVE_SHADOW_FORM_RANK;
				else
					ranking = NO_RANK;
			}

			if (form.isAuditShadowForm())
			{
				ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo) form.getAuditInfo();
				// A regular audit shadow needs its main form in the import set; any other shadow
				// type is kept when the caller is the audit user or some imported form uses this
				// form as its audit log destination.
				if (shadowAuditInfo.getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.REGULAR)
				{
					String srcForm = ((RegularShadowFormAuditInfo) shadowAuditInfo).getMainForm();
					if (forms.containsKey(srcForm) || forms.containsKey(srcForm + "__o"))
						ranking = AUDIT_SHADOW_FORM_RANK;
					else
						ranking = NO_RANK;
				}
				else if (InternalUsers.AUDIT_USER.getName().equals(context.getUser()) || doesUseLogShadow(ImportHandlerImpl.resolveObjectName(form.getName())))
				{
					ranking = AUDIT_SHADOW_FORM_RANK;
				}
				else
				{
					ranking = NO_RANK;
				}
			}

			if (ranking == NO_RANK)
			{
				// Message 9930 naming the form is added each time a shadow is rejected; because
				// NO_RANK is not memoised, a rejected form reached again adds it again.
				context.addMessage(1, 9930, form.getName());
			}
		}

		if (form.hasArchiveShadowForm())
		{
			ranking = ARCHIVE_MAIN_FORM_RANK;
			if (highestFormRank < ranking)
				highestFormRank = ranking;
		}

		if (form.hasAuditShadowForm())
		{
			ranking = AUDIT_MAIN_FORM_RANK;
			if (highestFormRank < ranking)
				highestFormRank = ranking;
		}

		if (form.getFormType() == Form.FormType.VIEW)
		{
			ranking = VIEW_FORM_RANK;
			if (highestFormRank < ranking)
				highestFormRank = ranking;
		}

		// Find inheritee form
		if (form.isInheritingFieldsFromOtherForms())
		{
			int inheritorFormRanking = getInheritorFormRanking(context, form);
			ranking = ranking + inheritorFormRanking;
			if (highestFormRank < ranking)
				highestFormRank = ranking;
		}

		// Example: a join of a plain form (0) and a view form (6) gets 0 + (6 + 1) = 7.
		if (form.getFormType() == Form.FormType.JOIN)
		{
			int joinRanking = getJoinRanking(context, form);
			ranking = ranking + joinRanking;
			if (highestFormRank < ranking)
				highestFormRank = ranking;
		}

		if (ranking != NO_RANK)
		{
			// For a form with overlay property 2, the rank is raised to at least the rank already
			// memoised for the name resolved by ImportHandlerImpl.resolveObjectName.
			if (form.isOverlayPropertySet(2))
			{
				String realName = ImportHandlerImpl.resolveObjectName(form.getName());
				Integer existRanking = formRankingLookup.get(realName);
				if (existRanking != null)
				{
					// Use at least the ranking already found for the overlaid form
					ranking = Math.max(ranking, existRanking.intValue());
				}
			}
			formRankingLookup.put(form.getName(), ranking);
		}

		return ranking;
	}

	/**
	 * Returns one more than the highest rank among the source forms, starting from 0, so an
	 * inheriting form always sorts after every source; missing sources count as 0, giving at least
	 * 1.
	 */
	private int getInheritorFormRanking(CallContext context, Form form) throws ARException
	{

		int ranking = REGULAR_FORM_RANK;

		if (form == null)
			return ranking;

		Set<String> sourceFormNames = form.getSourceFormNames();

		int highestSourceRanking = ranking;
		for (String sourceFormName : sourceFormNames)
		{

			Form sourceForm = forms.get(sourceFormName);
			int sourceFormRanking = getFormRanking(context, sourceForm);

			if (sourceFormRanking > highestSourceRanking)
			{
				highestSourceRanking = sourceFormRanking;
			}
		}

		return highestSourceRanking + 1;

	}

	/**
	 * Scans every form being imported for a main form whose audit style is AUDIT_LOG and whose
	 * audit destination equals the given name; a null or empty name returns false without
	 * scanning.
	 */
	private boolean doesUseLogShadow(String logShadowName)
	{
		boolean retval = false;
		if (logShadowName != null && logShadowName.length() != 0)
		{
			Collection<Form> formCollection = forms.values();
			for (Form f : formCollection)
			{
				if (f.hasAuditShadowForm() && ((MainFormAuditInfo) f.getAuditInfo()).getAuditStyle() == AuditStyle.AUDIT_LOG && logShadowName.equals(((MainFormAuditInfo) f.getAuditInfo()).getAuditDest()))
				{
					retval = true;
					break;
				}
			}
		}
		return retval;
	}

	/**
	 * For a join form returns one more than the higher of its two member ranks; for any other form
	 * or null returns 0.
	 */
	private int getJoinRanking(CallContext context, Form form) throws ARException
	{
		int ranking = REGULAR_FORM_RANK;

		if (form == null)
			return ranking;

		if (form.getFormType() == Form.FormType.JOIN)
		{

			JoinForm jform = (JoinForm) form;

			String formAname = jform.getMemberAName();
			String formBname = jform.getMemberBName();
			Form formA = getJoinMemberForm(form, formAname);
			Form formB = getJoinMemberForm(form, formBname);
			int joinRankingA = getFormRanking(context, formA);
			int joinRankingB = getFormRanking(context, formB);

			ranking = Math.max(joinRankingA, joinRankingB) + 1;

		}
		return ranking;

	}

	/**
	 * Looks up the member by its name and, when it is missing and the join form has overlay
	 * property 2, retries with "__o" appended unless the name already ends with it; may return
	 * null.
	 */
	private Form getJoinMemberForm(Form joinForm, String memberFormName)
	{
		Form memberForm = forms.get(memberFormName);
		if (memberForm == null && joinForm.isOverlayPropertySet(2) && !memberFormName.endsWith("__o"))
			memberForm = forms.get(memberFormName + "__o");
		return memberForm;
	}

	private void add(RecordDefinition recordDefinition, Map<String, Definition> recordDefinitionsByName) {
        int ranking = getRecordDefinitionRanking(recordDefinition, recordDefinitionsByName);
        addObject(ranking, recordDefinition);
	}

	/**
	 * Ranks a record definition recursively without memoising: an audit record starts at 1 and a
	 * record naming an audit record definition at 2. A regular record inheriting from a record in
	 * the map replaces that with source rank + 1, and a join adds (higher member rank + 1). Each
	 * call, including recursive ones, may raise highestFormRank. Example: a join of a plain record
	 * (0) and an audit main record (2) gets 0 + 3 = 3.
	 */
	public int getRecordDefinitionRanking (RecordDefinition recordDefinition, Map<String, Definition> recordDefinitionsByName) {
        int rank = REGULAR_FORM_RANK;
        if (recordDefinition != null) {
            if (recordDefinition.getIsAuditRecordDefinition())
                rank = AUDIT_SHADOW_FORM_RANK;
            else if (recordDefinition.getAuditDescriptor() != null && !StringUtils.isEmpty(recordDefinition.getAuditDescriptor().getAuditRecordDefinitionName()))
                rank = AUDIT_MAIN_FORM_RANK;

            if (recordDefinition instanceof RegularRecordDefinition) {
                InheritanceDescriptor inheritanceDescriptor = ((RegularRecordDefinition)recordDefinition).getInheritanceDescriptor();
                if (inheritanceDescriptor != null) {
                    String inheritingFrom = inheritanceDescriptor.getInheritingFrom();
                    if (StringUtils.isNotEmpty(inheritingFrom)) {
                        RecordDefinition inheritingFromDefinition = (RecordDefinition)recordDefinitionsByName.get(inheritingFrom);
                        // A source name not found in the map leaves the rank as computed above.
                        if (inheritingFromDefinition != null) {
                            int inheritingFromRank = getRecordDefinitionRanking(inheritingFromDefinition, recordDefinitionsByName);
                            rank = inheritingFromRank + 1; //source rank has to be always one level ahead
                        }
                    }
                }
            } else if (recordDefinition instanceof JoinRecordDefinition) {
                int joinRanking = getJoinRecordDefinitionRanking((JoinRecordDefinition) recordDefinition, recordDefinitionsByName);
                rank = rank + joinRanking;
            }

        }
        if (highestFormRank < rank) {
            highestFormRank = rank;
        }
        return rank;
    }

    private int getJoinRecordDefinitionRanking(JoinRecordDefinition joinRecordDefinition, Map<String, Definition> definitionByName) {

        int ranking = REGULAR_FORM_RANK;

        if (joinRecordDefinition == null)
            return ranking;

        // A member missing from the map is passed as null and ranks 0.
        RecordDefinition primRecordDefinition = (RecordDefinition)definitionByName.get(joinRecordDefinition.getPrimaryRecordDefinitionName());
        RecordDefinition secondRecordDefinition = (RecordDefinition)definitionByName.get(joinRecordDefinition.getSecondaryRecordDefinitionName());

        int primJoinRanking = getRecordDefinitionRanking(primRecordDefinition, definitionByName);
        int secondJoinRanking = getRecordDefinitionRanking(secondRecordDefinition, definitionByName);
        ranking = Math.max(primJoinRanking, secondJoinRanking) + 1; //source rank has to be always one level ahead
        return ranking;
    }

	public void add(Menu menu)
	{
		int ranking = highestFormRank + MENU_RANK_OFFSET;

		addObject(ranking, menu);
	}

	/**
	 * The caller supplies the ImportItemInfo, so it goes straight into a bucket and gets no
	 * reservation check.
	 */
	public void add(ImportItemInfo field)
	{
		int ranking = highestFormRank + FIELD_RANK_OFFSET;

		addRankedObject(ranking, field);
	}

	public void add(Escalation esc)
	{
		int ranking = highestFormRank + ESCALATION_RANK_OFFSET;

		addObject(ranking, esc);
	}

	public void add(Filter filter)
	{
		int ranking = highestFormRank + FILTER_RANK_OFFSET;

		addObject(ranking, filter);
	}

	public void add(ActiveLink actLink)
	{
		int ranking = highestFormRank + ACTIVELINK_RANK_OFFSET;

		addObject(ranking, actLink);
	}
	
	/**
	 * Example: with highestFormRank 2 an application lands in bucket 17, a packing list in 12 and
	 * any other container in 11.
	 */
	public void add(Container con)
	{
		int ranking = highestFormRank;
		
		if (con.getContainerType() == ContainerType.APPLICATION)
		{
			// Handle Application 
			ranking += APPLICATION_RANK_OFFSET;
		}
		else if (con.getContainerType() == ContainerType.PACKINGLIST)
		{
			// Handle packinglist 
			ranking += PACKINGLIST_RANK_OFFSET;
		}
		else
		{
			// Handle normal Containers 
			ranking += CONTAINER_RANK_OFFSET;
		}
			addObject(ranking, con);
	}


	public void add(DSOMap dsoMap)
	{
		int ranking = highestFormRank + EBO_RANK_OFFSET;

		addObject(ranking, dsoMap);
	}

	public void add(DSOPool dsoPool)
	{
		int ranking = highestFormRank + EBO_RANK_OFFSET;

		addObject(ranking, dsoPool);
	}

    public void add(LocalizableString localizableString)
    {
        int ranking = highestFormRank + LOCALIZABLE_STRING_RANK_OFFSET;

        addObject(ranking, localizableString);
    }
	
	/**
	 * Images always go to bucket 0, whatever the forms do.
	 */
	public void add(ImageObject image)
	{
		int ranking = IMAGE_RANK;

		addObject(ranking, image);
	}

	public void add(Association assn)
	{
		int ranking = highestFormRank + ASSOCIATION_RANK_OFFSET;
		addObject(ranking, assn);
	}
	
	@Override
	public Iterator<ImportItemInfo> iterator()
	{
		// rankedAsList is built only by analyzeDependencies, so it must run before iterating.
		return rankedAsList.iterator();
	}

	/**
	 * Wraps the object, files it by rank and then runs the reservation check with the contexts
	 * stored by analyzeDependencies.
	 */
	private void addObject(int ranking, MetadataDef object)
	{
		ImportItemInfo item = new ImportItemInfo(object);
		addRankedObject(ranking, item);
		objectVersionService.checkImportItemReservation(callCtx, impCtx, item);
	}
	
	private void addObject(int ranking, MetadataDef object, boolean replaceApplicationOwner)
	{
		ImportItemInfo item = new ImportItemInfo(object, replaceApplicationOwner);
		addRankedObject(ranking, item);
		objectVersionService.checkImportItemReservation(callCtx, impCtx, item);
	}

	/**
	 * Definitions are wrapped as ImportDefinitionInfo instead of ImportItemInfo but are bucketed
	 * and checked the same way.
	 */
	private void addObject(int ranking, Definition definition) {
        ImportDefinitionInfo item = new ImportDefinitionInfo(definition);
        addRankedObject(ranking, item);
        objectVersionService.checkImportItemReservation(callCtx, impCtx, item);
    }

	/**
	 * Stores the rank on the item and appends it to its bucket, growing the list as needed. The
	 * rank must be zero or more, since a negative value reaches rankedObjects.get and throws
	 * IndexOutOfBoundsException.
	 */
	private void addRankedObject(int ranking, ImportItemInfo object)
	{
		object.setImportRanking(ranking);

		List<ImportItemInfo> objects = null;
		// Example: with 2 buckets and rank 5, nulls fill indexes 2 to 4, and the new list is then
		// inserted at index 5, which is the end.
		if (ranking >= rankedObjects.size())
		{
			while (ranking > rankedObjects.size())
				rankedObjects.add(null);
		}
		else
		{
			objects = rankedObjects.get(ranking);
		}
		// Covers both a brand-new bucket and a padded null slot; a padded slot is replaced with
		// set instead of being inserted, so later indexes do not shift.
		if (objects == null)
		{
			objects = new ArrayList<ImportItemInfo>();
			if (ranking >= rankedObjects.size())
			{
				rankedObjects.add(ranking, objects);
			}
			else
			{
				rankedObjects.set(ranking, objects);
			}
		}
		objects.add(object);
		size++;
	}


}
