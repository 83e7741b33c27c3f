/*
 * Builds a HashFile of object hashes for one server by running a set of builders in parallel. It
 * reads its inputs from the shared ARCommandReference singleton: the connection, form lists, mode,
 * flags and any existing hash file. It then submits one builder per object type to a fixed pool,
 * and every builder receives the same HashFile instance to fill. Once the pool has terminated, it
 * closes the builders' property value writers if default value output is on. It then reads each
 * builder's Future, so any failure becomes one ARToolsException.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * HashFileGenerator
 * Used to generate hash format file
 *
 */
public class HashFileGenerator {
	
	private static ARLogger logger = ARLogger.getLogger("artools");
	
	/**
	 * Core and maximum pool size are both 9 and the queue is unbounded, so at most nine builders
	 * run at once. With all eleven builders submitted, two wait in the queue.
	 */
	private static final int NO_OF_THREADS = 9;
	/**
	 * No method here assigns this, so every builder is given 0.
	 */
	private long changedSince = 0;
	
	/**
	 * generates Hash file, which holds hash keys for the objects
	 * found on the server.
	 * 
	 * @return generated Hash file
	 */
	public HashFile generateHashFile() throws Exception{
		
		ARCommandReference commandRef = ARCommandReference.getInstance();
		ARServerUser connection = (ARServerUser) commandRef.getCommandReference(CCUCmdReferenceKey.CONNECTION.toString());
		List<String> joinFormList = (List<String>) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.JOINFORMLIST.toString());
		
		CCUJaxbHandler jaxbHandler = CCUJaxbHandler.getInstance();
		List<String> inclusionFormList = null;
		
		
		HashFile hashFile = null;
		boolean isNewFile = true;
		
		if(commandRef.getCommandReference(CCUCmdReferenceKey.INCFORMLIST.toString()) != null)
			inclusionFormList = (List<String>) commandRef.getCommandReference(CCUCmdReferenceKey.INCFORMLIST.toString());
		
		// An existing hash file is reused only when one is stored and the MODE reference equals
		// the Integer 0. Otherwise a fresh HashFile is made below, and builders learn it is new
		// through isNewFile.
		if(commandRef.getCommandReference(CCUCmdReferenceKey.HASHFILE.toString()) != null && 
				(commandRef.getCommandReference(CCUCmdReferenceKey.MODE.toString()).equals(0))){
			HashFile existingHashFile = (HashFile) commandRef.getCommandReference(CCUCmdReferenceKey.HASHFILE.toString());
			logger.info("Existing hash file found. New hashes will be appended into the same file");
			hashFile = existingHashFile;
			isNewFile = false;
		}
		
		if(hashFile == null){
			hashFile = new HashFile();
			isNewFile = true;
		}
		
		// Set on reused files too, replacing whatever version they carried.
		hashFile.setVersion("9.1.10.002 202204111020");
		EnvInfoCollector.appendEnvInfo(hashFile, connection);
		
		List<ContainerOwner> containerOwners = null; 
		// Container owners exist only for a non-empty inclusion list; with no list or an empty
		// one, null goes to the container builders. Each form name becomes one owner of type 2.
		if(inclusionFormList != null && !inclusionFormList.isEmpty()){
			containerOwners = new ArrayList<ContainerOwner>();
			for(String includedFormName : inclusionFormList)
				containerOwners.add(new ContainerOwner(2, includedFormName));
		}
		

		// Stays false if fetching entry points throws. The error is logged, and the five container
		// builders (guides, web services, packing lists, applications) are then skipped.
		boolean containerObjectFlag = false;
		List entryPoints = null;
		try{
			entryPoints = connection.getListEntryPoint(0, null, null, 0, null, true);
			containerObjectFlag = true;
		}catch(Exception e){
			logger.error("Exception occured while getting EntryPointInfo list." + e);
			logger.warn("Hashes for container objects will not be created");
		}
		
		/*
		 * multiple builders will run in parallel using threads, get the objects 
		 * from system, calculate hash keys and appends it to the file
		 */
		ThreadPoolExecutor executor = new ThreadPoolExecutor(NO_OF_THREADS, NO_OF_THREADS, Long.MAX_VALUE, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());

		// Here we're adding tasks to the executor
		List<Future<Boolean>> flist = new ArrayList<Future<Boolean>>();
		
