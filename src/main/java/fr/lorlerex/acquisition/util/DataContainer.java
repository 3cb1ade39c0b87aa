package fr.lorlerex.acquisition.util;

import fr.lorlerex.acquisition.Data;
import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Container of data<br>
 * Ce conteneur permet d'ajouter et d'enlever des Data en fonctions des données utilisées.
 * Avantage de pouvoir donner le nom complet de la donnée ou juste la fin de ce nom en fixant le deviceId et frameName majeur.
 * (cf setMajorDeviceId et setMajorFrameName).<br><br>
 * La méthode getSamples permet d'obtenir un map des Sample associé à leur id donnée lors de l'enregistrement de la Data (add(id, realId)).
 *
 */
public class DataContainer implements AcquisitionListener {

    /**
     * ids and deviceIds always hold the same keys. datasMap holds only those ids whose device is
     * present and whose message and data both resolved.
     */
    private final Manager manager;
    private final Map<String, Device> devicesMap; // contient tous les deviceId
    private final Map<String, Data> datasMap; // contient les data utilisées
    private final Map<String, String> ids; // contient les ids donnée lors de l'ajout de Data
    private final Map<String, String> deviceIds; // contient les deviceId reliés au ids
    private String majorDeviceId;
    private String majorFrameName;
    private final Lock readLock;
    private final Lock writeLock;

    /**
     * Constructor
     * @param manager
     * @param executor
     */
    public DataContainer(Manager manager, Executor executor) {
        this.manager = manager;

        devicesMap = new HashMap<String, Device>();
        datasMap = new HashMap<String, Data>();
        ids = new HashMap<String, String>();
        deviceIds = new HashMap<String, String>();
        majorDeviceId = null;
        majorFrameName = null;

        ReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();

        // The write lock is held while registering, so a deviceAdded running on another thread
        // waits until the initial devices are stored. The lock is reentrant, so a callback on this
        // thread does not block.
        writeLock.lock();
        devicesMap.putAll(manager.addAcquisitionListener(this, executor));
        writeLock.unlock();
    }

