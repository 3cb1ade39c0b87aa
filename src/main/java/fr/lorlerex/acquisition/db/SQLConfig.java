/*
 * Sets up a relational database through JPA only when db.enabled is true. The data source reads
 * its URL, credentials and driver class from db.datasource properties, the entity manager factory
 * is built on that data source, and the JPA transaction manager on that factory; JPA repositories
 * find both by bean name. Every bean here is @Primary, so it is chosen over another bean of the
 * same type, as when Mongo is enabled too.
 */
package fr.lorlerex.acquisition.db;

import java.util.HashMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring DATA configuration class.
 * Use a SQL data source
 */
@Primary
@Configuration
@EnableJpaRepositories(basePackages = "fr.lorlerex.acquisition.db.repositories", entityManagerFactoryRef = "dbEntityManagerFactory",
        transactionManagerRef = "dbTransactionManager")
@EnableTransactionManagement
@ConditionalOnProperty(prefix = "db", name = "enabled", matchIfMissing = false)
public class SQLConfig {

    @Value("${db.datasource.username}")
    private String hibernateConnectionUsername;

    @Value("${db.datasource.password}")
    private String hibernateConnectionPassword;

    @Value("${db.datasource.driverClassName}")
    private String hibernateConnectionDriverClass;

    @Value("${db.datasource.url}")
    private String hibernateConnectionUrl;

    /**
     * Create the entity managerFactory
     */
    @Primary
    @Bean(name = "dbEntityManagerFactory")
    LocalContainerEntityManagerFactoryBean dbEntityManagerFactory() {
        LocalContainerEntityManagerFactoryBean factoryBean = new LocalContainerEntityManagerFactoryBean();
        factoryBean.setDataSource(dbDataSource());
        // Entity classes are looked up in both the repositories and the domain packages.
        factoryBean.setPackagesToScan("fr.lorlerex.acquisition.db.repositories",
                "fr.lorlerex.acquisition.domain");
        HibernateJpaVendorAdapter jpaVendorAdapter = new HibernateJpaVendorAdapter();
        jpaVendorAdapter.setShowSql(false);
        factoryBean.setJpaVendorAdapter(jpaVendorAdapter);
        HashMap<String, Object> properties = new HashMap<String, Object>();
        // With update, Hibernate alters the schema at startup to match the entities, adding
        // missing tables and columns without dropping existing ones.
        properties.put("hibernate.hbm2ddl.auto", "update");
        factoryBean.setJpaPropertyMap(properties);
        return factoryBean;
    }

    /**
     * Create the data source
     */
    @Primary
    @Bean(name = "dbDataSource")
    DataSource dbDataSource() {
        // BasicDataSource from Commons DBCP pools connections and loads the driver class from its
        // name.
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setUrl(hibernateConnectionUrl);
        dataSource.setUsername(hibernateConnectionUsername);
        dataSource.setPassword(hibernateConnectionPassword);
        dataSource.setDriverClassName(hibernateConnectionDriverClass);
        return dataSource;
    }

    /**
     * Platform transaction manager
     */
    @Primary
    @Bean(name = "dbTransactionManager")
    PlatformTransactionManager dbTransactionManager() {
        // The call goes through the @Configuration proxy, so getObject() returns the
        // EntityManagerFactory of the container's single factory bean, not of a new one.
        return new JpaTransactionManager(dbEntityManagerFactory().getObject());
    }
}
