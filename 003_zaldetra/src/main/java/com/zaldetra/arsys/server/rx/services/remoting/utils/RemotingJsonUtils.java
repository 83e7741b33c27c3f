/*
 * Holds one shared Jackson ObjectMapper set up for remoting: dates are written as text instead of
 * timestamps, unknown JSON properties are ignored and empty beans are allowed. A custom module
 * adds serializers so that DateInfo becomes a yyyy-MM-dd string, Time becomes an ISO time built
 * from its seconds-of-day value, and ValueImpl is written as its wrapped value. The static methods
 * turn objects into JSON, JSON into a given class, or JSON into a string-keyed map, and wrap
 * Jackson failures in RxFrameworkException, using 12052 for writing and 12053 for reading.
 */
package com.zaldetra.arsys.server.rx.services.remoting.utils;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class RemotingJsonUtils
{

    private RemotingJsonUtils()
    {
    }
    
    private static class DateInfoJsonSerializer extends JsonSerializer<DateInfo>
    {

        @Override
        public Class<DateInfo> handledType()
        {
            return DateInfo.class;
        }

        @Override
        public void serialize(DateInfo dateInfo, JsonGenerator jsonGenerator, SerializerProvider provider)
                throws IOException
        {
            Date date = DateTimeUtil.convertDateToTime(dateInfo);
            // A new formatter is built on every call because SimpleDateFormat is not thread-safe;
            // it formats in the JVM default time zone.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String serializedDateInfo = formatter.format(date);
            jsonGenerator.writeString(serializedDateInfo);
        }
    }

    private static class TimeJsonSerializer extends JsonSerializer<Time>
    {

        @Override
        public Class<Time> handledType()
        {
            return Time.class;
        }

        @Override
        public void serialize(Time time, JsonGenerator generator, SerializerProvider serializers) throws IOException
        {
            // The value is read as seconds since midnight, so 3661 gives "01:01:01";
            // LocalTime.ofSecondOfDay throws for anything outside 0 to 86399.
            generator.writeString(LocalTime.ofSecondOfDay(time.getValue()).format(DateTimeFormatter.ISO_TIME));
        }
    }
    
    private static class ValueImplJsonSerializer extends JsonSerializer<ValueImpl>
    {

        @Override
        public Class<ValueImpl> handledType()
        {
            return ValueImpl.class;
        }

        @Override
        public void serialize(ValueImpl valueImpl, JsonGenerator jsonGenerator, SerializerProvider provider)
                throws IOException
        {
            // Hands the wrapped value back to the mapper, so a wrapped DateInfo or Time still goes
            // through the serializers above.
            jsonGenerator.writeObject(valueImpl.getValue());
        }
    }

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Lets convertToObjectMap decode a JSON object into a HashMap with String keys.
     */
    private static final TypeReference<HashMap<String, Object>> JSON_OBJECT_MAP_TYPE = new TypeReference<HashMap<String, Object>>()
    {
    };

    static
    {

        // Set up once when the class loads; because all callers share this mapper, any later
        // configuration change would affect every conversion.
        OBJECT_MAPPER.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

        SimpleModule module = new SimpleModule("module", new Version(1, 0, 0, null, null, null));
        module.addSerializer(new TimeJsonSerializer());
        module.addSerializer(new DateInfoJsonSerializer());
        module.addSerializer(new ValueImplJsonSerializer());
        OBJECT_MAPPER.registerModule(module);

    }

    public static String convertToJson(Object value)
    {
        try
        {
            // A null value gives the text "null".
            return OBJECT_MAPPER.writeValueAsString(value);
        }
        catch (JsonProcessingException e)
        {
            throw new RxFrameworkException(12052, e);
        }
    }

    public static <T> T convertToObject(String json, Class<T> typeClass)
    {
        try
        {
            // Extra fields in the JSON are dropped instead of failing; malformed JSON or a type
            // mismatch becomes 12053.
            return OBJECT_MAPPER.readValue(json, typeClass);
        }
        catch (IOException e)
        {
            throw new RxFrameworkException(12053, e);
        }
    }

    public static Map<String, Object> convertToObjectMap(String json)
    {
        try
        {
            // Throws 12053 when the top-level JSON is not an object, for example an array.
            return OBJECT_MAPPER.readValue(json, JSON_OBJECT_MAP_TYPE);
        }
        catch (IOException e)
        {
            throw new RxFrameworkException(12053, e);
        }
    }

}
