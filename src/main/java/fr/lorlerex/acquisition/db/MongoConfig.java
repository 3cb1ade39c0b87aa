/*
 * Sets up MongoDB access only when the property mongo.enabled is true; if it is missing, none of
 * these beans exist. Repositories under the repositories package are bound to the mongoTemplate
 * bean, which wraps a factory built from a client on the configured host and the named database.
 * It also registers a bean named dbTransactionManager, the same name SQLConfig uses for its own
 * transaction manager.
 */
package fr.lorlerex.acquisition.db;

import com.mongodb.MongoClient;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

/**
 * Spring DATA configuration class.
 * Use Mongodb
 */
@Configuration
@ConditionalOnProperty(prefix = "mongo", name = "enabled", matchIfMissing = false)
@ComponentScans(value = {@ComponentScan("fr.lorlerex.acquisition.domain")})
@EnableMongoRepositories(basePackages = "fr.lorlerex.acquisition.db.repositories", mongoTemplateRef = "mongoTemplate")
public class MongoConfig {

    @Value("${mongo.database}")
    private String mongoDatabaseName;

    @Value("${spring.data.mongodb.host}")
    private String mongoHostName;

    /**
     * Transaction manager for mongo
     */
    @Bean
    @Qualifier("dbTransactionManager")
    MockedTransactionManager dbTransactionManager() {
        return new MockedTransactionManager();
    }

    /**
     * Create the mongo factory
     *
     * @return Mongo DB factory
     * @throws Exception
     */
    @Bean
    MongoDbFactory mongoDbFactory() throws Exception {
        return new SimpleMongoDbFactory(new MongoClient(mongoHostName), mongoDatabaseName);
    }

    /**
     * Create the template
     *
     * @return template
     * @throws Exception
     */
    @Bean
    MongoTemplate mongoTemplate() throws Exception {
        // Inside a @Configuration class this call is routed through Spring, so it yields the
        // single mongoDbFactory bean instead of building a second MongoClient.
        return new MongoTemplate(mongoDbFactory());
    }
}
