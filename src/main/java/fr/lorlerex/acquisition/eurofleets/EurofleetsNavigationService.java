/*
 * Turns navigation frames from one device into Navigation records, and runs a configured command
 * once when a record first falls inside a configured area with a heading in a configured range. At
 * start-up, init registers the listener through the base class, then parses the box text into four
 * bounds and the heading text into an ordered pair. The base class calls assignValues for each
 * frame of a record. assignValues copies whichever value the frame carries, then tests the
 * accumulated record against those bounds.
 */
package fr.lorlerex.acquisition.eurofleets;

import fr.lorlerex.acquisition.domain.description.Frame;
import fr.lorlerex.acquisition.eurofleets.navigation.Navigation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

/**
 * Handles the NAV data from the GPS.
 */
@Service
@Profile("eurofleets")
@ConfigurationProperties(prefix = "eurofleets.navigation")
public class EurofleetsNavigationService extends AbstractEurofleetsService<Navigation> {

    /**
     * Bound from configuration; when it is absent, the bounds stay null and the command never
     * runs.
     */
    private BoundingBoxActivity boundingBoxActivity;
    private Double minY;
    private Double minX;
    private Double maxY;
    private Double maxX;
    /**
     * This array is static, so every instance of this class shares it. With the default {0, 0}, no
     * heading is both above 0 and below 0, so the command never runs unless a heading pair is
     * configured.
     */
    private static int[] desiredHeading = new int[]{0, 0};

    /**
     * Each id is compared with a frame's name, and the first data value of the matching frame is
     * taken.
     */
    private String dateId;
    private String timeId;
    private String longitudeId;
    private String latitudeId;
    private String headingId;
    private String speedId;
    private String depthId;
    private String cogId;
    private String sogId;

    @Override
    @PostConstruct
    public void init() {
        super.init();

        // "BOX(-4.5 47.2, -3.1 48.0)" gives minX -4.5, minY 47.2, maxX -3.1 and maxY 48.0: longitude
        // (x) before latitude (y). Every number needs a decimal part.
        Pattern bbox = Pattern.compile("BOX\\((-?\\d{1,3}\\.\\d+) (-?\\d{1,2}\\.\\d+), +(-?\\d{1,3}\\.\\d+) (-?\\d{1,2}\\.\\d+)\\)");

        if (boundingBoxActivity != null
                && boundingBoxActivity.getBoundingBox() != null) {

            Matcher matcher = bbox.matcher(boundingBoxActivity.getBoundingBox());
            // find accepts the box anywhere in the string, and text that does not match leaves all
            // four bounds null.
            if (matcher.find()) {
                String minXS = matcher.group(1);
                String minYS = matcher.group(2);
                String maxXS = matcher.group(3);
                String maxYS = matcher.group(4);
                
                if (minYS != null && minXS != null && maxYS != null && maxXS != null) {
                    minX = Double.parseDouble(matcher.group(1));
                    minY = Double.parseDouble(matcher.group(2));
                    maxX = Double.parseDouble(matcher.group(3));
                    maxY = Double.parseDouble(matcher.group(4));
                }
            }
        }

        if (boundingBoxActivity != null && boundingBoxActivity.getHeading() != null) {
            // For "180, 90", removing the spaces gives "180,90", so desiredHeading becomes {90,
            // 180} whatever the order. Fewer than two values, or a value that is not an integer,
            // throws during start-up.
            String[] headings = boundingBoxActivity.getHeading().replace(" ", "").split(",");
            desiredHeading[0] = Integer.min(Integer.parseInt(headings[0]), Integer.parseInt(headings[1]));
            desiredHeading[1] = Integer.max(Integer.parseInt(headings[0]), Integer.parseInt(headings[1]));
        }
    }

    public BoundingBoxActivity getBoundingBoxActivity() {
        return boundingBoxActivity;
    }

    public void setBoundingBoxActivity(BoundingBoxActivity boundingBoxActivity) {
        this.boundingBoxActivity = boundingBoxActivity;
    }

