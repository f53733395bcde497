/*
 * Stands in for the host platform's class: the host looks the text up in its language packs; here
 * the given Chinese text is the text.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
