/*
 * Rewrites the encrypted object-property string of one process variable. The string is decrypted
 * into a property map, up to two properties are corrected, and the map is re-encrypted into the
 * variable whenever a change is made. The variable's result status starts as NOT_APPLICABLE and
 * becomes DONE_PENDING_SAVE after either correction. It becomes FAILED on any ARException or
 * RuntimeException, which is logged and not rethrown. Both corrections share one map, so when both
 * apply the second stringify carries both changes.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.properties.EncryptingPropertiesConverter;
import com.zaldetra.dwpc.processupgrader.process.variables.ProcessVariable;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmObjPropOverlayGroupFixer {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SmObjPropOverlayGroupFixer.class);
	
	/**
	 * Written whenever the stored overlay group is any other value, but not when the property is
	 * absent.
	 */
	private static final String CUSTOM_OVERLAY_GROUP = "1";

    /**
     * The class name that must pair with the composite type name below.
     */
    private static final String SERVICE_BROKER_CONTEXT_TYPE_CLASS_NAME =
    		"com.zaldetra.myservice.servicerequest.process.ServiceBrokerContextFieldDefinition";

    private static final String SERVICE_BROKER_CONTEXT_COMPOSITE_TYPE_NAME =
    		"com.zaldetra.myservice.servicerequest.process.ServiceBrokerContextFieldType";
	
	public void fix(Process process, ProcessVariable processVariable) {
		try {
			// Reset first, so a variable that needs no change still ends with a definite status.
			processVariable.setSmObjPropOverlayGroupFixResult(OperationStatus.NOT_APPLICABLE);

			EncryptingPropertiesConverter converter =
					new EncryptingPropertiesConverter(true, StandardCharsets.UTF_8);
			SMObjectPropertyMap objectPropertyMap = converter.destringify(processVariable.getSmObjProp());

			fixOverlayGroup(process, processVariable, converter, objectPropertyMap);
			
			fixRxTypeClassName(process, processVariable, converter, objectPropertyMap);
		} catch (ARException | RuntimeException e) {
			processVariable.setSmObjPropOverlayGroupFixResult(OperationStatus.FAILED);
			LOGGER.error("failed to update variable '{}' ({}) of {}: {}", processVariable.getName(),
					processVariable.getId(), process, e.toString());
			LOGGER.trace("error", e);
		}
	}

	private static void fixOverlayGroup(
			Process process,
			ProcessVariable processVariable,
			EncryptingPropertiesConverter converter,
			SMObjectPropertyMap objectPropertyMap) {
		Value value = objectPropertyMap.getProperty(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
		// A variable without an overlay-group property is left untouched.
		if (value != null) {
			String overlayGroup = value.getStringValue();
			if (!CUSTOM_OVERLAY_GROUP.equals(overlayGroup)) {
				LOGGER.trace("found overlay group to be fixed in process variable {}/'{}' of process '{}'",
						processVariable.getId(), processVariable.getName(), process.getName());
				objectPropertyMap.put(ObjectPropertyName.SMOPROP_OVERLAY_GROUP, new ValueImpl(CUSTOM_OVERLAY_GROUP));
				// Re-encrypts the whole map, and the result replaces the variable's stored string.
				String reencrypted = converter.stringify(objectPropertyMap);
				processVariable.setSmObjProp(reencrypted);
				processVariable.setSmObjPropOverlayGroupFixResult(OperationStatus.DONE_PENDING_SAVE);
			}
		}
	}

	private static void fixRxTypeClassName(
			Process process,
			ProcessVariable processVariable,
			EncryptingPropertiesConverter converter,
			SMObjectPropertyMap objectPropertyMap) {
		Value rxTypeClasNameValue = objectPropertyMap.getProperty(ObjectPropertyName.SMOPROP_RX_TYPE_CLASSNAME);
		Value rxCompositeTypeNameValue = objectPropertyMap.getProperty(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);
		// Both properties must be present. Only the service-broker composite type paired with a
		// different class name gets its class name replaced.
		if (rxTypeClasNameValue != null && rxCompositeTypeNameValue != null) {
			String rxTypeClassName = rxTypeClasNameValue.getStringValue();
			String rxCompositeTypeName = rxCompositeTypeNameValue.getStringValue();
			if (SERVICE_BROKER_CONTEXT_COMPOSITE_TYPE_NAME.equals(rxCompositeTypeName)
				&& !SERVICE_BROKER_CONTEXT_TYPE_CLASS_NAME.equals(rxTypeClassName)) {
				LOGGER.trace("found Service Broker Context Rx class name to fix in process variable {}/'{}' of process '{}'",
						processVariable.getId(), processVariable.getName(), process.getName());
				objectPropertyMap.put(ObjectPropertyName.SMOPROP_RX_TYPE_CLASSNAME,
						new ValueImpl(SERVICE_BROKER_CONTEXT_TYPE_CLASS_NAME));
				String reencrypted = converter.stringify(objectPropertyMap);
				processVariable.setSmObjProp(reencrypted);
				processVariable.setSmObjPropOverlayGroupFixResult(OperationStatus.DONE_PENDING_SAVE);
			}
		}
	}

}
