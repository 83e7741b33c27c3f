/*
 * Publishes named events as usage messages to the default tenant's telemetry Kafka topic.
 * sendEvent, also reached through publishEvent and exposed as an action, checks registrations,
 * loads the event definition and rejects disabled ones. It then validates and normalizes the
 * values in place, filling defaults and converting types. Next it resolves the app id and turns
 * the defined values into strings for publishToTelemetryService, which builds the message and
 * sends it asynchronously. Validation must run before string conversion, because convertToString
 * casts each value to the Java type that validation produced.
 */
package com.zaldetra.arsys.server.rx.services.datastreaming;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.UsageEventMessage;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.messaging.kafka.KafkaMessageSender;
import com.zaldetra.arsys.messaging.kafka.impl.KafkaMessageSenderImpl;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.EventDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDataType;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.EventActionManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.telemetry.TelemetryServiceImpl;
import com.zaldetra.arsys.server.telemetry.TelemetryServiceUtils;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;

/**
 * One Kafka sender, created in the constructor, is shared by every publish; each send looks up
 * tenant data again instead of caching it.
 */
public class DataStreamingServiceImpl implements DataStreamingService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataStreamingServiceImpl.class);
	/**
	 * Zone used both for the message timestamp and for DATETIME attribute values, so both are
	 * rendered as UTC wall-clock time without an offset.
	 */
	private static final String UTC = "UTC";
	/**
	 * The two core attribute names below are written into the attribute map by buildEventObject,
	 * which is why the required check in validateEventAttributeValues skips them.
	 */
	private static final String ATTRIBUTE_NAME_CREATEDDATE = "CreatedDate";
	private static final String ATTRIBUTE_NAME_USERNAME = "UserName";
	private final Configurator configurator;
	private final TenantService tenantService;
	private final Logger logger = PlatformLogFactory.getCommonLogger(TelemetryServiceImpl.class);
	private final EventService eventService;
	private final TelemetryServiceUtils telemetryServiceUtils;
	/**
	 * Every send goes through getSender rather than this field directly, so a subclass overriding
	 * getSender replaces the sender used.
	 */
	private KafkaMessageSender<Object, Object> sender;

	public DataStreamingServiceImpl(Configurator configurator, TenantService tenantService, EventService eventService,
			Configuration configBundleService, final TelemetryServiceUtils telemetryServiceUtils) {
		this.configurator = configurator;
		this.tenantService = tenantService;
		this.eventService = eventService;
		this.telemetryServiceUtils = telemetryServiceUtils;
		// The field type is the interface, so the config bundle service is set through a cast to
		// the implementation straight after construction.
		this.sender = new KafkaMessageSenderImpl();
		((KafkaMessageSenderImpl) sender).setConfigBundleService(configBundleService);
	}

	/**
	 * Mutates the given attributes map by adding UserName when it is absent or empty, and by
	 * always setting CreatedDate, so the map must be mutable; the HashMap from
	 * convertEventAttributeValuesToString is.
	 */
	private UsageEventMessage buildEventObject(String appId, String actionNs, String action,
			Map<String, String> attributes) throws ARException {
		UsageEventMessage eventMessage = new UsageEventMessage();
		// The namespace falls back to the action name when it is null or empty: actionNs "" and
		// action "Login" give "Login" for both.
		eventMessage.setActionNs(actionNs != null && !actionNs.isEmpty() ? actionNs : action);
		eventMessage.setAction(action);
		String userNameWithoutDomain = null;
		// Actor precedence: a non-empty UserName attribute, then the context user, then
		// "ANONYMOUS"; the chosen name is written back so the attributes always carry it.
		if (attributes.containsKey(ATTRIBUTE_NAME_USERNAME) && !StringUtils.isEmpty(attributes.get(ATTRIBUTE_NAME_USERNAME))) {
			userNameWithoutDomain = attributes.get(ATTRIBUTE_NAME_USERNAME);
		} else {
			String userNameFromContext = ContextUtils.getContext().getUser();
			userNameWithoutDomain = userNameFromContext != null && !userNameFromContext.isEmpty() ? userNameFromContext
					: "ANONYMOUS";
			attributes.put(ATTRIBUTE_NAME_USERNAME, userNameWithoutDomain);
		}
		eventMessage.setActor(userNameWithoutDomain);
		eventMessage.setSourceSystemId(
				configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());
		eventMessage.setSourceSubSystemId(appId);
		eventMessage.setTenantName(getAlias(getTenantByTenantId()));
		// One timestamp feeds both the message field and the CreatedDate attribute so they match;
		// formatting a LocalDateTime with ISO_DATE_TIME emits no zone suffix.
		String localDateTime = LocalDateTime.now(ZoneId.of(UTC)).format(DateTimeFormatter.ISO_DATE_TIME);
		eventMessage.setCreatedTimestamp(localDateTime);
		attributes.put(ATTRIBUTE_NAME_CREATEDDATE, localDateTime);
		eventMessage.setAttributesMap(attributes);
		return eventMessage;
	}

	/**
	 * Returns the default tenant alias from the tenant service.
	 */
	private String getAlias(Tenant t) throws ARException {
		return tenantService.getDefaultTenantAlias();
	}

	/**
	 * Resolved from the default tenant on every send.
	 */
	private String getTenantTelemetryTopicName() throws ARException {
		return getTenantByTenantId().getTelemetryTopicName();
	}

	/**
	 * Protected, so a subclass can change which tenant supplies the telemetry topic name.
	 */
	protected Tenant getTenantByTenantId() throws ARException {
		return tenantService.getDefaultTenant();
	}

	protected String getInnovationSuitePodId() throws ARException {
		return configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId();
	}

	protected KafkaMessageSender<Object, Object> getSender() {
		return this.sender;
	}

	/**
	 * Method to publish event. It delegates to #sendEvent, which checks the values
	 * against the event attributes of the definition.
	 */
	@Override
	public void publishEvent(String eventDefinitionName, Map<String, Object> eventAttributeValuesByEventAttributeName) {
		// Errors are not propagated here, since sendEvent logs and swallows them.
		sendEvent(eventDefinitionName, eventAttributeValuesByEventAttributeName);
	}

	/**
	 * Action
	 * variant to publish event. Errors are logged and not thrown.
	 * 
	 * @param eventDefinitionName Name of the event definition
	 * @param values              values of the attributes of the event
	 */
	@Action(name = "publishEvent", manager = EventActionManager.class)
	public void sendEvent(@ActionParameter(name = "eventDefinitionName", persistenceConverter = EventDefinitionNameIdConverter.class) @NotBlank String eventDefinitionName, @ActionParameter(name = "values") Map<String, Object> values) {
		try {
			LOGGER.debug("Publish event called with event name: {}", eventDefinitionName);
			// Returns without publishing or logging an error when the telemetry registrations are
			// incomplete.
			if (!telemetryServiceUtils.areRequiredRegistrationsDone()) {
				return;
			}
			String absoluteEventName = Definition.getValidatedAndTrimmedDefinitionName(eventDefinitionName);

			EventDefinition eventDefinition = eventService.getEventDefinition(absoluteEventName);
			// A disabled definition raises code 13524, which the catch below turns into a log
			// entry.
			if (!eventDefinition.getIsEnabled()) {
				throw new RxFrameworkException(13524, absoluteEventName);
			}
			// A null map is replaced with an empty mutable one so defaults can be filled in; a
			// caller-supplied map is modified in place and afterwards holds the converted values
			// and defaults.
			if (values == null) {
				values = new HashMap<>();
			}
			validateEventAttributeValues(eventDefinition, values);
			// A non-String value here causes a ClassCastException, which ends up in the Throwable
			// handler.
			String bundleId = (String) values.get("eventGeneratorAppId");
			if (bundleId == null) {
				bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
			}
			// A rule or process that runs the action names its own bundle.
			if (bundleId == null && ContextUtils.getDefinitionDescriptor() != null) {
				// Third fallback for the app id, used only when neither the values nor the
				// thread-local scope name a bundle.
				bundleId = Definition.getBundleIdFromDefinitionName(ContextUtils.getDefinitionDescriptor().getName());
			}
			// The namespace is the bundle part of the event's absolute name, and the relative part
			// becomes the action name.
			String actionNs = Definition.getBundleIdFromDefinitionName(absoluteEventName);
			String relativeEventName = Definition.getRelativeName(absoluteEventName);
			Map<String, String> stringValuesByAttributeName = convertEventAttributeValuesToString(eventDefinition,
					values);
			publishToTelemetryService(bundleId, actionNs, relativeEventName, stringValuesByAttributeName);
		} catch (Throwable th) {
			// Only the message goes to the error log; the full stack trace is written at debug
			// level.
			LOGGER.error(String.format("Error while publishing event for event <%s>", eventDefinitionName),
					th.getMessage());
			LOGGER.debug("exception trace ", th);
		}
	}

	/**
	 * Converts the values to a map of string values which will be publishd to kafka.
	 *
	 * @param eventDefinition                          definition of the event
	 * @param eventAttributeValuesByEventAttributeName map of attribute names and values
	 * @return map of strings values
	 */
	private Map<String, String> convertEventAttributeValuesToString(EventDefinition eventDefinition,
			Map<String, Object> eventAttributeValuesByEventAttributeName) {
		// Copies only attributes that the definition declares and the values contain: definition
		// {A, B} with values {A: 1, X: 2} gives {A: "1"}, and a present null value maps to null.
		Map<String, String> stringValuesByAttributeName = new HashMap<>();
		for (EventAttributeDefinition eventAttribute : eventDefinition.getEventAttributes()) {
			if (eventAttributeValuesByEventAttributeName.containsKey(eventAttribute.getName())) {
				stringValuesByAttributeName.put(eventAttribute.getName(), convertToString(eventAttribute,
						eventAttributeValuesByEventAttributeName.get(eventAttribute.getName())));
			}
		}
		return stringValuesByAttributeName;
	}

	/**
	 * Helper method to convert eventAttribute to string based on the type. This
	 * conversion would rely on type to string conversion as defined by java.
	 * 
	 * @param eventAttribute the event attributes
	 * @param object         the value of the attribute
	 * @return converted string value of event attribute
	 */
	private String convertToString(EventAttributeDefinition eventAttribute, Object object) {
		// Casts rely on validateAttributeValue having normalized the type, for example DECIMAL to
		// Float; a data type matching no branch yields null.
		String stringValue = null;
		if (object != null) {
			if (eventAttribute.getDataType() == EventAttributeDataType.BOOLEAN) {
				stringValue = ((Boolean) object).toString();
			} else if (eventAttribute.getDataType() == EventAttributeDataType.INTEGER) {
				stringValue = ((Integer) object).toString();
			} else if (eventAttribute.getDataType() == EventAttributeDataType.DATETIME) {
				Date date = (Date) object;
				// The Date's instant is read in UTC, so the same Date always produces the same
				// text whatever the server's default zone.
				LocalDateTime localDateTime = date.toInstant().atZone(ZoneId.of(UTC)).toLocalDateTime();
				stringValue = localDateTime.format(DateTimeFormatter.ISO_DATE_TIME);
			} else if (eventAttribute.getDataType() == EventAttributeDataType.DECIMAL) {
				stringValue = ((Float) object).toString();
			} else if (eventAttribute.getDataType() == EventAttributeDataType.TEXT) {
				stringValue = (String) object;
			}
		}
		return stringValue;
	}

	public void publishToTelemetryService(final String appId, final String actionNs, final String action,
			final Map<String, String> attributes) {
		try {

			// These checks and the message build can raise ARException, which is wrapped in
			// RxFrameworkException below.
			telemetryServiceUtils.validateAppId(appId);
			telemetryServiceUtils.validateThatRequiredRegistrationsAreDone();

			final UsageEventMessage eventMessage = buildEventObject(appId, actionNs, action, attributes);

			// Sending is asynchronous: a delivery failure reported to the callback is only logged
			// as a warning and never reaches the caller.
			this.getSender().send(eventMessage, getTenantTelemetryTopicName(), (ex) -> {
				if (ex != null) {
					LOGGER.warn("Exception while posting event to telemetry topic.", ex);
				} else {
					LOGGER.debug("Event posted successfully to telemetry topic.");
				}
			});

		} catch (ARException e) {
			LOGGER.debug("Error while posting event ", e);
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Helper method to validate the attribute values against the definition. Missing
	 * values are filled from the default value; required non-core attributes without
	 * a value fail.
	 * 
	 * @param eventDefinition                          the event definition
	 * @param eventAttributeValuesByEventAttributeName the eventAtributes data to be validated
	 */
	protected void validateEventAttributeValues(EventDefinition eventDefinition,
			Map<String, Object> eventAttributeValuesByEventAttributeName) {
		// Step validates and set value if default is available, if not required values must be provided.
		for (EventAttributeDefinition eventAttribute : eventDefinition.getEventAttributes()) {
			// A key that is present but mapped to null passes, even for a required attribute,
			// because validateAttributeValue returns early on null.
			if (eventAttributeValuesByEventAttributeName.containsKey(eventAttribute.getName())) {
				validateAttributeValue(eventAttribute, eventAttributeValuesByEventAttributeName);
			} else {
				if (!StringUtils.isEmpty(eventAttribute.getDefaultValue())) {
					// A default such as "5" on an INTEGER attribute is stored as Integer 5; a
					// default that fails to parse throws an unwrapped NumberFormatException.
					eventAttributeValuesByEventAttributeName.put(eventAttribute.getName(),
							convertStringToType(eventAttribute, eventAttribute.getDefaultValue()));
				} else if (eventAttribute.getIsRequired() && !isCoreAttribute(eventAttribute)) {
					// UserName and CreatedDate are exempt because buildEventObject fills them
					// later.
					throw new RxFrameworkException(13526, eventAttribute.getName());
				}
			}
		}
	}

	// Skip required validation for the core attributes.
	private boolean isCoreAttribute(EventAttributeDefinition eventAttribute) {
		// Compares names case-sensitively, so "username" is not treated as core.
		if (eventAttribute.getName().equals(ATTRIBUTE_NAME_USERNAME)
				|| eventAttribute.getName().equals(ATTRIBUTE_NAME_CREATEDDATE)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Helper method to validate attribute value. This method makes an attempt to
	 * convert value based on DataType.
	 * 
	 * @param eventAttribute             the event attributes
	 * @param eventAttributeValuesByEventAttributeName the eventAtributes data to be validated
	 */
	private void validateAttributeValue(EventAttributeDefinition eventAttribute,
			Map<String, Object> eventAttributeValuesByEventAttributeName) {
		
		// Any String value is parsed by data type; other values are type-checked per type, and
		// TEXT attributes with non-String values pass unchanged.
		try {
			Object object = eventAttributeValuesByEventAttributeName.get(eventAttribute.getName());
			if(object == null) {
				return;
			}
			Object convertedObject = object;
			boolean throwException = false;
			if (object instanceof String) {
				convertedObject = convertStringToType(eventAttribute, (String) object);
			} else if (eventAttribute.getDataType() == EventAttributeDataType.BOOLEAN) {
				throwException = !(object instanceof Boolean);
			} else if (eventAttribute.getDataType() == EventAttributeDataType.INTEGER) {
				// Fractional numbers are truncated toward zero by intValue: Double 3.9 gives 3 and
				// -3.9 gives -3.
				if (object instanceof Integer || object instanceof Float || object instanceof Double) {
					// Float and Double values are truncated to Integer.
					if (object instanceof Float) {
						convertedObject = ((Float) object).intValue();
					} else if (object instanceof Double) {
						convertedObject = ((Double) object).intValue();
					}
				} else {
					throwException = true;
				}
			} else if (eventAttribute.getDataType() == EventAttributeDataType.DATETIME) {
				if (object instanceof String) {
					convertedObject = DateTimeConversionUtil.stringToDate((String) object);
				} else {
					throwException = !(object instanceof Date);
				}
			} else if (eventAttribute.getDataType() == EventAttributeDataType.DECIMAL) {
				// Every accepted number is stored as Float, so BigDecimal 1.25 becomes 1.25f and
				// large values lose precision.
				if (object instanceof Float || object instanceof Double || object instanceof Integer || object instanceof BigDecimal) {
					// Numeric values are stored as Float.
					if (object instanceof Integer) {
						convertedObject = ((Integer)object).floatValue();
					}  else if (object instanceof Double) {
						convertedObject = ((Double)object).floatValue();
					} else if (object instanceof BigDecimal) {
						convertedObject =  ((BigDecimal) object).floatValue();
					}
				} else {
					throwException = true;
				}
			}
			if (throwException) {
				throw new RxFrameworkException(13525, eventAttribute.getName());
			}
			// Writes the normalized value back so later steps see the converted type.
			eventAttributeValuesByEventAttributeName.put(eventAttribute.getName(), convertedObject);
		} catch (RxFrameworkException ex) {
			// Rethrown unchanged so code 13525 is not wrapped twice; other failures, such as "abc"
			// for an INTEGER attribute, become 13525 below.
			throw ex;			
		} catch(Exception e) {
			// Converting any other exception to Rx Framework Exception
			throw new RxFrameworkException(13525, eventAttribute.getName());
		}
	}

	/**
	 * @param eventAttribute the event attribute information object
	 * @param textValue      the text value need to be converted
	 * @return the converted value
	 */
	private Object convertStringToType(EventAttributeDefinition eventAttribute, String textValue) {
		Object convertedObject = null;
		if (eventAttribute.getDataType() == EventAttributeDataType.BOOLEAN) {
			convertedObject = convertToBoolean(textValue);
		} else if (eventAttribute.getDataType() == EventAttributeDataType.INTEGER) {
			// Parsing is strict: "42" gives 42, while "4.5" throws NumberFormatException.
			convertedObject = Integer.parseInt(textValue);
		} else if (eventAttribute.getDataType() == EventAttributeDataType.DATETIME) {
			convertedObject = DateTimeConversionUtil.stringToDate(textValue);
		} else if (eventAttribute.getDataType() == EventAttributeDataType.DECIMAL) {
			// Parsed into a Float, matching the type convertToString expects for DECIMAL.
			convertedObject = Float.parseFloat(textValue);
		} else if (eventAttribute.getDataType() == EventAttributeDataType.TEXT) {
			convertedObject = textValue;
		}
		return convertedObject;
	}

	// convert string to boolean: "1", "TRUE" and "YES" are true, other non-empty values false.
	private Boolean convertToBoolean(String textValue) {
		Boolean booleanValue = null;
		// Null and empty text give null, "yes" or "True" give true, and "0" or "no" give false.
		if (!StringUtils.isEmpty(textValue)) {
			booleanValue = textValue.equals("1") 
					|| textValue.equalsIgnoreCase("TRUE")
					|| textValue.equalsIgnoreCase("YES") ? true : false;
		}
		return booleanValue;
	}

}
