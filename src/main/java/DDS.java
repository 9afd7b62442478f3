/*
 * Computes the 48-bit tuning word for a direct digital synthesizer from a requested output
 * frequency and an external clock multiplied by a fixed factor of 4, and reports the frequency
 * that word yields. setFOut stores the word in M and hands its 12-digit hex form to output, which
 * subclasses can redirect. getFOut reads the frequency back from M. The Clock methods map onto
 * these with a 1 to 100 MHz range, and main is a console loop for trying frequencies.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.text.NumberFormat;

public class DDS implements Clock {
    private static final long MEG = 1000000L;
	private static final long EXTCLK = 66666666L;
	private final int NBITS = 48;
	private final BigInteger MAXCLK = BigInteger.valueOf(250000000L);
	private final BigInteger TWO = BigInteger.valueOf(2L);
	private BigInteger extClk;
	private int iMult;
	private final BigInteger NN = TWO.pow(NBITS);
	private BigInteger M;
	private NumberFormat mfmt;
	public DDS(long extClk) {
		this.extClk = BigInteger.valueOf(extClk);
		this.M = BigInteger.valueOf(1L);

		this.iMult = 4;
		mfmt = NumberFormat.getNumberInstance();
		mfmt.setMaximumIntegerDigits(12);
		mfmt.setMinimumIntegerDigits(12);
	}
	
	public BigInteger refClk() {
		return extClk.multiply(BigInteger.valueOf(iMult));
	}
	
	public void output(String s) {
		System.out.println(s);
	}
	public void onSetFOut() {
		// 48 bits is 12 hex digits, so the word is left-padded with zeros to that width.
		String s = M.toString(16);
		
		while (s.length() < 12) s = "0" + s;
			
		output(s);
	}
	
	public void setFOut(long fout) {
		// M = floor(2^48 * fout / refClk) + 1. Adding one makes M*refClk/2^48 exceed fout, so
		// getFOut, which truncates, never reports less than the requested integer frequency.
		M = NN.multiply(BigInteger.valueOf(fout)).divide(refClk());
		M = M.add(BigInteger.ONE);
		onSetFOut();
	}
	
	public long getFOut() {
		return M.multiply(refClk()).divide(NN).longValue();
	}

	public double getFactual() {
		return M.multiply(refClk()).divide(NN).doubleValue();
	}

	public int getMult() {
		return iMult;
	}
	
	public BigInteger getM() {
		return M;
	}

	public String getMString() {
		String m = M.toString(16);
		if (m.length() < 12) {
			String m2 = new String();
			int pad = m.length();
			while (pad++ < 12) m2 += "0";
			m2 += m;
			return m2;
		}else{
			return m;
		}
	}
	
	public String toString(){
		return 
			"ExtClk:" + extClk +
	    	" iMult:" + iMult +
	    	" REF:" + refClk() + 
	        " NN:" + NN +
	    	" MM: " + M +
	        " Fout:" + M.multiply(refClk()).divide(NN);
	}
	
	public static void main(String args[]) {
		
		DDS dds = new DDS(14318180L);
		String theLine;
		
		
		NumberFormat foutFormat = NumberFormat.getInstance();
		foutFormat.setMinimumIntegerDigits(7);
		
		try {
			BufferedReader din = new BufferedReader(
						new InputStreamReader(System.in),1);
			
			// Reads one frequency per line until end of input or a line holding a single dot. A
			// non-numeric line throws NumberFormatException, which the IOException handler does
			// not catch.
			while (((theLine = din.readLine()) != null) && !theLine.equals(".")){
				dds.setFOut(Long.parseLong(theLine));
					System.out.println(
							
							"Fout:" + 	theLine + 
							" iMult:"+ 	dds.getMult() +
							" M: " +	dds.getMString() +
							" Factual: " +			
								        dds.getFOut()
							);
					
			}
			
		}catch(IOException e){		
			System.err.println(e);
		}
	}

	/* (non-Javadoc)
	 * @see Clock#getMaxFrequency()
	 */
	public long getMaxFrequency() {
		return 100*MEG;
	}

	/* (non-Javadoc)
	 * @see Clock#getMinFrequency()
	 */
	public long getMinFrequency() {
		return 1*MEG;
	}

	/* (non-Javadoc)
	 * @see Clock#getDefaultFrequency()
	 */
	public long getDefaultFrequency() {
		return 10*MEG;
	}

	/* (non-Javadoc)
	 * @see Clock#setFrequency(long)
	 */
	public void setFrequency(long frequency) {
		setFOut(frequency);
	}

	/* (non-Javadoc)
	 * @see Clock#getFrequency()
	 */
	public long getFrequency() {
		return getFOut();
	}

	private static DDS _instance;
	/**
	 * Created on the first call with the 66,666,666 Hz external clock and shared afterwards.
	 */
	public static Clock instance() {
		if (_instance == null) {
			 _instance = new DDS(EXTCLK);
		}
		return _instance;
	}

}
