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

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Test
    void learnsDeviceFetchesDescriptionAndDeliversData() throws Exception {
        int configurationPort = TechsasPeer.freePort(), broadcastPort = TechsasPeer.freePort();
        TechsasPeer peer = new TechsasPeer();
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

        TechsasPeer.send(configurationPort, "not a configuration");
        peer.announce(configurationPort, "CF_SBE21", broadcastPort);
        String request = (String) peer.requests.poll(10, TimeUnit.SECONDS);
        assertTrue(request.matches("(?s).*<descriptionrequest .*name=\"sbe21\" major=\"1\" minor=\"0\".*"), request);
        Device device = (Device) events.poll(10, TimeUnit.SECONDS);
        assertSame(device, acquisition.getDevice("CF_SBE21"));

        TechsasPeer.data(broadcastPort, "CF_SBE21", "soon", "1");
        TechsasPeer.data(broadcastPort, "CF_SBE21", "46000.5", "12.513");
        Sample sample = (Sample) events.poll(10, TimeUnit.SECONDS);
        assertEquals(12.513, sample.getValueAsDouble());
        assertEquals(46000.5, sample.getAcquisitionTime());
        acquisition.stop();
        peer.close();
    }
}
