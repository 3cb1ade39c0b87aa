/*
 * Tests the shared Manager singleton. It checks that device and acquisition events reach each
 * listener on its own executor, and that deviceAdded is replayed to late listeners. It also checks
 * that locks are released when a listener, an executor or a sample fails, and that the device list
 * is copied. Each event is recorded with the name of the thread that ran it, so the assertions
 * check both the event and the executor. Since the Manager is shared, each test uses its own
 * device ids and unregisters its listeners.
 */
package fr.lorlerex.acquisition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionListener;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.util.concurrent.Executors2;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.belvanix.pixel.executor.DirectExecutor;

import org.junit.jupiter.api.Test;

class ManagerTest {

    /**
     * Filled from the executor threads and drained by the test thread, hence a blocking,
     * thread-safe queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private void record(String event) {
        // Appends the thread name, for example "early added MGR_1 on early", so the executor that
        // ran the listener is part of the recorded string.
        events.add(event + " on " + Thread.currentThread().getName());
    }

    private Set<String> next(int n) throws InterruptedException {
        // A set, because events from different executors arrive in any order. An event that does
        // not come within 5 seconds adds null, which makes the equality assertion fail.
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
                // null when no message is given; the first test shows that such a listener gets
                // every message, while "other", which names message n, gets none for m.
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
        // Registered before MGR_1 exists, so it must hear of it when the device is added.
        manager.addDeviceListener("MGR_1", deviceListener("early"), Executors2.newSingleThreadExecutor("early"));
        TestAcquisition acquisition = new TestAcquisition();
        Device device = acquisition.device("MGR_1", "f:x");
        acquisition.add(device);
        assertEquals(new HashSet<>(Arrays.asList("general added MGR_1 on general", "early added MGR_1 on early")), next(2));

        // Registered after the device came: deviceAdded is replayed to this listener alone, on the
        // default executor. The other one listens to another message only.
        manager.addDeviceListener("MGR_1", deviceListener("late"));
        // Registered after MGR_1 was added, so its deviceAdded is a replay, run on its own
        // executor.
        manager.addDeviceListener("MGR_1", deviceListener("other", new Message("n", 1, 0, null)),
                Executors2.newSingleThreadExecutor("other"));
        assertEquals(new HashSet<>(Arrays.asList("late added MGR_1 on Acq : Default Executor", "other added MGR_1 on other")),
                next(2));

        // Fires message m with ref 7. Only early and late get it, as the listener that asked for
        // message n is left out; removing the device then reaches all four listeners.
        manager.fireMessageReceived(device, device.getMessage("m"), 7L);
        acquisition.remove(device);
        assertEquals(new HashSet<>(Arrays.asList("early message 7 on early", "late message 7 on Acq : Default Executor",
                "general removed MGR_1 on general", "early removed MGR_1 on early",
                "late removed MGR_1 on Acq : Default Executor", "other removed MGR_1 on other")), next(6));
        // Once general is removed, nothing more may arrive within 200 ms.
        manager.removeAcquisitionListener(general, null);
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    /** Another thread can take these write locks, and the manager's, so none is left held. */
    private static void free(Manager manager, Lock... locks) {
        // assertTimeoutPreemptively runs the block on another thread, so a lock still held by the
        // test thread blocks it and the test fails after 5 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            for (Lock lock : locks) {
                lock.lock();
                lock.unlock();
            }
            // Takes the manager's own lock on that thread; an unknown device id keeps the call
            // from changing anything.
            manager.removeDeviceListener("none", null, null);
        });
    }

    @Test
    void releasesLocksWhenAListenerOrASampleThrowsAndListsACopyOfTheDevices() throws Exception {
        Manager manager = Manager.getInstance();
        TestAcquisition acquisition = new TestAcquisition();
        AcquisitionListener failing = new AcquisitionListener() {
            public void deviceAdded(AcquisitionEvent e) {
                throw new IllegalStateException("added");
            }

            public void deviceRemoved(AcquisitionEvent e) {
                throw new IllegalStateException("removed");
            }
        };
        Device added = acquisition.device("MGR_2", "f:x"), removed = acquisition.device("MGR_3", "f:x");
        // MGR_3 is added before the failing listener exists, so only adding MGR_2 reaches its
        // deviceAdded.
        acquisition.add(removed);
        // The listener's exception reaches the caller of add and remove, as the assertThrows calls
        // show, and the locks must be free after each call.
        manager.addAcquisitionListener(failing, new DirectExecutor());
        try {
            assertThrows(IllegalStateException.class, () -> acquisition.add(added));
            free(manager, acquisition.writeLock());
            assertThrows(IllegalStateException.class, () -> acquisition.remove(removed));
            free(manager, acquisition.writeLock());
        } finally {
            manager.removeAcquisitionListener(failing, null);
            // Unregisters the listener and drops MGR_2, whatever state the failed add left in the
            // shared Manager.
            manager.removeDevice(added);
        }

        // A listener whose executor refuses the replayed deviceAdded.
        acquisition.add(removed);
        ExecutorService refusing = Executors2.newSingleThreadExecutor("refusing");
        // A shut-down executor rejects every task, so replaying deviceAdded for MGR_3 fails and
        // addDeviceListener throws.
        refusing.shutdown();
        DeviceListener refused = deviceListener("refused");
        assertThrows(RejectedExecutionException.class, () -> manager.addDeviceListener("MGR_3", refused, refusing));
        free(manager);
        manager.removeDeviceListener("MGR_3", refused, refusing);

        // The iterator is taken before MGR_2 is added and still yields MGR_3 alone, which shows
        // getDevices returns a copy.
        Iterator<Device> devices = acquisition.getDevices().iterator();
        acquisition.add(added);
        assertEquals(removed, devices.next());
        assertFalse(devices.hasNext());
        acquisition.remove(added);
        acquisition.remove(removed);

        // x takes its acquisition time from t, an array data, which has no double value.
        MessageDescription description = new MessageDescription("m", 1, 0, null);
        // FrameDescription here is the one in this test's package, which takes a different
        // constructor from the domain class.
        FrameDescription frame = new FrameDescription("f", 1, 0, null, null, true, 0f);
        frame.addData(TestAcquisition.data("t", 2, null));
        frame.addData(TestAcquisition.data("x", 1, "t"));
        description.addFrame(frame);
        Device device = acquisition.device("MGR_6", description);
        Message message = device.getMessage("m");
        // Each frame is cleared and prepared before values are added, then validated at time 1.
        for (Frame f : message.getFrames()) {
            f.clear();
            f.prepare(0, 1.0);
        }
        // Data are addressed as device!frame!data.
        device.getData("MGR_6!f!t").addValue("1.0");
        device.getData("MGR_6!f!x").addValue("2.0");
        for (Frame f : message.getFrames())
            f.validate(1L);
        // Reading x needs the double value of t, which has cardinality 2 and so has none; the
        // RuntimeException must still leave the message's write lock free.
        assertThrows(RuntimeException.class, () -> device.getData("MGR_6!f!x").getSample(1L));
        free(manager, message.writeLock());
    }
}
