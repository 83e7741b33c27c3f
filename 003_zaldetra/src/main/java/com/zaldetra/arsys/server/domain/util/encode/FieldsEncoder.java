/*
 * Encodes lists of field assignment pairs into one builder held in sbf. encode writes the input
 * list and then the output list, while encodeMapping writes a single list; both start a fresh
 * builder before calling encodeFields. Each list is a count, then for each pair the field id, the
 * separator and the assignment encoded by EncodeDecodeUtil. A null list is written as count 0.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;

import java.nio.charset.Charset;
import java.util.List;

public class FieldsEncoder extends Encoder {
    private StringBuilder sbf;

    public FieldsEncoder() {
    }

    public FieldsEncoder(Charset charset) {
        super(charset);
    }

    public String encode(List<FieldAssignmentPair> inputFields, List<FieldAssignmentPair> outputFields) throws ARException {
        sbf = new StringBuilder();

        encodeFields(inputFields);
        encodeFields(outputFields);
        return sbf.toString();
    }

    public String encodeMapping(List<FieldAssignmentPair> fieldAssignPairs) throws ARException {
        sbf = new StringBuilder();
        encodeFields(fieldAssignPairs);
        return sbf.toString();
    }

    /**
     * Appends to the current sbf. It must therefore follow encode or encodeMapping on the same
     * instance, and calls on one instance must not overlap between threads.
     */
    public void encodeFields(List<FieldAssignmentPair> fields) throws ARException {
        if (fields != null) {
            sbf.append(fields.size()).append(SEPARATOR);
            for (FieldAssignmentPair pair : fields) {
                sbf.append(pair.getFieldId()).append(SEPARATOR);
                sbf.append(EncodeDecodeUtil.encodeAssignment(pair.getAssignment(), this, false));
            }
        } else {
            sbf.append(0).append(SEPARATOR);
        }
    }
}
