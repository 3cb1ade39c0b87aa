/*
 * Receives datagrams sent to a multicast group and exposes each one as an input stream for the
 * parsers that MessageReader runs. The packet and the stream share one 65535-byte array. read()
 * blocks in receive, which fills that array, and setCount then rewinds the stream so it covers
 * exactly the bytes received. The stream's content changes with every packet, so read() comes
 * before each parse pass.
 */
package fr.lorlerex.acquisition.reader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class MulticastMessageReader extends MessageReader {

    private MulticastSocket multicastSocket;
    private DatagramPacket packet;
    private UDPMessageReaderInputStream is;
    private static long minPeriod;

    public MulticastMessageReader(InetSocketAddress addr, String group) throws IOException {
        // Use MulticastSocket
        multicastSocket = new MulticastSocket(addr.getPort());
        // If setting the option or joining the group fails, the socket is closed before
        // rethrowing, so a failed constructor leaves no socket open on the port.
        try {
            multicastSocket.setReuseAddress(true);
            multicastSocket.joinGroup(InetAddress.getByName(group));
        } catch (IOException e) {
            multicastSocket.close();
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
            this.multicastSocket.setSoTimeout(timeout);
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
            // A timeout is swallowed below, and the stream then keeps its previous count and
            // position.
            multicastSocket.receive(packet);
            is.setCount(packet.getLength());
        } catch (SocketTimeoutException stoe) {
        }
    }

    @Override
    public void close() throws IOException {
        multicastSocket.close();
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
