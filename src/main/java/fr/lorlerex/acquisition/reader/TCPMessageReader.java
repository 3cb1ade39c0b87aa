package fr.lorlerex.acquisition.reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Request/answer exchange on one TCP connection: the request is written to getOutputStream(), and
 * the parsers read the answer straight from the socket until the peer closes it.
 */
public class TCPMessageReader extends MessageReader {

    private final Socket socket;

    public TCPMessageReader(InetSocketAddress addr) throws IOException {
        socket = new Socket(addr.getAddress(), addr.getPort());
    }

    @Override
    public void setTimeout(int timeout) {
        try {
            socket.setSoTimeout(timeout);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputStream getInputStream() {
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Nothing to fetch beforehand: the answer is read by the parsers from the socket stream.
     */
    @Override
    public void read() {
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
