/*
 * Receives datagrams on a bound local address and exposes each one as an input stream for the
 * parsers that MessageReader runs. The packet and the stream share one 65535-byte array. read()
 * blocks in the channel's socket receive, which fills that array, and setCount then rewinds the
 * stream to cover exactly the received bytes. The stream's content changes with every packet, so
 * read() comes before each parse pass.
 */
package fr.lorlerex.acquisition.reader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.DatagramChannel;

public class UDPMessageReader extends MessageReader {

    private DatagramChannel channel;
    private DatagramPacket packet;
    private UDPMessageReaderInputStream is;
    private static long minPeriod;

    public UDPMessageReader(InetSocketAddress addr) throws IOException {
        // Use DatagramChannel
        channel = DatagramChannel.open();
        DatagramSocket socket = channel.socket();
        try {
            // Reuse is enabled before bind, because changing SO_REUSEADDR after binding has no
            // defined effect.
            socket.setReuseAddress(true);
            socket.bind(addr);
        } catch (IOException e) {
            // A failed option or bind closes the channel before rethrowing, so the constructor
            // leaves nothing open.
            channel.close();
            throw e;
        }
        byte[] byteArray = new byte[65535];
        packet = new DatagramPacket(byteArray, byteArray.length);
        is = new UDPMessageReaderInputStream(byteArray);
        minPeriod = 0;
    }

    @Override
    public void setTimeout(int timeout) {
        try {
            // A timeout of 0 makes receive wait indefinitely; a positive value bounds each wait in
            // read().
            this.channel.socket().setSoTimeout(timeout);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputStream getInputStream() {
        return is;
    }

    private long lastParsing = 0;

    @Override
    public void read() throws IOException, Exception {
        // Receive message from network into the packet buffer
        // SocketTimeoutException raised when timeout
        try {
            // The socket's receive, unlike the channel's, keeps to the timeout.
            channel.socket().receive(packet);
            // A timeout skips this line, so the stream keeps its previous count and position.
            is.setCount(packet.getLength());
        } catch (SocketTimeoutException stoe) {
        }

    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    /**
     * The field is static, so the value is shared by every instance, and each new reader's
     * constructor sets it back to 0.
     */
    public static void setMinPeriod(int period) {
        minPeriod = period;
    }

    public class UDPMessageReaderInputStream extends ByteArrayInputStream {

        public UDPMessageReaderInputStream(byte[] buf) {
            super(buf);
        }

        // Reinitialize stream from inial offset to actual position
        // like after a new read to bytes array
        public void setCount(int count) {
            // Zeroing pos and mark makes a later reset() return to the packet's first byte; count
            // caps reads at the packet length, so a 120-byte datagram gives available() of 120.
            pos = 0;
            this.count = count;
            mark = 0;
        }
    }
}
