package com.zaldetra.arsys.server.domain.runtime.association;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl.Operation;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DirectAssociationConstraintCheckerImpl implements AssociationConstraintChecker
{
  private final EntryService entryService;
  private final KeywordEvaluator keywordEvaluator;
  private final FormRepository formRepository;
  
   public DirectAssociationConstraintCheckerImpl(EntryService entryService, FormRepository formRepository , KeywordEvaluator keywordEvaluator)
   {
      this.entryService = entryService;
      this.keywordEvaluator = keywordEvaluator;
      this.formRepository = formRepository;
   }
   
  private Qualification buildQualForConstraintCheck(CallContext context,Entry entry, DirectAssociation association, Constraint constraint) {
    return buildQualForConstraintCheck(context,entry, association, constraint,false);
  }
  
  /**
   * Builds an AND of one equality per PK/FK mapping, then ANDs the form qualification. Example:
   * mappings (P1↔F1), (P2↔F2), FOREIGN_KEY check, entry F1='x', F2='y', primary side: P1='x' AND
   * P2='y' AND the primary form qualification. With isQualForSecondaryForm the FK fields are on
   * the left and the secondary form qualification is added.
   */
  private Qualification buildQualForConstraintCheck(CallContext context,Entry entry, DirectAssociation association, Constraint constraint,boolean isQualForSecondaryForm) {
    Qualification qual = null;
    FieldOperand leftOperand = null;
    
    for(PKFKMapping mapping : association.getPKFKMapping())
    {
      if(isQualForSecondaryForm)
      {
       leftOperand = new FieldOperand(mapping.getForeignKeyFieldId());
      }
      else
      {
        leftOperand = new FieldOperand(mapping.getPrimaryKeyFieldId());
      }
      ValueOperand rightOperand = null;
      if(constraint == Constraint.PRIMARY_KEY)//if primary key constraint is to be checked
      {
        rightOperand = new ValueOperand(entry.get(mapping.getPrimaryKeyFieldId()));
      }
      else//if foreign key constraint is to be checked
      {
        rightOperand = new ValueOperand(entry.get(mapping.getForeignKeyFieldId()));
      }

      if(rightOperand.getValue() == null)
      {
        rightOperand.setValue(new ValueImpl());/* just to have right == Constants.NULL */
      }
      Qualification tempQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
      if(qual==null)
      {
        qual = tempQual;
      }
      else
      {
        qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, tempQual);
      }
    }
    
    if(isQualForSecondaryForm)
    {
      if(association.getSecondaryFormQualification() != null)
      {
        /* qual will not be null here as there will atleast be one fk-pk mapping */
        qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, association.getSecondaryFormQualification());
      }
    }else
    {
       if(association.getPrimaryFormQualification() != null)
      {
        qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, association.getPrimaryFormQualification());
      }
    }
    return qual;
  }

  private void performConstraintCheck(CallContext context, Entry txnEntry, DirectAssociation association, Constraint constraint, Operation operation, List<Integer> keyFieldIds)
      throws ARException
  {
    if(constraint == Constraint.PRIMARY_KEY)
    {
      if(operation == Operation.CREATE)
      {
        performPrimaryKeyCheckOnCreate(context, txnEntry, keyFieldIds, association);
      }else
      {
        performPrimaryKeyCheckOnSet(context, txnEntry, keyFieldIds, association);
      }
    }
    else{
      if(operation==Operation.CREATE)
      {
        performForeignKeyCheckOnCreate(context, txnEntry, keyFieldIds, association);
      }else
      {
        performForeignKeyCheckOnSet(context, txnEntry, keyFieldIds, association);
      }
    }
  }

  private void performForeignKeyCheckOnSet(CallContext context, Entry txnEntry, List<Integer> keyFieldIds, DirectAssociation association) throws ARException
  {
    Entry dbEntry = getDBEntry(context, txnEntry, Constraint.FOREIGN_KEY, Operation.SET, keyFieldIds);
    Entry entryToCheck = getEntryToCheck(txnEntry, keyFieldIds, dbEntry, Operation.SET);
    performForeignKeyCheck(context, association, entryToCheck);
  }

  /**
   * For SET, each key field takes the transaction value when present, else the stored value.
   * Example: keys A and B, transaction sets A=5, stored B=7, giving an entry with A=5, B=7. For
   * CREATE the given entry is returned as is.
   */
  private Entry getEntryToCheck(Entry txnEntry, List<Integer> keyFieldIds, Entry dbEntry, Operation operation)
  {
    Entry entryToCheck = null;
    if(operation != Operation.CREATE)
    {
       entryToCheck = new EntryImpl(txnEntry.getLocator());
      for(Integer fieldId : keyFieldIds)
      {
        if(!txnEntry.contains(fieldId))
        {
          entryToCheck.put(fieldId, dbEntry.get(fieldId));
        }else
        {
          entryToCheck.put(fieldId, txnEntry.get(fieldId));
        }
      }
    }else{
      entryToCheck = dbEntry;
    }
    return entryToCheck;
  }

  private void performForeignKeyCheckOnCreate(CallContext context, Entry txnEntry, List<Integer> keyFieldIds, DirectAssociation association) throws ARException
  {
    Entry dbEntry = getDBEntry(context, txnEntry, Constraint.FOREIGN_KEY, Operation.CREATE, keyFieldIds);
    performForeignKeyCheck(context, association, dbEntry);

  }

  /**
   * Order matters: entries outside the secondary form qualification are not constrained, and
   * blanks must become null before the null test.
   */
  private void performForeignKeyCheck(CallContext context, DirectAssociation association, Entry entry) throws ARException
  {
    /* check if entry satisfies secondary form qualification */
    if(!isEntryPassesQualficiation(context, entry, association.getSecondaryFormQualification()))
      return;
    
    // This writes into the passed entry. For CREATE that is the transaction entry itself; for SET
    // it is a separate merged copy.
    convertEmptyForeignKeyToNull(entry, association);
    
    boolean foreignKeyNull = isForeignKeyNull(entry, association);
    /*
     * if foreign key fields are null for an entry, then skip foreign key check if that entry is
     * Optional in primary form
     */
    if(foreignKeyNull && association.getPrimaryFormModality() == Modality.OPTIONAL)
      return;
    
    /* if foreignKey is null */
    if(foreignKeyNull)
    {
      String message = getMessageForViolation(entry, association);
      message += ", one or more field in foreign key contain null value";
      throw new ARException(2, 8011, message);
    }
    
    Qualification foreignKeyQual = buildQualForConstraintCheck(context, entry, association, Constraint.FOREIGN_KEY);
    List<Integer> fieldIds = new ArrayList<Integer>(2);
    fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
    String primaryFormName = association.getPrimaryForm();

    /* check for equals qualification against foreign key values */
    Form primaryForm = formRepository.get(primaryFormName);
    if(primaryForm.isDataShared())
    {
      fieldIds.add(ReservedFieldId.SCHEMA_UUID.id());
    }
    // With a limit of one, the size is 0 or 1, so anything but 1 means no matching primary record.
    List<Entry> entries = entryService.getEntries(context, association.getPrimaryForm(), foreignKeyQual, fieldIds, null, 0, 1, null);
    int numEntries = entries.size();
    if(numEntries != 1)
    {
      boolean throwException = true;
      /* if primaryForm is not sharedData form and foreignKey value cannot be found in primaryForm
       * then check inheritor forms of primary form inheriting associations on this relationship.
       * if foreign key found in any of the inheritor forms then original constraint check will be
       * passed, else exception will be thrown.
       * */
      if(association.isInheritable() &&  !primaryForm.isDataShared())
      {
        Set<String> inheritorsOfPrimaryForm =  new HashSet<String>();
        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(association.getPrimaryForm(), inheritorsOfPrimaryForm);
        for(String inheritorOfPrimaryForm : inheritorsOfPrimaryForm)
        {
          try
          {
            entries = entryService.getEntries(context, inheritorOfPrimaryForm, foreignKeyQual, Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()), null, 0, 1, null);
          }catch(ARException e)
          {
            /* if foreignKey constraint check fails in one of the inheritable forms 
             * due to any of the following exceptions, then skip constraint check
             * on those inheritable forms. Else throw the exception. 
             * */
            
            boolean unlicensedBundleInheritedFormsCheck = false;
            SortedSet<StatusInfo> status = e.getLastStatus();
            if(status!=null && !status.isEmpty())
            {
              for(StatusInfo statusInfo : status)
              {
                // Errors carrying any of these three message numbers skip just this inheritor
                // form. All three messages are removed from the context, and its fatal flag is
                // reset because adding the message set it. Any other error propagates.
                if(statusInfo.getMessageNum() == 9865 || statusInfo.getMessageNum() == 9866 || statusInfo.getMessageNum() == 9858)
                {
                  context.removeErrorMessage(2, 9865);
                  context.removeErrorMessage(2, 9866);
                  context.removeErrorMessage(2, 9858);
                  context.setFatalError(false);// set ApplicationContext.fatalError flag to false as it gets changed during addMessage
                  unlicensedBundleInheritedFormsCheck = true;
                  break;
                }
              }
            }

            if(!unlicensedBundleInheritedFormsCheck)
            {
              throw e;
            }
          }
          // After a skipped error, entries still holds the previous result, which had no match, so
          // the loop moves on to the next inheritor.
          if(entries.size() == 1)
          {
            throwException = false;
            break;
          }
        }
      }
      
      if(throwException==true)
      {
        String message = getMessageForViolation(entry, association);
        throw new ARException(2, 8011, message);
      }
    }else
    {
    	/* if inheritable is true and primary form is shared
    	   need to validate that referenced record belongs to inheritor form which inherits the association from primary form*/
      if(association.isInheritable() && primaryForm.isDataShared() )
      {
		// On a shared data form, the schema UUID tells which form the matched record really
		// belongs to. A record owned by a different form is accepted only if that form inherits
		// this association.
		String schemaUuid = entries.get(0).getAsString(ReservedFieldId.SCHEMA_UUID.id());
		if(!primaryForm.getGuid().equals(schemaUuid)){
			validateAssociationInheritance(association,schemaUuid,primaryForm);
		}
      }
    }
    // Runs only after a primary record was found or accepted.
    checkDuplicateForeignKey(context, entry, association, Constraint.FOREIGN_KEY);
  }  
  
	private void validateAssociationInheritance(DirectAssociation association, String inheritedFormGuid, Form parentForm)
			throws ARException {
		
		Set<String> formsInheritingAssociation = new HashSet<String>();
		formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(parentForm.getName(), formsInheritingAssociation);
		Form inheritedForm = getFormByGuid(inheritedFormGuid);
		if(!formsInheritingAssociation.contains(inheritedForm.getName()))
		{
			String errorMessage = String.format(" %s. Record definition %s does not inherit association from parent record definition %s", association.getName(),inheritedForm.getName(),parentForm.getName());
			throw new RxFrameworkException(937, errorMessage);	
		}
	}
  
	private Form getFormByGuid(String schemaUuid) throws ARException
	{
		int inheritedFormId = formRepository.getIdByGuid(schemaUuid);
		Form form = formRepository.get(inheritedFormId);
		return form;
	}
  
  /* check whether any foreign key field is null */
  private  boolean isForeignKeyNull(Entry entry, DirectAssociation association){
    List<Integer> foreignKeyFields = association.getForeignKeys();
	for (Integer foreignKeyField : foreignKeyFields)
    {
      Value val = entry.get(foreignKeyField);
      /* just a null check and not a string check is done because the entry value is already converted into null if its empty */
      if(val == null || ( val.getDataType() == DataType.NULL || val.getValue() == null))
      {
        return true;
      }      
    }
    return false;
  }
  
  /* convert blank foreign key fields to null */
  private void convertEmptyForeignKeyToNull(Entry entry, DirectAssociation association){
    List<Integer> foreignKeyFields = association.getForeignKeys();
	  for (Integer foreignKeyField : foreignKeyFields)
    {
      Value val = entry.get(foreignKeyField);
      // Blank means null, empty or whitespace only, per StringUtils.isBlank.
      if (val != null && StringUtils.isBlank(val.getStringValue()))
      {
        entry.put(foreignKeyField,null);
      }      
    }
  }

  private void performPrimaryKeyCheckOnCreate(CallContext context, Entry txnEntry, List<Integer> keyFieldIds, DirectAssociation association) throws ARException
  {
    /*
     * skip constraint check if unique index defined on primary keys, as database will throw unique
     * key voilation
     */
    boolean uniqueIndexDefined = uniqueIndexDefined(association.getPrimaryForm(),association.getPrimaryKeys());
    
    if(uniqueIndexDefined)
    {
      return;
    }
    
    /* fetch db entry in same transaction */
    Entry dbEntry = getDBEntry(context, txnEntry, Constraint.PRIMARY_KEY, Operation.CREATE, keyFieldIds);

    if(!isEntryPassesQualficiation(context, dbEntry, association.getPrimaryFormQualification()))
    {
      return;
    }
    Qualification isUniqueQual = buildQualForConstraintCheck(context, dbEntry,association, Constraint.PRIMARY_KEY);
    List<Entry> entries = entryService.getEntries(context, association.getPrimaryForm(), isUniqueQual, Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()), null,/* Sort
                                                                                                                        * Parameter
                                                                                                                        * is
                                                                                                                        * null
                                                                                                                        */0, 2,/* retrieve 2 entries */null);
    // The query runs in the same transaction as the create, so it also sees the new entry. Exactly
    // one match means only the entry itself holds these key values. Fetching two is enough to tell
    // one match from several; zero matches also fails.
    if(entries.size() != 1)/*
     * if entries are found for unique constraint voilation, cannot create/set
     * duplicate pks
     */
    {
      String message = getMessageForViolation(txnEntry, association);
      throw new ARException(2, 8010, message);
    }
  }

  private void performPrimaryKeyCheckOnSet(CallContext context, Entry txnEntry, List<Integer> keyFieldIds, DirectAssociation association)
      throws ARException
  {
    boolean uniqueIndexDefined = uniqueIndexDefined(association.getPrimaryForm(),association.getPrimaryKeys());
    /* if requestId /recordID is only keyFieldId then dont perform primary key
     * check, if other fields are modified then check should be done
     * */
    if(keyFieldIds.size() == 1 && (keyFieldIds.contains(CoreField.REQUEST_ID.id()) || (association.isRxDefinition() && keyFieldIds.contains(CoreField.RECORD_ID.id()))))
    {
      return;
    }
    
    // A new transaction cannot see rows created but not yet committed in the current one. So an
    // entry created in this transaction is read in the same transaction, and any other entry is
    // read in a new one.
    boolean entryCreatedInThisTxn = isEntryCreatedInThisTxn(txnEntry);
    /* if entry is being created in this transaction then get it within same transaction,
     * else get it in new transaction.
     * */
    boolean getDBEntryInNewTxn = !entryCreatedInThisTxn;
    Entry dbEntry = null;
    try
    {
      dbEntry = getDBEntry(context, txnEntry, Constraint.PRIMARY_KEY, Operation.SET, keyFieldIds, getDBEntryInNewTxn);
    }catch(ARException arException)
    {
      /* if entry could not be retrieved in new transaction (ARERR 302), then try again to
       * retrieve entry in same transaction
       */
      if(getDBEntryInNewTxn && ExceptionUtil.isExceptionIgnorable(arException, 302))
      {
        dbEntry = getDBEntry(context, txnEntry, Constraint.PRIMARY_KEY, Operation.SET, keyFieldIds, !getDBEntryInNewTxn);
      }
      else
      {
        throw arException;
      }
    }
    
    // The uniqueness check uses the values the entry will have after the set. The orphan check
    // below uses dbEntry, the values being replaced.
    Entry entryToCheck = getEntryToCheck(txnEntry, keyFieldIds, dbEntry, Operation.SET);
    boolean anyKeyFieldChanged = anyKeyFieldChanged(dbEntry,txnEntry,keyFieldIds);
        
    if(isEntryPassesQualficiation(context,entryToCheck,association.getPrimaryFormQualification()))
      {
        if(!uniqueIndexDefined)
        {
          Qualification isUniqueQual = buildQualForConstraintCheck(context, entryToCheck,association, Constraint.PRIMARY_KEY);
          List<Entry> entries = entryService.getEntries(context, association.getPrimaryForm(), isUniqueQual, Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()), null,/* Sort
                                                                                                                              * Parameter
                                                                                                                              * is
                                                                                                                              * null
                                                                                                                              */0, 2,/*
                                                                                                                                      * retrieve
                                                                                                                                      * 2
                                                                                                                                      * entries
                                                                                                                                      */null);
          if(entries.size() != 1)
          {
            String message = getMessageForViolation(txnEntry, association);
            throw new ARException(2, 8010, message);
          }
        }
      }
      
      // Children are looked up by the old key values, and only when some key field changed and the
      // old entry fell inside the primary form qualification.
      if(anyKeyFieldChanged && isEntryPassesQualficiation(context,dbEntry, association.getPrimaryFormQualification()))
  {
      checkOrphanChildrenForSetOperationOnPrimaryForm(context,Constraint.PRIMARY_KEY, Operation.SET, dbEntry, association);
    }
   }

  /**
   * Both values null counts as unchanged; exactly one null counts as changed; otherwise equals
   * decides.
   */
  public boolean anyKeyFieldChanged(Entry dbEntry,Entry txnEntry, List<Integer> keyFieldIds)
  {
    Value dbVal = null;
    Value txnVal = null;
    for(Integer keyField : keyFieldIds)
    {
      dbVal = dbEntry.get(keyField);
      txnVal = txnEntry.get(keyField);
      if(dbVal == null && txnVal == null)
      {
        continue;
      }
      /* if any one is null and other not null */
      else if(dbVal == null || txnVal == null)
      {
        return true;
      }      
      if(!dbVal.equals(txnVal))
      {
        return true;
      }
    }
    return false; 
  }
  
  
  /**
   * A null qualification passes every entry. The qualification is evaluated against the form named
   * in the entry's locator.
   */
  private boolean isEntryPassesQualficiation(CallContext context,Entry entry, Qualification qual) throws ARException
  {
    if(qual == null)
    {
      return true;
    }
    
    QualificationEvaluator qualificationEvaluator = new QualificationEvaluator(context, qual, formRepository.get(entry.getLocator().getFormLocator().getFormName()), entry, null, keywordEvaluator);
    return qualificationEvaluator.qualify();
  }
  
  /*
   * if primary form has a unique index which contains all the primary key fields then there is no need for constraint checks
   */
  private boolean uniqueIndexDefined(String form, List<Integer> primaryKeys) throws ARException
  {
    Form primaryForm = formRepository.get(form);
    /* on regular forms the core entry id is treated as unique */
    if(primaryForm.getFormType() == Form.FormType.REGULAR  && primaryKeys.contains(ReservedFieldId.CORE_ENTRY_ID.id()) )
    {
      return true;
    }
    List<IndexInfo> indexInfos = primaryForm.getFullIndexInfos();
    if(indexInfos != null)
    {
      for(IndexInfo indexInfo : indexInfos)
      {
        if(!indexInfo.isUnique())
          continue;
        if(primaryKeys.containsAll(indexInfo.getIndexFields()))
          return true;
      }
    }    
    return false;
  }
  
  /**
   * @param txnEntry
   * @return entry which is present in database in same/new transaction
   * @throws ARException
   */
  private Entry getDBEntry(CallContext context, Entry txnEntry, Constraint constraint, Operation operation, List<Integer> keyFieldIds, boolean getEntryFromDBInNewTxn) throws ARException
  {
    Entry dbEntry = null;
    if(operation == Operation.SET)
    {
      /* if constraint is of primaryKey, type is set and new transaction is requested then get entry from db in new transaction.*/
      if(constraint == Constraint.PRIMARY_KEY && getEntryFromDBInNewTxn)
      {
        dbEntry = getEntryFromDBInNewTransaction(context, txnEntry.getLocator(), keyFieldIds);
      }else 
      {
        List<Integer> fieldIdsToGetFromDbEntry = null;
        for(Integer fieldId : keyFieldIds)
        {
          if(!txnEntry.contains(fieldId))
          {
            if(fieldIdsToGetFromDbEntry == null)
            {
              fieldIdsToGetFromDbEntry = new ArrayList<Integer>();
            }
            fieldIdsToGetFromDbEntry.add(fieldId);
          }
        }
        
        if(fieldIdsToGetFromDbEntry != null)
        {
          dbEntry = entryService.getEntryFromDB(context, txnEntry.getLocator(), fieldIdsToGetFromDbEntry);
        }else
        {
          dbEntry = txnEntry;
        }        
      }
    }else
    {
      dbEntry = txnEntry;
    } 
    return dbEntry;
  }
  
  private Entry getDBEntry(CallContext context, Entry txnEntry, Constraint constraint, Operation operation, List<Integer> keyFieldIds) throws ARException
  {
    return getDBEntry(context, txnEntry, constraint, operation, keyFieldIds, false);
  }
  
  private boolean isEntryCreatedInThisTxn(Entry txnEntry)
  {
    // The thread-local list of entries created in this transaction is keyed by form name; entries
    // are matched by locator equality.
    LinkedHashMap<String,List<Entry>> createdEntriesOnForms = ThreadLocalStorage.getEntriesFoReferentialIntegrityCheck(Operation.CREATE);
    if(createdEntriesOnForms != null)
    {
      List<Entry> entriesCreatedOnForm = createdEntriesOnForms.get(txnEntry.getParentLocator().getFormName());
      if(entriesCreatedOnForm != null)
      {
        for(Entry entry : entriesCreatedOnForm){
          /* compare entryLocators. */
          if(entry.getLocator().equals(txnEntry.getLocator()))
          {
            return true;
          }
        }
      }
      
    }
    return false;
  }
  
  private void checkOrphanChildrenForSetOperationOnPrimaryForm(CallContext context, Constraint constraint, Operation operation, Entry dbEntry, DirectAssociation association)
      throws ARException
  {
    //if set operation and now checking for constraint on primary key
    if(operation == Operation.SET && constraint == Constraint.PRIMARY_KEY)
    {
      String formToCheckAgainst = association.getSecondaryForm();
      // Secondary records whose foreign key equals the old primary key, and which satisfy the
      // secondary form qualification, would be left orphaned; one match is enough to refuse.
      Qualification qual = buildQualForConstraintCheck(context,dbEntry, association,constraint,true);
      List<Entry> entries = entryService.getEntries(context, formToCheckAgainst, qual,
          Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id())/* just fetch core id */, null, 0, 1/* retrieve 1 entries */, null);
      if(entries.size() != 0)/*
                              * if entry is found, then this cannot set primaryKey since there exists
                              * orphan/child entry
                              */
      {
        String message = getMessageForViolation(dbEntry, association);
        throw new ARException(2, 8010, message + "-" + formToCheckAgainst + " is holding reference to this key");
      }
      /*
       * if associationIsInheritable and secondary form is not shared form then
       * do primary key constraint check on inheritor forms in inheritable prop
       */
      if(association.isInheritable())
      {
        Form secondaryForm = formRepository.get(association.getSecondaryForm());
        if(!secondaryForm.isDataShared())
        {
          Set<String> inheritorsOfSecondaryForm =  new HashSet<String>();
          formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(association.getSecondaryForm(), inheritorsOfSecondaryForm);
          for(String inheritorOfSecondaryForm : inheritorsOfSecondaryForm)
          {
            entries = entryService.getEntries(context, inheritorOfSecondaryForm, qual,
                Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id())/* just fetch core id */, null, 0, 1/* retrieve 1 entries */, null);
            if(!(entries.size() == 0))/*
                                    * if entry is found, then this cannot set primaryKey since there
                                    * exists orphan/child entry
                                    */
            {
              String message = getMessageForViolation(dbEntry, association);
              throw new ARException(2, 8010, message + "-" + inheritorOfSecondaryForm + " is holding reference to this key");
            }
          }
        }
      }
    }
  }

  private void checkDuplicateForeignKey(CallContext context, Entry entry, DirectAssociation association, Constraint constraint) throws ARException
  {
    //multiple entries cannot have same foreign key since its 1-1 relationship.
    if(constraint == Constraint.FOREIGN_KEY && association.getCardinality()==AssociationCardinality.ONE_TO_ONE)
    {
      String formToCheckAgainst = association.getSecondaryForm();
      Qualification qual = buildQualForConstraintCheck(context, entry,association, Constraint.FOREIGN_KEY,true);
      // The entry being checked is part of the result, so exactly one match passes. Two matches
      // mean another record already uses the key; zero matches also fails.
      List<Entry> entries = entryService.getEntries(context, formToCheckAgainst, qual,
          Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id())/* just fetch core id */, null, 0, 2/* retrieve 2 entries */, null);
      if(entries.size() != 1)/*
                              * This condition will be satisfied in few cases, 1. if there exists no
                              * entry for the specified foreign key 2. if there exists more than
                              * one entry for the specified foreign key
                              */
      {
        String message = getMessageForViolation(entry, association);
        throw new ARException(2, 8011, "The key is already used in one of the records in " + formToCheckAgainst + ". " + message);
      }
    }
  }

  private String getMessageForViolation(Entry txnEntry, Association association)
  {
    // Produces text like "Association- name,formName-form,entryId - id".
    String message = "Association- " + association.getName();
    message = message + ",formName-" + txnEntry.getLocator().getFormLocator().getFormName();
    message = message + ",entryId - " + txnEntry.getLocator().getEntryId();
    return message;
  }

  private String getMessageForViolation(Entry txnEntry, Association association, String additionalMsg)
  {
    String message = getMessageForViolation(txnEntry, association);
    return message + StringUtils.defaultString(additionalMsg);
  }

  @Override
  public boolean checkConstraint(CallContext context, Entry entry, Association association, Operation operation, Constraint constraint) throws ARException
  {
    // Any association other than a DirectAssociation fails this cast with ClassCastException.
    DirectAssociation directAssoc =  (DirectAssociation) association;
    List<Integer> keyFieldIds = null;
    // Qualification fields are added to the key fields, so a set that changes only a qualification
    // field still triggers the check.
    keyFieldIds = getKeyFieldIds(constraint, directAssoc);
    return checkConstraint(context, entry, directAssoc, operation, constraint, keyFieldIds);
  }

  private List<Integer> getKeyFieldIds(Constraint constraint, DirectAssociation directAssociation)
  {
    List<Integer> keyFieldIds;
    if(constraint == Constraint.PRIMARY_KEY)
    {
      keyFieldIds = directAssociation.getPrimaryKeys();
      Set<Integer> primaryFormQualFields = directAssociation.getQualificationFields(Association.FormType.PRIMARY_FORM);
      if(primaryFormQualFields != null)
      {
        keyFieldIds.addAll(primaryFormQualFields);
      }
    }else
    {
      keyFieldIds = directAssociation.getForeignKeys();
      Set<Integer> secondaryFormQualFields = directAssociation.getQualificationFields(Association.FormType.SECONDARY_FORM);
      if(secondaryFormQualFields != null)
      {
        keyFieldIds.addAll(secondaryFormQualFields);
      }
    }
    return keyFieldIds;
  }
  
  private boolean checkConstraint(CallContext context, Entry entry, DirectAssociation association, Operation operation, Constraint constraint, List<Integer> keyFieldIds) throws ARException
  {        
    boolean constraintCheckDone = false;
    /* check for set operation only when some key(primary/foregn) or qual fields modified else return */
    if(shouldCheckConstraint(entry, association, constraint, operation, keyFieldIds))
    {
      performConstraintCheck(context, entry, association, constraint, operation, keyFieldIds);
      constraintCheckDone = true;
    }
    return constraintCheckDone;
  }
  
  /**
   * SET is checked only when the entry carries at least one key or qualification field; every
   * other operation is always checked.
   */
  private boolean shouldCheckConstraint(Entry entry, DirectAssociation association, Constraint constraint, Operation operation, List<Integer> keyFieldIds)
  {
    boolean shouldCheckConstraint = false;
    if(operation == Operation.SET)
    {
      for(Integer keyFieldId : keyFieldIds)
      {
        if(entry.contains(keyFieldId))
        {
          shouldCheckConstraint = true;
          break;
        }
      }
    }else{
      shouldCheckConstraint = true;
    }
    return shouldCheckConstraint;
  }
   
  /**
   * Reads the key fields of the entry from the database in a new transaction.
   * */
  @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
  private Entry getEntryFromDBInNewTransaction(CallContext callContext, EntryLocator entryLocator, List<Integer> keyFieldIds) throws ARException
  {
    return entryService.getEntryFromDB(callContext, entryLocator, keyFieldIds);
  }

}
