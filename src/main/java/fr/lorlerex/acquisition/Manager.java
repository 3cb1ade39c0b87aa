/*
 * Keeps one shared registry of acquisition devices and the data items they publish, and sends
 * device and message events to listeners. Devices arrive through addDevice and leave through
 * removeDevice; each call updates the device map and a flat data index, then fires events while
 * the write lock is still held. Acquisition listeners hear about every device, while device
 * listeners are grouped by device id and can register before that device exists. A single
 * read/write lock guards the maps and the listener supports. Listeners that call addDevice or
 * removeDevice are notified through the executor they registered with, or through the default
 * executor.
 */
package fr.lorlerex.acquisition;

import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionEventSupport;
import fr.lorlerex.acquisition.event.AcquisitionListener;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceEventSupport;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.util.concurrent.Executors2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import org.belvanix.pixel.dispatchable.DispatchableEvent;

/**
 * Single registry of devices, data items and listeners, reached through getInstance.
 */
public class Manager {

    /**
     * Created on the first call to getLogger.
     */
    private static Logger logger = null;
    private static Manager instance = null;

    /**
     * Registered devices keyed by Device.getDeviceId(); at most one device per id.
     */
    private final Map<String, Device> devicesMap = new HashMap<String, Device>();
    /**
     * Data items keyed by "deviceId!frameName!broadcastName", filled by addDevice and emptied by
     * removeDevice.
     */
    private final Map<String, Data> datasMap = new HashMap<String, Data>();
    /**
     * Nothing in this class reads or writes this map.
     */
    private final Map<String, DataDescription> datadescriptionsMap = new HashMap<String, DataDescription>();

    /**
     * Used when a caller passes no executor, and also by every DeviceEventSupport this class
     * creates.
     */
    private final Executor defaultExecutor = Executors2.newSingleThreadExecutor("Acq : Default Executor");
    private final AcquisitionEventSupport acquisitionEventSupport = new AcquisitionEventSupport(defaultExecutor);
    /**
     * One event support per device id, created on demand by addDeviceListener and never removed.
     */
    private final Map<String, DeviceEventSupport> deviceEventSupports = new HashMap<String, DeviceEventSupport>();

    /**
     * Both locks come from one ReentrantReadWriteLock, so readers run concurrently while writers
     * have exclusive access.
     */
    private final Lock readLock;
    private final Lock writeLock;

    /**
     * Resolves the "lorlerex.acquisition" logger on first use and keeps it for later calls.
     */
    public static Logger getLogger() {
        if (null == logger)
            logger = Logger.getLogger("lorlerex.acquisition");
        return logger;
    }

    /**
     * Synchronized, so callers racing on the first access still end up with the same instance.
     */
    public static synchronized Manager getInstance() {
        if (null == instance)
            instance = new Manager();
        return instance;
    }

