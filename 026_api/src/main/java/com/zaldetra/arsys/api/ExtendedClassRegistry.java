package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Lets an application have the API build its own subclasses of the API's classes: once an
 * extending class is registered for an API class, the API creates instances of the extending
 * class wherever it would create the API class.
 */
public class ExtendedClassRegistry implements Serializable {

	private static final long serialVersionUID = -5377427047004542373L;

	private static final Logger logger = Logger.getLogger(ExtendedClassRegistry.class);

	private final Map<Class<?>, Class<?>> m_extendingClasses = new ConcurrentHashMap<Class<?>, Class<?>>();

	public ExtendedClassRegistry() {
	}

	/**
	 * Registers the class to build in place of an API class.
	 *
	 * @param apiClass       the API class
	 * @param extendingClass a subclass of it
	 */
	public <T> void registerExtendingClass(Class<T> apiClass, Class<? extends T> extendingClass) {
		if (apiClass == null)
			throw new IllegalArgumentException("apiClass");
		if (extendingClass == null || extendingClass.equals(apiClass))
			m_extendingClasses.remove(apiClass);
		else
			m_extendingClasses.put(apiClass, extendingClass);
	}

	/**
	 * Removes the extending class registered for an API class.
	 */
	public void unregisterExtendingClass(Class<?> apiClass) {
		if (apiClass != null)
			m_extendingClasses.remove(apiClass);
	}

	public boolean isExtendingClassRegistered(Class<?> apiClass) {
		return apiClass != null && m_extendingClasses.containsKey(apiClass);
	}

	/**
	 * The class to build for an API class: the extending class registered for it, else itself.
	 */
	@SuppressWarnings("unchecked")
	public <T> Class<? extends T> getExtendingClass(Class<T> apiClass) {
		Class<?> c = m_extendingClasses.get(apiClass);
		return c == null ? apiClass : (Class<? extends T>) c;
	}

	/**
	 * Builds an instance of the class registered for {@code apiClass} with the constructor of
	 * the given parameter types.
	 */
	@SuppressWarnings("unchecked")
	public <T> T newInstance(Class<T> apiClass, Class<?>[] parameterTypes, Object... args) throws ARException {
		Class<?> clazz = getExtendingClass(apiClass);
		try {
			Constructor<?> ctr = clazz.getDeclaredConstructor(parameterTypes);
			ctr.setAccessible(true);
			return (T) ctr.newInstance(args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof ARException)
				throw (ARException) cause;
			throw creationFailed(clazz, cause);
		} catch (Exception e) {
			throw creationFailed(clazz, e);
		}
	}

	/**
	 * Builds an instance of the class registered for {@code apiClass} with its constructor
	 * that takes no arguments.
	 */
	public <T> T newInstance(Class<T> apiClass) throws ARException {
		return newInstance(apiClass, new Class<?>[0]);
	}

	/**
	 * An instance of the class registered for the class of {@code source}, holding the state
	 * of {@code source} (its fields are copied, the subclass's own fields keep their initial
	 * values). Without a registered class {@code source} itself is returned.
	 */
	@SuppressWarnings("unchecked")
	public <T> T newInstance(T source) throws ARException {
		if (source == null || !isExtendingClassRegistered(source.getClass()))
			return source;
		T target = (T) newInstance(source.getClass());
		for (Class<?> c = source.getClass(); c != null && !Object.class.equals(c); c = c.getSuperclass()) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (java.lang.reflect.Modifier.isStatic(mod) || java.lang.reflect.Modifier.isFinal(mod))
					continue;
				try {
					f.setAccessible(true);
					f.set(target, f.get(source));
				} catch (Exception e) {
					throw creationFailed(target.getClass(), e);
				}
			}
		}
		return target;
	}

	private static ARException creationFailed(Class<?> clazz, Throwable t) {
		logger.error("Unable to create an instance of " + clazz.getName(), t);
		return new ARException(2, 9201, clazz.getName() + ": " + t);
	}

	/**
	 * Builds an instance of the class registered for {@code apiClass} in the registry, or of
	 * {@code apiClass} itself when there is no registry or nothing is registered, with its
	 * constructor that takes no arguments. Gives null when that fails.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(ExtendedClassRegistry registry, Class<T> apiClass) {
		Class<? extends T> clazz = registry == null ? apiClass : registry.getExtendingClass(apiClass);
		try {
			Constructor<? extends T> ctr = clazz.getDeclaredConstructor();
			ctr.setAccessible(true);
			return ctr.newInstance();
		} catch (Exception e) {
			logger.error("Unable to create an instance of " + clazz.getName(), e);
			return null;
		}
	}

	/**
	 * An array of {@code count} new instances of the class registered for {@code apiClass}
	 * (or of {@code apiClass} itself), typed as {@code apiClass}.
	 */
	public static Object[] newInstanceArray(ExtendedClassRegistry registry, Class<?> apiClass, int count)
			throws IllegalAccessException, InstantiationException {
		Class<?> clazz = registry == null ? apiClass : registry.getExtendingClass(apiClass);
		Object[] result = (Object[]) Array.newInstance(apiClass, count);
		for (int i = 0; i < count; i++) {
			try {
				Constructor<?> ctr = clazz.getDeclaredConstructor();
				ctr.setAccessible(true);
				result[i] = ctr.newInstance();
			} catch (NoSuchMethodException e) {
				throw new InstantiationException(clazz.getName() + " has no constructor without arguments");
			} catch (InvocationTargetException e) {
				InstantiationException ie = new InstantiationException(clazz.getName());
				ie.initCause(e.getCause());
				throw ie;
			}
		}
		return result;
	}
}
