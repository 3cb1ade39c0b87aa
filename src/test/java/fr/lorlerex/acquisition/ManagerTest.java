package fr.lorlerex.acquisition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionListener;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.util.concurrent.Executors2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ManagerTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private void record(String event) {
        events.add(event + " on " + Thread.currentThread().getName());
    }

    private Set<String> next(int n) throws InterruptedException {
        Set<String> res = new HashSet<>();
        for (int i = 0; i < n; i++)
            res.add(events.poll(5, TimeUnit.SECONDS));
        return res;
    }

    private DeviceListener deviceListener(String name, Message... listened) {
        return new DeviceListener() {
            public void deviceAdded(DeviceEvent e) {
                record(name + " added " + e.getDevice().getDeviceId());
            }

            public void deviceRemoved(DeviceEvent e) {
                record(name + " removed " + e.getDevice().getDeviceId());
            }

            public void messageReceived(DeviceEvent e) {
                record(name + " message " + e.getRef());
            }

            public Message[] getListenedMessages() {
                return listened.length == 0 ? null : listened;
            }
        };
    }

    @Test
    void notifiesListenersOnTheirExecutorsAndReplaysDeviceAdded() throws Exception {
        Manager manager = Manager.getInstance();
        AcquisitionListener general = new AcquisitionListener() {
            public void deviceAdded(AcquisitionEvent e) {
                record("general added " + e.getDevice().getDeviceId());
            }

            public void deviceRemoved(AcquisitionEvent e) {
                record("general removed " + e.getDevice().getDeviceId());
            }
        };
        manager.addAcquisitionListener(general, Executors2.newSingleThreadExecutor("general"));
        manager.addDeviceListener("MGR_1", deviceListener("early"), Executors2.newSingleThreadExecutor("early"));
        TestAcquisition acquisition = new TestAcquisition();
        Device device = acquisition.device("MGR_1", "f:x");
        acquisition.add(device);
        assertEquals(new HashSet<>(Arrays.asList("general added MGR_1 on general", "early added MGR_1 on early")), next(2));

        // Registered after the device came: deviceAdded is replayed to this listener alone, on the
        // default executor. The other one listens to another message only.
        manager.addDeviceListener("MGR_1", deviceListener("late"));
        manager.addDeviceListener("MGR_1", deviceListener("other", new Message("n", 1, 0, null)),
                Executors2.newSingleThreadExecutor("other"));
        assertEquals(new HashSet<>(Arrays.asList("late added MGR_1 on Acq : Default Executor", "other added MGR_1 on other")),
                next(2));

        manager.fireMessageReceived(device, device.getMessage("m"), 7L);
        acquisition.remove(device);
        assertEquals(new HashSet<>(Arrays.asList("early message 7 on early", "late message 7 on Acq : Default Executor",
                "general removed MGR_1 on general", "early removed MGR_1 on early",
                "late removed MGR_1 on Acq : Default Executor", "other removed MGR_1 on other")), next(6));
        manager.removeAcquisitionListener(general, null);
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }
}
