/*
 * Looks up, lists, saves and deletes users keyed by login through the user repository, inside
 * transactions of the "dbTransactionManager" bean. Saving merges into the stored user with the
 * same login when one exists, so saving a known login updates that row instead of inserting the
 * given object.
 */
package fr.lorlerex.acquisition.db.services;

import fr.lorlerex.acquisition.db.repositories.user.UserRepository;
import fr.lorlerex.acquisition.domain.user.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "dbTransactionManager")
@Lazy(value=true)
public class AuthenticationService {

	@Autowired
	private UserRepository userRepository;

	public User getUser(String login) {
		return userRepository.findByLogin(login);
	}

	public List<User> getUsers() {
		return userRepository.findAll();
	}

	public boolean saveUser(User user) {
		return createOrUpdateUser(user) != null;
	}

	public boolean deleteUser(String login) {
		// The lookup makes an unknown login return false without any delete call.
		User user = userRepository.findByLogin(login);
		if(user != null) {
			userRepository.deleteByLogin(login);
			return true;
		}
		return false;
	}
	
	private User createOrUpdateUser(User user) {
		// The login is the match key and is not copied; the four mutable attributes below
		// overwrite the stored ones. With no stored user, the given object itself is saved.
		User archiveUser = userRepository.findByLogin(user.getLogin());
		if(archiveUser != null) {
			// update mutable attributes
			archiveUser.setPassword(user.getPassword());
			archiveUser.setName(user.getName());
			archiveUser.setRoles(user.getRoles());
			archiveUser.setConfig(user.getConfig());
		} else {
			archiveUser = user;
		}
		return userRepository.save(archiveUser);
	}
}
