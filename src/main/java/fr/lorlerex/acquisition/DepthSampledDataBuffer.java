/*
 * Keeps, for each configured period, a bounded, time-ordered history of one device value, so that
 * a display can show it at several resolutions. The instance listens for its device through the
 * manager and holds a counted reference on the message that carries the value. It swaps that
 * reference as the device appears or disappears. Each received message with a non-empty value and
 * a matching channel identifier becomes the latest sample and is offered to every resolution
 * buffer. Every public accessor and event handler locks the instance, so readers never see a
 * half-done update.
 */
package fr.lorlerex.acquisition;

import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;
import fr.lorlerex.util.format.TimeStampFormat;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

/**
 * Buffeur intelligent de données échantillonnées. Le module construit des vecteurs sur des périodes identiques avec une résolution plus ou moins fine.
 */
public class DepthSampledDataBuffer implements DeviceListener {

	/**
	 * One vector per period, in the same order as m_periods, so the resolution argument of the
	 * accessors indexes both.
	 */
	private List<Vector<Sample>> samples;

	private double[] m_periods;

	private final int capacity;

	/**
	 * Maximum number of samples per vector; since add uses a bin width of period / capacity, a
	 * full vector spans twice the period.
	 */
	private final int size;

	private final String deviceId;

	private final Manager manager;

	private Message message;

	private final String id = "MOVIES!shipnav!depth";

	private final String channelIdentId = "MOVIES!sndset!channelident";

	private final int channelIdent;

	/**
	 * Permet de stocker le dernier sample pour proposer une interface graphique en temps réel
	 */
	private Sample lastSample = null;

	private Executor executor;

	/**
	 * 
	 * @param capacity
	 *            buffer capacity
	 * @param periods
	 */
	public DepthSampledDataBuffer(Manager manager, int channelIdent, int capacity, double[] periods, Executor executor) {
		this.manager = manager;
		this.channelIdent = channelIdent;
		this.executor = executor;
		samples = new Vector<Vector<Sample>>(periods.length);
		m_periods = new double[periods.length];

		this.capacity = capacity;
		size = 2 * capacity;
		for (int i = 0; i < periods.length; i++) {
			m_periods[i] = periods[i];
			samples.add(i, new Vector<Sample>(size));
		}

		// The device id is the text before the first '!', matching the
		// deviceId!frameName!broadcastName keys built by Device.init.
		deviceId = id.split("!")[0];
		manager.addDeviceListener(deviceId, this, executor);

		Device device = manager.getDevice(deviceId);
		if (device != null) {
			// Null when the device has not been initialised or carries no data with this id; every
			// later release is guarded for that case.
			message = device.getMessageFromId(id);
			if (message != null)
				message.addRef();
		} else {
			message = null;
		}

	}

	public void dispose() {
		// Releasing under the lock keeps this from interleaving with deviceAdded or deviceRemoved;
		// the listener is removed afterwards, outside the lock.
		synchronized (this) {
			if (message != null)
				message.release();
			message = null;
		}
		manager.removeDeviceListener(deviceId, this, executor);
	}

	@Override
	public synchronized void deviceAdded(DeviceEvent de) {
		Device device = de.getDevice();
		if (deviceId.equals(device.getDeviceId())) {
			// The reference on the previous message is dropped before one is taken on the new
			// message, so this buffer holds at most one reference at a time.
			if (message != null)
				message.release();
			message = device.getMessageFromId(id);
			if (message != null)
				message.addRef();
		}
	}

	@Override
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

	private final int agLimit = 10;

	private int agNb = 0;

	private int idx = 0;

	private Sample[] agSample = new Sample[agLimit];

	private TimeStampFormat tsformat = new TimeStampFormat("yyyy.MM.dd HH'H'mm''ss");

	@Override
	public synchronized void messageReceived(DeviceEvent event) {
		Device device = event.getDevice();
		Message mes = event.getMessage();
		Long ref = event.getRef();
		if (mes.equals(message)) {
			// The value and the channel identifier below are both read with the same reference, so
			// they belong to the same received message.
			Sample sample = device.getData(id).getSample(ref);
			// ne conserve que les sample non nuls
			if (sample.getNbValue() > 0) {

				// On verifie si on s'interesse ou pas au channel courant par
				// rapport
				// a notre channelidentification.
				Sample ident = device.getData(channelIdentId).getSample(ref);
				// Samples from other channels are dropped without touching lastSample.
				if (channelIdent == ident.getValueAsInt()) {
					lastSample = sample;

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

	/**
	 * Index 0 is the oldest kept sample; an out-of-range resolution or index makes Vector throw.
	 */
	public synchronized Sample getSample(int resolution, int index) {
		return samples.get(resolution).get(index);
	}

	/**
	 * Places the sample by bin number floor(acquisitionTime * size / (2 * period)); with capacity
	 * 100 (size 200) and period 60, a time of 1.3 gives floor(260 / 120) = 2.
	 */
	private void add(Vector<Sample> tab, int resolution, double period, Sample sample) {

		double doubleperiod = 2 * period;
		if (tab.isEmpty()) {
			tab.addElement(sample);
			sampleAdded(resolution, 0);
		} else {
			long order = (long) Math.floor(sample.getAcquisitionTime() * size / doubleperiod);
			int i = tab.size() - 1;
			Sample currentSample = tab.get(i);
			long currentOrder = (long) Math.floor(currentSample.getAcquisitionTime() * size / doubleperiod);

			// A later bin is appended, first dropping the oldest sample when the vector is full; a
			// sample in the same bin as the newest one is not stored.
			if (order > currentOrder) {
				if (tab.size() == size)
					tab.removeElementAt(0);
				tab.addElement(sample);
				sampleAdded(resolution, tab.size() - 1);
			} else if (order < currentOrder) {
				// walk back until a sample with a smaller order is found, then insert there
				for (; (order < currentOrder && i > 0); currentOrder = (long) Math.floor(tab.get(i).getAcquisitionTime() * size / doubleperiod)) {
					if (order > (currentOrder = (long) Math.floor((currentSample = tab.get(--i)).getAcquisitionTime() * size / doubleperiod))) {
						tab.insertElementAt(sample, i + 1);
						// Insertion can push the vector one past size, so the oldest is removed
						// before indexOf finds the sample's final position.
						if (tab.size() > size)
							tab.removeElementAt(0);
						sampleAdded(resolution, tab.indexOf(sample));
						break;
					}
				}
			}
		}
	}

	/**
	 * Does nothing here; add calls it with the resolution and the new sample's index while the
	 * instance lock is held.
	 */
	public void sampleAdded(int res, int idx) {

	}

	@Override
	public String toString() {
		StringBuffer builder = new StringBuffer();

		for (int i = 0; i < m_periods.length; i++) {
			builder.append("buffer " + m_periods[i] + " : ");
			for (int j = 0; j < samples.get(i).size(); j++) {
				// Prints each sample's bin number, computed as in add, followed by its value.
				builder.append(((long) Math.floor(samples.get(i).get(j).getAcquisitionTime() * size / (2 * m_periods[i])) + ", "
						+ samples.get(i).get(j).getValue() + " "));
			}
		}
		return builder.toString();
	}

	@Override
	public Message[] getListenedMessages() {
		return null;
	}

}
