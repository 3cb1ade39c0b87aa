/*
 * Appends framed byte records to one file: write(header, data, separator) joins the UTF-8 header,
 * the raw payload and the UTF-8 separator into one array for the inherited write, doOpen opens the
 * path from newFilePath in append mode after creating missing parent directories, and doWrite
 * flushes after each array.
 */
package fr.lorlerex.acquisition.archiving.raw;

import fr.lorlerex.acquisition.archiving.AbstractFileArchiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An archiver appending raw bytes to an archive file.
 */
public class RawArchiver extends AbstractFileArchiver<byte[], FileOutputStream> {

  public RawArchiver(String filePathPattern, String channelId) {
    super(filePathPattern, channelId);
    setFilePathPattern(filePathPattern);
  }

  @Override
  protected void doOpen() throws FileNotFoundException {
    File file = new File(newFilePath());

    // be sure parent directory exist
    File directory = file.getParentFile();
    // getParentFile returns null for a bare file name, so no directory is created then.
    if (directory != null && !directory.exists()) {
      directory.mkdirs();
    }
    // Append mode keeps the bytes already in the file when it is reopened.
    currentOutput = new FileOutputStream(file, true);
  }

  @Override
  protected void doClose() throws IOException {
    currentOutput.close();
  }

  @Override
  protected void doWrite(byte[] data) throws IOException {
    currentOutput.write(data);
    currentOutput.flush();
  }

  public void write(String header, byte[] data, String separator) {
    byte[] headerBytes = header.getBytes(StandardCharsets.UTF_8);
    byte[] separatorBytes = separator.getBytes(StandardCharsets.UTF_8);
    // prepare message
    byte[] allBytes = new byte[headerBytes.length + data.length + separatorBytes.length];
    System.arraycopy(headerBytes, 0, allBytes, 0, headerBytes.length);
    System.arraycopy(data, 0, allBytes, headerBytes.length, data.length);
    System.arraycopy(separatorBytes, 0, allBytes, headerBytes.length + data.length, separatorBytes.length);

    write(allBytes);
  }

}
