package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferEncodingStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * What the stand-in server keeps: an embedded H2 database (a file under its directory, or memory)
 * with the tables that the clients' SQL names ({@code arschema}, {@code field},
 * {@code T<schemaId>} with a {@code C<fieldId>} column per data field, ...), each definition's
 * full form as XDR in {@code ardef}, and its settings in {@code arserver.properties}.
 */
public class Store {

    /** The settings kept beside the data; written with their defaults at first start. */
    final Properties settings = new Properties();
    private final Connection connection;
    /** The procedures, for those that run others in-process. */
    Dispatcher dispatcher;
    /** The control of the call being served: its reserved properties name the session's overlay groups. */
    ArRpcControlStruct control;

    Store(File directory) throws SQLException, IOException {
        settings.setProperty("server.name", "localhost");
        settings.setProperty("server.version", "9.1.00");
        settings.setProperty("admin.user", "Demo");
        settings.setProperty("admin.password", "");
        // the database type (1) the clients choose their vendor SQL by: H2 runs in PostgreSQL mode
        settings.setProperty("info.1", "PostgreSQL");
        // most entries a query returns (28), 0 for no limit
        settings.setProperty("info.28", "0");
        // the server's language and character set (55): the clients encode their text in it
        settings.setProperty("info.55", "en_US;UTF-8");
        // record object relationships (281) off: the definition commands read it as a number
        settings.setProperty("info.281", "0");
        // the data dictionary's version, kept in the control table, by which the tools choose their SQL
        // (30: the newest the id-change tool accepts; above 27 the tools read overlays in full mode)
        settings.setProperty("db.version", "30");
        String url = "jdbc:h2:mem:";
        String mode = ";MODE=PostgreSQL";
        if (directory != null) {
            directory.mkdirs();
            File file = new File(directory, "arserver.properties");
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    settings.load(in);
                }
            } else {
                try (OutputStream out = new FileOutputStream(file)) {
                    settings.store(out, "stand-in server settings: the administrator it lets in, its name and version");
                }
            }
            url = "jdbc:h2:file:" + new File(directory, "arserver").getAbsolutePath();
        }
        connection = DriverManager.getConnection(url + mode, "sa", "");
        try (Statement s = connection.createStatement()) {
            s.execute("CREATE TABLE IF NOT EXISTS arcounter (name VARCHAR(64) PRIMARY KEY, val INT NOT NULL)");
            s.execute("CREATE TABLE IF NOT EXISTS arschema (schemaId INT PRIMARY KEY, name VARCHAR(254) NOT NULL UNIQUE,"
                    + " schemaType INT NOT NULL, nextId INT DEFAULT 1 NOT NULL, timestamp INT, owner VARCHAR(254),"
                    + " lastChanged VARCHAR(254))");
            s.execute("CREATE TABLE IF NOT EXISTS field (schemaId INT NOT NULL, fieldId INT NOT NULL,"
                    + " fieldName VARCHAR(254) NOT NULL, datatype INT NOT NULL, fOption INT, createMode INT, timestamp INT,"
                    + " owner VARCHAR(254), lastChanged VARCHAR(254), PRIMARY KEY (schemaId, fieldId))");
            s.execute("CREATE TABLE IF NOT EXISTS ardef (objType INT NOT NULL, name VARCHAR(254) NOT NULL,"
                    + " schemaId INT DEFAULT 0 NOT NULL, itemId INT DEFAULT 0 NOT NULL, data VARBINARY NOT NULL,"
                    + " timestamp INT, PRIMARY KEY (objType, schemaId, itemId, name))");
            // one row: the data dictionary's version and the schema id the next form takes
            s.execute("CREATE TABLE IF NOT EXISTS control (dbVersion INT NOT NULL, schemaId INT NOT NULL)");
            // the PostgreSQL catalog view that vendor SQL lists tables from
            s.execute("CREATE VIEW IF NOT EXISTS pg_tables AS SELECT LOWER(TABLE_NAME) tablename"
                    + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'");
        }
        if (queryInt("SELECT COUNT(*) FROM control") == 0) {
            // at first start (or on data kept before the table was), after the ids already given
            update("INSERT INTO control (dbVersion, schemaId) VALUES (?, ?)", Integer.valueOf(setting("db.version")),
                    Math.max(queryInt("SELECT val FROM arcounter WHERE name = ?", "schemaId"),
                            queryInt("SELECT MAX(schemaId) FROM arschema")) + 1);
        }
    }

    public Connection connection() {
        return connection;
    }

    public String setting(String key) {
        return settings.getProperty(key);
    }

    void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // closing anyway
        }
    }

    /**
     * The next number of a counter (schema ids, entry ids, ...), from 1. Schema ids come from the
     * control row, which the clients' SQL reads and raises.
     */
    int next(String counter) throws SQLException {
        if ("schemaId".equals(counter)) {
            update("UPDATE control SET schemaId = schemaId + 1");
            return queryInt("SELECT schemaId - 1 FROM control");
        }
        try (PreparedStatement up = connection.prepareStatement("UPDATE arcounter SET val = val + 1 WHERE name = ?")) {
            up.setString(1, counter);
            if (up.executeUpdate() == 0) {
                try (PreparedStatement ins = connection.prepareStatement("INSERT INTO arcounter (name, val) VALUES (?, 1)")) {
                    ins.setString(1, counter);
                    ins.executeUpdate();
                }
            }
        }
        return queryInt("SELECT val FROM arcounter WHERE name = ?", counter);
    }

    /** Seconds since 1970, the servers' timestamps. */
    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The form's schema id, or null when no form has that name. */
    Integer schemaId(String form) throws SQLException {
        try (PreparedStatement p = connection.prepareStatement("SELECT schemaId FROM arschema WHERE name = ?")) {
            p.setString(1, form);
            try (ResultSet r = p.executeQuery()) {
                return r.next() ? r.getInt(1) : null;
            }
        }
    }

    int queryInt(String sql, Object... args) throws SQLException {
        List<Object[]> rows = query(sql, args);
        return rows.isEmpty() || rows.get(0)[0] == null ? 0 : ((Number) rows.get(0)[0]).intValue();
    }

    List<Object[]> query(String sql, Object... args) throws SQLException {
        try (PreparedStatement p = prepare(sql, args); ResultSet r = p.executeQuery()) {
            int n = r.getMetaData().getColumnCount();
            List<Object[]> rows = new ArrayList<>();
            while (r.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    row[i] = r.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement p = prepare(sql, args)) {
            return p.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement p = connection.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            p.setObject(i + 1, args[i]);
        }
        return p;
    }

    /** Stores a definition's XDR form under its type, form (0 for none), item id and name. */
    void putDefinition(int objType, int schemaId, int itemId, String name, XdrAble definition) throws SQLException, IOException {
        byte[] data = xdr(definition);
        update("MERGE INTO ardef (objType, schemaId, itemId, name, data, timestamp) KEY (objType, schemaId, itemId, name)"
                + " VALUES (?, ?, ?, ?, ?, ?)", objType, schemaId, itemId, name, data, now());
    }

    /** Reads a stored definition into the given object; false when there is none. */
    boolean getDefinition(int objType, int schemaId, int itemId, String name, XdrAble into) throws SQLException, IOException {
        List<Object[]> rows = query("SELECT data FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ? AND name = ?",
                objType, schemaId, itemId, name);
        if (rows.isEmpty()) {
            return false;
        }
        unxdr((byte[]) rows.get(0)[0], into);
        return true;
    }

    /** The overlay group the call being served reads definitions in (design group 60059, else 60058), or null. */
    String overlayGroup() {
        String group = null;
        if (control instanceof ArControlStruct12 && ((ArControlStruct12) control).reservedPropList != null
                && ((ArControlStruct12) control).reservedPropList.value != null) {
            for (ArPropStruct prop : ((ArControlStruct12) control).reservedPropList.value) {
                if ((prop.prop == 60059 || prop.prop == 60058 && group == null) && prop.value != null
                        && prop.value.charVal != null && !prop.value.charVal.isEmpty()) {
                    group = prop.value.charVal;
                }
            }
        }
        return group;
    }

    /**
     * The overlay kept for a form (9), field (14) or view (64) in aroverlay, which a call sees in
     * place of the base unless its overlay group is -1 (base); null when it sees the base.
     */
    byte[] overlay(int objType, int schemaId, int itemId) throws SQLException {
        if ("-1".equals(overlayGroup())) {
            return null;
        }
        List<Object[]> rows = query("SELECT data FROM aroverlay WHERE objType = ? AND schemaId = ? AND itemId = ?"
                + " AND data IS NOT NULL", objType, schemaId, itemId);
        return rows.isEmpty() ? null : (byte[]) rows.get(0)[0];
    }

    /**
     * A definition's object properties as the call sees them: an overlaid form, field or view is
     * the base (90015 = 1) in base mode, else its overlay (90015 = 2) of its group (90016).
     */
    ArPropList overlayProperties(ArPropList properties, int objType, int schemaId, int itemId) throws SQLException {
        List<Object[]> rows = query("SELECT overlayGroup FROM aroverlay WHERE objType = ? AND schemaId = ? AND itemId = ?",
                objType, schemaId, itemId);
        List<ArPropStruct> list = new ArrayList<>();
        if (properties != null && properties.value != null) {
            for (ArPropStruct prop : properties.value) {
                if (rows.isEmpty() || prop.prop != 90015 && prop.prop != 90016) {
                    list.add(prop);
                }
            }
        }
        if (!rows.isEmpty() && "-1".equals(overlayGroup())) {
            list.add(new ArPropStruct(90015, new ArValueStruct(2, 1)));
        } else if (!rows.isEmpty()) {
            list.add(new ArPropStruct(90015, new ArValueStruct(2, 2)));
            list.add(new ArPropStruct(90016, new ArValueStruct(4, rows.get(0)[0] == null ? "" : (String) rows.get(0)[0])));
        }
        return new ArPropList(list.toArray(new ArPropStruct[0]));
    }

    static byte[] xdr(XdrAble value) throws IOException {
        try {
            XdrBufferEncodingStream out = new XdrBufferEncodingStream(1 << 20);
            out.setCharacterEncoding("ISO-8859-1");
            value.xdrEncode(out);
            return Arrays.copyOf(out.getXdrData(), out.getXdrLength());
        } catch (com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException e) {
            throw new IOException(e);
        }
    }

    static <T extends XdrAble> T unxdr(byte[] data, T into) throws IOException {
        try {
            XdrBufferDecodingStream in = new XdrBufferDecodingStream(data);
            in.setCharacterEncoding("ISO-8859-1");
            in.beginDecoding();
            into.xdrDecode(in);
            return into;
        } catch (com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException e) {
            throw new IOException(e);
        }
    }
}
