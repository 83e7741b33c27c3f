/*
 * Jackson serializer that always writes a Value as a single JSON string: a value list is first
 * converted to a Java object whose serialized text becomes the string, and any other type is
 * written through its toString.
 */
package com.zaldetra.arsys.server.domain.util.serializer;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ValueSerializer
    extends JsonSerializer<Value> {

    @Override
    public void serialize(Value value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        // So a value list is output as one quoted string, never as a nested JSON array.
        if(value.getDataType() == DataType.VALUELIST) {
            Object obj = DatatypeConversionUtil.convertValueToJavaType(value, value.getDataType());
            jsonGenerator.writeString(ObjectUtils.serializeJsonString(obj));
        }else{
            jsonGenerator.writeString(value.toString());
        }
    }

    /**
     * Reports Value as the handled type, so the serializer can be registered without naming the
     * class again.
     */
    @Override
    public Class<Value> handledType(){
        return Value.class;
    }
}
