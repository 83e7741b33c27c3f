/*
 * Builds a server-side EventStatistics record from an EventStatisticsDefinition. convert() copies
 * the base fields, reuses the property map of any existing statistics passed in, sets the overlay
 * restriction and bundle scope, and packs the frequency list into a bit sum. Outside an import, it
 * loads the named event through EventService. It then swaps the event name, the group-by attribute
 * names and the operand names for GUIDs, and checks each group-by attribute. On import these
 * values are copied unchanged. Import mode is read from the shared ContextUtils context at
 * conversion time, not at construction.
 */
package com.zaldetra.arsys.server.rx.services.event.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.eventstatistics.impl.EventStatisticsImpl;
import com.zaldetra.arsys.domain.eventstatistics.impl.EventStatisticsOperationImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsFrequency;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperationType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Converts an instance of EventStatisticsDefinition to an instance of EventStatistics. <br>
 * 
 */
public class EventStatisticsDefinitionToEventStatisticsConverter extends DefinitionToMetaDefConverter implements Converter<EventStatistics> {

    private final Logger  LOGGER = PlatformLogFactory.getCommonLogger(EventStatisticsDefinitionToEventStatisticsConverter.class);
    private final EventStatisticsDefinition eventStatisticsDefinition;
    // The EventService
    private EventService eventService;

    /**
     * When non-null, this record's property map is reused and changed in place by the overlay
     * step, and its id and overlay property are carried over to the result.
     */
    private EventStatistics existingEventStatistics = null;

    /**
     * Constructor for a converter instance.
     * 
     * @param eventStatisticsDefinition
     *            The EventStatisticsDefinition to be converted.
     * @param eventService
     *            The EventService to be used by converter functionality.
     * @param configurator
     *            The configurator to be used by converter functionality.
     * @param existingEventStatistics
     *            The existing event statistics to be used by converter functionality.
     */
    public EventStatisticsDefinitionToEventStatisticsConverter(final EventStatisticsDefinition eventStatisticsDefinition,
            final EventService eventService, final Configurator configurator,
            final EventStatistics existingEventStatistics) {
        super(eventStatisticsDefinition, configurator);
        this.eventStatisticsDefinition = eventStatisticsDefinition;
        this.existingEventStatistics = existingEventStatistics;
        this.eventService = eventService;
    }  

