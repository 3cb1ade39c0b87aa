/*
 * Checks that the sampled buffers keep at most one sample per time bucket, in time order, and
 * evict the oldest sample when full. It also checks that the sa buffers filter on cell type and
 * channel, and that the mean buffer averages recent values. start must run first: it builds a
 * device with four one-value frames in message "m" and announces it to every buffer through
 * deviceAdded. feed then fills those frames at time t and passes the message to each buffer
 * through messageReceived. times reads the acquisition times held by a buffer.
 */
package fr.lorlerex.acquisition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.IntUnaryOperator;
import java.util.function.Supplier;

import org.belvanix.pixel.executor.DirectExecutor;
import org.junit.jupiter.api.Test;

class SampledDataBuffersTest {

    private final Manager manager = Manager.getInstance();
    private final Executor direct = new DirectExecutor();
    private final double[] periods = {1.0};
    /**
     * Set by start; feed and the buffers all read this device, so feed fails before start has run.
     */
    private Device device;

    private void start(DeviceListener... buffers) throws Exception {
        device = new TestAcquisition().device("MOVIES", "eilayer:sa", "cellset:celltype", "sndset:channelident", "shipnav:depth");
        for (DeviceListener buffer : buffers)
            buffer.deviceAdded(new DeviceEvent(device));
    }

    /** One message as StAXMessageParser files it: every frame at time t, sa and depth = value. */
    private void feed(double t, double value, int cellType, int channelIdent, DeviceListener... buffers) {
        Message message = device.getMessage("m");
        // The event key is t in milliseconds, truncated by the cast: 1.5 gives 1500 and 0.1 gives
        // 100.
        Long key = (long) (t * 1000);
        for (Frame frame : message.getFrames()) {
            frame.clear();
            frame.prepare(0, t);
        }
        // The value goes into the data by its full "device!frame!data" name; sa and depth both get
        // the same value, so a sample's value equals its time in the first test.
        device.getData("MOVIES!eilayer!sa").addValue(Double.toString(value));
        device.getData("MOVIES!shipnav!depth").addValue(Double.toString(value));
        device.getData("MOVIES!cellset!celltype").addValue(Integer.toString(cellType));
        device.getData("MOVIES!sndset!channelident").addValue(Integer.toString(channelIdent));
        for (Frame frame : message.getFrames())
            frame.validate(key);
        for (DeviceListener buffer : buffers)
            buffer.messageReceived(new DeviceEvent(device, message, key));
    }

    /**
     * Reads series 0 of a buffer: the count is asked again on each pass, and each sample i
     * contributes only its acquisition time.
     */
    private static List<Double> times(IntUnaryOperator count, BiFunction<Integer, Integer, Sample> sample) {
        List<Double> res = new ArrayList<>();
        for (int i = 0; i < count.applyAsInt(0); i++)
            res.add(sample.apply(0, i).getAcquisitionTime());
        return res;
    }

    @Test
    void keepOneSamplePerBucketInTimeOrderAndDropTheOldestWhenFull() throws Exception {
        // Capacity 2 holds 4 samples; period 1 makes buckets of 0.5.
        SampledDataBuffer sampled = new SampledDataBuffer(manager, "MOVIES!eilayer!sa", 2, periods, direct);
        // From the second test, the 1 and 2 here are the cell type and channel that sa keeps; the
        // next 2 is the capacity.
        SaSampledDataBuffer sa = new SaSampledDataBuffer(manager, 1, 2, 2, periods, direct);
        SaMeanSampledDataBuffer mean = new SaMeanSampledDataBuffer(manager, 1, 2, 2, periods, direct);
        // Depth takes only a channel (2), so unlike sa it does not filter on cell type.
        DepthSampledDataBuffer depth = new DepthSampledDataBuffer(manager, 2, 2, periods, direct);
        DeviceListener[] buffers = {sampled, sa, mean, depth};
        start(buffers);
        Supplier<List<List<Double>>> times = () -> Arrays.asList(times(sampled::getCount, sampled::getSample),
                times(sa::getCount, sa::getSample), times(mean::getCount, mean::getSample), times(depth::getCount, depth::getSample));
        // 1.5 is late and goes between; 1.6 and 2.1 find their bucket taken; 0.1 is older than
        // the first; 5.0 pushes 1.0 out.
        for (double t : new double[] {1.0, 2.0, 1.5, 1.6, 0.1, 2.1, 3.0, 5.0})
            feed(t, t, 1, 2, buffers);
        assertEquals(Collections.nCopies(4, Arrays.asList(1.5, 2.0, 3.0, 5.0)), times.get());
        // 4.0 lands between 3.0 and 5.0, so with four slots full the oldest, 1.5, is dropped.
        feed(4.0, 4.0, 1, 2, buffers);
        assertEquals(Collections.nCopies(4, Arrays.asList(2.0, 3.0, 4.0, 5.0)), times.get());
    }

    @Test
    void filterOnCellTypeAndChannelAndAverageTheLastTen() throws Exception {
        SaSampledDataBuffer sa = new SaSampledDataBuffer(manager, 1, 2, 50, periods, direct);
        SaMeanSampledDataBuffer mean = new SaMeanSampledDataBuffer(manager, 1, 2, 50, periods, direct);
        DepthSampledDataBuffer depth = new DepthSampledDataBuffer(manager, 2, 50, periods, direct);
        start(sa, mean, depth);
        for (int i = 1; i <= 12; i++)
            feed(i, i, 1, 2, sa, mean, depth);
        // The mean of the last ten values 3 through 12 is (3 + 12) / 2 = 7.5.
        assertEquals(7.5, mean.getLastSample().getValueAsDouble());
        // Cell type 9 is not the 1 that sa and mean keep, so neither takes this message; depth
        // does.
        feed(13, 100, 9, 2, sa, mean, depth);
        // Channel 9 is not 2, so all three buffers reject this one.
        feed(14, 100, 1, 9, sa, mean, depth);
        assertEquals(12.0, sa.getLastSample().getAcquisitionTime());
        assertEquals(7.5, mean.getLastSample().getValueAsDouble());
        // Depth's last sample is the time-13 message, which the sa buffers refused for its cell
        // type.
        assertEquals(13.0, depth.getLastSample().getAcquisitionTime());
    }
}
