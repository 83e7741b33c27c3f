package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.RecursiveQuery;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;

/**
 * Entry operations over the repositories. The statistics call passes through access check,
 * listener, validation and authorization before reaching the repository; the count and
 * fetch-from-DB calls go straight to validation or the repository.
 */
public class EntryServiceImpl implements EntryService {
	
	private final EntryRepository entryRepository;
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(EntryServiceImpl.class);
	
	private final FTSService ftsService;
	
	private final FormRepository formRepository;
	
	private final AssociationRepository associationRepository;
	
	private final EntryServiceListener entryServiceListenerRegistrar;
	
	private final EntryValidationHandler validationHandler;
	
	private AccessControlService accessControlService;
	
	/**
	 * If a member of the join form is another join form with vendor sources or a vendor form,
	 * the request id columns of both sides of the join are added up to the total number of
	 * request id columns.
	 */
	private int getNumVendorEntryIdCols(Form form)
	{
		// A null form, a join form without vendor sources and a plain form all give 0.
		int numEntryIdCols = 0;
		if (form != null)
		{
			if (form instanceof JoinForm && ((JoinForm) form).getVendorSourcesCount() > 0) 
			{
				Form memberA = ((JoinForm) form).getMemberA();
				if (memberA instanceof JoinForm && ((JoinForm) memberA).getVendorSourcesCount() > 0) 
				{
                    for (VendorQuerySource vqs : ((JoinForm) memberA).getVendorSources())
                    {
                        numEntryIdCols += countVendorEntryIdCols(vqs.getForm()) - ((JoinForm) memberA).getVendorSourcesCount();
                    }
                }
				else if (memberA instanceof VendorForm) 
				{
                    numEntryIdCols += countVendorEntryIdCols(memberA);
                }
                else
                {
                	// A member that is neither a vendor form nor a join with vendor sources adds a
                	// single request id column.
                	numEntryIdCols += 1;
                }

				Form memberB = ((JoinForm) form).getMemberB();
				if (memberB instanceof JoinForm && ((JoinForm) memberB).getVendorSourcesCount() > 0) 
				{
                    for (VendorQuerySource vqs : ((JoinForm) memberB).getVendorSources())
                    {
                        numEntryIdCols += countVendorEntryIdCols(vqs.getForm()) - ((JoinForm) memberB).getVendorSourcesCount();
                    }
                }
				else if (memberB instanceof VendorForm) 
				{
                    numEntryIdCols += countVendorEntryIdCols(memberB);
                }
                else
                {
                	numEntryIdCols += 1;
                }
			}
			else if (form instanceof VendorForm) 
			{
				numEntryIdCols = countVendorEntryIdCols(form);
			}
		}
		return numEntryIdCols;
	}

	// a vendor request id longer than 15 characters is spread over several columns
	private int countVendorEntryIdCols(Form vendorForm)
	{
		// A missing or non-character request id field, or one of at most 15 characters, takes one
		// column.
		int numEntryIdCols = 1;
        Field entryId = vendorForm.getField(CoreField.REQUEST_ID.id());
        if (entryId instanceof CharacterField && ((CharacterField) entryId).getMaxLength() > 15) 
        {
        	int maxLength = ((CharacterField) entryId).getMaxLength();
        	// Each column holds 15 characters. For example, a max length of 40 gives ceil(40 /
        	// 15.0) = ceil(2.67) = 3 columns.
        	numEntryIdCols = (int) Math.ceil(maxLength / 15.0);
        }
        return numEntryIdCols;
	}
	
