/*
 * Active-link action that runs a macro given by name and text, with its parameters as a
 * string-to-string map.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.Map;

public interface RunMacroAction extends ActiveLinkAction {

	public String getMacroName();
	
	public void setMacroName(String macroName);
	
	public String getMacroText();
	
	public void setMacroText(String macroText);
	
	public Map<String, String> getMacroParms();
	
	public void setMacroParms(Map<String, String> macroParms);
}
