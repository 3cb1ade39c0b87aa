/*
 * Runs in the full Spring context and treats the login as the user's key. Saving the same login
 * twice leaves one user, carrying the second save's fields, and delete tells whether a user was
 * there. The second test stores a user, then checks that saving a chat message through its
 * repository adds exactly one message.
 */
package fr.lorlerex.acquisition.db.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.acquisition.db.repositories.chat.ChatMessageRepository;
import fr.lorlerex.acquisition.domain.chat.ChatMessage;
import fr.lorlerex.acquisition.domain.user.User;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class AuthenticationServiceTest {

	@Autowired
	private AuthenticationService service;

	@Autowired
	private ChatMessageRepository chatMessages;

	/**
	 * Every user built here has the login auth-jdoe, so each test deletes it before it ends.
	 */
	private static User user(String password, String name, String roles, String config) {
		User user = new User();
		user.setLogin("auth-jdoe");
		user.setPassword(password);
		user.setName(name);
		user.setRoles(roles);
		user.setConfig(config);
		return user;
	}

	@Test
	void createsUpdatesAndDeletesUsersByLogin() {
		assertTrue(service.saveUser(user("secret", "John", "USER", "{}")));
		assertTrue(service.saveUser(user("secret2", "John Doe", "USER,ADMIN", "{\"theme\":\"dark\"}")));

		// Counting by login keeps the check true whatever other users the store already holds.
		assertEquals(1, service.getUsers().stream().filter(u -> u.getLogin().equals("auth-jdoe")).count());
		User read = service.getUser("auth-jdoe");
		assertEquals("secret2", read.getPassword());
		assertEquals("John Doe", read.getName());
		assertEquals("USER,ADMIN", read.getRoles());
		assertEquals("{\"theme\":\"dark\"}", read.getConfig());

		assertTrue(service.deleteUser("auth-jdoe"));
		assertNull(service.getUser("auth-jdoe"));
		assertFalse(service.deleteUser("auth-jdoe"));
	}

	@Test
	void chatMessagesAreReadApartFromUsers() {
		assertTrue(service.saveUser(user("secret", "John", "USER", "{}")));
		// Sizes are compared before and after, as the repository may already hold messages.
		int messages = chatMessages.findAll().size();
		chatMessages.save(new ChatMessage());
		assertEquals(messages + 1, chatMessages.findAll().size());
		assertTrue(service.deleteUser("auth-jdoe"));
	}
}
