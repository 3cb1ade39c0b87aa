package fr.lorlerex.acquisition.commonformat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.belvanix.pixel.executor.DirectExecutor;
import org.junit.jupiter.api.Test;

/**
 * The exchange a TECHSAS server has with the library, on 127.0.0.1: configuration datagram,
 * description over TCP, data datagrams.
 */
class CommonFormatAcquisitionTest {

    private static final String NS = " xmlns=\"http://www.lorlerex.fr/flotte/TECHSAS/2002\"";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    private static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, LOOPBACK)) {
            return socket.getLocalPort();
        }
    }

    private static void send(int port, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes, bytes.length, LOOPBACK, port));
        }
    }

    /** Answers one descriptionrequest with the description, then closes. */
    private void serveDescription(ServerSocket server) {
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder request = new StringBuilder();
                for (int c; request.indexOf("/>") < 0 && request.indexOf("</descriptionrequest>") < 0
                        && (c = in.read()) >= 0;)
                    request.append((char) c);
                events.add(request.toString());
                socket.getOutputStream().write(("<messagedescription" + NS + " name=\"sbe21\" major=\"1\" minor=\"0\">"
                        + "<frame name=\"hydrology\" major=\"1\" minor=\"0\"><data element_name=\"temp\" broadcastname=\"temp\""
                        + " major=\"1\" minor=\"0\" units=\"degree_Celsius\" type=\"float\" missing_value=\"-999\""
                        + " cardinalitymin=\"1\" cardinalitymax=\"1\" scale=\"0\" precision=\"3\"/></frame>"
                        + "</messagedescription>").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                events.add(e);
            }
        }).start();
    }

    @Test
    void learnsDeviceFetchesDescriptionAndDeliversData() throws Exception {
        int configurationPort = freePort(), broadcastPort = freePort();
        ServerSocket descriptions = new ServerSocket(0, 1, LOOPBACK);
        serveDescription(descriptions);
        Manager manager = Manager.getInstance();
        manager.addDeviceListener("CF_SBE21", new DeviceListener() {
            public void deviceAdded(DeviceEvent e) {
                // Message bodies are read only for messages someone holds a reference on.
                e.getDevice().addRef();
                events.add(e.getDevice());
            }

            public void deviceRemoved(DeviceEvent e) {
            }

            public void messageReceived(DeviceEvent e) {
                events.add(e.getDevice().getData("CF_SBE21!hydrology!temp").getSample(e.getRef()));
            }

            public Message[] getListenedMessages() {
                return null;
            }
        }, new DirectExecutor());
        CommonFormatAcquisition acquisition = new CommonFormatAcquisition(manager, configurationPort, false, null);
        acquisition.start();

        send(configurationPort, "not a configuration");
        send(configurationPort, "<configuration" + NS + "><device deviceid=\"CF_SBE21\" devicename=\"SBE21\" x=\"0\" y=\"0\""
                + " z=\"0\"><message name=\"sbe21\" major=\"1\" minor=\"0\"/><broadcastaddress host=\"127.0.0.1\" port=\""
                + broadcastPort + "\"/><descriptionaddress host=\"127.0.0.1\" port=\"" + descriptions.getLocalPort()
                + "\"/></device></configuration>");
        String request = (String) events.poll(10, TimeUnit.SECONDS);
        assertTrue(request.matches("(?s).*<descriptionrequest .*name=\"sbe21\" major=\"1\" minor=\"0\".*"), request);
        Device device = (Device) events.poll(10, TimeUnit.SECONDS);
        assertSame(device, acquisition.getDevice("CF_SBE21"));

        send(broadcastPort, "<message name=\"sbe21\" deviceid=\"CF_SBE21\" major=\"1\" minor=\"0\">"
                + "<hydrology acquisitiontime=\"soon\"><temp>1</temp></hydrology></message>");
        send(broadcastPort, "<message name=\"sbe21\" deviceid=\"CF_SBE21\" major=\"1\" minor=\"0\">"
                + "<hydrology acquisitiontime=\"46000.5\"><temp>12.513</temp></hydrology></message>");
        Sample sample = (Sample) events.poll(10, TimeUnit.SECONDS);
        assertEquals(12.513, sample.getValueAsDouble());
        assertEquals(46000.5, sample.getAcquisitionTime());
        acquisition.stop();
        descriptions.close();
    }
}
