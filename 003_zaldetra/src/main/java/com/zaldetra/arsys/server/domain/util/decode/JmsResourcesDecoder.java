/*
 * Rebuilds a JmsResources object from an encoded string by reflection, reading values from the
 * inherited Decoder in the order the fields were written. decodeJmsResources sets the string and
 * passes the target class to decodeObject. decodeObject recurses through field types and through
 * Map, Set and List type arguments. A decoding failure is logged, and the caller gets null instead
 * of an exception.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class JmsResourcesDecoder extends Decoder {

	private static Logger logger = PlatformLogFactory.getLogger(JmsResourcesDecoder.class);

	public JmsResourcesDecoder() {
		super();
	}

	public JmsResourcesDecoder(Charset characterSet) {
		super(characterSet);
	}

	public JmsResources decodeJmsResources(String encStr) throws ARException {

		if (encStr == null || encStr.isEmpty()) {
			return null;
		}

		setEncodedString(encStr);

		JmsResources jmsResources = null;
		try {
			jmsResources = (JmsResources) decodeObject(JmsResources.class);
		} catch (Exception ex) {
			logger.error(String.format("cannot decode the jms resource string %s, " + "error %s", encStr, ex.toString()));
		}

		return jmsResources;
	}

	/**
	 * Reads one value of the given type. Ints and longs are read directly, and a boolean is read
	 * as an int where any nonzero value means true. A String is a length int followed by that many
	 * characters. Any other class is built with its no-argument constructor and filled from a
	 * field count followed by name/value pairs. A type that is neither a Class nor a
	 * ParameterizedType yields null.
	 */
	private Object decodeObject(Type type) throws Exception {

		Object o = null;

		if (type instanceof Class) {

			Class<?> clazz = (Class<?>) type;

			if (clazz.equals(int.class) || clazz.equals(Integer.class)) {
				o = readInt();
			} else if (clazz.equals(long.class) || clazz.equals(Long.class)) {
				o = readLong();
			} else if (clazz.equals(boolean.class) || clazz.equals(Boolean.class)) {
				return readInt() != 0;
			} else if (clazz.equals(String.class)) {
				int size = readInt();
				o = readString(size);
			} else {
				o = newInstance(clazz);

				try {

					// Each name must match a field declared on this class itself, because
					// getDeclaredField ignores inherited fields. An unknown name throws, and that
					// is reported as ARException 402. Example: a count of 2 reads two names, each
					// followed by its value.
					int numFields = readInt();
					for (int i = 0; i < numFields; i++) {
						String name = readString();
						// only decode non static field
						Field field = clazz.getDeclaredField(name);
						if (!Modifier.isStatic(field.getModifiers())) {
							// get type and decode object
							Object so = decodeObject(field.getGenericType());
							field.setAccessible(true);
							field.set(o, so);
						} else {
							// skip the encoded value of a static field
							readString();
						}

					}

					return o;

				} catch (Exception ex) {
					String message = String.format("cannot decode the class %s, error %s",
							clazz.getSimpleName(), ex.getMessage());
					logger.error(message);
					throw new ARException(2, 402,
							message);
				}
			}

		} else if (type instanceof ParameterizedType) {
			ParameterizedType pType = (ParameterizedType) type;
			// Only the raw type picks the container, and only fields declared exactly as Map, Set
			// or List match. They receive a HashMap, HashSet or ArrayList.
			Class<?> clazz = (Class<?>) pType.getRawType();

			if (clazz.equals(Map.class)) {
				// decode as a map
				Map<Object, Object> mo = new HashMap<Object, Object>();
				// Entries arrive as a count followed by alternating keys and values. A repeated
				// key keeps the later value, and in the set branch a repeated element is stored
				// once.
				int size = readInt();
				for (int i = 0; i < size; i++) {
					// key uses first type and value uses second type
					// in args
					Object k = decodeObject(pType.getActualTypeArguments()[0]);
					Object v = decodeObject(pType.getActualTypeArguments()[1]);
					mo.put(k, v);
				}
				o = mo;
			} else if (clazz.equals(Set.class)) {
				// decode as a set
				Set<Object> co = new HashSet<Object>();
				int size = readInt();
				for (int i = 0; i < size; i++) {
					// uses first actual type to decode
					co.add(decodeObject(pType.getActualTypeArguments()[0]));
				}
				o = co;
			} else if (clazz.equals(List.class)) {
				// decode as a list
				List<Object> co = new ArrayList<>();
				int size = readInt();
				for (int i = 0; i < size; i++) {
					// uses first actual type to decode
					// List only one actual
					// type is used.
					co.add(decodeObject(pType.getActualTypeArguments()[0]));
				}
				o = co;
			} else {
				// other collection types are not supported
				assert (false) : "add decoder for other collection types";
			}
		}

		return o;
	}

	private Object newInstance(Class<?> clazz) throws Exception {
		try {
			return clazz.newInstance();
		} catch (Exception ex) {
			String message = String.format("cannot instantiate the class %s, error %s",
					clazz.getSimpleName(), ex.getMessage());
			logger.error(message);
			throw new ARException(2, 402,
					message);
		}
	}
}
