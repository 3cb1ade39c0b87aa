/*
 * Keeps time-ordered buffers of samples for one fixed data item, one buffer per period. Only
 * samples whose cell type and channel ident match the values given to the constructor are stored.
 * The object registers itself as a device listener and holds a counted reference on the matching
 * Message while its device is present. On each matching message it places the sample into every
 * buffer by time slot. Reads through getCount and getSample share the lock that guards updates,
 * and dispose drops both the listener and the message reference.
 */
package fr.lorlerex.acquisition;

import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.util.format.TimeStampFormat;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

public class SaSampledDataBuffer implements DeviceListener {

    private List<Vector<Sample>> samples;
    private double[] m_periods;
    private final int capacity;
    /**
     * Twice capacity. It caps every buffer and sets the slot width used in add, which is 2 *
     * period / size.
     */
    private final int size;
    /**
     * The segment of id before the first "!". Only events for the device with this id are handled.
     */
    private final String deviceId;
    private final Manager manager;
    /**
     * The Message currently referenced. Each value taken with addRef is released before it is
     * replaced or cleared.
     */
    private Message message;
    private final String id = "MOVIES!eilayer!sa";
    /**
     * Ids of the data items read at the same ref as the sample, to filter it by cell type and
     * channel ident.
     */
    private final String cellTypeId = "MOVIES!cellset!celltype";
    private final String channelIdentId = "MOVIES!sndset!channelident";
    private final int cellType;
    private final int channelIdent;
    private Sample lastSample = null;
    private Executor executor;
    
    /*
    * periods : different resolutions like : {0.001d, 0.01d, 0.1d}, one buffer per period
     */
    public SaSampledDataBuffer(final Manager manager, int cellType, int channelIdent, int capacity, double[] periods, Executor executor) {
        this.manager = manager;
        this.cellType = cellType;
        this.channelIdent = channelIdent;
        this.executor = executor;
        this.samples = new Vector(periods.length);
        this.m_periods = new double[periods.length];
        this.capacity = capacity;
        this.size = capacity * 2;
        // One Vector per period, at the same index as in m_periods. The periods are copied, so
        // later changes to the caller's array have no effect.
        for (int i = 0; i < periods.length; i++) {
            this.m_periods[i] = periods[i];
            samples.add(i, new Vector(size));
        }
        deviceId = id.split("!")[0];
        manager.addDeviceListener(deviceId, this, executor);
        // If the device already exists, its message is referenced now; otherwise message stays
        // null until deviceAdded fires.
        final Device device = manager.getDevice(deviceId);
        if (device != null) {
            message = device.getMessageFromId(id);
            if(message != null){
                message.addRef();
            }
        } else {
            message = null;
        }

    }

    public void dispose() {
        // The release runs under the lock, so it cannot interleave with messageReceived or the
        // device callbacks. The listener is removed after the lock is left.
        synchronized (this) {
            if(message != null){
                message.release();
            }
            message = null;
        }
        manager.removeDeviceListener(deviceId, this, executor);
    }

    @Override
    public synchronized void deviceAdded(DeviceEvent de) {
        Device device = de.getDevice();
        if (deviceId.equals(device.getDeviceId())) {
            // The earlier reference is released first, so adding the same device again does not
            // leave an extra reference counted.
            if(message != null){
                message.release();
            }
            message = device.getMessageFromId(id);
            if(message != null){
                message.addRef();
            }
        }
    }

    @Override
    public synchronized void deviceRemoved(DeviceEvent de) {
        Device device = de.getDevice();
        if (deviceId.equals(device.getDeviceId())) {
            if(message != null){
                message.release();
            }
            message = null;
        }
    }

    public synchronized void deviceChanged(DeviceEvent de) {
        // do nothing for now
    }

