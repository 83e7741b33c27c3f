/*
 * Turns a webhook callback and the record instance that fired it into a POST RequestInstance for
 * the web API layer. convert keeps only the path of the callback URL, copies the configured
 * headers, and builds a flat JSON body: the event name, the record definition name, values under
 * the keys 1 and 379, and the callback's payload fields. For update events, missing fields can be
 * filled from the stored record through RecordService. Any failure is logged and rethrown as
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.webhook.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallBackDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebhookCallBackToWebApiRequestConverter implements Converter<RequestInstance> {

	protected static final FilterLogger LOGGER = new FilterLogger(WebhookCallBackToWebApiRequestConverter.class);

	private final WebhookRecordEvent.RecordEventType recordEventType;
	private WebhookCallBackDefinition callback;
	private RecordInstance recordInstance;
	/**
	 * Read only for update events: when true, fields missing from the incoming instance are taken
	 * from the stored record.
	 */
	private boolean includeAllfields;
	private static final String CALL_BACK_METHOD = "POST";
    private static final String RECORD_EVENT_KEY = "recordEvent";
    private static final String RECORD_DEF_NAME_KEY = "recordDefinitionName";
	private RecordService recordService;
	

	public WebhookCallBackToWebApiRequestConverter(WebhookCallBackDefinition callback, WebhookRecordEvent.RecordEventType recordEventType, RecordInstance recordInstance, boolean includeAllFields, RecordService recordService) {
		this.callback = callback;
		this.recordInstance = recordInstance;
		this.recordEventType = recordEventType;
		this.includeAllfields = includeAllFields;
		this.recordService=recordService;
	}

	@Override
	public RequestInstance convert() {

		try {
			URL url = new URL(callback.getUrl());
			
			String path = url.getPath();
			RequestInstance requestInstance = new RequestInstance(CALL_BACK_METHOD, path);

			// add headers to webapi request
			Map<String, String> headers = callback.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				headers.forEach((key, value) -> {
					requestInstance.addHeader(key, value);
				});
			}

			// set payload to webapi request
			Map<String, String> payloadMap = new HashMap<String, String>();
			payloadMap.put(RECORD_EVENT_KEY, recordEventType.getRecordEventName());
			payloadMap.put(RECORD_DEF_NAME_KEY, recordInstance.getRecordDefinitionName());
			// isIdField later filters CORE_ENTRY_ID and RECORD_ID out of the payload field list,
			// so those two reserved fields are not added again from it.
			payloadMap.put(String.valueOf(1), recordInstance.getDisplayId());
			payloadMap.put(String.valueOf(379), recordInstance.getId());

			List<Integer> fieldList = callback.getPayloadFieldIds();
			if (fieldList != null && !fieldList.isEmpty()) {
				
				//when event is update get values from db record instance for fields whose value is not present in the payload
				if(recordEventType.equals(WebhookRecordEvent.RecordEventType.UPDATE)) {
					if(includeAllfields) {
						// Costs one extra read per call. The incoming value wins and the stored
						// value fills any gap: with fields 8 and 9 requested and only 8 present in
						// the event, field 9 comes from the stored record, which may itself be
						// null.
						RecordInstance dbRecordInstance=recordService.getRecordInstance(recordInstance.getRecordDefinitionName(), recordInstance.getId());
						
						fieldList.stream()
								 .filter(fieldId -> !isIdField(fieldId))
								 .forEach(fieldId -> payloadMap.put(String.valueOf(fieldId),
										 recordInstance.getFieldValue(fieldId.intValue()) != null ? recordInstance.getFieldValue(fieldId.intValue())
												 : dbRecordInstance.getFieldValue(fieldId.intValue())));
						
					}else {
						fieldList.stream()
								 .filter(fieldId -> !isIdField(fieldId))
								 .forEach(fieldId -> payloadMap.put(String.valueOf(fieldId), recordInstance.getFieldValue(fieldId)));
						// Removes every entry with a null value from the whole map, not only from
						// the fields added above. A requested field missing from the update is
						// therefore left out of the body instead of being sent as null.
						payloadMap.values().removeAll(Collections.singleton(null));
					}
					
						
				}else {
					// For create and other events, fields with no value stay in the map and are
					// sent as JSON null.
					fieldList.stream().filter(fieldId -> !isIdField(fieldId)).forEach(fieldId -> payloadMap.put(String.valueOf(fieldId), recordInstance.getFieldValue(fieldId)));
				}

			}

			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonBody = mapper.valueToTree(payloadMap);
			requestInstance.setBody(jsonBody);

			// make request failed if response status is not 2xx.
			requestInstance.setFailOnUnsuccessfulResponse(true);

			return requestInstance;
		} catch (Exception e) {
			LOGGER.error(ContextUtils.getContext(), "Error executing webhook: " + e.getMessage());
			throw new RxFrameworkException(new ARException(2, 1877, e.getMessage()));
		}
	}
	
	/**
	 * Takes an int, so each Integer from the payload field list is unboxed when it is passed in.
	 */
	private boolean isIdField(int fieldId) {
		boolean idField=(fieldId == ReservedFieldId.CORE_ENTRY_ID.id() || fieldId == ReservedFieldId.RECORD_ID.id()) ? true :false;
		return idField;
	}

}
