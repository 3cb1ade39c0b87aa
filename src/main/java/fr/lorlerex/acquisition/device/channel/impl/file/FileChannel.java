package fr.lorlerex.acquisition.device.channel.impl.file;

import fr.lorlerex.acquisition.device.channel.AbstractChannel;
import fr.lorlerex.acquisition.device.holder.StateHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Channel reading the last line of a watched file.
 */
public class FileChannel extends AbstractChannel {

    private static final Logger LOG = LoggerFactory.
            getLogger(FileChannel.class.getSimpleName());

    private static final int MAX_PACKET_SIZE = 50000;

    private FileWatcher watcher;

    private boolean running = false;

    private boolean failed = false;

    BufferedReader reader;

    Timer timer;

    /**
     * The line being read, kept from one change to the next until its end arrives.
     */
    private final StringBuilder line = new StringBuilder();

    public FileChannel() {
        super();
    }

    public FileChannel(String channelId, StateHolder stateHolder, String host, int port) {
        super(channelId, host, port, stateHolder);
    }

    @Override
    public void start() {
        // port is used as the polling period
        int period = port;
        // The host setting holds the path of the watched file, and the port setting holds the
        // polling period in milliseconds.
        File input = new File(host);

        watcher = new FileWatcher(input) {

            @Override
            protected void onChange(File file) {
                readFrames();
            }
        };
        // Opens the reader before the first scheduled check, because readFrames reads through this
        // reader.
        connect();
        timer = new Timer();
        // The first check runs immediately, then repeats every period milliseconds. Timer rejects
        // a period that is not positive.
        timer.schedule(watcher, new Date(), period);
    }

    @Override
    public void stop() {
        // Stops further watcher runs before the reader is closed below.
        timer.cancel();
        getStateHolder().notifyAvailability(false);
        disconnect();
    }

    @Override
    public boolean isAvailable() {
        return !failed;
    }

    private void connect() {
        try {
            this.reader = new BufferedReader(new FileReader(this.watcher.
                    getFile()));
        } catch (IOException e) {
            // Logs only the first failure. Nothing resets failed, so isAvailable stays false from
            // then on.
            if(!failed){
                LOG.error("failed to open file : " + host + " : " + e);
                failed = true;
            }

        }
    }

    private void disconnect() {
        if (this.reader == null) {
            return;
        }
        try {
            this.reader.close();
        } catch (IOException e) {
            LOG.error("Fail to close file " + e);
        }
    }

    private void readFrames() {
        int current;
        String lastLine = "";
        try {
            // A file that could not be opened at start is opened once it changes.
            if (this.reader == null) {
                connect();
                if (this.reader == null) {
                    return;
                }
            }
            // The reader stays open between calls, so each change reads only the lines appended
            // since the last read, and only the last of them is notified. A line whose end has not
            // been written yet is kept for the next change. If no complete new line was read, an
            // empty byte array is notified.
            while ((current = this.reader.read()) != -1) {
                if (current != '\n' && current != '\r') {
                    line.append((char) current);
                } else if (line.length() > 0) {
                    lastLine = line.toString();
                    line.setLength(0);
                }
            }
            this.notifyRawFrame(lastLine.getBytes());
        } catch (IOException e) {
            LOG.error("Failed to read line : " + e);
        }

    }

}
