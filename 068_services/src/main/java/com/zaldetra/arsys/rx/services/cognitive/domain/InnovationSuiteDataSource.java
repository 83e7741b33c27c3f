package com.zaldetra.arsys.rx.services.cognitive.domain;

import com.zaldetra.arsys.rx.services.rule.domain.TimeCriteria;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Represents the data source specific to Innovation suite used for training.
 * 
 *
 */
public class InnovationSuiteDataSource extends CognitiveServiceDataSource {

	@NotBlank
	private String recordDefinitionName;
	private String queryExpression;
	private String layout;
	@NotNull
	@Valid
	private TrainingDataMapper trainingDataMapper;
	@NotNull
	@Valid
	private TimeCriteria timeCriteria;
	private boolean isScheduleEnabled = true;
	
	
	/**
	 * @return the recordDefinitionName
	 */
	public String getRecordDefinitionName() {
		return recordDefinitionName;
	}

	/**
	 * @param recordDefinitionName the recordDefinitionName to set
	 */
	public void setRecordDefinitionName(String recordDefinitionName) {
		this.recordDefinitionName = recordDefinitionName;
	}

	/**
	 * @return the queryExpression
	 */
	public String getQueryExpression() {
		return queryExpression;
	}

	/**
	 * @param queryExpression the queryExpression to set
	 */
	public void setQueryExpression(String queryExpression) {
		String edittedQueryExpression = queryExpression;
		if(edittedQueryExpression != null && edittedQueryExpression.contains("'${")){
			edittedQueryExpression = edittedQueryExpression.replace("'${", "${");
		}
		if(edittedQueryExpression != null && edittedQueryExpression.contains("}'")){
			edittedQueryExpression = edittedQueryExpression.replace("}'", "}");
		}

		this.queryExpression = edittedQueryExpression;
	}
	
	/**
	 * @return the trainingDataMapper
	 */
	public TrainingDataMapper getTrainingDataMapper() {
		return trainingDataMapper;
	}

	/**
	 * @param trainingDataMapper the trainingDataMapper to set
	 */
	public void setTrainingDataMapper(TrainingDataMapper trainingDataMapper) {
		this.trainingDataMapper = trainingDataMapper;
	}

	/**
	 * @return the timeCriteria
	 */
	public TimeCriteria getTimeCriteria() {
		return timeCriteria;
	}

	/**
	 * @param timeCriteria the timeCriteria to set
	 */
	public void setTimeCriteria(TimeCriteria timeCriteria) {
		this.timeCriteria = timeCriteria;
	}

	/**
	 * @return the isScheduleEnabled
	 */
	public boolean getIsScheduleEnabled() {
		return isScheduleEnabled;
	}

	/**
	 * @param isScheduleEnabled the isScheduleEnabled to set
	 */
	public void setIsScheduleEnabled(boolean isScheduleEnabled) {
		this.isScheduleEnabled = isScheduleEnabled;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}
}
