/*
 * Runs one data export job, described by its record, on a worker thread. The constructor keeps the
 * context returned by DataExportUtils.getCallContextCopy. run installs that context in
 * thread-local storage, then initialize parses the export configuration JSON held on the record.
 * Next it writes a Processing or Failed status and passes the record id and configuration to
 * DataExportDocumentProcessor. Finally it writes the resulting status and a timing message back to
 * the Data Export Form record. Status is written by updateDataExportProcessStatus, which merges
 * the new detail into the progress message already stored on the record.
 */
package com.zaldetra.arsys.server.domain.dataexport.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.dataexport.domain.DataExportConfig;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportGlobalJobStatus;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportProgressStatus;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataexport.impl.DataExportDocumentProcessor;
import com.zaldetra.arsys.server.rx.services.dataexport.impl.DataExportProcessor;
import com.zaldetra.arsys.server.rx.services.dataexport.impl.DataExportUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DataExportJob implements Runnable
{

    private static final Logger LOGGER 			 	   = PlatformLogFactory.getCommonLogger(DataExportServiceImpl.class);

	private RecordService recordService;
	
	private AssociationService associationService;

    private RecordInstance recordInstance;
	
	private DataExportConfig dataExportConfig;
	
	private final CallContext mainThreadCallContext;
	
	private final DataExportGlobalJobStatus dataExportGlobalJobStatus;
	
	private ObjectMapper mapper = new ObjectMapper();

	public DataExportJob(RecordService recordService, AssociationService associationService, RecordInstance recordInstance, CallContext mainThreadCallContext,
			DataExportGlobalJobStatus dataExportGlobalJobStatus)
	{
		this.recordService  = recordService;
		this.associationService = associationService;
		this.recordInstance = recordInstance;
		this.dataExportGlobalJobStatus = dataExportGlobalJobStatus;
		// run sets flags on the context stored here, which is the one returned by the utility, not
		// the parameter object.
		this.mainThreadCallContext = DataExportUtils.getCallContextCopy(mainThreadCallContext);;
       
    }
    
    @Override
    public void run() {
    	CallContext callContext = mainThreadCallContext;
    	// The flags are set before the context is installed in ContextUtils and
    	// ThreadLocalStorage, so every call made on this thread sees them.
    	callContext.setSkipProcessHistory(true);
    	callContext.setShouldPersistJMSMessages(false);
    	ContextUtils.setCallContext(callContext);
    	ThreadLocalStorage.initialize(callContext);
    	try {
    		Date startProcessTime = new Date();
    		DataExportProcessedStatusDetail statusDetail = new DataExportProcessedStatusDetail(DataExportStatusEnum.Processing, "Data is being processed. Process started");
    		try
    		{
    			// initialize must succeed before export, because it fills dataExportConfig, which
    			// the processor receives.
    			initialize(callContext, statusDetail);
    		}
    		catch(Throwable e)
    		{
    			LOGGER.error(recordInstance.getId() + " Exception in initialize", e);
    			// A parse failure turns the status to Failed with the exception's message; the
    			// return skips export, and the finally below still persists that status.
    			statusDetail.setDataExportStatusEnum(DataExportStatusEnum.Failed);;
    			statusDetail.setMessage(e.getMessage());
    			return;
    		}
    		finally 
    		{
    			//Updating the status as Processing, or Failed if initialization failed.
				updateDataExportProcessStatus(callContext, statusDetail);
    		}
			
    		DataExportStatusEnum dataExportProcessStatus;
    		try
    		{
    			DataExportProcessor dataExportProcessor = new DataExportDocumentProcessor(recordInstance.getId(), dataExportConfig, recordService, associationService, callContext, dataExportGlobalJobStatus);
    			// export supplies the final status; a RuntimeException from the processor is
    			// mapped to Failed below rather than escaping run.
    			dataExportProcessStatus = dataExportProcessor.export();
    		}
    		catch(RuntimeException e)
    		{
    			LOGGER.error(recordInstance.getId() + " Exception in export", e);
    			dataExportProcessStatus = DataExportStatusEnum.Failed;
    		}
    		try
    		{
    			statusDetail = new DataExportProcessedStatusDetail(dataExportProcessStatus, "Data is successfully exported. Time taken to process the data is " + DataExportUtils.getInstance().getDataProcessedTimeMessage(startProcessTime, new Date()));
    			// Only Failed and UpgradeStopped get the failure text; any other returned status
    			// keeps the success text built above, for example "Data export failed. Time
    			// taken…" for Failed.
    			if(DataExportStatusEnum.Failed.equals(dataExportProcessStatus) || DataExportStatusEnum.UpgradeStopped.equals(dataExportProcessStatus)) {
    				statusDetail = new DataExportProcessedStatusDetail(dataExportProcessStatus, "Data export failed. Time taken to process the data is " + DataExportUtils.getInstance().getDataProcessedTimeMessage(startProcessTime, new Date()));
    			}
    			updateDataExportProcessStatus(callContext, statusDetail);
    			// Logs the value of field 536870913 alongside the record id and the status label.
    			LOGGER.info(String.format("Data export processing of %s (%s) job is completd with status %s.", recordInstance.getFieldInstance(Integer.valueOf(536870913)).toString(), recordInstance.getId(), statusDetail.getDataExportStatusEnum().getLabel()));
    		}
    		finally 
    		{
    			if(dataExportProcessStatus != null) {
    				ThreadLocalStorage.cleanUp();
    			}
    		}
    	}
    	finally 
    	{
    		// This outer finally clears thread-local state on every exit path, including the early
    		// return after a failed initialize.
    		ThreadLocalStorage.cleanUp();
    	}
    	
    }
    
    @Transactional(readOnly = true)
    @CacheOnlyTransactional(readOnly = true)
    private void initialize(CallContext callContext, DataExportProcessedStatusDetail statusDetail) throws IOException
    {
    	// Export configuration stored as JSON on the job record
    	String configurations = recordInstance.getFieldValue(536870919);
    	// A null or empty configuration leaves dataExportConfig unset, because the constructor
    	// never assigns it, so the processor is built with null.
    	if(!StringUtils.isEmpty(configurations))
    	{
    		// Malformed JSON makes readValue throw IOException, which run catches and records as
    		// Failed.
    		dataExportConfig = mapper.readValue(configurations, DataExportConfig.class);
    	}
    }
    
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	@CacheOnlyTransactional(readOnly = true)
	private void updateDataExportProcessStatus(CallContext callContext,
			DataExportProcessedStatusDetail statusDetail) {
		// The update time is stamped before the detail is merged, so the stored progress reflects
		// when this status was written.
		statusDetail.setUpdateTime(new Date());
		// The current record is read again here so the existing progress message can be parsed,
		// updated with statusDetail and serialized back, instead of overwritten.
		RecordInstance dataExportJobRecordInstance = recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Export Form", recordInstance.getId());
		// Field 536870918 holds the progress status message
		String statusProgrssMessage =  dataExportJobRecordInstance.getFieldValue(536870918);
		DataExportProgressStatus dataExportProgressStatus = DataExportUtils.getInstance().getDataExportProgressStatus(statusProgrssMessage);
		dataExportProgressStatus.updateProgress(statusDetail);
		statusProgrssMessage = DataExportUtils.getInstance().getDataExportProgressStatusMessage(dataExportProgressStatus);
		// The update instance carries only the record id and the two fields set below: status (7)
		// and progress message (536870918).
		RecordInstance recordInstance = new RecordInstance();
		recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Export Form");
		recordInstance.setId(this.recordInstance.getId());
		
		// Field 7 is the status field
		FieldInstance statusFieldInstance = new FieldInstance();
		statusFieldInstance.setId(7);
		// The status field stores the enum's numeric value as a string.
		statusFieldInstance.setValue(Integer.toString(statusDetail.getDataExportStatusEnum().getValue()));
		recordInstance.getFieldInstances().put(7,statusFieldInstance);
		
		FieldInstance statusDetailfieldInstance = new FieldInstance();
		statusDetailfieldInstance.setId(536870918);
		statusDetailfieldInstance.setValue(statusProgrssMessage);
		recordInstance.getFieldInstances().put(536870918, statusDetailfieldInstance);
		recordService.updateRecordInstance(recordInstance);
	}
    
}