    /**
     * Add data with id.
     * @param id
     * @param realId
     */
    public void add(String id, String realId) {
        writeLock.lock();
        try {
            // A duplicate id is ignored. The first realId stays, and the message is not referenced
            // twice.
            if (!ids.containsKey(id)) {
                // Throws IllegalArgumentException before any map changes if realId is not
                // device!frame!variable.
                String devId = getDeviceId(realId);

                // The id is kept even when its device is absent, so deviceAdded can resolve it
                // later.
                ids.put(id, realId);
                deviceIds.put(id, devId);

                Device device = devicesMap.get(devId);
                if (device != null) {
                    Message message = device.getMessageFromId(realId);
                    Data data = device.getData(realId);

                    if (message != null && data != null) {
                        // Each addRef here is matched by exactly one release in remove, clear or
                        // deviceRemoved.
                        message.addRef(); // permet d'obtenir que les samples nécessaires uniquement (les messages sont reçus meme si leur refCount est de 0)
                        datasMap.put(id, data);
                    }
                    
                }
            }
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * Add data with realId like id
     * @param id
     */
    public void add(String id) {
        // add(id, realId) takes the write lock again. The reentrant lock allows this.
        writeLock.lock();
        try {
            if (!ids.containsKey(id)) {
                // With major device D and frame F, "t" becomes D!F!t, "G!t" becomes D!G!t, and a
                // full id is unchanged.
                String realId = getRealId(id);
                add(id, realId);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Remove data with id
     * @param id
     */
    public void remove(String id) {
        writeLock.lock();
        String realId = ids.remove(id);
        if (realId != null) {
            String devId = deviceIds.remove(id);

            datasMap.remove(id);

            // Release only if the device is still known. If it was removed, deviceRemoved already
            // released its messages.
            Device device = devicesMap.get(devId);
            if (device != null) {
                Message message = device.getMessageFromId(realId);
                if (message != null) {
                    message.release();
                }
            } 
        }
        writeLock.unlock();
    }

    /**
     * Clear all the data of the container
     */
    public void clear() {
        writeLock.lock();
        datasMap.clear();
        // Messages are released before ids and deviceIds are cleared, while the realIds are still
        // available.
        for (String id : ids.keySet()) {
            String deviceId = deviceIds.get(id);
            Device device = devicesMap.get(deviceId);
            if (device != null) {
                Message message = device.getMessageFromId(ids.get(id));
                if (message != null) {
                    message.release();
                }
            }
        }
        ids.clear();
        deviceIds.clear();
        writeLock.unlock();
    }

    /**
     * Get a map of sample associate with entry id's collection
     * @param idsCollection
     * @return
     */
    public Map<String, Sample> getSamples(Collection<String> idsCollection) {
        readLock.lock();
        // Every requested id gets an entry. Ids not held in datasMap map to null.
        Map<String, Sample> res = new HashMap<String, Sample>(idsCollection.size());
        for (String id : idsCollection) {
            Data data = datasMap.get(id);
            // Always the latest sample, not one tied to a particular message.
            Sample sample = (data != null) ? data.getLastSample() : null;
            res.put(id, sample);
        }
        readLock.unlock();
        return res;
    }
    
    /**
     * Get the last sample of the data registered with id, or null
     * @param id
     * @return
     */
    public Sample getSample(String id) {
        readLock.lock();
        Data data = datasMap.get(id);
        Sample res = (data != null) ? data.getLastSample() : null;
        readLock.unlock();
        return res;
    }
    
    @Override
    public void deviceAdded(AcquisitionEvent ae) {
        writeLock.lock();
        Device device = ae.getDevice();
        String devId = device.getDeviceId();
        
        devicesMap.put(devId, device);
        
        // Skips the loop when no registered id belongs to this device.
        if (deviceIds.values().contains(devId)) {

            for (String id : ids.keySet()) {
                if (devId.equals(deviceIds.get(id))){
                    String realId = ids.get(id);

                    Message message = device.getMessageFromId(realId);
                    Data data = device.getData(realId);
                    if (message != null && data != null) {
                        // Takes the reference again when a device returns, matching the release
                        // done when it was removed.
                        message.addRef();
                        datasMap.put(id, data);
                    }
                }
            }
        }
        writeLock.unlock();
    }

    @Override
    public void deviceRemoved(AcquisitionEvent ae) {
        writeLock.lock();
        Device device = ae.getDevice();
        String devId = device.getDeviceId();
        
        devicesMap.remove(devId);
        
        if (deviceIds.values().contains(devId)) {

            for (String id : ids.keySet()) {
                if (devId.equals(deviceIds.get(id))){
                    String realId = ids.get(id);

                    // Releases the reference taken by add or deviceAdded. The id stays in ids so
                    // it is restored if the device returns.
                    Message message = device.getMessageFromId(realId);
                    if (message != null) {
                        message.release();
                    }
                    datasMap.remove(id);
                }
            }
        }
        writeLock.unlock();
    }

    public void deviceChanged(AcquisitionEvent ae) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Set major deviceId (to facilitate entry like id)
     * @param deviceId
     */
    public void setMajorDeviceId(String deviceId) {
        // Affects only later add(id) calls. Existing entries keep their resolved realId.
        majorDeviceId = deviceId;
    }
    
    /**
     * Set major frameName (to facilitate entry like id)
     * @param frameName
     */
    public void setMajorFrameName(String frameName) {
        majorFrameName = frameName;
    }
    
    /**
     * Complete a short id (variable or frame!variable) with the major deviceId and frameName
     */
    private String getRealId(String id) {
        // split drops trailing empty parts, so "a!b!" counts as two parts.
        String[] split = id.split("!");
        int length = split.length;
        String res = id;
        if (length == 2) {
            if (majorDeviceId == null) {
                throw new IllegalArgumentException("Major DeviceId is null and id is not complete.");
            }
            res = majorDeviceId + "!" + id;
        } else if (length == 1) {
            if (majorDeviceId == null || majorFrameName == null) {
                throw new IllegalArgumentException("Major DeviceId or Major FrameName is null and id is not complete.");
            }
            res = majorDeviceId + "!" + majorFrameName + "!" + id;
        } else if (length != 3) {
            throw new IllegalArgumentException("id is mismatched.");
        }
        return res;
    }
    
    /**
     * Extract the deviceId from a complete id (device!frame!variable)
     */
    private String getDeviceId(String id) {
        String[] split = id.split("!");
        String res = split[0];
        if (split.length != 3) {
            throw new IllegalArgumentException("id is mismatched.");
        }
        return res;
    }
}
