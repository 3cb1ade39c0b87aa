/*
 * Describes one message type of a device, identified by name and major/minor version, together
 * with the frames it carries. Equality and the cached hash use only those three values, so
 * instances built separately can serve as the same map key. Frames are stored by name, and the
 * class also tracks when the message was last received. A lifetime is worked out from the slowest
 * frame period, and isDead uses it to tell whether the message has stopped arriving. A plain
 * counter records how many consumers hold a reference through addRef and release.
 */
package fr.lorlerex.acquisition;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Identity is name plus major and minor; the description, frames and timing state take no part in
 * equals or hashCode.
 */
public class Message {

    private final String name;
    private final int major;
    private final int minor;
    /**
     * Computed once in the constructor from the same fields that equals compares.
     */
    private final int hashCode;
    private final String description;

    /**
     * Taken by isDead and also handed to package classes and subclasses through readLock() and
     * writeLock().
     */
    protected final Lock readLock;
    protected final Lock writeLock;

    /**
     * Frames keyed by frame name; a frame added under a name already present replaces the earlier
     * one.
     */
    protected final Map<String, Frame> framesMap;

    protected long lastMessageTime;     /* En millisecondes */
    protected long lifeTime;            /* En millisecondes */
    protected Long lastMessageKey;      /* Identifiant du dernier message received */

    /**
     * Raised by addRef and lowered by release; hasRef is true only while the count is positive.
     */
    protected int references;

    public Message(String name, int major, int minor, String description) {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.description = description;
        // For example, "sa", 1 and 0 give the key "sa_1_0"; equal messages produce equal keys and
        // so equal hashes.
        String key = name + "_" + major + "_" + minor;
        hashCode = key.hashCode();

        final ReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();

        this.framesMap = new HashMap<String, Frame>();

        lastMessageTime = 0;
        lifeTime = -1; // doit etre initialise tardivement par getLifeTime
        lastMessageKey = null;
        references = 0;
    }

    /**
     * Not synchronized; every addRef should be matched by one release.
     */
    public void addRef() {
        ++references;
    }

    public void release() {
        --references;
    }

    protected boolean hasRef() {
        return references > 0;
    }

    public int getRefs() {
        return references;
    }

    public String getName() {
        return name;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getDescription() {
        return description;
    }

    /**
     * you can't redefine hashCode without redefining equals !!!
     */
    @Override
    public int hashCode() {
        return hashCode;
    }

    /**
     * you can't redefine equals without redefining hashCode !!!
     */
    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject instanceof Message) {
            Message anotherMessage = (Message) anObject;
            return name.equals(anotherMessage.name)
                    && major == anotherMessage.major
                    && minor == anotherMessage.minor;
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getName() + " name=\"" + name + "\" major=\"" + major + "\" minor=\"" + minor + "\"";
    }

    /**
     * Stores the frame under Frame.getFrameName().
     */
    protected void addFrame(Frame frame) {
        framesMap.put(frame.getFrameName(), frame);
    }

    public Frame getFrame(String frameName) {
        return framesMap.get(frameName);
    }

    /**
     * Read-only view for outside callers; it still reflects frames added later.
     */
    public Collection<Frame> getFrames() {
        return Collections.unmodifiableCollection(framesMap.values());
    }

    /**
     * Live values of the frame map, used inside the package, for example by Manager when it
     * indexes data items.
     */
    protected Collection<Frame> frames() {
        return framesMap.values();
    }

    /**
     * Records the receive time in milliseconds and the key of that message; isDead compares
     * against this time.
     */
    protected void setLastMessageTime(long time, Long key) {
        lastMessageTime = time;
        lastMessageKey = key;
    }

    protected Long getLastKey() {
        return lastMessageKey;
    }

    protected Lock writeLock() {
        return writeLock;
    }

    protected Lock readLock() {
        return readLock;
    }

    /**
     * Calcul de la periode maximale de génération des frames;
     *
     * @return une estimation de la vie maximale du message
     */
    public long getLifeTime() {
        // The result is cached after the first call, because a computed value of 0 or more is no
        // longer below zero; frames added later do not change it.
        long calculateLifeTime;
        if (lifeTime < 0) {
            /* Recherche de la periode maximale */
            float maxPeriod = 0.0f;
            // Takes the largest frame period, which the code later multiplies by 1000 to get
            // milliseconds.
            for (Frame frame : framesMap.values()) {
                maxPeriod = Math.max(maxPeriod, frame.getPeriod());
            }
            /* periode nulle : duree de vie infinie */
            if (maxPeriod > Float.MIN_VALUE) {
                // For example, a maximum period of 0.5 passes 500 to Frame.calculateLifeTime.
                lifeTime = calculateLifeTime = Frame.calculateLifeTime((long) (1000. * maxPeriod));
            }
            else {
                // Zero means an unlimited lifetime, so isDead never reports this message as dead.
                calculateLifeTime = 0;
            }
            lifeTime = calculateLifeTime;
        }
        return lifeTime;
    }

    public boolean isDead() {
        return isDead(System.currentTimeMillis());
    }

    /**
     * For example, with a lifetime of 1500 and a last receive time of 10000, the message is dead
     * for any time above 11500; with a lifetime of 0 it is never dead.
     */
    public boolean isDead(long time) {
        readLock.lock();
        boolean res = true;
        long lifeTime = getLifeTime();
        res = (lifeTime > 0) && (time > (lastMessageTime + lifeTime));
        readLock.unlock();
        return res;
    }

}
