/*
 * Form joining two member forms under a qualification, with an inner or outer join option. Members
 * are held both as names and as Form objects, each with its own setter, alongside counts, vendor
 * query sources and a secondary confidential-data setting next to the primary one from Form.
 */
package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface JoinForm extends Form {
	/**
	 * Maps join options to their stored integer codes.
	 */
	public static enum JoinOption {
		NONE		(0),
		OUTER		(1);
		
		JoinOption(int val) {
    		this.val = val;
    	}
		
    	/**
    	 * The initializer runs before the constructor body, which then overwrites it, so NONE ends
    	 * up 0 and OUTER 1.
    	 */
    	private int val = 1;
    	public int value() { return val; }
    	/**
    	 * Linear search over all constants; getEnum(1) returns OUTER, while an unknown code such
    	 * as 7 falls back to NONE and so cannot be told apart from a real 0.
    	 */
    	public static JoinOption getEnum(int i) {
            JoinOption[] joinOptions = values();
            for (JoinOption optEnum : joinOptions) {
                if (optEnum.val == i)
                    return optEnum;
            }
            return NONE;
    	}
	}

	String getMemberAName();
	void setMemberAName(String memberAName);
	
	String getMemberBName();
	void setMemberBName(String memberBName);
	
	Qualification getJoinQualification();
	void setJoinQualification(Qualification joinQualification);
	
	JoinOption getJoinOption();
	void setJoinOption(JoinOption joinOption);

	/**
	 * Uses a JoinFieldMapping and declares no ARException, unlike the FieldMapping overloads
	 * inherited from Form.
	 */
	void addField(Field field, JoinFieldMapping fieldMapping);

	Form getMemberA();
	void setMemberA(Form memberA);

	Form getMemberB();
	void setMemberB(Form memberB);

	int getMemberACount();

	void setMemberACount(int memberACount);

	int getMemberBCount();

	void setMemberBCount(int memberBCount);
	
	/**
	 * A separate count accessor; there is no setter for it.
	 */
	int getVendorSourcesCount();

	void setVendorSources(List<VendorQuerySource> vendorSource);

	List<VendorQuerySource> getVendorSources();

	/**
	 * Answers whether either member has the given form type.
	 */
	boolean hasMemberOfType(FormType formType);
	
	void addAppGuidCoreField(String aliasName, Date createDate, Collection<PermissionItem<FieldPermissionLevel>> labelledPermissions);
	
	public void setSecondaryConfidentialDataInfo(ConfidentialDataInfo confidentialDataInfo);
	
	public ConfidentialDataInfo getSecondaryConfidentialDataInfo();
}
