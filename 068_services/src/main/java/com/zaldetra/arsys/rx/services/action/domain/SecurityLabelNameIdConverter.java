/*
 * Converts the security label names of one record definition to their numeric ids for persistence,
 * and ids back to names on read, by scanning the definition's labels from the record service. The
 * record definition name must be set through its setter before conversion; while it is null, both
 * directions return the input's string form unchanged. The record service is looked up lazily and
 * cached in a static field, using the bundle of RecordDefinitionNameIdConverter.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;

import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class SecurityLabelNameIdConverter implements ActionParameterReferencePersistenceConverter<String, String> {
	    private static RecordService recordService;
	    private String recordDefinitionName;
	    
	    public void setRecordDefinitionName(String recordDefinitionName) {
			this.recordDefinitionName = recordDefinitionName;
		}

		@Override
	    public String convertFromPersistence(Object o) {
	        if ( o == null ) {
	            return null;
	        }

	        // The default result is the input's string form, returned when no record definition
	        // name is set, when the value is not a String, or when no label matches.
	        String securityLabelName = o.toString();
	        if ( o instanceof String )
	        {
	            String strValue = (String)o;
	            if(recordDefinitionName != null) {
            		RecordDefinition recordDefinition = null;
            		recordDefinition = getRecordService().getRecordDefinition(recordDefinitionName);	
            		List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
            		for(SecurityLabel securityLabel : securityLabels) {
            			try {
            				// Each label is tested separately. A numeric value is matched against
            				// the label id, so "5" returns the name of the label whose id is 5. A
            				// non-numeric value throws NumberFormatException and is instead
            				// compared with the label name ignoring case, and on a match the
            				// stored text is returned as is.
            				Integer integerValue = Integer.valueOf(strValue);
            				if(integerValue.intValue() == securityLabel.getId().intValue()) {
            					securityLabelName = securityLabel.getName();
            					return securityLabelName;
            				}
            			} catch (NumberFormatException e) {
            				// Not a numeric id, match by label name
            				if(strValue.equalsIgnoreCase(securityLabel.getName())) {
            					return strValue;
            				}
            			}
            		}
            		return securityLabelName;
	            }
	        }

	        return securityLabelName;
	    }

	    @Override
	    public String convertToPersistence(Object o) {
	        return this.convertToPersistence(o, null);
	    }

	    @Override
	    public String convertToPersistence(Object o, ActionParameterReferenceManager referenceManager) {
	        if(o == null) {
	            return null;
	        }

	        String securityLabel = (String)o;
	        Integer fieldId = null;
	        if(recordDefinitionName != null) {
	        	try
				{
	        		RecordDefinition recordDefinition = getRecordService().getRecordDefinition(recordDefinitionName);	
	        		List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
	        		for(SecurityLabel securityLabelInstance : securityLabels) {
	        			// Names match ignoring case, so "Public" and "public" both yield the first
	        			// matching label's id as a decimal string. An unmatched name, or an
	        			// RxException, returns the name unchanged.
	        			if(securityLabelInstance.getName().equalsIgnoreCase(securityLabel)) {
	        				fieldId = securityLabelInstance.getId();
	        				return String.valueOf(fieldId);
	        			}
	        		}
	        		return securityLabel;
				}
				catch (RxException e)
				{
					//Return raw value
					return securityLabel;
				}
	        }
	        return securityLabel;
	    }

	    private RecordService getRecordService() {
	        if(recordService == null) {
	            BundleContext bundleContext = FrameworkUtil.getBundle(RecordDefinitionNameIdConverter.class).getBundleContext();
	            ServiceReference<?> serviceReference = bundleContext.getServiceReference(RecordService.class.getName());

	            recordService = (RecordService) bundleContext.getService(serviceReference);
	        }

	        return recordService;
	    }
	}