	@Override
	public List<EntryStatisticsResult> getEntryStatistics(CallContext context,
			String formName, Qualification qual, List<Integer> groupByList,
			StatisticEnum statistic, ArithmeticOrRelationalOperand operand)
			throws ARException 
	{
		checkFormAccess(context, formName);

		// Later steps receive, and may replace, this result of clonedQualification rather than the
		// caller's qual.
		Qualification qualification = clonedQualification(qual);
		
		if (entryServiceListenerRegistrar != null)
			entryServiceListenerRegistrar.beforeGetEntryStatistics(context, formName,
					qualification, groupByList, statistic, operand);
		
		validationHandler.validateGetEntryStatistics(context, formName,
				qualification, groupByList, statistic, operand);
		
		// Authorization follows validation. Its helper is needed to preprocess the qualification.
		EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntryStatistics(context, formName,
				qualification, groupByList, statistic, operand);

		// The repository queries with the qualification returned here, not the one validated
		// above.
		qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);
		
		List<EntryStatisticsResult> entryStatistics = entryRepository.getEntryStatistics(context, formName, qualification, groupByList, statistic, operand);
		return entryStatistics;
	}

	
	private void updateQualifierInQuerySourcesUsingFTS(CallContext context,
			List<QuerySource> querySources) throws ARException {
		if (querySources != null) {
			for (QuerySource qs : querySources) {
				// Only recursive query sources are handled; other source types are passed over.
				// Nested sources are walked recursively.
				if (qs instanceof RecursiveQuery) {

					Qualification recQual = ((RecursiveQuery) qs)
							.getRecursionQualifier();
					FormQuerySource formQuerySrc = ((RecursiveQuery) qs)
							.getRecursiveForm();
					// Form stays null when there is no recursive form and is passed to useFTSearch
					// as null.
					Form form = null;
					if (formQuerySrc != null) {
						String formName = formQuerySrc.getFormName();
						form = formRepository.get(formName);
					}
					ftsService.useFTSearch(context, form, recQual);

					List<QuerySource> querySourceList = ((RecursiveQuery) qs)
							.getSources();
					updateQualifierInQuerySourcesUsingFTS(context,
							querySourceList);

				}
			}
		}
	}
	
	private boolean isMetadataViewFormSource(List<QuerySource> querySources) throws ARException{
		
		boolean isMetadataViewSrc = false;
		if (querySources != null) {
			// Stops at the first source that matches; a null or empty list gives false.
			for (QuerySource qs : querySources) {
				isMetadataViewSrc = isMetadataViewFormSource(qs);
				if(isMetadataViewSrc){
					break;
				}
			}
		}
		return isMetadataViewSrc;
	}
	
	private boolean isMetadataViewFormSource(QuerySource qs) throws ARException{

		boolean isMetadataViewSrc = false;
		// The left side of a join is searched before the right, and the right is skipped once the
		// left matches. Sources that are neither joins nor forms never match.
		if(qs instanceof JoinQuerySource){
			isMetadataViewSrc = isMetadataViewFormSource(((JoinQuerySource)qs).getLeftSource());
			if(isMetadataViewSrc){
				return isMetadataViewSrc;
			}
			isMetadataViewSrc = isMetadataViewFormSource(((JoinQuerySource)qs).getRightSource());
		} else if(qs instanceof FormQuerySource) {
			isMetadataViewSrc = MetadataUtil.isMetadataViewRxRestrictionFormForDevStudio(((FormQuerySource)qs).getFormName());
		}
		return isMetadataViewSrc;
	}
	
	private String getMetadataViewFormSourceAlias(List<QuerySource> querySources) throws ARException{
		
		String alias = null;
		if (querySources != null) {
			for (QuerySource qs : querySources) {
				alias = getMetadataViewFormSourceAlias(qs);
				if(alias != null){
					break;
				}
			}
		}
		return alias;
	}
	
	private String getMetadataViewFormSourceAlias(QuerySource qs) throws ARException{

		String alias = null;
		// Depth-first, left before right. This gives the alias of the first metadata view
		// restriction form, or null if there is none.
		if(qs instanceof JoinQuerySource){
			alias = getMetadataViewFormSourceAlias(((JoinQuerySource)qs).getLeftSource());
			if(alias != null){
				return alias;
			}
			alias = getMetadataViewFormSourceAlias(((JoinQuerySource)qs).getRightSource());
		} else if(qs instanceof FormQuerySource) {
			if(MetadataUtil.isMetadataViewRxRestrictionFormForDevStudio(((FormQuerySource)qs).getFormName())){
				alias = ((FormQuerySource)qs).getAlias();
			}
		}
		
		return alias;
	}
	
	private void filterMetadataViewResultsForDevStudio(List<LinkedHashMap<QueryFieldLocator, Value>> list, boolean removeSmobjProp) {
		
		if (list != null) {
			// Rows and row entries are removed through their iterators, so the loops can go on
			// without a ConcurrentModificationException.
			for(Iterator<LinkedHashMap<QueryFieldLocator, Value>> itr = list.iterator(); itr.hasNext();) {
				LinkedHashMap<QueryFieldLocator, Value> row = itr.next();
				if (row != null) {
					Set entrySet = row.entrySet();
					for(Iterator itr_entry = entrySet.iterator(); itr_entry.hasNext();) {
						Map.Entry<QueryFieldLocator, Value> entry = (Map.Entry<QueryFieldLocator, Value>)itr_entry.next();
						// Rows without field 20013, or with a null value in it, are kept unchanged
						// unless removeSmobjProp drops that column.
						if (entry != null && entry.getKey().getFieldId() == 20013) {
							if (entry.getValue() != null && MetadataUtil.isRxDefinition(entry.getValue().getStringValue())) {
								// rows holding Rx definitions are dropped
								itr.remove();
								continue;
							} else {
								if (removeSmobjProp)
									itr_entry.remove();
							}
						}			
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when the query has a metadata view source and did not already select field
	 * 20013, so the field was added here. It returns false otherwise.
	 */
	private boolean addQueryFieldForSmObjProp(TopQuery query) throws ARException {
		String alias = getMetadataViewFormSourceAlias(query.getSources());
		if (alias != null) {
			QueryFieldLocator locator = new QueryFieldLocatorImpl(20013, new QuerySourceNamedQueryLocator(alias));
			if (query.getField(locator) == null) {
				query.addField(locator);
				return true;
			}
		}
		return false;
	}

	@Override
	public int getNumberOfEntriesInDB(CallContext context, String form,
			Qualification qual) throws ARException {
		// no ACL checks are performed here
		validationHandler.validateGetEntries(context, form, qual, null, null, 0, 0, null);
		// The form name is resolved through the form repository before counting.
		return entryRepository.getNumberOfEntriesInDB(context, formRepository.get(form), qual);
	}

	@Override
	public void invokeTransactionWorker(CallContext context,
			TransactionWorker worker) throws ARException {
		
		// the first transaction type runs the worker within a bulk entry transaction
		switch (context.getTxType().ordinal()) {
		case 0:
			// The previous flag is restored in finally. An exception from the worker, or a call
			// made while already in a bulk transaction, therefore leaves the flag as it was.
			boolean withinTx = context.isWithinBulkEntryTransaction();
			try {
				context.setWithinBulkEntryTransaction(true);
				worker.invoke(context);
			} finally {
				context.setWithinBulkEntryTransaction(withinTx);
			}
			break;
        default: {
        	worker.invoke(context);
        }

		}
	}

	private List<Association> getAssiciations(AssociationsToFollow assocsToFollow, Form form) throws ARException {
		
		int formId = form.getId();
		
		// Archive shadow forms use the id of their source form, so the associations found are
		// those defined on the source form.
		if (form.isArchiveShadowForm()) {
			formId = formRepository.getIdByName(form.getArchiveTargetDef().getSourceForm());
		}
		
		return associationRepository.calculateAssociationsToFollow(formId, assocsToFollow);
		
	}
	
	
	@Override
	public void associateEntries(WorkflowExecutorContext filterExecContext, AssociationsToFollow assocsToFollow, Entry primaryFormEntry,
			Entry secondaryFormEntry) throws ARException {
		String formName = primaryFormEntry.getLocator().getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		List<Association> associations = getAssiciations(assocsToFollow, form);
		for (Association assoc : associations) {
			
			if (form.isArchiveShadowForm()) {
				// A source association without an archive counterpart yields null and is skipped
				// by the check below.
				assoc = associationRepository.getArchiveAssociationFromSource(assoc);
			}
			
			if ((assoc != null) && assoc.isEnabled() && assoc.isValid()) {
				// Only associations where this entry's form is the primary form are acted on.
				if (assoc.getPrimaryForm().equals(formName)) {
					if (assoc.getAssociationType() == AssociationType.INDIRECT) {
						// An indirect association is recorded as a new entry in the association
						// form. The entry carries the primary entry's keys and then the secondary
						// entry's keys in their foreign key fields.
						EntryLocator entryLocator = new EntryLocatorImpl(((IndirectAssociation) assoc).getAssociationForm(), null);
						Entry entry = new EntryImpl(entryLocator);
						AssociationFormKeyMapping mappings = ((IndirectAssociation) assoc).getKeyMappingToAssociationForm();
						for (PKFKMapping pkfkMapping : mappings.getPrimaryFormKeyMapping()) {
							Value value = primaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
							entry.put(pkfkMapping.getForeignKeyFieldId(), value);
						}
						for (PKFKMapping pkfkMapping : mappings.getSecondaryFormKeyMapping()) {
							Value value = secondaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
							entry.put(pkfkMapping.getForeignKeyFieldId(), value);
						}
						//copy association id, guid, a-name and b-name to the entry for the definition store form
						if(mappings.getPrimaryFormKeyMapping().size() == 1 && mappings.getSecondaryFormKeyMapping().size() == 1
								&& ((IndirectAssociation) assoc).getAssociationForm().equals("IndirectAssociationRecordDefinition")
								&& assoc.isRxDefinition()
										){
							entry.put(ReservedFieldId.ASSOCIATION_ID.id(), new ValueImpl(assoc.getId()));
							entry.put(ReservedFieldId.ASSOCIATION_GUID.id(), new ValueImpl(assoc.getGuid()));
							entry.put(ReservedFieldId.NODE_A_NAME.id(), new ValueImpl(assocsToFollow.getNodeAName()));
							entry.put(ReservedFieldId.NODE_B_NAME.id(), new ValueImpl(assocsToFollow.getNodeBName()));	
						}
						
						createEntry(filterExecContext, entry);
						if (LOGGER.isDebugEnabled()) {
							// The entry id is logged after createEntry.
							LOGGER.debug((new StringBuilder())
									.append(entry.getEntryId())
									.append(" is being created for association -")
									.append(assoc.getName()).toString());
						}
					} else if (assoc.getAssociationType() == AssociationType.DIRECT) {
						List<Integer> foreignKeys = ((DirectAssociation) assoc).getForeignKeys();
						List<Integer> primaryKeys = ((DirectAssociation) assoc).getPrimaryKeys();
						// Keys are paired by index, so foreignKeys must hold at least as many ids
						// as primaryKeys.
						for (int i = 0; i < primaryKeys.size(); i++) {
							secondaryFormEntry.put(foreignKeys.get(i).intValue(), primaryFormEntry.get(primaryKeys.get(i).intValue()));
						}

						//rebuild the absolute record definition name from the form name of the entry
						String inheritedRecordDefinitionName = secondaryFormEntry.getLocator().getFormLocator().getFormName();

						// The locator is rebuilt from the absolute record definition name and the
						// record id before the update below.
						EntryLocator entryLocator = new EntryLocatorImpl(
								RecordDefinition.buildAbsoluteName(inheritedRecordDefinitionName),
								secondaryFormEntry.getAsString(ReservedFieldId.RECORD_ID.id()));
						secondaryFormEntry.setEntryLocator(entryLocator);
						// forward the record id with the entry
						secondaryFormEntry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(secondaryFormEntry.getAsString(ReservedFieldId.RECORD_ID.id())));
						this.setEntryByRecordID(filterExecContext, secondaryFormEntry, null, 0);
					}
				}
			}
		}
	}

	@Override
	public void disassociateEntries(WorkflowExecutorContext filterExecContext, AssociationsToFollow assocsToFollow,
			Entry primaryFormEntry, Entry secondaryFormEntry) throws ARException {
		
		String formName = primaryFormEntry.getLocator().getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		List<Association> associations = getAssiciations(assocsToFollow, form);
		for (Association assoc : associations) {
			
			if (form.isArchiveShadowForm()) {
				assoc = associationRepository.getArchiveAssociationFromSource(assoc);
			}
			
			// Only indirect associations leave an entry to delete; direct ones are passed over
			// here.
			if ((assoc != null)
					&& assoc.isEnabled()
					&& assoc.isValid()
					&& assoc.getPrimaryForm().equals(formName)
					&& assoc.getAssociationType() == AssociationType.INDIRECT) {

				List<Qualification> qualifications = new ArrayList<Qualification>();
				AssociationFormKeyMapping mappings = ((IndirectAssociation) assoc)
						.getKeyMappingToAssociationForm();
				for (PKFKMapping pkfkMapping : mappings.getPrimaryFormKeyMapping()) {
					Value value = primaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
					ArithmeticOrRelationalOperand left = new FieldOperand(pkfkMapping.getForeignKeyFieldId());
					ArithmeticOrRelationalOperand right = new ValueOperand(value);
					Qualification qual = new RelationalQualificationImpl(left,
							RelationalQualification.OPERATOR.Equal, right);
					qualifications.add(qual);
				}
				for (PKFKMapping pkfkMapping : mappings.getSecondaryFormKeyMapping()) {
					Value value = secondaryFormEntry.get(pkfkMapping.getPrimaryKeyFieldId());
					ArithmeticOrRelationalOperand left = new FieldOperand(pkfkMapping.getForeignKeyFieldId());
					ArithmeticOrRelationalOperand right = new ValueOperand(value);
					Qualification qual = new RelationalQualificationImpl(left,
							RelationalQualification.OPERATOR.Equal, right);
					qualifications.add(qual);
				}
				if (((IndirectAssociation) assoc).getAssociationFormQualification() != null) {
					qualifications.add(((IndirectAssociation) assoc).getAssociationFormQualification());
				}
				if (assoc.getPrimaryFormQualification() != null) {
					qualifications.add(assoc.getPrimaryFormQualification());
				}
				if (assoc.getSecondaryFormQualification() != null) {
					qualifications.add(assoc.getSecondaryFormQualification());
				}
				Qualification qualification = null;
				// The conditions are chained left-deep. For example, four of them give ((q0 AND
				// q1) AND q2) AND q3.
				if (qualifications.size() > 1) {
					
					qualification = new BinaryLogicalQualificationImpl(
							qualifications.get(0),
							BinaryLogicalQualification.OPERATOR.And,
							qualifications.get(1));
					for (int i = 2; i < qualifications.size(); i++) {
						Qualification rightQualification = qualifications.get(i);
						qualification = new BinaryLogicalQualificationImpl(
								qualification,
								BinaryLogicalQualification.OPERATOR.And,
								rightQualification);
					}
				}
				// Only the request id is fetched, since the entry is needed only for its locator.
				Entry entry = getEntry(filterExecContext,
						((IndirectAssociation) assoc).getAssociationForm(), qualification,
						Arrays.asList(CoreField.REQUEST_ID.id()), null, true, null);
				// At most the one entry returned is deleted; when none matches, nothing is
				// deleted.
				if (entry != null) {
					deleteEntry(filterExecContext, entry.getLocator());
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug((new StringBuilder())
								.append(entry.getEntryId())
								.append(" is deleted for association -")
								.append(assoc.getName()).toString());
					}
				}
			}
		}

	}

	@Override
	public Entry getEntryFromDB(CallContext context, EntryLocator locator,
			List<Integer> fieldIds) throws ARException {
		// The repository is called directly, with no form access check, listener or validation in
		// this method.
		return entryRepository.getEntry(context, locator, fieldIds);
	}
}
