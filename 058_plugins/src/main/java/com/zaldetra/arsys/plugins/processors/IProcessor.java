package com.zaldetra.arsys.plugins.processors;

/*
Interface that must be implemented by all Processors schedule jobs
*/

public interface IProcessor {
	
	/*
		An initialize method that a Processor can use to load any required resources 
	*/
	void init();
	
	/*
		An execution method that will be invoked to trigger processing of a Job
	*/
	void execute (IProcessorContext context) throws SchedulerException;
}
