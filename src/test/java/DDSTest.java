/*
 * Feeds DDS.main lines on System.in and checks that, for each frequency, it prints a 12-character
 * line and then a Fout/iMult/M/Factual line. The "." line ends input, so the 99 after it is never
 * read.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DDSTest {
	@Test
	public void calculatorPrintsPaddedMAndFactualForEachLineUntilDot() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("14318180\n1000000\n.\n99\n".getBytes()));
		System.setOut(new PrintStream(buf, true));
		try {
			DDS.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		assertEquals("400000000001\nFout:14318180 iMult:4 M: 400000000001 Factual: 14318180\n"
				+ "0478478dfe1a\nFout:1000000 iMult:4 M: 0478478dfe1a Factual: 1000000\n", buf.toString());
	}
}
