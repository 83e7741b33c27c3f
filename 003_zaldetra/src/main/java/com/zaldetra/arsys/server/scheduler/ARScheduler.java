/*
 * Declares the scheduler contract. It covers the lifecycle through init and shutdown, delayed
 * delivery of signal messages through a publisher, running and tracking jobs identified by Quartz
 * JobKey and TriggerKey, and reporting statistics, job keys, job names and next fire times.
 */
package com.zaldetra.arsys.server.scheduler;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.quartz.JobKey;
import org.quartz.TriggerKey;

public interface ARScheduler extends Initializer {

    void init() throws ARException;

    void shutdown();

    void scheduleDelayedMessage(MessagePublisher publisher, SignalMessageData data, long delay, TimeUnit timeUnit) throws ARException;

    void unscheduleAllDelayedMessages();

    /**
     * execute, canRunJob and jobFinished all identify the job by the same JobKey; jobFinished also
     * takes the TriggerKey.
     */
    void execute(JobKey jobKey, int threadPoolId, AbstractJob job);
    
    boolean canRunJob( JobKey jobKey);

    void jobFinished(JobKey jobKey, TriggerKey triggerKey);

    String getStatistics(JobKey jobKey );

    String getStatistics( String quartzGroup, String quartzName );

    Collection<String> getStatistics(String quartzGroup);

    Collection<JobKey> getJobKeys( String jobGroup );

    Collection<String> getJobNames( String jobGroup );
    
    /**
     * The next fire time comes in two forms for one JobKey: an int here and a Date just below.
     */
    int getNextFireTime(JobKey jobKey);
    
    Date getNextFireTimeAsDate(JobKey jobKey);  
}
