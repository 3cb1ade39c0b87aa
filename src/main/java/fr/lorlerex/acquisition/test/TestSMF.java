/*
 * Listens only to the "TL_ME70MB_01" navigation stream and prints the latitude sample of each
 * message it receives. On arrival the listener takes a reference on the device and looks up the
 * shipnav lat and long Data by full id. On removal it releases the reference and clears both
 * fields. The executor is created inline in the registration call. The acquisition is started
 * after the listener is registered.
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

import org.belvanix.pixel.executor.DirectExecutor;

public class TestSMF
{
  public static void main(String[] args)
  {
    try
    {
      // get the manager
      final Manager manager = Manager.getInstance();

      manager.addDeviceListener("TL_ME70MB_01", new DeviceListener()
      {
        private Data latData;
        private Data longData;

        public void deviceAdded(DeviceEvent de)
        {
          Device device = de.getDevice();

          System.out.println("deviceAdded " + device);
          
          // Held until release in deviceRemoved.
          device.addRef();
          
          latData = de.getDevice().getData("TL_ME70MB_01!shipnav!lat");
          longData = de.getDevice().getData("TL_ME70MB_01!shipnav!long");
        }

        public void deviceRemoved(DeviceEvent de)
        {
          Device device = de.getDevice();
          System.out.println("deviceRemoved " + de.getDevice());
          // Returns the reference taken in deviceAdded.
          device.release();
          
          latData = null;
          longData = null;
        }

        public void messageReceived(DeviceEvent de)
        {
          System.out.println("messageReceived ");
          Long key = de.getRef();
          // The event ref is the sample key. latData is non-null only while the device is present.
          Sample latSample = latData.getSample(key);
          System.out.println("lat " + latSample);
        }

        public Message[] getListenedMessages()
        {
          return null;
        }
      }, new DirectExecutor());

      Acquisition acq = new CommonFormatAcquisition(manager);
      // Started last, so the listener is already registered.
      acq.start();
    }
    catch (IOException e)
    {
      // Setup errors are printed and main returns.
      e.printStackTrace();
    }

  }

}
