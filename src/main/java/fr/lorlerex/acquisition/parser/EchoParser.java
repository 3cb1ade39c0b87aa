/*
 * Prints a prefix, then the whole stream to standard output one chunk at a time, with each run of
 * whitespace reduced to one space and a line break after every chunk read.
 */
package fr.lorlerex.acquisition.parser;

import java.io.IOException;
import java.io.InputStream;

public class EchoParser implements Parser {

    private byte[] byteArray = new byte[65535];
    private String prefix;

    public EchoParser(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Slice width in characters: a 1200-character chunk prints as 0–500, 500–1000 and 1000–1200,
     * with nothing between slices.
     */
    private int col = 500;

    @Override
    public void close() {
    }

    @Override
    public void parse(InputStream is) throws IOException {
        System.out.print(prefix);
        int length;
        while ((length = is.read(byteArray)) > 0) {
            String buffer = new String(byteArray, 0, length);
            buffer = buffer.replaceAll("\\s+", " ");
            int bufl = buffer.length();
            for (int i = 0; i < bufl; i += col) {
                System.out.print(buffer.substring(i, Math.min(i + col, bufl)));
            }
            System.out.println();
        }
        System.out.flush();
    }
}
