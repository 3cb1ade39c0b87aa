package fr.lorlerex.acquisition.device.upload.storage.xjc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 *
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element name="Instrument">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="RemoteTemperature" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="ExternalVoltageChannels" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="SampleIntervalSeconds" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="NmeaPositionDataAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="NmeaDepthDataAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="NmeaTimeAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="NmeaDeviceConnectedToPC" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="ScanTimeAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                   &lt;element name="SensorArray">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="Sensor" maxOccurs="unbounded" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;choice minOccurs="0">
 *                                       &lt;element name="TemperatureSensor">
 *                                         &lt;complexType>
 *                                           &lt;complexContent>
 *                                             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                               &lt;sequence>
 *                                                 &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *                                                 &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                                 &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                                                 &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="F0_Old" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="F0" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                               &lt;/sequence>
 *                                               &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *                                             &lt;/restriction>
 *                                           &lt;/complexContent>
 *                                         &lt;/complexType>
 *                                       &lt;/element>
 *                                       &lt;element name="ConductivitySensor">
 *                                         &lt;complexType>
 *                                           &lt;complexContent>
 *                                             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                               &lt;sequence>
 *                                                 &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *                                                 &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                                 &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                                                 &lt;element name="SeriesR" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="CellConst" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="ConductivityType" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *                                                 &lt;element name="Coefficients">
 *                                                   &lt;complexType>
 *                                                     &lt;complexContent>
 *                                                       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                                         &lt;sequence>
 *                                                           &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="M" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="CPcor" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                           &lt;element name="CTcor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                           &lt;element name="WBOTC" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *                                                         &lt;/sequence>
 *                                                         &lt;attribute name="equation" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *                                                       &lt;/restriction>
 *                                                     &lt;/complexContent>
 *                                                   &lt;/complexType>
 *                                                 &lt;/element>
 *                                                 &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                                 &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                                               &lt;/sequence>
 *                                               &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *                                             &lt;/restriction>
 *                                           &lt;/complexContent>
 *                                         &lt;/complexType>
 *                                       &lt;/element>
 *                                     &lt;/choice>
 *                                     &lt;attribute name="index" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *                                     &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                           &lt;/sequence>
 *                           &lt;attribute name="Size" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="Type" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/choice>
 *       &lt;attribute name="SB_ConfigCTD_FileVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "instrument"
})
@XmlRootElement(name = "SBE_InstrumentConfiguration")
public class SBEInstrumentConfiguration {

    // Root JAXB class for a document whose root element is SBE_InstrumentConfiguration; a document
    // with any other root element is rejected with an UnmarshalException. With field access, JAXB
    // reads and writes the fields directly and never calls these getters or setters, so logic
    // added to an accessor is skipped during unmarshalling. Each name in a propOrder list must
    // match a field name exactly. A renamed field that is not also renamed in propOrder makes
    // JAXBContext.newInstance fail for the whole class graph. No class here defines equals or
    // hashCode, so two parses of the same file give objects that compare unequal. The required
    // flag on Instrument is only used when a schema is generated from this class. The unmarshaller
    // in ThermoStorageService sets no schema, so a document without an Instrument element still
    // parses and leaves this field null.
    @XmlElement(name = "Instrument", required = true)
    protected SBEInstrumentConfiguration.Instrument instrument;
    // This is an attribute on the root element, not a child element, and it is null when absent.
    // No check of the version value is made anywhere in the model.
    @XmlAttribute(name = "SB_ConfigCTD_FileVersion")
    protected String sbConfigCTDFileVersion;

    /**
     * Obtient la valeur de la propri√©t√© instrument.
     *
     * @return
     *     possible object is
     *     {@link Instrument }
     *
     */
    public SBEInstrumentConfiguration.Instrument getInstrument() {
        // Callers must check for null, because a document lacking Instrument still unmarshals.
        return instrument;
    }

