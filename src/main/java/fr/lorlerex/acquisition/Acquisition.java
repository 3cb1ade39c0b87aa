package fr.lorlerex.acquisition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Objets de cette classe sont à l'origine des objets de type {@link Device}
 * et gèrent des interfaces de communication entre les appareils physiques et
 * les objets {@link Device}.
 */
public abstract class Acquisition {
	
	/**
	 * <code>Manager</code> destiné à recevoir les objets du modèle de ce
	 * système.
	 */
	private final Manager manager;
	/**
	 * Table associative entre identifiant d'une <code>Device</code> et
	 * la <code>Device</code> correspondante.
	 * @see Device
	 */
	private final Map<String, Device> devicesMap;
	/**
	 * Table associative entre un objet {@link Message} et le {@link MessageDescription}
	 * décrivant ce message.
	 * @see Message
	 * @see MessageDescription
	 * @see Device
	 */
	private final Map<Message, MessageDescription> messageDescriptions;
	/**
	 * Verrou de lecture utilisé pour l'accès concurrent des données de ce système
	 * @see Device
	 * @see #devicesMap
	 * @see #messageDescriptions
	 * @see #manager
	 * @see Manager
	 */
	private final Lock readLock;
	/**
	 * Verrou d'écriture utilisé pour l'accès concurrent des données de ce système
	 * @see Device
	 * @see #devicesMap
	 * @see #messageDescriptions
	 * @see #manager
	 * @see Manager
	 */
	private final Lock writeLock;

	/**
	 * Constructeur
	 * @param manager référence du <code>Manager</code> du modèle.
	 */
	public Acquisition(Manager manager) {
		this.manager = manager;
		devicesMap = new HashMap<String, Device>();
		// Keys are weak, so a description is dropped once its Message is no longer strongly
		// referenced elsewhere, and a later lookup can then return null.
		messageDescriptions = new WeakHashMap<Message, MessageDescription>();
		// One lock pair guards both maps: any number of threads may hold the read lock together,
		// while the write lock excludes readers and other writers.
		ReadWriteLock lock = new ReentrantReadWriteLock();
		this.readLock = lock.readLock();
		this.writeLock = lock.writeLock();
	}
	
	
	/**
	 * démarre ce système.
	 * Redéfinir cette méthode pour démarrer une interface de communication
	 * @throws IOException si une exception survient lors de l'ouverture de l'interface de communication.
	 */
	public abstract void start() throws IOException;
	
	/**
	 * arrête ce système
	 * Redéfinir cette méthode pour arrêter l'interface de communication
	 */
	public abstract void stop();
	
	/**
	 * Renvoie une référence du <code>Manager</code> d'objets du modèle
	 * @return une référence du <code>Manager</code> d'objets du modèle
	 */
	public Manager getManager() {
		return manager;
	}
	
	/**
	 * Renvoie l'objet {@link Device} associé à cet identifiant.<br>
	 * cette opération est synchronisée (utilisation du verrou de lecture).
	 * @see Device
	 * @param deviceId Identifiant de l'objet <code>Device</code>.
	 * @return résultat
	 */
	public Device getDevice(String deviceId) {
		readLock.lock();
		// Returns null when no device is registered under this id.
		Device res = devicesMap.get(deviceId);
		readLock.unlock();
		return res;
	}
	
	/**
	 * Renvoie <code>true</code> si un objet <code>Device</code> est associé
	 * à cet identifiant.<br>
	 * cette opération est synchronisée (utilisation du verrou de lecture).
	 * @see Device
	 * @param deviceId Identifiant de l'objet <code>Device</code>.
	 * @return résultat
	 */
	public boolean containsDevice(String deviceId) {
		readLock.lock();
		boolean res = devicesMap.containsKey(deviceId);
		readLock.unlock();
		return res;
	}
	
	/**
	 * Renvoie une collection d'objets <code>Device</code> gérés pas
	 * ce système.<br> 
	 * cette opération est synchronisée (utilisation du verrou de lecture).
	 * @see Device
	 * @return résultat
	 */
	public Collection<Device> getDevices() {
		readLock.lock();
		// A copy taken under the read lock, so later additions and removals do not show through it.
		Collection<Device> res = Collections.unmodifiableCollection(new ArrayList<Device>(devicesMap.values()));
		readLock.unlock();
		return res;
	}
	
	/**
	 * Renvoie <code>true</code> si la {@link MessageDescription} de cet
	 * objet {@link Message} est disponible pour ce système.
	 * @see MessageDescription
	 * @param message l'objet message
	 * @return résultat
	 */
	public boolean containsMessageDescription(Message message) {
		readLock.lock();
		boolean res = messageDescriptions.containsKey(message);
		readLock.unlock();
		return res;
	}
	
	/**
	 * Renvoie la {@link MessageDescription} de cet objet {@link Message}
	 * @see MessageDescription
	 * @param message l'objet message
	 * @return résultat
	 */
	public MessageDescription getMessageDescription(Message message) {
		readLock.lock();
		MessageDescription res = messageDescriptions.get(message);
		readLock.unlock();
		return res;
	}

	/**
	 * Associe la {@link MessageDescription} à cet objet message
	 * @see MessageDescription
	 * @param message clé de la table associative
	 * @param messageDescription objet {@link MessageDescription}
	 */
	public void setMessageDescription(Message message, MessageDescription messageDescription) {
		// The read lock cannot be upgraded: a thread already holding readLock() that calls this,
		// addDevice or removeDevice blocks forever.
		writeLock.lock();
		this.messageDescriptions.put(message, messageDescription);
		writeLock.unlock();
	}

	/**
	 * Forgets the {@link MessageDescription} of this message, so that it is asked for again.
	 */
	protected void removeMessageDescription(Message message) {
		writeLock.lock();
		this.messageDescriptions.remove(message);
		writeLock.unlock();
	}
	
	
	protected boolean addDevice(Device device) {
		writeLock.lock();
		try {
			// The manager decides acceptance, and the local map changes only when it accepts. A device
			// whose id is already present replaces the earlier entry.
			boolean res = manager.addDevice(device);
			if (res)
				devicesMap.put(device.getDeviceId(), device);
			return res;
		} finally {
			writeLock.unlock();
		}
	}
	
	protected boolean removeDevice(Device device) {
		writeLock.lock();
		try {
			boolean res = false;
			// Membership is by id alone. The entry is removed and the device disposed before the
			// manager is told. The result is the manager's answer, and false when the id is unknown.
			if (devicesMap.containsKey(device.getDeviceId())) {
				devicesMap.remove(device.getDeviceId());
				device.dispose();
				res = manager.removeDevice(device);
			}
			return res;
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Exposes the same lock pair so subclasses can guard their own state together with the device
	 * and description maps.
	 */
	protected Lock readLock() {
		return readLock;
	}
	
	protected Lock writeLock() {
		return writeLock;
	}
}
