/*
 * Keeps an always-on log buffer and, on demand, writes it to a rolling file together with a dump
 * of every thread's stack. The constructor sizes the in-memory cyclic buffer and the backup count.
 * init must run before stop or the setters, and it builds the always-on appender first so that its
 * file name can decide where the thread dump file lives. triggerDump drains whatever is in the
 * cyclic buffer under a lock and hands the messages to a single worker thread, which rolls both
 * files over and writes them.
 */
package com.zaldetra.arsys.pluginsvr.logging;

import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.message.SimpleMessage;

public class AOBufferAppender {
	private static final String COM_BMC_ARSYS_LOGGING = "ThreadsDumpLogging";
	private static final ARLogger threadsDumpLogger = ARLogger.getLogger(COM_BMC_ARSYS_LOGGING);

	private static final String AO_APPENDER_CONVERTION_PATTERN = "%m";
	/**
	 * Layout for the always-on file: the MDC componentName, thread name, level, simple class name,
	 * file and line, a timestamp, then the message, with widths padding fields so that columns
	 * line up.
	 */
	private static final String PATTERN_CONVERTION_PATTERN = "<%-10X{componentName}> <TNAME: %-25t> <%-5p> <%-50C{1}> <%50F:%-10L> /* %d{EEE MMM dd yyyy hh:mm:ss.SSS} */  %m%n";
	private static final String THREADS_DUMP_APPENDER_NAME = "ThreadsDumpAppender";
	/**
	 * Default for both the cyclic buffer capacity and the rollover size when the constructor
	 * receives 0.
	 */
	private static final long BUFFER_MIN_SIZE = 1024;
	private static final String BUFFER_APPENDER_NAME = "AOBufferAppender";
	private static final String componentKey = "componentName";
	private static final String defaultValue = "PLUGINSVR";
	/**
	 * Bound on pending dump tasks; once 100 are waiting, execute rejects any further ones.
	 */
	private static final int MAX_AO_QUEUE_SIZE = 100;


	private ExecutorService executor;
	/**
	 * Guards draining the buffer and queuing the dump together, so each batch of messages is taken
	 * once and queued in order.
	 */
	private ReentrantLock bufferLock;
	
	private RollingFileAppender aoLogFileAppender;
	private RollingFileAppender threadsDumpAppender;
	private long bufferSize = BUFFER_MIN_SIZE;
	/**
	 * Built with the default capacity when the field is initialised; the constructor replaces it
	 * when given a nonzero size, so its capacity always matches bufferSize.
	 */
	protected CyclicBuffer<StringWithSize> cb = new CyclicBuffer<StringWithSize>(this.bufferSize);
	private int maxBackups = 20;
	private String fileName;
	private PatternLayout aoLayout;
	
    public AOBufferAppender(int maxBackups, long bufferSize) {
    	bufferLock = new ReentrantLock();
    	BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>(MAX_AO_QUEUE_SIZE);
		// One core thread, one maximum thread and a bounded queue: dumps run one at a time in
		// submission order, and a full queue makes execute throw RejectedExecutionException.
		executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, blockingQueue);
		aoLayout = PatternLayout.newBuilder()
		.withPattern(PATTERN_CONVERTION_PATTERN)
		.build();
		
