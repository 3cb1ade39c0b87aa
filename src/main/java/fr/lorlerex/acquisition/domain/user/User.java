/*
 * An application user, identified by a unique login and carrying a password, a display name, roles
 * and a config string. It is persisted through JPA in the app_user table and as a MongoDB
 * document, and serialized without its id.
 */
package fr.lorlerex.acquisition.domain.user;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * An application user, known by its login. USER is a reserved word in SQL, hence the table name.
 */
@Document
@Entity
@Table(name = "app_user")
public class User {

	/**
	 * Store key, excluded from JSON.
	 */
	@Id
	@GeneratedValue
	@JsonIgnore
	private BigInteger id;

	/**
	 * Not null and unique in the table, so two users there cannot share a login.
	 */
	@Column(nullable = false, unique = true)
	private String login;

	@Column
	private String password;

	@Column
	private String name;

	/**
	 * All roles are held in this single string, however many there are.
	 */
	@Column
	private String roles;

	/**
	 * Free-form configuration text, stored as given.
	 */
	@Column
	private String config;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
