package fr.lorlerex.acquisition.commonformat;

import fr.lorlerex.acquisition.Frame;
import fr.lorlerex.acquisition.Message;

import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * Implementation of Message for acquisition to deal with common format
 * of TechSAS
 */
public class CommonFormatMessage extends Message {

	/**
	 * Messages built here come from the device entries of a configuration message.
	 */
	public CommonFormatMessage(String name, int major, int minor, String description) {
		super(name, major, minor, description);
	}
	
	protected void setLastMessageTime(long time, Long key) {
		super.setLastMessageTime(time, key);
	}
	
	protected Lock readLock() {
		return readLock;
	}
	
	protected Lock writeLock() {
		return writeLock;
	}
	
	protected Collection<Frame> frames() {
		return framesMap.values();
	}
	
	/**
	 * True while any reference count is positive; checkReferences prints the same counts.
	 */
	protected boolean hasRef() {
		return references>0;
	}

}
