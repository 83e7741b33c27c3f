/*
 * Wraps a Quartz scheduler for escalation and delayed signal jobs. Quartz decides when a job
 * fires, and execute() then hands the job to a per-group executor built over one shared thread
 * pool. Three maps hold the shared state: executors by group, executorJobs for keys now running
 * with their repeat interval, and deletedJobs for keys that must not start again. execute() sets
 * the running mark and jobFinished() clears it, and for interval jobs jobFinished() also schedules
 * a fresh one-shot trigger. init() must run before any scheduling call, and shutdown() moves
 * running keys into the deleted set so that later execute() calls are refused.
 */
package com.zaldetra.arsys.server.scheduler.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.DateBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;

/**
 * A scheduler for Escalations and Signals. Allows jobs to be added, deleted,
 * rescheduled, executed, etc.
 *
 */
public abstract class AbstractARScheduler
    implements ARScheduler
{

	/**
	 * Bit 30 of an escalation's month-day mask marks the last day of the month, and
	 * scheduleEscalationTime splits that bit out into a trigger of its own.
	 */
	private static final int LAST_DAY_OF_MONTH_MASK = 1 << 30;
    private static final Logger LOGGER = PlatformLogFactory.getLogger(AbstractARScheduler.class);
    private static final Logger FNDSYNC_LOGGER = PlatformLogFactory.getCommonLogger("FoundationSYNCLogger");
    private static final String FND_ESCL_BUNDLE = "com.zaldetra.arsys.rx.foundation";
    /**
     * Placeholder value for deletedJobs, which is used only as a set of keys.
     */
    private static final Object DUMMY = new Object();

    /**
     * Null until init() runs. Every schedule, unschedule, delete and query method below
     * dereferences it.
     */
    protected Scheduler scheduler;
    /**
     * The thread pool executor that runs the jobs. All of the execution groups
     * queue their jobs on this thread pool.
     */
    private ThreadPoolExecutor proxiedExecutor;
    /**
     * The key is the execution group.
     */
    private final ConcurrentMap<String, ProxyExecutorService> executors;
    /**
     * The executing jobs. Used to stop a job executing twice at the same
     * time. The key is the job key and the value is the interval. The interval
     * is used after a job is finished executing to reschedule this job to run
     * again in interval seconds.
     */
    private final ConcurrentMap<JobKey, Integer> executorJobs;
    /**
     * The jobs that were deleted. Used to prevent a just-deleted job from
     * running again.
     */
    private final ConcurrentMap<JobKey, Object> deletedJobs;
    /**
     * Single-thread timer that runs FailedJobReScheduler retries for foundation jobs whose
     * interval rescheduling failed in jobFinished.
     */
    private final ScheduledThreadPoolExecutor failedJobReScheduler = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1); 
    /**
     * Delay before such a retry. A retry that fails again queues another one after the same delay.
     */
    private static final int  FAILED_JOB_RESCHEDULE_TIME_IN_MINUTES = 30;

    /**
     * Only the maps are built here; the Quartz scheduler and the shared pool wait for init().
     */
    public AbstractARScheduler()
    {
        executors = new ConcurrentHashMap<String, ProxyExecutorService>();
        executorJobs = new ConcurrentHashMap<JobKey, Integer>();
        deletedJobs = new ConcurrentHashMap<JobKey, Object>();
    }

    /**
     * Must run before any method that touches Quartz or calls execute(), because both scheduler
     * and proxiedExecutor are created here. If Quartz fails to start, the error is rethrown as
     * ARException and proxiedExecutor stays null.
     */
    @Override
    public void init()
        throws ARException
    {
        // StdSchedulerFactory builds the scheduler from the Quartz configuration it finds at
        // runtime, and start() lets the triggers begin firing.
        StdSchedulerFactory sf = new StdSchedulerFactory();
        try
        {
            scheduler = sf.getScheduler();
            scheduler.start();
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error starting the Quartz scheduler", e);
            throw new ARException(2, 8790, e);
        }

        // With no core threads and a SynchronousQueue, each submission is handed straight to an
        // idle thread or starts a new one, so work never waits in a queue inside this pool. Idle
        // threads end after one hour.
        proxiedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1L, TimeUnit.HOURS,
        		new SynchronousQueue<Runnable>(),
        		(new NamedThreadFactory("ARSchedulerJob")));
     
    }

    @Override
    public void shutdown()
    {
        // Quartz is stopped first so that no trigger fires into the executors while they are torn
        // down. A failure here is only logged, so the rest of the shutdown still runs.
        try
        {
            if (scheduler != null)
            {
                scheduler.shutdown();
            }
        }
        catch (SchedulerException e)
        {
            LOGGER.warn("Error occurred while trying to shutdown " + getClass().getName(), e);
        }

        // Once every running key is marked as deleted, any later execute() call for it does
        // nothing.
        for (Iterator<JobKey> itr = executorJobs.keySet().iterator(); itr.hasNext();)
        {
            // Move each executing job to the deleted jobs map one at a time.
            JobKey jobKey = itr.next();
            itr.remove();
            deletedJobs.put(jobKey, DUMMY);
        }
        // Each group executor leaves the map before it is stopped.
        for (Iterator<? extends ExecutorService> itr = executors.values().iterator(); itr.hasNext();)
        {
            ExecutorService executor = itr.next();
            itr.remove();
            executor.shutdownNow();
        }
		// proxiedExecutor is still null if init() failed while starting Quartz.
		if (proxiedExecutor != null)
			proxiedExecutor.shutdownNow();
        // The loop above has already emptied the map of the keys it saw. Clearing it again removes
        // keys that other threads added during the loop.
        executorJobs.clear();
        // deletedJobs is intentionally not cleared.
    }

    /**
     * Adds the job and its first trigger to Quartz in one call. Any SchedulerException, such as a
     * job or trigger key that already exists, is rethrown as ARException.
     */
    protected void scheduleJob(JobDetail job, Trigger trigger)
        throws ARException
    {
        try
        {
            scheduler.scheduleJob(job, trigger);
        }
        catch (SchedulerException e)
        {
            LOGGER.error("error trying to schedule a job by job and trigger", e);
            throw new ARException(2, 8790, e);
        }
    }

    /**
     * Attaches a trigger to a job that Quartz already stores, with the trigger naming its job
     * through forJob. scheduleEscalationTime uses this for its second and third triggers.
     */
    protected void scheduleJob(Trigger trigger)
        throws ARException
    {
        try
        {
            scheduler.scheduleJob(trigger);
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error trying to schedule a job by trigger", e);
            throw new ARException(2, 8790, e);
        }
    }

    /**
     * Stores a job without a trigger. With replace set to false, Quartz refuses a key that already
     * exists, and the refusal surfaces as ARException.
     */
    protected void addJob(JobDetail job, boolean replace)
        throws ARException
    {
        try
        {
            scheduler.addJob(job, replace);
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error trying to add a job", e);
            throw new ARException(2, 8790, e);
        }
    }

    /**
     * Failures are logged and swallowed, so a caller looping over many triggers carries on with
     * the rest.
     */
    protected void unscheduleJob(TriggerKey triggerKey)
    {
        try
        {
            scheduler.unscheduleJob(triggerKey);
        }
        catch (SchedulerException e)
        {
            LOGGER.warn("Error when trying to unschedule a trigger: " + triggerKey, e);
        }
    }

    /**
     * Only triggers are removed here. Unlike deleteJobs, the job keys are not marked in
     * deletedJobs, so execute() still accepts them.
     */
    protected void unscheduleJobs(String group)
    {
        // Shut down the group's executor before removing the triggers from
        // quartz.
        shutdownExecutor(group, true);
        try
        {
            GroupMatcher<TriggerKey> matcher = GroupMatcher.triggerGroupEquals(group);
            Set<TriggerKey> keys = scheduler.getTriggerKeys(matcher);
            for (TriggerKey triggerKey : keys)
            {
                unscheduleJob(triggerKey);
            }
        }
        catch (SchedulerException e)
        {
            LOGGER.warn("Error when trying to get triggers for group: " + group, e);
        }
    }

    /**
     * Delete all of the jobs for the given execution group, or for all
     * execution groups starting with the given string, and shut down their
     * executors.
     * 
     * @param group
     * @param isEquals
     */
    protected void deleteJobs(String group, boolean isEquals)
    {
        // isEquals selects an exact group match. Otherwise the matcher takes every group that
        // begins with the string, so a prefix of "A" also covers "AB".
        GroupMatcher<JobKey> matcher;
        if (isEquals)
        {
            matcher = GroupMatcher.jobGroupEquals(group);
        }
        else
        {
            matcher = GroupMatcher.jobGroupStartsWith(group);
        }
        try
        {
            Set<JobKey> keys = scheduler.getJobKeys(matcher);
			/**
			 * @note - First we delete all the jobs.
			 */
            for (JobKey jobKey : keys)
            {
                // deleteJob may queue a RemoveDeletedJob on the group's executor. That is why the
                // executors are shut down only after this loop.
                deleteJob(jobKey);
            }

			/**
			 * @note - Then we shut down the executors.
			 */
            for (JobKey jobKey : keys)
            {
                // Runs once per key, but only the first call for a group finds an executor,
                // because shutdownExecutor removes it from the map; later calls for the same group
                // do nothing. Each call that finds an executor may wait up to 60 seconds.
                shutdownExecutor(jobKey.getGroup(), true);
            }
        }
        catch (SchedulerException e)
        {
            LOGGER.warn("Error when trying to get jobs for group: " + group, e);
        }
    }

    /**
     * Shutdown the executor service that is used to execute the jobs of a
     * particular group.
     * 
     * @param group
     * @param now
     */
    protected void shutdownExecutor(String group, boolean now)
    {

        //First remove executer from executers list which is used to queue all the 
    	//jobs present in that particular group.
    	ExecutorService executor = executors.remove(group);
        // The executor was removed from the map first. An execute() call for this group arriving
        // now therefore builds a new executor rather than using this one.
        if (executor instanceof ProxyExecutorService)
        {
            waitTillDeletedJobsFinished((ProxyExecutorService) executor, now);
        }
        else if (executor != null)
        {
            if (now)
            {
                executor.shutdownNow();
            }
            else
            {
                executor.shutdown();
            }
        }
    }

    /**
     * Checks the executor's work queue once a second, for up to 60 tries. The executor is stopped
     * only if the queue was seen empty; otherwise it is left as it is, with no entry in executors.
     * now chooses shutdownNow over shutdown.
     */
    protected void waitTillDeletedJobsFinished(ProxyExecutorService executor,
            boolean now)
    {
        boolean deletedJobsFinished = false;
        // Wait up to 60 seconds for the work queue to drain.
        for (int numTries = 0; numTries < 60; ++numTries)
        {
            if (executor.getWorkQueue().isEmpty())
            {
                deletedJobsFinished = true;
                break;
            }
            try
            {
                // After an interrupt the stack trace is printed and the loop goes on, so the wait
                // can still last the full 60 tries.
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
				e.printStackTrace();
            }
        }

        if (deletedJobsFinished)
        {
            if (now)
            {
                executor.shutdownNow();
            }
            else
            {
                executor.shutdown();
            }
        }
    }

    /**
     * Visits only groups that currently have an executor in the map, meaning groups where
     * execute() has run since their executor was last removed. Groups whose jobs have not executed
     * since then are not unscheduled here.
     */
    protected void unscheduleJobsPrefix(String groupPrefix)
    {
        for (String group : executors.keySet())
        {
            if (group.startsWith(groupPrefix))
            {
                unscheduleJobs(group);
            }
        }
    }

    /**
     * Deletes every job whose name equals name exactly, in any group starting with groupPrefix. If
     * the same name sits in several matching groups, all of those jobs are removed.
     */
    protected void deleteJobPrefix(String name, String groupPrefix)
    {
        try
        {
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupStartsWith(groupPrefix));
            for (JobKey jobKey : jobKeys)
            {
                if (name.equals(jobKey.getName()))
                {
                    deleteJob(jobKey);
                }
            }
        }
        catch (SchedulerException e)
        {
            LOGGER.warn("Could not get any job keys for the group prefix: " + groupPrefix, e);
        }
    }

    /**
     * This will delete a job. This will stop the job from reoccurring, delete
     * it from the quartz scheduler, and delete it from memory.
     * 
     * @param jobKey
     */

    protected void deleteJob(JobKey jobKey)
    {
        // The key is marked deleted before anything else, so an execute() call racing with this
        // method is refused from this point on.
        deletedJobs.put(jobKey, DUMMY);
        // With the running mark gone, jobFinished for a run already in progress finds no interval
        // and does not reschedule that run.
        executorJobs.remove(jobKey);

        try
        {
            scheduler.deleteJob(jobKey);
        }
        catch (SchedulerException e)
        {
            LOGGER.warn("Could not delete the scheduled job: " + jobKey, e);
        }

        // With no executor for the group, the mark is cleared at once. Otherwise RemoveDeletedJob
        // clears it when the group's executor runs it, and execute() calls for the key are refused
        // until then.
        ExecutorService executor = executors.get(jobKey.getGroup());
        if (executor == null)
        {
            deletedJobs.remove(jobKey);
        }
        else
        {
            try
            {
                executor.execute(new RemoveDeletedJob(jobKey));
            }
            catch (RejectedExecutionException e)
            {
                // It happens if another thread shuts down the executor before
                // this thread can execute the delete operation.
                LOGGER.debug("Another thread shut down the executor before it could run RemoveDeletedJob: " + jobKey);
                // The mark is cleared here so that it does not stay in deletedJobs with no task
                // left to remove it.
                deletedJobs.remove(jobKey);
            }
        }
    }

    /**
     * Schedules one one-shot trigger named jobName-interval. Repetition comes from jobFinished,
     * which reads the interval back from executorJobs and schedules the next run. storeDurably
     * keeps the job stored in Quartz between runs, while it has no trigger.
     */
    protected void scheduleEscalationInterval(String jobName, String group,
            EscalationInterval escalationTm, JobBuilder jobBuilder, Date startDate)
        throws ARException
    {
        JobDetail job = jobBuilder.storeDurably().build();
        // The escalation value is used as whole seconds. For example, 300 with no start date gives
        // a first run 300 seconds from now, and later runs start 300 seconds after the previous
        // run finishes.
        int numSeconds = (int) escalationTm.getValue();

        // Without a start date, the first run is one interval from now
        if (startDate == null)
        {
            startDate = DateBuilder.futureDate(numSeconds, DateBuilder.IntervalUnit.SECOND);
        }
        // A next fire time left in ThreadLocalStorage overrides both the passed start date and the
        // default. It is cleared once the trigger has been scheduled.
        if (ThreadLocalStorage.getNextEscalationFireTime() != null)
        {
            startDate = ThreadLocalStorage.getNextEscalationFireTime();
        }

        // The interval goes into the trigger's data under "interval", the same key that
        // jobFinished uses for the triggers it builds.
        Trigger trigger = TriggerBuilder
                .newTrigger()
                .withIdentity(new StringBuilder(String.valueOf(jobName)).append("-interval").toString(), group)
                .usingJobData("interval", numSeconds).startAt(startDate).build();

        scheduleJob(job, trigger);
        ThreadLocalStorage.setNextEscalationFireTime(null);
    }

    /**
     * Builds up to three cron triggers for one job: month days, last day of month and week days.
     * The first trigger scheduled adds the job through scheduleJob(job, trigger). Any later one
     * uses forJob and scheduleJob(trigger), because Quartz already stores the job by then.
     */
    protected void scheduleEscalationTime(String jobName, String group,
            EscalationTime escalationTm, JobDetail job, Date startDate)
        throws ARException
    {
    	// Example: a mask of LAST_DAY_OF_MONTH_MASK alone yields only the -LastDayOfMonth trigger.
    	// That bit plus other day bits, with getMonthDays non-empty, yields a -dayOfMonth trigger
    	// for the other days and a separate -LastDayOfMonth trigger.
    	boolean hasLastDayOfMonth = ((LAST_DAY_OF_MONTH_MASK & escalationTm.getMonthDayMask()) == LAST_DAY_OF_MONTH_MASK);
    	boolean hasDayOfMonth = !isEmpty(escalationTm.getMonthDays());
    	if (hasLastDayOfMonth) {
    		// When other days are set, the passed escalationTm is changed in place, so the
    		// caller's object loses the last-day bit.
    		if (escalationTm.getMonthDayMask() == LAST_DAY_OF_MONTH_MASK) {
    			hasDayOfMonth = false; // only One setting : Last Day of Month
    		} else {
    			// mask out LAST_DAY_OF_MONTH_MASK
    			escalationTm.setMonthDays(escalationTm.getMonthDayMask() & (~LAST_DAY_OF_MONTH_MASK));
    		}
    	}
    	if (hasDayOfMonth)
        {
            // Month-day cron. For example, minute 15, hour bit 9 and month-day bit 0 give "0 15 9
            // 1 * ?".
            String cron = convertEscalationTime(escalationTm, true);
            TriggerBuilder<CronTrigger> triggerBuilder = TriggerBuilder
                    .newTrigger()
                    .withIdentity(
                            new StringBuilder(String.valueOf(jobName)).append("-dayOfMonth").toString(),
                            group)
                    .withSchedule(CronScheduleBuilder.cronSchedule(cron));

            // Without a start date the trigger is active at once, but Quartz still fires it only
            // at the next time that matches the cron.
            Trigger trigger = startDate != null ? triggerBuilder.startAt(startDate).build() : triggerBuilder.startNow().build();
            scheduleJob(job, trigger);
        }
    
        if (hasLastDayOfMonth)
        {
        	// A separate trigger that fires only on the last day of the month
        	EscalationTime escalationTmForLastDayOfMonth = new EscalationTimeImpl(LAST_DAY_OF_MONTH_MASK, escalationTm.getWeekDayMask(), escalationTm.getHourMask(), escalationTm.getMinute());
            // The copy keeps the week-day, hour and minute settings and has only
            // LAST_DAY_OF_MONTH_MASK as its month-day mask.
            String lastDayOfMonthCron = convertEscalationTime(escalationTmForLastDayOfMonth, true);
            TriggerBuilder<CronTrigger> lastDayOfMonthTriggerBuilder = TriggerBuilder
                    .newTrigger()
                    .withIdentity(
                            new StringBuilder(String.valueOf(jobName)).append("-LastDayOfMonth").toString(),
                            group)
                    .withSchedule(CronScheduleBuilder.cronSchedule(lastDayOfMonthCron));
    
            lastDayOfMonthTriggerBuilder = startDate != null ? lastDayOfMonthTriggerBuilder.startAt(startDate) : lastDayOfMonthTriggerBuilder.startNow();

            // If a -dayOfMonth trigger already stored the job, this trigger is attached with
            // forJob. Otherwise it is the first trigger and adds the job.
            if (hasDayOfMonth) {
            	Trigger trigger = lastDayOfMonthTriggerBuilder.forJob(job).build();
            	scheduleJob(trigger);
            } else {
            	Trigger trigger = lastDayOfMonthTriggerBuilder.build();
            	scheduleJob(job, trigger);
            }
        }
        
        // Week days are checked independently of month days. An escalation with both gets separate
        // triggers and fires whenever either one matches.
        boolean hasDayOfWeek = !isEmpty(escalationTm.getWeekDays());
        if (hasDayOfWeek) {
            // Week-day cron. For example, minute 0, hour bit 18 and week-day bit 1 give "0 0 18 ?
            // * 2", which Quartz reads as Monday.
            String cron = convertEscalationTime(escalationTm, false);
            TriggerBuilder<CronTrigger> builder = TriggerBuilder
                    .newTrigger()
                    .withIdentity(
                            new StringBuilder(String.valueOf(jobName)).append("-dayOfWeek").toString(),
                            group)
                    .withSchedule(CronScheduleBuilder.cronSchedule(cron));
            builder = startDate != null ? builder.startAt(startDate) : builder.startNow();
            Trigger trigger;
            // The job is added with this trigger only if neither month trigger was scheduled
            // above.
            if (!hasDayOfMonth && !hasLastDayOfMonth) {
               trigger = builder.build();
               scheduleJob(job, trigger);             
            } else {
              trigger = builder.forJob(job).build();
              scheduleJob(trigger);
            }
        }
    }

    /**
     * A null set counts as empty, so missing month days or week days simply skip that trigger.
     */
    private static boolean isEmpty(BitSet bits)
    {
        return (bits == null || bits.isEmpty());
    }

    /**
     * Builds a six-field Quartz cron string: seconds, minutes, hours, day of month, month and day
     * of week. Quartz needs ? in exactly one of the two day fields, so dayOfMonth decides which
     * field gets the bit list and which gets ?. Seconds are always 0 and month is always *.
     */
    private static String convertEscalationTime(EscalationTime escTime,
            boolean dayOfMonth)
    {
        StringBuilder str = new StringBuilder();
        str.append(0).append(' '); // seconds
        str.append(escTime.getMinute()).append(' ');
        // Hour bits are indexes 0 to 23 used as they are, hence zeroBasedIndex is true. Month-day
        // and week-day bits are shifted up by one to Quartz's 1-based values.
        append(str, escTime.getHours(), true, false).append(' ');
        if (dayOfMonth)
        {
            append(str, escTime.getMonthDays(), false, true).append(' ');
        }
        else
        {
            str.append("? ");
        }
        str.append("* ");
        if (dayOfMonth)
        {
            str.append('?');
        }
        else
        {
            append(str, escTime.getWeekDays(), false, false);
        }
        return str.toString();
    }

    /**
     * Appends a BitSet as a comma-separated list. A null set appends nothing, and a non-null empty
     * set appends 0. Each set bit starts an item; when the following bit is also set, the item
     * gets a dash and the last index of that run of set bits.
     */
    private static StringBuilder append(StringBuilder str, BitSet bits,
            boolean zeroBasedIndex, boolean isMonthDays)
    {
        if (bits != null)
        {
            int len = bits.length();
            if (len == 0)
            {
                str.append(len);
            }

            int adjustment = (zeroBasedIndex ? 0 : 1);
            boolean first = true;
            int startIndex;
            for (startIndex = bits.nextSetBit(0); startIndex >= 0; startIndex = bits
                    .nextSetBit(startIndex + 1))
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    str.append(',');
                }
                // nextClearBit minus one is the last set bit in the run that begins at startIndex.
                // For a lone bit it equals startIndex, so no range is written.
                int endIndex = bits.nextClearBit(startIndex) - 1;
                int value = startIndex + adjustment;
                // In the month-day field, a value of 31 is written as L, Quartz's
                // last-day-of-month marker, not as day 31.
                if (isMonthDays && value == 31)
                	str.append("L");
                else 
                	str.append(value);
                if (endIndex - startIndex >= 1)
                {
                    str.append('-').append(endIndex + adjustment);
                }
            }
        }
        return str;
    }

    /**
     * Schedules a one-shot delivery of a signal message after the delay. The delivery is a
     * MessageJob in the group from MessageJob.createGroup(), and its name joins the signal type
     * with the identity hash code of the data object.
     */
    @Override
    public void scheduleDelayedMessage(MessagePublisher messagePublisher,
            SignalMessageData messageData, long delayTime, TimeUnit timeUnit)
        throws ARException
    {
        // A delay of zero is allowed and fires as soon as Quartz picks up the trigger. A negative
        // delay is refused.
        if (delayTime < 0)
        {
            throw new IllegalArgumentException("delayTime");
        }

        // The key depends on the identity of the data object. Scheduling the same messageData
        // object twice reuses the key, and Quartz refuses the second job while the first is still
        // stored.
        String jobName = "Signal-" + messageData.getSignalType() + "-"
                + System.identityHashCode(messageData);
        String group = MessageJob.createGroup();
        JobDataMap jobData = MessageJob.createJobDataMap(this, messagePublisher,
                messageData);

        JobDetail job = JobBuilder.newJob(MessageJob.class).withIdentity(jobName, group)
                .usingJobData(jobData).build();

        DateBuilder.IntervalUnit unit = null;
        switch (timeUnit)
        {
        // DateBuilder has no unit finer than milliseconds, so any nanosecond or microsecond delay,
        // even zero, becomes 1 ms.
        case NANOSECONDS:
        case MICROSECONDS:
            unit = DateBuilder.IntervalUnit.MILLISECOND;
            delayTime = 1;
            break;

        case MILLISECONDS:
            unit = DateBuilder.IntervalUnit.MILLISECOND;
            break;

        case SECONDS:
            unit = DateBuilder.IntervalUnit.SECOND;
            break;

        case MINUTES:
            unit = DateBuilder.IntervalUnit.MINUTE;
            break;

        case HOURS:
            unit = DateBuilder.IntervalUnit.HOUR;
            break;

        case DAYS:
            unit = DateBuilder.IntervalUnit.DAY;
            break;
        }

        // The delay is cast to int. For example, 90 with SECONDS starts the trigger 90 seconds
        // from now.
        Date startDate = DateBuilder.futureDate((int) delayTime, unit);
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, group)
                .startAt(startDate).build();

        scheduleJob(job, trigger);
    }

    /**
     * This will unschedule all delayed messages.
     */

    @Override
    public void unscheduleAllDelayedMessages()
    {
        // Unschedules the group returned by MessageJob.createGroup(), the same call that
        // scheduleDelayedMessage uses to pick its group.
        String group = MessageJob.createGroup();
        unscheduleJobs(group);
    }

    /**
     * Collects job keys group by group, across every job group Quartz reports.
     */
    private Collection<JobKey> getAllJobs()
        throws SchedulerException
    {
        List<JobKey> allJobKeys = new ArrayList<JobKey>();
        for (String group : scheduler.getJobGroupNames())
        {
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(group));
            allJobKeys.addAll(jobKeys);
        }
        return allJobKeys;
    }

    /**
     * Returns a copy of the running keys, so the caller's list does not change as jobs start and
     * finish.
     */
    private Collection<JobKey> getExecutingJobs()
    {
        return new ArrayList<JobKey>(executorJobs.keySet());
    }

    /**
     * Merges all triggers of the job: lastRun is the latest previous fire time and nextRun the
     * earliest next fire time. The output is the key followed by both dates, such as "group.name
     * lastRun: ... nextRun: ...". A job with no triggers gives an empty string, and a
     * SchedulerException is rethrown unchecked.
     */
    @Override
    public String getStatistics(JobKey jobKey)
    {
        List<? extends Trigger> triggers = null;
        try
        {
            triggers = scheduler.getTriggersOfJob(jobKey);
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error trying to get triggers for a job", e);
            throw new RuntimeException(e);
        }

        StringBuilder builder = new StringBuilder();
        if (triggers != null && !triggers.isEmpty())
        {
            Date prev = null;
            Date next = null;
            for (Trigger trigger : triggers)
            {
                // A null from the first trigger leaves prev null, so the next trigger's value
                // simply takes its place on the next pass.
                if (prev == null)
                {
                    prev = trigger.getPreviousFireTime();
                }
                else
                {
                    prev = max(prev, trigger.getPreviousFireTime());
                }
                if (next == null)
                {
                    next = trigger.getNextFireTime();
                }
                else
                {
                    next = min(next, trigger.getNextFireTime());
                }
            }
            builder.append(jobKey);
            builder.append(" lastRun: ").append(prev);
            builder.append(" nextRun: ").append(next);
        }
        return builder.toString();
    }

    /**
     * Returns the statistics of the first job with the given name in a group
     * starting with the given prefix, or null if there is none.
     * 
     * @param jobName
     * @param groupPrefix
     * @return
     */
    @Override
    public String getStatistics(String jobName, String groupPrefix)
    {
        Set<JobKey> jobKeys = null;
        try
        {
            jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupStartsWith(groupPrefix));
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error trying to get jobs starting with a prefix", e);
            throw new RuntimeException(e);
        }

        if (jobKeys != null && !jobKeys.isEmpty())
        {
            for (JobKey jobKey : jobKeys)
            {
                if (jobName.equals(jobKey.getName()))
                {
                    return getStatistics(jobKey);
                }
            }
        }

        return null;
    }

    /**
     * Returns one statistics line per job in the groups that start with the prefix, sorted as
     * strings, so jobs without triggers, whose lines are empty, come first. With no jobs it
     * returns an immutable empty list.
     */
    @Override
    public Collection<String> getStatistics(String groupPrefix)
    {
        Set<JobKey> jobKeys = null;
        try
        {
            jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupStartsWith(groupPrefix));
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error trying to get jobs starting with a prefix", e);
            throw new RuntimeException(e);
        }

        Collection<String> stats = null;
        int size = (jobKeys == null) ? 0 : jobKeys.size();
        if (size > 0)
        {
            stats = new ArrayList<String>(size);
            for (JobKey jobKey : jobKeys)
            {
                String stat = getStatistics(jobKey);
                stats.add(stat);
            }
        }
        else
        {
            stats = Collections.emptyList();
        }

        if (!stats.isEmpty())
        {
            // The cast holds because stats is non-empty only when it was built as an ArrayList
            // above.
            Collections.sort((ArrayList<String>) stats);
        }
        return stats;
    }

    /**
     * Returns Quartz's set of keys directly; errors are rethrown unchecked.
     */
    @Override
    public Collection<JobKey> getJobKeys(String groupPrefix)
    {
        try
        {
            return scheduler.getJobKeys(GroupMatcher.jobGroupStartsWith(groupPrefix));
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error trying to get jobs starting with a prefix", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns names only, so the same name in different matching groups appears more than once. An
     * empty result is an immutable list.
     */
    @Override
    public Collection<String> getJobNames(String groupPrefix)
    {
        Set<JobKey> jobKeys = null;
        try
        {
            jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupStartsWith(groupPrefix));
        }
        catch (SchedulerException e)
        {
            LOGGER.debug("error trying to get jobs with a prefix", e);
            throw new RuntimeException(e);
        }

        Collection<String> jobNames = null;
        int size = (jobKeys == null) ? 0 : jobKeys.size();
        if (size > 0)
        {
            jobNames = new ArrayList<String>(jobKeys.size());
            for (JobKey jobKey : jobKeys)
            {
                jobNames.add(jobKey.getName());
            }
            return jobNames;
        }

        jobNames = Collections.emptyList();
        return jobNames;
    }

    /**
     * Callers pass a non-null date1. A null date2 keeps date1, so a trigger with no next fire time
     * never replaces a known one.
     */
    private static Date min(Date date1, Date date2)
    {
        if (date2 == null)
        {
            return date1;
        }
        return ((date1.compareTo(date2) < 0) ? date1 : date2);
    }

    /**
     * Either side may be null. The non-null side wins, and the result is null only when both are.
     */
    private static Date max(Date date1, Date date2)
    {
        if (date1 == null)
        {
            return date2;
        }
        if (date2 == null)
        {
            return date1;
        }
        return ((date1.compareTo(date2) > 0) ? date1 : date2);
    }

    /**
     * Runs a fired job at most once at a time per key. putIfAbsent sets the running mark together
     * with the interval that jobFinished later uses to reschedule, and a second call while the
     * mark is held is only logged. Deleted keys are refused before the mark is taken.
     */
    @Override
    public void execute(JobKey jobKey, int interval, AbstractJob job)
    {
        LOGGER.debug("deletedJobs :"+deletedJobs.keySet());
        if (deletedJobs.containsKey(jobKey))
        {
            LOGGER.debug("Stopped from executing a deleted job: " + jobKey);
        }
        else
        {
            if (executorJobs.putIfAbsent(jobKey, interval) == null)
            {
                String group = jobKey.getGroup();
                // Executors are created lazily, one per group. If two threads race, putIfAbsent
                // keeps the first one stored, and the thread that lost shuts down its own unused
                // executor.
                ProxyExecutorService executor = executors.get(group);
                if (executor == null)
                {
                    // Each group's executor is a ProxyExecutorService over the shared
                    // proxiedExecutor, created with the value 1.
                    ProxyExecutorService newExecutor = new ProxyExecutorService(
                            proxiedExecutor, 1);
                    executor = executors.putIfAbsent(group, newExecutor);
                    if (executor == null)
                    {
                        executor = newExecutor;
                    }
                    else
                    {
                        // Another thread beat this one at adding the executor,
                        // so shut down this executor.
                        newExecutor.shutdown();
                    }
                }
                try
                {
					LOGGER.debug("Submitted job to its proxied executor. jobName :"+jobKey.getName());
					if (isFoundationEscalation(jobKey)) {
						FNDSYNC_LOGGER.info("Before executing job : " +jobKey);
					}
                    executor.execute(job);
					if (isFoundationEscalation(jobKey)) {
						FNDSYNC_LOGGER.info("After executing job : " +jobKey);
					}
                }
                catch (RejectedExecutionException e)
                {
                    // It happens if another thread shuts down the executor
                    // before this thread can execute the job submission.
                    LOGGER.debug("Another thread shut down the executor before this thread to execute its job: "
                            + jobKey);
                    // The running mark is cleared so that a later firing of this key is not
                    // refused as still executing.
                    executorJobs.remove(jobKey);

					if (isFoundationEscalation(jobKey)) {
						FNDSYNC_LOGGER.info("Another thread shut down the executor before this thread to execute its job: "
                            + jobKey,e);
					}
                }
            }
            else
            {
                LOGGER.info("Tried to execute a scheduled job when it is still executing: " + jobKey);
            }
        }
    }

    /**
     * This method returns true if the job can run on the node
     * 
     * @param jobKey
     */
    @Override
    public boolean canRunJob(JobKey jobKey)
    {
        // A key may run on this node whenever it is not in deletedJobs. The marks set by deleteJob
        // and shutdown both make this false.
        return !deletedJobs.containsKey(jobKey);
    }

    /**
     * Whole seconds until the earliest next fire time, truncated toward zero. The result is 0 when
     * no trigger has a next fire time, and negative if that time has already passed; for example,
     * 2500 ms ahead gives 2.
     */
    @Override
    public int getNextFireTime(JobKey jobKey)
    {
        Date nextDate = getNextFireTimeAsDate(jobKey);
        int secondsUntilFire = 0;
        if (nextDate != null)
        {
            secondsUntilFire = (int) ((nextDate.getTime() - System
                    .currentTimeMillis()) / 1000);
        }
        return secondsUntilFire;
    }

    @Override
    public Date getNextFireTimeAsDate(JobKey jobKey)
    {
        Date nextDate = null;
        try
        {
            // Keeps the earliest non-null next fire time among all triggers of the job. A
            // SchedulerException is logged and gives null.
            List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
            for (Trigger trigger : triggers)
            {
                Date nextTempDate = trigger.getNextFireTime();
                if (nextDate == null || (nextTempDate != null && nextDate.compareTo(nextTempDate) > 0))
                {
                    nextDate = nextTempDate;
                }
            }
        }
        catch (SchedulerException e)
        {
            String message = "Error trying to get the next fire date for job: " + jobKey;
            LOGGER.error(message, e);
        }
        return nextDate;
    }

    /**
     * Called when a job has finished running. A job with an interval is
     * rescheduled to run again in interval seconds.
     * 
     * @param jobKey
     * @param triggerKey
     */
    @Override
    public void jobFinished(JobKey jobKey, TriggerKey triggerKey)
    {
        // The running mark is removed first, which frees the key for the next execute(). The
        // stored interval decides whether to reschedule; a missing entry, such as after deleteJob
        // removed it, gives 0 and no new trigger.
        Integer value = executorJobs.remove(jobKey);
        int interval = (value == null) ? 0 : value.intValue();
        if (isFoundationEscalation(jobKey)) {
            FNDSYNC_LOGGER.info("Job is finished : "+ jobKey + " triggerKey " + triggerKey+" Next execution is in "+interval);
        }
        if (interval > 0)
        {
            // This is a reoccurring job that needs to be rescheduled.
            Date startDate = DateBuilder.futureDate(interval, DateBuilder.IntervalUnit.SECOND);
            // The new one-shot trigger reuses triggerKey, so the job keeps a single interval
            // trigger under the same name, and the trigger carries the interval again for the next
            // round. An interval of 300 means the next run starts 300 seconds after this point.
            Trigger trigger = TriggerBuilder.newTrigger().forJob(jobKey)
                    .withIdentity(triggerKey).usingJobData("interval", interval)
                    .startAt(startDate).build();

            try
            {
                Date nextDate = null;
                // An existing trigger is replaced. rescheduleJob returns null when it finds no
                // trigger to replace, and in that case the trigger is added fresh.
                if (scheduler.checkExists(triggerKey))
                {
                    nextDate = scheduler.rescheduleJob(triggerKey, trigger);
                    if (nextDate == null)
                    {
                        nextDate = scheduler.scheduleJob(trigger);
                    }
                }
                else
                {
                    nextDate = scheduler.scheduleJob(trigger);
                }

                // Only foundation jobs, whose names contain FND_ESCL_BUNDLE, get a retry after
                // FAILED_JOB_RESCHEDULE_TIME_IN_MINUTES. Other jobs are only logged.
                if (nextDate == null)
                {
                    String message = "Failed to reschedule an interval trigger: "
                            + triggerKey;
                    LOGGER.error(message);
                    if (isFoundationEscalation(jobKey)) {
                        FNDSYNC_LOGGER.info("Failed to reschedule job: "+ jobKey + " triggerKey " + triggerKey);
                        failedJobReScheduler.schedule(new FailedJobReScheduler(jobKey, triggerKey,interval),FAILED_JOB_RESCHEDULE_TIME_IN_MINUTES, TimeUnit.MINUTES);
                    }
                }
            }
            catch (SchedulerException e)
            {
                String message = "Error trying to reschedule an interval trigger: " + triggerKey;
                LOGGER.error(message, e);
                if (isFoundationEscalation(jobKey)) {
                    FNDSYNC_LOGGER.info("SchedulerException while rescheduling job " +jobKey+ " triggerKey " + triggerKey,e);
                    failedJobReScheduler.schedule(new FailedJobReScheduler(jobKey, triggerKey, interval), 
                            FAILED_JOB_RESCHEDULE_TIME_IN_MINUTES, TimeUnit.MINUTES);
                }
            } catch (Throwable thrw) {
                // Any other Throwable gets the same logging and, for foundation jobs, the same
                // retry, and is then rethrown.
                String message = "Throwable Error trying to reschedule an interval trigger: " + triggerKey;
                LOGGER.error(message, thrw);
                if (isFoundationEscalation(jobKey)) {
                    FNDSYNC_LOGGER.info("Throwable Error while rescheduling job " +jobKey+ " triggerKey " + triggerKey,thrw);
                    failedJobReScheduler.schedule(new FailedJobReScheduler(jobKey, triggerKey, interval), 
                            FAILED_JOB_RESCHEDULE_TIME_IN_MINUTES, TimeUnit.MINUTES);
                }
                // Pass the error on to the caller.
                throw thrw;
            }
        }
    }
    
    private boolean isFoundationEscalation(JobKey jobKey) {
        boolean isValid = false;
        // True when the job name contains the foundation bundle string. A null key gives false.
        if (jobKey != null && jobKey.getName().contains(FND_ESCL_BUNDLE)) {
            isValid = true;
        }
        return isValid;
    }
    
    /**
     * Retries jobFinished for a failed reschedule. Because jobFinished reads and removes the
     * executorJobs entry, the interval is restored first, unless an entry is already present, in
     * which case that entry's interval is used. If the retry fails again, jobFinished queues
     * another FailedJobReScheduler, so retries repeat every 30 minutes until one succeeds.
     */
    private class FailedJobReScheduler implements Runnable {
        
        private JobKey     jobKey;
        private TriggerKey triggerKey;
        private Integer    intervalValue;

        private FailedJobReScheduler(JobKey jobKey, TriggerKey triggerKey, Integer value) {
            this.jobKey        = jobKey;
            this.triggerKey    = triggerKey;
            this.intervalValue = value;
        }

        @Override
        public void run() {
            FNDSYNC_LOGGER.info("Staring to reschedule job: " + jobKey
                    + " triggerKey " + triggerKey);
            try {
                if (!executorJobs.containsKey(jobKey)) {
                    executorJobs.put(jobKey, intervalValue);
                }
                jobFinished(jobKey, triggerKey);
            } catch (Throwable e) {
                FNDSYNC_LOGGER
                        .info("Failed to reschedule job in new thread: " + jobKey
                                + " triggerKey " + triggerKey);
            } finally {
                FNDSYNC_LOGGER.info("Finished to reschedule job: " + jobKey
                        + " triggerKey " + triggerKey);
            }
        }
    }
    /**
     * Removes a job from the deleted jobs once the group's executor reaches it.
     */
    public final class RemoveDeletedJob
        implements Runnable
    {

        /**
         * Key whose deletedJobs mark this task clears.
         */
        private final JobKey jobKey;

        private RemoveDeletedJob(JobKey jobKey)
        {
            this.jobKey = jobKey;
        }

        public JobKey getJobKey()
        {
            return jobKey;
        }

        /**
         * Runs on the group's executor. Once it has run, execute() and canRunJob accept the key
         * again.
         */
        @Override
        public void run()
        {
            LOGGER.debug("Async : Inside RemoveDeletedJob run method. JobName -"+this.jobKey.getName());
            deletedJobs.remove(this.jobKey);
        }
    }
}
