/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this
 * app calls, written from its callers. Stores entity objects in Android's SQLite: the table is
 * the class's @Table, the columns its @Column fields, and an int field "_id" or "id" is the
 * autoincrement key. Values are always bound as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        // Opens a new database handle on each call, unlike xUtils, which keeps one DbUtils per
        // database name and returns that same instance on later calls.
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
        Field id = idField(entityType);
        sql.append(id != null ? id.getName() : "_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columnFields(entityType)) {
            sql.append(", ").append(columnName(f)).append(isInteger(f) ? " INTEGER" : " TEXT");
        }
        sql.append(")");
        try {
            database.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            long rowId = database.insertOrThrow(tableName(entity.getClass()), null, values(entity));
            Field id = idField(entity.getClass());
            if (id != null) {
                // The new row id is written back into the entity on every save here; in xUtils
                // plain save leaves the id field alone, and saveBindingId is the call that sets
                // it.
                id.set(entity, id.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity, WhereBuilder where) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            database.update(tableName(entity.getClass()), values(entity), where.getSql(), new String[]{String.valueOf(where.getValue())});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        try {
            database.delete(tableName(entityType), where.getSql(), new String[]{String.valueOf(where.getValue())});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        createTableIfNotExist(type);
        List<T> list = new ArrayList<T>();
        WhereBuilder where = selector.getWhere();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName(type), null, where == null ? null : where.getSql(),
                    where == null ? null : new String[]{String.valueOf(where.getValue())}, null, null, selector.getOrderBy());
            while (cursor.moveToNext()) {
                list.add((T) read(type, cursor));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // Reads every matching row and keeps the first, where xUtils limits the query to one row;
        // the result is the same, null when nothing matches.
        List<T> list = findAll(selector);
        return list.isEmpty() ? null : list.get(0);
    }

    public void close() {
        database.close();
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static Field idField(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getName().equals("_id") || f.getName().equals("id")) && f.getAnnotation(Column.class) == null
                        && (f.getType() == int.class || f.getType() == long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields marked @Column are stored here, whereas xUtils also stores
                // unannotated fields of supported types unless they are marked transient.
                if (f.getAnnotation(Column.class) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String columnName(Field f) {
        return f.getAnnotation(Column.class).column();
    }

    private static boolean isInteger(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == long.class || t == short.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class;
    }

    private static ContentValues values(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columnFields(entity.getClass())) {
                Object v = f.get(entity);
                String name = columnName(f);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Number) {
                    values.put(name, ((Number) v).longValue());
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static Object read(Class<?> type, Cursor cursor) throws Exception {
        Object entity = type.newInstance();
        Field id = idField(type);
        if (id != null) {
            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(id.getName()));
            id.set(entity, id.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
        }
        for (Field f : columnFields(type)) {
            int index = cursor.getColumnIndex(columnName(f));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) {
                f.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                f.set(entity, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                f.set(entity, cursor.getShort(index));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(entity, cursor.getInt(index) != 0);
            } else {
                f.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }
}