    @Override
    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    @Override
    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public void setLongitudeId(String longitudeId) {
        this.longitudeId = longitudeId;
    }

    public void setLatitudeId(String latitudeId) {
        this.latitudeId = latitudeId;
    }

    public void setHeadingId(String headingId) {
        this.headingId = headingId;
    }

    public void setSpeedId(String speedId) {
        this.speedId = speedId;
    }

    public void setDepthId(String depthId) {
        this.depthId = depthId;
    }

    public void setCogId(String cogId) {
        this.cogId = cogId;
    }

    public void setSogId(String sogId) {
        this.sogId = sogId;
    }

    @Override
    public Navigation getT() {
        return new Navigation();
    }

    /**
     * Never reset, so the command runs at most once for the life of this instance, even when it
     * fails.
     */
    private boolean executed = false;

    @Override
    public void assignValues(Navigation nav, Frame frame) {
        // Only lookups whose id equals the frame's name return a value, and malformed numbers give
        // null. Null values are skipped below, which keeps values set by earlier frames of the
        // same record.
        Double lat = getDoubleValue(latitudeId, frame);
        Double lon = getDoubleValue(longitudeId, frame);
        Double head = getDoubleValue(headingId, frame);
        Double speed = getDoubleValue(speedId, frame);
        Double depth = getDoubleValue(depthId, frame);
        Double cog = getDoubleValue(cogId, frame);
        Double sog = getDoubleValue(sogId, frame);

        if (lat != null) {
            nav.setLat(lat);
        }
        if (lon != null) {
            nav.setLon(lon);
        }
        if (head != null) {
            nav.setHeading(head);
        }
        if (speed != null) {
            nav.setSpeed(speed);
        }
        if (depth != null) {
            nav.setDepth(depth);
        }
        if (cog != null) {
            nav.setCog(cog);
        }
        if (sog != null) {
            nav.setSog(sog);
        }

        // The bounding box is only set when configured
        if (nav.getLat() != null && nav.getLon() != null && nav.getHeading() != null && !executed && minY != null &&
                nav.getLat() > minY && nav.getLat() < maxY &&
                nav.getLon() > minX && nav.getLon() < maxX &&
                nav.getHeading() > desiredHeading[0] && nav.getHeading() < desiredHeading[1]) {

            // Example: with box BOX(-4.5 47.2, -3.1 48.0) and heading "90,180", a record at lat
            // 47.5, lon -4.0 and heading 120 passes and runs the command. A heading of exactly 90
            // fails, because every bound is exclusive.
            executeCommand(boundingBoxActivity.getActivity());
            // Set after the command has returned, so later frames of this record and of following
            // records skip the test.
            executed = true;
        }
    }

    private int executeCommand(String cmd) {
        // The value 1 is returned when the process cannot be started or waiting for it is interrupted.
        int exitValue = 1;

        Process p = null;

        try {
            // The string is split on whitespace, as Runtime.exec does, and run without a shell, so
            // quotes and pipes are not interpreted. It runs on the message thread and blocks until
            // the command ends. Its error output is joined to its output.
            p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
        } catch (IOException ex) {
            LOG.error("Can't find command '" + cmd + "'", ex);
        }

        if (p != null) {

            // Output, error output included, is read to the end before waitFor, so a process that
            // fills either pipe cannot stall.
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String s;
            try {
                while ((s = br.readLine()) != null) {
                    LOG.info("command with line: " + s);
                }
            } catch (IOException ex) {
                LOG.error("IO problem executing command '" + cmd + "'", ex);
            }

            try {
                p.waitFor();
            } catch (InterruptedException ex) {
                // The interrupt flag is restored for the caller, and the process is killed before
                // 1 is returned.
                LOG.error("Problem executing command '" + cmd + "'", ex);
                Thread.currentThread().interrupt();
                p.destroy();
                return exitValue;
            }

            // exitValue can be read only after waitFor has returned; called earlier, it would
            // throw.
            exitValue = p.exitValue();
            LOG.info("command " + cmd + " exited with value: " + exitValue);

            p.destroy();
        }

        return exitValue;
    }

}