		// The form builder is always submitted, even in view-field-only mode, so the future list
		// is never empty.
		FormBuilder formBuilder = new FormBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile, joinFormList);
		flist.add(executor.submit(formBuilder));

		ActiveLinkBuilder activeLinkBuilder = null;
		FilterBuilder filterBuilder = null;
		EscalationBuilder escalationBuilder = null;
		ActiveLinkGuideBuilder activeLinkGuideBuilder = null;
		FilterGuideBuilder filterGuideBuilder = null;
		WebServiceBuilder webServiceBuilder = null;
		PackingListBuilder packingListBuilder = null;
		ApplicationBuilder applicationBuilder = null;
		ImageBuilder imageBuilder = null;
		MenuBuilder menuBuilder = null;
	
		
		/*
		 * If Only VUI hashes are generated, there is no reason actually retrieving 
		 * other object types.
		 */
		Integer viewFieldsFlag = (Integer)ARCommandReference.getInstance()
				.getCommandReference(CCUCmdReferenceKey.VIEW_FIELDS_HASH_GENERATION_FLAG.toString());
		// Any flag other than 2, including a missing one, builds every object type. With 2, only
		// the form builder runs, so all other builder variables stay null.
		if (viewFieldsFlag == null || (viewFieldsFlag.intValue() != 2))
		{
			activeLinkBuilder =  new ActiveLinkBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile);
			flist.add(executor.submit(activeLinkBuilder));
			
			filterBuilder = new FilterBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile);
			flist.add(executor.submit(filterBuilder));
			
			escalationBuilder = new EscalationBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile);
			flist.add(executor.submit(escalationBuilder));
			
			if(containerObjectFlag){
				activeLinkGuideBuilder = new ActiveLinkGuideBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince,
						containerOwners, entryPoints, isNewFile);
				flist.add(executor.submit(activeLinkGuideBuilder));
				
				filterGuideBuilder = new FilterGuideBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince,
						containerOwners, entryPoints, isNewFile);
				flist.add(executor.submit(filterGuideBuilder));
				
				webServiceBuilder = new WebServiceBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince,
						containerOwners,entryPoints, isNewFile);
				flist.add(executor.submit(webServiceBuilder));
				
				packingListBuilder = new PackingListBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince,
						containerOwners, entryPoints, isNewFile);
				flist.add((executor.submit(packingListBuilder)));
				
				applicationBuilder = new ApplicationBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince,
						containerOwners, entryPoints, isNewFile);
				flist.add((executor.submit(applicationBuilder)));
			}
			
			menuBuilder = new MenuBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile);
			flist.add(executor.submit(menuBuilder));
			
			imageBuilder = new ImageBuilder(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile);
			flist.add(executor.submit(imageBuilder));
		}
		
		// Here we're shutting our Executor
		
		executor.shutdown();
		// Blocks until every builder has finished. This is needed before closing writers the
		// builders still write through, and before reading results.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		String generateOotbStr =  (String) commandRef.getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
		// Boolean.valueOf is true only for "true" in any case, so "TRUE" enables writer closing
		// while "yes" or a missing value does not.
		Boolean generateOotbValues = generateOotbStr == null ? null : Boolean.valueOf(generateOotbStr);
		if(generateOotbValues != null && generateOotbValues){
			if(imageBuilder != null)
				imageBuilder.closePropertyValueWriter();
			formBuilder.closePropertyValueWriter();		
			// the other builders exist only when not restricted to view field hashes
			if(activeLinkBuilder != null){
				// A non-null active link builder means the full set was created, so the filter,
				// escalation and menu builders are non-null here too.
				activeLinkBuilder.closePropertyValueWriter();	
				filterBuilder.closePropertyValueWriter();						
				escalationBuilder.closePropertyValueWriter();		
				menuBuilder.closePropertyValueWriter();
				
				// Container builders were created only when entry points were fetched, so the same
				// flag guards their writers.
				if(containerObjectFlag){
					activeLinkGuideBuilder.closePropertyValueWriter();
					filterGuideBuilder.closePropertyValueWriter();			
					webServiceBuilder.closePropertyValueWriter();		
					packingListBuilder.closePropertyValueWriter();
					applicationBuilder.closePropertyValueWriter();
				}
			}
		}
		
		// At this point we're going to check if some errors occurred during
		// the multithreaded generation
		checkBuilderResults(flist);
		
		
		return hashFile;
	}
	
	/**
	 * based on the multi threading hash generation results, throws exception
	 * if there are any exceptions occured.
	 * @param flist list of multi threading generation threads
	 * @throws ARToolsException
	 */
	private void checkBuilderResults(List<Future<Boolean>> flist) throws ARToolsException {
		// Starts true so an all-true result list passes; one false or one failed get makes the
		// whole run fail.
		boolean buildersResults = true;
		
		for (Future<Boolean> f : flist){
			try{
				// The pool has already terminated, so get returns at once. An exception thrown
				// inside a builder arrives here as an ExecutionException.
				boolean check = f.get();
				// Uses &= rather than stopping early, so every future is read and each failure is
				// logged.
				buildersResults &= check; 
			}catch(Exception e){
				logger.error("Exception occured while getting result from builder", e);
				buildersResults = false;
			}
		}
		
		if(!buildersResults)
			throw new ARToolsException("Exceptions occured while hash generation");
	}
	
}
