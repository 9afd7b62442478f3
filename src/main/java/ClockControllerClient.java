/*
 * Starts the controller window for either a networked DDS clock or a local stub. DDSClient reuses
 * the DDS frequency arithmetic but sends each computed value as a line over a stream opened by
 * DtacqClient, then reads replies until a line matching EOF. main picks the stub when the host
 * argument starts with test-stub, and otherwise connects to the host.
 */
import dtacqserver.DtacqClient;
import dtacqserver.ReadWriteStream;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class ClockControllerClient {
	class DDSClient extends DDS {
		private ReadWriteStream rws;
		public DDSClient(long extClk, ReadWriteStream rws) {
			super(extClk); 
			this.rws = rws;
		}
		/**
		 * Blocks until a reply matches EOF or the stream ends. Every other reply is echoed, with
		 * MISMATCH and the sent line appended when it does not match; s is used as a regular
		 * expression here.
		 */
		public void output(String s){
			rws.getOutput().println(s);
			try {
				String reply;
				while ((reply = rws.getInput().readLine()) != null){
					if (reply.matches("EOF")){
						break;
					}else{
						System.out.println(reply+(reply.matches(s)? "": "MISMATCH:"+s));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private ClockController clockController;
	
	private DDSClient connect(String host, int clkrate, String stream_id)   
												throws IOException {
		ReadWriteStream rws = DtacqClient.connect(host, stream_id);
		// The open command is sent before the clock is built, because building the controller
		// immediately programs the default frequency.
		rws.getOutput().println("dt100 open knob "+stream_id);
		return new DDSClient(clkrate, rws);

	}
    public ClockControllerClient(String host, int clkrate, 
									String stream_id) {		
		try {
			final DDSClient clock = connect(host, clkrate, stream_id);
			clockController = new ClockController(clock);
			
			JFrame frame = new JFrame(host + 
					" D-TACQ DDS Clock Controller " +
					"$Revision: 1.2 $");
			frame.setContentPane(clockController.getMainPanel());
			// Closing the window disposes it and closes the connection to the board.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter(){
				public void windowClosed(WindowEvent e){
					clock.rws.getOutput().close();
				}
			});
		    frame.pack();
		    frame.setVisible(true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
    }
    
    public ClockControllerClient(int clkrate, String stream_id) {
		// Stub: a plain DDS that prints each value to standard output, with no connection.
		clockController = new ClockController(new DDS(clkrate));
		
		JFrame frame = new JFrame("TEST_STUB D-TACQ DDS Clock Controller");
		frame.setContentPane(clockController.getMainPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    frame.setJMenuBar(new JMenuBar());
	    frame.pack();
	    frame.show();
	}

    public ClockControllerClient() {}
    
    public static void main(String[] args) {
    	if (args.length < 1){
    		System.err.println("usage: ccc hostname [extclk]");
    		return;
    	}
       	String host = args[0];
    	String stream_id = "/dev/rtmdds/ftw1";
    	// Default external clock in Hz, overridable by the second argument.
    	int clkrate = 66666666;
    	if (args.length > 1){
    		clkrate = Integer.parseInt(args[1]);
    	}
		if (args[0].startsWith("test-stub")){    	
    		new ClockControllerClient(clkrate, stream_id);
    	}else{
    		new ClockControllerClient(host, clkrate, stream_id);
    	}
    }
}
