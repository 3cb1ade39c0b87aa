/*
 * Checks how DataContainer resolves data ids against the devices of the Manager singleton as a
 * TestAcquisition adds and removes them. Short ids are completed with the major device and frame:
 * "x" becomes DC_1!f!x and "g!z" becomes DC_1!g!z. Ids added before their device exists give no
 * sample. They are resolved when the device is added and dropped again when it is removed. The
 * message's getRefs count shows how many data the container holds. The assertions come right after
 * each call, so they expect resolution to be done by the time it returns.
 */
package fr.lorlerex.acquisition.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.TestAcquisition;

import java.util.Arrays;
import java.util.Map;

import org.belvanix.pixel.executor.DirectExecutor;
import org.junit.jupiter.api.Test;

class DataContainerTest {

    @Test
    void resolvesIdsAsDevicesComeAndGoAndHoldsOneReferencePerData() throws Exception {
        TestAcquisition acquisition = new TestAcquisition();
        // Device DC_1 has frame f with data x and y, and frame g with data z.
        Device device = acquisition.device("DC_1", "f:x,y", "g:z");
        Message message = device.getMessage("m");
        DataContainer container = new DataContainer(Manager.getInstance(), new DirectExecutor());
        container.setMajorDeviceId("DC_1");
        container.setMajorFrameName("f");
        container.add("x");
        container.add("g!z");
        // Two adds under the local id y with different full ids. Only the first one is kept.
        container.add("y", "DC_1!f!y");
        container.add("y", "DC_1!g!z");
        assertNull(container.getSample("x"));

        acquisition.add(device);
        // One reference each for x, g!z and the first y.
        assertEquals(3, message.getRefs());
        // Nothing was received yet: the data is known, its sample is the missing one.
        assertEquals(0, container.getSample("x").getNbValue());
        // A second add under the same id is ignored.
        assertSame(device.getData("DC_1!f!y").getLastSample(), container.getSample("y"));
        // Unresolvable ids get no entry, so the map holds no value for "unknown".
        Map<String, Sample> samples = container.getSamples(Arrays.asList("g!z", "unknown"));
        assertNotNull(samples.get("g!z"));
        assertNull(samples.get("unknown"));

        acquisition.remove(device);
        // Removing the device releases every reference the container held and leaves its ids
        // unresolved.
        assertEquals(0, message.getRefs());
        assertNull(container.getSample("x"));
        acquisition.add(device);
        assertEquals(3, message.getRefs());
        container.remove("x");
        // Removing x releases only its own reference. y and g!z keep theirs.
        assertEquals(2, message.getRefs());
        assertNull(container.getSample("x"));
        container.clear();
        assertEquals(0, message.getRefs());
        acquisition.remove(device);

        // Four parts is more than device, frame and data, so the id is refused.
        assertThrows(IllegalArgumentException.class, () -> container.add("a!b!c!d"));
        container.setMajorDeviceId(null);
        // With no major device set, a two-part id has no device to resolve against.
        assertThrows(IllegalArgumentException.class, () -> container.add("g!z"));
    }
}
