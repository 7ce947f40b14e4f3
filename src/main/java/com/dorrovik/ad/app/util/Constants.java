/*
 * Holds one static string that is shared by the whole process and that any code can overwrite.
 */
package com.dorrovik.ad.app.util;

public class Constants {
    /** Today's date as the server last gave it. */
    public static String DATE = "";
}
