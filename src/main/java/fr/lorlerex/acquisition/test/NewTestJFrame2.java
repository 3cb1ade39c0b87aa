/*
 * Swing test window that lists the devices reported by the acquisition manager and shows the heave
 * value of one named device. Device events go to a MyDeviceListener, which fetches the heave
 * series when the device appears and shows the sample that matches each message. A scheduled
 * single-thread executor calls tick() once a second from the start, and tick blanks the field
 * whenever there is no series or the latest sample is flagged missing. Every field change is
 * posted to the event thread, and acquisition starts after the listeners and the periodic task are
 * set up.
 */
package fr.lorlerex.acquisition.test;

import fr.lorlerex.acquisition.Acquisition;
import fr.lorlerex.acquisition.Data;
import fr.lorlerex.acquisition.Device;
import fr.lorlerex.acquisition.Manager;
import fr.lorlerex.acquisition.Message;
import fr.lorlerex.acquisition.Sample;
import fr.lorlerex.acquisition.commonformat.CommonFormatAcquisition;
import fr.lorlerex.acquisition.event.AcquisitionEvent;
import fr.lorlerex.acquisition.event.AcquisitionListener;
import fr.lorlerex.acquisition.event.DeviceEvent;
import fr.lorlerex.acquisition.event.DeviceListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.belvanix.pixel.executor.AWTExecutor;

public class NewTestJFrame2 extends JFrame {

    private Manager manager;
    private DefaultListModel deviceListModel;
    /**
     * Kept in a field so the periodic task calls tick() on the same listener that receives device
     * events.
     */
    private MyDeviceListener deviceListener;

    /**
     * Creates new form NewTestJFrame2
     */
    public NewTestJFrame2() {
        initComponents();
        manager = Manager.getInstance();
        deviceListModel = new DefaultListModel();
        jDeviceList.setModel(deviceListModel);
        // Register manager to display Device List
        manager.addAcquisitionListener(new AcquisitionListener() {
            @Override
            public void deviceAdded(AcquisitionEvent ae) {
                System.out.println("AcquisitionListener::deviceAdded");
                // all modifications to UI components are handled on event dispatcher thread (and no on acquisition thread)
                // no need for SwingUtilities.invokeLater because AWTExecutor will execute code on EDT
                deviceListModel.addElement(ae.getDevice());
            }

            @Override
            public void deviceRemoved(AcquisitionEvent ae) {
                System.out.println("AcquisitionListener::deviceRemoved");
                // Removal matches by equals, so the same Device object given to deviceAdded
                // disappears from the list.
                deviceListModel.removeElement(ae.getDevice());
            }
        }, new AWTExecutor());

        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(); // Executor for the periodic tick

        deviceListener = new MyDeviceListener();
        // Registered without an executor, unlike the acquisition listener above.
        manager.addDeviceListener("PP_ATOCT_010", deviceListener);

        // An initial delay of 0 and a period of 1000 ms give ticks at 0 s, 1 s, 2 s and so on. A
        // slow tick delays the next one rather than overlapping it, and any exception thrown by
        // tick() cancels all later runs.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                deviceListener.tick();
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);

        try {
            Acquisition acq = new CommonFormatAcquisition(manager);
            acq.start();
        } catch (IOException ex) {
            // A failed acquisition start is only logged; the window opens and the ticks keep
            // marking the heave field as having no value.
            Logger.getLogger(NewTestJFrame2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jDeviceList = new JList<Device>();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jHeaveTextField = new JTextField();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        getContentPane().setLayout(null);

        jScrollPane1.setViewportView(jDeviceList);

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 630, 180);

        jLabel1.setText("Liste des capteurs");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 10, 240, 14);

        jLabel2.setText("Capteur Octans");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(10, 230, 110, 14);

        jLabel3.setText("Heave");
        getContentPane().add(jLabel3);
        // The Heave label and its field share the row at y 230.
        jLabel3.setBounds(140, 230, 60, 14);

        jHeaveTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        getContentPane().add(jHeaveTextField);
        jHeaveTextField.setBounds(210, 230, 110, 20);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 665×426 frame: on a 1920×1080 screen, x = (1920-665)/2 = 627 and y =
        // (1080-426)/2 = 327.
        setBounds((screenSize.width-665)/2, (screenSize.height-426)/2, 665, 426);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is built on the event thread, so the constructor, including the tick
                // scheduling and the acquisition start, runs there.
                new NewTestJFrame2().setVisible(true);
            }
        });
    }


    public class MyDeviceListener implements DeviceListener {

        /**
         * Written by deviceAdded and deviceRemoved and read both by messageReceived and by tick on
         * the scheduler thread; messageReceived needs deviceAdded to have run first.
         */
        private Data heaveData;

        @Override
        public void deviceAdded(DeviceEvent de) {
            Device device = de.getDevice();
            System.out.println("deviceAdded " + device);
            // Paired with release() in deviceRemoved, so each appearance of the device adds
            // exactly one reference.
            device.addRef();
            heaveData = de.getDevice().getData("PP_ATOCT_010!shipattitude!heave");
            displayHeave(null);
        }

        @Override
        public void deviceRemoved(DeviceEvent de) {
            Device device = de.getDevice();
            System.out.println("deviceRemoved " + de.getDevice());
            device.release();
            heaveData = null;
            displayHeave(null);
        }

        @Override
        public void messageReceived(DeviceEvent de) {
            System.out.println("messageReceived ");
            Long key = de.getRef(); // Get associated reference to this message
            // The message's reference selects the heave sample taken with this message, rather
            // than whatever sample is latest.
            final Sample heaveSample = heaveData.getSample(key); // Get Sample at reference
            System.out.println("heave " + heaveSample);
            // Display data
            displayHeave(heaveSample);
        }

        /**
         * tick only ever shows an absence of data: with no series, or with a last sample flagged
         * missing, the field turns red; a valid last sample leaves the display to messageReceived.
         */
        public void tick() {
            Sample heaveSample = null;
            // Copying the field into a local keeps the null check and getLastSample on the same
            // series, even if deviceRemoved clears the field in between.
            final Data heaveData = this.heaveData;
            if (heaveData != null) {
                heaveSample = heaveData.getLastSample();
                System.out.println("tick " + heaveSample);
                // TODO check timestamp
                if (heaveSample.isMissingSample()) {
                    heaveSample = null;
                }
            }
            if (heaveSample == null) {
                displayHeave(null);
            }
        }

        /**
         * The sample is captured as a final parameter and applied on the event thread: null turns
         * the field red with "pas de valeur", a sample turns it white and shows its value.
         */
        public void displayHeave(final Sample heaveSample) {
            // all modifications to UI components must be done by EDT
            // if messageRecieved callback is called on other Threads than EDT =>>  SwingUtilities.invokeLater
            // or use decorator with AWTExecutor
            SwingUtilities.invokeLater(new Runnable() { // or with executor
                @Override
                public void run() {
                    if (heaveSample == null) {
                        jHeaveTextField.setBackground(Color.RED);
                        jHeaveTextField.setText("pas de valeur");
                    } else {
                        jHeaveTextField.setBackground(Color.WHITE);
                        jHeaveTextField.setText(heaveSample.getValue());
                    }
                }
            });
        }

        @Override
        public Message[] getListenedMessages() {
            return null;
        }
    }

    /**
     * Assigned in initComponents, which the constructor calls before the listeners and the
     * periodic task can use them.
     */
    private JList<Device> jDeviceList;
    private JTextField jHeaveTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
}
