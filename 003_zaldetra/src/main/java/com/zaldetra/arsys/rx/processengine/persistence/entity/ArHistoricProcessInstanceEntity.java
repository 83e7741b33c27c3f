package com.zaldetra.arsys.rx.processengine.persistence.entity;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.HistoricProcessInstanceEntity;

/**
 * Historic process instance with the server's own state: the context key of the instance and the
 * version of its process definition.
 */
public class ArHistoricProcessInstanceEntity extends HistoricProcessInstanceEntity {

	private static final long serialVersionUID = 6719048826183046615L;

	private String contextKey;

	private String processDefinitionVersion;

	public ArHistoricProcessInstanceEntity() {
		super();
	}

	/**
	 * The history of a started process instance; the definition version is taken from the
	 * instance when it is an ArExecutionEntity.
	 */
	public ArHistoricProcessInstanceEntity(ExecutionEntity processInstance) {
		super(processInstance);
		if (processInstance instanceof ArExecutionEntity) {
			this.processDefinitionVersion = ((ArExecutionEntity) processInstance).getArProcessDefinitionVersion();
		}
	}

	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	/**
	 * The server's own version of the process definition, a string; the engine's numeric
	 * deployment version stays getProcessDefinitionVersion().
	 */
	public String getArProcessDefinitionVersion() {
		return processDefinitionVersion;
	}

	public void setProcessDefinitionVersion(String processDefinitionVersion) {
		this.processDefinitionVersion = processDefinitionVersion;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object getPersistentState() {
		Map<String, Object> persistentState = new HashMap<String, Object>((Map<String, Object>) super.getPersistentState());
		persistentState.put("contextKey", contextKey);
		persistentState.put("processDefinitionVersion", processDefinitionVersion);
		return persistentState;
	}
}
