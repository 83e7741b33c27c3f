/*
 * Decodes lists of field id and assignment pairs: a single list through decodeMapping, or an input
 * list followed by an output list through decode. Each pair's assignment is read by a pooled
 * AssignDecoder bound to this decoder, so field ids and assignments are read alternately from one
 * stream. Null or empty input gives null.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.server.domain.util.InputOutputFields;
import com.zaldetra.arsys.server.domain.util.decode.pool.AssignDecoderPool;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FieldsDecoder extends Decoder {

    public FieldsDecoder() {
        super();
    }



    public FieldsDecoder(Charset charset) {
        super(charset);
    }

    public InputOutputFields decode(String encStr)
            throws ARException {
        InputOutputFields returnValue = null;

        if (encStr == null || encStr.length() == 0) {
            return null;
        }

        setEncodedString(encStr);
        returnValue = decodeInputOutputFields();
        return returnValue;
    }


    public List<FieldAssignmentPair> decodeMapping(String encStr)
            throws ARException {

        if (encStr == null || encStr.length() == 0) {
            return null;
        }
        setEncodedString(encStr);
        return decodeFields();

    }

    /**
     * Continues from whatever string and position are already set, without resetting them, so it
     * can follow earlier reads on the same stream.
     */
    public List<FieldAssignmentPair> decodeMapping()
            throws ARException {

        if (getEncodedString() == null || getEncodedString().length() == 0) {
            return null;
        }

        return decodeFields();

    }

    private InputOutputFields decodeInputOutputFields()
            throws ARException {

        // Input fields come first in the stream and output fields directly after, so swapping
        // these two calls would swap the lists.
        List<FieldAssignmentPair> inputFields = decodeFields();
        List<FieldAssignmentPair> outputFields = decodeFields();
        return new InputOutputFields(inputFields, outputFields);
    }

    private List<FieldAssignmentPair> decodeFields()
            throws ARException {
        int fieldsSize = readInt();
        List<FieldAssignmentPair> fields = new ArrayList<FieldAssignmentPair>(fieldsSize);
        AssignDecoder assignDecoder = null;
        try {
            if (fieldsSize > 0) {
                // A decoder is borrowed only for a non-empty list. A count of zero or less gives
                // an empty list without touching the pool.
                assignDecoder = AssignDecoderPool.getPool().checkOut();
                for (int fieldNo = 0; fieldNo < fieldsSize; fieldNo++) {
                    int fieldId = readInt();
                    // Bound to this decoder before each read, so the assignment is taken from the
                    // tokens right after the field id just read.
                    assignDecoder.setDecoder(this);
                    Assignment assignment = assignDecoder.decodeAssignment();
                    fields.add(new FieldAssignmentPair(fieldId, assignment));
                }
            }
        } finally {
            // Always detached and returned to the pool, even on an exception, so the pooled
            // decoder keeps no link to this decoder.
            if (assignDecoder != null) {
                assignDecoder.setDecoder(null);
                AssignDecoderPool.getPool().checkIn(assignDecoder);
            }
        }
        return fields;
    }


}
