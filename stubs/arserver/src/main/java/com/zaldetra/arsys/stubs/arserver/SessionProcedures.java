package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.arrpc.ArAccessNameList;
import com.zaldetra.arsys.arrpc.ArAccessNameType;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArGetListGroup12In;
import com.zaldetra.arsys.arrpc.ArGetListGroup12Out;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.ArGroupInfoList12;
import com.zaldetra.arsys.arrpc.ArGroupInfoStruct12;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArReleaseCurrentUser12In;
import com.zaldetra.arsys.arrpc.ArServerInfoList;
import com.zaldetra.arsys.arrpc.ArServerInfoStruct;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.ArVerifyUser12In;
import com.zaldetra.arsys.arrpc.ArVerifyUser12Out;
import com.zaldetra.arsys.arrpc.arrpc;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.remote.JMXPrincipal;
import javax.security.auth.Subject;

/**
 * Server information, login and groups: 97 and 36 server info, 32 verify user, 47 release user,
 * 33 the user's groups; and the login of the JMX connector (ARServerStub). Users are the
 * administrator of the settings and the entries of a form named "User" (login name 101, password
 * 102, group list 104); group 1 is the administrators'.
 */
class SessionProcedures extends Procedures {

    static final int ADMIN_GROUP = 1;

    SessionProcedures(Store store) {
        super(store);
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        // before encryption only what is set is answered: a reply without key 133 skips the key exchange
        on(procedures, arrpc.ArGetEncryptInfo, ArGetServerInfo12In::new, ArGetServerInfo12Out::new, (in, out) -> serverInfo(in, out, false));
        on(procedures, arrpc.ArGetServerInfo, ArGetServerInfo12In::new, ArGetServerInfo12Out::new, (in, out) -> serverInfo(in, out, true));
        on(procedures, arrpc.ArVerifyUser, ArVerifyUser12In::new, ArVerifyUser12Out::new, (in, out) -> {
            List<Integer> groups = login(in.control);
            out.adminFlag = new ArBoolean((byte) (groups.contains(ADMIN_GROUP) ? 1 : 0));
        });
        on(procedures, arrpc.ArReleaseCurrentUser, ArReleaseCurrentUser12In::new, ArStatusOnly12Out::new, (in, out) -> {
            // nothing is cached per user, so there is nothing to release
        });
        on(procedures, arrpc.ArGetListGroup, ArGetListGroup12In::new, ArGetListGroup12Out::new, (in, out) -> {
            String name = in.userName == null || in.userName.value == null || in.userName.value.length == 0
                    ? user(in) : new String(in.userName.value, StandardCharsets.ISO_8859_1);
            List<ArGroupInfoStruct12> list = new ArrayList<>();
            for (Map.Entry<Integer, String> group : groups().entrySet()) {
                if (groupsOf(name).contains(group.getKey())) {
                    ArGroupInfoStruct12 info = new ArGroupInfoStruct12();
                    info.groupId = new ArInternalId(group.getKey());
                    info.groupType = 2;
                    info.groupName = new ArAccessNameList(new ArAccessNameType[] {
                            new ArAccessNameType(group.getValue().getBytes(StandardCharsets.ISO_8859_1)) });
                    list.add(info);
                }
            }
            out.groupList = new ArGroupInfoList12(list.toArray(new ArGroupInfoStruct12[0]));
        });
    }

    private void serverInfo(ArGetServerInfo12In in, ArGetServerInfo12Out out, boolean everyKey) {
        List<ArServerInfoStruct> list = new ArrayList<>();
        for (int key : in.requestList.value) {
            String value = store.setting("info." + key);
            if (key == 4) {
                value = store.setting("server.version");
            }
            if (key == 116) {
                // the server's time, in seconds since 1970
                value = String.valueOf(Store.now());
            }
            if (value == null && !everyKey) {
                continue;
            }
            // every key asked for is answered; one without a setting has no value
            list.add(new ArServerInfoStruct(key, value == null || value.isEmpty() ? new ArValueStruct(0, null)
                    : value.matches("-?\\d+") ? new ArValueStruct(2, Integer.valueOf(value)) : new ArValueStruct(4, value)));
        }
        out.serverInfoList = new ArServerInfoList(list.toArray(new ArServerInfoStruct[0]));
    }

