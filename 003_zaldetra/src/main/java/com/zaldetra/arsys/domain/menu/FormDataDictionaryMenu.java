/*
 * Data-dictionary menu that adds an integer form type and a flag for including hidden entries.
 */
package com.zaldetra.arsys.domain.menu;

public interface FormDataDictionaryMenu extends DataDictionaryMenu {
	
	int getFormType();
	boolean isIncludeHidden();
	void setFormType(int formType);
	void setIncludeHidden(boolean includeHidden);

}
