/*
 * JNA binding of the native PAM library. It provides the constants, the functions that start,
 * drive and end a PAM transaction, and Structure mappings for the handle, the messages and
 * responses passed to a conversation callback, and the pam_conv struct that holds that callback.
 * The library is loaded when the interface is first initialized, and pam_response.SIZE is computed
 * at that point too.
 */
package com.zaldetra.arsys.server.accesscontrol.nativeInterface;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.util.Arrays;
import java.util.List;

public interface PAMLibrary extends Library {

    int PAM_USER = 2;
    int PAM_SUCCESS = 0;
    int PAM_CONV_ERR = 6;

    int PAM_PROMPT_ECHO_OFF = 1;
    int PAM_PROMPT_ECHO_ON = 2;
    int PAM_ERROR_MSG = 3;
    int PAM_TEXT_INFO = 4;

    /**
     * The library load runs during interface initialization, so a missing library fails at that
     * moment rather than at the first PAM call.
     */
    public static PAMLibrary LIB_PAM = Native.loadLibrary("pam", PAMLibrary.class);
    
    int pam_start(String service_name, String user, pam_conv pam_conversation, PointerByReference pamh);
    int pam_end(pam_handle_t pamh, int pam_status);
    int pam_set_item(pam_handle_t pamh, int item_type, String item);
    int pam_get_item(pam_handle_t pamh, int item_type, PointerByReference item);
    int pam_authenticate(pam_handle_t pamh, int flags);
    int pam_acct_mgmt(pam_handle_t pamh, int flags);
    String pam_strerror(pam_handle_t pamh, int errnum);


    public static class pam_handle_t extends PointerType {

        public pam_handle_t() {
        }

        public pam_handle_t(Pointer pointer) {
            super(pointer);
        }
    }

    public static class pam_message extends Structure {

        public int msg_style;
        public String msg;

        /**
         * Overlays memory supplied by the caller and reads it immediately, so the fields show the
         * C struct as it was at construction time; msg is read as a C string.
         */
        public pam_message(Pointer p) {
            useMemory(p);
            read();
        }

        protected List getFieldOrder() {
            return Arrays.asList(new String[]{"msg_style", "msg"});
        }
    }

    public static class pam_response extends Structure {

        public Pointer resp;
        public int resp_retcode;

        /**
         * Overlays an existing slot, such as one element of a calloc'd response array, and reads
         * its current contents; callers set fields and then call write() to push them back.
         */
        public pam_response(Pointer p) {
            useMemory(p);
            read();
        }

        public pam_response() {
            super();
        }

        /**
         * Sets only the Java field; write() must follow before the pointer reaches native memory.
         */
        public void setResp(String s) {
            // warning: strdup uses malloc... has to be free'd later
            resp = CLibrary.LIBC.strdup(s);
        }

        protected List getFieldOrder() {
            return Arrays.asList(new String[]{"resp", "resp_retcode"});
        }
        /**
         * Byte size of one response struct, taken from a throwaway instance; it sizes a response
         * array and places element i at offset SIZE * i.
         */
        public static final int SIZE = new pam_response().size();
    }

    public static class pam_conv extends Structure {

        public static interface PamCallback extends Callback {

            int callback(int num_msg, Pointer msg, Pointer resp, Pointer appdata_ptr);
        }
        /**
         * Field order, conv then _p, matches the C layout of a function pointer followed by an
         * application data pointer; JNA turns the Java callback into a native function pointer
         * when the struct is written.
         */
        public PamCallback conv;
        public Pointer _p;

        public pam_conv(PamCallback conv) {
            super();
            this.conv = conv;
        }

        protected List getFieldOrder() {
            return Arrays.asList(new String[]{"conv", "_p"});
        }
    }
}
