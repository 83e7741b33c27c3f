package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleParticipant;
import com.zaldetra.arsys.server.domain.tenant.ComponentTenantLifecycleParticipantRegistrar;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The components that take part in the tenant lifecycle, by name and type: each gets a GUID when
 * it registers, and may hold a participant that is told of tenant activation.
 */
public class ComponentTenantLifecycleParticipantRegistrarImpl implements ComponentTenantLifecycleParticipantRegistrar {

	private final Map<String, String> componentGuids = new ConcurrentHashMap<>();
	private final Map<String, TenantLifecycleParticipant> participants = new ConcurrentHashMap<>();

	private static String key(String componentName, String componentType) {
		return componentType + ':' + componentName;
	}

	@Override
	public void registerLifecycleParticipant(CallContext context, String componentName, String componentType,
			TenantLifecycleParticipant participant, boolean isFailTenantStatus) throws ARException {
		if (participant == null) {
			throw new ARException(2, 8790, "No tenant lifecycle participant given for " + componentName);
		}
		registerComponent(context, componentName, componentType, isFailTenantStatus);
		participants.put(key(componentName, componentType), participant);
	}

	/** The GUID of the component, the one it got when it first registered. */
	@Override
	public String registerComponent(CallContext context, String componentName, String componentType,
			boolean isFailTenantStatus) throws ARException {
		if (componentName == null || componentType == null) {
			throw new ARException(2, 8790, "A tenant lifecycle component needs a name and a type");
		}
		String key = key(componentName, componentType);
		return componentGuids.computeIfAbsent(key, k -> UUID.randomUUID().toString());
	}

	@Override
	public void unregisterLifecycleParticipant(CallContext context, String componentName, String componentType)
			throws ARException {
		String key = key(componentName, componentType);
		if (participants.remove(key) == null) {
			throw new ARException(2, 8790, "No tenant lifecycle participant registered for " + componentName);
		}
	}
}
