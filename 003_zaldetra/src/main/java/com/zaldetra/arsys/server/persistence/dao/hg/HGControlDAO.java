package com.zaldetra.arsys.server.persistence.dao.hg;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.HGControlEntity;

import java.util.List;

/**
 * Persistence operations for HGControlEntity rows. Every failure reaches the caller as an
 * ARException, so callers never see JPA or Spring exceptions directly.
 */
public interface HGControlDAO {
	
	/**
	 * create a record
	 * 
	 * @param hgControl
	 * @throws ARException
	 */
	public void create(HGControlEntity hgControl) throws ARException;
	 
	/**
	 * creates list of records
	 * 
	 * @param hgControlItems
	 * @throws ARException
	 */
	public void create(List<HGControlEntity> hgControlItems) throws ARException;

	/**
	 * update a record
	 * 
	 * @param hgControl
	 * @throws ARException
	 */
	public void update(HGControlEntity hgControl) throws ARException;
	
	/**
	 * delete a record
	 * 
	 * @param hgControl
	 * @throws ARException
	 */
	public void delete(HGControlEntity hgControl) throws ARException;
	
	/**
	 * delete a list of records
	 * 
	 * @param hgControlItems
	 * @throws ARException
	 */
	public void delete(List<HGControlEntity> hgControlItems) throws ARException;
	
	/**
	 * gets the count
	 * 
	 * @return
	 * @throws ARException
	 */
	public int getRowCount() throws ARException;
	
	/**
	 * gets all the records in the table
	 * 
	 * @return
	 * @throws ARException
	 */
	public List<HGControlEntity> getAllRecords() throws ARException;
}