    private final int agLimit = 10;
    private int agNb = 0;
    private int idx = 0;
    private Sample[] agSample = new Sample[agLimit];
    private TimeStampFormat tsformat = new TimeStampFormat("yyyy.MM.dd HH'H'mm''ss");        
    @Override
    public synchronized void messageReceived(DeviceEvent event) {
        Device device = event.getDevice();
        Message mes = event.getMessage();
        final Long ref = event.getRef();
        // While no message is held, equals against null is false, so every event is ignored.
        if (mes.equals(message)) {
            Sample sample = device.getData(id).getSample(ref);
            // Samples with no values are skipped and do not replace lastSample.
            if (sample.getNbValue() > 0) {
                final Sample cell = device.getData(cellTypeId).getSample(ref);
                final Sample ident = device.getData(channelIdentId).getSample(ref);
                // A sample is kept only when the cell and ident items match the constructor
                // values. Each kept sample becomes lastSample and goes into every buffer.
                if (cellType == cell.getValueAsInt() && channelIdent == ident.getValueAsInt()) {
                    this.lastSample = sample;                    
                    for (int i = 0; i < m_periods.length; i++) {
                        add(samples.get(i), i, m_periods[i], sample);
                    }
                }
            }
        }
    }

    public synchronized Sample getLastSample() {
        return this.lastSample;
    }

    public synchronized void messageTimedOut(DeviceEvent event) {
        // do nothing for now
    }

    /**
     * resolution is an index into the periods given at construction. Within a buffer, index 0
     * holds the oldest slot.
     */
    public synchronized int getCount(int resolution) {
        return samples.get(resolution).size();
    }

    public synchronized Sample getSample(int resolution, int index) {
        return samples.get(resolution).get(index);
    }

    /**
     * Each sample maps to slot floor(time * size / (2 * period)). With capacity 10, size is 20,
     * and period 0.1 gives slots of 0.01, so time 1.234 falls in slot 123. A buffer keeps at most
     * one sample per slot, in ascending order.
     */
    private void add(Vector<Sample> tab, int resolution, double period, Sample sample) {
        double doubleperiod = period * 2d;
        if (tab.isEmpty()) {
            tab.addElement(sample);
            sampleAdded(resolution, 0);
        } else {      
            long order = (long)Math.floor(sample.getAcquisitionTime() * size / doubleperiod);            
            // treat only the most probable cases            
            int i = tab.size() - 1;            
            Sample currentSample = tab.get(i);
            long currentOrder = (long)Math.floor(currentSample.getAcquisitionTime() * size / doubleperiod);            
            // A slot newer than the last one is appended, and the oldest entry is dropped when the
            // buffer is full. A sample in the same slot as the last one matches neither branch and
            // is ignored.
            if (order > currentOrder) {
                if (tab.size() == size) {
                    tab.removeElementAt(0);
                }
                tab.addElement(sample);
                sampleAdded(resolution, tab.size() - 1);
            } else if (order < currentOrder) {            
                // Walks back to the first element with a smaller slot. With slots [10, 12, 15] and
                // a new slot 11, the walk stops at index 0 and the sample is inserted at index 1.
                // A new slot of 12, 10 or below 10 returns without storing anything.
                do {
                    if(order >= currentOrder || i <= 0) return;
                    i--;
                    currentSample = tab.get(i);              
                    currentOrder = (long)Math.floor(currentSample.getAcquisitionTime() * size / doubleperiod);
                } while (order <= currentOrder);
                tab.insertElementAt(sample, i + 1);
                // Insertion can push the buffer past size. The oldest entry is then dropped, and
                // indexOf reports the shifted position.
                if (tab.size() > size) {
                    tab.removeElementAt(0);
                }
                sampleAdded(resolution, tab.indexOf(sample));                
            }
        }
    }

    /**
     * Empty hook, called from add with the buffer index and the new sample's position. It runs
     * inside the synchronized messageReceived, so overrides hold this object's lock.
     */
    public void sampleAdded(int res, int idx) {
    }

    @Override
    public String toString() {
        // Shows each buffer's slot numbers and values, using the same slot formula as add.
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < m_periods.length; i++) {
            str.append("buffer " + m_periods[i] + " : ");
            for (int j = 0; j < samples.get(i).size(); j++) {
                str.append(((long)Math.floor(samples.get(i).get(j).getAcquisitionTime() * size / (2 * m_periods[i]))) + ", " + samples.get(i).get(j).getValue() + " ");
            }
        }
        return str.toString();
    }

    @Override
    public Message[] getListenedMessages() {
        return null;
    }
}
