/*
 * Serialises a sort specification as a count followed by a field id and sort-order value for each
 * entry, joined by SEPARATOR.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;

import java.nio.charset.Charset;
import java.util.List;

public class SortInfoEncoder extends Encoder {

	private StringBuilder sbf;

	public SortInfoEncoder() {
		super();
	}
	
	public SortInfoEncoder(Charset charset) {
		super(charset);
	}
	
	/**
	 * A null list gives an empty string, while an empty list gives just "0". The builder field is
	 * replaced on each call.
	 */
	public String encode (List<SortInfo> sortInfos) throws ARException {
		
		if(sortInfos == null) {
			return "";
		}
		sbf = new StringBuilder();
		sbf.append(sortInfos.size());
		for (SortInfo sortInfo : sortInfos)
		{
			sbf.append(SEPARATOR);
			sbf.append(sortInfo.getFieldId());
			sbf.append(SEPARATOR);
			sbf.append(sortInfo.getSortOrder().value());
		}
		return sbf.toString();
	}
}
