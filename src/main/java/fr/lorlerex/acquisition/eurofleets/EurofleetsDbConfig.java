/*
 * Builds a separate Postgres persistence stack, active only under the "eurofleets" profile. It
 * consists of a pooled data source built from the eurofleets.db.datasource properties, a Hibernate
 * entity manager factory over four entity packages, and a JPA transaction manager on that factory.
 * Spring Data repositories in the same four packages are bound to this factory and transaction
 * manager. The services' messageReceived runs in transactions of the manager named
 * eurofleetsDbTransactionManager.
 */
package fr.lorlerex.acquisition.eurofleets;

import java.util.Properties;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Hibernate configuration to access Postgres DB and save Eurofleets objects.
 */
@Profile({"eurofleets"})
@Configuration
@EnableJpaRepositories(
        entityManagerFactoryRef = "eurofleetsDbEntityManagerFactory",
        transactionManagerRef = "eurofleetsDbTransactionManager",
        basePackages = {"fr.lorlerex.acquisition.eurofleets.navigation",
            "fr.lorlerex.acquisition.eurofleets.weather",
            "fr.lorlerex.acquisition.eurofleets.thermosalinometer",
            "fr.lorlerex.acquisition.eurofleets.underway"})
@EnableTransactionManagement
public class EurofleetsDbConfig {

    // Each of these four properties must be defined, since none has a default value.
    @Value("${eurofleets.db.datasource.username}")
    private String hibernateConnectionUsername;

    @Value("${eurofleets.db.datasource.password}")
    private String hibernateConnectionPassword;

    @Value("${eurofleets.db.datasource.driverClassName}")
    private String hibernateConnectionDriverClass;

    @Value("${eurofleets.db.datasource.url}")
    private String hibernateConnectionUrl;

    // This name is referenced by @EnableJpaRepositories and by @Transactional on messageReceived,
    // so renaming it breaks both.
    @Bean(name = "eurofleetsDbTransactionManager")
    PlatformTransactionManager eurofleetsDbTransactionManager() {
        // Inside a @Configuration class this call returns the container's single factory bean
        // rather than building a new one.
        return new JpaTransactionManager(eurofleetsDbEntityManagerFactory().getObject());
    }

    @Bean(name = "eurofleetsDbEntityManagerFactory")
    LocalContainerEntityManagerFactoryBean eurofleetsDbEntityManagerFactory() {
        // Sets the default time zone of the whole JVM, not just of this database, so dates handled
        // with default-zone tools after this point are read and written as UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

        Properties properties = new Properties();
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL92Dialect");
        properties.setProperty("hibernate.naming_strategy", "org.hibernate.cfg.EJB3NamingStrategy");
        properties.setProperty("spring.jpa.database-platform", "org.hibernate.dialect.PostgreSQL92Dialect");
        properties.setProperty("spring.jpa.hibernate.naming_strategy", "org.hibernate.cfg.EJB3NamingStrategy");
        properties.setProperty("spring.jpa.hibernate.ddl-auto", "create");

        HibernateJpaVendorAdapter jpaVendorAdapter = new HibernateJpaVendorAdapter();
        // With the Hibernate adapter this updates the schema at start-up to match the scanned
        // entities.
        jpaVendorAdapter.setGenerateDdl(true);
        jpaVendorAdapter.setShowSql(true);

        LocalContainerEntityManagerFactoryBean factoryBean = new LocalContainerEntityManagerFactoryBean();
        factoryBean.setDataSource(eurofleetsDbDataSource());
        factoryBean.setJpaVendorAdapter(jpaVendorAdapter);
        // These packages must stay the same as the repository packages above, or a repository
        // would point at an entity this factory does not manage.
        factoryBean.setPackagesToScan(
                "fr.lorlerex.acquisition.eurofleets.navigation",
                "fr.lorlerex.acquisition.eurofleets.weather",
                "fr.lorlerex.acquisition.eurofleets.thermosalinometer",
                "fr.lorlerex.acquisition.eurofleets.underway");
        factoryBean.setJpaProperties(properties);

        return factoryBean;
    }

    @Bean(name = "eurofleetsDbDataSource")
    DataSource eurofleetsDbDataSource() {
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setUrl(hibernateConnectionUrl);
        dataSource.setUsername(hibernateConnectionUsername);
        dataSource.setPassword(hibernateConnectionPassword);
        dataSource.setDriverClassName(hibernateConnectionDriverClass);
        // Each connection is validated with SELECT 1 when taken from the pool, so a connection the
        // server has closed is dropped instead of failing the next save.
        dataSource.setTestOnBorrow(true);
        dataSource.setValidationQuery("SELECT 1");

        return dataSource;
    }
}
