package fr.lorlerex.acquisition.reader;

import com.ctc.wstx.exc.WstxEOFException;
import com.ctc.wstx.exc.WstxUnexpectedCharException;

import fr.lorlerex.acquisition.parser.Parser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runnable est implemente pour pouvoir travailler en synchrone dans le thread courant (parse())
 * ou asynchrone dans un nouveau thread (run())
 */
public abstract class MessageReader implements Runnable {

    /**
     * Parsers run in insertion order on the same message.
     */
    private List<Parser> parsers = new ArrayList<>();
    private volatile boolean running = false;
    private InputStream _is = null;

    public abstract void setTimeout(int ms);

    /**
     * Ajouter un parser
     */
    public boolean addParser(Parser parser) {
        // The input stream is fetched only when the first parser is added, and every parser then
        // shares it.
        boolean res = parsers.add(parser);
        if (_is == null) {
            _is = getInputStream();
        }
        // Each parser, and the debug print of parse(), rereads the same bytes, so the stream must
        // support mark and reset.
        if (!_is.markSupported()) {
            _is = new BufferedInputStream(_is);
        }
        return res;
    }

    /**
     * Enlever un parser
     */
    public boolean removeParser(Parser parser) {
        return parsers.remove(parser);
    }

    public abstract InputStream getInputStream();

    public abstract void read() throws Exception;

    public abstract void close() throws Exception;

    /**
     * Pour arreter la boucle de lecture
     */
    public void stop() {
        running = false;
    }

    /**
     * Reads and dispatches a single message in the calling thread. A failed read is printed and
     * the parsers still run on whatever the stream holds.
     */
    public void parse() throws Exception {
        // On suppose qu'un InputStream n'est pas reutilisable
        boolean needMark = parsers.size() > 1;

        if (needMark) {
            try {
                read();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The 70000-byte limit exceeds the 65535-byte datagram buffer, so a whole message
            // stays inside the mark.
            _is.mark(70000);
            for (Parser parser : parsers) {
                try {
                    parser.parse(_is);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _is.reset();
            }
        } else {
            try {
                read();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (Parser parser : parsers) {
                try {
                    // DEBUG
                    _is.mark(70000);
                    BufferedReader br = new BufferedReader(new InputStreamReader(_is));
                    String readLine;

                    while ((readLine = br.readLine()) != null) {
                        System.out.println(readLine);
                    }
                    _is.reset();
                    parser.parse(_is);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        // On suppose qu'un InputStream n'est pas reutilisable
        boolean needMark = parsers.size() > 1;
        // The flag is checked only between messages. A blocking read therefore delays exit until
        // data or a timeout arrives, which is why setTimeout matters.
        running = true;

        if (needMark) {
            while (running) {
                try {
                    read();
                    _is.mark(70000);
                    // In this branch one parser failure abandons the remaining parsers for this
                    // message.
                    for (Parser parser : parsers) {
                        parser.parse(_is);
                        _is.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            while (running) {
                try {
                    read();
                    for (Parser parser : parsers) {
                        try {
                            // End of stream and non-XML content are ignored for this parser only.
                            // Other exceptions abandon the remaining parsers for this message.
                            parser.parse(_is);
                        } catch (WstxEOFException e1) {
                            // This exception is raise when parsed flux is closed
                        } catch (WstxUnexpectedCharException e) {
                            // This exception is raised when a non XML message is written.
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Once stopped, every parser is closed before the reader itself. Each failure is printed
        // without stopping the others.
        for (Parser parser : parsers) {
            try {
                parser.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
