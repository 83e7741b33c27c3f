package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.arrpc.ArAssociationList;
import com.zaldetra.arsys.arrpc.ArAssociationStruct;
import com.zaldetra.arsys.arrpc.ArExecuteProcess12In;
import com.zaldetra.arsys.arrpc.ArExecuteProcess12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleAssociations14In;
import com.zaldetra.arsys.arrpc.ArGetMultipleAssociations14Out;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArPermissionList;
import com.zaldetra.arsys.arrpc.ArPkfkMappingList;
import com.zaldetra.arsys.arrpc.ArPkfkMappingStruct;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.arrpc;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 199, associations. The client API has no call that creates one, so they are rows the server's
 * administrator puts in with SQL (procedure 59): {@code arassociation} holds each one's name, type
 * (1 direct, 2 indirect), primary, secondary and (indirect) association forms, the qualifications
 * of those forms as qualification text ('field' = value, as typed), help text, owner, last
 * changer, change diary and change time; {@code arassociation_key} its key pairs (mapping 1: a
 * direct association's primary to foreign key fields, or an indirect one's primary form to
 * association form keys; mapping 2: an indirect one's secondary form keys). The read answers the
 * named ones (or every one) changed since the given time, each qualification parsed against its
 * form as the application command Application-Parse-Qual parses it.
 */
class AssociationProcedures extends Procedures {

    /** The API's qualification decoder, run in-process through a user that stays unconnected. */
    private final ARServerUser api = new ARServerUser() {
        @Override
        public String getServerCharSet() {
            return "ISO-8859-1";
        }
    };

    AssociationProcedures(Store store) {
        super(store);
        try {
            store.update("CREATE TABLE IF NOT EXISTS arassociation (name VARCHAR(254) PRIMARY KEY,"
                    + " associationType INT DEFAULT 1 NOT NULL, primaryForm VARCHAR(254) NOT NULL,"
                    + " secondaryForm VARCHAR(254) NOT NULL, associationForm VARCHAR(254), primaryQual VARCHAR(4000),"
                    + " secondaryQual VARCHAR(4000), associationQual VARCHAR(4000), helpText VARCHAR(4000), owner VARCHAR(254),"
                    + " lastChanged VARCHAR(254), changeDiary VARCHAR(4000), timestamp INT DEFAULT 0 NOT NULL)");
            store.update("CREATE TABLE IF NOT EXISTS arassociation_key (name VARCHAR(254) NOT NULL, mapping INT DEFAULT 1 NOT NULL,"
                    + " primaryFieldId INT NOT NULL, foreignFieldId INT NOT NULL)");
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the tables of associations", e);
        }
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, arrpc.ArGetMultipleAssociations, ArGetMultipleAssociations14In::new, ArGetMultipleAssociations14Out::new, (in, out) -> {
            int since = in.changedSince == null ? 0 : in.changedSince.value;
            List<String> names = new ArrayList<>();
            if (in.nameList != null && in.nameList.value != null) {
                for (ArNameType8 name : in.nameList.value) {
                    names.add(string(name.value));
                }
            }
            List<ArAssociationStruct> list = new ArrayList<>();
            for (Object[] row : store.query("SELECT name, associationType, primaryForm, secondaryForm, associationForm,"
                    + " primaryQual, secondaryQual, associationQual, helpText, owner, lastChanged, changeDiary, timestamp"
                    + " FROM arassociation WHERE timestamp >= ? ORDER BY name", since)) {
                String name = (String) row[0];
                if (!names.isEmpty() && !names.contains(name)) {
                    continue;
                }
                int type = ((Number) row[1]).intValue();
                list.add(new ArAssociationStruct(name, type, (String) row[2], (String) row[3], text(row[4]),
                        qualifier(in.control, (String) row[2], text(row[5])), qualifier(in.control, (String) row[3], text(row[6])),
                        type == 2 ? qualifier(in.control, text(row[4]), text(row[7])) : new ArQualifierStruct8(),
                        keys(name, 1), type == 2 ? keys(name, 2) : new ArPkfkMappingList(new ArPkfkMappingStruct[0]),
                        new ArPermissionList(), text(row[8]), new ArTimestamp(((Number) row[12]).intValue()), text(row[9]),
                        text(row[10]), text(row[11]), new ArPropList()));
            }
            out.associationList = new ArAssociationList(list.toArray(new ArAssociationStruct[0]));
        });
    }

    private ArPkfkMappingList keys(String name, int mapping) throws SQLException {
        List<ArPkfkMappingStruct> pairs = new ArrayList<>();
        for (Object[] row : store.query("SELECT primaryFieldId, foreignFieldId FROM arassociation_key WHERE name = ? AND mapping = ?",
                name, mapping)) {
            pairs.add(new ArPkfkMappingStruct(new ArInternalId(((Number) row[0]).intValue()),
                    new ArInternalId(((Number) row[1]).intValue())));
        }
        return new ArPkfkMappingList(pairs.toArray(new ArPkfkMappingStruct[0]));
    }

    /** A qualification text parsed against its form's fields; operation 0 (none) for an empty one. */
    private ArQualifierStruct8 qualifier(com.zaldetra.arsys.arrpc.ArControlStruct12 control, String form, String text)
            throws Exception {
        if (text.trim().isEmpty()) {
            return new ArQualifierStruct8();
        }
        ArExecuteProcess12In parse = new ArExecuteProcess12In();
        parse.control = control;
        parse.command = "Application-Parse-Qual \"" + form.replace("\"", "\"\"") + "\" " + text;
        ArExecuteProcess12Out parsed = (ArExecuteProcess12Out) invoke(arrpc.ArExecuteProcess, parse);
        ArStatusList6 status = parsed.getStatus();
        if (status != null && status.value != null) {
            for (ArStatusStruct6 s : status.value) {
                if (s.messageType >= 2) {
                    throw new ServerError(s.messageNum, s.messageText, s.appendedText);
                }
            }
        }
        String encoded = new String(parsed.returnString, StandardCharsets.ISO_8859_1);
        QualifierInfo qualifier;
        try {
            qualifier = api.decodeQualification(encoded);
        } catch (com.zaldetra.arsys.api.ARException e) {
            throw new ServerError(COMMAND, "The stored qualification cannot be read", form + " : " + text);
        }
        return qualifier == null ? new ArQualifierStruct8() : ApplicationProcedures.Converter.qualifier(qualifier);
    }

    /** The stand-in's own number for a stored qualification it cannot read. */
    private static final int COMMAND = 8966;

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static String string(byte[] value) {
        if (value == null) {
            return "";
        }
        int length = 0;
        while (length < value.length && value[length] != 0) {
            length++;
        }
        return new String(value, 0, length, StandardCharsets.ISO_8859_1);
    }
}
