package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArAddObjects14In;
import com.zaldetra.arsys.arrpc.ArCommitTask14In;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArCreateOverlay14In;
import com.zaldetra.arsys.arrpc.ArCreateOverlay14Out;
import com.zaldetra.arsys.arrpc.ArCreateOverlayFromObject14In;
import com.zaldetra.arsys.arrpc.ArCreateTask14In;
import com.zaldetra.arsys.arrpc.ArDeleteCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArDeleteObject12In;
import com.zaldetra.arsys.arrpc.ArDeleteTask14In;
import com.zaldetra.arsys.arrpc.ArGetListCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArGetListCheckpoint14Out;
import com.zaldetra.arsys.arrpc.ArGetListTask14In;
import com.zaldetra.arsys.arrpc.ArGetListTask14Out;
import com.zaldetra.arsys.arrpc.ArGetTask14In;
import com.zaldetra.arsys.arrpc.ArGetTask14Out;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArOverlaidInfoStruct;
import com.zaldetra.arsys.arrpc.ArOverlayPropInfoStruct;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArRemoveObjects14In;
import com.zaldetra.arsys.arrpc.ArRollbackTask14In;
import com.zaldetra.arsys.arrpc.ArRollbackToCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArSetTask14In;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointList;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointObjList;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointObjStruct;
import com.zaldetra.arsys.arrpc.ArTaskCheckpointStruct;
import com.zaldetra.arsys.arrpc.ArTaskFilterStruct;
import com.zaldetra.arsys.arrpc.ArTaskList;
import com.zaldetra.arsys.arrpc.ArTaskStruct;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.ArVercntlObjectList;
import com.zaldetra.arsys.arrpc.ArVercntlObjectStruct;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Version control tasks, their checkpoints and objects, and overlays: 184 create, 185 get, 186
 * set, 187 delete, 188 list, 189 commit and 190 roll back a task; 191 create, 192 delete, 193
 * list and 194 roll back to a checkpoint; 197 add and 198 remove a task's objects; 195 and 196
 * create an overlay.
 *
 * A task is a row of {@code artask} (state 0 open, 1 committed, 2 rolled back), its objects rows
 * of {@code artask_object} (type as StructItemInfo numbers it: 1 form, 15 field, 14 view, 5
 * filter, 6 active link, 8 menu, 9 escalation, 12 and 16 container, 17 image), its checkpoints
 * rows of {@code archeckpoint}. When an object joins a task its stored definition is recorded as
 * checkpoint 0, the task's start; a checkpoint records each object's again. A record holds the
 * object's rows as they were: a form's rows of {@code arschema}, {@code field}, {@code field_char},
 * {@code vui} and its {@code ardef} rows; a field's or view's own rows; any other definition's
 * {@code ardef} row; none when the object did not exist then. Rolling back puts those rows back
 * (removing what was made since), with the form's entry table columns following its fields;
 * rolling back a task goes to its start and closes it, committing closes it as it stands.
 *
 * An overlay is a copy of its base definition with its overlay name, recorded in
 * {@code aroverlay} with its group and inherit and append masks: a top-level definition's copy is
 * stored alongside in {@code ardef} under the overlay name; a form's, field's or view's copy stays
 * in {@code aroverlay}, since their {@code ardef} rows are keyed by form and id. The base gets
 * object property 90015 = 1 (overlaid), the copy 2 (overlay), where the definition holds
 * properties.
 */
class VersionControlProcedures extends Procedures {

    /** StructItemInfo types of the objects held inside or as a form. */
    private static final int FORM = 1;
    private static final int FIELD = 15;
    private static final int VIEW = 14;
    /** The other StructItemInfo types and the ardef objType (create procedure) of each. */
    private static final Map<Integer, Integer> DEF_TYPES = Map.of(5, 23, 6, 40, 8, 18, 9, 50, 12, 76, 16, 76, 17, 157);

    private static final int DEF_FORM = 9;
    private static final int DEF_FIELD = 14;
    private static final int DEF_VIEW = 64;

    private static final int OPEN = 0;
    private static final int COMMITTED = 1;
    private static final int ROLLED_BACK = 2;
    /** The checkpoint number of an object's record taken when it joined the task. */
    private static final int START = 0;

    private static final int OVERLAY_PROPERTY = 90015;
    private static final int OVERLAID = 1;
    private static final int OVERLAY = 2;

    /** The stand-in's own numbers (no client tests for them). */
    private static final int NO_TASK = 8960;
    private static final int TASK_CLOSED = 8961;
    private static final int NO_CHECKPOINT = 8962;
    private static final int BAD_TYPE = 8963;
    private static final int NO_OBJECT = 8964;
    private static final int OVERLAID_ALREADY = 8965;