    /** Checks the control's user and password; gives the user's groups. */
    List<Integer> login(ArControlStruct12 control) throws Exception {
        String password = "";
        byte[] sent = control.password == null ? new byte[0] : control.password.passwordStr.getBytes(StandardCharsets.ISO_8859_1);
        if (sent.length > 0) {
            byte[] plain = new PasswordEncryption(0, false).decryptPasswordEx(sent);
            int end = 0;
            while (end < plain.length && plain[end] != 0) {
                end++;
            }
            password = new String(plain, 0, end, StandardCharsets.ISO_8859_1);
        }
        String stored = password(control.user);
        // a user the stand-in does not know is checked by the AREA plugins, when the settings name one
        PluginServerClient area = store.setting("area.plugin") == null ? null : PluginServerClient.of(store);
        if (stored == null && area != null && area.verifyLogin(control.user, password)) {
            return groupsOf(control.user);
        }
        if (stored == null || !stored.equals(password)) {
            throw new ServerError(623, "Authentication failed", control.user);
        }
        return groupsOf(control.user);
    }

    /** The JMX connector's login, as [user, password]: the server lets in administrators only. */
    Subject jmxLogin(Object credentials) {
        String[] login = credentials instanceof String[] ? (String[]) credentials : new String[0];
        store.dispatcher.serving.lock();
        try {
            if (login.length < 2 || !login[1].equals(password(login[0])) || !groupsOf(login[0]).contains(ADMIN_GROUP)) {
                throw new SecurityException("Invalid credentials");
            }
        } catch (SQLException e) {
            throw new SecurityException(e.toString());
        } finally {
            store.dispatcher.serving.unlock();
        }
        return new Subject(true, Set.of(new JMXPrincipal(login[0])), Set.of(), Set.of());
    }

    private String password(String user) throws SQLException {
        if (user.equals(store.setting("admin.user"))) {
            return store.setting("admin.password");
        }
        Object[] row = userRow(user);
        return row == null ? null : row[0] == null ? "" : row[0].toString();
    }

    List<Integer> groupsOf(String user) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        if (user.equals(store.setting("admin.user"))) {
            ids.add(ADMIN_GROUP);
        }
        Object[] row = userRow(user);
        if (row != null && row[1] != null) {
            for (String id : row[1].toString().split("[; ]+")) {
                if (id.matches("-?\\d+")) {
                    ids.add(Integer.valueOf(id));
                }
            }
        }
        return ids;
    }

    /** Password and group list of a user of the "User" form, or null. */
    private Object[] userRow(String user) throws SQLException {
        Integer schemaId = store.schemaId("User");
        if (schemaId == null || store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId IN (101, 102, 104)",
                schemaId) < 3) {
            return null;
        }
        List<Object[]> rows = store.query("SELECT C102, C104 FROM T" + schemaId + " WHERE C101 = ?", user);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Group ids and names: the built-in ones and the entries of a form named "Group" (id 106, name 105). */
    private Map<Integer, String> groups() throws SQLException {
        Map<Integer, String> groups = new LinkedHashMap<>();
        groups.put(ADMIN_GROUP, "Administrator");
        groups.put(2, "Customize");
        groups.put(3, "Sub Administrator");
        Integer schemaId = store.schemaId("Group");
        if (schemaId != null && store.queryInt("SELECT COUNT(*) FROM field WHERE schemaId = ? AND fieldId IN (105, 106)",
                schemaId) == 2) {
            for (Object[] row : store.query("SELECT C106, C105 FROM T" + schemaId)) {
                if (row[0] != null) {
                    groups.put(((Number) row[0]).intValue(), String.valueOf(row[1]));
                }
            }
        }
        return groups;
    }
}
