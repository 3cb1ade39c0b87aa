package fr.lorlerex.acquisition.db.repositories.channel;

import fr.lorlerex.acquisition.domain.channel.Channel;

import java.math.BigInteger;
import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.repository.Repository;

/**
 * Device channel repository
 *
 */
@Lazy(value = true)
public interface ChannelRepository extends Repository<Channel, BigInteger> {

    /**
     * Find all channels
     *
     * @return list of channels
     */
    List<Channel> findAll();

    /**
     * Find channel by id
     *
     * @param id channel's id
     * @return channel
     */
    Channel findByChannelId(String id);

    /**
     * Save a channel into the DB
     *
     * @param channel the channel to save
     */
    Channel save(Channel channel);

    /**
     * Delete the channel with the given id.
     */
   void deleteByChannelId(String id);
}
