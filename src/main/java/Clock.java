/**
 * A tunable frequency source with minimum, maximum and default frequencies.
 */
public interface Clock {
	public long getMaxFrequency();
	public long getMinFrequency();
	public long getDefaultFrequency();
	public void setFrequency(long frequency);
	public long getFrequency();
}
