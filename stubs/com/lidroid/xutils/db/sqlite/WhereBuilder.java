// Replacement for xUtils 2 written for this project: a WHERE condition "column op ?" whose value is
// bound as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=",
            "LIKE", "IS", "IS NOT");

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        String o = op.trim().toUpperCase(Locale.US);
        if (!OPS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        w.sql.append('"').append(column.replace("\"", "\"\"")).append("\" ");
        if (value == null) {
            w.sql.append(o.equals("=") || o.equals("IS") ? "IS NULL" : "IS NOT NULL");
        } else {
            w.sql.append(o).append(" ?");
            w.args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return w;
    }

    /** The condition with "?" placeholders (used by DbUtils). */
    public String getSql() {
        return sql.toString();
    }

    /** The values for the placeholders, in order (used by DbUtils). */
    public List<Object> getArgs() {
        return args;
    }
}
