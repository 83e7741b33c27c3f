package com.zaldetra.arsys.rx.services.record.domain;

import java.io.Serializable;

/**
 * Sort Information class for attribute name and order for sorting
 *
 */
public class RxSortInfo implements Cloneable, Serializable
{

	public enum RxSortOrder
	{
		ASCENDING(1), DESCENDING(2);

		private RxSortOrder(int val) { this.val = val; }
		private int val = 1;

		public int value() { return this.val; }

		public static RxSortOrder getEnum(int value) {
			for(RxSortOrder orderEnum : RxSortOrder.values())
			{
				if(orderEnum.val ==value)
				{
					return orderEnum;
				}
			}
			return RxSortOrder.ASCENDING;
		}
	}

	/**
     * Serial identifier
     */
    private static final long serialVersionUID = 9110653985854602364L;

	/**
	 * Field id (internal, not keyword)
	 */
	private int fieldId;

	/**
	 * Sort Order: ascending / descending
	 */
	private RxSortOrder sortOrder;


	/**
	 * If true, query contains fieldId sorting key field.
	 */
	private boolean addToSelectList;

	/**
	 * Constructor
	 */
	public RxSortInfo()
	{
		this.setFieldId(this.fieldId);
		this.setSortOrder(this.sortOrder);
		this.addToSelectList = false;
	}

	/**
	 * Get the field id
	 * @return Field id
	 */
	public int getFieldId()
	{
		return this.fieldId;
	}

	/**
	 * Get the sort order
	 * @return sort order
	 */
	public RxSortOrder getSortOrder()
	{
		return this.sortOrder;
	}

	/**
	 * Set the field id
	 * @param id Field id (internal, not keyword)
	 */
	public void setFieldId(int id)
	{
		this.fieldId = id;
	}

	/**
	 * Set the sort order
	 * @param order sort order (either RxSortOrder.ASCENDING or RxSortOrder.DESCENDING)
	 */
	public void setSortOrder(RxSortOrder order)
	{
		this.sortOrder = order;
	}

	/**
	 * Set flag to include fieldId sort key into query select list. 
	 * @param addToSelectList true - include fieldId into selectList; false - leave select list as is (default)
	 */
	public void setAddToSelectList(boolean addToSelectList) 
	{
		this.addToSelectList = addToSelectList;
	}

	/**
	 * Flag to include fieldId sort key into query select list. 
	 * @return true -- include fieldId into selectList; false -- leave select list as is (default)
	 */
	public boolean isAddToSelectList() 
	{
		return addToSelectList;
	}

}