    /**
     * D√©finit la valeur de la propri√©t√© instrument.
     *
     * @param value
     *     allowed object is
     *     {@link Instrument }
     *
     */
    public void setInstrument(SBEInstrumentConfiguration.Instrument value) {
        // Setters are only for code that builds or edits the model; unmarshalling writes the field
        // directly.
        this.instrument = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© sbConfigCTDFileVersion.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSBConfigCTDFileVersion() {
        return sbConfigCTDFileVersion;
    }

    /**
     * D√©finit la valeur de la propri√©t√© sbConfigCTDFileVersion.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSBConfigCTDFileVersion(String value) {
        // Setting null leaves the attribute out when the model is marshalled again.
        this.sbConfigCTDFileVersion = value;
    }


    /**
     * <p>Classe Java pour anonymous complex type.
     *
     * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="RemoteTemperature" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="ExternalVoltageChannels" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="SampleIntervalSeconds" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="NmeaPositionDataAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="NmeaDepthDataAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="NmeaTimeAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="NmeaDeviceConnectedToPC" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="ScanTimeAdded" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *         &lt;element name="SensorArray">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="Sensor" maxOccurs="unbounded" minOccurs="0">
     *                     &lt;complexType>
     *                       &lt;complexContent>
     *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                           &lt;choice minOccurs="0">
     *                             &lt;element name="TemperatureSensor">
     *                               &lt;complexType>
     *                                 &lt;complexContent>
     *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                                     &lt;sequence>
     *                                       &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
     *                                       &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                                       &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *                                       &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="F0_Old" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="F0" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                     &lt;/sequence>
     *                                     &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
     *                                   &lt;/restriction>
     *                                 &lt;/complexContent>
     *                               &lt;/complexType>
     *                             &lt;/element>
     *                             &lt;element name="ConductivitySensor">
     *                               &lt;complexType>
     *                                 &lt;complexContent>
     *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                                     &lt;sequence>
     *                                       &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
     *                                       &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                                       &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *                                       &lt;element name="SeriesR" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="CellConst" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="ConductivityType" type="{http://www.w3.org/2001/XMLSchema}byte"/>
     *                                       &lt;element name="Coefficients">
     *                                         &lt;complexType>
     *                                           &lt;complexContent>
     *                                             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                                               &lt;sequence>
     *                                                 &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="M" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="CPcor" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                                 &lt;element name="CTcor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                                 &lt;element name="WBOTC" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
     *                                               &lt;/sequence>
     *                                               &lt;attribute name="equation" type="{http://www.w3.org/2001/XMLSchema}byte" />
     *                                             &lt;/restriction>
     *                                           &lt;/complexContent>
     *                                         &lt;/complexType>
     *                                       &lt;/element>
     *                                       &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                       &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                                     &lt;/sequence>
     *                                     &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
     *                                   &lt;/restriction>
     *                                 &lt;/complexContent>
     *                               &lt;/complexType>
     *                             &lt;/element>
     *                           &lt;/choice>
     *                           &lt;attribute name="index" type="{http://www.w3.org/2001/XMLSchema}byte" />
     *                           &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
     *                         &lt;/restriction>
     *                       &lt;/complexContent>
     *                     &lt;/complexType>
     *                   &lt;/element>
     *                 &lt;/sequence>
     *                 &lt;attribute name="Size" type="{http://www.w3.org/2001/XMLSchema}byte" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *       &lt;attribute name="Type" type="{http://www.w3.org/2001/XMLSchema}byte" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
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

        // Maps the Instrument child of the root element. The class must stay static with its
        // implicit no-argument constructor, because JAXB creates instances by reflection and
        // cannot create non-static inner classes. propOrder fixes the element order on
        // marshalling, while unmarshalling matches child elements by name. Name is required in the
        // schema but is not enforced without validation, so a missing Name element leaves this
        // field null.
        @XmlElement(name = "Name", required = true)
        protected String name;
        // Byte fields hold -128..127, the same range as xs:byte. A missing element leaves the Java
        // default 0, so an absent element and an explicit 0 cannot be told apart.
        @XmlElement(name = "RemoteTemperature")
        protected byte remoteTemperature;
        // Same byte rules as RemoteTemperature: 0 when absent, -128..127 otherwise.
        @XmlElement(name = "ExternalVoltageChannels")
        protected byte externalVoltageChannels;
        // Seconds are stored as a signed byte, so the longest interval this field can hold is 127
        // seconds. For example, 120 fits but 130 does not.
        @XmlElement(name = "SampleIntervalSeconds")
        protected byte sampleIntervalSeconds;
        // The flags are stored as raw bytes, not booleans. The model does not restrict them to 0
        // and 1, so any value from -128 to 127 passes through unchanged.
        @XmlElement(name = "NmeaPositionDataAdded")
        protected byte nmeaPositionDataAdded;
        // Same raw-byte flag handling as NmeaPositionDataAdded.
        @XmlElement(name = "NmeaDepthDataAdded")
        protected byte nmeaDepthDataAdded;
        // Same raw-byte flag handling as NmeaPositionDataAdded.
        @XmlElement(name = "NmeaTimeAdded")
        protected byte nmeaTimeAdded;
        // Same raw-byte flag handling as NmeaPositionDataAdded.
        @XmlElement(name = "NmeaDeviceConnectedToPC")
        protected byte nmeaDeviceConnectedToPC;
        // Same raw-byte flag handling as NmeaPositionDataAdded.
        @XmlElement(name = "ScanTimeAdded")
        protected byte scanTimeAdded;
        // Required in the schema but not enforced on unmarshal. The field is null when the element
        // is missing, so getSensorArray().getSensor() throws NullPointerException on such a
        // document.
        @XmlElement(name = "SensorArray", required = true)
        protected SBEInstrumentConfiguration.Instrument.SensorArray sensorArray;
        // As an attribute this is a wrapper Byte, so it is null when absent. The primitive element
        // fields above fall back to 0 instead.
        @XmlAttribute(name = "Type")
        protected Byte type;

        /**
         * Obtient la valeur de la propri√©t√© name.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getName() {
            // Returns the text content of Name as read, or null when the element is missing.
            return name;
        }

        /**
         * D√©finit la valeur de la propri√©t√© name.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setName(String value) {
            // Null is accepted, and Name is then left out on marshalling even though the schema
            // marks it required.
            this.name = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© remoteTemperature.
         *
         */
        public byte getRemoteTemperature() {
            // Primitive getters never return null; they return 0 for a missing element.
            return remoteTemperature;
        }

        /**
         * D√©finit la valeur de la propri√©t√© remoteTemperature.
         *
         */
        public void setRemoteTemperature(byte value) {
            this.remoteTemperature = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© externalVoltageChannels.
         *
         */
        public byte getExternalVoltageChannels() {
            return externalVoltageChannels;
        }

        /**
         * D√©finit la valeur de la propri√©t√© externalVoltageChannels.
         *
         */
        public void setExternalVoltageChannels(byte value) {
            this.externalVoltageChannels = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© sampleIntervalSeconds.
         *
         */
        public byte getSampleIntervalSeconds() {
            return sampleIntervalSeconds;
        }

        /**
         * D√©finit la valeur de la propri√©t√© sampleIntervalSeconds.
         *
         */
        public void setSampleIntervalSeconds(byte value) {
            this.sampleIntervalSeconds = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© nmeaPositionDataAdded.
         *
         */
        public byte getNmeaPositionDataAdded() {
            return nmeaPositionDataAdded;
        }

        /**
         * D√©finit la valeur de la propri√©t√© nmeaPositionDataAdded.
         *
         */
        public void setNmeaPositionDataAdded(byte value) {
            this.nmeaPositionDataAdded = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© nmeaDepthDataAdded.
         *
         */
        public byte getNmeaDepthDataAdded() {
            return nmeaDepthDataAdded;
        }

        /**
         * D√©finit la valeur de la propri√©t√© nmeaDepthDataAdded.
         *
         */
        public void setNmeaDepthDataAdded(byte value) {
            this.nmeaDepthDataAdded = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© nmeaTimeAdded.
         *
         */
        public byte getNmeaTimeAdded() {
            return nmeaTimeAdded;
        }

        /**
         * D√©finit la valeur de la propri√©t√© nmeaTimeAdded.
         *
         */
        public void setNmeaTimeAdded(byte value) {
            this.nmeaTimeAdded = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© nmeaDeviceConnectedToPC.
         *
         */
        public byte getNmeaDeviceConnectedToPC() {
            return nmeaDeviceConnectedToPC;
        }

        /**
         * D√©finit la valeur de la propri√©t√© nmeaDeviceConnectedToPC.
         *
         */
        public void setNmeaDeviceConnectedToPC(byte value) {
            this.nmeaDeviceConnectedToPC = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© scanTimeAdded.
         *
         */
        public byte getScanTimeAdded() {
            return scanTimeAdded;
        }

        /**
         * D√©finit la valeur de la propri√©t√© scanTimeAdded.
         *
         */
        public void setScanTimeAdded(byte value) {
            this.scanTimeAdded = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© sensorArray.
         *
         * @return
         *     possible object is
         *     {@link SensorArray }
         *
         */
        public SBEInstrumentConfiguration.Instrument.SensorArray getSensorArray() {
            // May be null; see the note on the sensorArray field.
            return sensorArray;
        }

        /**
         * D√©finit la valeur de la propri√©t√© sensorArray.
         *
         * @param value
         *     allowed object is
         *     {@link SensorArray }
         *
         */
        public void setSensorArray(SBEInstrumentConfiguration.Instrument.SensorArray value) {
            this.sensorArray = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© type.
         *
         * @return
         *     possible object is
         *     {@link Byte }
         *
         */
        public Byte getType() {
            // Null when the Type attribute is absent, and unboxing that null into a byte throws
            // NullPointerException.
            return type;
        }

        /**
         * D√©finit la valeur de la propri√©t√© type.
         *
         * @param value
         *     allowed object is
         *     {@link Byte }
         *
         */
        public void setType(Byte value) {
            this.type = value;
        }


        /**
         * <p>Classe Java pour anonymous complex type.
         *
         * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="Sensor" maxOccurs="unbounded" minOccurs="0">
         *           &lt;complexType>
         *             &lt;complexContent>
         *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                 &lt;choice minOccurs="0">
         *                   &lt;element name="TemperatureSensor">
         *                     &lt;complexType>
         *                       &lt;complexContent>
         *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                           &lt;sequence>
         *                             &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
         *                             &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *                             &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
         *                             &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="F0_Old" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="F0" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                           &lt;/sequence>
         *                           &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
         *                         &lt;/restriction>
         *                       &lt;/complexContent>
         *                     &lt;/complexType>
         *                   &lt;/element>
         *                   &lt;element name="ConductivitySensor">
         *                     &lt;complexType>
         *                       &lt;complexContent>
         *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                           &lt;sequence>
         *                             &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
         *                             &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *                             &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
         *                             &lt;element name="SeriesR" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="CellConst" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="ConductivityType" type="{http://www.w3.org/2001/XMLSchema}byte"/>
         *                             &lt;element name="Coefficients">
         *                               &lt;complexType>
         *                                 &lt;complexContent>
         *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                                     &lt;sequence>
         *                                       &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="M" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="CPcor" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                                       &lt;element name="CTcor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                       &lt;element name="WBOTC" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
         *                                     &lt;/sequence>
         *                                     &lt;attribute name="equation" type="{http://www.w3.org/2001/XMLSchema}byte" />
         *                                   &lt;/restriction>
         *                                 &lt;/complexContent>
         *                               &lt;/complexType>
         *                             &lt;/element>
         *                             &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                             &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *                           &lt;/sequence>
         *                           &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
         *                         &lt;/restriction>
         *                       &lt;/complexContent>
         *                     &lt;/complexType>
         *                   &lt;/element>
         *                 &lt;/choice>
         *                 &lt;attribute name="index" type="{http://www.w3.org/2001/XMLSchema}byte" />
         *                 &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
         *               &lt;/restriction>
         *             &lt;/complexContent>
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *       &lt;attribute name="Size" type="{http://www.w3.org/2001/XMLSchema}byte" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "sensor"
        })
        public static class SensorArray {

            // Holds the Sensor children of SensorArray in document order, with no upper bound on
            // their number. A SensorArray without any Sensor element is allowed and yields an
            // empty list from getSensor.
            @XmlElement(name = "Sensor")
            protected List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor> sensor;
            // Size is an independent attribute and is null when absent. Nothing in the model
            // compares it with the number of Sensor elements, so a document with Size 3 and two
            // sensors parses as it is.
            @XmlAttribute(name = "Size")
            protected Byte size;

            /**
             * Gets the value of the sensor property.
             *
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the sensor property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getSensor().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor }
             *
             *
             */
            public List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor> getSensor() {
                // The field stays null until first read, and an unmarshalled SensorArray without
                // Sensor children leaves it null too, so read the list through getSensor rather
                // than the field.
                if (sensor == null) {
                    sensor = new ArrayList<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor>();
                }
                return this.sensor;
            }

            /**
             * Obtient la valeur de la propri√©t√© size.
             *
             * @return
             *     possible object is
             *     {@link Byte }
             *
             */
            public Byte getSize() {
                // Null when the Size attribute is missing.
                return size;
            }

            /**
             * D√©finit la valeur de la propri√©t√© size.
             *
             * @param value
             *     allowed object is
             *     {@link Byte }
             *
             */
            public void setSize(Byte value) {
                // Null leaves the Size attribute out on marshalling.
                this.size = value;
            }


            /**
             * <p>Classe Java pour anonymous complex type.
             *
             * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;choice minOccurs="0">
             *         &lt;element name="TemperatureSensor">
             *           &lt;complexType>
             *             &lt;complexContent>
             *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *                 &lt;sequence>
             *                   &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
             *                   &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
             *                   &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
             *                   &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="F0_Old" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="F0" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                 &lt;/sequence>
             *                 &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
             *               &lt;/restriction>
             *             &lt;/complexContent>
             *           &lt;/complexType>
             *         &lt;/element>
             *         &lt;element name="ConductivitySensor">
             *           &lt;complexType>
             *             &lt;complexContent>
             *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *                 &lt;sequence>
             *                   &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
             *                   &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
             *                   &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
             *                   &lt;element name="SeriesR" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="CellConst" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="ConductivityType" type="{http://www.w3.org/2001/XMLSchema}byte"/>
             *                   &lt;element name="Coefficients">
             *                     &lt;complexType>
             *                       &lt;complexContent>
             *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *                           &lt;sequence>
             *                             &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="M" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="CPcor" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                             &lt;element name="CTcor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                             &lt;element name="WBOTC" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
             *                           &lt;/sequence>
             *                           &lt;attribute name="equation" type="{http://www.w3.org/2001/XMLSchema}byte" />
             *                         &lt;/restriction>
             *                       &lt;/complexContent>
             *                     &lt;/complexType>
             *                   &lt;/element>
             *                   &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                   &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
             *                 &lt;/sequence>
             *                 &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
             *               &lt;/restriction>
             *             &lt;/complexContent>
             *           &lt;/complexType>
             *         &lt;/element>
             *       &lt;/choice>
             *       &lt;attribute name="index" type="{http://www.w3.org/2001/XMLSchema}byte" />
             *       &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "temperatureSensor",
                "conductivitySensor"
            })
            public static class Sensor {

                // Maps one Sensor entry. The schema choice allows a TemperatureSensor, a
                // ConductivitySensor or neither, so both getters can return null for an empty
                // Sensor element. Without schema validation, a document that holds both elements
                // is still read and both fields are filled.
                @XmlElement(name = "TemperatureSensor")
                protected SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor temperatureSensor;
                @XmlElement(name = "ConductivitySensor")
                protected SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor conductivitySensor;
                // index is an attribute of Sensor itself and is null when absent. As a byte it
                // covers -128..127, so an index above 127 does not fit the type.
                @XmlAttribute(name = "index")
                protected Byte index;
                // This SensorID sits on Sensor and is stored apart from the SensorID of the nested
                // sensor element. The model never checks that the two agree.
                @XmlAttribute(name = "SensorID")
                protected Byte sensorID;

                /**
                 * Obtient la valeur de la propri√©t√© temperatureSensor.
                 *
                 * @return
                 *     possible object is
                 *     {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor }
                 *
                 */
                public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor getTemperatureSensor() {
                    // Null when this Sensor holds a ConductivitySensor or nothing.
                    return temperatureSensor;
                }

                /**
                 * D√©finit la valeur de la propri√©t√© temperatureSensor.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor }
                 *
                 */
                public void setTemperatureSensor(SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor value) {
                    this.temperatureSensor = value;
                }

                /**
                 * Obtient la valeur de la propri√©t√© conductivitySensor.
                 *
                 * @return
                 *     possible object is
                 *     {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor }
                 *
                 */
                public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor getConductivitySensor() {
                    // Null when this Sensor holds a TemperatureSensor or nothing.
                    return conductivitySensor;
                }

                /**
                 * D√©finit la valeur de la propri√©t√© conductivitySensor.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor }
                 *
                 */
                public void setConductivitySensor(SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor value) {
                    this.conductivitySensor = value;
                }

                /**
                 * Obtient la valeur de la propri√©t√© index.
                 *
                 * @return
                 *     possible object is
                 *     {@link Byte }
                 *
                 */
                public Byte getIndex() {
                    // Null when the index attribute is absent.
                    return index;
                }

                /**
                 * D√©finit la valeur de la propri√©t√© index.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link Byte }
                 *
                 */
                public void setIndex(Byte value) {
                    this.index = value;
                }

                /**
                 * Obtient la valeur de la propri√©t√© sensorID.
                 *
                 * @return
                 *     possible object is
                 *     {@link Byte }
                 *
                 */
                public Byte getSensorID() {
                    // Null when the SensorID attribute on Sensor is absent, even if the nested
                    // sensor element carries one.
                    return sensorID;
                }

                /**
                 * D√©finit la valeur de la propri√©t√© sensorID.
                 *
                 * @param value
                 *     allowed object is
                 *     {@link Byte }
                 *
                 */
                public void setSensorID(Byte value) {
                    this.sensorID = value;
                }


                /**
                 * <p>Classe Java pour anonymous complex type.
                 *
                 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
                 *
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
                 *         &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
                 *         &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
                 *         &lt;element name="SeriesR" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="CellConst" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="ConductivityType" type="{http://www.w3.org/2001/XMLSchema}byte"/>
                 *         &lt;element name="Coefficients">
                 *           &lt;complexType>
                 *             &lt;complexContent>
                 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *                 &lt;sequence>
                 *                   &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="M" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="CPcor" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *                   &lt;element name="CTcor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                   &lt;element name="WBOTC" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                 *                 &lt;/sequence>
                 *                 &lt;attribute name="equation" type="{http://www.w3.org/2001/XMLSchema}byte" />
                 *               &lt;/restriction>
                 *             &lt;/complexContent>
                 *           &lt;/complexType>
                 *         &lt;/element>
                 *         &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *       &lt;/sequence>
                 *       &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 *
                 *
                 */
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

                    // Maps the conductivity calibration data of one sensor. Every element field
                    // except calibrationDate and coefficients is a primitive, so each missing
                    // element reads as 0 or 0.0 instead of null. SerialNumber is a short with
                    // range -32768..32767, so a serial of 40000 does not fit.
                    @XmlElement(name = "SerialNumber")
                    protected short serialNumber;
                    // Kept as the raw string, with no date parsing or format check in the model.
                    // It is required only in the schema, so the field is null when the element is
                    // missing.
                    @XmlElement(name = "CalibrationDate", required = true)
                    protected String calibrationDate;
                    // The XML name UseG_J maps to the field useGJ. The underscore exists only in
                    // the @XmlElement name, so renaming the field must keep that name.
                    @XmlElement(name = "UseG_J")
                    protected byte useGJ;
                    // 0.0 when absent, like the other double fields of this class.
                    @XmlElement(name = "SeriesR")
                    protected double seriesR;
                    @XmlElement(name = "CellConst")
                    protected double cellConst;
                    // Raw byte, not tied to any enumeration in this model.
                    @XmlElement(name = "ConductivityType")
                    protected byte conductivityType;
                    // Declared as a list, so each Coefficients element inside a ConductivitySensor
                    // is appended in document order. With none present, the getter returns an
                    // empty list, so callers taking the first entry must check for an empty list
                    // first.
                    @XmlElement(name = "Coefficients")
                    protected List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients> coefficients;
                    // Slope and Offset read as 0.0 when missing, so a zero slope from an
                    // incomplete document looks the same as an explicit one.
                    @XmlElement(name = "Slope")
                    protected double slope;
                    @XmlElement(name = "Offset")
                    protected double offset;
                    // This SensorID is stored apart from Sensor.sensorID and is null when absent.
                    @XmlAttribute(name = "SensorID")
                    protected Byte sensorID;

                    /**
                     * Obtient la valeur de la propri√©t√© serialNumber.
                     *
                     */
                    public short getSerialNumber() {
                        return serialNumber;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© serialNumber.
                     *
                     */
                    public void setSerialNumber(short value) {
                        this.serialNumber = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© calibrationDate.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     *
                     */
                    public String getCalibrationDate() {
                        return calibrationDate;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© calibrationDate.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *
                     */
                    public void setCalibrationDate(String value) {
                        this.calibrationDate = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© useGJ.
                     *
                     */
                    public byte getUseGJ() {
                        return useGJ;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© useGJ.
                     *
                     */
                    public void setUseGJ(byte value) {
                        this.useGJ = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© seriesR.
                     *
                     */
                    public double getSeriesR() {
                        return seriesR;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© seriesR.
                     *
                     */
                    public void setSeriesR(double value) {
                        this.seriesR = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© cellConst.
                     *
                     */
                    public double getCellConst() {
                        return cellConst;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© cellConst.
                     *
                     */
                    public void setCellConst(double value) {
                        this.cellConst = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© conductivityType.
                     *
                     */
                    public byte getConductivityType() {
                        return conductivityType;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© conductivityType.
                     *
                     */
                    public void setConductivityType(byte value) {
                        this.conductivityType = value;
                    }

                    /**
                     * Gets the value of the coefficients property.
                     *
                     * <p>
                     * This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the coefficients property.
                     *
                     * <p>
                     * For example, to add a new item, do as follows:
                     * <pre>
                     *    getCoefficients().add(newItem);
                     * </pre>
                     *
                     *
                     * <p>
                     * Objects of the following type(s) are allowed in the list
                     * {@link SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients }
                     *
                     *
                     */
                    public List<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients> getCoefficients() {
                        // Same lazy creation as SensorArray.getSensor, so this never returns null,
                        // even when no Coefficients element was read.
                        if (coefficients == null) {
                            coefficients = new ArrayList<SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients>();
                        }
                        return this.coefficients;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© slope.
                     *
                     */
                    public double getSlope() {
                        return slope;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© slope.
                     *
                     */
                    public void setSlope(double value) {
                        this.slope = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© offset.
                     *
                     */
                    public double getOffset() {
                        return offset;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© offset.
                     *
                     */
                    public void setOffset(double value) {
                        this.offset = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© sensorID.
                     *
                     * @return
                     *     possible object is
                     *     {@link Byte }
                     *
                     */
                    public Byte getSensorID() {
                        return sensorID;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© sensorID.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link Byte }
                     *
                     */
                    public void setSensorID(Byte value) {
                        this.sensorID = value;
                    }


                    /**
                     * <p>Classe Java pour anonymous complex type.
                     *
                     * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
                     *
                     * <pre>
                     * &lt;complexType>
                     *   &lt;complexContent>
                     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                     *       &lt;sequence>
                     *         &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="M" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="CPcor" type="{http://www.w3.org/2001/XMLSchema}double"/>
                     *         &lt;element name="CTcor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *         &lt;element name="WBOTC" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
                     *       &lt;/sequence>
                     *       &lt;attribute name="equation" type="{http://www.w3.org/2001/XMLSchema}byte" />
                     *     &lt;/restriction>
                     *   &lt;/complexContent>
                     * &lt;/complexType>
                     * </pre>
                     *
                     *
                     */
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

                        // Maps the coefficient set of a conductivity sensor. Every optional
                        // coefficient is a Double, so a missing element stays null and can be told
                        // apart from an explicit 0.0. CPcor is the only required coefficient and
                        // is a primitive double, so it reads as 0.0 when missing. The equation
                        // attribute is not part of propOrder, because propOrder lists only element
                        // properties. A new element field must be added to propOrder, or
                        // JAXBContext creation fails.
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
                        // The only primitive in this class, matching the only coefficient without
                        // minOccurs 0. The field name cPcor must stay exactly as it is listed in
                        // propOrder.
                        @XmlElement(name = "CPcor")
                        protected double cPcor;
                        @XmlElement(name = "CTcor")
                        protected Double cTcor;
                        @XmlElement(name = "WBOTC")
                        protected Double wbotc;
                        // Holds the equation attribute and is null when absent. Nothing in this
                        // model links its value to which coefficients are present.
                        @XmlAttribute(name = "equation")
                        protected Byte equation;

                        /**
                         * Obtient la valeur de la propri√©t√© a.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getA() {
                            // Null when A is absent. Unboxing that null into a double throws
                            // NullPointerException, so check it before arithmetic; the same holds
                            // for every Double getter of this class.
                            return a;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© a.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setA(Double value) {
                            this.a = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© b.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getB() {
                            return b;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© b.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setB(Double value) {
                            this.b = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© c.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getC() {
                            return c;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© c.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setC(Double value) {
                            this.c = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© d.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getD() {
                            return d;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© d.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setD(Double value) {
                            this.d = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© m.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getM() {
                            return m;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© m.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setM(Double value) {
                            this.m = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© g.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getG() {
                            return g;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© g.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setG(Double value) {
                            this.g = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© h.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getH() {
                            return h;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© h.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setH(Double value) {
                            this.h = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© i.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getI() {
                            return i;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© i.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setI(Double value) {
                            this.i = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© j.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getJ() {
                            return j;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© j.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setJ(Double value) {
                            this.j = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© cPcor.
                         *
                         */
                        public double getCPcor() {
                            // Never null; returns 0.0 when the CPcor element is missing.
                            return cPcor;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© cPcor.
                         *
                         */
                        public void setCPcor(double value) {
                            this.cPcor = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© cTcor.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getCTcor() {
                            return cTcor;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© cTcor.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setCTcor(Double value) {
                            this.cTcor = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© wbotc.
                         *
                         * @return
                         *     possible object is
                         *     {@link Double }
                         *
                         */
                        public Double getWBOTC() {
                            // The XML name WBOTC maps to the field wbotc and the accessor
                            // getWBOTC. The upper-case XML name is kept only through @XmlElement.
                            return wbotc;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© wbotc.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Double }
                         *
                         */
                        public void setWBOTC(Double value) {
                            this.wbotc = value;
                        }

                        /**
                         * Obtient la valeur de la propri√©t√© equation.
                         *
                         * @return
                         *     possible object is
                         *     {@link Byte }
                         *
                         */
                        public Byte getEquation() {
                            return equation;
                        }

                        /**
                         * D√©finit la valeur de la propri√©t√© equation.
                         *
                         * @param value
                         *     allowed object is
                         *     {@link Byte }
                         *
                         */
                        public void setEquation(Byte value) {
                            // Null leaves the equation attribute out on marshalling.
                            this.equation = value;
                        }

                    }

                }


                /**
                 * <p>Classe Java pour anonymous complex type.
                 *
                 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
                 *
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}short"/>
                 *         &lt;element name="CalibrationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
                 *         &lt;element name="UseG_J" type="{http://www.w3.org/2001/XMLSchema}byte"/>
                 *         &lt;element name="A" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="B" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="C" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="D" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="F0_Old" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="G" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="H" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="I" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="J" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="F0" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="Slope" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *         &lt;element name="Offset" type="{http://www.w3.org/2001/XMLSchema}double"/>
                 *       &lt;/sequence>
                 *       &lt;attribute name="SensorID" type="{http://www.w3.org/2001/XMLSchema}byte" />
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 *
                 *
                 */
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

                    // Maps the temperature calibration data of one sensor. Unlike Coefficients,
                    // every coefficient here is a primitive double, so a missing element reads as
                    // 0.0 and cannot be told apart from a written 0.0. SerialNumber has the same
                    // short range as in ConductivitySensor. The sensorID attribute is not listed
                    // in propOrder, and every new element field must be listed there.
                    @XmlElement(name = "SerialNumber")
                    protected short serialNumber;
                    // Raw string with no date check; null when the element is missing, since
                    // required is not enforced on unmarshal.
                    @XmlElement(name = "CalibrationDate", required = true)
                    protected String calibrationDate;
                    // The XML name UseG_J maps to useGJ, so the @XmlElement name must stay as it
                    // is when the field is renamed.
                    @XmlElement(name = "UseG_J")
                    protected byte useGJ;
                    // The xs:double lexical form allows INF, -INF and NaN, and these arrive here
                    // as the matching Java double values. A missing element leaves 0.0.
                    @XmlElement(name = "A")
                    protected double a;
                    @XmlElement(name = "B")
                    protected double b;
                    @XmlElement(name = "C")
                    protected double c;
                    @XmlElement(name = "D")
                    protected double d;
                    // F0_Old maps to f0Old and is a separate field from F0. The two are read
                    // independently, and neither replaces the other.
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
                    // F0 is read on its own, so a document that has only F0_Old leaves this field
                    // at 0.0.
                    @XmlElement(name = "F0")
                    protected double f0;
                    // Slope and Offset read as 0.0 when missing, the same as in
                    // ConductivitySensor.
                    @XmlElement(name = "Slope")
                    protected double slope;
                    @XmlElement(name = "Offset")
                    protected double offset;
                    // SensorID attribute of the temperature element, stored apart from
                    // Sensor.sensorID and null when absent.
                    @XmlAttribute(name = "SensorID")
                    protected Byte sensorID;

                    /**
                     * Obtient la valeur de la propri√©t√© serialNumber.
                     *
                     */
                    public short getSerialNumber() {
                        return serialNumber;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© serialNumber.
                     *
                     */
                    public void setSerialNumber(short value) {
                        this.serialNumber = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© calibrationDate.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     *
                     */
                    public String getCalibrationDate() {
                        return calibrationDate;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© calibrationDate.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *
                     */
                    public void setCalibrationDate(String value) {
                        this.calibrationDate = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© useGJ.
                     *
                     */
                    public byte getUseGJ() {
                        return useGJ;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© useGJ.
                     *
                     */
                    public void setUseGJ(byte value) {
                        this.useGJ = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© a.
                     *
                     */
                    public double getA() {
                        return a;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© a.
                     *
                     */
                    public void setA(double value) {
                        this.a = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© b.
                     *
                     */
                    public double getB() {
                        return b;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© b.
                     *
                     */
                    public void setB(double value) {
                        this.b = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© c.
                     *
                     */
                    public double getC() {
                        return c;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© c.
                     *
                     */
                    public void setC(double value) {
                        this.c = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© d.
                     *
                     */
                    public double getD() {
                        return d;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© d.
                     *
                     */
                    public void setD(double value) {
                        this.d = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© f0Old.
                     *
                     */
                    public double getF0Old() {
                        return f0Old;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© f0Old.
                     *
                     */
                    public void setF0Old(double value) {
                        this.f0Old = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© g.
                     *
                     */
                    public double getG() {
                        return g;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© g.
                     *
                     */
                    public void setG(double value) {
                        this.g = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© h.
                     *
                     */
                    public double getH() {
                        return h;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© h.
                     *
                     */
                    public void setH(double value) {
                        this.h = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© i.
                     *
                     */
                    public double getI() {
                        return i;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© i.
                     *
                     */
                    public void setI(double value) {
                        this.i = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© j.
                     *
                     */
                    public double getJ() {
                        return j;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© j.
                     *
                     */
                    public void setJ(double value) {
                        this.j = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© f0.
                     *
                     */
                    public double getF0() {
                        return f0;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© f0.
                     *
                     */
                    public void setF0(double value) {
                        this.f0 = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© slope.
                     *
                     */
                    public double getSlope() {
                        return slope;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© slope.
                     *
                     */
                    public void setSlope(double value) {
                        this.slope = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© offset.
                     *
                     */
                    public double getOffset() {
                        return offset;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© offset.
                     *
                     */
                    public void setOffset(double value) {
                        this.offset = value;
                    }

                    /**
                     * Obtient la valeur de la propri√©t√© sensorID.
                     *
                     * @return
                     *     possible object is
                     *     {@link Byte }
                     *
                     */
                    public Byte getSensorID() {
                        return sensorID;
                    }

                    /**
                     * D√©finit la valeur de la propri√©t√© sensorID.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link Byte }
                     *
                     */
                    public void setSensorID(Byte value) {
                        this.sensorID = value;
                    }

                }

            }

        }

    }

}
