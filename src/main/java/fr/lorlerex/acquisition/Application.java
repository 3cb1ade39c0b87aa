package fr.lorlerex.acquisition;

import fr.lorlerex.acquisition.configuration.techsas.MetaCommonFormatDriverService;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.jpa.JpaRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.data.mongo.MongoRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The acquisition server. SQLConfig or MongoConfig make the data store, so Boot's own data source,
 * JPA and MongoDB configurations stay off.
 */
@SpringBootApplication(exclude = { DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class,
		JpaRepositoriesAutoConfiguration.class, MongoAutoConfiguration.class, MongoDataAutoConfiguration.class,
		MongoRepositoriesAutoConfiguration.class })
@EnableScheduling
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	/**
	 * Runs the device controllers' heartbeats and timed publications, and the scheduled tasks.
	 */
	@Bean(destroyMethod = "shutdownNow")
	public ScheduledExecutorService taskScheduler() {
		return Executors.newScheduledThreadPool(4);
	}

	/**
	 * Turns the devices the TECHSAS acquisition announces, among those listed, into configured
	 * devices.
	 */
	@Bean
	public MetaCommonFormatDriverService metaCommonFormatDriverService(
			@Value("${acquisition.metacommonformatdriver.devices:}") List<String> deviceIds) {
		MetaCommonFormatDriverService service = new MetaCommonFormatDriverService();
		service.setDeviceIds(deviceIds);
		return service;
	}
}
