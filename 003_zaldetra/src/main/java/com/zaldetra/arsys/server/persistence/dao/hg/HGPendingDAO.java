package com.zaldetra.arsys.server.persistence.dao.hg;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.persistence.HGPendingEntity;

import java.util.EnumSet;
import java.util.List;

/**
 * Persistence operations for HGPendingEntity rows, keyed by seqNum. Every failure is raised as
 * ARException. In the paged lookups, first is the zero-based offset of the first row and
 * noOfRecords is the page size. The no-type overloads act on all types, and the upto-seq deletes
 * include the given seqNum itself.
 */
public interface HGPendingDAO {
	
	/**
	 * create a record
	 * 
	 * @param hgPending
	 * @throws ARException
	 */
	public void create(HGPendingEntity hgPending) throws ARException;
	 
	/**
	 * creates list of records
	 * 
	 * @param hgPendingItems
	 * @throws ARException
	 */
	public void create(List<HGPendingEntity> hgPendingItems) throws ARException;
	

	/**
	 * delete a record
	 * 
	 * @param hgPending
	 * @throws ARException
	 */
	public void delete(HGPendingEntity hgPending) throws ARException;
	
	/**
	 * delete a list of records
	 * 
	 * @param hgPendingItems
	 * @throws ARException
	 */
	public void delete(List<HGPendingEntity> hgPendingItems) throws ARException;
	
	/**
	 * gets the count
	 * 
	 * @return
	 * @throws ARException
	 */
	public int getRowCount() throws ARException;
	
	
	/**
	 * gets the max seq
	 * 
	 * @return
	 * @throws ARException
	 */
	public int getLastSeqNumber() throws ARException;
	
	/**
	 * gets records by the command type
	 * 
	 * @return
	 * @throws ARException
	 */
	public List<HGPendingEntity> getByCommandType(EnumSet<HGPending.HGPendingCommand> commands, int first, int noOfRecords) throws ARException;
	
	/**
	 * gets records by the pending type
	 * 
	 * @return
	 * @throws ARException
	 */
	public List<HGPendingEntity> getByType(EnumSet<HGPending.HGPendingType> types, int first, int noOfRecords) throws ARException;
	
	
	/**
	 * gets all the pending records ordered by seqNum
	 * 
	 * @return
	 * @throws ARException
	 */
	public List<HGPendingEntity> getAllPendingRecords() throws ARException;
	
	/**
	 * deletes the records with the given seqNums
	 * 
	 * @throws ARException
	 */
	public void deletePendingRecords(List<Integer> seqs) throws ARException;
	
	/**
	 * delete records till seqNumber
	 * 
	 * @throws ARException
	 */
	public void deleteHGPendingUptoSeq(Integer uptoSeq) throws ARException;
	
	/**
	 * gets all the pending records of the given type ordered by seqNum
	 * 
	 * @param type
	 * @return
	 * @throws ARException
	 */
	public List<HGPendingEntity> getAllPendingRecords(HGPending.HGPendingType type) throws ARException;
	
	/**
	 * delete records till seqNumber of with type
	 * 
	 * @throws ARException
	 */
	public void deleteHGPendingUptoSeq(Integer uptoSeq, HGPending.HGPendingType type) throws ARException;

	
}
