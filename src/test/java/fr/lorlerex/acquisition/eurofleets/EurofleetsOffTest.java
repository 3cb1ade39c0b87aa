package fr.lorlerex.acquisition.eurofleets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * Without the profile eurofleets the server starts with no Eurofleets service and no PostgreSQL.
 */
@SpringBootTest
class EurofleetsOffTest {

    @Autowired
    ApplicationContext context;

    @Test
    void noEurofleetsServiceWithoutTheProfile() {
        assertEquals(0, context.getBeansOfType(AbstractEurofleetsService.class).size());
        assertEquals(0, context.getBeansOfType(EurofleetsDbConfig.class).size());
    }
}
