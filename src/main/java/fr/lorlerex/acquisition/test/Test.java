/*
 * Watches device arrivals and departures and the "PP_SBE21" temperature stream, printing what it
 * sees. One acquisition listener reports every device added or removed, with the frames the
 * manager describes for it. One device listener is bound to "PP_SBE21": it holds a reference on
 * the device while it is present, looks up its temperature Data once, and on each message prints
 * the sample found under the event's ref. Both listeners are registered on the shared Manager
 * before the acquisition is built and started.
 */
package fr.lorlerex.acquisition.test;

import fr.lorlerex.acquisition.Acquisition;
import fr.lorlerex.acquisition.Data;
import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.FrameDescription;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.commonformat.CommonFormatAcquisition;
import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionListener;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.belvanix.pixel.executor.DirectExecutor;

/**
 * Test general pour voir les mecanismes de notification d'experience
 *
 */
public class Test
{
  public static void main(String[] args)
  {
    try
    {
      // get the manager
      final Manager manager = Manager.getInstance();

      // notice on deviceAdded/Removed on recoil thread
      final Executor executor = new DirectExecutor();

      manager.addAcquisitionListener(new AcquisitionListener()
      {
        public void deviceAdded(AcquisitionEvent de)
        {
          Device device = de.getDevice();

          System.out.println("deviceAdded " + device);
          
          // The anonymous class can read manager only because it is declared final. Prints one
          // tab-indented line per frame, giving its name and period.
          for (FrameDescription frame : manager.getFrames(device))
          {
            System.out.println("\t" + frame.getName() + " " + frame.getPeriod());
          }
        }

        public void deviceRemoved(AcquisitionEvent de)
        {
          System.out.println("deviceRemoved " + de.getDevice());
        }
      }, executor);

      manager.addDeviceListener("PP_SBE21", new DeviceListener()
      {
        private Data tempData;
        
        public void deviceAdded(DeviceEvent de)
        {
          Device device = de.getDevice();

          System.out.println("deviceAdded " + device);
          
          // Takes the reference that deviceRemoved gives back with release, so the device is held
          // for as long as it is present.
          device.addRef();
          
          // The id has three '!'-separated parts (device, frame, variable). It is looked up once
          // here, not on every message.
          tempData = de.getDevice().getData("PP_SBE21!hydrology!temp");
        }

        public void deviceRemoved(DeviceEvent de)
        {
          Device device = de.getDevice();
          System.out.println("deviceRemoved " + de.getDevice());
          // Balances the addRef from deviceAdded; skipping it would leave the device held after
          // removal.
          device.release();
          
          // Clearing the field makes a later message fail at the lookup instead of reading the
          // removed device's Data.
          tempData = null;
        }

        public void messageReceived(DeviceEvent de)
        {
          Long key = de.getRef();
          // The event ref is the key of this message's sample. tempData is only set between deviceAdded
          // and deviceRemoved.
          Sample tempSample = tempData.getSample(key);
          System.out.println("temp " + tempSample);
        }

        public Message[] getListenedMessages()
        {
          return null;
        }
      }, executor);

      Acquisition acq = new CommonFormatAcquisition(manager);
      // Start is called only after both listeners are registered.
      acq.start();
    }
    catch (IOException e)
    {
      // An IOException from any call in the try block is only printed, and main then returns.
      e.printStackTrace();
    }

  }

}
