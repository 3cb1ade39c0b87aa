/*
 * Holds the static description of a message type: a name, a major/minor version, editable text and
 * its frame descriptions keyed by frame name. Equality and hashing use only the name and version,
 * so a description can stand as a map key for its message type. Device.getMessageDescription
 * returns these objects, and Manager lists their frames.
 */
package fr.lorlerex.acquisition;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

/**
 * Equality and hashing use only name, major and minor; the description text and frames are left
 * out.
 */
public class MessageDescription {

    protected String name;
    protected int major;
    protected int minor;
    protected String description;

    /**
     * A Hashtable keyed by frame name, so a frame whose name is null makes addFrame throw
     * NullPointerException.
     */
    protected Map<String, FrameDescription> frames;

    public MessageDescription(String name, int major, int minor, String description) {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.description = description; 
        frames = new Hashtable<String, FrameDescription>();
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

    /**
     * The description text can change after construction because it does not affect equality.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object anObject) {
        if (this == anObject)
            return true;
        if (anObject instanceof MessageDescription) {
            MessageDescription anotherMessageDescription = (MessageDescription) anObject;
            // This matches the fields used in hashCode, so equal descriptions always hash alike.
            return name.equals(anotherMessageDescription.name) && major == anotherMessageDescription.major
                && minor == anotherMessageDescription.minor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the two version numbers makes, for example, 1.2 and 2.1 of the same name collide;
        // equals still tells them apart.
        return name.hashCode() ^ major ^ minor;
    }

    @Override
    public String toString() {
        return getClass().getName() + " name=\"" + name + "\" major=\"" + major + "\" minor=\"" + minor + "\"";
    }

    public FrameDescription getFrame(String frameName) {
        return frames.get(frameName);
    }

    public boolean containsFrame(String frameName) {
        return frames.containsKey(frameName);
    }

    /**
     * Read-only view over the live table.
     */
    public Collection<FrameDescription> getFrames() {
        return Collections.unmodifiableCollection(frames.values());
    }

    /**
     * A frame with the same name replaces the earlier one.
     */
    public void addFrame(FrameDescription frame) {
        frames.put(frame.getName(), frame);
    }

}
