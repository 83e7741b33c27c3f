/*
 * Matches object names against prefix and suffix lists loaded once, in the constructor, from the
 * shared command reference store. Each check scans its list in order and returns the first entry
 * that matches, so with prefixes "AB" then "A" the name "ABC" yields "AB". It returns null when
 * nothing matches or the list is null or empty.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.artools.ARCommandReference;

import java.util.List;

public class ObjectNameChecker {
	
	List<String> prefixList=null;
	List<String> suffixList=null;
	
	public ObjectNameChecker(){
		prefixList = (List<String>)ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.PREFIXLIST.toString());
		suffixList = (List<String>)ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.SUFFIXLIST.toString());
	}
	
	public String hasPrefix(String name){
		String prefixFound=null;
		if(prefixList == null || prefixList.isEmpty()){
			return prefixFound;
		}
		for(String prefix: prefixList){
			if(name.startsWith(prefix)){
				prefixFound=prefix;
				break;
			}
		}
		return prefixFound;
	}
	
	public String hasSuffix(String name){
		String suffixFound=null;
		if(suffixList == null || suffixList.isEmpty()){
			return suffixFound;
		}
		for(String suffix: suffixList){
			if(name.endsWith(suffix)){
				suffixFound=suffix;
				break;
			}
		}
		return suffixFound;
	}

}
