/*
 * Builds BundleContext and Bundle as dynamic proxies that answer only the calls a bundle activator
 * makes at start. The context returns the bundle and records each registerService call in
 * published. The bundle returns its headers, symbolic name and the context. Any other call returns
 * null, or the default value for a primitive return type.
 */
package com.zaldetra.arsys.rx.assignment.bundle;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * An OSGi bundle context as the platform hands it to a bundle activator: the bundle's manifest
 * headers, and a record of every service the activator publishes.
 */
final class FakeBundleContext {

    /** One published service: the interface it was published under, the object, its properties. */
    static final class Published {
        /**
         * Null when the service was registered under a class name instead of a Class.
         */
        final Class<?> type;
        final Object service;
        final Dictionary<String, ?> properties;

        Published(Class<?> type, Object service, Dictionary<String, ?> properties) {
            this.type = type;
            this.service = service;
            this.properties = properties;
        }
    }

    final List<Published> published = new ArrayList<>();
    final BundleContext context;

    FakeBundleContext(String symbolicName, String version) {
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("Bundle-SymbolicName", symbolicName);
        headers.put("Bundle-Version", version);
        // The context and the bundle refer to each other, so the bundle sits in a one-slot array
        // that the context's handler can read once it is filled in below.
        Bundle[] bundle = new Bundle[1];
        context = proxy(BundleContext.class, (method, args) -> {
            switch (method) {
                case "getBundle":
                    return bundle[0];
                case "registerService":
                    // Every registerService overload arrives here by name. Only the Class form
                    // gives a type; the String forms leave it null.
                    Class<?> type = args[0] instanceof Class ? (Class<?>) args[0] : null;
                    published.add(new Published(type, args[1], (Dictionary<String, ?>) args[2]));
                    // The returned registration ignores every call.
                    return proxy(ServiceRegistration.class, (m, a) -> null);
                default:
                    return null;
            }
        });
        bundle[0] = proxy(Bundle.class, (method, args) -> {
            switch (method) {
                case "getHeaders":
                    return headers;
                case "getSymbolicName":
                    return symbolicName;
                case "getBundleContext":
                    return context;
                default:
                    return null;
            }
        });
    }

    List<Object> servicesOf(Class<?> type) {
        List<Object> services = new ArrayList<>();
        for (Published p : published) {
            // Matches the exact interface used at registration, in publication order.
            if (type.equals(p.type)) {
                services.add(p.service);
            }
        }
        return services;
    }

    interface Handler {
        Object handle(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        // equals, hashCode and toString are answered by identity before the handler runs, so the
        // proxies compare and hash like ordinary objects.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return p == args[0];
                case "hashCode":
                    return System.identityHashCode(p);
                case "toString":
                    return "fake " + type.getSimpleName();
                default:
                    break;
            }
            Object result = handler.handle(method.getName(), args);
            Class<?> returnType = method.getReturnType();
            // A proxy that returns null for a primitive return type causes a NullPointerException,
            // so the default value is taken from a fresh one-element array: 0, false and so on.
            if (result == null && returnType.isPrimitive() && returnType != void.class) {
                return Array.get(Array.newInstance(returnType, 1), 0);
            }
            return result;
        });
    }
}
