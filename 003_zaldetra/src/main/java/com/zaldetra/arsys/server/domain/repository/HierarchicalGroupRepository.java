/*
 * Declares storage for two kinds of hierarchical-group records, HGPending and HGControl, each with
 * single and bulk create and delete, a fetch of all records and a row count, with update offered
 * only for HGControl. Pending records are also handled by sequence number, through a last-sequence
 * read and deletions up to a given sequence, optionally limited to one HGPendingType.
 * getByCommandType and getByType return pages of pending records selected by an EnumSet, with
 * rowOffset and maxRows bounding each page.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.hg.HGControl;
import com.zaldetra.arsys.server.domain.hg.HGPending;

import java.util.EnumSet;
import java.util.List;

public interface HierarchicalGroupRepository {

	List<HGPending> getAllPendingRecords() throws ARException;

	/**
	 * Takes a list of Integer values rather than HGPending objects, unlike deleteHGPendingInBulk.
	 */
	void deletePendingRecords(List<Integer> lhs) throws ARException;
	
	void create(HGPending obj) throws ARException;

	void createHGPendingInBulk(List<HGPending> hgPendingList) throws ARException;

	void delete(HGPending obj) throws ARException;

	void deleteHGPendingInBulk(List<HGPending> hgPendingList) throws ARException;

	void deleteHGPendingUptoSeq(Integer oldLocaleId) throws ARException;

	int getHGPendingRowCount() throws ARException;

	List<HGPending> getByCommandType(EnumSet<com.zaldetra.arsys.server.domain.hg.HGPending.HGPendingCommand> hgPendingCommmandSet, int rowOffset, int maxRows) throws ARException;

	List<HGPending> getByType(EnumSet<com.zaldetra.arsys.server.domain.hg.HGPending.HGPendingType> hgTableOrReplicationSet,
			int rowOffset, int maxRows) throws ARException;

	void create(HGControl obj) throws ARException;

	void update(HGControl hgPendingControl) throws ARException;
	
	void createHGControlInBulk(List<HGControl> hgControlList) throws ARException;

	void delete(HGControl obj) throws ARException;

	void deleteHGControlInBulk(List<HGControl> hgControlList) throws ARException;

	int getHGPendingLastSeqNumber() throws ARException;

	List<HGControl> getAllControlRecords() throws ARException;

	int getHGControlRowCount() throws ARException;

	List<HGPending> getAllPendingRecords(HGPending.HGPendingType generic) throws ARException;

	void deleteHGPendingUptoSeq(Integer integer, HGPending.HGPendingType hgTable) throws ARException;
	
}
