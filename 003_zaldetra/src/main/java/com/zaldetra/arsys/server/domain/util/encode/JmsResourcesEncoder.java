/*
 * Serializes a JmsResources object graph into separator-delimited text by walking it recursively
 * with reflection. encodeJmsResources owns the builder, logs any failure and turns it into an
 * ARException. encodeObject appends to the builder it is given. Integers and longs are written as
 * text and booleans as 1 or 0. Strings get a length prefix. Maps and collections are written as a
 * size followed by their members. Any other object is written as its declared field count,
 * followed by each field's name and value.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;

public class JmsResourcesEncoder extends Encoder {
    
    private static Logger logger = PlatformLogFactory.getLogger(JmsResourcesEncoder.class);
    
    public JmsResourcesEncoder() {
    }

    public JmsResourcesEncoder(Charset charset) {
        super(charset);
    }
    
    /**
     * Exceptions are logged, then rethrown as an ARException, so no partial result is returned.
     */
    public String encodeJmsResources(JmsResources jmsResources) throws ARException {
        StringBuilder sb = new StringBuilder();
        try {
            encodeObject(jmsResources, sb);
        } catch (Exception ex) {
            logger.error(String.format("cannot stringify object %s, error %s", jmsResources.toString(), ex.getMessage()));
            throw new ARException(2, 402, ex, ex.getMessage());
        }
        return sb.toString();
    }
    
    /**
     * A null builder makes the call do nothing. A null object writes only the separator, an empty
     * slot. The class checks are exact, so other number types such as Short or Double go to the
     * reflective branch.
     */
    public void encodeObject(Object obj, StringBuilder sb) throws Exception {
        if(sb == null)
            return;
        if(obj == null) {
            sb.append(SEPARATOR);
            return;
        }
        Class<? extends Object> cls = obj.getClass();
        if (cls.equals(Integer.class) || cls.equals(Long.class)) {
            sb.append(obj + SEPARATOR);
        } else if (cls.equals(Boolean.class)) {
            boolean b = (Boolean)obj;
            sb.append(new StringBuilder(String.valueOf(b?1:0)).append(SEPARATOR).toString());
        } else if (cls.equals(String.class)) {
            String s = (String)obj;
            // The prefix is the char count from String.length().
            sb.append(new StringBuilder(String.valueOf(s.length())).append(SEPARATOR).toString());
            sb.append(obj + SEPARATOR);
        } else if (obj instanceof java.util.Map<?, ?>) {
            Map<Object, Object> map = (Map<Object, Object>)obj;
            sb.append(new StringBuilder(String.valueOf(map.size())).append(SEPARATOR).toString());
            // Each entry is written as key then value, both recursively, in the map's iteration
            // order.
            for (Map.Entry<Object, Object> item : map.entrySet()) {
                encodeObject(item.getKey(), sb);
                encodeObject(item.getValue(), sb);
            }
        } else if (obj instanceof java.util.Collection<?>) {
            Collection<Object> list = (Collection<Object>)obj;
            sb.append(new StringBuilder(String.valueOf(list.size())).append(SEPARATOR).toString());
            for (Object item : list) {
                encodeObject(item, sb);
            }
        } else {
            // any other object is written as its declared fields; static fields are written as empty
            Field[] fields = obj.getClass().getDeclaredFields();
            sb.append(new StringBuilder(String.valueOf(fields.length)).append(SEPARATOR).toString());
            for (Field f : fields) {
                String name = f.getName();
                sb.append(new StringBuilder(String.valueOf(name)).append(SEPARATOR).toString());
                if(!Modifier.isStatic(f.getModifiers())) {
                    // setAccessible lets private fields be read. On failure, the logged error
                    // names the field before the exception passes up to encodeJmsResources.
                    f.setAccessible(true);
                    Object so = null;
                    try {
                        so = f.get(obj);
                        encodeObject(so, sb);
                    } catch (Exception ex) {
                        logger.error(String.format("cannot stringify field %s, value %s, error %s", name, so.toString(), ex.getMessage()));
                        throw ex;
                    }
                } else {
                    encodeObject(null, sb);
                }
            }
        }
    }
    
}
