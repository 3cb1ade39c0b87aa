/*
 * Stand-in for a TECHSAS acquisition server (the ship's device network), which cannot be had here.
 * It is a tool for trying the common-format library by hand; it is not part of the program and
 * never goes into its jar. Everything it sends comes from its input files and the clock:
 *
 *  - every few seconds, the configuration document (the first device is served) as one UDP
 *    datagram to 127.0.0.1 on the configuration port, with the device's description address set to
 *    127.0.0.1 and its broadcast address to where the data goes, 127.0.0.1 too (with --group,
 *    configuration and data go to that multicast group on the loopback interface with a
 *    time-to-live of 0, so nothing leaves the host);
 *  - on the description port, each TCP descriptionrequest is answered with the messagedescription
 *    file of the same name, major and minor, then the connection is closed;
 *  - once a description has been served (or two announcements later), one data message datagram
 *    per data line, every period,
 *    to the broadcast port, its acquisitiontime the clock in days since 1899-12-30.
 *
 * Usage (Java 11 or later):
 *   java stubs/techsas/TechsasStandIn.java [--port 4000] [--group 224.1.2.3] [--interval 5]
 *       [--period 1000] configuration.xml data.txt description.xml...
 * A data line is "frame data=value data=value ...", the frame being one of the descriptions';
 * empty lines and lines starting with # are skipped.
 */

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TechsasStandIn {

    private static final Pattern ATTRIBUTE = Pattern.compile("\\b(name|major|minor)\\s*=\\s*[\"']([^\"']*)[\"']");

    public static void main(String[] args) throws Exception {
        int port = 4000;
        String group = null;
        long interval = 5, period = 1000;
        List<String> files = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--group": group = args[++i]; break;
                case "--interval": interval = Long.parseLong(args[++i]); break;
                case "--period": period = Long.parseLong(args[++i]); break;
                default: files.add(args[i]);
            }
        }
        if (files.size() < 3) {
            System.err.println("usage: TechsasStandIn [--port 4000] [--group 224.1.2.3] [--interval 5] [--period 1000]"
                    + " configuration.xml data.txt description.xml...");
            System.exit(2);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        InetAddress target = group == null ? loopback : InetAddress.getByName(group);
        if (!target.isLoopbackAddress() && !target.isMulticastAddress())
            throw new IllegalArgumentException(group + " is not a multicast group");

        // The configuration: the first device, its addresses pointed at this host.
        Document configuration = parse(Files.readAllBytes(Paths.get(files.get(0))));
        Element device = (Element) configuration.getElementsByTagName("device").item(0);
        String deviceId = device.getAttribute("deviceid");
        Element broadcast = child(device, "broadcastaddress"), description = child(device, "descriptionaddress");
        broadcast.setAttribute("host", target.getHostAddress());
        description.setAttribute("host", loopback.getHostAddress());
        int broadcastPort = Integer.parseInt(broadcast.getAttribute("port"));
        int descriptionPort = Integer.parseInt(description.getAttribute("port"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(configuration), new StreamResult(out));
        byte[] configurationBytes = out.toByteArray();

        // The descriptions, by "name major minor", and the message description holding each frame.
        Map<String, byte[]> descriptions = new HashMap<>();
        Map<String, Element> messageOfFrame = new HashMap<>();
        for (String file : files.subList(2, files.size())) {
            byte[] bytes = Files.readAllBytes(Paths.get(file));
            Element md = parse(bytes).getDocumentElement();
            descriptions.put(md.getAttribute("name") + " " + md.getAttribute("major") + " " + md.getAttribute("minor"), bytes);
            NodeList frames = md.getElementsByTagName("frame");
            for (int i = 0; i < frames.getLength(); i++)
                messageOfFrame.put(((Element) frames.item(i)).getAttribute("name"), md);
        }
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(files.get(1)))) {
            String[] tokens = line.trim().split("\\s+");
            if (tokens[0].isEmpty() || tokens[0].startsWith("#"))
                continue;
            if (!messageOfFrame.containsKey(tokens[0]))
                throw new IllegalArgumentException("frame " + tokens[0] + " is in no description: " + line);
            lines.add(tokens);
        }

        MulticastSocket udp = new MulticastSocket();
        if (group != null) {
            udp.setNetworkInterface(NetworkInterface.getByInetAddress(loopback));
            udp.setTimeToLive(0);
        }
        int configurationPort = port;
        Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(() -> {
            send(udp, configurationBytes, target, configurationPort);
            System.out.println("configuration " + deviceId + " sent to " + target.getHostAddress() + ":" + configurationPort);
        }, 0, interval, TimeUnit.SECONDS);

        ServerSocket server = new ServerSocket(descriptionPort, 50, loopback);
        CountDownLatch served = new CountDownLatch(1);
        Thread answering = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    String request = readRequest(socket.getInputStream());
                    Map<String, String> attributes = new HashMap<>();
                    Matcher m = ATTRIBUTE.matcher(request.substring(request.indexOf("descriptionrequest")));
                    while (m.find())
                        attributes.putIfAbsent(m.group(1), m.group(2));
                    String key = attributes.get("name") + " " + attributes.get("major") + " " + attributes.get("minor");
                    byte[] answer = descriptions.get(key);
                    System.out.println("descriptionrequest " + key + (answer == null ? ": no such description" : ": answered"));
                    if (answer != null) {
                        socket.getOutputStream().write(answer);
                        served.countDown();
                    }
                } catch (Exception e) {
                    System.err.println("description request failed: " + e);
                }
            }
        });
        answering.start();

        // a listener that already knows the description asks for none: start anyway after two announcements
        served.await(2 * interval, TimeUnit.SECONDS);
        for (String[] tokens : lines) {
            Thread.sleep(period);
            Element md = messageOfFrame.get(tokens[0]);
            double days = System.currentTimeMillis() / 86400000.0 + 25569.0;
            StringBuilder message = new StringBuilder("<message name=\"").append(md.getAttribute("name"))
                    .append("\" deviceid=\"").append(deviceId).append("\" major=\"").append(md.getAttribute("major"))
                    .append("\" minor=\"").append(md.getAttribute("minor")).append("\"><").append(tokens[0])
                    .append(" acquisitiontime=\"").append(days).append("\">");
            for (int i = 1; i < tokens.length; i++) {
                String[] pair = tokens[i].split("=", 2);
                String value = pair.length < 2 ? "" : pair[1].replace("&", "&amp;").replace("<", "&lt;");
                message.append('<').append(pair[0]).append('>').append(value).append("</").append(pair[0]).append('>');
            }
            message.append("</").append(tokens[0]).append("></message>");
            send(udp, message.toString().getBytes(StandardCharsets.UTF_8), target, broadcastPort);
            System.out.println("data " + message);
        }
        System.out.println("data file done; configuration still sent until stopped");
    }

    private static Document parse(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element child(Element parent, String name) {
        return (Element) parent.getElementsByTagName(name).item(0);
    }

    /**
     * Reads the request up to its end tag: the client waits for the answer without closing.
     */
    private static String readRequest(InputStream in) throws Exception {
        StringBuilder request = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            request.append((char) c);
            if (c == '>' && request.indexOf("descriptionrequest") >= 0
                    && (request.toString().endsWith("/>") || request.indexOf("</descriptionrequest>") >= 0))
                break;
        }
        return request.toString();
    }

    private static void send(MulticastSocket udp, byte[] bytes, InetAddress address, int port) {
        try {
            udp.send(new DatagramPacket(bytes, bytes.length, address, port));
        } catch (Exception e) {
            System.err.println("send to " + address.getHostAddress() + ":" + port + " failed: " + e);
        }
    }
}
