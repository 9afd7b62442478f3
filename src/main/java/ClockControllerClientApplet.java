/*
 * Applet entry that reads the CLKRATE, DEVICE and HOSTNAME parameters over built-in defaults. It
 * opens a networked controller window for the host, or a stub window when HOSTNAME is absent.
 */
import java.applet.Applet;

public class ClockControllerClientApplet extends Applet {
	public void init(){
		String stream_id = "/dev/rtmdds/ftw1";
    	int clkrate = 66666666;
    	boolean popup = false;
    	String hostname;
    	
	   	// A non-numeric CLKRATE throws from parseInt.
	   	if (getParameter("CLKRATE") != null){
	   		clkrate = Integer.parseInt(getParameter("CLKRATE"));
	   	}
	   	if (getParameter("DEVICE") != null){
	   		stream_id = getParameter("DEVICE");
	   	}
	   	if (getParameter("POPUP") != null){
	   		popup = getParameter("POPUP").startsWith("true");
	   	}
	   	if ((hostname = getParameter("HOSTNAME")) != null){  
	   		showStatus("hostname:" + hostname);	
	   		new ClockControllerClient(
	   					hostname, clkrate, stream_id);	
		}else{
			System.err.println("no host - run a stub");
			new ClockControllerClient(clkrate, stream_id);
	    }

	}
}
