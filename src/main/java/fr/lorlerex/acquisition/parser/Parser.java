/*
 * Contract for consuming a byte stream through parse and releasing resources through close.
 */
package fr.lorlerex.acquisition.parser;

import java.io.InputStream;

public interface Parser {

    public void parse(InputStream is) throws Exception;

    public void close() throws Exception;

}
