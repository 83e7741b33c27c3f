/*
 * Describes one tagged part of a currency reference: its CurrencyPartType, a currency code and the
 * field it points to. The field is given as an id, a QueryFieldLocator, an alias and a field name.
 * The interface extends Cloneable and redeclares clone as public.
 */
package com.zaldetra.arsys.domain.value;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;

public interface CurrencyPartInfo extends Cloneable
{
	public CurrencyPartType getPartTag();

	public void setPartTag(CurrencyPartType partTag);

	public String getCurrencyCode();

	public void setCurrencyCode(String currencyCode);

	public int getFieldId();

	public void setFieldId(int fieldId);

	public QueryFieldLocator getFieldLocator();

	public void setFieldLocator(QueryFieldLocator fieldLocator);

	public String getAlias();

	public void setAlias(String alias);

	public String getFieldName();

	public void setFieldName(String fieldName);

	public Object clone() throws CloneNotSupportedException;
}
