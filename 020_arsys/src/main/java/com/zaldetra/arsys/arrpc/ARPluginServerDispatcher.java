/*
 * Turns each ONC RPC call on the plug-in program into one Java handler call, and the handler's
 * result into the RPC reply. Control runs from dispatchOncRpcCall, which checks the program
 * number, to one dispatchVersionN method per version. There a switch on the procedure makes a
 * fresh argument object, retrieve decodes the call into it, the abstract handler computes the
 * result, and reply encodes it. The only state is the inherited info and transports arrays, which
 * the constructors fill: info first, because the TCP transport is built from it. Wrong program,
 * version, procedure or arguments, and a null result, are answered with an RPC error status; I/O
 * errors, reply encoding errors and exceptions thrown by handlers propagate out of
 * dispatchOncRpcCall.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerStub;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransport;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcTcpServerTransport;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Server side of the plug-in server program (arrpc.ARESPROG, 390695), versions 1 to 5.
 * dispatchOncRpcCall decodes the argument of each call into the In class of its version and
 * procedure, hands it to the abstract handler a subclass implements, and sends the returned Out
 * class back as the reply. Procedure numbers are the same in every version (arrpc.ArEs* and
 * arrpc.ArExternalServerRequest); the version picks the argument and result classes.
 * <p>
 * The constructors register all five versions in info and open one TCP transport on the given
 * address and port. Subclasses may close transports[0] and put their own transport in its place.
 */
public abstract class ARPluginServerDispatcher extends OncRpcServerStub implements OncRpcDispatchable {

    /**
     * Receive buffer size of the default TCP transport.
     */
    private static final int BUFFER_SIZE = 32768;

    /**
     * Chains through the port constructor to the full one, so the result listens on every local
     * address on a port the system chooses.
     */
    public ARPluginServerDispatcher() throws OncRpcException, IOException {
        this(0);
    }

    /**
     * Passes a null bindAddr down, which binds the given port on every local address.
     */
    public ARPluginServerDispatcher(int port) throws OncRpcException, IOException {
        this(null, port);
    }

    /**
     * A null bindAddr listens on every local address; port 0 lets the system pick a port.
     */
    public ARPluginServerDispatcher(InetAddress bindAddr, int port) throws OncRpcException, IOException {
        // One registration per version, all for the same program. A version registered here but
        // left without a case in dispatchOncRpcCall's switch would be answered with program
        // mismatch, so this list and the switch move together.
        info = new OncRpcServerTransportRegistrationInfo[] {
            new OncRpcServerTransportRegistrationInfo(arrpc.ARESPROG, arrpc.ARESVERS1),
            new OncRpcServerTransportRegistrationInfo(arrpc.ARESPROG, arrpc.ARESVERS2),
            new OncRpcServerTransportRegistrationInfo(arrpc.ARESPROG, arrpc.ARESVERS3),
            new OncRpcServerTransportRegistrationInfo(arrpc.ARESPROG, arrpc.ARESVERS4),
            new OncRpcServerTransportRegistrationInfo(arrpc.ARESPROG, arrpc.ARESVERS5),
        };
        // A single TCP transport is created, with this object as its dispatcher, so calls arriving
        // on it come back to dispatchOncRpcCall. If the transport cannot be opened, its exception
        // leaves the constructor and no dispatcher object is returned.
        transports = new OncRpcServerTransport[] {
            new OncRpcTcpServerTransport(this, bindAddr, port, info, BUFFER_SIZE)
        };
    }

