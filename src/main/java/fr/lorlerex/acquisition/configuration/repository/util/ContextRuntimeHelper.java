package fr.lorlerex.acquisition.configuration.repository.util;

import fr.lorlerex.acquisition.device.controller.DeviceController;
import fr.lorlerex.acquisition.device.driver.AbstractDriver;
import fr.lorlerex.acquisition.device.driver.impl.DriverFactory;
import fr.lorlerex.acquisition.domain.device.Device;
import fr.lorlerex.acquisition.domain.device.Driver;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates driver instances and registers one DeviceController bean per device at runtime. Because
 * of Lazy, the helper itself is only built on first use.
 */
@Transactional
@Component
@Lazy(true)
public class ContextRuntimeHelper {
	
	@Autowired
	private ScheduledAnnotationBeanPostProcessor scheduledAnnotationBeanPostProcessor;
	/**
	 * Bean names are this prefix plus the device id. For example, device id "42" is registered as
	 * "device_42". removeDevice relies on the same naming.
	 */
	public static final String DEVICE_PREFIX = "device_";
	
	@Autowired
	DriverFactory driverFactory;

	public ContextRuntimeHelper() {
		super();
	}
	
	/**
	 * Create a new {@link AbstractDriver} from a {@link Driver}
	 *
	 * @param driver
	 *            The {@link Driver} used to create an instance
	 * @return The instance of the driver
	 */
	public AbstractDriver getDriver(final Driver driver) {
		return driverFactory.newInstance(driver);
	}

	/**
	 * Remove a {@link AbstractDriver} by its id
	 * 
	 * @param id
	 * @return true if the instance has been removed false otherwise
	 */
	public boolean removeDriver(final String id) {
		return driverFactory.removeInstance(id);
	}	
	

	/**
	 * Register a new {@code DeviceController} bean to the context and return
	 * the added bean instance.
	 * 
	 * @return Added {@code DeviceController} bean instance.
	 * @throws ClassNotFoundException
	 *             , IllegalArgumentException
	 * @throws BeansException
	 */
	public DeviceController addDevice(DefaultListableBeanFactory beanFactory, Device device) throws IllegalArgumentException, ClassNotFoundException, BeansException {
		if (device==null) {
			throw new java.lang.IllegalArgumentException("device configuration cannot be null");
		}
		
		// Drivers
		List<AbstractDriver> beansDriver = new ArrayList<>();
		// Channels of the drivers, each once (one property value: a second add would replace it)
		List<String> channels = new ArrayList<>();
		// Create an instance of GenericBeanDefinition on which we configure the
		// instance of the bean that we would like to add to the context.
		GenericBeanDefinition beanDefinition = new GenericBeanDefinition();

		beanDefinition.setBeanClassName(DeviceController.class.getName());
		// Set if the instance of the bean should be lazy load or not.
		beanDefinition.setLazyInit(false);
		// Singleton scope means getBean returns the same controller on later calls. Removing the
		// definition also disposes of that instance.
		beanDefinition.setScope(ConfigurableListableBeanFactory.SCOPE_SINGLETON);
		// Add property values that will be used when initializing
		// the instance of the bean
		beanDefinition.getPropertyValues().add("device", device);
		// Set drivers and channels if any
		if (device.getDrivers() != null) {
			// Each driver is instantiated through the factory now, before the controller exists,
			// so the controller receives ready driver objects.
			for (Driver driver : device.getDrivers()) {
				beansDriver.add(getDriver(driver));
				if (!channels.contains(driver.getChannelId()))
					channels.add(driver.getChannelId());
			}

			beanDefinition.getPropertyValues().add("channels", channels);
			beanDefinition.getPropertyValues().add("drivers", beansDriver);
		} else {
			// A device without drivers gets an explicit null "drivers" property.
			beanDefinition.getPropertyValues().add("drivers", null);
		}
		// Register the scheduling bean post processor on the factory
		beanFactory.addBeanPostProcessor(scheduledAnnotationBeanPostProcessor);
		// The purpose of the bean defition registry is to introduce new bean
		// definitions into the bean factory
		beanFactory.registerBeanDefinition(DEVICE_PREFIX + device.getDeviceId(), beanDefinition);
		// The bean is not lazy, so this creates and initializes the controller with the property
		// values above.
		return (DeviceController) beanFactory.getBean(DEVICE_PREFIX + device.getDeviceId());
	}
	
	

	/**
	 * Remove a {@link DeviceController} by its id
	 * @param id 
	 * @return true if the instance has been removed false otherwise
	 */
	public boolean removeDevice(DefaultListableBeanFactory beanFactory, final String id) {
		boolean deleted = false;
		
		// Returns false instead of throwing when no bean has that name.
		if (beanFactory.containsBean(DEVICE_PREFIX + id)) {
			beanFactory.removeBeanDefinition(DEVICE_PREFIX + id);
			deleted = true;
		}
		
		return deleted;
	}

}
