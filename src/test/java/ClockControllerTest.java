/*
 * Checks that ClockController's panel keeps its spinner, slider, formatted text field and < and >
 * buttons in step with a Clock. The first test runs over DDS.instance(), the second over an
 * anonymous Clock that rounds down to whole thousands. part() searches only the panel's direct
 * children, matching by simple class name or button text. assertShows checks the clock, text
 * field, spinner and slider together.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

public class ClockControllerTest {
	private JPanel panel;

	/** The panel's own component of that class, or its button with that text. */
	private Component part(String name) {
		for (Component c : panel.getComponents()) {
			if (c.getClass().getSimpleName().equals(name)
					|| c instanceof JButton && ((JButton)c).getText().equals(name)) {
				return c;
			}
		}
		throw new AssertionError("no " + name);
	}

	/**
	 * set is the requested value that the spinner holds, and actual is what the clock reports. The
	 * slider holds set in thousands, and the text field formats actual with the default locale's
	 * number format.
	 */
	private void assertShows(Clock clock, long set, long actual) {
		assertEquals(actual, clock.getFrequency());
		assertEquals(NumberFormat.getNumberInstance().format(actual),
				((JTextField)part("JFormattedTextField")).getText());
		assertEquals(set, ((Number)((JSpinner)part("JSpinner")).getValue()).longValue());
		assertEquals(set / 1000, ((JSlider)part("JSlider")).getValue());
	}

	@Test
	public void spinnerSliderAndDecadeButtonsSetTheDDS() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Stdout is captured so the test can check the last line DDS prints after a setting.
		System.setOut(new PrintStream(buf, true));
		try {
			Clock clock = DDS.instance();
			panel = new ClockController(clock).getMainPanel();
			JSpinner spinner = (JSpinner)part("JSpinner");
			spinner.setValue(12345678.0);
			assertShows(clock, 12345678, 12345678);
			((JSlider)part("JSlider")).setValue(20000);
			assertShows(clock, 20000000, 20000000);
			((JButton)part(">")).doClick();
			assertShows(clock, 21000000, 21000000);
			assertTrue(buf.toString().endsWith("1428f5c5f13a\n"));
			((JButton)part("<")).doClick();
			assertShows(clock, 20000000, 20000000);
			// The asserts show that > at 100,000,000 and < at 1,000,000 both leave the value
			// unchanged.
			spinner.setValue(100000000.0);
			((JButton)part(">")).doClick();
			assertShows(clock, 100000000, 100000000);
			spinner.setValue(1000000.0);
			((JButton)part("<")).doClick();
			assertShows(clock, 1000000, 1000000);
			assertTrue(buf.toString().endsWith("00f5c28f8565\n"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void panelOverAnyClockShowsWhatTheClockGives() {
		ClockController controller = new ClockController();
		Clock clock = new Clock() {
			private long frequency;
			public long getMaxFrequency() { return 50000000; }
			public long getMinFrequency() { return 2000000; }
			public long getDefaultFrequency() { return 5000000; }
			// This drops everything below 1000, so 12,345,678 becomes 12,345,000 while the spinner
			// keeps 12,345,678.
			public void setFrequency(long f) { frequency = f - f % 1000; }
			public long getFrequency() { return frequency; }
		};
		controller.setClock(clock);
		panel = controller.getMainPanel();
		((JSpinner)part("JSpinner")).setValue(12345678.0);
		assertShows(clock, 12345678, 12345000);
		JSlider slider = (JSlider)part("JSlider");
		// The slider bounds are the clock's limits divided by 1000: 2,000,000 gives 2000 and
		// 50,000,000 gives 50000.
		assertEquals(2000, slider.getMinimum());
		assertEquals(50000, slider.getMaximum());
	}
}
