/*
 * Listens to one device through Manager and takes the "sa" value from a single message type. It
 * keeps only samples whose cell type and channel ident at the same reference match the constructor
 * arguments. Accepted values are averaged over the last ten, and each average is stored in one
 * time-bucketed buffer per requested period. The tracked message is reference-counted: its counter
 * is raised when the message is picked up and lowered on device removal or dispose, so dispose
 * must be called when the buffer is no longer used. Readers use getCount, getSample and
 * getLastSample, which share the object monitor with the event callbacks.
 */
package fr.lorlerex.acquisition;

import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.util.format.TimeStampFormat;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

/**
 * Listener methods and accessors are synchronized, so events delivered on the executor and reads
 * from other threads are serialized.
 */
public class SaMeanSampledDataBuffer implements DeviceListener {

    /**
     * One buffer per period, in the same order as m_periods; the resolution argument of getCount
     * and getSample indexes both.
     */
    private List<Vector<Sample>> samples;
    /**
     * Copied from the constructor argument, so later changes to the caller's array have no effect.
     */
    private double[] m_periods;
    private final int capacity;
    /**
     * Maximum number of buckets each buffer holds, set to twice the capacity.
     */
    private final int size;
    private final String deviceId;
    private final Manager manager;
    private Message message;

    /**
     * A data key in Manager's "deviceId!frameName!broadcastName" form; its first part gives the
     * device id to listen on.
     */
    private final String id = "MOVIES!eilayer!sa";
    private final String cellTypeId = "MOVIES!cellset!celltype";
    private final String channelIdentId = "MOVIES!sndset!channelident";

    /**
     * Only samples whose cell type and channel ident, at the same message reference, equal these
     * values are averaged.
     */
    private final int cellType;
    private final int channelIdent;
    /**
     * Latest average, or null until the first matching sample arrives.
     */
    private Sample lastSample = null;
    private Executor executor;

    /**
     * Registers with the manager before looking up the device, so a device that appears in between
     * still reaches deviceAdded.
     */
    public SaMeanSampledDataBuffer(Manager manager, int cellType, int channelIdent, int capacity, double[] periods,
            Executor executor) {
        this.manager = manager;
        this.cellType = cellType;
        this.channelIdent = channelIdent;
        this.executor = executor;
        samples = new Vector<Vector<Sample>>(periods.length);
        m_periods = new double[periods.length];
        this.capacity = capacity;
        // For example, a capacity of 50 allows up to 100 buckets per buffer.
        this.size = 2 * capacity;
        for (int i = 0; i < periods.length; i++) {
            m_periods[i] = periods[i];
            samples.add(i, new Vector(size));
        }

        String[] ids = id.split("!");
        deviceId = ids[0];

        // If the device is already registered, Manager also replays deviceAdded here; that handler
        // releases whatever message is held before it takes a new reference.
        manager.addDeviceListener(deviceId, this, executor);
        Device device = manager.getDevice(deviceId);
        if (device != null) {
            message = device.getMessageFromId(id);
            if (message != null)
                message.addRef();
        }
        else
            message = null;
    }

    /**
     * Releases the message reference under the monitor; listener removal happens outside it and
     * uses the executor from registration.
     */
    public void dispose() {
        synchronized (this) {
            if (message != null)
                message.release();
            message = null;
        }
        manager.removeDeviceListener(deviceId, this, executor);
    }

    /**
     * Swaps the tracked message for the new device's one and moves the reference count with it.
     */
    public synchronized void deviceAdded(DeviceEvent de) {
        Device device = de.getDevice();
        if (deviceId.equals(device.getDeviceId())) {
            if (message != null)
                message.release();
            message = device.getMessageFromId(id);
            if (message != null)
                message.addRef();
        }
    }

    /**
     * The reference is dropped, so messageReceived ignores everything until the device comes back.
     */
    public synchronized void deviceRemoved(DeviceEvent de) {
        Device device = de.getDevice();
        if (deviceId.equals(device.getDeviceId())) {
            if (message != null)
                message.release();
            message = null;
        }
    }

    public synchronized void deviceChanged(DeviceEvent de) {
    }

    // Moyenne glissante sur les agLimit derniers echantillons
    private final int agLimit = 10;
    /**
     * Number of valid entries in agSample, up to agLimit; idx is the next slot to overwrite.
     */
    private int agNb = 0;
    private int idx = 0;
    /**
     * Circular store of the last accepted raw samples.
     */
    private Sample[] agSample = new Sample[agLimit];
    private TimeStampFormat tsformat = new TimeStampFormat("yyyy.MM.dd HH'H'mm''ss");

