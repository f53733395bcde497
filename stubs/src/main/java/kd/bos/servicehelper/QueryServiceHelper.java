/*
 * Stands in for the host platform's class: the host's tables are rows kept in memory.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

    public static boolean exists(String entity, QFilter[] filters) {
        return !query(entity, filters).isEmpty();
    }

    public static List<Map<String, Object>> query(String entity, QFilter[] filters) {
        Stream<Map<String, Object>> rows = TABLES.getOrDefault(entity, new ArrayList<>()).stream();
        for (QFilter filter : filters) {
            rows = rows.filter(filter::test);
        }
        return rows.collect(Collectors.toList());
    }

    public static void insert(String entity, Map<String, Object> row) {
        TABLES.computeIfAbsent(entity, k -> new ArrayList<>()).add(row);
    }
}
