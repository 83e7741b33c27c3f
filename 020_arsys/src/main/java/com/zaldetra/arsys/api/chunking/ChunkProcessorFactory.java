package com.zaldetra.arsys.api.chunking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Static Factory for processors that support chunking, keyed by API procedure
 * identifier.
 */
public class ChunkProcessorFactory {

	private static Logger logger = Logger.getLogger(ChunkProcessorFactory.class);

	/**
	 * Procedure IDs whose requests are sent in chunks and IDs whose responses arrive in chunks;
	 * each should also have a class in processorClasses.
	 */
	private static List<Integer> outputProcedureIds = new ArrayList<Integer>();
	private static List<Integer> inputProcedureIds = new ArrayList<Integer>();
	private static Map<Integer, Class<?>> processorClasses = new HashMap<Integer, Class<?>>();

	static {
		inputProcedureIds.add(35);
		inputProcedureIds.add(70);
		inputProcedureIds.add(69);
		outputProcedureIds.add(5);
		outputProcedureIds.add(67);
		outputProcedureIds.add(80);
		outputProcedureIds.add(34);
		outputProcedureIds.add(45);
		outputProcedureIds.add(68);
		outputProcedureIds.add(73);
		outputProcedureIds.add(171);
		outputProcedureIds.add(166);
		// Each registered class must extend AbstractChunkProcessor and have a no-argument
		// constructor that this package can reach.
		processorClasses.put(35, ImportBufferCompressor.class);
		processorClasses.put(70,
				SupportFileInputProcessor.class);
		processorClasses.put(69,
				SupportFileInputProcessor.class);
		processorClasses.put(5,
				GetListEntryProcessor.class);
		processorClasses.put(67,
				EntriesResponse.class);
		processorClasses.put(80,
				ExtendedStatusBufferResponse.class);
		processorClasses.put(34,
				ChunkedListProcessor.class);
		processorClasses.put(45, StatusBufferResponse.class);
		processorClasses.put(68,
				SupportFileOutputProcessor.class);
		processorClasses.put(73,
				ChunkedRequestProcessor.class);
		processorClasses.put(171,
				DefaultChunkProcessor.class);
		processorClasses.put(166, ImagesResponse.class);
	}

	/**
	 * Create a processor to receive or send the data in chunks.
	 * 
	 * @param apiCode
	 *            API procedure identifier
	 * @return a processor recommended for the procedure, or null if it could
	 *         not be instantiated
	 * @throws NullPointerException
	 *             if the procedure is not supported for chunking
	 */
	public static ChunkProcessor createProcessor(int apiCode) {

		AbstractChunkProcessor procInst = null;
		// An unregistered code throws NullPointerException, while a class that cannot be
		// instantiated only logs and returns null.
		if (processorClasses.containsKey(apiCode)) {
			Class<?> inst = processorClasses.get(apiCode);
			try {
				// A new instance is created on each call, because processors hold per-transfer
				// state.
				procInst = (AbstractChunkProcessor) inst.newInstance();
			} catch (InstantiationException e) {
				logger.error("API procedure " + apiCode
						+ " is not supprted for chunking.", e);
			} catch (IllegalAccessException e) {
				logger.error("API procedure "
						+ apiCode
						+ " chunking processor does not have public constructor.",
						e);
			}
		} else {
			logger.error("API procedure " + apiCode
					+ " is not supprted for chunking.");
			throw new NullPointerException();
		}
		return procInst;
	}

	/**
	 * Determine if the API supports chunking
	 * 
	 * @param apiCode
	 *            API procedure identifier
	 * @return true when the request or the response may be broken into chunks
	 */
	public static boolean isChunked(int apiCode) {
		// True for a procedure in either list.
		return outputProcedureIds.contains(apiCode)
				|| inputProcedureIds.contains(apiCode);
	}

	/**
	 * Determine if the API supports chunking on the request
	 * 
	 * @param apiCode
	 *            API procedure identifier
	 * @return true when the client may break the data into chunks
	 */
	public static boolean isInputChunked(int apiCode) {
		return inputProcedureIds.contains(apiCode);
	}

	/**
	 * Determine if the API supports chunking on the response
	 * 
	 * @param apiCode
	 *            API procedure identifier
	 * @return true when the server may break the data into chunks
	 */
	public static boolean isOutputChunked(int apiCode) {
		return outputProcedureIds.contains(apiCode);
	}

}
