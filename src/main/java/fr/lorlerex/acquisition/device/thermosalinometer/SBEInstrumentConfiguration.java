package fr.lorlerex.acquisition.device.thermosalinometer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an instrument configuration file read through JAXB. Fields are bound directly, so JAXB
 * never calls the getters or setters while unmarshalling, and logic added to them is skipped on
 * read. The root element name must match the file exactly, case included, or the file is not
 * recognised as this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "instrument"
})
@XmlRootElement(name = "SBE_InstrumentConfiguration")
public class SBEInstrumentConfiguration {

    // XML element names are case-sensitive and come from these annotations, not from the Java
    // field names. Renaming a field leaves the XML unchanged, but propOrder lists Java field names
    // and must be renamed with it. Unmarshalling without a schema does not enforce required, so a
    // file lacking Instrument leaves this null.
    @XmlElement(name = "Instrument", required = true)
    protected SBEInstrumentConfiguration.Instrument instrument;
    // Attribute of the root element, so it is not listed in propOrder. It stays null when the file
    // omits it and is kept as text, never parsed as a number.
    @XmlAttribute(name = "SB_ConfigCTD_FileVersion")
    protected String sbConfigCTDFileVersion;

    /**
     * Gets the value of the instrument property.
     *
     * @return possible object is {@link SBEInstrumentConfiguration.Instrument }
     */
    public SBEInstrumentConfiguration.Instrument getInstrument() {
        return instrument;
    }

    /**
     * Sets the value of the instrument property.
     *
     * @param value allowed object is {@link SBEInstrumentConfiguration.Instrument }
     */
    public void setInstrument(SBEInstrumentConfiguration.Instrument value) {
        this.instrument = value;
    }

    /**
     * Gets the value of the sbConfigCTDFileVersion property.
     *
     * @return possible object is {@link String }
     */
    public String getSBConfigCTDFileVersion() {
        return sbConfigCTDFileVersion;
    }

    /**
     * Sets the value of the sbConfigCTDFileVersion property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSBConfigCTDFileVersion(String value) {
        this.sbConfigCTDFileVersion = value;
    }


    // Anonymous type, local to the Instrument element. propOrder fixes the element order on output
    // and must name every element-bound field. A field left out or misspelled makes JAXB reject
    // the class when the context is created.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "name",
            "remoteTemperature",
            "externalVoltageChannels",
            "sampleIntervalSeconds",
            "nmeaPositionDataAdded",
            "nmeaDepthDataAdded",
            "nmeaTimeAdded",
            "nmeaDeviceConnectedToPC",
            "scanTimeAdded",
            "sensorArray"
    })
    public static class Instrument {

        // Unmarshalling without a schema leaves this null when Name is missing, although it is
        // marked required.
        @XmlElement(name = "Name", required = true)
        protected String name;
        // The byte elements from RemoteTemperature through ScanTimeAdded are primitives. A missing
        // element reads as 0, the same as an explicit 0, and each can hold only -128 to 127.
        @XmlElement(name = "RemoteTemperature")
        protected byte remoteTemperature;
        @XmlElement(name = "ExternalVoltageChannels")
        protected byte externalVoltageChannels;
        // As a byte this holds at most 127: an interval of 120 fits, 200 does not.
        @XmlElement(name = "SampleIntervalSeconds")
        protected byte sampleIntervalSeconds;
        @XmlElement(name = "NmeaPositionDataAdded")
        protected byte nmeaPositionDataAdded;
        @XmlElement(name = "NmeaDepthDataAdded")
        protected byte nmeaDepthDataAdded;
        @XmlElement(name = "NmeaTimeAdded")
        protected byte nmeaTimeAdded;
        @XmlElement(name = "NmeaDeviceConnectedToPC")
        protected byte nmeaDeviceConnectedToPC;
        @XmlElement(name = "ScanTimeAdded")
        protected byte scanTimeAdded;
        // Required only in the schema sense. A file without SensorArray leaves this null, so
        // callers must check it before reading sensors.
        @XmlElement(name = "SensorArray", required = true)
        protected SBEInstrumentConfiguration.Instrument.SensorArray sensorArray;
        // Attribute, so not in propOrder. As a Byte it is null when the attribute is absent, not
        // 0.
        @XmlAttribute(name = "Type")
        protected Byte type;

        /**
         * Gets the value of the name property.
         *
         * @return possible object is {@link String }
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         *
         * @param value allowed object is {@link String }
         */
        public void setName(String value) {
            this.name = value;
        }

