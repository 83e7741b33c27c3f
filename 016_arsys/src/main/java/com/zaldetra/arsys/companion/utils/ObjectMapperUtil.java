/*
 * Converts notification messages to and from JSON text with one shared, statically built Jackson
 * mapper. Every value is written with its type information, and on reading, the classes that type
 * information may name are limited by a validator. Properties are read from and written to fields,
 * not accessors. A nested module lets a NotificationMessage act as a map key by turning the whole
 * object into JSON text and back, using this same mapper.
 */
package com.zaldetra.arsys.companion.utils;

import com.zaldetra.arsys.companion.remote.NotificationMessage;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.io.Serializable;

public class ObjectMapperUtil {

	/**
	 * Default typing EVERYTHING embeds a type id for each value; the validator accepts only ids
	 * under the listed package prefixes, or array types. Creator, getter, setter and is-getter
	 * detection are switched off and fields of any visibility are used, so the serialized form
	 * mirrors the fields.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
					.allowIfSubType("com.zaldetra.arsys.companion.")
					.allowIfSubType("java.lang.")
					.allowIfSubType("java.util.")
					.allowIfSubType("java.math.")
					.allowIfSubTypeIsArray()
					.build(),
					ObjectMapper.DefaultTyping.EVERYTHING)
			.setVisibility(PropertyAccessor.CREATOR, Visibility.NONE)
			.setVisibility(PropertyAccessor.GETTER, Visibility.NONE)
			.setVisibility(PropertyAccessor.SETTER, Visibility.NONE)
			.setVisibility(PropertyAccessor.IS_GETTER, Visibility.NONE).setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.registerModule(new MapperSimpleModule());

	/**
	 * The text is always read as a NotificationMessage, so any type id in the text must name a
	 * class the validator accepts.
	 */
	public static Serializable deserializeMessage(String message) throws IOException, JsonProcessingException {
		return (Serializable) mapper.readValue(message, NotificationMessage.class);
	}

	public static String serializeMessage(Serializable message) throws JsonProcessingException {
		return mapper.writeValueAsString(message);
	}

	/**
	 * Registers the key handlers so that maps keyed by NotificationMessage can be written and
	 * read.
	 */
	private static class MapperSimpleModule extends SimpleModule {
		private static final long serialVersionUID = -3551379122617038158L;

		public MapperSimpleModule() {
			this.addKeySerializer(NotificationMessage.class, new GenericKeySerializer());
			this.addKeyDeserializer(NotificationMessage.class, new GenericKeyDeSerializer(NotificationMessage.class));
		}
	}

	private static class GenericKeySerializer extends JsonSerializer<Object> {
		@Override
		public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers)
				throws IOException {
			// The field name is the full JSON text of the key object, type information included;
			// deserializeKey parses exactly this text back.
			gen.writeFieldName(mapper.writeValueAsString(value));
		}
	}

	private static class GenericKeyDeSerializer extends KeyDeserializer {
		private final Class<?> type;

		public GenericKeyDeSerializer(Class<?> type) {
			this.type = type;
		}

		public Object deserializeKey(final String key, final DeserializationContext ctxt)
				throws IOException {
			// Parses the key string as JSON into the registered type, reversing
			// GenericKeySerializer.
			return mapper.readValue(key, type);
		}
	}

}