    /**
     * Decodes the argument, calls the handler and replies with its result. A procedure unknown
     * to the version is answered with "procedure unavailable", a version outside 1 to 5 with
     * "program mismatch" and another program with "program unavailable".
     */
    public void dispatchOncRpcCall(OncRpcCallInformation call, int program, int version, int procedure)
            throws OncRpcException, IOException {
        // Checked before anything else, so a call for another program is refused without the
        // version or procedure being looked at; the return keeps it out of the version switch.
        if (program != arrpc.ARESPROG) {
            call.failProgramUnavailable();
            return;
        }
        // Case labels must be compile-time constants, so the arrpc version numbers are constant
        // ints. Each version has its own method because the argument and result classes differ
        // between versions even where procedure numbers do not.
        switch (version) {
            case arrpc.ARESVERS1:
                // Only the procedure is passed on; the version is already fixed by which method
                // runs, so the per-version methods never see it.
                dispatchVersion1(call, procedure);
                // Without this break a version 1 call would fall into dispatchVersion2 as well,
                // and the caller could be answered twice.
                break;
            case arrpc.ARESVERS2:
                dispatchVersion2(call, procedure);
                break;
            case arrpc.ARESVERS3:
                dispatchVersion3(call, procedure);
                break;
            case arrpc.ARESVERS4:
                dispatchVersion4(call, procedure);
                break;
            case arrpc.ARESVERS5:
                dispatchVersion5(call, procedure);
                break;
            // Any version not listed above, for example one above ARESVERS5, ends here before any
            // argument is read.
            default:
                // The reply carries the lowest and highest supported versions. ARESVERS5 is named
                // both here and in the constructor's info list as the highest version.
                call.failProgramMismatch(arrpc.ARESVERS1, arrpc.ARESVERS5);
                break;
        }
    }

    /**
     * Reads the call argument into arg and answers "garbage arguments" when it cannot be decoded.
     * Returns false in that case, so the handler is not called.
     */
    private static boolean retrieve(OncRpcCallInformation call, XdrAble arg)
            throws OncRpcException, IOException {
        // Only OncRpcException is treated as undecodable input. An IOException from reading the
        // call is not caught, leaves dispatchOncRpcCall, and no error reply is sent for it here.
        try {
            // Decodes the XDR argument into arg in place, so arg has to be a newly made object of
            // the class the client encoded for this version and procedure.
            call.retrieveCall(arg);
            return true;
        } catch (OncRpcException e) {
            // The caller has already been answered at this point. Returning false stops the
            // dispatcher from calling the handler and sending a second reply.
            call.failArgumentGarbage();
            return false;
        }
    }

    /**
     * Sends the handler's result. A handler that returns null has no reply to give, so the call
     * is answered with a system error instead of an empty reply.
     */
    private static void reply(OncRpcCallInformation call, XdrAble result)
            throws OncRpcException, IOException {
        // Exactly one answer goes out per call: either this error status or the encoded result,
        // never both.
        if (result == null) {
            call.failSystemError();
        } else {
            // An OncRpcException or IOException raised while encoding or sending the result is not
            // caught here and propagates out of dispatchOncRpcCall.
            call.reply(result);
        }
    }

    /**
     * Version 1 answers a single procedure. Every other procedure number, including numbers that
     * later versions accept, gets procedure unavailable.
     */
    private void dispatchVersion1(OncRpcCallInformation call, int procedure)
            throws OncRpcException, IOException {
        switch (procedure) {
            case arrpc.ArExternalServerRequest_1: {
                // A new argument object is made for every call. The dispatcher keeps no reference
                // to it once the handler has returned.
                ArEsRequestIn args = new ArEsRequestIn();
                // The handler runs only when decoding succeeded; on false, the caller has already
                // received garbage arguments.
                if (retrieve(call, args)) {
                    reply(call, ArExternalServerRequest_1(args));
                }
                break;
            }
            default:
                call.failProcedureUnavailable();
                break;
        }
    }

