/*
 * Builds an EventStatisticsDefinition from a stored EventStatistics record, undoing the encodings
 * of the opposite converter. convert() copies the base fields and gets an overlay descriptor
 * through the inherited helper. It sets allowOverlay from the scope, then from the
 * RESTRICT_OVERLAYS property, copies the EVENT_STATISTICS_RECORD property and unpacks the
 * frequency bits. It always resolves the event from its GUID through EventService. Outside an
 * export it turns attribute GUIDs back into names; on export it keeps the GUIDs. In both modes,
 * group-by keys or operations that point to missing attributes are logged and dropped rather than
 * rejected.
 */
package com.zaldetra.arsys.server.rx.services.event.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsFrequency;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperationType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Converts an instance of EventStatistics to an instance of EventStatisticsDefinition. <br>
 * 
 */
public class EventStatisticsToEventStatisticsDefinitionConverter extends ArConverter implements Converter<EventStatisticsDefinition> {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArConverter.class);
    private EventStatistics eventStatistics;
    
    private EventService eventService;

    /**
     * Constructor for a converter instance.
     * 
     * @param eventStatistics
     *            The EventStatistics to be converted.
     * @param eventService
     *            The EventService to be used by converter functionality.
     * @param configurator
     *            The configurator to be used by converter functionality.
     */
    public EventStatisticsToEventStatisticsDefinitionConverter(final EventStatistics eventStatistics, final EventService eventService,
            final Configurator configurator) {
        super(configurator);
        this.eventStatistics = eventStatistics;
        this.eventService = eventService;
    }

    /**
     * Converts EventStatistics to an instance of EventStatisticsDefinition.
     * 
     * @return EventStatisticsDefinition
     * @throws RxFrameworkException
     */
    @Override
    public EventStatisticsDefinition convert() {
            final EventStatisticsDefinition eventStatisticsDefinition = new EventStatisticsDefinition();
            eventStatisticsDefinition.setGuid(eventStatistics.getGuid());
            eventStatisticsDefinition.setName(eventStatistics.getName());
            eventStatisticsDefinition.setDescription(eventStatistics.getHelpText());
            eventStatisticsDefinition.setLastChangedBy(eventStatistics.getLastChangedBy());
            eventStatisticsDefinition.setLastUpdateTime(eventStatistics.getLastUpdateTime());
            eventStatisticsDefinition.setOwner(eventStatistics.getOwner());
            eventStatisticsDefinition.setOverlayGroupId(eventStatistics.getOverlayGroupIdStr());
            // The cast expects the descriptor to be an EventStatisticsDefinitionOverlayDescriptor,
            // which is the type createOverlayDescriptor below returns.
            eventStatisticsDefinition.setOverlayDescriptor((EventStatisticsDefinitionOverlayDescriptor) this.convertOverlayPropertiesToOverlayDescriptor(eventStatistics));
            // Maps the scope by ordinal position, the reverse of the other converter; both Scope
            // enums must keep the same constant order.
            eventStatisticsDefinition.setScope(Scope.get(eventStatistics.getScope().ordinal()));

            // This scope-based value is only a default; a RESTRICT_OVERLAYS property, when
            // present, replaces it just below.
            eventStatisticsDefinition.setAllowOverlay(com.zaldetra.arsys.domain.metadata.Scope.PUBLIC.equals(eventStatistics.getScope()) ? true : false);
            // Convert the Object Properties

            final ObjectPropertyMap objPropMap = eventStatistics.getProperties();
            DefinitionPropertyMap defnPropMap = eventStatisticsDefinition.getDefinitionPropertyMap();
            if (objPropMap != null) {
                Value value = objPropMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);
                if (value != null) {
                    // Only the int value 1 means restricted. For example, a PUBLIC record with
                    // RESTRICT_OVERLAYS 1 ends with allowOverlay false, and any other value sets
                    // it true.
                    eventStatisticsDefinition.setAllowOverlay(value.getIntValue() != 1);
                }
                value = objPropMap.get(ObjectPropertyName.EVENT_STATISTICS_RECORD);
                if (value != null) {
                    // a new definition has no property map yet
                    if (defnPropMap == null) {
                        defnPropMap = new DefinitionPropertyMap();
                        eventStatisticsDefinition.setDefinitionPropertyMap(defnPropMap);
                    }
                    // The record value is stored in the definition map in its toString() form.
                    defnPropMap.put(DefinitionPropertyName.EVENT_STATISTICS_RECORD, value.toString());
                }
            }


            // Unpacks the bit sum made by convertFrequeciesToNumber into a list of frequencies.
            eventStatisticsDefinition.setFrequencies(convertNumberToEnumeratedFrequencies(eventStatistics.getFrequencies()));        
            eventStatisticsDefinition.setIsEnabled(eventStatistics.getIsEnable());
            eventStatisticsDefinition.setShouldGetCount(eventStatistics.getShouldGetCount());  
            try {
                // Two lookups: the GUID gives the event name, and the name loads the full event.
                // Both run even on export, so any conversion fails with RxFrameworkException if
                // the event cannot be found.
                String eventName  = eventService.getNameByGuid(eventStatistics.getEventGuid());
                Event event = eventService.getEvent(ContextUtils.getContext(), eventName , EventGetCriteria.CRITERIA_GET_ALL);

                if(!ContextUtils.getContext().isExport()){
                    eventStatisticsDefinition.setEventName(event.getName());
                    eventStatisticsDefinition.setGroupByKeys(convertToEventAttributeNames(event, eventStatistics.getGroupByKeys()));
                    eventStatisticsDefinition.setEventStatisticsOperations(convertToRxOperations(eventStatistics
                            .getEventStatisticsOperations(), false, event));                
                } else {
                    // On export the event GUID goes into the eventName field and the group-by keys
                    // stay as GUIDs, matching how the import path of the opposite converter copies
                    // them back unchanged.
                    eventStatisticsDefinition.setEventName(eventStatistics.getEventGuid());
                    eventStatisticsDefinition.setGroupByKeys(eventStatistics.getGroupByKeys());
                    // The event is passed even on export because convertToRxOperation looks up
                    // each operand attribute in both modes.
                    eventStatisticsDefinition.setEventStatisticsOperations(convertToRxOperations(eventStatistics
                            .getEventStatisticsOperations(), true , event));
                }
            }
            catch (final ARException ex) {
                throw new RxFrameworkException(ex);
            }


            return eventStatisticsDefinition;
    }

    /**
     * Maps each group-by GUID to its attribute name in the same order; a null list gives an empty
     * list. A GUID with no matching attribute is logged at warn level and skipped, so the result
     * can be shorter than the input.
     */
    private List<String> convertToEventAttributeNames(Event event, List<String> groupByKeys) {
        List<String> eventAttributeNames = new ArrayList<String>();
        if (groupByKeys != null) {
            for (String attributeGuid : groupByKeys) {
                List<EventAttribute> eventAttributes = event.getEventAttributes();

                EventAttribute eventAttribute = getEventAttributeByGuid(eventAttributes, attributeGuid);
                if (eventAttribute == null) {
                    LOGGER.warn("The attribute with guid <{}> for event {} is missing.", attributeGuid, event.getName());
                } else {
                    eventAttributeNames.add(eventAttribute.getName());
                }
            }
        }
        return eventAttributeNames;
    }

    /**
     * Linear search that returns the first attribute with a matching GUID, or null when none
     * matches. Unlike the name lookup in the opposite converter, it does not throw, which lets
     * callers skip missing entries.
     */
    private EventAttribute getEventAttributeByGuid(List<EventAttribute> eventAttributes, String attributeGuid) {
        for (EventAttribute eventAttribute : eventAttributes) {
            if (eventAttribute.getGuid().equals(attributeGuid)) {
                return eventAttribute;
            }
        }
        return null;

    }

    /**
     * Creates and returns a new instance of EventStatisticsDefinitionOverlayDescriptor.
     * 
     * @return OverlayDescriptor representing EventStatisticsDefinitionOverlayDescriptor.
     */
    @Override
    protected OverlayDescriptor createOverlayDescriptor() {
        return new EventStatisticsDefinitionOverlayDescriptor();
    }

    /**
     * Tests each bit separately, so the result is always in the order DAILY, WEEKLY, MONTHLY,
     * QUARTERLY, YEARLY, whatever order was stored. For example, 5 gives [DAILY, MONTHLY]. Bits
     * above 16 are ignored, and 0 gives an empty list.
     */
    private List<EventStatisticsFrequency> convertNumberToEnumeratedFrequencies(int bitWiseFrequencies) {
        List<EventStatisticsFrequency> frequencies = new ArrayList<EventStatisticsFrequency>();
        
        if((bitWiseFrequencies & 1) != 0) {
        	frequencies.add(EventStatisticsFrequency.DAILY);        	
        }        
        if((bitWiseFrequencies & 2) != 0) {        	
        	frequencies.add(EventStatisticsFrequency.WEEKLY);                    
        }        
        if((bitWiseFrequencies & 4) != 0) {           	
        	frequencies.add(EventStatisticsFrequency.MONTHLY);        	
        }        
        if((bitWiseFrequencies & 8) != 0) {        	
        	frequencies.add(EventStatisticsFrequency.QUARTERLY);        	
        }  
        if((bitWiseFrequencies & 16) != 0) {
        	frequencies.add(EventStatisticsFrequency.YEARLY);
        }
		return frequencies;
	}
	/**
	 * Keeps input order, leaves out operations for which convertToRxOperation returned null, and
	 * gives an empty list for a null input.
	 */
	private List<com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation> convertToRxOperations(
            List<EventStatisticsOperation> arOperations, boolean isExport, Event event) {
    		List<com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation> rxOperations = new ArrayList<com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation>();
    	        if(arOperations != null){          	
    	            for(EventStatisticsOperation arOperation  : arOperations){
    	            	com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation rxOperation  = convertToRxOperation(arOperation, isExport, event);
    	            	if(rxOperation!=null) {
    	            		rxOperations.add(rxOperation);
    	            	}
    	            }                                   
    	            
    	        }
    			return rxOperations;

        }
        
        /**
         * The operand attribute is looked up in both modes. An operation whose operand GUID
         * matches no attribute is logged and returns null, so it is dropped even on export. On
         * export the operand stays as the GUID; otherwise it becomes the attribute name.
         */
        private com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation convertToRxOperation(EventStatisticsOperation arOperation, boolean isExport, Event event) {
            EventAttribute eventAttribute = getEventAttributeByGuid(event.getEventAttributes(), arOperation.getOperandExpression());
            if (eventAttribute == null) {
                LOGGER.warn("The attribute with guid <{}> for event {} is missing.", arOperation.getOperandExpression(), event.getName());
                return null;
            }
        	com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation rxOperation = new com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation();
        	
        	rxOperation.setGuid(arOperation.getGuid());	
        	if(isExport){
        		rxOperation.setOperandExpression(arOperation.getOperandExpression());
        	} else{        		
        		rxOperation.setOperandExpression(eventAttribute.getName());
        	}
        	rxOperation.setName(arOperation.getName());			
        	rxOperation.setDescription(arOperation.getDescription());			
        	rxOperation.setOperations(convertNumberToEnumberatedOperationTypes(arOperation.getOperations()));
        	return rxOperation;
        }

    /**
     * Uses the bits AVG 1, SUM 2, MIN 4, MAX 8, and adds results in the order AVG, MAX, MIN, SUM.
     * For example, 9 gives [AVG, MAX], and 0 gives an empty list.
     */
    private List<EventStatisticsOperationType> convertNumberToEnumberatedOperationTypes(
            int operationTypes) {
        List<EventStatisticsOperationType> enumeratedOperationTypes = new ArrayList<EventStatisticsOperationType>();
        
        if((operationTypes & 1) != 0) {
        	enumeratedOperationTypes.add(EventStatisticsOperationType.AVG);        	
        }        
        if((operationTypes & 8) != 0) {        	
        	enumeratedOperationTypes.add(EventStatisticsOperationType.MAX);                    
        }        
        if((operationTypes & 4) != 0) {           	
        	enumeratedOperationTypes.add(EventStatisticsOperationType.MIN);        	
        }        
        if((operationTypes & 2) != 0) {        	
        	enumeratedOperationTypes.add(EventStatisticsOperationType.SUM);        	
        }           
		return enumeratedOperationTypes;
	}
}