        /**
         * Gets the value of the remoteTemperature property.
         *
         */
        public byte getRemoteTemperature() {
            return remoteTemperature;
        }

        /**
         * Sets the value of the remoteTemperature property.
         *
         */
        public void setRemoteTemperature(byte value) {
            this.remoteTemperature = value;
        }

        /**
         * Gets the value of the externalVoltageChannels property.
         *
         */
        public byte getExternalVoltageChannels() {
            return externalVoltageChannels;
        }

        /**
         * Sets the value of the externalVoltageChannels property.
         *
         */
        public void setExternalVoltageChannels(byte value) {
            this.externalVoltageChannels = value;
        }

        /**
         * Gets the value of the sampleIntervalSeconds property.
         *
         */
        public byte getSampleIntervalSeconds() {
            return sampleIntervalSeconds;
        }

        /**
         * Sets the value of the sampleIntervalSeconds property.
         *
         */
        public void setSampleIntervalSeconds(byte value) {
            this.sampleIntervalSeconds = value;
        }

        /**
         * Gets the value of the nmeaPositionDataAdded property.
         *
         */
        public byte getNmeaPositionDataAdded() {
            return nmeaPositionDataAdded;
        }

        /**
         * Sets the value of the nmeaPositionDataAdded property.
         *
         */
        public void setNmeaPositionDataAdded(byte value) {
            this.nmeaPositionDataAdded = value;
        }

        /**
         * Gets the value of the nmeaDepthDataAdded property.
         *
         */
        public byte getNmeaDepthDataAdded() {
            return nmeaDepthDataAdded;
        }

        /**
         * Sets the value of the nmeaDepthDataAdded property.
         *
         */
        public void setNmeaDepthDataAdded(byte value) {
            this.nmeaDepthDataAdded = value;
        }

        /**
         * Gets the value of the nmeaTimeAdded property.
         *
         */
        public byte getNmeaTimeAdded() {
            return nmeaTimeAdded;
        }

        /**
         * Sets the value of the nmeaTimeAdded property.
         *
         */
        public void setNmeaTimeAdded(byte value) {
            this.nmeaTimeAdded = value;
        }

        /**
         * Gets the value of the nmeaDeviceConnectedToPC property.
         *
         */
        public byte getNmeaDeviceConnectedToPC() {
            return nmeaDeviceConnectedToPC;
        }

        /**
         * Sets the value of the nmeaDeviceConnectedToPC property.
         *
         */
        public void setNmeaDeviceConnectedToPC(byte value) {
            this.nmeaDeviceConnectedToPC = value;
        }

        /**
         * Gets the value of the scanTimeAdded property.
         *
         */
        public byte getScanTimeAdded() {
            return scanTimeAdded;
        }

        /**
         * Sets the value of the scanTimeAdded property.
         *
         */
        public void setScanTimeAdded(byte value) {
            this.scanTimeAdded = value;
        }

        /**
         * Gets the value of the sensorArray property.
         *
         * @return possible object is {@link SBEInstrumentConfiguration.Instrument.SensorArray }
         */
        public SBEInstrumentConfiguration.Instrument.SensorArray getSensorArray() {
            return sensorArray;
        }

        /**
         * Sets the value of the sensorArray property.
         *
         * @param value allowed object is {@link SBEInstrumentConfiguration.Instrument.SensorArray }
         */
        public void setSensorArray(SBEInstrumentConfiguration.Instrument.SensorArray value) {
            this.sensorArray = value;
        }

        /**
         * Gets the value of the type property.
         *
         * @return possible object is {@link Byte }
         */
        public Byte getType() {
            // May return null. Assigning the result to a primitive byte then throws
            // NullPointerException.
            return type;
        }

