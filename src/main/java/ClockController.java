/*
 * Presents a Swing panel for tuning a Clock: a spinner in Hz, a slider in kHz, two buttons that
 * step by whole MHz, and a read-only field showing the frequency the clock reports back. Every
 * control funnels into setFrequency, which programs the clock and then pushes the value into the
 * other controls. The shared changer field makes the listeners skip events while an update is in
 * progress, so writing one control's model does not bounce back through another. setupUI must
 * build the components before setClock configures models and listeners.
 */
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClockController {
    private JSpinner setpointSpinner;
    private JTextField actual;
    private NumberFormat actualFormatter;
    private JPanel mainPanel;
    private JSlider setpointSlider;
    private Clock clock;
    /**
     * Re-entry guard shared by all listeners: non-null while one handler is driving an update, so
     * the spinner and slider listeners ignore the change events that setFrequency itself triggers.
     */
    Object changer;
    private JLabel minLabel;
    private JLabel actualTitle;
    private JLabel setpointTitle;
    private JLabel maxLabel;
    private JButton rightDecadeButton;
    private JButton leftDecadeButton;
    /**
     * Slider positions are in kHz:
     * 10,000,000 maps to 10000. The slider listener multiplies by 1000 to match.
     */
    private static int kHz(long Hz) {
        return (int)(Hz/1000);
    }
    /**
     * Programs the clock first, then shows the clock's own readback, which can differ from the
     * request because the clock quantizes it. The spinner and slider get the requested value, and
     * those model writes fire change events that are skipped only when changer is already set.
     */
    public void setFrequency(long frequency) {
    	clock.setFrequency(frequency);
    	actual.setText(actualFormatter.format(clock.getFrequency()));
    	// Boxed as Double to match the spinner model built in setClock, whose long arguments
    	// select the double constructor.
    	setpointSpinner.getModel().setValue(new Double(frequency));
        setpointSlider.getModel().setValue(kHz(frequency));
    }

    /**
     * Steps to the adjacent whole MHz and clamps to the clock's range. Example: 12,345,678 Hz
     * truncates to 12, giving 13,000,000 up or 11,000,000 down; from 1,000,000 down gives 0, which
     * clamps to a 1,000,000 minimum.
     */
    private void nextDecade(boolean up) {
    	long current = clock.getFrequency();
    	int mhz = (int)(current/1000000);
    	mhz += up? 1: -1;
    	current = mhz*1000000L;
    	if (current < clock.getMinFrequency()){
    		current = clock.getMinFrequency();
    	}
    	if (current > clock.getMaxFrequency()){
    		current = clock.getMaxFrequency();
    	}
    	setFrequency(current);
    }
    public void setClock(final Clock _clock) {
    	clock = _clock;
		// The clock is driven to its default before the controls are built, so their starting
		// positions match what the clock was set to.
		clock.setFrequency(clock.getDefaultFrequency());
		actualFormatter = 
			NumberFormat.getNumberInstance();
		
	    // Step of 1 Hz, bounded by the clock's minimum and maximum.
	    setpointSpinner.setModel(
	    		new SpinnerNumberModel(
	    				clock.getDefaultFrequency(), 
	    				clock.getMinFrequency(),
	    				clock.getMaxFrequency(), 
	    				1));

	    	    
	    minLabel.setText(actualFormatter.format(clock.getMinFrequency()));
	    maxLabel.setText(actualFormatter.format(clock.getMaxFrequency()));
	    
	    
	    setpointSpinner.addChangeListener(
	    		new ChangeListener(){
	    			public void stateChanged(ChangeEvent e) {
		    			if (changer==null){
		    				changer = this;
		    				JSpinner spinner = (JSpinner)e.getSource();
		    				// The spinner value is truncated to int before being used as a
		    				// frequency.
		    				setFrequency(((SpinnerNumberModel)spinner.getModel()).getNumber().intValue());
	    				
		    				changer = null;
	    				}
	    			}
	    		}
	    );
	    
	    // Zero extent with positions in kHz; with DDS this spans 1000 to 100000 and starts at
	    // 10000.
	    setpointSlider.setModel(
	    		new DefaultBoundedRangeModel(
	    				kHz(clock.getDefaultFrequency()), 
	    				0, 
	    				kHz(clock.getMinFrequency()), 
	    				kHz(clock.getMaxFrequency())
	    		));
	    setpointSlider.addChangeListener(
	    		new ChangeListener(){
	    			public void stateChanged(ChangeEvent e) {
		    			if (changer==null){
		    				changer = this;
		    				JSlider slider = (JSlider)e.getSource();
		    				int khz = slider.getModel().getValue();
		    				
		    				// Converts the kHz position back to Hz, so slider-driven frequencies
		    				// are always whole kHz.
		    				setFrequency(khz*1000);
		    				
		    				changer = null;
	    				}
	    			}
	    		}
	    	);
	    rightDecadeButton.addActionListener(
	    		new ActionListener() {
	    			public void actionPerformed(ActionEvent e){
	    				// Set unconditionally so the spinner and slider updates inside nextDecade
	    				// do not re-enter setFrequency through their listeners.
	    				changer = this;
	    				nextDecade(true);
	    				changer = null;
	    			}
	    		}
	    );
	    leftDecadeButton.addActionListener(
	    		new ActionListener() {
	    			public void actionPerformed(ActionEvent e){
	    				changer = this;
	    				nextDecade(false);
	    				changer = null;
	    			}
	    		}
	    );	    
    }
    public ClockController(Clock _clock) {
    	// setupUI has to run before setClock, which configures the components it creates.
    	setupUI();
    	setClock(_clock);
    }
    public ClockController() {
    	// No clock is attached and no listeners are installed until setClock is called.
    	setupUI();
    }
    public static void main(String[] args) {
        // Standalone entry point using the shared DDS instance, whose output goes to standard
        // output.
        final ClockController clockController = 
        	new ClockController(DDS.instance());

        JFrame frame = new JFrame("D-TACQ DDS Clock Controller");
        frame.setContentPane(clockController.getMainPanel());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        frame.pack();
        frame.show();
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Builds the form components and their grid layout.
     */
    private void setupUI() {
        mainPanel = new JPanel();
        // Four rows by six columns: titles on row 0, spinner and actual field on row 1, buttons
        // around the slider on row 2, min and max labels with a growing spacer between them on row
        // 3.
        mainPanel.setLayout(new GridLayoutManager(4, 6, new Insets(0, 0, 0, 0), -1, -1));
        setpointTitle = new JLabel();
        setpointTitle.setText("Setpoint Clock Frequency");
        mainPanel.add(setpointTitle, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        actualTitle = new JLabel();
        actualTitle.setText("Actual Clock Frequency");
        mainPanel.add(actualTitle, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        actual = new JFormattedTextField();
        actual.setEditable(false);
        mainPanel.add(actual, new GridConstraints(1, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        leftDecadeButton = new JButton();
        leftDecadeButton.setText("<");
        mainPanel.add(leftDecadeButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        setpointSlider = new JSlider();
        mainPanel.add(setpointSlider, new GridConstraints(2, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        rightDecadeButton = new JButton();
        rightDecadeButton.setText(">");
        mainPanel.add(rightDecadeButton, new GridConstraints(2, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        setpointSpinner = new JSpinner();
        mainPanel.add(setpointSpinner, new GridConstraints(1, 0, 1, 5, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        minLabel = new JLabel();
        minLabel.setText("min");
        mainPanel.add(minLabel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        maxLabel = new JLabel();
        maxLabel.setText("max");
        mainPanel.add(maxLabel, new GridConstraints(3, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }
}
