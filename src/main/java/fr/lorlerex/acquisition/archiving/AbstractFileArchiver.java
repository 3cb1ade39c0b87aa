package fr.lorlerex.acquisition.archiving;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for archiving data to file.
 *
 * @param <DataType>
 *            type of the data handled by the archiver
 * @param <OutputType>
 *            type of the output stream handled by the archiver
 */
public abstract class AbstractFileArchiver<DataType, OutputType> {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractFileArchiver.class.getSimpleName());

    private String filePathPattern;
    protected Map<PatternParameter, Object> filePathParameters = new HashMap<>();

    protected OutputType currentOutput;
    private String currentFilePath;

    // one thread, ended after a minute without writes, so no archiver keeps a thread alive
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private ReentrantLock writeLock = new ReentrantLock();
    private ReentrantLock rotationLock = new ReentrantLock();

    /**
     * Create a new file archiver for the specified device ID.
     *
     * @param filePathPattern
     *            the pattern to use for archive filepaths
     * @param id
     *            ID (device ID, channel ID, ...) of the archived data
     */
    public AbstractFileArchiver(String filePathPattern, String id) {
        executor.allowCoreThreadTimeOut(true);
        filePathParameters.put(PatternParameter.SENSOR, id);
        filePathParameters.put(PatternParameter.DATE, new Date());
        setFilePathPattern(filePathPattern);
    }

    /**
     * Set the current mission name.
     *
     * @param mission
     *            the current mission name
     */
    public void setMission(String mission) {
        rotationLock.lock();
        try {
            filePathParameters.put(PatternParameter.CRUISE, mission);
            if (patternContainsParameter(PatternParameter.CRUISE)) {
                rotate();
            }
        } finally {
            rotationLock.unlock();
        }
    }

    /**
     * Write data to the archive.
     *
     * @param data
     *            the data to write
     */
    public void write(DataType data) {
        Runnable task = () -> {
            rotationLock.lock();
            try {
                if (patternContainsParameter(PatternParameter.DATE)) {
                    // check if output is rotating
                    String previousFilePath = currentFilePath;
                    if (!newFilePath().equals(previousFilePath)) {
                        rotate();
                    }
                }

                writeLock.lock();
                try {
                    if (currentOutput == null) {
                        LOG.error("could not write to archive: not opened");
                        return;
                    }
                    doWrite(data);
                } catch (IOException e) {
                    LOG.error("failed to write to archive:", e);
                } finally {
                    writeLock.unlock();
                }
            } finally {
                rotationLock.unlock();
            }
        };
        executor.execute(task);
    }

    public void open() {
        try {
            doOpen();
        } catch (IOException e) {
            LOG.error("failed to open archive:", e);
        }
    }

    /**
     * Close the archive.
     */
    public void close() {
        rotationLock.lock();
        try {
            writeLock.lock();
            try {
                if (currentOutput == null) {
                    return;
                }
                doClose();
                currentOutput = null;
            } catch (IOException e) {
                LOG.error("failed to close archive:", e);
            } finally {
                writeLock.unlock();
            }
        } finally {
            rotationLock.unlock();
        }
    }

    protected void setFilePathPattern(String filePathPattern) {
        String processedPattern = filePathPattern;
        for (PatternParameter parameter : PatternParameter.values()) {
            String namedVariable = '{' + parameter.name;
            String indexedVariable = parameter.isDate ? "{" + parameter.index + ",date" : "{" + parameter.index;
            processedPattern = processedPattern.replaceAll(Pattern.quote(namedVariable), indexedVariable);
        }
        this.filePathPattern = processedPattern;
    }

    /**
     * Compute the path for a new file using the pattern and the current date.
     *
     * @return the new path for the next file to use
     */
    protected String newFilePath() {
        Object[] arguments = new Object[PatternParameter.values().length];
        filePathParameters.put(PatternParameter.DATE, new Date());
        for (PatternParameter parameter : filePathParameters.keySet()) {
            arguments[parameter.index] = filePathParameters.get(parameter);
        }
        currentFilePath = MessageFormat.format(filePathPattern, arguments);
        return currentFilePath;
    }

    public String getCurrentFilePath() {
        return currentFilePath;
    }

    protected abstract void doOpen() throws IOException;

    protected abstract void doClose() throws IOException;

    protected abstract void doWrite(DataType data) throws IOException;

    /**
     * Close the current file and open a new one.
     */
    private void rotate() {
        // don't do anything if the archive is not opened
        if (currentOutput == null) {
            return;
        }
        writeLock.lock();
        try {
            close();
            doOpen();
        } catch (IOException e) {
            LOG.error("failed to rotate archive:", e);
        } finally {
            writeLock.unlock();
        }
    }

    private boolean patternContainsParameter(PatternParameter parameter) {
        return filePathPattern.contains('{' + Integer.toString(parameter.index));
    }

    /**
     * Parameters available for filepath pattern.
     */
    public enum PatternParameter {
        CRUISE("cruiseName", 0, false),
        DATE("date", 1, true),
        SENSOR("sensor", 2, false),
        FRAME("frame", 3, false),
        CHANNEL("channel", 4, false);

        final String name;
        final int index;
        final boolean isDate;

        PatternParameter(String name, int index, boolean date) {
            this.name = name;
            this.index = index;
            this.isDate = date;
        }

    }

}