    /**
     * Called for every message of the device, because getListenedMessages returns null; the equals
     * test picks out the tracked message.
     */
    public synchronized void messageReceived(DeviceEvent event) {
        Device device = event.getDevice();
        Message mes = event.getMessage();
        Long ref = event.getRef();

        // Filtrer sur Celltype et Ident
        if (mes.equals(message)) {
            // Values are read from the device with the event's ref, so they belong to the message
            // instance that triggered the event.
            Sample sample = device.getData(id).getSample(ref);
            // A message with no "sa" value is ignored.
            if (sample.getNbValue() > 0) {
                Sample cell = device.getData(cellTypeId).getSample(ref);
                Sample ident = device.getData(channelIdentId).getSample(ref);
                if ((cellType == cell.getValueAsInt()) && (channelIdent == ident.getValueAsInt())) {
                    // Write into the ring, then wrap idx back to 0 after the last slot.
                    agSample[idx] = sample;
                    idx++;
                    if (idx == agLimit)
                        idx = 0;
                    // For example, after inputs 1, 2 and 3, agNb is 3 and the average is 2; from
                    // the tenth sample on, every average covers the ten most recent values.
                    if (agNb < agLimit)
                        agNb++;
                    double moy = 0;
                    for (int i = 0; i < agNb; i++) {
                        moy += agSample[i].getValueAsDouble();
                    }
                    moy = moy / (double) agNb;

                    // The average becomes a single-value sample with the source sample's times and
                    // quality, so buffers bucket it by the original acquisition time.
                    sample = new SimpleData.SimpleNumericalSample(Double.toString(moy),
                            Double.valueOf(moy),
                            1,
                            sample.getAcquisitionTime(),
                            sample.getMeasureTime(),
                            sample.getQuality());
                    lastSample = sample;
                    // Each resolution buffer receives the same average.
                    for (int i = 0; i < m_periods.length; i++) {
                        add(samples.get(i), i, m_periods[i], sample);
                    }
                }
            }
        }
    }

    public synchronized Sample getLastSample() {
        return lastSample;
    }

    public synchronized void messageTimedOut(DeviceEvent event) {
    }

    public synchronized int getCount(int resolution) {
        return samples.get(resolution).size();
    }
    
    public synchronized Sample getSample(int resolution, int index) {
        return samples.get(resolution).get(index);
    }
    
    /**
     * Places a sample into time buckets of width period / capacity, keeping at most one sample per
     * bucket and the buckets in ascending order.
     */
    private void add(Vector<Sample> tab, int resolution, double period, Sample sample) {
        double doubleperiod = 2 * period;
        if (tab.isEmpty()) {
            tab.addElement(sample);
            sampleAdded(resolution, 0);
        }
        else {
            // For example, with capacity 50 (size 100) and period 10, acquisition times 1.05 and
            // 1.15 both give floor(5.25) = floor(5.75) = 5, so the second one is dropped as a
            // duplicate.
            long order = (long) Math.floor(sample.getAcquisitionTime() * size / doubleperiod);
            int i = tab.size() - 1;

            Sample currentSample = tab.get(i);
            long currentOrder = (long) Math.floor(currentSample.getAcquisitionTime() * size / doubleperiod);
            // If the bucket equals the last one, neither branch runs and the sample is discarded.
            if (order > currentOrder) { // new sample to add after the last
                                        // position of the buffer
                if (tab.size() == size) {
                    // full buffer, removes first element
                    tab.removeElementAt(0);
                }
                // Appending past a full buffer first drops the oldest bucket, so the size never
                // exceeds 2 * capacity.
                tab.addElement(sample);
                sampleAdded(resolution, tab.size() - 1);
            }
            else if (order < currentOrder) {
                for (;;) {
                    if (order < currentOrder && i > 0) {
                        // search of position in the buffer
                        i--;
                        currentSample = tab.get(i);
                        currentOrder = (long) Math.floor(currentSample.getAcquisitionTime() * size / doubleperiod);
                        // Insert after the first older bucket found; on the next pass order
                        // already exceeds currentOrder, so the loop exits.
                        if (order > currentOrder) {
                            tab.insertElementAt(sample, i + 1);
                            // full buffer, removes first element
                            if (tab.size() > size) {
                                tab.removeElementAt(0);
                            }
                            // The index is looked up after the trim, so it reflects the final
                            // position.
                            sampleAdded(resolution, tab.indexOf(sample));
                        }
                    }
                    else {
                        // A sample whose bucket already exists, or that is older than the first
                        // stored bucket, is discarded.
                        break; // already present, or start of the buffer reached
                    }
                }
            }
        }
    }

    /**
     * Hook called with the buffer index and the new sample's position after each insertion; it
     * does nothing here, and subclasses can override it.
     */
    public void sampleAdded(int res, int idx) {
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < m_periods.length; i++) {
            str.append("buffer " + m_periods[i] + " : ");
            for (int j = 0; j < samples.get(i).size(); j++) {
                // Prints each sample's bucket number with the same formula add uses, followed by
                // its value.
                str.append(((long) Math.floor(samples.get(i).get(j).getAcquisitionTime() * size / (2 * m_periods[i]))) + ", "
                        + samples.get(i).get(j).getValue()
                        + " ");
            }
        }
        return str.toString();
    }

    /**
     * Returning null makes Manager deliver every message of the device here, so messageReceived
     * itself filters on the tracked message.
     */
    public Message[] getListenedMessages() {
        // null signifie qu'aucun message filtre est effectue
        return null;
    }

}
