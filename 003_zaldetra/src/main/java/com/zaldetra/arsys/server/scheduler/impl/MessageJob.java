/*
 * A Quartz job that, when run through AbstractJob, publishes one stored SignalMessageData through
 * a MessagePublisher, tagged with RPC queue number 2. createJobDataMap builds job data whose keys
 * match the two setters here plus the inherited scheduler key.
 */
package com.zaldetra.arsys.server.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.scheduler.ARScheduler;

import org.quartz.JobDataMap;
import org.slf4j.Logger;

public class MessageJob extends AbstractJob {
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(MessageJob.class);
	public static final String JOB_DATA_MESSAGE_PUBLISHER	= "messagePublisher";
	public static final String JOB_DATA_MESSAGE_DATA		= "messageData";
	
	private MessagePublisher messagePublisher;
	private SignalMessageData messageData;
	
	public MessageJob() {
		super(2);
	}
	
	/**
	 * Constant group name shared by every message job.
	 */
	public static String createGroup() {
		return "MessageJob";
	}
	
	public static JobDataMap createJobDataMap(ARScheduler arScheduler, MessagePublisher messagePublisher, SignalMessageData messageData) {
		// Starts from the base map so the scheduler entry sits alongside the publisher and message
		// data.
		JobDataMap jobData = createJobDataMap(arScheduler);
		
		jobData.put(JOB_DATA_MESSAGE_PUBLISHER, messagePublisher);
		jobData.put(JOB_DATA_MESSAGE_DATA, messageData);
		
		return jobData;
	}
	
	public void setMessagePublisher(MessagePublisher messagePublisher) {
		this.messagePublisher = messagePublisher;
	}
	
	public void setMessageData(SignalMessageData messageData) {
		this.messageData = messageData;
	}
	
	@Override
	protected void doWork() {
		// A MessagingException is logged and swallowed, so run still ends normally; other runtime
		// exceptions pass up to run's finally block.
		try {
			messagePublisher.sendMessage(messageData);
		} catch (MessagingException e) {
			LOGGER.info("Messaging error during signal publishing");
		}
	}
}
