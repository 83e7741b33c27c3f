/*
 * Builds a JDK dynamic proxy for an interface. Each call first handles equals, hashCode and
 * toString by identity, then looks up an Answer by method name, then falls back to a default for
 * the return type. Answers are keyed by name alone, so overloads share one answer and a later on
 * call for the same name replaces the earlier one.
 */
package com.zaldetra.arsys.testsupport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * A hand-written stand-in for a wide service interface: the methods named with {@link #on} answer
 * as told, every other method does nothing and returns null, false or zero.
 */
public final class Fake<T> {

	public interface Answer {
		Object answer(Object[] args) throws Throwable;
	}

	private final Class<T> type;
	private final Map<String, Answer> answers = new HashMap<>();

	private Fake(Class<T> type) {
		this.type = type;
	}

	public static <T> Fake<T> of(Class<T> type) {
		return new Fake<>(type);
	}

	public Fake<T> on(String methodName, Answer answer) {
		answers.put(methodName, answer);
		return this;
	}

	public T build() {
		InvocationHandler handler = (proxy, method, args) -> {
			// The proxy passes null args for methods without parameters; answers always get an
			// array instead.
			Object[] actual = args == null ? new Object[0] : args;
			switch (method.getName()) {
			case "equals":
				return proxy == actual[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return "Fake " + type.getSimpleName();
			default:
			}
			Answer answer = answers.get(method.getName());
			if (answer != null) {
				return answer.answer(actual);
			}
			Class<?> returned = method.getReturnType();
			if (returned == boolean.class) {
				return false;
			}
			if (returned == char.class) {
				return '\0';
			}
			// A null for a primitive return type would make the proxy throw NullPointerException,
			// so each primitive gets a zero boxed as its own type; int is the case that falls
			// through to Integer 0.
			if (returned.isPrimitive() && returned != void.class) {
				return zero(returned);
			}
			return null;
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static Object zero(Class<?> primitive) {
		if (primitive == long.class) {
			return 0L;
		}
		if (primitive == double.class) {
			return 0d;
		}
		if (primitive == float.class) {
			return 0f;
		}
		if (primitive == short.class) {
			return (short) 0;
		}
		if (primitive == byte.class) {
			return (byte) 0;
		}
		return 0;
	}
}
