/*
 * Runs CommonFormatAcquisition against a TechsasPeer on loopback. The peer sends configuration and
 * data datagrams and answers description requests over TCP. One device listener, registered for
 * the CF_SBE21 and CF_SBE21B ids, puts devices and temp samples into the shared events queue. The
 * test polls that queue in the order it expects them. A throwing acquisition listener then checks
 * that additions and removals still leave the acquisition's lock free. A second test checks the
 * UDP reader's timeout and its parse path alone.
 */
package fr.lorlerex.acquisition.commonformat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionListener;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.acquisition.parser.Parser;
import fr.lorlerex.acquisition.reader.UDPMessageReader;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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

    /**
     * Holds Device and Sample objects mixed; each poll is cast by the order the events are
     * expected in.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Test
    void learnsDeviceFetchesDescriptionAndDeliversData() throws Exception {
        int configurationPort = TechsasPeer.freePort(), broadcastPort = TechsasPeer.freePort();
        TechsasPeer peer = new TechsasPeer();
        Manager manager = Manager.getInstance();
        DeviceListener listener = new DeviceListener() {
            public void deviceAdded(DeviceEvent e) {
                // Message bodies are read only for messages someone holds a reference on.
                e.getDevice().addRef();
                events.add(e.getDevice());
            }

            public void deviceRemoved(DeviceEvent e) {
            }

            public void messageReceived(DeviceEvent e) {
                // The event's ref picks out this message's temp sample in the data.
                events.add(e.getDevice().getData("CF_SBE21!hydrology!temp").getSample(e.getRef()));
            }

            public Message[] getListenedMessages() {
                return null;
            }
        };
        manager.addDeviceListener("CF_SBE21", listener, new DirectExecutor());
        manager.addDeviceListener("CF_SBE21B", listener, new DirectExecutor());
        CommonFormatAcquisition acquisition = new CommonFormatAcquisition(manager, configurationPort, false, null);
        acquisition.start();

        // A datagram that is not a configuration must leave the acquisition listening for the ones
        // that follow.
        TechsasPeer.send(configurationPort, "not a configuration");
        // The first description server is gone: the device is asked for again at its next configuration.
        TechsasPeer gone = new TechsasPeer();
        gone.close();
        gone.announce(configurationPort, "CF_SBE21", broadcastPort);
        Object request = null;
        // The device is announced again with a live peer up to 20 times, waiting 500 ms each,
        // until a description request arrives.
        for (int i = 0; i < 20 && request == null; i++) {
            peer.announce(configurationPort, "CF_SBE21", broadcastPort);
            request = peer.requests.poll(500, TimeUnit.MILLISECONDS);
        }
        // (?s) lets .* span line breaks; the request must carry the message name and version from
        // the announcement.
        assertTrue(((String) request).matches("(?s).*<descriptionrequest .*name=\"sbe21\" major=\"1\" minor=\"0\".*"), (String) request);
        // The device comes only after its description is answered; it must be the same object the
        // acquisition holds.
        Device device = (Device) events.poll(10, TimeUnit.SECONDS);
        assertSame(device, acquisition.getDevice("CF_SBE21"));

        // The first datagram's time "soon" is not a number, and it puts no event in the queue,
        // since the first sample polled is the 12.513 one.
        TechsasPeer.data(broadcastPort, "CF_SBE21", "soon", "1");
        TechsasPeer.data(broadcastPort, "CF_SBE21", "46000.5", "12.513");
        Sample sample = (Sample) events.poll(10, TimeUnit.SECONDS);
        assertEquals(12.513, sample.getValueAsDouble());
        assertEquals(46000.5, sample.getAcquisitionTime());

        // A known device first in a configuration does not hide the new one after it.
        TechsasPeer.announce(configurationPort, peer.device("CF_SBE21", broadcastPort), peer.device("CF_SBE21B", TechsasPeer.freePort()));
        // The next device event is CF_SBE21B, even though CF_SBE21 comes first in the same
        // configuration.
        assertEquals("CF_SBE21B", ((Device) events.poll(10, TimeUnit.SECONDS)).getDeviceId());

        // A listener that throws while a device is added, or removed by the garbage loop, leaves the
        // acquisition's lock free for the other threads.
        BlockingQueue<String> failed = new LinkedBlockingQueue<>();
        AcquisitionListener failing = new AcquisitionListener() {
            public void deviceAdded(AcquisitionEvent e) {
                failed.add("added " + e.getDevice().getDeviceId());
                throw new IllegalStateException("added");
            }

            public void deviceRemoved(AcquisitionEvent e) {
                failed.add("removed " + e.getDevice().getDeviceId());
                throw new IllegalStateException("removed");
            }
        };
        manager.addAcquisitionListener(failing, new DirectExecutor());
        try {
            TechsasPeer.announce(configurationPort, peer.device("CF_SBE21C", TechsasPeer.freePort()));
            assertEquals("added CF_SBE21C", failed.poll(10, TimeUnit.SECONDS));
            // If this call returns within five seconds, the lock was released after the listener
            // threw.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> acquisition.mustParseConfiguration("none", 0));
            // The same when the device is added once its description has come back.
            int fetchingPort = TechsasPeer.freePort();
            // A second acquisition on its own port covers a device added after its description has
            // been fetched.
            CommonFormatAcquisition fetching = new CommonFormatAcquisition(manager, fetchingPort, false, null);
            fetching.start();
            peer.announce(fetchingPort, "CF_SBE21D", TechsasPeer.freePort());
            assertEquals("added CF_SBE21D", failed.poll(10, TimeUnit.SECONDS));
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> fetching.mustParseConfiguration("none", 0));
            fetching.stop();
            ((CommonFormatDevice) acquisition.getDevice("CF_SBE21B")).setLastConfigurationTime(0);
            assertEquals("removed CF_SBE21B", failed.poll(10, TimeUnit.SECONDS));
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> acquisition.mustParseConfiguration("none", 0));
        } finally {
            // The Manager is a shared instance, so the throwing listener is taken off it even when
            // an assertion fails.
            manager.removeAcquisitionListener(failing, null);
        }
        acquisition.stop();
        peer.close();
    }

    @Test
    void udpReaderKeepsToItsTimeoutAndParsesWithOneParser() throws Exception {
        int port = TechsasPeer.freePort();
        UDPMessageReader reader = new UDPMessageReader(new InetSocketAddress(port));
        reader.setTimeout(100);
        // With no datagram, read must come back within five seconds under a 100 ms timeout.
        assertTimeoutPreemptively(Duration.ofSeconds(5), reader::read);
        BlockingQueue<String> parsed = new LinkedBlockingQueue<>();
        reader.addParser(new Parser() {
            public void parse(InputStream is) throws Exception {
                // available() sizes the buffer, and the count from read bounds the decoded text.
                byte[] bytes = new byte[is.available()];
                parsed.add(new String(bytes, 0, is.read(bytes), StandardCharsets.UTF_8));
            }

            public void close() {
            }
        });
        TechsasPeer.send(port, "<message/>");
        reader.parse();
        // poll does not wait, so the parser has already run by the time parse returns.
        assertEquals("<message/>", parsed.poll());
        reader.close();
    }
}
