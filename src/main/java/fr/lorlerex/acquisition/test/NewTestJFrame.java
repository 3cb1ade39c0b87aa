/*
 * Swing test window that lists the devices reported by the acquisition manager and shows heave and
 * roll values from one named device. The constructor first builds the form. It then registers an
 * acquisition listener, run through AWTExecutor, which updates the list model. Next it registers a
 * device listener, given a single-thread executor, which looks up the two data series when the
 * device appears and reads the matching samples for each message. Every text-field change is
 * posted to the event thread through SwingUtilities.invokeLater, and acquisition is started last,
 * once both listeners are registered.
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
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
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

public class NewTestJFrame extends JFrame {

    private Manager manager;
    private DefaultListModel deviceListModel;

    /**
     * Creates new form NewTestJFrame
     */
    public NewTestJFrame() {
        initComponents();
        manager = Manager.getInstance();
        deviceListModel = new DefaultListModel();
        // The list shows whatever the model holds, so adding or removing devices in the model is
        // all it takes to refresh the display.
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
        // Register DeviceListener to test display
        Executor executor = Executors.newSingleThreadExecutor(); // Executor for measurements
        // The listener is registered for one device name, together with a single-thread executor
        // whose one worker runs submitted tasks in order, away from the event thread.
        manager.addDeviceListener("PP_ATOCT_010", new DeviceListener() {
            // Set in deviceAdded and cleared in deviceRemoved; messageReceived reads them
            // directly, so it depends on deviceAdded having run first.
            private Data heaveData;
            private Data rollData;

            @Override
            public void deviceAdded(DeviceEvent de) {
                Device device = de.getDevice();
                System.out.println("deviceAdded " + device);
                // Paired with release() in deviceRemoved, so the device's reference count rises
                // and falls once per appearance.
                device.addRef();
                // Both series are looked up once here and reused for every later message from this
                // device.
                heaveData = de.getDevice().getData("PP_ATOCT_010!shipattitude!heave");
                rollData = de.getDevice().getData("PP_ATOCT_010!shipattitude!roll");
                // Passing two nulls paints both fields red with "pas de valeur" until the first
                // message arrives.
                displayRollAndHeave(null, null);
            }

            @Override
            public void deviceRemoved(DeviceEvent de) {
                Device device = de.getDevice();
                System.out.println("deviceRemoved " + de.getDevice());
                device.release();
                // Clearing the series together with the null display leaves both fields showing no
                // value once the device is gone.
                heaveData = null;
                rollData = null;
                displayRollAndHeave(null, null);
            }

            @Override
            public void messageReceived(DeviceEvent de) {
                System.out.println("messageReceived ");
                // The message's reference picks the sample of each series taken with this message,
                // so the heave and roll shown side by side come from the same message.
                Long key = de.getRef(); // Get associated reference to this message
                Sample heaveSample = heaveData.getSample(key); // Get Sample at reference
                System.out.println("heave " + heaveSample);
                Sample rollSample = rollData.getSample(key); // Get Sample at reference
                System.out.println("roll " + rollSample);
                // Display data
                displayRollAndHeave(heaveSample, rollSample);
            }

            // The samples are captured as final parameters and applied on the event thread: a null
            // sample turns its field red with "pas de valeur", a non-null one turns it white and
            // shows its value.
            public void displayRollAndHeave(final Sample heaveSample, final Sample rollSample) {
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
                        if (rollSample == null) {
                            jRollTextField.setBackground(Color.RED);
                            jRollTextField.setText("pas de valeur");
                        } else {
                            jRollTextField.setBackground(Color.WHITE);
                            jRollTextField.setText(rollSample.getValue());
                        }
                    }
                });
            }

            @Override
            public Message[] getListenedMessages() {
                return null;
            }
        }, executor);
        // If creating or starting the acquisition throws IOException, the error is logged and the
        // window still opens, with no acquisition running.
        try {
            Acquisition acq = new CommonFormatAcquisition(manager);
            acq.start();
        } catch (IOException ex) {
            Logger.getLogger(NewTestJFrame.class.getName()).log(Level.SEVERE, null, ex);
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
        jLabel4 = new JLabel();
        jHeaveTextField = new JTextField();
        jRollTextField = new JTextField();

        // Closing the window ends the JVM, which also stops the executor's worker thread.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // With no layout manager, each component appears only where its own setBounds call places
        // it.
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
        // Heave sits on the lower row at y 260 and Roll on the upper row at y 230, each label
        // level with its text field.
        jLabel3.setBounds(140, 260, 60, 14);

        jLabel4.setText("Roll");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(140, 230, 60, 14);

        jHeaveTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        getContentPane().add(jHeaveTextField);
        jHeaveTextField.setBounds(210, 260, 110, 20);

        jRollTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        getContentPane().add(jRollTextField);
        jRollTextField.setBounds(210, 230, 110, 20);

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
                // The frame is built and shown on the event thread, so its constructor also runs
                // there, including the listener registration and the acquisition start.
                new NewTestJFrame().setVisible(true);
            }
        });
    }

    /**
     * Assigned in initComponents, which the constructor calls before any listener can use the
     * fields.
     */
    private JList<Device> jDeviceList;
    private JTextField jHeaveTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField jRollTextField;
    private JScrollPane jScrollPane1;
}
