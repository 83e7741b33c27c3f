/*
 * Derives, from a general query over several data stores, the part that one named vendor form can
 * evaluate on its own. It produces a select list of just the fields that form supplies and a
 * qualification reduced to conditions it can check without the other stores. The parsing
 * constructor first gathers the stores behind the vendor form, including those reached through
 * nested join forms. It then collects every field the query touches (selection, sort, group,
 * qualifier, having, join and nested-query conditions) and keeps the ones that resolve to those
 * stores. Unless only the select list is wanted, it then prunes the qualifier tree bottom-up and
 * ANDs in what conditioned joins and recursive queries allow.
 */
package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class VendorQuery.
 */
public class VendorQuery
  extends TopQuery
{
  /**
   * Instantiates a new vendor query.
   */
  public VendorQuery()
  {
  }
  
  /**
   * Instantiates a new Vendor query.
   *
   * @param form the form
   * @param fields the selection list
   * @param qualifier the qualifier
   * @param sortByList List of SortInfo instances
   */
  public VendorQuery( VendorForm form, List<QueryFieldLocator> fields, Qualification qualifier, List<SortInfo> sortByList )
  {
    // The query reads from exactly one source, the vendor form wrapped as a form source, and the
    // caller's locators become the select list as given.
    super( Collections.<QuerySource> singletonList( new FormQuerySource( form ) ), fields, qualifier, null, null, sortByList );
  }
  
  /**
   * Instantiates a new Vendor query.
   *
   * @param form the form
   * @param fieldIds Set of field IDs for the selection list
   * @param qualifier the qualifier
   * @param sortByList List of SortInfo instances
   */
  public VendorQuery( VendorForm form, Set<Integer> fieldIds, Qualification qualifier, List<SortInfo> sortByList )
  {
    // Each ID becomes a locator built from the ID alone, in the set's iteration order.
    super( Collections.<QuerySource> singletonList( new FormQuerySource( form ) ), getFields(fieldIds), qualifier, null, null, sortByList );
  }
  
  /**
   * Instantiates a new vendor query.
   *
   * @param vendorName name of the vendor form
   * @param query the generic query
   * @param sources All data stores
   * @param onlySelect If true then only optimizes the select list and not the qualification
   */
  public VendorQuery(String vendorName, Query query, List<FieldAwareDataStore> sources, boolean onlySelect)
  {
    // Parsing fills only the select list and, unless onlySelect is true, the qualifier.
    parseVendorQuery(vendorName, query, sources, onlySelect);
  }

  /**
   * Gets the IDs of the selected fields, in selection order.
   *
   * @return the field IDs, or null if there is no selection list
   */
  public Set<Integer> getFieldIds()
  {
    if (this.fields == null) {
      return null;
    }

    // A LinkedHashSet keeps selection order and collapses repeats, so two locators for the same
    // field ID on different sources yield one ID.
    Set<Integer> fieldIds = new LinkedHashSet<Integer>();
    for (QueryFieldLocator fieldLocator : this.fields) {
      fieldIds.add(fieldLocator.getFieldId());
    }
    return fieldIds;
  }

  /**
   * fieldIds must not be null, because its size is read before the loop.
   */
  public static List<QueryFieldLocator> getFields(Set<Integer> fieldIds)
  {
    List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>(fieldIds.size());
    for (Integer fieldId : fieldIds) {
      fields.add(new QueryFieldLocatorImpl(fieldId));
    }

    return fields;
  }

  private void parseVendorQuery(String vendorName, Query query, List<FieldAwareDataStore> fieldAwareDataStores,
      boolean onlySelect)
  {
    // Stores are gathered first because every later step keeps a field locator only when it
    // resolves to one of these stores.
    List<FieldAwareDataStore> vendorFormStores = new ArrayList<FieldAwareDataStore>();
    for (FieldAwareDataStore store : fieldAwareDataStores) {
      getVendorFormStores(store, vendorFormStores, vendorName);
    }
    
    // Always build the select list; the qualification is only optimized when requested
    buildSelectFieldList(query, vendorFormStores);
    if (!onlySelect) {
      this.qualifier = buildOptimizedQualifier(query, vendorFormStores);
    }
  }

  private void getVendorFormStores(FieldAwareDataStore querySource, List<FieldAwareDataStore> vendorFormStores, String vendorName)
  {
    // Appends to vendorFormStores rather than returning, so a store can be added more than once,
    // for example when two vendor sources of one join carry the vendor name.
    if (querySource instanceof FormQuerySource) {
      Form form =((FormQuerySource)querySource).getForm();
      if (form.getFormType() == Form.FormType.JOIN) {
        // When a join lists the vendor form among its vendor sources, the join's own source is
        // added, not the vendor source.
        List<VendorQuerySource> vendorSources = ((JoinForm)form).getVendorSources();
        for (VendorQuerySource vendorSource : vendorSources) {
          if (vendorSource.getForm().getName().equals(vendorName)) {
            vendorFormStores.add(querySource);
          }
        }
        Form formA = ((JoinForm)form).getMemberA();
        // Nested joins are wrapped in fresh form sources so the same method walks them to any
        // depth; members that are not joins are not visited here.
        if (formA.getFormType() == Form.FormType.JOIN) { // recursive call
          getVendorFormStores(new FormQuerySource( formA ), vendorFormStores, vendorName);
        }
        Form formB = ((JoinForm)form).getMemberB();
        if (formB.getFormType() == Form.FormType.JOIN) { // recursive call
          getVendorFormStores(new FormQuerySource( formB ), vendorFormStores, vendorName);
        }        
      } else if (form.getFormType() == Form.FormType.VENDOR && form.getName().equals(vendorName)) {
        vendorFormStores.add(querySource);
      }
      
    } else { //Process as a normal source
      // Other stores expose a map from store to form, and each entry whose form carries the vendor
      // name contributes its key store, not the outer one.
      Map<FieldAwareDataStore, Form> storeForms = querySource.getForms();
      for (FieldAwareDataStore key : storeForms.keySet()) {
        if (storeForms.get(key).getName().equals(vendorName)) {
          vendorFormStores.add(key);
        }
      }
    }
  }

  private void buildSelectFieldList(Query query, List<FieldAwareDataStore> vendorFormStores)
  {
    // The set drops locators that compare equal when found in several clauses, but the order later
    // appended to this.fields follows the hash set, not query order.
    Set<QueryFieldLocator> fieldSet = new HashSet<QueryFieldLocator>();

    List<QueryFieldLocator> allSelectionFields = new ArrayList<QueryFieldLocator>();

    if (query.getFields() != null) {
      allSelectionFields.addAll(query.getFields());
    }

    // Selection expressions may hold several fields each; allSelectionFields is handed to the
    // evaluator, which adds them to it.
    if (query.getSelectionList() != null)
      for (ArithmeticOrRelationalOperand aor : query.getSelectionList())
        FieldOperandEvaluator.getFieldOperands(aor, allSelectionFields, null, null, null, null, false);
    
    // Support for order by multiple fields.
    if (query instanceof TopQuery) {
      if (((TopQuery) query).getSortBy() != null) {
        // Sort operands are read through SortInfoImpl, so every SortInfo here must be that
        // implementation or the cast fails.
        for (SortInfo sortInfo : ((TopQuery) query).getSortBy())
          FieldOperandEvaluator.getFieldOperands(((SortInfoImpl) sortInfo).getSortOperand(), allSelectionFields, null, null, null, null,
              false);
      }
    }
    if (query.getGroupBy() != null) {
      allSelectionFields.addAll(query.getGroupBy());
    }
    
    // Support for GroupBy operands
    if (query.getGroupByOperands() != null) {
      for (ArithmeticOrRelationalOperand aor : query.getGroupByOperands())
        FieldOperandEvaluator.getFieldOperands(aor, allSelectionFields, null, null, null, null, false);
    }

    // Candidates from other forms of a join are dropped; only locators that resolve to a vendor
    // store are kept.
    for (QueryFieldLocator selectListField : allSelectionFields) {
      FieldAwareDataStore fieldStore = selectListField.getDataStoreForFieldLocator(vendorFormStores);
      if (fieldStore != null) {
          fieldSet.add(selectListField);
      }
    }

    // Fields referenced in the qualifier and having clause are selected too, so vendor rows carry
    // every vendor field those conditions read.
    fieldSet.addAll(buildSelectFieldListFromQualifier(query.getQualifier(), vendorFormStores, query));
    
    fieldSet.addAll(buildSelectFieldListFromQualifier(query.getHaving(), vendorFormStores, query));

    if (query instanceof RecursiveQuery) {
      // The query is passed along so 'parent' references in the recursion condition can be
      // re-bound.
      fieldSet.addAll(buildSelectFieldListFromQualifier(((RecursiveQuery) query).getRecursionQualifier() , vendorFormStores, query));
    }

    // A nested query source recurses into buildSelectFieldList, which appends its own fields to
    // this.fields directly, ahead of this call's set.
    for (QuerySource source : query.getSources()) {
      buildSelectFieldListFromQuerySource(source, vendorFormStores, fieldSet);
    }

    // this.fields is created only if still null because nested calls may already have filled it,
    // and those entries are kept.
    if (this.fields == null) {
      this.fields = new ArrayList<QueryFieldLocator>();
    }

    this.fields.addAll(fieldSet);
  }

  private void buildSelectFieldListFromQuerySource(QuerySource source, List<FieldAwareDataStore> vendorFormStores,
      Set<QueryFieldLocator> fieldSet)
  {
    if (source instanceof Query) {
      buildSelectFieldList((Query) source, vendorFormStores);
    } else if (source instanceof JoinQuerySource) {
      // Both sides are walked before the join condition, so fields of nested joins are gathered
      // too.
      buildSelectFieldListFromQuerySource(((JoinQuerySource) source).getLeftSource(), vendorFormStores, fieldSet);
      buildSelectFieldListFromQuerySource(((JoinQuerySource) source).getRightSource(), vendorFormStores, fieldSet);

      // Null is passed as the query, so a 'parent' locator in a join condition is kept unchanged.
      fieldSet.addAll(buildSelectFieldListFromQualifier(((JoinQuerySource) source).getJoinQualifier(), vendorFormStores, null));
    } else if (source instanceof FormQuerySource) {
      Form form = ((FormQuerySource) source).getForm();
      if (form.getFormType() == Form.FormType.JOIN) {
        // A join form brings its own join condition, whose vendor fields must also be selected.
        fieldSet.addAll(buildSelectFieldListFromQualifier(((JoinForm) form).getJoinQualification(), vendorFormStores, null));
      }
    }
  }

  private Set<QueryFieldLocator> buildSelectFieldListFromQualifier(Qualification qualifier, List<FieldAwareDataStore> vendorFormStores, Query query)
  {
    Set<QueryFieldLocator> fieldSet = new HashSet<QueryFieldLocator>();

    List<ValueSetQueryOperand> valueSetQueries = new ArrayList<ValueSetQueryOperand>();
    // The evaluator returns the qualifier's field locators and fills valueSetQueries with any
    // valset subqueries it meets, which the second loop handles.
    List<QueryFieldLocator> fieldLocators = FieldOperandEvaluator.getFieldOperands(qualifier, valueSetQueries);
    for (QueryFieldLocator fieldLocator : fieldLocators ) {
      FieldAwareDataStore fieldStore = fieldLocator.getDataStoreForFieldLocator(vendorFormStores);
      // Checking for recursive field.
      if (fieldStore != null) {
        // Inside a recursive query a field on the 'parent' side is re-bound to the recursive
        // form's alias, keeping its ID: field 8 on 'parent' becomes field 8 on that alias.
        if (fieldLocator.getQuerySourceLocator().getName().equals("parent") && query instanceof RecursiveQuery) {
          QueryFieldLocator parentField = new QueryFieldLocatorImpl(fieldLocator.getFieldId(),
              new QuerySourceNamedQueryLocator(((RecursiveQuery) query).getRecursiveForm().getAlias()));
          fieldSet.add(parentField);
        }
        else {
          fieldSet.add(fieldLocator);
        }
      }
    }

    for (ValueSetQueryOperand valSet : valueSetQueries) {
      // Each valset contributes its select fields and its own qualifier's fields; null is passed
      // for the valset list, so deeper valsets are not collected, and no 'parent' re-binding
      // happens here.
      List<QueryFieldLocator> valSetFields = new ArrayList<QueryFieldLocator>();
      valSetFields.addAll(valSet.getFields());
      valSetFields.addAll(FieldOperandEvaluator.getFieldOperands(valSet.getQualifier(), null));
      for ( QueryFieldLocator fieldLocator : valSetFields ) {
        FieldAwareDataStore fieldStore = fieldLocator.getDataStoreForFieldLocator(vendorFormStores);
        if (fieldStore != null) {
            fieldSet.add(fieldLocator);
        }
      }
    }

    return fieldSet;
  }
  
  private static Qualification buildOptimizedQualifier(Query query, List<FieldAwareDataStore> vendorFormStores)
  {
    Qualification topVendorQual = null;
    if (query.getQualifier() != null) {
   
      topVendorQual = processQualifier(query.getQualifier(), vendorFormStores);
    }

    // Either result may be null here before both are merged.
    Qualification vendorSourcesQual = processQuerySources(query.getSources(), vendorFormStores);

    // Combine the top level and source qualifications with AND
    return BinaryLogicalQualificationImpl.merge(topVendorQual, vendorSourcesQual, BinaryLogicalQualification.OPERATOR.And);
  }

  private static Qualification processQuerySources(List<QuerySource> sourceList, List<FieldAwareDataStore> vendorFormStores)
  {
    Qualification vendorQual = null;
    // Sources are folded left to right, each call receiving and returning the qualification built
    // so far.
    for (QuerySource source : sourceList) {
      vendorQual = processQuerySource(vendorFormStores, vendorQual, source);
    }
    return vendorQual;
  }

  private static Qualification processQuerySource(List<FieldAwareDataStore> vendorFormStores, Qualification vendorQual, QuerySource source)
  {
    if ((source instanceof JoinQuerySource) && (((JoinQuerySource) source).getJoinQualifier() != null)) {
      JoinQuerySource joinSource = ((JoinQuerySource) source);
      // An outer join keeps every row of its preserved side whatever its condition says, so a
      // RIGHT join with a vendor source on the right, or a LEFT join whose right side is not a
      // vendor source, passes the accumulator through without its condition or nested joins.
      if ( (joinSource.getRightSource() instanceof VendorQuerySource) && (joinSource.getJoinType().equals(JoinQuerySource.JoinType.RIGHT))) {
        return vendorQual;
      }
      if ( ((!(joinSource.getRightSource() instanceof VendorQuerySource)) && (joinSource.getJoinType().equals(JoinQuerySource.JoinType.LEFT)))) {
        return vendorQual;
      }
      // Iterate thru nested join query sources by recursive calls to
      // processQuerySource
      if (joinSource.getLeftSource() instanceof JoinQuerySource) {
        // Nested joins are reduced first, threading the accumulator, so their conditions are ANDed
        // before this join's own.
        vendorQual = processQuerySource(vendorFormStores, vendorQual, joinSource.getLeftSource());
      }
      if (joinSource.getRightSource() instanceof JoinQuerySource) {
        vendorQual = processQuerySource(vendorFormStores, vendorQual, joinSource.getRightSource());
      }

      // The join condition is reduced like any other qualification and ANDed onto the accumulator.
      Qualification joinQual = processQualifier(joinSource.getJoinQualifier(), vendorFormStores);

      vendorQual = BinaryLogicalQualificationImpl.merge(vendorQual, joinQual, BinaryLogicalQualification.OPERATOR.And);
    } else if (source instanceof RecursiveQuery) {
      RecursiveQuery recQuery = (RecursiveQuery)source;
      // Start and recursion conditions are joined with OR below, so both must reduce to something;
      // if either gives null the method returns null.
      Qualification startQual = processQualifier(recQuery.getQualifier(), vendorFormStores);
      if (startQual == null) {
        return null;
      }
      Qualification recQual = processQualifier(recQuery.getRecursionQualifier(), vendorFormStores);
      if (recQual == null) {
        return null;
      }
      // For example, start A and recursion B, both usable, give (sources qualification) AND (A OR
      // B).
      Qualification mergedQual = BinaryLogicalQualificationImpl.merge(startQual, recQual, BinaryLogicalQualification.OPERATOR.Or);
      vendorQual = processQuerySources(recQuery.getSources(), vendorFormStores);
      vendorQual = BinaryLogicalQualificationImpl.merge(vendorQual, mergedQual, BinaryLogicalQualification.OPERATOR.And);
    }
    // Sources that are neither conditioned joins nor recursive queries, such as plain form
    // sources, pass the accumulator through.
    return vendorQual;
  }

  /**
   * Returns the part of qual that needs only the vendor stores, or null when nothing can be kept;
   * null input gives null. External qualifications always reduce to null, and logical nodes are
   * rebuilt from their reduced children.
   */
  public static Qualification processQualifier(Qualification qual, List<FieldAwareDataStore> vendorFormStores)
  {
    Qualification processedVendorQual = null;
    if (qual != null) {
      if (qual instanceof RelationalQualification) {
        processedVendorQual = processRelationQualification((RelationalQualification) qual, vendorFormStores);
      }
      else if(qual instanceof ExternalQualification){
        // External qualifications are not passed on to the vendor form
      }else if (qual instanceof BinaryLogicalQualification) {
        BinaryLogicalQualification binaryQual = (BinaryLogicalQualification) qual;


        Qualification processedLeftOperand = processQualifier(binaryQual.getLeftOperand(), vendorFormStores);

        // When an operand is itself a valset and reduces to something, that reduction stands for
        // the whole node; a left valset means the right side is never processed.
        if (binaryQual.getLeftOperand() instanceof ValueSetQueryOperand) {
          if (processedLeftOperand != null) {
            return processedLeftOperand;
          }
        }
        
        Qualification processedRightOperand = processQualifier(binaryQual.getRightOperand(), vendorFormStores);
        if (binaryQual.getRightOperand() instanceof ValueSetQueryOperand) {
          if (processedRightOperand != null) {
            return processedRightOperand;
          }
        }

        // Dropping one side of an AND only widens the condition, so an AND keeps whichever side
        // survives; dropping a side of an OR would narrow it, so an OR needs both. E.g. (A AND B)
        // with only A on the vendor form gives A, while (A OR B) gives null.
        if ((binaryQual.getOperator().equals(BinaryLogicalQualification.OPERATOR.And) && (processedLeftOperand == null) && (processedRightOperand == null))
            || binaryQual.getOperator().equals(BinaryLogicalQualification.OPERATOR.Or)
            && ((processedLeftOperand == null) || (processedRightOperand == null))) {
          return null;
        }

        if ((processedLeftOperand != null) && (processedRightOperand != null))
          processedVendorQual = new BinaryLogicalQualificationImpl(processedLeftOperand, ((BinaryLogicalQualification) qual).getOperator(),
              processedRightOperand);
        else {
          // Reached only for AND with exactly one side left, since an OR with a null side already
          // returned.
          processedVendorQual = (processedLeftOperand == null ? processedRightOperand : processedLeftOperand);
        }

      } else if (qual instanceof NegateQualification) {
        Qualification negateOperand = processQualifier(((NegateQualification) qual).getOperand(), vendorFormStores);

        // A negation is kept only when its operand survives intact: NOT(A AND B) reduced to NOT A
        // would drop rows where A holds and B does not.
        if (negateOperand == null || !isWholeQualifier(((NegateQualification) qual).getOperand(), vendorFormStores)) {
          return null;
        }
        processedVendorQual = new NegateQualificationImpl(negateOperand);
      }
    }
    return processedVendorQual;
  }

  private static boolean isWholeQualifier(Qualification qual, List<FieldAwareDataStore> vendorFormStores)
  {
    if (qual instanceof RelationalQualification) {
      // A comparison is whole only if processing returns the very same instance, meaning both
      // operands are usable and neither was replaced by a valset qualification; identity, not
      // equals, is compared.
      return processRelationQualification((RelationalQualification) qual, vendorFormStores) == qual;
    }
    if (qual instanceof BinaryLogicalQualification) {
      return isWholeQualifier(((BinaryLogicalQualification) qual).getLeftOperand(), vendorFormStores)
          && isWholeQualifier(((BinaryLogicalQualification) qual).getRightOperand(), vendorFormStores);
    }
    if (qual instanceof NegateQualification) {
      return isWholeQualifier(((NegateQualification) qual).getOperand(), vendorFormStores);
    }
    // External qualifications, null and any other type are never whole.
    return false;
  }

  private static Qualification processRelationQualification(RelationalQualification relationalQual, List<FieldAwareDataStore> vendorFormStores)
  {
    // When an operand is a valset with a usable qualification, that
    // qualification is returned; otherwise both operands must be usable.

    ArithmeticOrRelationalOperand leftOperand = processArithmeticOrRelationalOperand(relationalQual.getLeftOperand(), vendorFormStores);
    if (leftOperand instanceof ValueSetQueryOperand) {
      if (((ValueSetQueryOperand) leftOperand).getQualifier() != null) {
        return ((ValueSetQueryOperand) leftOperand).getQualifier();
      }
    }

    // Reached only when the left side did not supply a valset qualification.
    ArithmeticOrRelationalOperand rightOperand = processArithmeticOrRelationalOperand(relationalQual.getRightOperand(), vendorFormStores);
    if (rightOperand instanceof ValueSetQueryOperand) {
      if (((ValueSetQueryOperand) rightOperand).getQualifier() != null) {
        return ((ValueSetQueryOperand) rightOperand).getQualifier();
      }
    }

    // Returning the same instance, not a copy, is what isWholeQualifier checks for.
    if ((leftOperand != null) && (rightOperand != null)) {
      return relationalQual;
    }

    return null;
  }

  private static ArithmeticOrRelationalOperand processArithmeticOrRelationalOperand(ArithmeticOrRelationalOperand operand,
      List<FieldAwareDataStore> vendorFormStores)
  {
    if (operand instanceof ValueSetQueryOperand) {
      // The valset is treated as a subquery and reduced by the same route as the top query,
      // recursing through buildOptimizedQualifier.
      Query valSetQuery = (Query) operand;
      Qualification valSetQual = buildOptimizedQualifier(valSetQuery, vendorFormStores);

      if (valSetQual == null) {
        return null;
      }

      // The new operand keeps the subquery's sources, fields, having and group-by but carries the
      // reduced qualification, leaving the original operand as it was.
      return new ValueSetQueryOperand(valSetQuery.sources, valSetQuery.fields, valSetQual, valSetQuery.having, valSetQuery.groupBy);

    } else if (operand instanceof FieldOperand) {
      QueryFieldLocator fieldLocator = ((FieldOperand) operand).getFieldLocator();

      // A field operand with no locator is passed through without a store check.
      if (fieldLocator != null) {
        FieldAwareDataStore fieldStore = fieldLocator.getDataStoreForFieldLocator(vendorFormStores);
        if (fieldStore == null) {
          return null;
        }
       
	//Check for recursive datastore
	if(fieldStore instanceof RecursiveQuery){
	  // Within a recursive store, a field read from the 'parent' side makes the operand unusable.
	  if(fieldLocator.getQuerySourceLocator().getName().equals("parent")){
	    return null;
	  }
	}
      }
      return operand;
    } else if ((operand instanceof ValueOperand) || (operand instanceof ValueListOperand)) {
      // Literal values and value lists need no store; any other operand type is rejected with
      // null.
      return operand;
    } else {
      return null;
    }

  }

}
