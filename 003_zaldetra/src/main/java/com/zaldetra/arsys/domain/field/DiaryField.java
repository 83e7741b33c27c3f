package com.zaldetra.arsys.domain.field;

/**
 * Represents a diary field.
 */
public interface DiaryField extends DataField, FullTextSearchAware {

	/**
	 * The operation to check if it is oracle blob type.
	 * * @return true if there is blob else false
	 */
	boolean isOracleLong();

	/**
	 * Setter matching isOracleLong.
	 */
	public void setOracleLong(boolean oracleLong);

}