    VersionControlProcedures(Store store) {
        super(store);
        try {
            store.update("CREATE TABLE IF NOT EXISTS artask (taskId INT PRIMARY KEY, name VARCHAR(254) NOT NULL UNIQUE,"
                    + " scmUrl VARCHAR(1024), owner VARCHAR(254), state INT NOT NULL, timestamp INT, props VARBINARY)");
            store.update("CREATE TABLE IF NOT EXISTS artask_object (taskId INT NOT NULL, objType INT NOT NULL,"
                    + " name VARCHAR(254) NOT NULL, formName VARCHAR(254) NOT NULL, PRIMARY KEY (taskId, objType, name, formName))");
            store.update("CREATE TABLE IF NOT EXISTS archeckpoint (taskId INT NOT NULL, checkpointId INT NOT NULL,"
                    + " name VARCHAR(254) NOT NULL, scmUrl VARCHAR(1024), timestamp INT, props VARBINARY,"
                    + " PRIMARY KEY (taskId, checkpointId))");
            store.update("CREATE TABLE IF NOT EXISTS archeckpoint_def (taskId INT NOT NULL, checkpointId INT NOT NULL,"
                    + " objType INT NOT NULL, name VARCHAR(254) NOT NULL, formName VARCHAR(254) NOT NULL, guid VARCHAR(64),"
                    + " data VARBINARY, PRIMARY KEY (taskId, checkpointId, objType, name, formName))");
            store.update("CREATE TABLE IF NOT EXISTS aroverlay (objType INT NOT NULL, schemaId INT NOT NULL, itemId INT NOT NULL,"
                    + " name VARCHAR(254) NOT NULL, overlayName VARCHAR(254) NOT NULL, overlayGroup VARCHAR(254),"
                    + " inheritMask INT, appendMask INT, data VARBINARY, timestamp INT,"
                    + " PRIMARY KEY (objType, schemaId, itemId, name))");
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the tables of tasks, checkpoints and overlays", e);
        }
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, arrpc.ArCreateTask, ArCreateTask14In::new, ArStatusOnly12Out::new, (in, out) -> createTask(in));
        on(procedures, arrpc.ArGetTask, ArGetTask14In::new, ArGetTask14Out::new,
                (in, out) -> out.task = taskStruct(task(in.taskId), in.taskFilter));
        on(procedures, arrpc.ArSetTask, ArSetTask14In::new, ArStatusOnly12Out::new, (in, out) -> setTask(in));
        on(procedures, arrpc.ArDeleteTask, ArDeleteTask14In::new, ArStatusOnly12Out::new, (in, out) -> {
            int taskId = task(in.taskName).taskId;
            for (String table : new String[] { "archeckpoint_def", "archeckpoint", "artask_object", "artask" }) {
                store.update("DELETE FROM " + table + " WHERE taskId = ?", taskId);
            }
        });
        on(procedures, arrpc.ArGetListTask, ArGetListTask14In::new, ArGetListTask14Out::new, (in, out) -> listTasks(in, out));
        on(procedures, arrpc.ArCommitTask, ArCommitTask14In::new, ArStatusOnly12Out::new, (in, out) -> {
            TaskRow task = open(in.taskId);
            store.update("UPDATE artask SET state = ?, timestamp = ? WHERE taskId = ?", COMMITTED, Store.now(), task.taskId);
        });
        on(procedures, arrpc.ArRollbackTask, ArRollbackTask14In::new, ArStatusOnly12Out::new, (in, out) -> {
            TaskRow task = open(in.taskId);
            for (Object[] object : objects(task.taskId)) {
                restore(task.taskId, START, object);
            }
            store.update("UPDATE artask SET state = ?, timestamp = ? WHERE taskId = ?", ROLLED_BACK, Store.now(), task.taskId);
        });
        on(procedures, arrpc.ArCreateCheckpoint, ArCreateCheckpoint14In::new, ArStatusOnly12Out::new, (in, out) -> createCheckpoint(in));
        on(procedures, arrpc.ArDeleteCheckpoint, ArDeleteCheckpoint14In::new, ArStatusOnly12Out::new, (in, out) -> {
            TaskRow task = task(in.taskId);
            int checkpointId = checkpoint(task.taskId, in.checkpointId);
            store.update("DELETE FROM archeckpoint_def WHERE taskId = ? AND checkpointId = ?", task.taskId, checkpointId);
            store.update("DELETE FROM archeckpoint WHERE taskId = ? AND checkpointId = ?", task.taskId, checkpointId);
        });
        on(procedures, arrpc.ArGetListCheckpoint, ArGetListCheckpoint14In::new, ArGetListCheckpoint14Out::new, (in, out) -> {
            TaskRow task = task(in.taskId);
            String pattern = in.checkpointFilter == null || text(in.checkpointFilter.namePattern).isEmpty() ? "%"
                    : in.checkpointFilter.namePattern;
            int since = in.checkpointFilter == null ? 0 : time(in.checkpointFilter.changedSince);
            boolean versions = in.checkpointFilter == null || flag(in.checkpointFilter.retrieveObjectVersions);
            out.checkpointList = checkpoints(task.taskId, pattern, since, versions, in.maxRetrieve);
        });
        on(procedures, arrpc.ArRollbackToCheckpoint, ArRollbackToCheckpoint14In::new, ArStatusOnly12Out::new, (in, out) -> {
            TaskRow task = open(in.taskId);
            int checkpointId = checkpoint(task.taskId, in.checkpointId);
            for (Object[] object : objects(task.taskId)) {
                boolean recorded = store.queryInt("SELECT COUNT(*) FROM archeckpoint_def WHERE taskId = ? AND checkpointId = ?"
                        + " AND objType = ? AND name = ? AND formName = ?", task.taskId, checkpointId, object[0], object[1],
                        object[2]) > 0;
                // An object that joined the task after the checkpoint was as at its start then.
                restore(task.taskId, recorded ? checkpointId : START, object);
            }
            store.update("UPDATE artask SET timestamp = ? WHERE taskId = ?", Store.now(), task.taskId);
        });
        on(procedures, arrpc.ArAddObjects, ArAddObjects14In::new, ArStatusOnly12Out::new, (in, out) -> {
            TaskRow task = open(in.taskId);
            for (ArVercntlObjectStruct object : objects(in.objectList)) {
                addObject(task.taskId, object);
            }
            store.update("UPDATE artask SET timestamp = ? WHERE taskId = ?", Store.now(), task.taskId);
        });
        on(procedures, arrpc.ArRemoveObjects, ArRemoveObjects14In::new, ArStatusOnly12Out::new, (in, out) -> {
            TaskRow task = open(in.taskId);
            for (ArVercntlObjectStruct object : objects(in.objectList)) {
                removeObject(task.taskId, object);
            }
            store.update("UPDATE artask SET timestamp = ? WHERE taskId = ?", Store.now(), task.taskId);
        });
        on(procedures, arrpc.ArCreateOverlay, ArCreateOverlay14In::new, ArCreateOverlay14Out::new,
                (in, out) -> out.overlayPropInfo = createOverlay(in.overlaidInfo, null, user(in)));
        on(procedures, arrpc.ArCreateOverlayFromObject, ArCreateOverlayFromObject14In::new, ArCreateOverlay14Out::new,
                (in, out) -> out.overlayPropInfo = createOverlay(in.baseOverlaidInfo, in.overlayInfo, user(in)));
    }

    // ------------------------------------------------------------------------------------------
    // Tasks

    private static final class TaskRow {
        int taskId;
        String name;
        String scmUrl;
        String owner;
        int state;
        int timestamp;
        byte[] props;
    }

    private static final String TASK_COLUMNS = "SELECT taskId, name, scmUrl, owner, state, timestamp, props FROM artask";

    private static TaskRow taskRow(Object[] row) {
        TaskRow task = new TaskRow();
        task.taskId = ((Number) row[0]).intValue();
        task.name = (String) row[1];
        task.scmUrl = row[2] == null ? "" : (String) row[2];
        task.owner = row[3] == null ? "" : (String) row[3];
        task.state = ((Number) row[4]).intValue();
        task.timestamp = row[5] == null ? 0 : ((Number) row[5]).intValue();
        task.props = (byte[]) row[6];
        return task;
    }

    /** The task of that id, or of that name. */
    private TaskRow task(String idOrName) throws Exception {
        String key = text(idOrName).trim();
        List<Object[]> rows = key.matches("\\d{1,9}") ? store.query(TASK_COLUMNS + " WHERE taskId = ?", Integer.valueOf(key))
                : new ArrayList<>();
        if (rows.isEmpty()) {
            rows = store.query(TASK_COLUMNS + " WHERE name = ?", key);
        }
        if (rows.isEmpty()) {
            throw new ServerError(NO_TASK, "Task does not exist on server", key);
        }
        return taskRow(rows.get(0));
    }

    /** The task, when it is still open. */
    private TaskRow open(String idOrName) throws Exception {
        TaskRow task = task(idOrName);
        if (task.state != OPEN) {
            throw new ServerError(TASK_CLOSED, "The task is committed or rolled back", task.name);
        }
        return task;
    }

    private void createTask(ArCreateTask14In in) throws Exception {
        String name = text(in.taskName).trim();
        if (name.isEmpty()) {
            throw new ServerError(102, "Name required", null);
        }
        if (store.queryInt("SELECT COUNT(*) FROM artask WHERE name = ?", name) > 0) {
            throw new ServerError(317, "Duplicate name", name);
        }
        int taskId = store.next("taskId");
        store.update("INSERT INTO artask (taskId, name, scmUrl, owner, state, timestamp, props) VALUES (?, ?, ?, ?, ?, ?, ?)",
                taskId, name, text(in.scmUrl), user(in), OPEN, Store.now(), Store.xdr(props(in.objPropList)));
        for (ArVercntlObjectStruct object : objects(in.objectList)) {
            addObject(taskId, object);
        }
    }

    private void setTask(ArSetTask14In in) throws Exception {
        TaskRow task = open(in.taskId);
        ArTaskStruct change = in.task == null ? new ArTaskStruct() : in.task;
        int mask = in.setMask;
        String name = task.name;
        if ((mask & 2) != 0 && !text(change.name).trim().isEmpty() && !change.name.trim().equals(task.name)) {
            name = change.name.trim();
            if (store.queryInt("SELECT COUNT(*) FROM artask WHERE name = ?", name) > 0) {
                throw new ServerError(317, "Duplicate name", name);
            }
        }
        int timestamp = (mask & 8) != 0 && change.lastChangeTime != null ? change.lastChangeTime.value : Store.now();
        String scmUrl = (mask & 16) != 0 ? text(change.scmUrl) : task.scmUrl;
        byte[] props = (mask & 32) != 0 ? Store.xdr(props(change.objPropList)) : task.props;
        store.update("UPDATE artask SET name = ?, scmUrl = ?, timestamp = ?, props = ? WHERE taskId = ?", name, scmUrl,
                timestamp, props, task.taskId);
        if ((mask & 4) != 0) {
            List<ArVercntlObjectStruct> wanted = objects(change.objectList);
            for (Object[] object : objects(task.taskId)) {
                boolean kept = false;
                for (ArVercntlObjectStruct want : wanted) {
                    kept |= key(want)[0].equals(object[0]) && key(want)[1].equals(object[1]) && key(want)[2].equals(object[2]);
                }
                if (!kept) {
                    removeObject(task.taskId, new ArVercntlObjectStruct((Integer) object[0], (String) object[1],
                            (String) object[2]));
                }
            }
            for (ArVercntlObjectStruct want : wanted) {
                addObject(task.taskId, want);
            }
        }
    }

    private void listTasks(ArGetListTask14In in, ArGetListTask14Out out) throws Exception {
        ArTaskFilterStruct filter = in.taskFilter;
        if (filter == null) {
            filter = new ArTaskFilterStruct("", "", -1, new ArTimestamp(), new com.zaldetra.arsys.arrpc.ArBoolean((byte) 1),
                    new com.zaldetra.arsys.arrpc.ArBoolean((byte) 1));
        }
        StringBuilder sql = new StringBuilder(TASK_COLUMNS + " WHERE name LIKE ? AND timestamp >= ?");
        List<Object> args = new ArrayList<>();
        args.add(text(filter.namePattern).isEmpty() ? "%" : filter.namePattern);
        args.add(time(filter.changedSince));
        if (!text(in.taskId).trim().isEmpty()) {
            sql.append(" AND taskId = ?");
            args.add(task(in.taskId).taskId);
        }
        if (!text(filter.owner).isEmpty()) {
            sql.append(" AND owner = ?");
            args.add(filter.owner);
        }
        if (filter.state != -1) {
            sql.append(" AND state = ?");
            args.add(filter.state);
        }
        sql.append(" ORDER BY taskId");
        List<ArTaskStruct> tasks = new ArrayList<>();
        for (Object[] row : store.query(sql.toString(), args.toArray())) {
            if (in.maxRetrieve > 0 && tasks.size() >= in.maxRetrieve) {
                break;
            }
            tasks.add(taskStruct(taskRow(row), filter));
        }
        out.taskList = new ArTaskList(tasks.toArray(new ArTaskStruct[0]));
    }

    /** A task as the calls return it, its objects and checkpoints as the filter asks. */
    private ArTaskStruct taskStruct(TaskRow task, ArTaskFilterStruct filter) throws Exception {
        List<ArVercntlObjectStruct> objects = new ArrayList<>();
        if (filter == null || flag(filter.retrieveObjects)) {
            for (Object[] object : objects(task.taskId)) {
                objects.add(new ArVercntlObjectStruct((Integer) object[0], (String) object[1], (String) object[2]));
            }
        }
        ArTaskCheckpointList checkpoints = filter == null || flag(filter.retrieveCheckpoints)
                ? checkpoints(task.taskId, "%", 0, true, 0) : new ArTaskCheckpointList(new ArTaskCheckpointStruct[0]);
        ArPropList props = task.props == null ? new ArPropList() : Store.unxdr(task.props, new ArPropList());
        return new ArTaskStruct(String.valueOf(task.taskId), task.name, task.scmUrl, task.owner, task.state,
                new ArTimestamp(task.timestamp), props, new ArVercntlObjectList(objects.toArray(new ArVercntlObjectStruct[0])),
                checkpoints);
    }

    /** The task's objects: type, name, form ("" for none). */
    private List<Object[]> objects(int taskId) throws SQLException {
        return store.query("SELECT objType, name, formName FROM artask_object WHERE taskId = ? ORDER BY objType, formName, name",
                taskId);
    }

    private void addObject(int taskId, ArVercntlObjectStruct object) throws Exception {
        Object[] key = key(object);
        if (store.queryInt("SELECT COUNT(*) FROM artask_object WHERE taskId = ? AND objType = ? AND name = ? AND formName = ?",
                taskId, key[0], key[1], key[2]) > 0) {
            return;
        }
        byte[] rows = snapshot(key);
        store.update("INSERT INTO artask_object (taskId, objType, name, formName) VALUES (?, ?, ?, ?)", taskId, key[0], key[1],
                key[2]);
        record(taskId, START, key, rows);
    }

    private void removeObject(int taskId, ArVercntlObjectStruct object) throws Exception {
        Object[] key = key(object);
        store.update("DELETE FROM archeckpoint_def WHERE taskId = ? AND objType = ? AND name = ? AND formName = ?", taskId, key[0],
                key[1], key[2]);
        store.update("DELETE FROM artask_object WHERE taskId = ? AND objType = ? AND name = ? AND formName = ?", taskId, key[0],
                key[1], key[2]);
    }

    /** An object's key: its type (checked), name and form ("" for a top-level object). */
    private static Object[] key(ArVercntlObjectStruct object) throws ServerError {
        int type = object.objectType;
        String name = text(object.name).trim();
        if (type != FORM && type != FIELD && type != VIEW && !DEF_TYPES.containsKey(type)) {
            throw new ServerError(BAD_TYPE, "Objects of this type are not under version control", type + " " + name);
        }
        if (name.isEmpty()) {
            throw new ServerError(102, "Name required", null);
        }
        return new Object[] { type, name, type == FIELD || type == VIEW ? text(object.formName).trim() : "" };
    }

    private static List<ArVercntlObjectStruct> objects(ArVercntlObjectList list) {
        List<ArVercntlObjectStruct> objects = new ArrayList<>();
        if (list != null && list.value != null) {
            for (ArVercntlObjectStruct object : list.value) {
                if (object != null) {
                    objects.add(object);
                }
            }
        }
        return objects;
    }

    // ------------------------------------------------------------------------------------------
    // Checkpoints

    private void createCheckpoint(ArCreateCheckpoint14In in) throws Exception {
        TaskRow task = open(in.taskId);
        String name = text(in.checkpointId).trim();
        if (name.isEmpty()) {
            throw new ServerError(102, "Name required", task.name);
        }
        if (store.queryInt("SELECT COUNT(*) FROM archeckpoint WHERE taskId = ? AND name = ?", task.taskId, name) > 0) {
            throw new ServerError(317, "Duplicate name", task.name + " : " + name);
        }
        int checkpointId = store.queryInt("SELECT MAX(checkpointId) FROM archeckpoint WHERE taskId = ?", task.taskId) + 1;
        store.update("INSERT INTO archeckpoint (taskId, checkpointId, name, scmUrl, timestamp, props) VALUES (?, ?, ?, ?, ?, ?)",
                task.taskId, checkpointId, name, text(in.scmUrl), Store.now(), Store.xdr(props(in.objPropList)));
        for (Object[] object : objects(task.taskId)) {
            record(task.taskId, checkpointId, object, snapshot(object));
        }
        store.update("UPDATE artask SET timestamp = ? WHERE taskId = ?", Store.now(), task.taskId);
    }

    /** The checkpoint of that name, or of that number, of the task. */
    private int checkpoint(int taskId, String nameOrId) throws Exception {
        String key = text(nameOrId).trim();
        List<Object[]> rows = store.query("SELECT checkpointId FROM archeckpoint WHERE taskId = ? AND name = ?", taskId, key);
        if (rows.isEmpty() && key.matches("\\d{1,9}")) {
            rows = store.query("SELECT checkpointId FROM archeckpoint WHERE taskId = ? AND checkpointId = ?", taskId,
                    Integer.valueOf(key));
        }
        if (rows.isEmpty()) {
            throw new ServerError(NO_CHECKPOINT, "Checkpoint does not exist in the task", taskId + " : " + key);
        }
        return ((Number) rows.get(0)[0]).intValue();
    }

    private ArTaskCheckpointList checkpoints(int taskId, String pattern, int since, boolean versions, int max) throws Exception {
        List<ArTaskCheckpointStruct> list = new ArrayList<>();
        for (Object[] row : store.query("SELECT checkpointId, name, timestamp, props FROM archeckpoint WHERE taskId = ?"
                + " AND name LIKE ? AND timestamp >= ? ORDER BY checkpointId", taskId, pattern, since)) {
            if (max > 0 && list.size() >= max) {
                break;
            }
            int checkpointId = ((Number) row[0]).intValue();
            List<ArTaskCheckpointObjStruct> objects = new ArrayList<>();
            if (versions) {
                for (Object[] def : store.query("SELECT guid FROM archeckpoint_def WHERE taskId = ? AND checkpointId = ?"
                        + " ORDER BY objType, formName, name", taskId, checkpointId)) {
                    objects.add(new ArTaskCheckpointObjStruct(taskId, checkpointId, (String) def[0]));
                }
            }
            ArPropList props = row[3] == null ? new ArPropList() : Store.unxdr((byte[]) row[3], new ArPropList());
            list.add(new ArTaskCheckpointStruct((String) row[1], checkpointId, taskId, "", new ArTimestamp(((Number) row[2])
                    .intValue()), props, new ArTaskCheckpointObjList(objects.toArray(new ArTaskCheckpointObjStruct[0]))));
        }
        return new ArTaskCheckpointList(list.toArray(new ArTaskCheckpointStruct[0]));
    }

    private void record(int taskId, int checkpointId, Object[] key, byte[] rows) throws SQLException {
        String guid = String.format("OBJVER%010d", store.next("objectVersion"));
        store.update("MERGE INTO archeckpoint_def (taskId, checkpointId, objType, name, formName, guid, data)"
                + " KEY (taskId, checkpointId, objType, name, formName) VALUES (?, ?, ?, ?, ?, ?, ?)", taskId, checkpointId,
                key[0], key[1], key[2], guid, rows);
    }

    // ------------------------------------------------------------------------------------------
    // Records of an object's stored rows

    /** The key columns of the tables a record holds (an ardef row of no form also by its name). */
    private static final Map<String, List<String>> KEYS = Map.of("arschema", List.of("SCHEMAID"), "field",
            List.of("SCHEMAID", "FIELDID"), "field_char", List.of("SCHEMAID", "FIELDID"), "vui", List.of("SCHEMAID", "VUIID"),
            "ardef", List.of("OBJTYPE", "SCHEMAID", "ITEMID"));

    /** Where an object's rows are: per table, the condition and its values; null when it does not exist. */
    private Map<String, Object[]> scope(Object[] key) throws SQLException {
        int type = (Integer) key[0];
        String name = (String) key[1];
        Map<String, Object[]> scope = new LinkedHashMap<>();
        if (type == FORM) {
            Integer schemaId = store.schemaId(name);
            if (schemaId == null) {
                return null;
            }
            return formScope(schemaId);
        }
        if (type == FIELD || type == VIEW) {
            Integer schemaId = store.schemaId((String) key[2]);
            Integer id = schemaId == null ? null : itemId(type, schemaId, name);
            if (id == null) {
                return null;
            }
            if (type == FIELD) {
                scope.put("field", new Object[] { "schemaId = ? AND fieldId = ?", schemaId, id });
                scope.put("field_char", new Object[] { "schemaId = ? AND fieldId = ?", schemaId, id });
            } else {
                scope.put("vui", new Object[] { "schemaId = ? AND vuiId = ?", schemaId, id });
            }
            scope.put("ardef", new Object[] { "objType = ? AND schemaId = ? AND itemId = ?", type == FIELD ? DEF_FIELD : DEF_VIEW,
                    schemaId, id });
            return scope;
        }
        int objType = DEF_TYPES.get(type);
        if (store.queryInt("SELECT COUNT(*) FROM ardef WHERE objType = ? AND schemaId = 0 AND itemId = 0 AND name = ?", objType,
                name) == 0) {
            return null;
        }
        scope.put("ardef", new Object[] { "objType = ? AND schemaId = 0 AND itemId = 0 AND name = ?", objType, name });
        return scope;
    }

    /** A form's rows: its own, its fields' and views', and their definitions. */
    private static Map<String, Object[]> formScope(int schemaId) {
        Map<String, Object[]> scope = new LinkedHashMap<>();
        for (String table : new String[] { "arschema", "field", "field_char", "vui" }) {
            scope.put(table, new Object[] { "schemaId = ?", schemaId });
        }
        scope.put("ardef", new Object[] { "schemaId = ? AND objType IN (?, ?, ?)", schemaId, DEF_FORM, DEF_FIELD, DEF_VIEW });
        return scope;
    }

    /** The id of the field or view of that name (or id) on the form, or null. */
    private Integer itemId(int type, int schemaId, String name) throws SQLException {
        String sql = type == FIELD ? "SELECT fieldId FROM field WHERE schemaId = ? AND " : "SELECT vuiId FROM vui WHERE schemaId = ? AND ";
        List<Object[]> rows = store.query(sql + (type == FIELD ? "fieldName" : "vuiName") + " = ?", schemaId, name);
        if (rows.isEmpty() && name.matches("\\d{1,10}")) {
            rows = store.query(sql + (type == FIELD ? "fieldId" : "vuiId") + " = ?", schemaId, Long.valueOf(name));
        }
        return rows.isEmpty() ? null : ((Number) rows.get(0)[0]).intValue();
    }

    /** The object's rows as they are now, per table with their column names; null when it does not exist. */
    private byte[] snapshot(Object[] key) throws Exception {
        Map<String, Object[]> scope = scope(key);
        if (scope == null) {
            return null;
        }
        LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>> rows = new LinkedHashMap<>();
        Connection connection = store.connection();
        for (Map.Entry<String, Object[]> part : scope.entrySet()) {
            ArrayList<LinkedHashMap<String, Object>> list = new ArrayList<>();
            try (PreparedStatement p = connection.prepareStatement("SELECT * FROM " + part.getKey() + " WHERE "
                    + part.getValue()[0])) {
                for (int i = 1; i < part.getValue().length; i++) {
                    p.setObject(i, part.getValue()[i]);
                }
                try (ResultSet r = p.executeQuery()) {
                    while (r.next()) {
                        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                        for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                            row.put(r.getMetaData().getColumnName(i), r.getObject(i));
                        }
                        list.add(row);
                    }
                }
            }
            rows.put(part.getKey(), list);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(rows);
        }
        return bytes.toByteArray();
    }

    /** Puts the object back as the task's checkpoint recorded it: its rows then, or none. */
    @SuppressWarnings("unchecked")
    private void restore(int taskId, int checkpointId, Object[] key) throws Exception {
        List<Object[]> records = store.query("SELECT data FROM archeckpoint_def WHERE taskId = ? AND checkpointId = ? AND objType = ?"
                + " AND name = ? AND formName = ?", taskId, checkpointId, key[0], key[1], key[2]);
        if (records.isEmpty()) {
            return;
        }
        byte[] data = (byte[]) records.get(0)[0];
        Map<String, List<Map<String, Object>>> rows = null;
        if (data != null) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
                rows = (Map<String, List<Map<String, Object>>>) in.readObject();
            }
        }
        int type = (Integer) key[0];
        Map<String, Object[]> now = scope(key);
        if (type == FORM) {
            Object recorded = rows == null ? null : schemaIdOf(rows);
            if (now != null && !now.get("arschema")[1].equals(recorded)) {
                // Made (or made again) since: it goes with its entry tables.
                ArDeleteObject12In delete = new ArDeleteObject12In();
                delete.control = new ArControlStruct12();
                delete.control.user = store.setting("admin.user");
                delete.name = (String) key[1];
                delete.deleteOption = 1;
                checked(invoke(arrpc.ArDeleteSchema, delete));
            }
            // What is under the recorded id now (renamed since, perhaps) makes way for the record.
            now = recorded == null ? null : formScope((Integer) recorded);
        }
        if (now != null) {
            for (Map.Entry<String, Object[]> part : now.entrySet()) {
                Object[] args = new Object[part.getValue().length - 1];
                System.arraycopy(part.getValue(), 1, args, 0, args.length);
                store.update("DELETE FROM " + part.getKey() + " WHERE " + part.getValue()[0], args);
            }
        }
        Integer schemaId = null;
        if (rows != null) {
            for (Map.Entry<String, List<Map<String, Object>>> table : rows.entrySet()) {
                for (Map<String, Object> row : table.getValue()) {
                    // A row under the same key (the object renamed since) makes way too.
                    List<String> keyColumns = new ArrayList<>(KEYS.get(table.getKey()));
                    if (table.getKey().equals("ardef") && ((Number) row.get("SCHEMAID")).intValue() == 0) {
                        keyColumns.add("NAME");
                    }
                    List<Object> keyValues = new ArrayList<>();
                    for (String column : keyColumns) {
                        keyValues.add(row.get(column));
                    }
                    store.update("DELETE FROM " + table.getKey() + " WHERE " + String.join(" = ? AND ", keyColumns) + " = ?",
                            keyValues.toArray());
                    insert(table.getKey(), row);
                    if (row.containsKey("SCHEMAID") && ((Number) row.get("SCHEMAID")).intValue() != 0) {
                        schemaId = ((Number) row.get("SCHEMAID")).intValue();
                    }
                }
            }
        } else if (now != null && now.containsKey("field") || now != null && now.containsKey("vui")) {
            schemaId = (Integer) now.values().iterator().next()[1];
        }
        if (schemaId != null) {
            entryColumns(schemaId);
        }
    }

    private static Object schemaIdOf(Map<String, List<Map<String, Object>>> rows) {
        List<Map<String, Object>> form = rows.get("arschema");
        return form == null || form.isEmpty() ? null : form.get(0).get("SCHEMAID");
    }

    private void insert(String table, Map<String, Object> row) throws SQLException {
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < row.size(); i++) {
            marks.add("?");
        }
        store.update("INSERT INTO " + table + " (" + String.join(", ", row.keySet()) + ") VALUES (" + String.join(", ", marks)
                + ")", row.values().toArray());
    }

    /** A regular form's entry table holds a column for each of its data fields and no other. */
    private void entryColumns(int schemaId) throws SQLException {
        if (store.queryInt("SELECT COUNT(*) FROM arschema WHERE schemaId = ? AND schemaType = 1", schemaId) == 0) {
            return;
        }
        String table = "T" + schemaId;
        store.update("CREATE TABLE IF NOT EXISTS " + table + " (C1 VARCHAR(15) PRIMARY KEY)");
        List<String> wanted = new ArrayList<>();
        wanted.add("C1");
        for (Object[] row : store.query("SELECT fieldId, datatype FROM field WHERE schemaId = ?", schemaId)) {
            int fieldId = ((Number) row[0]).intValue();
            int dataType = ((Number) row[1]).intValue();
            String type = columnType(dataType);
            if (type != null && fieldId != 1) {
                wanted.add("C" + fieldId);
                store.update("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS C" + fieldId + " " + type);
            }
            if (dataType == 11) {
                store.update("CREATE TABLE IF NOT EXISTS B" + schemaId + "C" + fieldId
                        + " (entryId VARCHAR(15) PRIMARY KEY, data VARBINARY)");
            }
        }
        for (Object[] row : store.query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'"
                + " AND TABLE_NAME = ?", table)) {
            if (!wanted.contains(row[0]) && ((String) row[0]).matches("C\\d+")) {
                store.update("ALTER TABLE " + table + " DROP COLUMN " + row[0]);
            }
        }
    }

    /** The column type of a field's data, as the forms keep it; null for a field without data. */
    private static String columnType(int dataType) {
        switch (dataType) {
        case 2:
        case 6:
        case 8:
        case 13:
        case 14:
            return "INT";
        case 3:
            return "DOUBLE";
        case 4:
        case 11:
        case 12:
            return "VARCHAR";
        case 5:
            return "CLOB";
        case 7:
            return "BIGINT";
        case 10:
            return "DECIMAL(38,10)";
        default:
            return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Overlays

    /**
     * Makes an overlay of the base definition: a copy of it under the overlay's name, or, given an
     * existing object, that object's definition.
     */
    private ArOverlayPropInfoStruct createOverlay(ArOverlaidInfoStruct base, ArOverlaidInfoStruct existing, String user)
            throws Exception {
        if (base == null) {
            throw new ServerError(102, "Name required", null);
        }
        Definition def = definition(base);
        if (store.queryInt("SELECT COUNT(*) FROM aroverlay WHERE objType = ? AND schemaId = ? AND itemId = ? AND name = ?",
                def.objType, def.schemaId, def.itemId, def.name) > 0) {
            throw new ServerError(OVERLAID_ALREADY, "The object already has an overlay", def.name);
        }
        String overlayName;
        byte[] copy;
        if (existing != null) {
            Definition overlay = definition(existing);
            overlayName = overlay.name;
            copy = overlay.data;
        } else {
            overlayName = text(base.overlayName).trim();
            if (overlayName.isEmpty()) {
                overlayName = def.schemaId != 0 && def.objType != DEF_FORM ? def.name : def.name + "__o";
            }
            copy = def.data;
        }
        XdrAble overlay = Store.unxdr(copy, newDefinition(def.objType));
        property(overlay, OVERLAY);
        copy = Store.xdr(overlay);
        String group = "1";
        if (def.schemaId == 0) {
            // A top-level definition's copy is a definition of its own, under the overlay's name.
            if (existing == null && store.queryInt("SELECT COUNT(*) FROM ardef WHERE objType = ? AND schemaId = 0 AND itemId = 0"
                    + " AND name = ?", def.objType, overlayName) > 0) {
                throw new ServerError(317, "Duplicate name", overlayName);
            }
            store.update("MERGE INTO ardef (objType, schemaId, itemId, name, data, timestamp) KEY (objType, schemaId, itemId, name)"
                    + " VALUES (?, 0, 0, ?, ?, ?)", def.objType, overlayName, copy, Store.now());
        }
        store.update("INSERT INTO aroverlay (objType, schemaId, itemId, name, overlayName, overlayGroup, inheritMask, appendMask,"
                + " data, timestamp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", def.objType, def.schemaId, def.itemId, def.name,
                overlayName, group, base.inheritMask, base.appendMask, def.schemaId == 0 ? null : copy, Store.now());
        XdrAble based = Store.unxdr(def.data, newDefinition(def.objType));
        if (property(based, OVERLAID)) {
            store.update("UPDATE ardef SET data = ?, timestamp = ? WHERE objType = ? AND schemaId = ? AND itemId = ? AND name = ?",
                    Store.xdr(based), Store.now(), def.objType, def.schemaId, def.itemId, def.name);
        }
        return new ArOverlayPropInfoStruct(overlayName, new ArInternalId(def.itemId), group, base.inheritMask,
                base.appendMask);
    }

    /** A stored definition: where it is in ardef and its XDR. */
    private static final class Definition {
        int objType;
        int schemaId;
        int itemId;
        String name;
        byte[] data;
    }

    private Definition definition(ArOverlaidInfoStruct info) throws Exception {
        int type = info.objType;
        String name = text(info.name).trim();
        Definition def = new Definition();
        List<Object[]> rows;
        if (type == FORM || type == FIELD || type == VIEW) {
            String form = type == FORM ? name : text(info.formName).trim();
            Integer schemaId = store.schemaId(form);
            if (schemaId == null) {
                throw new ServerError(303, "Form does not exist on server", form);
            }
            def.objType = type == FORM ? DEF_FORM : type == FIELD ? DEF_FIELD : DEF_VIEW;
            def.schemaId = schemaId;
            def.itemId = type == FORM ? 0 : info.id != null && info.id.value != 0 ? info.id.value
                    : itemId(type, schemaId, name) == null ? 0 : itemId(type, schemaId, name);
            rows = store.query("SELECT name, data FROM ardef WHERE objType = ? AND schemaId = ? AND itemId = ?", def.objType,
                    schemaId, def.itemId);
            if (rows.isEmpty()) {
                throw new ServerError(type == FIELD ? 314 : type == VIEW ? 388 : 303,
                        type == FIELD ? "Field does not exist on current form" : type == VIEW ? "View does not exist on form"
                                : "Form does not exist on server", form + " : " + (type == FORM ? "" : def.itemId));
            }
        } else if (DEF_TYPES.containsKey(type)) {
            def.objType = DEF_TYPES.get(type);
            rows = store.query("SELECT name, data FROM ardef WHERE objType = ? AND schemaId = 0 AND itemId = 0 AND name = ?",
                    def.objType, name);
            if (rows.isEmpty()) {
                throw new ServerError(NO_OBJECT, "Object does not exist on server", name);
            }
        } else {
            throw new ServerError(BAD_TYPE, "Objects of this type cannot be overlaid", type + " " + name);
        }
        def.name = (String) rows.get(0)[0];
        def.data = (byte[]) rows.get(0)[1];
        return def;
    }

    /** An empty definition of the create call stored under that objType, to read its XDR into. */
    private XdrAble newDefinition(int objType) {
        return (XdrAble) store.dispatcher.procedure(objType).newIn();
    }

    /** Sets the overlay property of a definition that holds object properties; false when it holds none. */
    private static boolean property(XdrAble def, int value) throws Exception {
        java.lang.reflect.Field field;
        try {
            field = def.getClass().getField("objPropList");
        } catch (NoSuchFieldException e) {
            return false;
        }
        ArPropList props = (ArPropList) field.get(def);
        List<ArPropStruct> list = new ArrayList<>();
        if (props != null && props.value != null) {
            for (ArPropStruct prop : props.value) {
                if (prop.prop != OVERLAY_PROPERTY) {
                    list.add(prop);
                }
            }
        }
        list.add(new ArPropStruct(OVERLAY_PROPERTY, new ArValueStruct(2, value)));
        field.set(def, new ArPropList(list.toArray(new ArPropStruct[0])));
        return true;
    }

    // ------------------------------------------------------------------------------------------

    private static ArPropList props(ArPropList props) {
        return props == null ? new ArPropList() : props;
    }

    private static boolean flag(com.zaldetra.arsys.arrpc.ArBoolean value) {
        return value != null && value.value != 0;
    }

    private static int time(ArTimestamp timestamp) {
        return timestamp == null ? 0 : timestamp.value;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** A procedure run in-process must have succeeded. */
    private static void checked(com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut reply) throws ServerError {
        com.zaldetra.arsys.arrpc.ArStatusList6 status = (com.zaldetra.arsys.arrpc.ArStatusList6) reply.getStatus();
        if (status != null && status.value != null) {
            for (com.zaldetra.arsys.arrpc.ArStatusStruct6 s : status.value) {
                if (s.messageType >= 2) {
                    throw new ServerError(s.messageNum, s.messageText, s.appendedText);
                }
            }
        }
    }
}
