package fr.lorlerex.acquisition.device.channel.impl.file;

import java.io.File;
import java.util.TimerTask;

/**
 * Timer task that calls onChange when the watched file was modified, or changed size, since its
 * last run. What the file holds when the watcher is made is not a change.
 */
public abstract class FileWatcher extends TimerTask {

    private final File file;

    private long lastModified;

    private long length;

    public FileWatcher(File file) {
        this.file = file;
        this.lastModified = file.lastModified();
        this.length = file.length();
    }

    @Override
    public void run() {
        long modified = file.lastModified();
        long size = file.length();
        if (modified != lastModified || size != length) {
            lastModified = modified;
            length = size;
            onChange(file);
        }
    }

    protected abstract void onChange(File file);

    public File getFile() {
        return file;
    }
}
