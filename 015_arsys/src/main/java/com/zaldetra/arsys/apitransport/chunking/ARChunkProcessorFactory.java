package com.zaldetra.arsys.apitransport.chunking;

import com.zaldetra.arsys.api.a.SupportFileChunkReceiveProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Knows which RPC procedures the transport carries in chunks, and makes their chunk processors:
 * procedures whose arguments are sent in chunks ({@link IARChunkSendable}) and procedures whose
 * result is received in chunks ({@link IARChunkReceivable}).
 */
public class ARChunkProcessorFactory {

    private static Logger logger = Logger.getLogger(ARChunkProcessorFactory.class);

    /** Procedures whose arguments are sent in chunks, with their processor class. */
    private static final Map<Integer, Class<? extends IARChunkSendable>> sendProcessors =
        new ConcurrentHashMap<Integer, Class<? extends IARChunkSendable>>();

    /** Procedures whose result is received in chunks, with their processor class. */
    private static final Map<Integer, Class<? extends IARChunkReceivable>> receiveProcessors =
        new ConcurrentHashMap<Integer, Class<? extends IARChunkReceivable>>();

    static {
        // ARGetSupportFile: the file arrives in chunks
        receiveProcessors.put(68, SupportFileChunkReceiveProcessor.class);
    }

    private ARChunkProcessorFactory() {
    }

    /** Registers the processor of a procedure whose arguments are sent in chunks. */
    public static void registerSendProcessor(int procNumber, Class<? extends IARChunkSendable> processorClass) {
        sendProcessors.put(procNumber, processorClass);
    }

    /** Registers the processor of a procedure whose result is received in chunks. */
    public static void registerReceiveProcessor(int procNumber, Class<? extends IARChunkReceivable> processorClass) {
        receiveProcessors.put(procNumber, processorClass);
    }

    /** Whether the procedure is carried in chunks, either way. */
    public static boolean isChunkingSupportedCall(int procNumber) {
        return isSendChunkingOnInputParamCall(procNumber) || isReceiveChunkingOnOutputParamCall(procNumber);
    }

    /** Whether the procedure's arguments are sent in chunks. */
    public static boolean isSendChunkingOnInputParamCall(int procNumber) {
        return sendProcessors.containsKey(procNumber);
    }

    /** Whether the procedure's result is received in chunks. */
    public static boolean isReceiveChunkingOnOutputParamCall(int procNumber) {
        return receiveProcessors.containsKey(procNumber);
    }

    /**
     * A new chunk processor for one call of the procedure.
     *
     * @throws IllegalArgumentException if the procedure is not carried in chunks
     * @throws IllegalStateException if the processor cannot be made
     */
    public static IARChunkable createProcessor(int procNumber) {
        Class<? extends IARChunkable> processorClass = sendProcessors.get(procNumber);
        if (processorClass == null) {
            processorClass = receiveProcessors.get(procNumber);
        }
        if (processorClass == null) {
            logger.error("API procedure " + procNumber + " is not supported for chunking.");
            throw new IllegalArgumentException("API procedure " + procNumber + " is not supported for chunking.");
        }
        try {
            return processorClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            logger.error("Chunk processor of API procedure " + procNumber + " cannot be created.", e);
            throw new IllegalStateException("Chunk processor of API procedure " + procNumber + " cannot be created.", e);
        }
    }
}