    	// Zero means keep the default, e.g. new AOBufferAppender(0, 0) keeps 20 backups and a
    	// buffer size of 1024.
    	if(maxBackups != 0){
    		this.maxBackups = maxBackups;
    	}
    	if(bufferSize != 0){
    		this.bufferSize = bufferSize;
    		cb = new CyclicBuffer<StringWithSize>(this.bufferSize);
    	}
	}
    
    /**
     * Order matters: initAOAppender sets fileName, which initTDAppender reads to move the thread
     * dump file next to the always-on file.
     */
    public void init(String defAlwaysOnLogFileName, String defStackTraceLogFileName){
    	initAOAppender(defAlwaysOnLogFileName);
    	initTDAppender(defStackTraceLogFileName);
    }

	/**
	 * Stops both appenders and detaches them from the thread dump logger and from the plugin
	 * loggers; the root logger is not touched here. Requires init to have run, since both appender
	 * fields are dereferenced.
	 */
	public void stop() {
		threadsDumpAppender.stop();
		aoLogFileAppender.stop();
		threadsDumpLogger.removeAppender(THREADS_DUMP_APPENDER_NAME);
		List<ARLogger> loggers = LogUtil.getPlugInLoggers();
		for (ARLogger l: loggers){
			
			l.removeAppender(BUFFER_APPENDER_NAME);
		}
		
	}
	
	private void initTDAppender(String defStackTraceLogFileName){
		// Reuses an appender already registered under this name when it is a RollingFileAppender;
		// otherwise builds one that rolls at 10MB and keeps maxBackups old files named with a
		// numeric .%i suffix.
		Appender appender = threadsDumpLogger.getAppender(THREADS_DUMP_APPENDER_NAME);
		if ((appender != null) && (appender instanceof RollingFileAppender)){
			threadsDumpAppender = (RollingFileAppender)appender;
        } else {
        	RollingFileAppender.Builder<?> builder = RollingFileAppender.newBuilder();
        	builder.setName(THREADS_DUMP_APPENDER_NAME);
        	builder.withFileName(defStackTraceLogFileName);
        	builder.withFilePattern(defStackTraceLogFileName + ".%i");
        	builder.withAppend(true);
        	builder.withLocking(false);
        	builder.withImmediateFlush(true);
        	builder.withBufferedIo(false);
        	builder.withAdvertise(false);
        	builder.setIgnoreExceptions(false);
        	builder.setLayout((Layout)PatternLayout.createDefaultLayout());
            DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder().withMax(String.valueOf(maxBackups)).build(); //set Max backups
            builder.withStrategy(strategy);
        	builder.withPolicy(SizeBasedTriggeringPolicy.createPolicy("10MB"));
        	threadsDumpAppender = builder.build();
        	threadsDumpAppender.start();
			threadsDumpLogger.addAppender(threadsDumpAppender);
			threadsDumpLogger.setLevel(Level.DEBUG);
       }
        // Runs only once the always-on file name is known: if its directory differs from the
        // thread dump file's, the dump file keeps its own name but moves into that directory, e.g.
        // /logs/ao.log and /tmp/td.log give /logs/td.log. An always-on name with no parent yields
        // an empty prefix, so the dump file becomes a bare relative name.
        if (!((fileName == null) || (fileName.isEmpty()))){
   			String dirAOLName = "";
			String dirTDName ="";
			File file = new File(fileName);
			if (file.getParent() != null){
				dirAOLName = file.getParent();
				dirAOLName =dirAOLName + File.separator;
			}     		
			String tdFullFileName = threadsDumpAppender.getFileName();
			file = new File(tdFullFileName);
			if (file.getParent() != null){
				dirTDName = file.getParent();
				dirTDName =dirTDName + File.separator;
			}     		
		    if (!dirAOLName.equals(dirTDName)){   	
	    		String newTDFileName = dirAOLName + file.getName();
	        	ARLogger.getRootLogger().debug("Setting Threads dump log fileName: " + newTDFileName);
				threadsDumpAppender = (RollingFileAppender)LogUtil.setFileName(threadsDumpAppender, newTDFileName);
		    	// The appender returned by LogUtil.setFileName replaces the one registered under
		    	// the same name.
		    	threadsDumpLogger.removeAppender(THREADS_DUMP_APPENDER_NAME);
		    	threadsDumpLogger.addAppender(threadsDumpAppender);
		    }
        }
	}

	private void initAOAppender(String defAlwaysOnLogFileName){
		RollingFileAppender.Builder<?> builder = RollingFileAppender.newBuilder();
    	builder.setName(BUFFER_APPENDER_NAME);
    	builder.withFileName(defAlwaysOnLogFileName);
    	builder.withFilePattern(defAlwaysOnLogFileName + ".%i");
    	builder.withAppend(true);
    	builder.withLocking(false);
    	builder.withImmediateFlush(true);
    	builder.withBufferedIo(false);
    	builder.withAdvertise(false);
    	builder.setIgnoreExceptions(false);
    	builder.setLayout((Layout)aoLayout);
        DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder().withMax(String.valueOf(maxBackups)).build(); //set Max backups
        builder.withStrategy(strategy);
    	// The buffer size doubles as the byte size at which the always-on file rolls over.
    	builder.withPolicy(SizeBasedTriggeringPolicy.createPolicy(String.valueOf(bufferSize)));
    	aoLogFileAppender = builder.build();
    	aoLogFileAppender.start();
    	// Recorded for initTDAppender, which places the thread dump file in this file's directory.
    	fileName = defAlwaysOnLogFileName;
    	
        
		ARLogger root = ARLogger.getRootLogger();
        root.debug(String.format("Initialzing AOAppender: BufferSize = %d, MaxBackups = %d, File = %s",bufferSize, maxBackups, fileName));
        // The appender is added to the root logger only once, so a later init does not attach a
        // second appender with the same name.
        if(root.getAppender(BUFFER_APPENDER_NAME) == null){
        	//add it to root logger
        	root.addAppender(aoLogFileAppender);
        }
	}

	/**
	 * Renames the always-on file and reruns initTDAppender so the thread dump file follows into
	 * the new directory. It then swaps the new appender into each plugin logger that already had
	 * one under this name, leaving loggers without it alone.
	 */
	public void setFileName(String newFileName){
		//update filename in the appender
		aoLogFileAppender = (RollingFileAppender)LogUtil.setFileName(aoLogFileAppender, newFileName);
		fileName = newFileName;
		initTDAppender(threadsDumpAppender.getFileName());
		//now iterate through the plugin loggers and update them
		List<ARLogger> loggers = LogUtil.getPlugInLoggers();
		for (ARLogger l: loggers){
			if(l.getAppender(BUFFER_APPENDER_NAME) != null){
				l.removeAppender(BUFFER_APPENDER_NAME);
				l.addAppender(aoLogFileAppender);
			}
		}
	}
	
	/**
	 * Installs a new strategy on the live manager and forces an immediate rollover so the new
	 * backup limit applies at once; the maxBackups field itself is not changed.
	 */
	public void setMaxBackUps(int maxBackups){
		//update the appender
    	//create a new strategy
        DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder().withMax(String.valueOf(maxBackups)).build(); //set Max backups
        aoLogFileAppender.getManager().setRolloverStrategy(strategy);
        aoLogFileAppender.getManager().rollover();
	}
	
	/**
	 * Same approach as setMaxBackUps: the value is passed as a size string, e.g. 1048576 becomes
	 * "1048576" bytes, and the file rolls over at once.
	 */
	public void setMaxFileSize(long maxFileSize){
		//update the appender
    	//create a new size based triggering policy
		TriggeringPolicy triggeringPolicy = SizeBasedTriggeringPolicy.createPolicy(String.valueOf(maxFileSize));
        aoLogFileAppender.getManager().setTriggeringPolicy(triggeringPolicy);
        aoLogFileAppender.getManager().rollover();
	}
	
	/**
	 * Builds one text block with each live thread's name, state and stack frames, each frame
	 * tab-indented on its own line and each thread closed by a row of equals signs. The block is
	 * logged at info level on the thread dump logger.
	 */
	private void writeStackTrace(){

		StringBuilder sb = new StringBuilder();	
		Map<Thread,StackTraceElement[]>map = Thread.getAllStackTraces();
		Set<Entry<Thread, StackTraceElement[]>> entries = map.entrySet();
		for (Entry<Thread, StackTraceElement[]> threadEntry : entries)
		{
			sb.append(System.lineSeparator());
			sb.append("Thread: "+threadEntry.getKey().getName());
			sb.append(System.lineSeparator());
			
			//append  State
			sb.append("State: "+threadEntry.getKey().getState());
			sb.append(System.lineSeparator());
			// Threads with no frames get no STACK TRACE header.
			if (threadEntry.getValue().length > 0)
				sb.append("STACK TRACE:");
			for (StackTraceElement lineNo : threadEntry.getValue()){
				
				sb.append('\t').append(lineNo);
				sb.append(System.lineSeparator());
			}
			sb.append("===============================================================================");

		}	

		String str = sb.toString();
		if (str.length() >0){
			threadsDumpLogger.info(str);	
		}

	}
	
	
	/**
	 * Takes everything from the buffer under the lock and queues it for the worker. Any exception,
	 * including rejection by a full queue, is logged rather than thrown, and the lock is released
	 * in every case.
	 */
	public void triggerDump(){
		try{
			bufferLock.lock();
			List<StringWithSize> stringList = cb.removeAll();
			executor.execute(new DumpAlwaysOnLog(stringList));
		}
		catch(Exception ex){
			ARLogger.getRootLogger().error("Exception in dumping always-on log: " + ex, ex);
		}
		finally{
			bufferLock.unlock();
		}
    	
	}


	/**
	 * Worker task that holds one drained batch of buffered messages.
	 */
	private class DumpAlwaysOnLog implements Runnable{

		public DumpAlwaysOnLog(List<StringWithSize> messageList) {
			super();
			this.messageList = messageList;
		}
		List<StringWithSize> messageList = new ArrayList<StringWithSize>();
		@Override
		public void run() {
			// A dump queued before init finds the appenders null and writes nothing.
			if((aoLogFileAppender == null) || (threadsDumpAppender == null)){
				return; //appenders not initialized
			}
	        // Rolling both files first starts each dump in fresh files and keeps the previous
	        // contents as backups.
	        aoLogFileAppender.getManager().rollover();
	        threadsDumpAppender.getManager().rollover();
			for(StringWithSize msgWithSize :messageList){
				// Each message becomes a bare event with only its text set and is sent straight to
				// the appender, bypassing loggers and level checks.
				SimpleMessage message = new SimpleMessage(msgWithSize.getStr());
				LogEvent event = Log4jLogEvent.newBuilder()
				.setMessage(message)
				.build();
				aoLogFileAppender.append(event);
			}
			// The thread stacks are captured when the worker runs, not when triggerDump was
			// called.
			writeStackTrace();
			return;
		}
		
	}
	
	private int getMinStrMemUsage(String str) {
		final int INT_AND_REF_SIZE = 4;
		int minimumStringMemoryUsageInBytes = INT_AND_REF_SIZE;
		if (str != null) {
			final int valuesetHeaderSize = 45;
			int stringArraySize = str.length() * 2;
			int stringArrayRoundedToLong = ((stringArraySize + valuesetHeaderSize) / 8) * 8;
			minimumStringMemoryUsageInBytes += stringArrayRoundedToLong;
		}

		return minimumStringMemoryUsageInBytes;
	}
}
