package fr.lorlerex.acquisition.db.repositories.chat;

import fr.lorlerex.acquisition.domain.chat.ChatMessage;

import java.math.BigInteger;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Repository to handle the chat of this project
 *
 */
@Lazy(value = true)
public interface ChatMessageRepository extends Repository<ChatMessage, BigInteger> {

    /**
     * Find all chat messages
     *
     * @return list of chat messages
     */
    List<ChatMessage> findAll();

    /**
     * Find chat message by id.
     *
     * @param id the message id.
     * @return the chat message associated to the ID. Null if not found
     */
    ChatMessage findById(BigInteger id);

    /**
     * Save the Message into the DB
     *
     * @param message to save into the DB
     */
    ChatMessage save(ChatMessage message);

    /**
     * Delete the chat message with the given id.
     */
   void deleteById(BigInteger id);
}
