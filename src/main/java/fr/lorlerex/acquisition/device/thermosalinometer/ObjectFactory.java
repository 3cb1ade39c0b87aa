/*
 * A JAXB registry with one factory method for each class in the SBEInstrumentConfiguration tree.
 * Each method returns a new, empty instance. Marked with @XmlRegistry, it lets JAXB build these
 * objects when it reads SBE_InstrumentConfiguration XML.
 */
package fr.lorlerex.acquisition.device.thermosalinometer;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Creates the root object, whose Instrument child holds the SensorArray.
     */
    public SBEInstrumentConfiguration createSBEInstrumentConfiguration() {
        return new SBEInstrumentConfiguration();
    }

    public SBEInstrumentConfiguration.Instrument createSBEInstrumentConfigurationInstrument() {
        return new SBEInstrumentConfiguration.Instrument();
    }

    public SBEInstrumentConfiguration.Instrument.SensorArray createSBEInstrumentConfigurationInstrumentSensorArray() {
        return new SBEInstrumentConfiguration.Instrument.SensorArray();
    }

    /**
     * A Sensor entry can hold a TemperatureSensor, a ConductivitySensor, or both, and each can be
     * created below.
     */
    public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor createSBEInstrumentConfigurationInstrumentSensorArraySensor() {
        return new SBEInstrumentConfiguration.Instrument.SensorArray.Sensor();
    }

    public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor createSBEInstrumentConfigurationInstrumentSensorArraySensorConductivitySensor() {
        return new SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor();
    }

    public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor createSBEInstrumentConfigurationInstrumentSensorArraySensorTemperatureSensor() {
        return new SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.TemperatureSensor();
    }

    /**
     * Only ConductivitySensor keeps its coefficients as a Coefficients list, which getCoefficients
     * creates the first time it is called.
     */
    public SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients createSBEInstrumentConfigurationInstrumentSensorArraySensorConductivitySensorCoefficients() {
        return new SBEInstrumentConfiguration.Instrument.SensorArray.Sensor.ConductivitySensor.Coefficients();
    }

}
