/*
 * Stands in for the host platform's class: one "column = ?" condition over the stand-in's rows.
 */
package kd.bos.orm.query;

import java.util.Map;
import java.util.Objects;

public class QFilter {
    private final String column;
    private final Object value;

    private QFilter(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    public static QFilter of(String expr, Object... params) {
        return new QFilter(expr.substring(0, expr.indexOf('=')).trim(), params[0]);
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(Map<String, Object> row) {
        return Objects.equals(row.get(column), value);
    }
}
