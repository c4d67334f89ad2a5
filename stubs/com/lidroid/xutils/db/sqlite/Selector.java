/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this
 * app calls, written from its callers. A query on one entity class: a condition and an order.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (!columnName.matches("\\w+")) {
            throw new IllegalArgumentException(columnName);
        }
        this.orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
