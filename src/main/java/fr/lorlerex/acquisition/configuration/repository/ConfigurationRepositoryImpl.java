/*
 * Backs the device repository with two layers: a persistence service holds the device
 * descriptions, and ContextRuntimeHelper registers or removes the running device in the Spring
 * bean factory captured through setBeanFactory. Lookups go straight to the persistence service.
 * create starts the device at runtime first and stores it only if that succeeds, while delete
 * tears down the runtime device before removing the stored one. loadDevices replays the stored
 * devices into the bean factory at startup, and requestDriverPreview builds a throwaway driver
 * under a random id to decode one sample message.
 */
package fr.lorlerex.acquisition.configuration.repository;

import fr.lorlerex.acquisition.configuration.repository.util.ContextRuntimeHelper;
import fr.lorlerex.acquisition.db.services.ConfigurationService;
import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DriverPreview;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.NullArgumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
@Lazy(value = true)
class ConfigurationRepositoryImpl implements ConfigurationRepository, BeanFactoryAware {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationRepositoryImpl.class.getSimpleName());

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private ContextRuntimeHelper contextRuntimeHelper;

    private Map<String, Device> devices;

    private DefaultListableBeanFactory beanFactory;

    @Override
    public List<Device> findAll() {
        return configurationService.getDevices();
    }

    @Override
    public Device findById(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        return configurationService.getDevice(deviceId);
    }

    @Override
    public boolean delete(String deviceId) {
        if (deviceId == null)
            return false;

        // Only an id that the persistence service knows is torn down, and the runtime device is
        // removed before the stored description.
        Device deviceToRemove = findById(deviceId);
        if (deviceToRemove != null) {
            contextRuntimeHelper.removeDevice(beanFactory, deviceId);
            configurationService.deleteDevice(deviceId);
            return true;
        }
        LOG.warn("cannot remove device '" + deviceId + "' from devices descriptions (not present)");
        return false;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // The cast requires the container's factory to be a DefaultListableBeanFactory; any other
        // factory fails with ClassCastException when this bean is set up.
        this.beanFactory = (DefaultListableBeanFactory) beanFactory;
    }

    @Override
    public boolean create(Device device) {
        if (device == null || device.getDeviceId() == null) {
            LOG.warn("cannot create device: null device or id not allowed");
            return false;
        }
        // Duplicate ids are refused so an existing runtime device is not overwritten; callers that
        // want a replacement delete first.
        if (findById(device.getDeviceId()) != null) {
            LOG.warn("cannot create device: a device with id '" + device.getDeviceId() + "' already exists");
            return false;
        }
        LOG.info("adding device " + device.getDeviceId());
        try {
            contextRuntimeHelper.addDevice(beanFactory, device);
        } catch (IllegalArgumentException | ClassNotFoundException | BeansException e) {
            LOG.info("Failed to instantiate device '" + device.getDeviceId() + "' : " + e.getMessage());
            // a controller or definition left behind would run unstored and block the id
            contextRuntimeHelper.removeDevice(beanFactory, device.getDeviceId());
            return false;
        }
        // Saving happens only after the runtime device started, so this path never stores a device
        // that failed to start.
        configurationService.saveDevice(device);
        return true;

    }
    
    @Override
    public Map<String, Data> requestDriverPreview(DriverPreview preview) 
        throws NullArgumentException, 
               IllegalArgumentException, 
               ClassNotFoundException, 
               BeansException {
        
        if (preview == null || preview.getConfiguration() == null) {
            throw new NullArgumentException("invalid preview");
        }
        
        // derive a positive 128-bit driver id from a random UUID
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        UUID randomUUID = UUID.randomUUID();
        bb.putLong(randomUUID.getMostSignificantBits());
        bb.putLong(randomUUID.getLeastSignificantBits());
        // Signum 1 reads the 16 bytes as an unsigned magnitude, so the id stays positive even when
        // the top bit is set. With every bit set, for example, the value is 2^128 - 1 =
        // 340282366920938463463374607431768211455 rather than -1.
        BigInteger driverId = new BigInteger(1, bb.array());
        // The id is written into the caller's configuration object, which is then used to build
        // the driver.
        preview.getConfiguration().setDriverId(String.valueOf(driverId));
        AbstractDriver driver = contextRuntimeHelper.getDriver(preview.getConfiguration());
        
        Map<String, Data> values;
        try {
            values = driver.convert(preview.getMessage().getBytes());
        } finally {
            // Removing the temporary driver in finally means a failing convert does not leave it
            // registered under the random id.
            contextRuntimeHelper.removeDriver(String.valueOf(driverId));
        }
        
        return values;
    }

    @Override
    public boolean loadDevices() {
        List<Device> hibernateDevices = configurationService.getDevices();
        // A null list from the persistence service is treated as no devices, and the method
        // reports success.
        if (hibernateDevices == null) {
            devices = new HashMap<>();
        } else {
            devices = new HashMap<>(hibernateDevices.size());
            for (Device device : hibernateDevices) {
                try {
                    contextRuntimeHelper.addDevice(beanFactory, device);
                } catch (IllegalArgumentException | ClassNotFoundException | BeansException e) {
                    LOG.info("Failed to instantiate device '" + device.getDeviceId() + "' : " + e.getMessage());
                    // The first device that fails to start ends the loop and returns false.
                    // Devices after it in the list are not started, while earlier ones stay
                    // registered.
                    return false;
                }
            }
        }
        return true;
    }

}
