/*
 * Collects the entry lists of a chunked list-entry response. Each processResponse call first lets
 * the superclass record the server's done flag, then appends that chunk's entries to one growing
 * list. Once all chunks are in, postProcess writes the match count and the gathered entries back
 * into the response object as a single array, so the caller sees one result instead of several
 * chunks.
 */
package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arrpc.ArEntryListStruct8;
import com.zaldetra.arsys.arrpc.ArGetListEntry12Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Chunk processor for ARGetListEntry
 */
class GetListEntryProcessor extends CompressedOutputProcessor {

	private static Logger logger3 = Logger.getLogger(GetListEntryProcessor.class);

	/**
	 * Stays null until a chunk with a non-null entry array arrives, which lets postProcess tell a
	 * response with no data apart from one with data.
	 */
	private ArrayList<ArEntryListStruct8> entries;
	int numMatches = 0;

	public GetListEntryProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.OutputChunkProcessor#processResponse(com.zaldetra.arsys.api.ARServerUser, com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut)
	 */
	@Override
	public void processResponse(ARServerUser arContext, ArRpcXdrOut out)
			throws ARException {

		// check if the data is done
		super.processResponse(arContext, out);

		ArGetListEntry12Out responseObj = (ArGetListEntry12Out) out;
		ArEntryListStruct8[] resultObject = responseObj.getEntryList().value;
		if (resultObject == null) {
			return;
		}

		if (entries == null) {
			entries = new ArrayList<ArEntryListStruct8>();
			// The match count is taken from the first non-null chunk only; later chunks do not
			// change it.
			numMatches = responseObj.getNumMatches();
			logger3.debug("gle: NumMatches = " + numMatches);
		}

		for (int i = 0; i < resultObject.length; i++) {
			entries.add(resultObject[i]);
		}
		logger3.debug("gle: adding num Enties = " + resultObject.length
				+ "; total entry = " + entries.size());
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.OutputChunkProcessor#postProcess(com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut)
	 */
	@Override
	public void postProcess(ArRpcXdrOut out) throws ARException {
		((ArGetListEntry12Out) out).numMatches = numMatches;
		if (entries != null) {
			logger3.debug("gle: postProcess total entry = " + entries.size());
			((ArGetListEntry12Out) out).getEntryList().value = new ArEntryListStruct8[entries.size()];
			// Copies entries in arrival order. For example, chunks of 3 and 2 entries give a
			// 5-element array, with the first chunk's entries at indexes 0 to 2.
			for (int i = 0; i < entries.size(); i++) {
				((ArGetListEntry12Out) out).getEntryList().value[i] = entries
						.get(i);
			}
		} else {
			((ArGetListEntry12Out) out).getEntryList().value = null;
		}
	}
}