    private Manager() {
        final ReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    /**
     * Returns the devices registered at the moment the listener joins, so the caller can process
     * them without waiting for events.
     */
    public Map<String, Device> addAcquisitionListener(AcquisitionListener listener, Executor executor) {
        Map<String, Device> res = new HashMap<String, Device>(devicesMap.size());
        // Registration and the snapshot happen under one write lock, so addDevice cannot run in
        // between: each device is either in the returned map or is announced later by a
        // deviceAdded event.
        writeLock.lock();
        try {
            acquisitionEventSupport.addListener(listener, executor);
            res.putAll(devicesMap);
            // The caller gets a read-only copy that later addDevice or removeDevice calls do not
            // change.
            res = Collections.unmodifiableMap(res);
        }
        finally {
            writeLock.unlock();
        }
        return res;
    }

    public Map<String, Device> addAcquisitionListener(AcquisitionListener listener) {
        return addAcquisitionListener(listener, defaultExecutor);
    }

    /**
     * Takes the same executor that was passed at registration.
     */
    public void removeAcquisitionListener(AcquisitionListener listener, Executor executor) {
        writeLock.lock();
        acquisitionEventSupport.removeListener(listener, executor);
        writeLock.unlock();
    }

    public void addDeviceListener(String deviceid, DeviceListener listener) {
        addDeviceListener(deviceid, listener, defaultExecutor);
    }

    /**
     * A null executor makes the support use its own default.
     */
    public void addDeviceListener(String deviceid, DeviceListener listener, Executor executor) {
        writeLock.lock();
        try {
            // The support is keyed only by device id, so listeners can register before the device
            // is added and still receive its events.
            DeviceEventSupport des = deviceEventSupports.get(deviceid);
            if (des == null) {
                des = new DeviceEventSupport(defaultExecutor);
                deviceEventSupports.put(deviceid, des);
            }
            if (executor != null)
                des.addListener(listener, executor);
            else
                des.addListener(listener);
            // on considere que le deviceAdded est systematique
            Device device = devicesMap.get(deviceid);
            // If the device already exists, its deviceAdded event has already fired, so it is sent
            // again to this listener alone.
            if (device != null) {
                // The replay is submitted while the write lock is held, so no addDevice or
                // removeDevice event for this device can be fired ahead of it.
                final DeviceEvent de = new DeviceEvent(device);
                (executor != null ? executor : defaultExecutor).execute(new Runnable() {
                    public void run() {
                        listener.deviceAdded(de);
                    }
                });
            }
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Does nothing if no listener was ever registered for this id.
     */
    public void removeDeviceListener(String deviceid, DeviceListener listener, Executor executor) {
        writeLock.lock();
        DeviceEventSupport des = deviceEventSupports.get(deviceid);
        if (des != null)
            des.removeListener(listener, executor);
        writeLock.unlock();
    }

    /**
     * Prints listener counts to standard output, for diagnostics only.
     */
    public void checkListeners() {
        // On affiche les listeners
        System.out.println("Check Listeners");
        readLock.lock();
        Iterator ite = acquisitionEventSupport.getListeners();
        int i = 0;
        while (ite.hasNext()) {
            ite.next();
            i++;
        }
        if (i > 0)
            System.out.println("AcquisitionListeners " + i);

        // A "Device" header is printed only for device ids that have at least one listener; ids
        // whose listeners were all removed are skipped.
        Iterator<Map.Entry<String, DeviceEventSupport>> is = deviceEventSupports.entrySet().iterator();
        while (is.hasNext()) {
            Map.Entry<String, DeviceEventSupport> entry = is.next();
            boolean devicePrinted = false;
            Iterator itf = entry.getValue().getListeners();
            Object listener = null;
            for (i = 0; itf.hasNext(); i++)
                listener = itf.next();
            if (i > 0) {
                if (devicePrinted == false) {
                    System.out.println("Device " + entry.getKey());
                    devicePrinted = true;
                }
                System.out.println("\tDeviceListeners " + i);
            }
        }
        readLock.unlock();
    }

    /**
     * Called only from addDevice, with the write lock held.
     */
    private void fireDeviceAdded(Device device) {
        // This works because ReentrantReadWriteLock lets the thread that holds the write lock also
        // take the read lock.
        readLock.lock();
        try {
            final AcquisitionEvent ae = new AcquisitionEvent(device);
            // Acquisition listeners are notified first, then the device's own listeners if any
            // have registered.
            acquisitionEventSupport.fireEvent(new DispatchableEvent<AcquisitionListener, AcquisitionEvent>(ae) {
                public void dispatch(AcquisitionListener l, AcquisitionEvent ae) {
                    l.deviceAdded(ae);
                }
            });
            final DeviceEvent de = new DeviceEvent(device);
            final DeviceEventSupport deviceEventSupport = deviceEventSupports.get(device.getDeviceId());
            if (deviceEventSupport != null)
                deviceEventSupport.fireEvent(new DispatchableEvent<DeviceListener, DeviceEvent>(de) {
                    public void dispatch(DeviceListener l, DeviceEvent ae) {
                        l.deviceAdded(ae);
                    }
                });
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Called from removeDevice after the device has left devicesMap, with the write lock held.
     */
    private void fireDeviceRemoved(Device device) {
        readLock.lock();
        try {
            final AcquisitionEvent ae = new AcquisitionEvent(device);
            acquisitionEventSupport.fireEvent(new DispatchableEvent<AcquisitionListener, AcquisitionEvent>(ae) {
                public void dispatch(AcquisitionListener l, AcquisitionEvent ae) {
                    l.deviceRemoved(ae);
                }
            });
            final DeviceEvent de = new DeviceEvent(device);
            final DeviceEventSupport deviceEventSupport = deviceEventSupports.get(device.getDeviceId());
            if (deviceEventSupport != null)
                deviceEventSupport.fireEvent(new DispatchableEvent<DeviceListener, DeviceEvent>(de) {
                    public void dispatch(DeviceListener l, DeviceEvent ae) {
                        l.deviceRemoved(ae);
                    }
                });
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Sends a received message only to the listeners of the sending device; the ref goes into the
     * event so listeners can fetch the matching samples.
     */
    public void fireMessageReceived(Device device, Message message, Long ref) {
        readLock.lock();
        try {
            final DeviceEvent de = new DeviceEvent(device, message, ref);
            final DeviceEventSupport deviceEventSupport = deviceEventSupports.get(device.getDeviceId());
            if (deviceEventSupport != null) {
                deviceEventSupport.fireEvent(new DispatchableEvent<DeviceListener, DeviceEvent>(de) {
                    public void dispatch(DeviceListener l, DeviceEvent ae) {
                        // A listener returning null receives every message; otherwise it receives
                        // only messages equal to an entry of its array.
                        Message[] messages = l.getListenedMessages();
                        boolean fire = (messages == null);
                        if (!fire) {
                            Message message = ae.getMessage();
                            for (int i = 0; i < messages.length; ++i) {
                                // Message.equals compares name, major and minor, so any Message
                                // with the same three values matches.
                                if (message.equals(messages[i])) {
                                    fire = true;
                                    break;
                                }
                            }
                        }
                        if (fire) {
                            l.messageReceived(ae);
                        }
                    }
                });
            }
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Returns false without firing any event if a device with the same id is already registered.
     */
    protected boolean addDevice(Device device) {
        writeLock.lock();
        boolean res = false;
        try {
            String id, frameName;
            String deviceId = device.getDeviceId();
            if (!devicesMap.containsKey(deviceId)) {
                devicesMap.put(deviceId, device);
                for (Message message : device.getMessages()) {
                    for (Frame frame : message.frames()) {
                        frameName = frame.getFrameName();
                        for (Data data : frame.datas()) {
                            // For example, device "dev", frame "f1" and data "temp" give the key
                            // "dev!f1!temp", which is the form getData expects; a later data item
                            // with the same key replaces an earlier one.
                            id = deviceId + "!" + frameName + "!" + data.getBroadcastName();
                            datasMap.put(id, data);
                        }
                    }
                }
                // The device and its data are indexed before the event fires, so listeners that
                // call getDevice or getData in deviceAdded find them.
                fireDeviceAdded(device);
                res = true;
            }
        }
        finally {
            writeLock.unlock();
        }
        return res;
    }

    /**
     * Returns false if no device with that id is registered.
     */
    protected boolean removeDevice(Device device) {
        writeLock.lock();
        boolean res = false;
        try {
            String id, frameName;
            String deviceId = device.getDeviceId();
            if (devicesMap.containsKey(deviceId)) {
                devicesMap.remove(deviceId);
                // Listeners are notified before the data entries are removed.
                fireDeviceRemoved(device);
                // Keys are rebuilt from the device passed in, so each data entry it added is
                // removed.
                for (Message message : device.getMessages()) {
                    for (Frame frame : message.frames()) {
                        frameName = frame.getFrameName();
                        for (Data data : frame.datas()) {
                            id = deviceId + "!" + frameName + "!" + data.getBroadcastName();
                            datasMap.remove(id);
                        }
                    }
                }
                res = true;
            }
        }
        finally {
            writeLock.unlock();
        }
        return res;
    }

    /**
     * Looks up by device id.
     */
    public boolean containsDevice(String id) {
        readLock.lock();
        boolean res = devicesMap.containsKey(id);
        readLock.unlock();
        return res;
    }

    public Device getDevice(String id) {
        readLock.lock();
        Device res = devicesMap.get(id);
        readLock.unlock();
        return res;
    }

    /**
     * Expects the "deviceId!frameName!broadcastName" key built by addDevice.
     */
    public Data getData(String id) {
        readLock.lock();
        Data res = datasMap.get(id);
        readLock.unlock();
        return res;
    }

    /**
     * Collects frame names from the device's message descriptions, in the device's message order.
     */
    public List<String> getFrameNames(Device device) {
        readLock.lock();
        List<String> res = new Vector<String>();
        for (Message message : device.getMessages()) {
            MessageDescription md = device.getMessageDescription(message);
            for (FrameDescription frame : md.getFrames())
                res.add(frame.getName());
        }
        readLock.unlock();
        return res;
    }

    /**
     * Same walk as getFrameNames, but it returns the frame description objects.
     */
    public List<FrameDescription> getFrames(Device device) {
        readLock.lock();
        List<FrameDescription> res = new Vector<FrameDescription>();
        for (Message message : device.getMessages()) {
            MessageDescription md = device.getMessageDescription(message);
            for (FrameDescription frame : md.getFrames())
                res.add(frame);
        }
        readLock.unlock();
        return res;
    }

    /**
     * Returns MISSING for an id that is not registered; the state of a registered device is read
     * after the lock is released.
     */
    public Device.State getDeviceState(String deviceId) {
        readLock.lock();
        Device device = devicesMap.get(deviceId);
        readLock.unlock();
        if (device != null)
            return device.getState();
        return Device.State.MISSING;
    }

    synchronized public Collection<Device> getDevices() {
        readLock.lock();
        // This is a read-only view of the live map values, so later additions and removals show
        // through it.
        Collection<Device> res = Collections.unmodifiableCollection(devicesMap.values());
        readLock.unlock();
        return res;
    }

}
