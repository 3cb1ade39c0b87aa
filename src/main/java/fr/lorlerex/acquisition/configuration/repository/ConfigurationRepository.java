package fr.lorlerex.acquisition.configuration.repository;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.DriverPreview;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;

/**
 * Device store and runtime registry. Lookups return null when nothing is found, create, delete and
 * loadDevices report success as booleans, and requestDriverPreview runs a temporary driver over a
 * sample message.
 */
public interface ConfigurationRepository {
	
	List<Device> findAll();
	
	Device findById(String deviceId);
	 
	boolean create(Device device);
	
	
	boolean delete(String deviceId);

	Map<String, Data> requestDriverPreview(DriverPreview driverPreview) 
	        throws IllegalArgumentException, 
	               ClassNotFoundException, 
	               BeansException;
	
	boolean loadDevices();

}
