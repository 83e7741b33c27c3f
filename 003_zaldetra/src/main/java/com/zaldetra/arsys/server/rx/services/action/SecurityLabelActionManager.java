/*
 * Converts a record action's security label input between its stored form and its named form, and
 * checks it against the labels defined on the target record definition. Each conversion first
 * resolves the record definition name and sets it on the shared converter field, then calls the
 * converter, so that setter must run before any conversion. On save outside an import, the label
 * must exist on the record definition and must not be another label's parent or child. During
 * import, the label is stored with quotes stripped and is neither validated nor converted.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.rx.services.action.domain.RecordDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.SecurityLabelNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class SecurityLabelActionManager extends RecordActionManager
{
    /**
     * Key for the label in parameter maps; evaluateInputParameters also matches it as a substring
     * of parameter names.
     */
    protected static final String SECURITY_LABEL = "securityLabel";
    /**
     * One converter per manager instance; each call sets its record definition name again before
     * using it.
     */
    protected SecurityLabelNameIdConverter securityLabelNameIdConverter  =new SecurityLabelNameIdConverter();
      
   
    @Override
    public Map<String, Object> convertInputParametersFromPersistence(ExpressionContext expressionContext,
            Map<String, Object> parameters) {
        // The superclass result is kept, and only its securityLabel entry is replaced, and only
        // when the input has one.
        Map<String, Object> returnParameters = super.convertInputParametersFromPersistence(expressionContext, parameters);
        String recordDefinition = extractRecordDefinitionName(expressionContext, parameters);
        securityLabelNameIdConverter.setRecordDefinitionName(recordDefinition);
        Object securityLabelParam = parameters.get(SECURITY_LABEL);
        if (securityLabelParam != null) {
            String securityLabel = securityLabelNameIdConverter.convertFromPersistence(securityLabelParam);
            returnParameters.put(SECURITY_LABEL, securityLabel);
        }
        return returnParameters;
    }
    
    @Override
    public Map<String, Object> evaluateInputParameters(ExpressionContext expressionContext,
			Map<ServiceParameter, Object> parameters, Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap) {
    	Map<String, Object> returnParam = super.evaluateInputParameters(expressionContext, parameters, actionDefAsgExpInputMap);
        String recordDefinitionName = extractRecordDefinitionName(expressionContext, returnParam);
        securityLabelNameIdConverter.setRecordDefinitionName(recordDefinitionName);
        // The raw values from the incoming parameters are converted, not the superclass's
        // evaluated ones, and they overwrite those entries in the result.
        for (Map.Entry<ServiceParameter, Object> entry : parameters.entrySet()) {
        	ServiceParameter serviceParameter = entry.getKey();
        	String sparam = serviceParameter.getParamName();			
        	if(sparam.contains(SECURITY_LABEL))
        	{
        		Object expressionResult = entry.getValue();
                expressionResult = securityLabelNameIdConverter.convertFromPersistence(expressionResult);
                returnParam.put(sparam, expressionResult);
        	}
		}
    	return returnParam;    	
    }
    
    @Override
    public Map<String, Object> convertInputParametersToPersistence(ExpressionContext expressionContext,
            Map<String, Object> parameters) {
        // The result holds at most the securityLabel entry; no other input parameter is copied
        // into it.
        Map<String, Object> convertedParameters = new HashMap<>();
        boolean isImport = ContextUtils.getContext().isImport();
        if (parameters != null) {
            String recordDefinitionName = null;
            String securitLabel = null;
            Object value = null;
            AssignmentExpression assignmentExpression = (AssignmentExpression)parameters.get(SECURITY_LABEL);
            if(assignmentExpression !=null){
            	// Strips every double quote, so an expression written as "\"Confidential\""
            	// becomes Confidential.
            	value = assignmentExpression.getExpression().replaceAll("\"", "") ;
            }
            if (isImport) {
                securitLabel = (String) value;
            }
            else
            {
                recordDefinitionName = extractRecordDefinitionName(expressionContext, parameters);
                securityLabelNameIdConverter.setRecordDefinitionName(recordDefinitionName);
                if(value!=null){
                	if (value != null && recordDefinitionName != null) {
                		String securityLabelStr = (String) value;
                		Map<String, SecurityLabel> securityLabelByName = getSecurityLabels(recordDefinitionName);
                		// Existence is checked on the full map first, because the hierarchy check
                		// removes entries from that same map.
                		validateInvalidSecurityLabel(securityLabelStr, securityLabelByName);
                		validateHierarchicalSecurityLabel(securityLabelByName, securityLabelStr);
                	}
                	// The converter runs even when no record definition name was found, in which
                	// case validation is skipped.
                	securitLabel = securityLabelNameIdConverter.convertToPersistence(value);
                }
            } 
            if (securitLabel != null) {
                convertedParameters.put(SECURITY_LABEL, securitLabel);
            }
        }
        return convertedParameters;
    }

	/**
	 * Removes every name that appears as some label's parent or child, then requires the given
	 * label to remain. Example: A has child B, B has parent A, and C has neither; A and B are
	 * removed, so "A" passes the existence check but fails here with 13505. The map passed in is
	 * changed by this call.
	 */
	protected void validateHierarchicalSecurityLabel(Map<String, SecurityLabel> securityLabelByName,
			String securityLabelStr) {
		Iterator<String> it = securityLabelByName.keySet().iterator();
        List<String> removeSecurityLabel = new ArrayList<>();
        while(it.hasNext()){
        	String securityLabelName = it.next();
        	SecurityLabel securityLabel = securityLabelByName.get(securityLabelName);
        	String parent = securityLabel.getParent();
        	if(parent !=null){
        		removeSecurityLabel.add(parent);
        	}
        	String child = securityLabel.getChild();
        	if(child !=null){
        		removeSecurityLabel.add(child);
        	}
        }
        securityLabelByName.keySet().removeAll(removeSecurityLabel);
        if(!securityLabelByName.containsKey(securityLabelStr)){
        	throw new RxFrameworkException(13505, String.format(
	                "%s : %s", SECURITY_LABEL, securityLabelStr));	
        }
	}

	protected void validateInvalidSecurityLabel(String securityLabelStr,
			Map<String, SecurityLabel> securityLabelByName) {
		// A label that is not defined on the record definition fails with 874, before any
		// hierarchy check.
		if(!securityLabelByName.containsKey(securityLabelStr)){
			throw new RxFrameworkException(874, String.format(
		                    "%s : %s", SECURITY_LABEL, securityLabelStr));		
		}
	}
    
	private Map<String, SecurityLabel> getSecurityLabels(String recordDefinitionName) {
		RecordService recordService = getRecordService();
		RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
		List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
		// Keyed by label name; if two labels share a name, Collectors.toMap throws
		// IllegalStateException.
		Map<String, SecurityLabel> securityLabelByName = securityLabels.stream().collect(
				Collectors.toMap(SecurityLabel::getName, item -> item));
		return securityLabelByName;
	}

    protected RecordService getRecordService() {
        // Fetches RecordService afresh on each call from the OSGi bundle context of the bundle
        // that holds RecordDefinitionNameIdConverter.
        BundleContext bundleContext = FrameworkUtil.getBundle(RecordDefinitionNameIdConverter.class).getBundleContext();
        ServiceReference<?> serviceReference = bundleContext.getServiceReference(RecordService.class.getName());
        RecordService recordService = (RecordService)bundleContext.getService(serviceReference);
        return recordService;
    }
    
	@Override
    public List<String> getRecordDefinitionNamesFromInputOutputParameters(List<? extends Object> paramIn,
            ServiceParameter paramOut) {
        // Returns an empty list whatever the inputs, so this manager reports no record definition
        // names.
        return new ArrayList<>();
    }
}
