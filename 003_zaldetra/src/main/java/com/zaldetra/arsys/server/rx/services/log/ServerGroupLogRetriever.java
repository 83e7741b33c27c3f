/*
 * Gathers the requested log files into an archive and returns the archive's path. When exactly one
 * active member node is reported, the named files are archived straight from the server data
 * directory. Otherwise the SAT connection client downloads the logs into a randomly named folder
 * under tmpdownloads. The tar.gz files in that folder are archived into a new file beside it, and
 * the folder is then deleted. The archive helpers come from LogRetriever.
 */
package com.zaldetra.arsys.server.rx.services.log;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class ServerGroupLogRetriever extends LogRetriever{
	
	private SatConnectionClient satConnectionClient;
	
	@Override
	public SatConnectionClient getSatConnectionClient() {
		return this.satConnectionClient;
	}
	
	@Override
	public void setSatConnectionClient(SatConnectionClient satConnectionClient) {
		this.satConnectionClient = satConnectionClient;
	}
	
	@Override
	public String getLogs(Set<String> fileNames) {
		String logDirectory = ConfigurationFileFinder.getDefaultServerDataDirectory().getAbsolutePath(); 
		// isSingleNodeServer is true only for a non-null set of exactly one node, so a null set,
		// an empty set or two or more nodes all take the download path below.
		if(isSingleNodeServer()){
			return getLogsFromCurrentServer(logDirectory, fileNames);
		}
		// A fresh random folder per call means the forceDelete below removes only this call's
		// downloads.
		String tmpFolder = logDirectory + "/tmpdownloads/"+ generateAlphaNumericString();
		String logFilePath = logDirectory + "/tmpdownloads/" + generateLogFileName(); 
		File directoryToDownload = new File(tmpFolder);
		satConnectionClient.downloadLogs(directoryToDownload, "", fileNames);
		// Here the filter holds only the tar.gz extension, where the single-node path passes the
		// caller's file names instead.
		Set<String> tarFiles = new HashSet<>();
        tarFiles.add("tar.gz");
        createTarFile(directoryToDownload.getAbsolutePath(), logFilePath, tarFiles);
        try {
			// A failed delete is only logged; the archive path is still returned.
			FileUtils.forceDelete(directoryToDownload);
		} catch (IOException e) {			
			LOGGER.error("Attempt to delete  in getting tenant whie getting logs.", e);
		}
		return logFilePath;
	}

	private boolean isSingleNodeServer() {
		Set<MemberNode> activeNodes = getServerGroupService().activeMemberNodes();
		if(activeNodes != null && activeNodes.size() == 1)
			return true;
		return false;
	}
	
	public String getLogsFromCurrentServer(String tenantLogDirectory, Set<String> fileNames) {
		// The archive is written into the same directory the logs are read from.
		String logFilePath = tenantLogDirectory +"/"+ generateLogFileName();
		createTarFile(tenantLogDirectory, logFilePath, fileNames);
		return logFilePath;	
	}
	
	/**
	 * Builds an 8-character name from the 61-character alphabet below. Each index is floor(61 * r)
	 * with r in [0, 1), so it stays within 0 to 60; for example, r = 0.5 gives index 30.
	 */
	private String generateAlphaNumericString() {
	    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz"; 
	    StringBuilder sb = new StringBuilder();
	    int n = 8;
	    for (int i = 0; i < n; i++) { 
	      int index = (int)(alphabet.length() * Math.random()); 
	      sb.append(alphabet.charAt(index));
	    }	    
	    return sb.toString();
	}

}
