// Stand-in for the ActiveAndroid ORM library (not on Maven Central): the FROM/WHERE/ORDER BY part of a query, values bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final TableInfo table;
    private final boolean delete;
    private String where;
    private Object[] args = new Object[0];
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.table = TableInfo.of(type);
        this.delete = delete;
    }

    /** A raw SQL condition with a "?" for each of args, which are bound, never pasted in. */
    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    /** Pasted verbatim after ORDER BY, last in the statement. */
    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The matching rows for a Select; a Delete removes them and returns null. */
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder(delete ? "DELETE" : "SELECT *")
                .append(" FROM ").append(table.getQuotedName());
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (delete) {
            ActiveAndroid.getDatabase().execSQL(sql.toString(), args);
            return null;
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        String[] bound = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            bound[i] = args[i] == null ? null : args[i].toString();
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), bound)) {
            while (cursor.moveToNext()) {
                rows.add(table.<T>load(cursor));
            }
        }
        return rows;
    }
}
