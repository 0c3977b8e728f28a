// Replacement for xUtils 2 written for this project: a small ORM over android.database.sqlite.
// Table: @Table(name) or the full class name with '.' -> '_'; columns: the non-static,
// non-transient fields of a supported type (String, int, long, boolean, double, float and their
// boxes) of the class and its superclasses, named by @Column(column) or the field name; key: the
// @Id field or a field named id/_id (an int/long key without @NoAutoIncrement autoincrements).
// Tables are created on first write. All values are bound as SQL parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or creates) the database in the app's database folder. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Each call opens and returns a new instance with its own cache of known tables, whereas
        // xUtils 2 keeps and returns one instance per database name.
        DbUtils d = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int old = d.db.getVersion();
        if (old != dbVersion) {
            // Here, with no listener or on a downgrade, only the new version is stored and the
            // existing tables stay. xUtils 2 calls the listener for any change from a non-zero
            // version and, when there is no listener, drops every table.
            if (old != 0 && old < dbVersion && listener != null) {
                listener.onUpgrade(d, old, dbVersion);
            }
            d.db.setVersion(dbVersion);
        }
        return d;
    }

    public synchronized void save(Object entity) throws DbException {
        TableInfo t = prepare(entity.getClass());
        // The key generated for an autoincrement id field is written back into the entity here, in
        // write. In xUtils 2, save leaves that field untouched and only saveBindingId fills it.
        write(t, entity, false);
    }

    /** Inserts, or replaces the row with the same key (an unset autoincrement key inserts). */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo t = prepare(entity.getClass());
        boolean replace = t.id != null;
        if (replace && t.auto) {
            Object id = get(t.id, entity);
            replace = id != null && ((Number) id).longValue() > 0;
        }
        write(t, entity, replace);
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.getWhere());
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo t = info(entityType);
        if (t.id == null) {
            throw new DbException("no id column in " + entityType.getName());
        }
        List<T> list = query(entityType, WhereBuilder.b(t.id.name, "=", idValue));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the entity's row by its key; nothing happens when its table does not exist. */
    public synchronized void delete(Object entity) throws DbException {
        if (entity == null || !tableExists(tableName(entity.getClass()))) {
            return;
        }
        TableInfo t = info(entity.getClass());
        Object id = t.id == null ? null : get(t.id, entity);
        if (id == null) {
            throw new DbException("no id value in " + entity.getClass().getName());
        }
        exec("DELETE FROM " + q(t.name) + " WHERE " + q(t.id.name) + " = ?", Collections.singletonList(id));
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        String name = tableName(entityType);
        if (tableExists(name)) {
            exec("DELETE FROM " + q(name) + (where == null ? "" : " WHERE " + where.getSql()),
                    where == null ? Collections.emptyList() : where.getArgs());
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---- internals ----

    private static final class Col {
        Field field;
        String name;
        String type;
    }

    private static final class TableInfo {
        String name;
        final List<Col> cols = new ArrayList<Col>();
        Col id;
        boolean auto;
    }

    private static String q(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static String tableName(Class<?> c) {
        Table t = c.getAnnotation(Table.class);
        return t != null && t.name().length() > 0 ? t.name() : c.getName().replace('.', '_');
    }

    private static String sqlType(Class<?> c) {
        if (c == String.class) {
            return "TEXT";
        }
        if (c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == boolean.class || c == Boolean.class) {
            return "INTEGER";
        }
        if (c == double.class || c == Double.class || c == float.class || c == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static TableInfo info(Class<?> c) throws DbException {
        synchronized (INFOS) {
            TableInfo t = INFOS.get(c);
            if (t != null) {
                return t;
            }
            t = new TableInfo();
            t.name = tableName(c);
            Col named = null;
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    String type = sqlType(f.getType());
                    // A field of any other type, such as java.util.Date or byte[], is not stored
                    // at all here, while xUtils 2 has column converters for such types and keeps
                    // them as columns.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || type == null || f.isSynthetic()) {
                        continue;
                    }
                    Column ca = f.getAnnotation(Column.class);
                    Col col = new Col();
                    col.field = f;
                    col.name = ca != null && ca.column().length() > 0 ? ca.column() : f.getName();
                    col.type = type;
                    if (hasColumn(t, col.name)) {
                        continue;
                    }
                    f.setAccessible(true);
                    t.cols.add(col);
                    if (f.isAnnotationPresent(Id.class) && t.id == null) {
                        t.id = col;
                    } else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                        named = col;
                    }
                }
            }
            if (t.id == null) {
                t.id = named;
            }
            if (t.id != null) {
                Class<?> it = t.id.field.getType();
                t.auto = !t.id.field.isAnnotationPresent(NoAutoIncrement.class)
                        && (it == int.class || it == Integer.class || it == long.class || it == Long.class);
            }
            INFOS.put(c, t);
            return t;
        }
    }

    private static boolean hasColumn(TableInfo t, String name) {
        for (Col col : t.cols) {
            if (col.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean tableExists(String name) throws DbException {
        if (tables.contains(name)) {
            return true;
        }
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] {name});
            if (cur.moveToFirst() && cur.getInt(0) > 0) {
                tables.add(name);
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    private TableInfo prepare(Class<?> c) throws DbException {
        TableInfo t = info(c);
        if (!tableExists(t.name)) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
            for (int i = 0; i < t.cols.size(); i++) {
                Col col = t.cols.get(i);
                sb.append(i > 0 ? ", " : "").append(q(col.name)).append(' ').append(col.type);
                if (col == t.id) {
                    sb.append(t.auto ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            exec(sb.append(')').toString(), Collections.emptyList());
            tables.add(t.name);
        }
        return t;
    }

    private void write(TableInfo t, Object entity, boolean replace) throws DbException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Col col : t.cols) {
            if (col == t.id && t.auto && !replace) {
                continue;
            }
            names.append(names.length() > 0 ? ", " : "").append(q(col.name));
            marks.append(marks.length() > 0 ? ", ?" : "?");
            args.add(get(col, entity));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + q(t.name)
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        SQLiteStatement st = null;
        try {
            st = db.compileStatement(sql);
            bind(st, args);
            long rowId = st.executeInsert();
            if (t.auto && !replace) {
                Field f = t.id.field;
                if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.set(entity, (int) rowId);
                } else {
                    f.set(entity, rowId);
                }
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            if (st != null) {
                st.close();
            }
        }
    }

    private void exec(String sql, List<?> args) throws DbException {
        SQLiteStatement st = null;
        try {
            st = db.compileStatement(sql);
            bind(st, args);
            st.execute();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (st != null) {
                st.close();
            }
        }
    }

    private static void bind(SQLiteProgram p, List<?> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                p.bindNull(i + 1);
            } else if (v instanceof Boolean) {
                p.bindLong(i + 1, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                p.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                p.bindLong(i + 1, ((Number) v).longValue());
            } else {
                p.bindString(i + 1, v.toString());
            }
        }
    }

    private static Object get(Col col, Object entity) throws DbException {
        try {
            Object v = col.field.get(entity);
            return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : v;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> c, WhereBuilder where) throws DbException {
        List<T> list = new ArrayList<T>();
        TableInfo t = info(c);
        if (!tableExists(t.name)) {
            return list;
        }
        String[] args = null;
        if (where != null) {
            args = new String[where.getArgs().size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(where.getArgs().get(i));
            }
        }
        Cursor cur = null;
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            cur = db.rawQuery("SELECT * FROM " + q(t.name) + (where == null ? "" : " WHERE " + where.getSql()), args);
            while (cur.moveToNext()) {
                T e = ctor.newInstance();
                for (Col col : t.cols) {
                    int i = cur.getColumnIndex(col.name);
                    if (i >= 0) {
                        read(cur, i, col.field, e);
                    }
                }
                list.add(e);
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    private static void read(Cursor cur, int i, Field f, Object e) throws IllegalAccessException {
        Class<?> c = f.getType();
        if (cur.isNull(i)) {
            if (!c.isPrimitive()) {
                f.set(e, null);
            }
        } else if (c == String.class) {
            f.set(e, cur.getString(i));
        } else if (c == int.class || c == Integer.class) {
            f.set(e, cur.getInt(i));
        } else if (c == long.class || c == Long.class) {
            f.set(e, cur.getLong(i));
        } else if (c == boolean.class || c == Boolean.class) {
            f.set(e, cur.getInt(i) == 1);
        } else if (c == double.class || c == Double.class) {
            f.set(e, cur.getDouble(i));
        } else if (c == float.class || c == Float.class) {
            f.set(e, cur.getFloat(i));
        }
    }
}
