package fr.lorlerex.acquisition.db.repositories.user;

import fr.lorlerex.acquisition.domain.user.User;

import java.math.BigInteger;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Repository to handle the users of this application
 *
 */
@Lazy(value = true)
public interface UserRepository extends Repository<User, BigInteger> {

    /**
     * Find all users
     *
     * @return list of users
     */
    List<User> findAll();

    /**
     * Find user by login.
     *
     * @param login user login
     * @return the user associated to the login. Null if not found
     */
    public User findByLogin(String login);

    /**
     * Create a user into the DB
     *
     * @param user to save into the DB
     */
    User save(User user);

    /**
     * Delete the user with the given login.
     */
   void deleteByLogin(String login);
}
