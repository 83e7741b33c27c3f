/*
 * Wraps one Jackson ObjectMapper per instance to turn objects into JSON text and back, converting
 * Jackson's checked exceptions into RxServicesException. The configure overloads change that
 * mapper in place and return this for chaining, so every later conversion on the instance sees the
 * change.
 */
package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.internal.RxServicesException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

/**
 * Facade class for converting the objects to JSON and JSON to object
 */
public final class JsonObjectMapper {

    private static final String RESOURCE_TYPE="resourceType";

    private final ObjectMapper jsonObjectMapper = new ObjectMapper();

    /**
     * Dates are written as numeric timestamps, not as text.
     */
    public JsonObjectMapper() {

        /*
         * Unknown properties in the JSON are ignored when deserializing, and
         * beans without properties serialize without failing.
         */
        jsonObjectMapper.enable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    }

    public String convertToJson(Object value) {
        try {
            return jsonObjectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // Serialization failures carry code 12052 and keep the Jackson exception as the cause.
            throw new RxServicesException(12052, e, new Object[0]);
        }
    }

    public <T> T convertToObject(String json, Class<T> typeClass) {
        try {
            // IOException covers both malformed JSON and JSON that cannot be mapped onto
            // typeClass; either one surfaces as code 12053.
            return jsonObjectMapper.readValue(json, typeClass);
        } catch (IOException e) {
            throw new RxServicesException(12053, e, new Object[0]);
        }
    }

    /**
     * For example, new JsonObjectMapper().configure(f1, true).configure(f2, false) applies both
     * settings to the same mapper; because changes are made in place, finish configuring before
     * sharing the instance across threads.
     */
    public JsonObjectMapper configure(MapperFeature f, boolean state) {
        jsonObjectMapper.configure(f, state);
        return this;
    }

    public JsonObjectMapper configure(SerializationFeature f, boolean state) {
        jsonObjectMapper.configure(f, state);
        return this;
    }

    public JsonObjectMapper configure(DeserializationFeature f, boolean state) {
        jsonObjectMapper.configure(f, state);
        return this;
    }

     public JsonObjectMapper configure(JsonGenerator.Feature f, boolean state) {
        jsonObjectMapper.configure(f, state);
        return this;
    }

    public boolean canSerialize(Class<?> type) {
        return jsonObjectMapper.canSerialize(type);
    }

    public boolean canDeserialize(JavaType type) {
        return jsonObjectMapper.canDeserialize(type);
    }
}
