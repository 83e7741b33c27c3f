/*
 * Serializable server-group message telling other servers about a tenant life-cycle stage, with
 * its message type and, optionally, the tenant that was deleted.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;

public class TenantLifeCycleMessageData extends ServerGroupMessageData implements Serializable {

    private static final long serialVersionUID = 5449717043437273154L;
    private final TenantLifeCycleStage tenantLifeCycleStage;
    private final Tenant deletedTenant;
    
    
    /**
     * Leaves both fields null.
     */
    private TenantLifeCycleMessageData() {
        this.tenantLifeCycleStage = null;
        this.deletedTenant = null;
    }
	
	/**
	 * Leaves deletedTenant null; messageType is an inherited field assigned directly.
	 */
	public TenantLifeCycleMessageData(String tenantId, TenantLifeCycleStage tenantLifeCycleStage,
			ServerGroupMessageType messageType) {
		super();
        this.deletedTenant = null;
        this.tenantLifeCycleStage = tenantLifeCycleStage;
        this.messageType = messageType;

	}
	
	/**
	 * The only constructor that carries a deleted tenant.
	 */
	public TenantLifeCycleMessageData(Tenant deletedTenant, TenantLifeCycleStage tenantLifeCycleStage,
			ServerGroupMessageType messageType) {
		super();
		this.deletedTenant = deletedTenant;
        this.tenantLifeCycleStage = tenantLifeCycleStage;
        this.messageType = messageType;

	}

	/**
	 * @return the tenantLifeCycleStage
	 */
	public TenantLifeCycleStage getTenantLifeCycleStage() {
		return tenantLifeCycleStage;
	}

	/**
	 * @return the messageType
	 */
	@Override
	public ServerGroupMessageType getMessageType() {
		return messageType;
	}
    
	public void setMessageType(ServerGroupMessageType messageType) {
	}
	
    /**
     * Gets the deleted tenant.
     *
     * @return the deleted tenant
     */
    public Tenant getDeletedTenant() {
        // Null unless the object came from the constructor taking a Tenant.
        return deletedTenant;
    }
	
}
