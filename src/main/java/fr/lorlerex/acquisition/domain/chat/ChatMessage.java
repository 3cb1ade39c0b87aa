package fr.lorlerex.acquisition.domain.chat;

import java.math.BigInteger;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A chat message; only its identity is used so far.
 */
@Document
@Entity
public class ChatMessage {

	@Id
	@GeneratedValue
	private BigInteger id;
}
