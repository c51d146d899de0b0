// Stand-in for ActiveAndroid (not served by any registry): the chained WHERE/ORDER BY/LIMIT of a query, run on SQLite with bound arguments.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<Object>();
    private String orderBy;
    private Integer limit;
    private Integer offset;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Adds a condition; a second condition is joined with AND. */
    public From where(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From and(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From or(String clause, Object... args) {
        return append(" OR ", clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** Runs the query: the matching rows as model objects, or null after a delete. */
    public <T extends Model> List<T> execute() {
        TableInfo table = TableInfo.of(type);
        SQLiteDatabase db = table.open();
        if (delete) {
            StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table.getTableName()));
            if (where.length() > 0) {
                sql.append(" WHERE ").append(where);
            }
            db.execSQL(sql.toString(), arguments.toArray());
            return null;
        }
        final List<Object> args = new ArrayList<Object>(arguments);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.getTableName()));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && !orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ?");
            args.add(limit != null ? limit : -1);
            if (offset != null) {
                sql.append(" OFFSET ?");
                args.add(offset);
            }
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                for (int i = 0; i < args.size(); i++) {
                    bind(query, i + 1, args.get(i));
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql.toString(), null, null);
        try {
            while (cursor.moveToNext()) {
                T model = table.read(cursor);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        if (!delete) {
            limit = 1;
        }
        List<T> result = execute();
        return result == null || result.isEmpty() ? null : result.get(0);
    }

    private From append(String join, String clause, Object[] args) {
        if (where.length() > 0) {
            where.append(join);
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                arguments.add(arg instanceof Model ? ((Model) arg).getId() : arg);
            }
        }
        return this;
    }

    private static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Boolean) {
            program.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
        } else {
            program.bindString(index, value.toString());
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }
}
