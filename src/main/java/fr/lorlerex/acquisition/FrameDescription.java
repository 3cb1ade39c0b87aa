/*
 * Describes one frame type: its name, version numbers, source type, mandatory flag and period,
 * together with its data descriptions keyed by broadcast name. Device.init reads the name, the
 * period and the data descriptions to build the live Frame and its Data objects.
 */
package fr.lorlerex.acquisition;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FrameDescription
{

    /**
     * 帧的名字
     */
    public interface Name
    {

        String GYRO = "gyro";

        String GRAVIMETER_KSS = "KSS";

        String GRAVIMETER_BGM = "bgm51";

        String LOCH = "loch";

        String MULTIBEAM_SOUNDER = "mbBathymetry";

        String MULTIBEAM_SOUNDER_IM = "mbImagery";

        String SOUNDER = "sb_depth";

        String SCALAR_MAGNETOMETER = "scalar_mag";

        String SHIPATTITUDE = "shipattitude";

        String SHIPATTITUDE_AUX = "shipattitude_aux";

        String ADCP = "watercurrentvelocity";

        String WEATHER = "weather";

        String GPS_POSITION = "position";

        /**
         * This value is the frame segment of the data id read by DepthSampledDataBuffer.
         */
        String SHIPNAVIGATION = "shipnav";

        String WAYPOINTS = "waypoints";

        String ROUTING = "routing";

        String UNDERWATERPOSITION = "underwaterposition";

        String BATHYSONDE = "bathysonde";

        String HYDROLOGY = "hydrology";

        String WINCH = "winch";

        String TL_FUNES_WINCH = "funeswinch";
        
        String AT_PROPULSION="atalantepropulsion";
        
        String PP_ENGINE = "PpEngine";
        
        String PP_KXHDR = "kxhdr";
        
        String PP_WINCH = "PPwinch";

        String BBP_PROPULSION = "propulsion";
        
        String TH_PROPULSION = "thalassapropulsion";
    }

    protected String name;

    protected int major;

    protected int minor;

    protected String sourceType;

    protected String description;

    protected boolean mandatory;

    /**
     * Copied into each Frame by Device.init, where it is multiplied by 1000 to give the lifetime
     * in milliseconds.
     */
    protected float period;

    /**
     * Keyed by broadcast name; adding a description whose name is already present replaces the
     * earlier one.
     */
    protected Map<String, DataDescription> datas;

    public FrameDescription(String name, int major, int minor, String sourceType, String description,
                    boolean mandatory, float period)
    {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.sourceType = sourceType;
        this.description = description;
        this.mandatory = mandatory;
        this.period = period;
        this.datas = new HashMap<String, DataDescription>();
    }

    public String getName()
    {
        return name;
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public boolean getMandatory()
    {
        return mandatory;
    }

    public String getSourceType()
    {
        return sourceType;
    }

    public float getPeriod()
    {
        return period;
    }

    public String getDescription()
    {
        return description;
    }

    public DataDescription getData(String name)
    {

        return datas.get(name);
    }

    public void addData(DataDescription data)
    {

        datas.put(data.getBroadcastname(), data);
    }

    public Collection<DataDescription> getDatas()
    {

        // A read-only view, so Device.init can iterate the descriptions but cannot add to them;
        // the HashMap does not keep insertion order.
        return Collections.unmodifiableCollection(datas.values());
    }
}
