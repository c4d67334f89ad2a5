/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this
 * app calls, written from its callers. One "column op ?" condition; its value is bound as a
 * parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String sql;
    private final Object value;

    private WhereBuilder(String columnName, String op, Object value) {
        // Operators such as IN or BETWEEN throw in this stub, while the xUtils WhereBuilder
        // accepts them.
        if (!columnName.matches("\\w+") || !op.matches("=|!=|<>|<|>|<=|>=|LIKE|like")) {
            throw new IllegalArgumentException(columnName + " " + op);
        }
        this.sql = columnName + " " + op + " ?";
        this.value = value;
    }

    public String getSql() {
        return sql;
    }

    public Object getValue() {
        return value;
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }
}
