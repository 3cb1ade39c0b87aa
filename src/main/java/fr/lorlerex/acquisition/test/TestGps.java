/*
 * Follows the "BS_GPS_01" position stream and prints, for each message, the measure time and
 * acquisition time of the latitude sample. The device listener takes a reference on the device
 * when it appears and looks up two Data objects by full id. On removal it releases that reference
 * and clears both fields. No acquisition listener is registered. The listener is added before the
 * acquisition is started.
 */
package fr.lorlerex.acquisition.test;

import fr.lorlerex.acquisition.Acquisition;
import fr.lorlerex.acquisition.Data;
import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.commonformat.CommonFormatAcquisition;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.belvanix.pixel.executor.DirectExecutor;

public class TestGps
{
  public static void main(String[] args)
  {
    try
    {
      final Manager manager = Manager.getInstance();

      final Executor executor = new DirectExecutor();

      manager.addDeviceListener("BS_GPS_01", new DeviceListener()
      {
        private Data measureTSData;
        private Data latData;
        private double lastTime = 0;
        
        public void deviceAdded(DeviceEvent de)
        {
          Device device = de.getDevice();

          System.out.println("deviceAdded " + device);
          
          // Paired with release in deviceRemoved.
          device.addRef();
          
          measureTSData = de.getDevice().getData("BS_GPS_01!position!measureTS");
          // Same three-part id as the line above, differing only in the variable name.
          latData = de.getDevice().getData("BS_GPS_01!position!lat");
        }

        public void deviceRemoved(DeviceEvent de)
        {
          Device device = de.getDevice();
          System.out.println("deviceRemoved " + de.getDevice());
          // Gives back the reference taken in deviceAdded.
          device.release();
          
          measureTSData = null;
          latData = null;
        }

        public void messageReceived(DeviceEvent de)
        {
          Long key = de.getRef();
          // The event ref is used as the key into latData. The field is set only while the device
          // is present.
          Sample latSample = latData.getSample(key);
          System.out.println("measure     : " + latSample.getMeasureTime());
          // Both timestamps come from the same sample, so the two printed lines can be compared
          // directly.
          System.out.println("acquisition : " + latSample.getAcquisitionTime());
        }

        public Message[] getListenedMessages()
        {
          return null;
        }
      }, executor);

      Acquisition acq = new CommonFormatAcquisition(manager);
      acq.start();
    }
    catch (IOException e)
    {
      // Setup failures are printed and main ends.
      e.printStackTrace();
    }

  }

}
