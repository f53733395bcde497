/*
 * Stands in for the host platform's class: formats dates as yyyy-MM-dd.
 */
package kd.ebg.egf.common.utils;

import java.time.LocalDate;

public class LocalDateUtil {

    public static String formatDate(LocalDate date) {
        return date == null ? null : date.toString();
    }
}
