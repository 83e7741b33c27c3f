/*
 * Pairs a list of PiiJobInfo entries with a totalSize count; the count is stored apart from the
 * list, and neither has a setter.
 */
package com.zaldetra.arsys.rx.services.gdpr.domain.valueobject;

import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;

import java.util.List;

public class PiiJobInfoVO {
	
	private int totalSize;
	private List<PiiJobInfo> listOfPiiJobInfo;
	
	public PiiJobInfoVO(int totalSize, List<PiiJobInfo> listOfPiiJobInfo) {
		
			this.totalSize = totalSize;
			this.listOfPiiJobInfo = listOfPiiJobInfo;
	}
	
	public int getTotalSize() {		
		return totalSize;		
	}
	
	public List<PiiJobInfo> getListOfPiiJobInfo() {		
		return listOfPiiJobInfo;		
	}

}
