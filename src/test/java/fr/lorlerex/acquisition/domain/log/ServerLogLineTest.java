/*
 * Checks that ServerLogLine renders a logback event and a java.util.logging record to the same
 * ending: the level, the logger name, and the message with its argument filled in.
 */
package fr.lorlerex.acquisition.domain.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggingEvent;

import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class ServerLogLineTest {

    @Test
    void showsTheMessageWithItsArguments() {
        LoggingEvent event = new LoggingEvent("fqcn", new LoggerContext().getLogger("log"), Level.INFO,
                "device {} started", null, new Object[] {"gps1"});
        assertTrue(new ServerLogLine(event).getMessage().endsWith("] INFO log: device gps1 started"));
        // The record uses the {0} placeholder where the event uses {}, yet both must read device
        // gps1 started.
        LogRecord record = new LogRecord(java.util.logging.Level.INFO, "device {0} started");
        record.setLoggerName("log");
        record.setParameters(new Object[] {"gps1"});
        assertTrue(new ServerLogLine(record).getMessage().endsWith("] INFO log: device gps1 started"));
    }
}
