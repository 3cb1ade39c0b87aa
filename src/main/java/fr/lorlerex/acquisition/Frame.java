/*
 * Groups the Data objects of one frame by broadcast name and tracks when the frame was last
 * received. Updates happen in two phases: prepare stores pending times, and validate commits them
 * and then validates every data with the given key. isDead compares the committed time with the
 * wall clock.
 */
package fr.lorlerex.acquisition;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * Trame：代表一种DATA与时间的关系的组合
 */
public class Frame
{
    /**
     * 定义对象
     */
    private final FrameDescription frameDescription;

    private final String frameName;

    private final float period;

    private final long lifeTime;

    private long time;

    private double acquisitionTime;

    private long tempTime;

    private double tempAcquisitionTime;

    private Map<String, Data> datasMap;

    public Frame(FrameDescription frameDescription, String frameName, float period)
    {
        this.frameDescription = frameDescription;
        this.frameName = frameName;
        this.period = period;
        // The period is multiplied by 1000 so the lifetime is in the milliseconds isDead compares
        // against.
        this.lifeTime = calculateLifeTime((long) (1000 * period));
        this.time = 0;
        this.acquisitionTime = 0;
        this.datasMap = new Hashtable<String, Data>();
    }

    public FrameDescription getDescription()
    {
        return frameDescription;
    }

    public static long calculateLifeTime(long period)
    {
        // Five periods: a 0.2 s frame gives 200, hence 1000 ms; a zero or negative period gives 0,
        // which isDead treats as never expiring.
        return period > 0 ? 5 * period : 0;
    }

    public String getFrameName()
    {
        return frameName;
    }

    public boolean isDead()
    {

        // time starts at 0, so a frame with a positive lifetime counts as dead until its first
        // validate.
        return lifeTime > 0 && System.currentTimeMillis() > time + lifeTime;
    }

    public double getAcquisitionTime()
    {
        return acquisitionTime;
    }

    public void clear()
    {

        for (Data data : datasMap.values())
        {
            data.clear();
        }
    }

    public void prepare(long time, double acquisitionTime)
    {

        tempTime = time;
        tempAcquisitionTime = acquisitionTime;
    }

    public void validate(Long key)
    {

        time = tempTime;
        acquisitionTime = tempAcquisitionTime;

        for (Data data : datasMap.values())
        {
            data.validate(key);
        }
    }

    public void addData(Data data)
    {
        // Hashtable rejects null keys, so data without a broadcast name cannot be added; an equal
        // name replaces the earlier data.
        datasMap.put(data.getBroadcastName(), data);
    }

    public Data getData(String broadcastName)
    {
        return datasMap.get(broadcastName);
    }

    protected Collection<Data> datas()
    {
        return datasMap.values();
    }

    public float getPeriod()
    {
        return period;
    }
}
