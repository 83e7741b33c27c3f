/*
 * Holds the parameters of an undeploy request as server group message data: the package name and
 * version, the registry ids of its deployments, package and bundles, a facilitator server name, a
 * force flag and an operation id. The public constructor fixes the message type in the inherited
 * field, and every other value is filled in afterwards through setters, none of which checks or
 * copies its input.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;
import java.util.List;

public class UndeployMessageData extends ServerGroupMessageData implements Serializable {
    private static final long serialVersionUID = -7282329928911972751L;

    private String packageName;
    private String packageVersion;
    private List<String> deploymentRegistryIds;
    private String facilitatorServer;
    
    private String packageRegistryId;
    private List<String> bundleRegistryIds;
    
    /**
     * Defaults to false, so an undeploy is only forced when a caller sets it.
     */
    private boolean forceUndeploy;
    
    private String operationId;

    /**
     * Leaves every field, the inherited message type included, at its default; code outside the
     * class has to use the typed constructor.
     */
    private UndeployMessageData()
    {
    }

    public boolean isForceUndeploy() {
        return forceUndeploy;
    }

    public void setForceUndeploy(boolean forceUndeploy) {
        this.forceUndeploy = forceUndeploy;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getDeploymentRegistryIds() {
        return deploymentRegistryIds;
    }

	public String getFacilitatorServer() {
		return facilitatorServer;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through the getter; the
	 * bundle id setter works the same way.
	 */
	public void setDeploymentRegistryIds(List<String> deploymentRegistryIds) {
        this.deploymentRegistryIds = deploymentRegistryIds;
    }

	public void setFacilitatorServer(String facilitatorServer) {
		this.facilitatorServer = facilitatorServer;
	}

	public String getPackageRegistryId() {
        return packageRegistryId;
    }

    public void setPackageRegistryId(String packageRegistryId) {
        this.packageRegistryId = packageRegistryId;
    }

    public List<String> getBundleRegistryIds() {
        return bundleRegistryIds;
    }

    public void setBundleRegistryIds(List<String> bundleRegistryIds) {
        this.bundleRegistryIds = bundleRegistryIds;
    }
    
	/**
	 * Assigns the inherited messageType field directly instead of passing it to a superclass
	 * constructor.
	 */
	public UndeployMessageData(ServerGroupMessageType messageType) {
        this.messageType = messageType;
	}

	@Override
    public ServerGroupMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ServerGroupMessageType messageType) {
        this.messageType = messageType;
    }

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}
}
