package fr.lorlerex.util.format;

import java.text.SimpleDateFormat;

/**
 * Format of time stamps, given by a SimpleDateFormat pattern.
 */
public class TimeStampFormat extends SimpleDateFormat {

    public TimeStampFormat(String pattern) {
        super(pattern);
    }
}
