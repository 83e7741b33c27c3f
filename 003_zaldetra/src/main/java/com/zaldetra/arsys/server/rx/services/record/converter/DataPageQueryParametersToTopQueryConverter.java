/*
 * Turns a data-page request into a TopQuery. convert() first folds the request's query predicates
 * into one AND-chained filter. buildTopQuery then ANDs that filter with field-equality conditions
 * built from the join predicates and collects the forms on both sides as query sources. The
 * selected properties and sort entries then become field locators and SortInfo entries on the same
 * query. Operand strings carry a definition name plus a numeric field id after the last dot. Forms
 * are fetched through the FormService and cached in formMap, so the filter and join steps share
 * one lookup per form.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class DataPageQueryParametersToTopQueryConverter implements Converter<TopQuery> {
    
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataPageQueryParametersToTopQueryConverter.class);
    private final FormService arFormService;
    /**
     * Replaceable through the setter, so a later convert() call reads whatever parameters are
     * current at that moment.
     */
    private DataPageQueryParameters dataPageQueryParameters;
    /**
     * Iterated directly by buildTopQuery, so it must be non-null before convert(). An empty list
     * yields a query whose only condition is the filter.
     */
    private List<QueryPredicate> joinPredicates;
    /**
     * Keyed by the absolute form name. The setters never clear it, so forms fetched for earlier
     * parameters are reused by later conversions.
     */
    private final Map<String, Form> formMap = new HashMap<String, Form>();

    public DataPageQueryParametersToTopQueryConverter(FormService arFormService, DataPageQueryParameters dataPageQueryParameters, List<QueryPredicate> joinPredicates) {
        this.arFormService = arFormService;
        this.dataPageQueryParameters = dataPageQueryParameters;
        this.joinPredicates = joinPredicates;
        
    }
    
    public DataPageQueryParameters getDataPageQueryParameters() {
        return dataPageQueryParameters;
    }

    
    public void setDataPageQueryParameters(DataPageQueryParameters dataPageQueryParameters) {
        this.dataPageQueryParameters = dataPageQueryParameters;
    }

    
    public List<QueryPredicate> getJoinPredicates() {
        return joinPredicates;
    }

    
    public void setJoinPredicates(List<QueryPredicate> joinPredicates) {
        this.joinPredicates = joinPredicates;
    }

    @Override
    public TopQuery convert() {
        TopQuery topQuery = null;
        try {
            Qualification qualifier = convertQueryPredicatesToQualification();
            topQuery = buildTopQuery(qualifier);
            
            List<QueryFieldLocator> fields = convertPropertySelections();
            topQuery.setFields(fields);
            
            List<SortInfo> sortByList = convertSortByPropertySelections();
            topQuery.setSortBy(sortByList);
            
        } catch (ARException e) {
            LOGGER.error("DataPageQueryParametersToTopQueryConverter - Exception creating TopQuery: " + e);
            throw new RxFrameworkException(e);
        }
        return topQuery;
    }
    
    /**
     * Builds one RelationalQualification per usable predicate and ANDs them together. It returns
     * null when there are no predicates, or when every predicate is skipped.
     */
    private Qualification convertQueryPredicatesToQualification() throws ARException {
        
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
        // A null result is harmless downstream, since buildJoinQualifier drops a leading null.
        if (queryPredicatesByName == null || queryPredicatesByName.isEmpty()) {
            return null;
        }
        List<Qualification> qualList = new ArrayList<Qualification>();

        // The order of the AND chain follows the map's key iteration order.
        for (String key : queryPredicatesByName.keySet()) {
            RelationalQualification.OPERATOR operator;
            QueryPredicate queryPredicate = queryPredicatesByName.get(key);
            String leftOperandString = queryPredicate.getLeftOperand();
            // Predicates whose left operand has no definition name are ignored rather than
            // rejected.
            if(!DataPageQueryParameters.hasDefinitionName(leftOperandString)) {
                continue;
            }
            String leftFormName = getFormName(leftOperandString);
            int leftFieldId = getFieldId(leftOperandString);   
            // A parsed field id of -1, as in "Form.-1", also causes the predicate to be skipped.
            if(leftFieldId == -1) {
                continue;
            }
            FieldOperand leftOperand = new FieldOperand(leftFieldId, new QuerySourceFormLocator(leftFormName));
            String rightOperandString = queryPredicate.getRightOperand();
            
            // Figure out what the dataType for the rightOperand
            Form leftForm = getForm(leftFormName);
            // The right-hand string is typed with the left field's data type, so the literal is
            // interpreted as the same kind of value as the field it is compared with.
            DataType leftDataType = leftForm.getField(leftFieldId).getDataType();
            Value rightValue = new ValueImpl(rightOperandString, leftDataType);
            ValueOperand rightOperand = new ValueOperand(rightValue);
          
           // For DATE, TIME and TIME_OF_DAY fields the value acts as a lower bound (>=). Every
           // other type requires an exact match.
           if (leftDataType == DataType.DATE || leftDataType == DataType.TIME || leftDataType == DataType.TIME_OF_DAY) {
              operator = RelationalQualification.OPERATOR.GreaterThanOrEqual;
           } else {
              operator = RelationalQualification.OPERATOR.Equal;
           }
            Qualification qual = new RelationalQualificationImpl(leftOperand, operator, rightOperand);
            qualList.add(qual);
        }

        Qualification qualifier = buildJoinQualifier(qualList);
        return qualifier;
    }
    
    /**
     * Maps each selected property string to a field locator on its form. Unlike the filter, it
     * performs no -1 check. A null or empty selection returns null, which is then passed to
     * setFields.
     */
    private List<QueryFieldLocator> convertPropertySelections() {
        List<String> propertySelectionsList = dataPageQueryParameters.getPropertySelections();
        if (propertySelectionsList == null || propertySelectionsList.size() == 0 ) {
            return null;
        }
        List<QueryFieldLocator> queryFieldLocatorList = new ArrayList<QueryFieldLocator>();
        for (String propertySelection : propertySelectionsList) {
            String formName = getFormName(propertySelection);
            int fieldId = getFieldId(propertySelection);
            QuerySourceLocator querySourceLocator = new QuerySourceFormLocator(formName);
            QueryFieldLocator queryFieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);
            queryFieldLocatorList.add(queryFieldLocator);
        }
        return queryFieldLocatorList;
    }
    
    /**
     * Builds one SortInfo per entry, in list order, so the first entry is the primary sort key. A
     * null or empty list returns null.
     */
    private List<SortInfo> convertSortByPropertySelections() {
        List<SortByValue>  sortByValueList = dataPageQueryParameters.getSortByValues();
        if (sortByValueList == null || sortByValueList.size() == 0 ) {
            return null;
        }
        List<SortInfo> sortInfoList = new ArrayList<SortInfo>();
        for (SortByValue sortByValue : sortByValueList) {
            String sortByPropertyName = sortByValue.getPropertyName();
            String formName = getFormName(sortByPropertyName);
            int fieldId = getFieldId(sortByPropertyName);
            QuerySourceLocator querySourceLocator = new QuerySourceFormLocator(formName);
            QueryFieldLocator queryFieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);
            // getIsAscending() true gives ASCENDING, and false gives DESCENDING.
            SortInfo.SortOrder sortOrder = sortByValue.getIsAscending() ? SortInfo.SortOrder.ASCENDING : SortInfo.SortOrder.DESCENDING;
            SortInfo sortInfo = new SortInfoImpl(queryFieldLocator, sortOrder);
            sortInfoList.add(sortInfo);
        }
        return sortInfoList;
    }
    
    /**
     * Each join predicate compares two field references for equality. For example, "A.1" and "B.7"
     * become A.field 1 = B.field 7, and forms A and B are both added as query sources. The result
     * is the filter ANDed with every such equality.
     */
    private TopQuery buildTopQuery(Qualification qualification) throws ARException {
        Set<QuerySource> querySources =  new HashSet<QuerySource>();
        TopQuery topQuery = null;
        List<Qualification> qualifications = new ArrayList<Qualification>();
        // The filter goes first in the chain. If it is null, buildJoinQualifier skips it.
        qualifications.add(qualification);

        for (QueryPredicate queryPredicate : joinPredicates) {
                QuerySource querySource = null;
        
                String leftOperandString = queryPredicate.getLeftOperand();
                String leftFormName = getFormName(leftOperandString);
                querySource = new FormQuerySource(getForm(leftFormName));
                querySources.add(querySource);
                int leftFieldId = getFieldId(leftOperandString);
                
                // Join operands locate their form by absolute name, whereas filter operands use
                // the name exactly as parsed.
                FieldOperand leftOperand = new FieldOperand(leftFieldId, new QuerySourceFormLocator(Definition.buildAbsoluteName(leftFormName)));
    
                String rightOperandString = queryPredicate.getRightOperand();
                String rightFormName = getFormName(rightOperandString);
                querySource = new FormQuerySource(getForm(rightFormName));
                querySources.add(querySource);
                int rightFieldId = getFieldId(rightOperandString);
                FieldOperand rightOperand = new FieldOperand(rightFieldId, new QuerySourceFormLocator(Definition.buildAbsoluteName(rightFormName)));
                
                Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
                
                qualifications.add(qual);
        }
        
        Qualification joinQualifier = buildJoinQualifier(qualifications);
        
        // The set is copied into a list because the TopQuery constructor takes a List.
        List<QuerySource> tmpQuerySources = new ArrayList<QuerySource>();
        tmpQuerySources.addAll(querySources);    
        topQuery = new TopQuery(tmpQuerySources, null, joinQualifier, null);   
        
        querySources = null;
        tmpQuerySources = null;
        
        return topQuery;
    }
    
    /**
     * Chains the list left to right with AND, so [a, b, c] becomes ((a AND b) AND c). While the
     * accumulator is still null, each entry simply replaces it, so a leading null drops out. An
     * empty list returns null.
     */
    private Qualification buildJoinQualifier(List<Qualification> qualList) {
        Qualification joinQualifier = null;
               
        for (Qualification qual : qualList) {
            if (joinQualifier == null) {
                joinQualifier = qual ;
            } else {
               joinQualifier = new BinaryLogicalQualificationImpl(joinQualifier,
                       BinaryLogicalQualification.OPERATOR.And, 
                       qual );
            }
        }
            
        return joinQualifier;
    }
   
    private String getFormName(String formAndFieldStr) {
        String formName = DataPageQueryParameters.getDefinitionName(formAndFieldStr);
        return formName;
    }
    
    /**
     * Parses the text after the last dot, so "Orders.536870913" gives 536870913. Without a dot,
     * the whole string is parsed. Non-numeric text throws NumberFormatException, which convert()
     * does not catch.
     */
    private int getFieldId(String formAndFieldStr) {
        int index = formAndFieldStr.lastIndexOf(".");
        String fieldIdString = formAndFieldStr.substring(index + 1);
        int fieldId = Integer.valueOf(fieldIdString);  
        return fieldId;
    }
    
    /**
     * Returns the cached form for the absolute name when present; otherwise it fetches the form
     * and caches it. A null result is not cached, so the next call repeats the lookup.
     */
    private Form getForm(String formName) throws ARException{
        String fullyQualifiedFormName = Definition.buildAbsoluteName(formName);
        Form form = formMap.get(fullyQualifiedFormName);
        if (form != null) {
            return form;
        }
        FormGetCriteria formGetCriteria = new FormGetCriteria();
        formGetCriteria.setAllParameters();
        // Requests every form parameter except the VUI list.
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
        form = arFormService.getForm(ContextUtils.getContext(), fullyQualifiedFormName, formGetCriteria, null);
        if (form != null) {
            formMap.put(fullyQualifiedFormName, form);
        }
        return form;
    }
    
   
}
