/*
 * Prints device arrivals and departures with their frames, and each sound-speed sample from
 * "SS_SBE21_01". An acquisition listener reports every device added or removed, listing the name
 * and period of each frame the manager gives for it. A device listener holds a reference on
 * "SS_SBE21_01" while it is present. It fetches the sndspeed Data once, then prints the sample
 * keyed by each message's ref. Unlike the other tests, the acquisition is built with a second
 * argument, true.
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

public class TestMulticast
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
          
          // Uses the captured final manager to get this device's frames, one tab-indented line per
          // frame.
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

      manager.addDeviceListener("SS_SBE21_01", new DeviceListener()
      {
        private Data data;
        private double lastTime = 0;
        
        public void deviceAdded(DeviceEvent de)
        {
          Device device = de.getDevice();

          System.out.println("deviceAdded " + device);
          
          // The reference taken here is given back by release in deviceRemoved.
          device.addRef();
          
          // Full id in device!frame!variable form.
          data = de.getDevice().getData("SS_SBE21_01!hydrology!sndspeed");
        }

        public void deviceRemoved(DeviceEvent de)
        {
          Device device = de.getDevice();
          System.out.println("deviceRemoved " + de.getDevice());
          // Balances the addRef from deviceAdded.
          device.release();
          
          data = null;
        }

        public void messageReceived(DeviceEvent de)
        {
          // Printed before the lookup, so each message shows up even if the sample line that
          // follows is not reached.
          System.out.println("messageReceived ");
          Long key = de.getRef();
          // The event ref is the sample key. data is set only between deviceAdded and
          // deviceRemoved.
          Sample sample = data.getSample(key);
          System.out.println("data " + sample);
        }

        public Message[] getListenedMessages()
        {
          return null;
        }
      }, executor);
      
      // The true flag is the only setup difference from the single-argument constructor used by
      // the other tests.
      Acquisition acq = new CommonFormatAcquisition(manager,true);
      acq.start();
    }
    catch (IOException e)
    {
      // Any IOException from setup is printed and main returns.
      e.printStackTrace();
    }

  }

}