        /**
         * Sets the value of the type property.
         *
         * @param value allowed object is {@link Byte }
         */
        public void setType(Byte value) {
            this.type = value;
        }


        // Holds the Sensor entries in file order. The Size attribute is read as it stands, and
        // nothing here keeps it equal to the number of Sensor elements.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "sensor"
        })
        public static class SensorArray {

            // No wrapper element: each Sensor child sits directly under SensorArray and is
            // appended in document order.
            @XmlElement(name = "Sensor")
            protected List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor> sensor;
            // Null when the attribute is absent. It is not derived from the list.
            @XmlAttribute(name = "Size")
            protected Byte size;

            /**
             * Gets the value of the sensor property.
             *
             * <p>This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the sensor property.</p>
             *
             * <p>For example, to add a new item, do as follows:</p>
             * <PRE>
             * getSensor().add(newItem);
             * </PRE>
             *
             *
             * <p>Objects of the following type(s) are allowed in the list
             * {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor }
             */
            public List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor> getSensor() {
                // Created lazily so this getter never returns null. An array with no Sensor
                // elements yields an empty list that can be added to.
                if (sensor == null) {
                    sensor = new ArrayList<>();
                }
                return this.sensor;
            }

            /**
             * Gets the value of the size property.
             *
             * @return possible object is {@link Byte }
             */
            public Byte getSize() {
                // May return null. Compare it with getSensor().size() before relying on it as a
                // count.
                return size;
            }

            /**
             * Sets the value of the size property.
             *
             * @param value allowed object is {@link Byte }
             */
            public void setSize(Byte value) {
                this.size = value;
            }


            // Both child elements are optional. A sensor with only TemperatureSensor or only
            // ConductivitySensor leaves the other null, and one with neither leaves both null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "temperatureSensor",
                    "conductivitySensor"
            })
            public static class Sensor {

                @XmlElement(name = "TemperatureSensor")
                protected SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor temperatureSensor;
                @XmlElement(name = "ConductivitySensor")
                protected SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor conductivitySensor;
                // The attribute name is lower-case "index", matched case-sensitively. It is null
                // when absent.
                @XmlAttribute(name = "index")
                protected Byte index;
                // Kept apart from the SensorID attributes of the nested sensor elements. Nothing
                // here checks that the two agree.
                @XmlAttribute(name = "SensorID")
                protected Byte sensorID;

                /**
                 * Gets the value of the temperatureSensor property.
                 *
                 * @return possible object is {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor }
                 */
                public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor getTemperatureSensor() {
                    return temperatureSensor;
                }

                /**
                 * Sets the value of the temperatureSensor property.
                 *
                 * @param value allowed object is {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor }
                 */
                public void setTemperatureSensor(SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor value) {
                    this.temperatureSensor = value;
                }

                /**
                 * Gets the value of the conductivitySensor property.
                 *
                 * @return possible object is {@link Sensor.ConductivitySensor }
                 */
                public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor getConductivitySensor() {
                    return conductivitySensor;
                }

                /**
                 * Sets the value of the conductivitySensor property.
                 *
                 * @param value allowed object is {@link Sensor.ConductivitySensor }
                 */
                public void setConductivitySensor(SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor value) {
                    this.conductivitySensor = value;
                }

                /**
                 * Gets the value of the index property.
                 *
                 * @return possible object is {@link Byte }
                 */
                public Byte getIndex() {
                    // May return null. Unboxing it into a byte then throws NullPointerException.
                    return index;
                }

                /**
                 * Sets the value of the index property.
                 *
                 * @param value allowed object is {@link Byte }
                 */
                public void setIndex(Byte value) {
                    this.index = value;
                }

                /**
                 * Gets the value of the sensorID property.
                 *
                 * @return possible object is {@link Byte }
                 */
                public Byte getSensorID() {
                    return sensorID;
                }

                /**
                 * Sets the value of the sensorID property.
                 *
                 * @param value allowed object is {@link Byte }
                 */
                public void setSensorID(Byte value) {
                    this.sensorID = value;
                }


                // propOrder mirrors the element order in the file. The repeated Coefficients
                // elements sit between ConductivityType and Slope.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                        "serialNumber",
                        "calibrationDate",
                        "useGJ",
                        "seriesR",
                        "cellConst",
                        "conductivityType",
                        "coefficients",
                        "slope",
                        "offset"
                })
                public static class ConductivitySensor {

                    // Primitive short: range -32768 to 32767, and a missing element reads as 0.
                    @XmlElement(name = "SerialNumber")
                    protected short serialNumber;
                    // Kept as the raw text of the file. No date parsing or format check happens
                    // here, and a missing element leaves null despite required.
                    @XmlElement(name = "CalibrationDate", required = true)
                    protected String calibrationDate;
                    // The XML name UseG_J maps to useGJ. It is a byte and reads 0 when absent.
                    @XmlElement(name = "UseG_J")
                    protected byte useGJ;
                    // SeriesR, CellConst, Slope and Offset are primitive doubles. A missing
                    // element reads 0.0, so a zero may be either an explicit value or an absent
                    // element.
                    @XmlElement(name = "SeriesR")
                    protected double seriesR;
                    @XmlElement(name = "CellConst")
                    protected double cellConst;
                    @XmlElement(name = "ConductivityType")
                    protected byte conductivityType;
                    // One entry per Coefficients element, in file order. Entries differ only by
                    // their equation attribute, and nothing here requires those values to be
                    // unique.
                    @XmlElement(name = "Coefficients")
                    protected List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients> coefficients;
                    @XmlElement(name = "Slope")
                    protected double slope;
                    @XmlElement(name = "Offset")
                    protected double offset;
                    // Null when absent, and independent of the enclosing Sensor's SensorID.
                    @XmlAttribute(name = "SensorID")
                    protected Byte sensorID;

                    /**
                     * Gets the value of the serialNumber property.
                     *
                     */
                    public short getSerialNumber() {
                        return serialNumber;
                    }

                    /**
                     * Sets the value of the serialNumber property.
                     *
                     */
                    public void setSerialNumber(short value) {
                        this.serialNumber = value;
                    }

                    /**
                     * Gets the value of the calibrationDate property.
                     *
                     * @return possible object is {@link String }
                     */
                    public String getCalibrationDate() {
                        return calibrationDate;
                    }

                    /**
                     * Sets the value of the calibrationDate property.
                     *
                     * @param value allowed object is {@link String }
                     */
                    public void setCalibrationDate(String value) {
                        this.calibrationDate = value;
                    }

                    /**
                     * Gets the value of the useGJ property.
                     *
                     */
                    public byte getUseGJ() {
                        return useGJ;
                    }

                    /**
                     * Sets the value of the useGJ property.
                     *
                     */
                    public void setUseGJ(byte value) {
                        this.useGJ = value;
                    }

                    /**
                     * Gets the value of the seriesR property.
                     *
                     */
                    public double getSeriesR() {
                        return seriesR;
                    }

                    /**
                     * Sets the value of the seriesR property.
                     *
                     */
                    public void setSeriesR(double value) {
                        this.seriesR = value;
                    }

                    /**
                     * Gets the value of the cellConst property.
                     *
                     */
                    public double getCellConst() {
                        return cellConst;
                    }

                    /**
                     * Sets the value of the cellConst property.
                     *
                     */
                    public void setCellConst(double value) {
                        this.cellConst = value;
                    }

                    /**
                     * Gets the value of the conductivityType property.
                     *
                     */
                    public byte getConductivityType() {
                        return conductivityType;
                    }

                    /**
                     * Sets the value of the conductivityType property.
                     *
                     */
                    public void setConductivityType(byte value) {
                        this.conductivityType = value;
                    }

                    /**
                     * Gets the value of the coefficients property.
                     *
                     * <p>This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the coefficients property.</p>
                     *
                     * <p>For example, to add a new item, do as follows:</p>
                     * <PRE>
                     * getCoefficients().add(newItem);
                     * </PRE>
                     *
                     *
                     * <p>Objects of the following type(s) are allowed in the list
                     * {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients }
                     */
                    public List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients> getCoefficients() {
                        // Created lazily so callers always get a list. With no Coefficients
                        // elements it is empty.
                        if (coefficients == null) {
                            coefficients = new ArrayList<>();
                        }
                        return this.coefficients;
                    }

                    /**
                     * Gets the value of the slope property.
                     *
                     */
                    public double getSlope() {
                        return slope;
                    }

                    /**
                     * Sets the value of the slope property.
                     *
                     */
                    public void setSlope(double value) {
                        this.slope = value;
                    }

                    /**
                     * Gets the value of the offset property.
                     *
                     */
                    public double getOffset() {
                        return offset;
                    }

                    /**
                     * Sets the value of the offset property.
                     *
                     */
                    public void setOffset(double value) {
                        this.offset = value;
                    }

                    /**
                     * Gets the value of the sensorID property.
                     *
                     * @return possible object is {@link Byte }
                     */
                    public Byte getSensorID() {
                        return sensorID;
                    }

                    /**
                     * Sets the value of the sensorID property.
                     *
                     * @param value allowed object is {@link Byte }
                     */
                    public void setSensorID(Byte value) {
                        this.sensorID = value;
                    }


                    // The coefficients are Double wrappers, so an absent element stays null and
                    // can be told apart from 0.0. CPcor alone is a primitive.
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                            "a",
                            "b",
                            "c",
                            "d",
                            "m",
                            "g",
                            "h",
                            "i",
                            "j",
                            "cPcor",
                            "cTcor",
                            "wbotc"
                    })
                    public static class Coefficients {

                        @XmlElement(name = "A")
                        protected Double a;
                        @XmlElement(name = "B")
                        protected Double b;
                        @XmlElement(name = "C")
                        protected Double c;
                        @XmlElement(name = "D")
                        protected Double d;
                        @XmlElement(name = "M")
                        protected Double m;
                        @XmlElement(name = "G")
                        protected Double g;
                        @XmlElement(name = "H")
                        protected Double h;
                        @XmlElement(name = "I")
                        protected Double i;
                        @XmlElement(name = "J")
                        protected Double j;
                        // Primitive, unlike its neighbours: a missing CPcor reads 0.0, the same as
                        // an explicit zero.
                        @XmlElement(name = "CPcor")
                        protected double cPcor;
                        @XmlElement(name = "CTcor")
                        protected Double cTcor;
                        @XmlElement(name = "WBOTC")
                        protected Double wbotc;
                        // Attribute, so not in propOrder. It is null when absent and holds only
                        // -128 to 127.
                        @XmlAttribute(name = "equation")
                        protected Byte equation;

                        /**
                         * Gets the value of the a property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getA() {
                            // May return null when A was absent. Unboxing it into a double then
                            // throws NullPointerException. The same holds for every Double getter
                            // in this class except getCPcor.
                            return a;
                        }

                        /**
                         * Sets the value of the a property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setA(Double value) {
                            this.a = value;
                        }

                        /**
                         * Gets the value of the b property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getB() {
                            return b;
                        }

                        /**
                         * Sets the value of the b property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setB(Double value) {
                            this.b = value;
                        }

                        /**
                         * Gets the value of the c property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getC() {
                            return c;
                        }

                        /**
                         * Sets the value of the c property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setC(Double value) {
                            this.c = value;
                        }

                        /**
                         * Gets the value of the d property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getD() {
                            return d;
                        }

                        /**
                         * Sets the value of the d property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setD(Double value) {
                            this.d = value;
                        }

                        /**
                         * Gets the value of the m property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getM() {
                            return m;
                        }

                        /**
                         * Sets the value of the m property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setM(Double value) {
                            this.m = value;
                        }

                        /**
                         * Gets the value of the g property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getG() {
                            return g;
                        }

                        /**
                         * Sets the value of the g property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setG(Double value) {
                            this.g = value;
                        }

                        /**
                         * Gets the value of the h property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getH() {
                            return h;
                        }

                        /**
                         * Sets the value of the h property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setH(Double value) {
                            this.h = value;
                        }

                        /**
                         * Gets the value of the i property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getI() {
                            return i;
                        }

                        /**
                         * Sets the value of the i property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setI(Double value) {
                            this.i = value;
                        }

                        /**
                         * Gets the value of the j property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getJ() {
                            return j;
                        }

                        /**
                         * Sets the value of the j property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setJ(Double value) {
                            this.j = value;
                        }

                        /**
                         * Gets the value of the cPcor property.
                         *
                         */
                        public double getCPcor() {
                            // Never null, and 0.0 both for an explicit zero and for a missing
                            // element.
                            return cPcor;
                        }

                        /**
                         * Sets the value of the cPcor property.
                         *
                         */
                        public void setCPcor(double value) {
                            this.cPcor = value;
                        }

                        /**
                         * Gets the value of the cTcor property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getCTcor() {
                            return cTcor;
                        }

                        /**
                         * Sets the value of the cTcor property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setCTcor(Double value) {
                            this.cTcor = value;
                        }

                        /**
                         * Gets the value of the wbotc property.
                         *
                         * @return possible object is {@link Double }
                         */
                        public Double getWBOTC() {
                            return wbotc;
                        }

                        /**
                         * Sets the value of the wbotc property.
                         *
                         * @param value allowed object is {@link Double }
                         */
                        public void setWBOTC(Double value) {
                            this.wbotc = value;
                        }

                        /**
                         * Gets the value of the equation property.
                         *
                         * @return possible object is {@link Byte }
                         */
                        public Byte getEquation() {
                            return equation;
                        }

                        /**
                         * Sets the value of the equation property.
                         *
                         * @param value allowed object is {@link Byte }
                         */
                        public void setEquation(Byte value) {
                            this.equation = value;
                        }

                    }

                }


                // Unlike the conductivity coefficients, every value here is a primitive double. A
                // missing element reads 0.0, and its absence cannot be detected after
                // unmarshalling.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                        "serialNumber",
                        "calibrationDate",
                        "useGJ",
                        "a",
                        "b",
                        "c",
                        "d",
                        "f0Old",
                        "g",
                        "h",
                        "i",
                        "j",
                        "f0",
                        "slope",
                        "offset"
                })
                public static class TemperatureSensor {

                    @XmlElement(name = "SerialNumber")
                    protected short serialNumber;
                    // Raw text as found in the file, not parsed as a date. It is null when missing
                    // despite required.
                    @XmlElement(name = "CalibrationDate", required = true)
                    protected String calibrationDate;
                    @XmlElement(name = "UseG_J")
                    protected byte useGJ;
                    @XmlElement(name = "A")
                    protected double a;
                    @XmlElement(name = "B")
                    protected double b;
                    @XmlElement(name = "C")
                    protected double c;
                    @XmlElement(name = "D")
                    protected double d;
                    // F0_Old and F0 are separate elements bound to separate fields. propOrder
                    // places F0_Old after D and F0 after J.
                    @XmlElement(name = "F0_Old")
                    protected double f0Old;
                    @XmlElement(name = "G")
                    protected double g;
                    @XmlElement(name = "H")
                    protected double h;
                    @XmlElement(name = "I")
                    protected double i;
                    @XmlElement(name = "J")
                    protected double j;
                    @XmlElement(name = "F0")
                    protected double f0;
                    @XmlElement(name = "Slope")
                    protected double slope;
                    @XmlElement(name = "Offset")
                    protected double offset;
                    // Null when absent, and independent of the enclosing Sensor's SensorID.
                    @XmlAttribute(name = "SensorID")
                    protected Byte sensorID;

                    /**
                     * Gets the value of the serialNumber property.
                     *
                     */
                    public short getSerialNumber() {
                        return serialNumber;
                    }

                    /**
                     * Sets the value of the serialNumber property.
                     *
                     */
                    public void setSerialNumber(short value) {
                        this.serialNumber = value;
                    }

                    /**
                     * Gets the value of the calibrationDate property.
                     *
                     * @return possible object is {@link String }
                     */
                    public String getCalibrationDate() {
                        return calibrationDate;
                    }

                    /**
                     * Sets the value of the calibrationDate property.
                     *
                     * @param value allowed object is {@link String }
                     */
                    public void setCalibrationDate(String value) {
                        this.calibrationDate = value;
                    }

                    /**
                     * Gets the value of the useGJ property.
                     *
                     */
                    public byte getUseGJ() {
                        return useGJ;
                    }

                    /**
                     * Sets the value of the useGJ property.
                     *
                     */
                    public void setUseGJ(byte value) {
                        this.useGJ = value;
                    }

                    /**
                     * Gets the value of the a property.
                     *
                     */
                    public double getA() {
                        return a;
                    }

                    /**
                     * Sets the value of the a property.
                     *
                     */
                    public void setA(double value) {
                        this.a = value;
                    }

                    /**
                     * Gets the value of the b property.
                     *
                     */
                    public double getB() {
                        return b;
                    }

                    /**
                     * Sets the value of the b property.
                     *
                     */
                    public void setB(double value) {
                        this.b = value;
                    }

                    /**
                     * Gets the value of the c property.
                     *
                     */
                    public double getC() {
                        return c;
                    }

                    /**
                     * Sets the value of the c property.
                     *
                     */
                    public void setC(double value) {
                        this.c = value;
                    }

                    /**
                     * Gets the value of the d property.
                     *
                     */
                    public double getD() {
                        return d;
                    }

                    /**
                     * Sets the value of the d property.
                     *
                     */
                    public void setD(double value) {
                        this.d = value;
                    }

                    /**
                     * Gets the value of the f0Old property.
                     *
                     */
                    public double getF0Old() {
                        return f0Old;
                    }

                    /**
                     * Sets the value of the f0Old property.
                     *
                     */
                    public void setF0Old(double value) {
                        this.f0Old = value;
                    }

                    /**
                     * Gets the value of the g property.
                     *
                     */
                    public double getG() {
                        return g;
                    }

                    /**
                     * Sets the value of the g property.
                     *
                     */
                    public void setG(double value) {
                        this.g = value;
                    }

                    /**
                     * Gets the value of the h property.
                     *
                     */
                    public double getH() {
                        return h;
                    }

                    /**
                     * Sets the value of the h property.
                     *
                     */
                    public void setH(double value) {
                        this.h = value;
                    }

                    /**
                     * Gets the value of the i property.
                     *
                     */
                    public double getI() {
                        return i;
                    }

                    /**
                     * Sets the value of the i property.
                     *
                     */
                    public void setI(double value) {
                        this.i = value;
                    }

                    /**
                     * Gets the value of the j property.
                     *
                     */
                    public double getJ() {
                        return j;
                    }

                    /**
                     * Sets the value of the j property.
                     *
                     */
                    public void setJ(double value) {
                        this.j = value;
                    }

                    /**
                     * Gets the value of the f0 property.
                     *
                     */
                    public double getF0() {
                        return f0;
                    }

                    /**
                     * Sets the value of the f0 property.
                     *
                     */
                    public void setF0(double value) {
                        this.f0 = value;
                    }

                    /**
                     * Gets the value of the slope property.
                     *
                     */
                    public double getSlope() {
                        return slope;
                    }

                    /**
                     * Sets the value of the slope property.
                     *
                     */
                    public void setSlope(double value) {
                        this.slope = value;
                    }

                    /**
                     * Gets the value of the offset property.
                     *
                     */
                    public double getOffset() {
                        return offset;
                    }

                    /**
                     * Sets the value of the offset property.
                     *
                     */
                    public void setOffset(double value) {
                        this.offset = value;
                    }

                    /**
                     * Gets the value of the sensorID property.
                     *
                     * @return possible object is {@link Byte }
                     */
                    public Byte getSensorID() {
                        return sensorID;
                    }

                    /**
                     * Sets the value of the sensorID property.
                     *
                     * @param value allowed object is {@link Byte }
                     */
                    public void setSensorID(Byte value) {
                        this.sensorID = value;
                    }

                }

            }

        }

    }

}
