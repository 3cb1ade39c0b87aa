package fr.lorlerex.acquisition.commonformat;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The TECHSAS server's side of the exchange, on 127.0.0.1, for tests: configuration and data
 * datagrams of devices with one message sbe21 (frame hydrology, data temp), and a TCP server that
 * answers each descriptionrequest with that message's description, then closes.
 */
public class TechsasPeer implements AutoCloseable {

    private static final String NS = " xmlns=\"http://www.lorlerex.fr/flotte/TECHSAS/2002\"";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** The descriptionrequests read, or the exceptions met while answering. */
    public final BlockingQueue<Object> requests = new LinkedBlockingQueue<>();
    private final ServerSocket descriptions = new ServerSocket(0, 50, LOOPBACK);

    public TechsasPeer() throws IOException {
        Thread thread = new Thread(() -> {
            while (!descriptions.isClosed()) {
                try (Socket socket = descriptions.accept()) {
                    InputStream in = socket.getInputStream();
                    StringBuilder request = new StringBuilder();
                    for (int c; request.indexOf("/>") < 0 && request.indexOf("</descriptionrequest>") < 0
                            && (c = in.read()) >= 0;)
                        request.append((char) c);
                    requests.add(request.toString());
                    socket.getOutputStream().write(("<messagedescription" + NS + " name=\"sbe21\" major=\"1\" minor=\"0\">"
                            + "<frame name=\"hydrology\" major=\"1\" minor=\"0\"><data element_name=\"temp\""
                            + " broadcastname=\"temp\" major=\"1\" minor=\"0\" units=\"degree_Celsius\" type=\"float\""
                            + " missing_value=\"-999\" cardinalitymin=\"1\" cardinalitymax=\"1\" scale=\"0\" precision=\"3\"/>"
                            + "</frame></messagedescription>").getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    if (!descriptions.isClosed())
                        requests.add(e);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static int freePort() throws IOException {
        try (DatagramSocket socket = new DatagramSocket(0, LOOPBACK)) {
            return socket.getLocalPort();
        }
    }

    public static void send(int port, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes, bytes.length, LOOPBACK, port));
        }
    }

    /** Announces the device, its data to come on broadcastPort and its description from this server. */
    public void announce(int configurationPort, String deviceId, int broadcastPort) throws IOException {
        announce(configurationPort, device(deviceId, broadcastPort));
    }

    /** Announces the devices made by {@link #device} in one configuration. */
    public static void announce(int configurationPort, String... devices) throws IOException {
        send(configurationPort, "<configuration" + NS + ">" + String.join("", devices) + "</configuration>");
    }

    public String device(String deviceId, int broadcastPort) {
        return "<device deviceid=\"" + deviceId + "\" devicename=\"SBE21\" x=\"0\""
                + " y=\"0\" z=\"0\"><message name=\"sbe21\" major=\"1\" minor=\"0\"/><broadcastaddress host=\"127.0.0.1\""
                + " port=\"" + broadcastPort + "\"/><descriptionaddress host=\"127.0.0.1\" port=\""
                + descriptions.getLocalPort() + "\"/></device>";
    }

    /** Sends one sbe21 message of the device, holding one hydrology frame. */
    public static void data(int broadcastPort, String deviceId, String acquisitionTime, String temp) throws IOException {
        send(broadcastPort, "<message name=\"sbe21\" deviceid=\"" + deviceId + "\" major=\"1\" minor=\"0\"><hydrology"
                + " acquisitiontime=\"" + acquisitionTime + "\"><temp>" + temp + "</temp></hydrology></message>");
    }

    @Override
    public void close() throws IOException {
        descriptions.close();
    }
}
