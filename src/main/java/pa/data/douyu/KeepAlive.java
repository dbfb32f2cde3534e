/*
 * While clientOK is true, sends a heartbeat through the shared client and then sleeps 44 seconds.
 * Exceptions are printed, and the loop checks the flag again.
 */
package pa.data.douyu;

public class KeepAlive extends Thread {
	
	private DouyuClient client = DouyuClient.getInstance();
	
	@Override
	public void run() {
		while (DouyuClient.clientOK) {
			try {
				client.keepAlive();
				Thread.sleep(44*1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.run();
	}

}
