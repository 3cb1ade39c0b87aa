/*
 * Turns one log entry, from either java.util.logging or Logback, into a single text line of the
 * form [timestamp] LEVEL logger: message. Each constructor builds the string at once and keeps
 * only that string. The date format is held per thread because SimpleDateFormat cannot be shared
 * between threads.
 */
package fr.lorlerex.acquisition.domain.log;

import ch.qos.logback.classic.spi.ILoggingEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class ServerLogLine {
	private static final String DATE_FORMAT = "yyyy-MM-dd-HH:mm:ss.SSS";
	private ThreadLocal<SimpleDateFormat> simpleDateFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(DATE_FORMAT);
		}
	};
	private String message;

	/**
	 * Example: a record at epoch millis 1500, with level INFO, logger app and message hi, gives
	 * [1970-01-01-00:00:01.500] INFO app: hi when the JVM runs in UTC.
	 */
	public ServerLogLine(LogRecord logRecord) {
		String dateString = simpleDateFormat.get().format(
				new Date(logRecord.getMillis()));
		this.message = String.format("[%s] %s %s: %s", dateString,
				logRecord.getLevel().getName(), logRecord.getLoggerName(),
				new SimpleFormatter().formatMessage(logRecord));
	}

	public ServerLogLine(ILoggingEvent logEvent) {
		String dateString = simpleDateFormat.get().format(
				new Date(logEvent.getTimeStamp()));
		this.message = String.format("[%s] %s %s: %s", dateString,
				logEvent.getLevel(), logEvent.getLoggerName(),
				logEvent.getFormattedMessage());
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
