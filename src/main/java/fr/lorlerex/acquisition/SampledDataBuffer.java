/*
 * Keeps time-ordered buffers of samples for the data item named by id, one buffer per period. The
 * buffers are filled from the messages of the device whose id is the segment of id before the
 * first "!". The object takes a counted reference on the item's Message when that device is added,
 * and releases it on removal or dispose. On each matching message it inserts the sample into every
 * buffer by time slot. Readers use getCount and getSample under the same lock.
 */
package fr.lorlerex.acquisition;

import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.util.format.TimeStampFormat;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

public class SampledDataBuffer implements DeviceListener {

    private List<Vector<Sample>> samples;
    private double[] m_periods;
    private final int capacity;
    private final int size;
    private final String id;
    private final String deviceId;
    private final Manager manager;
    private Message message;
    private Executor executor;
    
    /*
     * periods : different resolutions like : {0.001d, 0.01d, 0.1d}, one buffer per period
     */
    public SampledDataBuffer(final Manager manager, String id, int capacity, double[] periods, Executor executor) {
        this.manager = manager;
        this.id = id;
        this.executor = executor;
        this.samples = new Vector(periods.length);
        this.m_periods = new double[periods.length];
        this.capacity = capacity;
        // size caps every buffer and sets the slot width, 2 * period / size, used in add.
        this.size = capacity * 2;
        for (int i = 0; i < periods.length; i++) {
            this.m_periods[i] = periods[i];
            samples.add(i, new Vector(size));
        }
        deviceId = id.split("!")[0];
        // No message is looked up here, so all events are ignored until deviceAdded reports this
        // device.
        manager.addDeviceListener(deviceId, this, executor);
    }

    public void dispose() {
        // The release happens under the lock so it cannot overlap message handling. The listener
        // is removed outside the lock.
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
            // The Message for id is looked up on the added device and referenced. A null result
            // keeps events ignored.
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

    private TimeStampFormat tsformat = new TimeStampFormat("yyyy.MM.dd HH'H'mm''ss");
    private Sample lastSample = null;

    @Override
    public synchronized void messageReceived(DeviceEvent event) {
        Device device = event.getDevice();
        Message mes = event.getMessage();
        Long ref = event.getRef();
        // A null message makes equals false, so nothing is buffered while the device is absent.
        if (mes.equals(message)) {
            Sample sample = device.getData(id).getSample(ref);
            // Samples with no values are dropped. Any other sample becomes lastSample and enters
            // every buffer, with no further filter.
            if (sample.getNbValue() > 0) {
                this.lastSample = sample;
                for (int i = 0; i < m_periods.length; i++) {
                    add(samples.get(i), i, m_periods[i], sample);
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
     * resolution indexes the periods array. Buffer entries run from the oldest slot at index 0 to
     * the newest.
     */
    public synchronized int getCount(int resolution) {
        return samples.get(resolution).size();
    }

    public synchronized Sample getSample(int resolution, int index) {
        return samples.get(resolution).get(index);
    }

    /**
     * A sample's slot is floor(time * size / (2 * period)). For example, size 20 and period 0.5
     * give slots of 0.05, so time 2.0 lands in slot 40. A sample in the same slot as the newest is
     * dropped, a newer one is appended, and an older one goes through the backward walk.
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
            if (order > currentOrder) {
                if (tab.size() == size) {
                    tab.removeElementAt(0);
                }
                tab.addElement(sample);
                sampleAdded(resolution, tab.size() - 1);
            } else if (order < currentOrder) {            
                // The walk returns without storing when it meets an equal slot or reaches index 0.
                // So a sample whose slot is not after the first element's slot is lost.
                do {
                    if(order >= currentOrder || i <= 0) return;
                    i--;
                    currentSample = tab.get(i);              
                    currentOrder = (long)Math.floor(currentSample.getAcquisitionTime() * size / doubleperiod);
                } while (order <= currentOrder);
                tab.insertElementAt(sample, i + 1);
                // After the insert the buffer may exceed size by one, so the oldest entry is
                // removed.
                if (tab.size() > size) {
                    tab.removeElementAt(0);
                }
                sampleAdded(resolution, tab.indexOf(sample));                
            }
        }
    }

    /**
     * Empty hook receiving the buffer index and the new position. It is called while
     * messageReceived holds the lock.
     */
    public void sampleAdded(int res, int idx) {
    }

    @Override
    public String toString() {
        // Prints each buffer as pairs of slot number and value.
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
