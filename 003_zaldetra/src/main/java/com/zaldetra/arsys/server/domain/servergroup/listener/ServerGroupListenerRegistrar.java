/*
 * Finds the ServerGroupComponent-annotated type of an object and stores each of its annotated
 * public methods as an invoker, filed under a string key and an operation type, so server group
 * code can later fetch and run them. register reads the operation types, then for each method
 * annotation found in the annotation map builds an OperationInvokerImpl per operation type and
 * adds it to a CompositeOperationInvoker through putOperationInvoker. Lifecycle annotations are
 * keyed by their MethodType name, and ServerGroupMethod by its own name attribute. The getters
 * read the same two-level map; nothing is ever removed from it.
 */
package com.zaldetra.arsys.server.domain.servergroup.listener;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassive;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnServerLeft;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OperationTypes;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupMethod;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServerGroupListenerRegistrar {
	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupListenerRegistrar.class);
	private static final Class<?> INIT_ANNOTATION = ServerGroupInit.class;
	private static final Class<?> ON_TAKEOVER_ANNOTATION = OnTakeover.class;
	private static final Class<?> ON_FAILOVER_ANNOTATION = OnFailover.class;
	private static final Class<?> ON_SERVER_LEFT_ANNOTATION = OnServerLeft.class;
	private static final Class<?> DELEGATE_WHEN_PASSIVE_ANNOTATION = DelegateWhenPassive.class;
	private static final Class<?> SERVER_GROUP_METHOD_ANNOTATION = ServerGroupMethod.class;

	/**
	 * Only annotations in this map are treated as callbacks; any other method annotation is
	 * ignored during registration.
	 */
	private static final Map<Class<?>, MethodType> ANNOTATION_CLASS_TO_TYPE_MAP = new HashMap<Class<?>, MethodType>();
	
	static {
		ANNOTATION_CLASS_TO_TYPE_MAP.put(INIT_ANNOTATION, MethodType.SERVER_GROUP_INIT);
		ANNOTATION_CLASS_TO_TYPE_MAP.put(ON_TAKEOVER_ANNOTATION, MethodType.ON_TAKEOVER);
		ANNOTATION_CLASS_TO_TYPE_MAP.put(ON_FAILOVER_ANNOTATION, MethodType.ON_FAILOVER);
		ANNOTATION_CLASS_TO_TYPE_MAP.put(ON_SERVER_LEFT_ANNOTATION, MethodType.ON_SERVER_LEFT);
		ANNOTATION_CLASS_TO_TYPE_MAP.put(DELEGATE_WHEN_PASSIVE_ANNOTATION, MethodType.DELEGATE_WHEN_PASSIVE);
		ANNOTATION_CLASS_TO_TYPE_MAP.put(SERVER_GROUP_METHOD_ANNOTATION, MethodType.SERVER_GROUP_METHOD);
	}

	/**
	 * The outer key is a MethodType name or a ServerGroupMethod name, so both share one namespace.
	 * Each inner map is an EnumMap from operation type to the composite holding every invoker
	 * registered for that pair.
	 */
	private final Map<String,Map<OperationType,CompositeOperationInvoker>> operationInvokersMap =
			new HashMap<String, Map<OperationType,CompositeOperationInvoker>>();

	public void register(Object object) throws ARException {
		List<OperationType> operationTypes = null;
		Class<? extends Object> clazz = object.getClass();
		// find server group component annotated class.
		clazz = findServerGroupComponentAnnotatedClass(clazz);

		// A class with no annotated type anywhere in its hierarchy is rejected before any invoker
		// is stored.
		if (clazz == null) {
            throw new ARException(8790, 3338,
                    new StringBuilder("Failed to register server group class ").append(object.getClass()).append(" - class is not annotated!").toString());

		}

		ServerGroupComponent serverGroupComponent = clazz.getAnnotation(ServerGroupComponent.class);
		// Public methods, inherited ones included, are read from the annotated type, but they are
		// invoked on the object passed in.
		Method[] methods = clazz.getMethods();
		if (serverGroupComponent != null) {
			// This throws a RuntimeException when the component defines no operation type.
			operationTypes = getOperationTypes(clazz);
			LOGGER.info(null, new StringBuilder("Registering class ").append(clazz)
				.append(" as server group component for operation types: ").append(operationTypes).toString());

			for (Method method : methods) {
				for (Annotation annotation : method.getAnnotations()) {
					MethodType methodType = ANNOTATION_CLASS_TO_TYPE_MAP.get(annotation.annotationType());
					if(methodType != null) {
						if (methodType != MethodType.SERVER_GROUP_METHOD) {
							for(OperationType opType : operationTypes) {
								// MethodType does not override toString, so this key equals name()
								// and matches the lookups in the getters.
								putOperationInvoker(opType, methodType.toString(), new OperationInvokerImpl(object, method));
							}
						} else {
							ServerGroupMethod serverGroupMethod = method.getAnnotation(ServerGroupMethod.class);
							// A custom name becomes the outer key, to be fetched later through
							// getOperationInvoker.
							String name = serverGroupMethod.name();
							for(OperationType opType : operationTypes) {
								putOperationInvoker(opType, name, new OperationInvokerImpl(object, method));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the composite for the pair, or null when nothing was registered for it.
	 */
	public OperationInvoker getRegisteredOperation(OperationType operationType, MethodType methodType) {
		return getOperationInvoker(operationType, methodType.name());
	}

	/**
	 * Takes a raw string key so callers can look up ServerGroupMethod names as well as MethodType
	 * names.
	 */
	public OperationInvoker getOperationInvoker(OperationType operationType, String otherType) {
		OperationInvoker ret = null;
		Map<OperationType, CompositeOperationInvoker> map = operationInvokersMap.get(otherType);

		if (map != null) {
			ret = map.get(operationType);
		}

		return ret;
	}

	public List<OperationInvoker> getOperationInvokers(MethodType methodType) {
		// A new list is built on each call, empty when the method type has no entries, and ordered
		// by operation type declaration order because the inner map is an EnumMap.
		List<OperationInvoker> ret = new LinkedList<OperationInvoker>();
		Map<OperationType, CompositeOperationInvoker> map = operationInvokersMap.get(methodType.name());

		if (map != null) {
			ret.addAll(map.values());
		}

		return ret;
	}
	
	/**
	 * Get operation invoker map for a certain method type.
	 * Returns the <code>OperationType</code> to <code>CompositeOperationInvoker</code> mapping for 
	 * the given method type. If requested method type is not found then it will return an empty map.
	 * 
	 * @param methodType the type of method to fetch associations for
	 * @return a map that represents mapping between <code>OperationType</code> to <code>CompositeOperationInvoker</code> for the requested method type
	 */
	public Map<OperationType,CompositeOperationInvoker> getOperationsInvokerMapByMethodType(MethodType methodType) {
		Map<OperationType, CompositeOperationInvoker> map = operationInvokersMap.get(methodType.name());

		if (map != null) {
			// The cast holds because putOperationInvoker only stores EnumMaps; the clone copies
			// the mapping but shares the composite objects.
			EnumMap<OperationType,CompositeOperationInvoker> clone = ((EnumMap<OperationType,CompositeOperationInvoker>) map).clone();
			return clone;
		}
		
		// When the type is missing, the caller gets an empty map that is not linked to the
		// registry.
		return new HashMap<OperationType, CompositeOperationInvoker>();		
	}
	
	/**
	 * Finds the first encountered class annotated with <code>ServerGroupComponent</code> annotation.
	 * The search begins with specified <code>sourceClass</code>, and then recursively examines
	 * any interfaces it implements, or parents it extends.
	 * @param sourceClass the class to start search with
	 * @return the <code>Class</code> object annotated with <code>ServerGroupComponent</code> 
	 * annotation, or <code>null</code> if none is found
	 */
	public static Class<?> findServerGroupComponentAnnotatedClass(Class<?> sourceClass) {
		Class<?> ret = null;
			ServerGroupComponent serverGroupComponent = sourceClass.getAnnotation(ServerGroupComponent.class);
			if(serverGroupComponent == null) {
				// if this class does not have our desired annotation then
				// recursively examine its interfaces and parent class
				Class<?>[] interfaces = sourceClass.getInterfaces();
				for (int i = 0; i < interfaces.length; i++) {
					ret = findServerGroupComponentAnnotatedClass(interfaces[i]);
					if(ret != null) {
						break;
					}
				}
				if ( ret == null ) {
					Class<?> superClass = sourceClass.getSuperclass();
					// The recursion ends at interfaces and Object, whose superclass is null.
					if ( superClass != null ) {
						ret = findServerGroupComponentAnnotatedClass(superClass);
					}
				}
			} else {
				ret = sourceClass;
			}
		return ret;
	}

	/**
	 * The inner map and the composite are created on first use. Registering the same object twice
	 * adds each invoker again, so each method then runs twice per call.
	 */
	private void putOperationInvoker(OperationType operationType, String methodType, OperationInvoker operationInvoker) {
		Map<OperationType, CompositeOperationInvoker> map = operationInvokersMap.get(methodType);
		if (map == null) {
			map = new EnumMap<OperationType, CompositeOperationInvoker>(OperationType.class);
			operationInvokersMap.put(methodType, map);
		}
		CompositeOperationInvoker compositeOperationInvoker = map.get(operationType);
		if (compositeOperationInvoker == null) {
			compositeOperationInvoker = new CompositeOperationInvoker();
			map.put(operationType, compositeOperationInvoker);
		}
		compositeOperationInvoker.addOperationInvoker(operationInvoker);
	}

    /**
     * Collects the component's own type, unless it is null or NONE, followed by every entry of
     * OperationTypes. Duplicates are kept: type ESCALATION with types {ESCALATION, ARCHIVE} yields
     * [ESCALATION, ESCALATION, ARCHIVE], so register adds each method twice under ESCALATION.
     */
    public static List<OperationType> getOperationTypes(Class<?> serverGroupClass) {
        List<OperationType> ret = new LinkedList<OperationType>();

        ServerGroupComponent serverGroupComponent = serverGroupClass.getAnnotation(ServerGroupComponent.class);
        if (serverGroupComponent != null) {
            OperationType type = serverGroupComponent.type();
            if (type != null && type != OperationType.NONE) {
                ret.add(type);
            }
			OperationTypes operationTypes = serverGroupClass.getAnnotation(OperationTypes.class);
			if(operationTypes != null) {
                for (OperationType operationType : operationTypes.types()) {
                    ret.add(operationType);
                }
            }
        }

        // This failure is unchecked, unlike the ARException thrown by register.
        if(ret.isEmpty()) {
            throw new RuntimeException(new StringBuilder("Server group component class ").append(serverGroupClass).append(" has no operation type definition!").toString());
        }

        return ret;
    }

    /**
     * Registering an instance would file koko under the key "kkk" for ADMINISTRATION, and because
     * koko takes the context first, it would receive the context in front of any arguments.
     */
    @ServerGroupComponent
    @OperationTypes(types = OperationType.ADMINISTRATION)
    private static class TestClass {
        @ServerGroupMethod(name = "kkk")
        public void koko(ServerGroupContext context) {}
    }
}
