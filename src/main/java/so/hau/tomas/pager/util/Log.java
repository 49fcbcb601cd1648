/*
 * Formats a message and writes it as a debug Android log line tagged "ViewPagerModule", but only
 * while ViewPagerModule.debug is true.
 */
package so.hau.tomas.pager.util;

import so.hau.tomas.pager.ViewPagerModule;

public class Log {

    public static void log(String message, Object... args) {
        if (ViewPagerModule.debug) {
            android.util.Log.d("ViewPagerModule", String.format(message, args));
        }
    }

}