    /**
     * Version 2 answers nineteen procedures. Its request procedure takes ArEsRequestIn2 in place
     * of version 1's ArEsRequestIn, and every case follows the same pattern: make the object,
     * retrieve, call the handler, reply.
     */
    private void dispatchVersion2(OncRpcCallInformation call, int procedure)
            throws OncRpcException, IOException {
        switch (procedure) {
            case arrpc.ArExternalServerRequest_2: {
                ArEsRequestIn2 args = new ArEsRequestIn2();
                if (retrieve(call, args)) {
                    reply(call, ArExternalServerRequest_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCreate_2: {
                // The In class built here is the one the handler's signature declares, so the
                // compiler holds the two together; changing one means changing both.
                ArEsArdbcCreateIn args = new ArEsArdbcCreateIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCreate_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGet_2: {
                ArEsArdbcGetIn args = new ArEsArdbcGetIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGet_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcSet_2: {
                ArEsArdbcSetIn args = new ArEsArdbcSetIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcSet_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcDelete_2: {
                ArEsArdbcDeleteIn args = new ArEsArdbcDeleteIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcDelete_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetBlob_2: {
                ArEsArdbcGetBlobIn args = new ArEsArdbcGetBlobIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetBlob_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGlewf_2: {
                ArEsArdbcGlewfIn args = new ArEsArdbcGlewfIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGlewf_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCommit_2: {
                ArEsArdbcCommitIn args = new ArEsArdbcCommitIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCommit_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcRollback_2: {
                ArEsArdbcRollbackIn args = new ArEsArdbcRollbackIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcRollback_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCancelQuery_2: {
                ArEsArdbcCancelQueryIn args = new ArEsArdbcCancelQueryIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCancelQuery_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetListForms_2: {
                ArEsArdbcGetListFormsIn args = new ArEsArdbcGetListFormsIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetListForms_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetMultipleFields_2: {
                ArEsArdbcGetMultipleFieldsIn args = new ArEsArdbcGetMultipleFieldsIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetMultipleFields_2(args));
                }
                break;
            }
            case arrpc.ArEsFilterApi_2: {
                ArEsFilterApiIn args = new ArEsFilterApiIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsFilterApi_2(args));
                }
                break;
            }
            // Versions 2 and 3 decode the signal argument into ArEsSignal9In, and versions 4 and 5
            // into ArEsSignal4In.
            case arrpc.ArEsSignal_2: {
                ArEsSignal9In args = new ArEsSignal9In();
                if (retrieve(call, args)) {
                    reply(call, ArEsSignal_2(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetEntryStatistics_2: {
                ArEsArdbcGetEntryStatisticsIn args = new ArEsArdbcGetEntryStatisticsIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetEntryStatistics_2(args));
                }
                break;
            }
            case arrpc.ArEsGetEncryptInfo_2: {
                ArEsGetEncryptInfoIn args = new ArEsGetEncryptInfoIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsGetEncryptInfo_2(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeBegin_2: {
                ArEsKeyExchangeBeginIn args = new ArEsKeyExchangeBeginIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeBegin_2(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeFinal_2: {
                ArEsKeyExchangeFinalIn args = new ArEsKeyExchangeFinalIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeFinal_2(args));
                }
                break;
            }
            // The encrypted RPC argument is ArEncryptRPCCntToSvr in each of versions 2, 3, 4 and
            // 5.
            case arrpc.ArEsEncryptRPC_2: {
                ArEncryptRPCCntToSvr args = new ArEncryptRPCCntToSvr();
                if (retrieve(call, args)) {
                    reply(call, ArEsEncryptRPC_2(args));
                }
                break;
            }
            // Procedure numbers without a case here are refused before any argument is read, so
            // the call body is left undecoded.
            default:
                call.failProcedureUnavailable();
                break;
        }
    }

    /**
     * Version 3 decodes into the same argument classes as version 2 for all nineteen procedures;
     * only the handlers called differ.
     */
    private void dispatchVersion3(OncRpcCallInformation call, int procedure)
            throws OncRpcException, IOException {
        switch (procedure) {
            case arrpc.ArExternalServerRequest_3: {
                ArEsRequestIn2 args = new ArEsRequestIn2();
                if (retrieve(call, args)) {
                    reply(call, ArExternalServerRequest_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCreate_3: {
                ArEsArdbcCreateIn args = new ArEsArdbcCreateIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCreate_3(args));
                }
                break;
            }
            // For example, a call with program ARESPROG, version ARESVERS3 and procedure
            // ArEsArdbcGet_3 passes the program check, goes to dispatchVersion3 and reaches this
            // case, where it is decoded into ArEsArdbcGetIn and answered with ArEsArdbcGet_3's
            // result.
            case arrpc.ArEsArdbcGet_3: {
                ArEsArdbcGetIn args = new ArEsArdbcGetIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGet_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcSet_3: {
                ArEsArdbcSetIn args = new ArEsArdbcSetIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcSet_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcDelete_3: {
                ArEsArdbcDeleteIn args = new ArEsArdbcDeleteIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcDelete_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetBlob_3: {
                ArEsArdbcGetBlobIn args = new ArEsArdbcGetBlobIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetBlob_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGlewf_3: {
                ArEsArdbcGlewfIn args = new ArEsArdbcGlewfIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGlewf_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCommit_3: {
                ArEsArdbcCommitIn args = new ArEsArdbcCommitIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCommit_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcRollback_3: {
                ArEsArdbcRollbackIn args = new ArEsArdbcRollbackIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcRollback_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCancelQuery_3: {
                ArEsArdbcCancelQueryIn args = new ArEsArdbcCancelQueryIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCancelQuery_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetListForms_3: {
                ArEsArdbcGetListFormsIn args = new ArEsArdbcGetListFormsIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetListForms_3(args));
                }
                break;
            }
            // The argument is the same as in version 2, but the handler called here returns
            // ArEsArdbcGetMultipleFields10Out instead of ArEsArdbcGetMultipleFieldsOut.
            case arrpc.ArEsArdbcGetMultipleFields_3: {
                ArEsArdbcGetMultipleFieldsIn args = new ArEsArdbcGetMultipleFieldsIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetMultipleFields_3(args));
                }
                break;
            }
            case arrpc.ArEsFilterApi_3: {
                ArEsFilterApiIn args = new ArEsFilterApiIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsFilterApi_3(args));
                }
                break;
            }
            case arrpc.ArEsSignal_3: {
                ArEsSignal9In args = new ArEsSignal9In();
                if (retrieve(call, args)) {
                    reply(call, ArEsSignal_3(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetEntryStatistics_3: {
                ArEsArdbcGetEntryStatisticsIn args = new ArEsArdbcGetEntryStatisticsIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetEntryStatistics_3(args));
                }
                break;
            }
            case arrpc.ArEsGetEncryptInfo_3: {
                ArEsGetEncryptInfoIn args = new ArEsGetEncryptInfoIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsGetEncryptInfo_3(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeBegin_3: {
                ArEsKeyExchangeBeginIn args = new ArEsKeyExchangeBeginIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeBegin_3(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeFinal_3: {
                ArEsKeyExchangeFinalIn args = new ArEsKeyExchangeFinalIn();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeFinal_3(args));
                }
                break;
            }
            case arrpc.ArEsEncryptRPC_3: {
                ArEncryptRPCCntToSvr args = new ArEncryptRPCCntToSvr();
                if (retrieve(call, args)) {
                    reply(call, ArEsEncryptRPC_3(args));
                }
                break;
            }
            default:
                call.failProcedureUnavailable();
                break;
        }
    }

    /**
     * Version 4 moves every procedure except the encrypted RPC to the argument classes with the 4
     * suffix, for example ArEsRequest4In for the request. It still answers nineteen procedures.
     */
    private void dispatchVersion4(OncRpcCallInformation call, int procedure)
            throws OncRpcException, IOException {
        switch (procedure) {
            case arrpc.ArExternalServerRequest_4: {
                ArEsRequest4In args = new ArEsRequest4In();
                if (retrieve(call, args)) {
                    reply(call, ArExternalServerRequest_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCreate_4: {
                ArEsArdbcCreate4In args = new ArEsArdbcCreate4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCreate_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGet_4: {
                ArEsArdbcGet4In args = new ArEsArdbcGet4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGet_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcSet_4: {
                ArEsArdbcSet4In args = new ArEsArdbcSet4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcSet_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcDelete_4: {
                ArEsArdbcDelete4In args = new ArEsArdbcDelete4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcDelete_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetBlob_4: {
                ArEsArdbcGetBlob4In args = new ArEsArdbcGetBlob4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetBlob_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGlewf_4: {
                ArEsArdbcGlewf4In args = new ArEsArdbcGlewf4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGlewf_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCommit_4: {
                ArEsArdbcCommit4In args = new ArEsArdbcCommit4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCommit_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcRollback_4: {
                ArEsArdbcRollback4In args = new ArEsArdbcRollback4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcRollback_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCancelQuery_4: {
                ArEsArdbcCancelQuery4In args = new ArEsArdbcCancelQuery4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCancelQuery_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetListForms_4: {
                ArEsArdbcGetListForms4In args = new ArEsArdbcGetListForms4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetListForms_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetMultipleFields_4: {
                ArEsArdbcGetMultipleFields4In args = new ArEsArdbcGetMultipleFields4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetMultipleFields_4(args));
                }
                break;
            }
            case arrpc.ArEsFilterApi_4: {
                ArEsFilterApi4In args = new ArEsFilterApi4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsFilterApi_4(args));
                }
                break;
            }
            // From this version on, the signal argument is ArEsSignal4In rather than the
            // ArEsSignal9In of versions 2 and 3.
            case arrpc.ArEsSignal_4: {
                ArEsSignal4In args = new ArEsSignal4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsSignal_4(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetEntryStatistics_4: {
                ArEsArdbcGetEntryStatistics4In args = new ArEsArdbcGetEntryStatistics4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetEntryStatistics_4(args));
                }
                break;
            }
            case arrpc.ArEsGetEncryptInfo_4: {
                ArEsGetEncryptInfo4In args = new ArEsGetEncryptInfo4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsGetEncryptInfo_4(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeBegin_4: {
                ArEsKeyExchangeBegin4In args = new ArEsKeyExchangeBegin4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeBegin_4(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeFinal_4: {
                ArEsKeyExchangeFinal4In args = new ArEsKeyExchangeFinal4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeFinal_4(args));
                }
                break;
            }
            // Unlike the other version 4 procedures, this one keeps the unsuffixed
            // ArEncryptRPCCntToSvr argument.
            case arrpc.ArEsEncryptRPC_4: {
                ArEncryptRPCCntToSvr args = new ArEncryptRPCCntToSvr();
                if (retrieve(call, args)) {
                    reply(call, ArEsEncryptRPC_4(args));
                }
                break;
            }
            default:
                call.failProcedureUnavailable();
                break;
        }
    }

    /**
     * Version 5 decodes into exactly the same argument classes as version 4, case by case; only
     * the handlers called carry the _5 suffix.
     */
    private void dispatchVersion5(OncRpcCallInformation call, int procedure)
            throws OncRpcException, IOException {
        switch (procedure) {
            case arrpc.ArExternalServerRequest_5: {
                ArEsRequest4In args = new ArEsRequest4In();
                if (retrieve(call, args)) {
                    reply(call, ArExternalServerRequest_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCreate_5: {
                ArEsArdbcCreate4In args = new ArEsArdbcCreate4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCreate_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGet_5: {
                ArEsArdbcGet4In args = new ArEsArdbcGet4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGet_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcSet_5: {
                ArEsArdbcSet4In args = new ArEsArdbcSet4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcSet_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcDelete_5: {
                ArEsArdbcDelete4In args = new ArEsArdbcDelete4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcDelete_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetBlob_5: {
                ArEsArdbcGetBlob4In args = new ArEsArdbcGetBlob4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetBlob_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGlewf_5: {
                ArEsArdbcGlewf4In args = new ArEsArdbcGlewf4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGlewf_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCommit_5: {
                ArEsArdbcCommit4In args = new ArEsArdbcCommit4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCommit_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcRollback_5: {
                ArEsArdbcRollback4In args = new ArEsArdbcRollback4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcRollback_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcCancelQuery_5: {
                ArEsArdbcCancelQuery4In args = new ArEsArdbcCancelQuery4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcCancelQuery_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetListForms_5: {
                ArEsArdbcGetListForms4In args = new ArEsArdbcGetListForms4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetListForms_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetMultipleFields_5: {
                ArEsArdbcGetMultipleFields4In args = new ArEsArdbcGetMultipleFields4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetMultipleFields_5(args));
                }
                break;
            }
            case arrpc.ArEsFilterApi_5: {
                ArEsFilterApi4In args = new ArEsFilterApi4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsFilterApi_5(args));
                }
                break;
            }
            case arrpc.ArEsSignal_5: {
                ArEsSignal4In args = new ArEsSignal4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsSignal_5(args));
                }
                break;
            }
            case arrpc.ArEsArdbcGetEntryStatistics_5: {
                ArEsArdbcGetEntryStatistics4In args = new ArEsArdbcGetEntryStatistics4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsArdbcGetEntryStatistics_5(args));
                }
                break;
            }
            case arrpc.ArEsGetEncryptInfo_5: {
                ArEsGetEncryptInfo4In args = new ArEsGetEncryptInfo4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsGetEncryptInfo_5(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeBegin_5: {
                ArEsKeyExchangeBegin4In args = new ArEsKeyExchangeBegin4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeBegin_5(args));
                }
                break;
            }
            case arrpc.ArEsKeyExchangeFinal_5: {
                ArEsKeyExchangeFinal4In args = new ArEsKeyExchangeFinal4In();
                if (retrieve(call, args)) {
                    reply(call, ArEsKeyExchangeFinal_5(args));
                }
                break;
            }
            case arrpc.ArEsEncryptRPC_5: {
                ArEncryptRPCCntToSvr args = new ArEncryptRPCCntToSvr();
                if (retrieve(call, args)) {
                    reply(call, ArEsEncryptRPC_5(args));
                }
                break;
            }
            default:
                // The argument is not read before this refusal, the same as in the other versions.
                call.failProcedureUnavailable();
                break;
        }
    }

    // ---- version 1

    public abstract ArEsRequestOut ArExternalServerRequest_1(ArEsRequestIn arg1);

    // ---- version 2

    public abstract ArEsRequestOut2 ArExternalServerRequest_2(ArEsRequestIn2 arg1);

    /**
     * Each handler runs on the thread that called dispatchOncRpcCall. The object it returns is
     * encoded as the reply, and a null return makes the caller receive a system error.
     */
    public abstract ArEsArdbcCreateOut ArEsArdbcCreate_2(ArEsArdbcCreateIn arg1);

    public abstract ArEsArdbcGetOut ArEsArdbcGet_2(ArEsArdbcGetIn arg1);

    public abstract ArEsArdbcSetOut ArEsArdbcSet_2(ArEsArdbcSetIn arg1);

    public abstract ArEsArdbcDeleteOut ArEsArdbcDelete_2(ArEsArdbcDeleteIn arg1);

    public abstract ArEsArdbcGetBlobOut ArEsArdbcGetBlob_2(ArEsArdbcGetBlobIn arg1);

    public abstract ArEsArdbcGlewfOut ArEsArdbcGlewf_2(ArEsArdbcGlewfIn arg1);

    public abstract ArEsArdbcCommitOut ArEsArdbcCommit_2(ArEsArdbcCommitIn arg1);

    public abstract ArEsArdbcRollbackOut ArEsArdbcRollback_2(ArEsArdbcRollbackIn arg1);

    public abstract ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_2(ArEsArdbcCancelQueryIn arg1);

    public abstract ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_2(ArEsArdbcGetListFormsIn arg1);

    public abstract ArEsArdbcGetMultipleFieldsOut ArEsArdbcGetMultipleFields_2(ArEsArdbcGetMultipleFieldsIn arg1);

    public abstract ArEsFilterApiOut ArEsFilterApi_2(ArEsFilterApiIn arg1);

    /**
     * Takes the version 2 signal argument ArEsSignal9In and returns ArEsSignalOut, the same pair
     * version 3 uses.
     */
    public abstract ArEsSignalOut ArEsSignal_2(ArEsSignal9In arg1);

    public abstract ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_2(ArEsArdbcGetEntryStatisticsIn arg1);

    public abstract ArEsGetEncryptInfoOut ArEsGetEncryptInfo_2(ArEsGetEncryptInfoIn arg1);

    public abstract ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_2(ArEsKeyExchangeBeginIn arg1);

    public abstract ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_2(ArEsKeyExchangeFinalIn arg1);

    /**
     * The encrypted RPC returns ArEncryptRPCSvrToCnt in versions 2 to 5, so one result type serves
     * all four.
     */
    public abstract ArEncryptRPCSvrToCnt ArEsEncryptRPC_2(ArEncryptRPCCntToSvr arg1);

    // ---- version 3

    public abstract ArEsRequestOut2 ArExternalServerRequest_3(ArEsRequestIn2 arg1);

    public abstract ArEsArdbcCreateOut ArEsArdbcCreate_3(ArEsArdbcCreateIn arg1);

    public abstract ArEsArdbcGetOut ArEsArdbcGet_3(ArEsArdbcGetIn arg1);

    public abstract ArEsArdbcSetOut ArEsArdbcSet_3(ArEsArdbcSetIn arg1);

    public abstract ArEsArdbcDeleteOut ArEsArdbcDelete_3(ArEsArdbcDeleteIn arg1);

    public abstract ArEsArdbcGetBlobOut ArEsArdbcGetBlob_3(ArEsArdbcGetBlobIn arg1);

    public abstract ArEsArdbcGlewfOut ArEsArdbcGlewf_3(ArEsArdbcGlewfIn arg1);

    public abstract ArEsArdbcCommitOut ArEsArdbcCommit_3(ArEsArdbcCommitIn arg1);

    public abstract ArEsArdbcRollbackOut ArEsArdbcRollback_3(ArEsArdbcRollbackIn arg1);

    public abstract ArEsArdbcCancelQueryOut ArEsArdbcCancelQuery_3(ArEsArdbcCancelQueryIn arg1);

    public abstract ArEsArdbcGetListFormsOut ArEsArdbcGetListForms_3(ArEsArdbcGetListFormsIn arg1);

    /**
     * The only version 3 handler whose result class differs from its version 2 counterpart; the
     * other eighteen have identical signatures apart from the suffix.
     */
    public abstract ArEsArdbcGetMultipleFields10Out ArEsArdbcGetMultipleFields_3(ArEsArdbcGetMultipleFieldsIn arg1);

    public abstract ArEsFilterApiOut ArEsFilterApi_3(ArEsFilterApiIn arg1);

    public abstract ArEsSignalOut ArEsSignal_3(ArEsSignal9In arg1);

    public abstract ArEsArdbcGetEntryStatisticsOut ArEsArdbcGetEntryStatistics_3(ArEsArdbcGetEntryStatisticsIn arg1);

    public abstract ArEsGetEncryptInfoOut ArEsGetEncryptInfo_3(ArEsGetEncryptInfoIn arg1);

    public abstract ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_3(ArEsKeyExchangeBeginIn arg1);

    public abstract ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_3(ArEsKeyExchangeFinalIn arg1);

    public abstract ArEncryptRPCSvrToCnt ArEsEncryptRPC_3(ArEncryptRPCCntToSvr arg1);

    // ---- version 4

    public abstract ArEsRequest4Out ArExternalServerRequest_4(ArEsRequest4In arg1);

    /**
     * From version 4, the result classes carry the 4 suffix too, except the encrypted RPC's
     * ArEncryptRPCSvrToCnt.
     */
    public abstract ArEsArdbcCreate4Out ArEsArdbcCreate_4(ArEsArdbcCreate4In arg1);

    public abstract ArEsArdbcGet4Out ArEsArdbcGet_4(ArEsArdbcGet4In arg1);

    public abstract ArEsArdbcSet4Out ArEsArdbcSet_4(ArEsArdbcSet4In arg1);

    public abstract ArEsArdbcDelete4Out ArEsArdbcDelete_4(ArEsArdbcDelete4In arg1);

    public abstract ArEsArdbcGetBlob4Out ArEsArdbcGetBlob_4(ArEsArdbcGetBlob4In arg1);

    public abstract ArEsArdbcGlewf4Out ArEsArdbcGlewf_4(ArEsArdbcGlewf4In arg1);

    public abstract ArEsArdbcCommit4Out ArEsArdbcCommit_4(ArEsArdbcCommit4In arg1);

    public abstract ArEsArdbcRollback4Out ArEsArdbcRollback_4(ArEsArdbcRollback4In arg1);

    public abstract ArEsArdbcCancelQuery4Out ArEsArdbcCancelQuery_4(ArEsArdbcCancelQuery4In arg1);

    public abstract ArEsArdbcGetListForms4Out ArEsArdbcGetListForms_4(ArEsArdbcGetListForms4In arg1);

    public abstract ArEsArdbcGetMultipleFields4Out ArEsArdbcGetMultipleFields_4(ArEsArdbcGetMultipleFields4In arg1);

    public abstract ArEsFilterApi4Out ArEsFilterApi_4(ArEsFilterApi4In arg1);

    /**
     * Returns ArEsSignal4Out, the result class that version 5 also uses for its signal procedure.
     */
    public abstract ArEsSignal4Out ArEsSignal_4(ArEsSignal4In arg1);

    public abstract ArEsArdbcGetEntryStatistics4Out ArEsArdbcGetEntryStatistics_4(ArEsArdbcGetEntryStatistics4In arg1);

    public abstract ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_4(ArEsGetEncryptInfo4In arg1);

    public abstract ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_4(ArEsKeyExchangeBegin4In arg1);

    public abstract ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_4(ArEsKeyExchangeFinal4In arg1);

    public abstract ArEncryptRPCSvrToCnt ArEsEncryptRPC_4(ArEncryptRPCCntToSvr arg1);

    // ---- version 5

    public abstract ArEsRequest4Out ArExternalServerRequest_5(ArEsRequest4In arg1);

    /**
     * Every version 5 handler has the same argument and result types as its version 4 counterpart,
     * so one implementation can serve both versions.
     */
    public abstract ArEsArdbcCreate4Out ArEsArdbcCreate_5(ArEsArdbcCreate4In arg1);

    public abstract ArEsArdbcGet4Out ArEsArdbcGet_5(ArEsArdbcGet4In arg1);

    public abstract ArEsArdbcSet4Out ArEsArdbcSet_5(ArEsArdbcSet4In arg1);

    public abstract ArEsArdbcDelete4Out ArEsArdbcDelete_5(ArEsArdbcDelete4In arg1);

    public abstract ArEsArdbcGetBlob4Out ArEsArdbcGetBlob_5(ArEsArdbcGetBlob4In arg1);

    public abstract ArEsArdbcGlewf4Out ArEsArdbcGlewf_5(ArEsArdbcGlewf4In arg1);

    public abstract ArEsArdbcCommit4Out ArEsArdbcCommit_5(ArEsArdbcCommit4In arg1);

    public abstract ArEsArdbcRollback4Out ArEsArdbcRollback_5(ArEsArdbcRollback4In arg1);

    public abstract ArEsArdbcCancelQuery4Out ArEsArdbcCancelQuery_5(ArEsArdbcCancelQuery4In arg1);

    public abstract ArEsArdbcGetListForms4Out ArEsArdbcGetListForms_5(ArEsArdbcGetListForms4In arg1);

    public abstract ArEsArdbcGetMultipleFields4Out ArEsArdbcGetMultipleFields_5(ArEsArdbcGetMultipleFields4In arg1);

    public abstract ArEsFilterApi4Out ArEsFilterApi_5(ArEsFilterApi4In arg1);

    public abstract ArEsSignal4Out ArEsSignal_5(ArEsSignal4In arg1);

    public abstract ArEsArdbcGetEntryStatistics4Out ArEsArdbcGetEntryStatistics_5(ArEsArdbcGetEntryStatistics4In arg1);

    public abstract ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_5(ArEsGetEncryptInfo4In arg1);

    public abstract ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_5(ArEsKeyExchangeBegin4In arg1);

    public abstract ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_5(ArEsKeyExchangeFinal4In arg1);

    /**
     * This is the last of 77 abstract handlers: one for version 1 and nineteen each for versions 2
     * to 5. A concrete subclass has to implement all of them, even for procedures it never expects
     * to receive.
     */
    public abstract ArEncryptRPCSvrToCnt ArEsEncryptRPC_5(ArEncryptRPCCntToSvr arg1);
}
