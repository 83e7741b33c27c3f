package com.zaldetra.arsys.rx.processengine.persistence.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * Execution of the process engine with the server's own state: the bundle scope and the version
 * of the process definition, the context (business key) and instance id of the process a call
 * activity started, and the message of the exception the execution stopped on. Child executions
 * are of this type too.
 */
public class ArExecutionEntity extends ExecutionEntity {

	private static final long serialVersionUID = -3165217461032895734L;

	private String bundleScope;

	private String processDefinitionVersion;

	private String calledProcessBusinessKey;

	private String calledProcessInstanceId;

	private String exceptionMsg;

	public ArExecutionEntity() {
		super();
	}

	public ArExecutionEntity(ActivityImpl activityImpl) {
		super(activityImpl);
	}

	/**
	 * Creates the child executions as ArExecutionEntity.
	 */
	@Override
	protected ExecutionEntity newExecution() {
		ArExecutionEntity newExecution = new ArExecutionEntity();
		newExecution.executions = new ArrayList<ExecutionEntity>();
		return newExecution;
	}

	public String getBundleScope() {
		return bundleScope;
	}

	public void setBundleScope(String bundleScope) {
		this.bundleScope = bundleScope;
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

	public String getCalledProcessBusinessKey() {
		return calledProcessBusinessKey;
	}

	public void setCalledProcessBusinessKey(String calledProcessBusinessKey) {
		this.calledProcessBusinessKey = calledProcessBusinessKey;
	}

	public String getCalledProcessInstanceId() {
		return calledProcessInstanceId;
	}

	public void setCalledProcessInstanceId(String calledProcessInstanceId) {
		this.calledProcessInstanceId = calledProcessInstanceId;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public void setExceptionMsg(String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}

	/**
	 * The engine's persistent state plus the server's fields, so a change to one of them makes
	 * the execution be updated.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object getPersistentState() {
		Map<String, Object> persistentState = new HashMap<String, Object>((Map<String, Object>) super.getPersistentState());
		persistentState.put("bundleScope", bundleScope);
		persistentState.put("processDefinitionVersion", processDefinitionVersion);
		persistentState.put("calledProcessBusinessKey", calledProcessBusinessKey);
		persistentState.put("calledProcessInstanceId", calledProcessInstanceId);
		persistentState.put("exceptionMsg", exceptionMsg);
		return persistentState;
	}
}
