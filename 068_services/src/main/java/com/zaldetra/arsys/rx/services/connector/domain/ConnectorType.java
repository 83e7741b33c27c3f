/*
 * Abstract base that pairs a connector type with its owning Service and the ConnectionInstance
 * subclass it uses. The service is exposed through HasService, while the class reference is kept
 * but not read within this class.
 */
package com.zaldetra.arsys.rx.services.connector.domain;

import com.zaldetra.arsys.rx.services.common.HasService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.CompositeType;

public abstract class ConnectorType extends CompositeType implements HasService {

	private Service service;

	private Class<? extends ConnectionInstance> instance;

	public ConnectorType(Service service, Class<? extends ConnectionInstance> instance) {
		super();
		this.service = service;
		this.instance = instance;
	}

	@Override
	public final Service getService() {
		return service;
	}
}
