/*
 * Turns a page request that names tenant properties into one keyed by tenant field ids, then hands
 * it to the tenant service. execute builds the new parameters. Property selections are mapped
 * through the tenant name-to-id table, or all tenant field ids are used when none are given. Each
 * query predicate is re-keyed by field id, and the queryExpression predicate has its text
 * rewritten. A recorddefinition predicate naming the tenant form is added last, and a
 * caller-supplied one is rejected. The tenant service is looked up lazily unless one was set
 * beforehand.
 */
package com.zaldetra.arsys.rx.application.tenant.datapage;

import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.tenant.TenantService;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantFieldIdEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * TenantDataPageQuery defines structure of a query for getting tenant datapage
 * 
 */


public class TenantDataPageQuery extends DataPageQuery {
    
    /**
     * Form name placed in the recorddefinition predicate that is always added after the caller's
     * predicates are converted.
     */
    private static final String TENANT_FORM_NAME = "AR System Tenant";
    /**
     * Key of the predicate that carries a whole query expression; it keeps this key instead of
     * being mapped to a field id.
     */
    private static final String QUERY_EXPRESSION = "queryExpression";
    /**
     * Filled on the first call to getTenantService unless setTenantService supplied one first.
     */
    private  TenantService tenantService;

	public TenantDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}
	
    /** {@inheritDoc} */
    @Override
	@AccessControlledMethod(
			licensing = AccessControlledMethod.LicensingLevel.Application, 
			authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, 
			promoteStructAdmin = true, checkSchemaForSpecialAccess = true)
	@RxInstanceTransactional(readOnly = true)
	public DataPage execute() {
        // Converting first means an unknown selection name (12045) or predicate name (12047) fails
        // before the service is called.
        DataPageQueryParameters dataPageQueryParametersById = getDataPageQueryParametersById(); 
        
        DataPage tenantDataPage = getTenantService().getTenantDataPage(dataPageQueryParametersById);
		return tenantDataPage;
	}
    
    /**
     * populate DataPageQueryParameters by Tenant Field Id
     * @return DataPageQueryParameters
     */
    
    private DataPageQueryParameters getDataPageQueryParametersById() {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        Integer pageSize = dataPageQueryParameters.getPageSize();
        Integer startIndex = dataPageQueryParameters.getStartIndex();
        boolean includeTotalSize = dataPageQueryParameters.shouldIncludeTotalSize();
        List<String> fields = dataPageQueryParameters.getPropertySelections();
       
        // Ids as strings, in selection order, with duplicates kept; a name that maps to 42 becomes
        // "42".
        List<String> id = new ArrayList<String>();
        // A null selection list means every tenant field, while an empty list gives an empty id
        // list.
        if (fields != null) {
            for(String field : fields) {
                Map<String, Integer> tenantPropertyNameToIds = TenantFieldIdEnum.getTenantPropertyNameToIds();
                if (!tenantPropertyNameToIds.containsKey(field))
                    throw new RxApplicationException(12045, field);
                Integer fieId = tenantPropertyNameToIds.get(field);
                id.add(Integer.toString(fieId));
            }
        }
        else {
            List<Integer>  tenantFieldIds  = TenantFieldIdEnum.getTenantFieldIds();
            for(Integer propery : tenantFieldIds) {
                id.add(Integer.toString(propery));
            }
        }
        // Sorting is not carried over: the rebuilt parameters always get an empty sort list.
        List<SortByValue> sortByValues = new ArrayList<SortByValue>();
        
        Map<String, QueryPredicate> queryPredicatesByID = getQueryPredicateById();
        
        DataPageQueryParameters dataPageQueryParametersNew = new DataPageQueryParameters(pageSize,
			startIndex, id, sortByValues, includeTotalSize, queryPredicatesByID);
        
        return dataPageQueryParametersNew;
    }
    /**
     * populate QueryPredicate map by Tenant Field Id
     * @return Map<String, QueryPredicate>
     */
    private Map<String, QueryPredicate> getQueryPredicateById() {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
        // A missing predicate map is treated as empty, so the result then holds only the
        // recorddefinition predicate.
        if(queryPredicatesByName == null) {
            queryPredicatesByName = new HashMap<String, QueryPredicate>();
        }
        
        Map<String, QueryPredicate> queryPredicatesByID = new HashMap<String, QueryPredicate>();
        String propertyId = null;
        Set<String> predicateNames = queryPredicatesByName.keySet();
        Iterator<String> iterator =  predicateNames.iterator();
        while (iterator.hasNext()) {
            // Reset on each pass so no id from the previous key can carry over.
            propertyId = null;
            String queryParamKey  = iterator.next();
            // Callers may not set the record definition themselves; it is always supplied by
            // updateRecordDefinitionPredicate.
            if(queryParamKey.equals("recorddefinition"))
                throw new RxApplicationException(12046, "recorddefinition");
            

            QueryPredicate queryPredicate = queryPredicatesByName.get(queryParamKey);
            String queryParamValue = queryPredicate.getRightOperand();
            // queryExpression have other format, handle specially
             if(QUERY_EXPRESSION.equals(queryParamKey)) {
                // The expression predicate keeps its own key; only field names inside its text
                // become ids.
                propertyId =  queryParamKey;
                queryParamValue = getQueryExpressionByID(queryParamValue);
            }

            else {
                Map<String, Integer> tenantPropertyNameToIds = TenantFieldIdEnum.getTenantPropertyNameToIds();
                Integer fieldId = tenantPropertyNameToIds.get(queryParamKey);
                // Names outside the tenant table are rejected rather than silently dropped.
                if(fieldId == null)
                    throw new RxApplicationException(12047, queryParamKey);
                propertyId =  Integer.toString(fieldId);
            }
            // when the right operand is the parameter name itself, the value is the left operand
            if(queryParamKey.equals(queryParamValue)) {
                 queryParamValue = queryPredicate.getLeftOperand();
            }
            QueryPredicate queryPredicateID = new QueryPredicate(propertyId,queryParamValue);
            queryPredicatesByID.put(propertyId, queryPredicateID);
        }
        
        // add recorddefinition value after validation
        updateRecordDefinitionPredicate(queryPredicatesByID);
        
        return  queryPredicatesByID;
    }
    
    /**
     * replace value of QUERY_EXPRESSION by Tenant field Id
     * @param queryExpression
     * @return String which replace by ID
     */
    public String getQueryExpressionByID(String queryExpression) {
        // Only quoted names followed by = or LIKE are rewritten, and other operators are left as
        // written. For example, if Name maps to 42, then 'Name'= becomes '42'= and 'Name' LIKE
        // becomes '42' LIKE.
        String queryExpressionBuilder = queryExpression;
        TenantFieldIdEnum[] reservedFieldIdArray = TenantFieldIdEnum.values();
        // Wrapping each name in quotes stops a short field name from matching inside a longer one.
        for(TenantFieldIdEnum reservedFieldId :reservedFieldIdArray) {
             String fieldNameByEqual = getFieldNameByEqual(reservedFieldId.fieldName());
             if(queryExpressionBuilder.contains(fieldNameByEqual)) {
                 // replaceAll changes every occurrence of the quoted name, not just the first.
                 queryExpressionBuilder = queryExpressionBuilder.replaceAll(fieldNameByEqual, getFieldNameByEqual(Integer.toString(reservedFieldId.id())));
             }

             
             String fieldNameByLike = getFieldNameByLike(reservedFieldId.fieldName());
             if(queryExpressionBuilder.contains(fieldNameByLike)) {
                 queryExpressionBuilder = queryExpressionBuilder.replaceAll(fieldNameByLike, getFieldNameByLike(Integer.toString(reservedFieldId.id())));
             }
        }
        return queryExpressionBuilder;
    
    }
    private String getFieldNameByEqual(String filedName) {
        // No space before =, so an expression written as 'Name' = is not matched.
        return "'"+filedName +"'=";
    }
    
    
    private String getFieldNameByLike(String filedName) {

        // Keeps the single space on both sides of LIKE so the rewritten text has the same shape.
        return "'"+filedName +"' LIKE ";
    }
    private void updateRecordDefinitionPredicate(Map<String, QueryPredicate> queryPredicatesByID) {
        
        // Put last, so it wins over any entry already in the map under this key.
        QueryPredicate predicateRecordDefinition = new QueryPredicate("recorddefinition",TENANT_FORM_NAME);
        queryPredicatesByID.put("recorddefinition", predicateRecordDefinition) ;
        
    }
 
    public TenantService getTenantService() {
        // Looked up once, then cached for later calls.
        if(tenantService == null){
            tenantService = ServiceLocator.getTenantService();
        }
        return tenantService;
    }

    /**
     * Lets a caller supply the service before execute; passing null makes the next get look it up
     * again.
     */
    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

}