    /**
     * Converts EventStatisticsDefinition to an instance of EventStatistics. The name is mapped to the absolute name built
     * from the bundle Id of the definition name.
     * 
     * @return EventStatistics
     * @throws RxFrameworkException
     */
    @Override
    public EventStatistics convert() {
        // The bundle id is taken from the definition name and used twice: to build the absolute
        // name and as the SMOPROP_BUNDLE_SCOPE server-managed property.
        final String bundleId = Definition.getBundleIdFromDefinitionName(this.eventStatisticsDefinition.getName());

        final EventStatistics eventStatistics = new EventStatisticsImpl();

        // set base properties
        eventStatistics.setName(Definition.buildAbsoluteName(eventStatisticsDefinition.getName(), bundleId));
        eventStatistics.setHelpText(eventStatisticsDefinition.getDescription());
        eventStatistics.setGuid(eventStatisticsDefinition.getGuid());
        // Missing audit values get fixed defaults: a null last update time becomes the epoch (new
        // Date(0L)), and a null lastChangedBy becomes an empty string.
        eventStatistics.setLastUpdateTime(eventStatisticsDefinition.getLastUpdateTime() == null ? new Date(0L) : eventStatisticsDefinition
                .getLastUpdateTime());
        eventStatistics.setLastChangedBy(eventStatisticsDefinition.getLastChangedBy() == null ? "" : eventStatisticsDefinition.getLastChangedBy());
        eventStatistics.setOwner(eventStatisticsDefinition.getOwner());

        // The existing record's map object is used as is, so the overlay calls below modify it; a
        // new map is made only when there is no existing record or it has no properties.
        ObjectPropertyMap objPropMap = null;
        if (existingEventStatistics != null) {
            objPropMap = existingEventStatistics.getProperties();
        }

        if (objPropMap == null) {
            objPropMap = new ObjectPropertyMap();
        }

        // Overlay is allowed only when the definition allows it and its scope is PUBLIC. For
        // example, allowOverlay true with a non-public scope still leads to restrictOverlay.
        if (eventStatisticsDefinition.isAllowOverlay() && (Scope.PUBLIC.equals(eventStatisticsDefinition.getScope()))) {
        	OverlayUtil.setOverlayProperty(objPropMap, 0);// allow overlay.
        } else {
        	OverlayUtil.restrictOverlay(objPropMap);// restrict overlay.
        }

        eventStatistics.setProperties(objPropMap);

        // A new server-managed map is built on every call, so it holds only the bundle scope and
        // none of the existing record's server-managed values.
        final SMObjectPropertyMap smoProp = new SMObjectPropertyMap();
        smoProp.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleId));
        eventStatistics.setServerManagedProperties(smoProp);// set bundle properties.

        // set rest properties
        // if there's an existing event statistics, keep its overlay property and id
        if (existingEventStatistics != null) {
            // Keeping the existing id and overlay property makes the result stand for the same
            // stored record rather than a new one.
            eventStatistics.setOverlayProperty(existingEventStatistics.getOverlayProperty());
            eventStatistics.setId(existingEventStatistics.getId());

        }
        eventStatistics.setDeveloperIdProp(eventStatisticsDefinition.getDeveloperId());
        // The scope is mapped by ordinal position, so the definition's Scope enum and the metadata
        // Scope enum must list their constants in the same order.
        eventStatistics.setScope(com.zaldetra.arsys.domain.metadata.Scope.get(eventStatisticsDefinition.getScope().ordinal()));  
        // The list becomes a single int bit sum; see convertFrequeciesToNumber for the weights.
        eventStatistics.setFrequencies(convertFrequeciesToNumber(eventStatisticsDefinition.getFrequencies()));
        eventStatistics.setIsEnable(eventStatisticsDefinition.getIsEnabled());
        eventStatistics.setShouldGetCount(eventStatisticsDefinition.getShouldGetCount());

        // The import flag selects the branch: the lookup path below needs the event to exist on
        // the server, while the import path copies values without a lookup.
        boolean isImport = ContextUtils.getContext().isImport();
        eventStatistics.setInternalProp(eventStatisticsDefinition.isInternal());
        if(!isImport){
            try {
                // CRITERIA_GET_ALL is used because the event's attributes are needed to map names
                // to GUIDs; an ARException from the lookup is rethrown as RxFrameworkException.
                Event event = eventService.getEvent(ContextUtils.getContext(),eventStatisticsDefinition.getEventName(),
                        EventGetCriteria.CRITERIA_GET_ALL);
                eventStatistics.setEventGuid(event.getGuid());
                eventStatistics.setEventId(event.getId());

                // Group-by attribute names become attribute GUIDs in the same order; any invalid
                // key ends the whole conversion with an exception.
                List<String> modifieldGroupByKeys = convertToEventAttributeGuids(event, eventStatisticsDefinition.getGroupByKeys());
                eventStatistics.setGroupByKeys(modifieldGroupByKeys);
                eventStatistics.setEventStatisticsOperations(convertToArOperations(eventStatisticsDefinition
                        .getEventStatisticsOperations(), false, event));
            } catch (ARException ex) {
                throw new RxFrameworkException(ex);
            }
        } else {
            // on import the event, group by keys and operands are taken over as they are
            eventStatistics.setEventGuid(eventStatisticsDefinition.getEventName());
            eventStatistics.setGroupByKeys(eventStatisticsDefinition.getGroupByKeys());
            // A null event is passed because, with isImport true, convertToArOperation copies the
            // operand and never reads the event.
            eventStatistics.setEventStatisticsOperations(convertToArOperations(eventStatisticsDefinition
                    .getEventStatisticsOperations(), true, null));
        }
        return eventStatistics;
    }
    
    /**
     * Maps each group-by name to its attribute GUID, with three checks. A name that is not found
     * throws 13521. An attribute that is neither required nor has a non-empty default value throws
     * 13537. An attribute whose data type is not CHAR, INTEGER or BOOLEAN throws 13538. A null key
     * list gives an empty list, and a repeated name gives a repeated GUID.
     */
    private List<String> convertToEventAttributeGuids(Event event, List<String> groupByKeys) {
    	List<String> eventAttributeGuids = new ArrayList<String>();
        if (groupByKeys != null) {
        	for (String attributeName : groupByKeys) {
        		List<EventAttribute> eventAttributes = event.getEventAttributes();
		          
        		EventAttribute eventAttribute = getEventAttributeByName(eventAttributes, attributeName);
        		// A group-by attribute must always have a value: either it is required or its
        		// default is non-empty. StringUtils.isEmpty treats null and an empty string alike.
        		if(!eventAttribute.isRequired() && StringUtils.isEmpty(eventAttribute.getDefaultValue())){
					throw new RxFrameworkException(13537, attributeName);
        		}
        		if(eventAttribute.getDataType() != DataType.CHAR && eventAttribute.getDataType() != DataType.INTEGER && eventAttribute.getDataType() != DataType.BOOLEAN){
					throw new RxFrameworkException(13538, attributeName);
        		}
        		eventAttributeGuids.add(eventAttribute.getGuid());     		  
        	}   
        }
		return eventAttributeGuids;
	}

	/**
	 * Linear search that returns the first attribute whose name matches exactly (case-sensitive).
	 * It throws 13521 with the name instead of returning null, so callers never get null.
	 */
	private EventAttribute getEventAttributeByName(List<EventAttribute> eventAttributes, String attributeName) {
    	for (EventAttribute eventAttribute : eventAttributes) {
    		if (eventAttribute.getName().equals(attributeName)) {
    			return eventAttribute;
    		}
    	}
		throw new RxFrameworkException(13521, attributeName);
	}

	/**
	 * Weights are DAILY 1, WEEKLY 2, MONTHLY 4, QUARTERLY 8, YEARLY 16. For example, [DAILY,
	 * MONTHLY] gives 1 + 4 = 5. Values are added rather than OR-ed, so a repeated entry is counted
	 * again. A null list gives 0, and a null element matches no branch and is skipped.
	 */
	private int convertFrequeciesToNumber(List<EventStatisticsFrequency> frequencies) {
        int number = 0;
        
        if(frequencies != null){          	
            for(EventStatisticsFrequency frequency : frequencies){
            	if(frequency == EventStatisticsFrequency.DAILY){
            		++number;
            	}else if(frequency == EventStatisticsFrequency.WEEKLY){
            		number += 2;
            	}else if(frequency == EventStatisticsFrequency.MONTHLY){
            		number += 4;
            	}else if(frequency == EventStatisticsFrequency.QUARTERLY){
            		number += 8;
            	}else if(frequency == EventStatisticsFrequency.YEARLY){
            		number += 16;
            	}
            }                                   
            
        }
		return number;
	}
	/**
	 * Gives one converted operation per input, in input order; a null list gives an empty list.
	 * The isImport flag and the event are passed through to each element.
	 */
	private List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> convertToArOperations(List<EventStatisticsOperation> rxOperations, boolean isImport, Event event) {
		List<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation> arOperations = new ArrayList<com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation>();
        if(rxOperations != null){          	
            for(EventStatisticsOperation rxOperation : rxOperations){
            	com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation arOperation = convertToArOperation(rxOperation, isImport, event);
            	arOperations.add(arOperation);
            }                                   
            
        }
		return arOperations;     
	}    
	
	/**
	 * On import the operand expression is copied as is; otherwise it is taken as an attribute
	 * name, replaced by that attribute's GUID, and throws 13521 if no attribute has that name.
	 */
	private com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation convertToArOperation(EventStatisticsOperation rxOperation, boolean isImport, Event event) {
		com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation arOperation = new EventStatisticsOperationImpl();
		
		arOperation.setGuid(rxOperation.getGuid());	

		if(isImport){
			arOperation.setOperandExpression(rxOperation.getOperandExpression());
		}else {
			EventAttribute eventAttribute = getEventAttributeByName(event.getEventAttributes(), rxOperation.getOperandExpression());
			arOperation.setOperandExpression(eventAttribute.getGuid());
		}
		
		arOperation.setName(rxOperation.getName());			
		arOperation.setDescription(rxOperation.getDescription());			
		arOperation.setOperations(convertOperationTypesToNumber(rxOperation.getOperations()));
		return arOperation;
	}

    /**
     * Weights are AVG 1, SUM 2, MIN 4, MAX 8, although the branches are not in bit order. For
     * example, [AVG, MAX] gives 1 + 8 = 9. A null list gives 0.
     */
    private int convertOperationTypesToNumber(List<EventStatisticsOperationType> operationTypes) {
        int number = 0;
        
        if(operationTypes != null){          	
            for(EventStatisticsOperationType operationType : operationTypes){
            	if(operationType == EventStatisticsOperationType.AVG){
            		++number;
            	}else if(operationType == EventStatisticsOperationType.MAX){
            		number += 8;
            	}else if(operationType == EventStatisticsOperationType.MIN){
            		number += 4;
            	}else if(operationType == EventStatisticsOperationType.SUM){
            		number += 2;
            	}
            }                                   
            
        }
		return number;
	}
}
