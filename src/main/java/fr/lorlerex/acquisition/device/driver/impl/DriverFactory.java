/*
 * Builds drivers from a configuration object and keeps each live one in a map keyed by its driver
 * id. newInstance loads the configured class and has the Spring bean factory create it, so its
 * dependencies are injected. It then copies the non-null fields, header and parameters onto the
 * driver and registers it under the id. removeInstance destroys a registered driver through the
 * same factory and drops it from the map; both methods need the factory that Spring passes to
 * setBeanFactory.
 */
package fr.lorlerex.acquisition.device.driver.impl;

import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.domain.device.Driver;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Component;

@Component
public class DriverFactory implements BeanFactoryAware {

	private static Logger LOG = LoggerFactory.getLogger(DriverFactory.class);

	private AutowireCapableBeanFactory beanFactory;
	
	private Map<String, AbstractDriver> drivers = new HashMap<>();

	/**
	 * Create a new driver from a configuration
	 */
	public AbstractDriver newInstance(Driver configuration) {
		if (configuration == null || configuration.getDriverId() == null) {
			LOG.warn("Invalid configuration or null id during device creation");
			return null;
		}

		AbstractDriver driver = drivers.get(configuration.getDriverId());

		if (driver != null) {
			// A driver already held under this id is destroyed and unregistered before the new one
			// is built, so if loading or creation then fails, the id has no driver at all.
			removeInstance(configuration.getDriverId());
		}

		Class<? extends AbstractDriver> driverClass = null;

		try {
			// asSubclass throws when the class does not extend AbstractDriver; that, an unknown
			// class name or a null one all end in the warning and a null result.
			driverClass = Class.forName(configuration.getDriverClassName()).asSubclass(AbstractDriver.class);
		} catch (Exception ex) {
			LOG.warn("Exception for device '" + configuration.getDriverId() + "' with class '" + configuration.getDriverClassName() + "' : " + ex.getMessage());
			return null;
		}

		try {
			driver = beanFactory.createBean(driverClass);
		} catch (Exception ex) {
			LOG.warn("Exception for device '" + configuration.getDriverId() + "' when instanciating : " + ex.getMessage());
			return null;
		}

		if (configuration.getFields() != null) {
			driver.setFields(configuration.getFields());
		}

		if (configuration.getHeader() != null) {
			driver.setHeader(configuration.getHeader());
		}

		if (configuration.getParameters() != null) {
			driver.setParameters(configuration.getParameters());
		}

		drivers.put(configuration.getDriverId(), driver);

		return driver;
	}

	public boolean removeInstance(String driverId) {
		AbstractDriver driver = drivers.get(driverId);

		if (driver != null) {
			beanFactory.destroyBean(driver);
			drivers.remove(driverId);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = (AutowireCapableBeanFactory) beanFactory;
	}
}
