package fr.lorlerex.acquisition.archiving.raw;

import fr.lorlerex.acquisition.archiving.AbstractFileArchiveSubService;
import fr.lorlerex.acquisition.archiving.DeviceArchiverKey;
import fr.lorlerex.acquisition.db.services.ConfigurationService;
import fr.lorlerex.acquisition.domain.channel.Channel;
import fr.lorlerex.acquisition.messaging.AcquisitionClient;
import fr.lorlerex.acquisition.messaging.jms.listeners.ChannelRawListener;

import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Archive service for raw {@link Channel} data.
 *
 * Each channel has an active file for archiving.
 */
public class RawArchiveSubService
  extends AbstractFileArchiveSubService<DeviceArchiverKey, RawArchiver>
  implements ChannelRawListener {

  private static final Logger LOG = LoggerFactory.getLogger(RawArchiveSubService.class.getSimpleName());

  /**
   * The time zone to display header date for archive line.
   */
  private static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

  @Autowired
  private AcquisitionClient acquisitionClient;

  @Autowired
  private ConfigurationService configurationService;

  /**
   * Header message format, built from @{@link #frameHeader}.
   */
  private MessageFormat headerMessageFormat;

  /**
   * Separator written after each frame.
   */
  @Value("${acquisition.archiving.raw.frame.separator}")
  private String frameSeparator;

  /**
   * Message header.
   */
  @Value("${acquisition.archiving.raw.frame.header}")
  private String frameHeader;

  /**
   * File template for archive files.
   */
  @Value("${acquisition.archiving.raw.file}")
  private String filePathPattern;

  @PostConstruct
  public void init() {
    // header init, {date placeholders become the first message argument
    frameHeader = frameHeader.replaceAll(Pattern.quote("{date"), "{0,date");
    // The header pattern is parsed once at startup, so its date sub-formats can be set to UTC here
    // rather than on every frame. For example, a configured "{date,yyyy-MM-dd HH:mm:ss}" was
    // rewritten above to "{0,date,yyyy-MM-dd HH:mm:ss}".
    headerMessageFormat = new MessageFormat(frameHeader);
    for (Format format : headerMessageFormat.getFormats()) {
      if (format instanceof SimpleDateFormat) {
        // always use UTC
        ((SimpleDateFormat) format).setTimeZone(utcTimeZone);
      }
    }
  }

  public void messageReceived(
    String channel,
    long acquisitionTime,
    byte[] data) {
    for (Channel c : configurationService.getChannels()) {
      // Only the configured channel with exactly the received name writes the frame.
      if (c.getChannelId().equals(channel)) {
        // search archiver
        RawArchiver archiverForMessage;

        // Lookup and creation share one lock so concurrent first frames of a channel create only
        // one archiver here.
        archiversLock.lock();
        try {
          archiverForMessage = archivers.get(channel);
          if (archiverForMessage == null) {

            // no archiver, let's start using it and store it.
            archiverForMessage = new RawArchiver(
              filePathPattern,
              channel);

            addArchiver(channel, archiverForMessage);
          }
        } finally {
          archiversLock.unlock();
        }

        // build header
        Date acquisitionDate = new Date(acquisitionTime);

        String formattedHeader;
        // MessageFormat is not thread-safe, so the shared instance is used only while holding its
        // own monitor.
        synchronized (headerMessageFormat) {
          formattedHeader = headerMessageFormat.format(new Object[]{acquisitionDate});
        }

        // and write message
        archiverForMessage.write(formattedHeader, data, frameSeparator);
      }
    }
  }

}
