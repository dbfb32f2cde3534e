/*
 * A Thread subclass with an empty run, so a started instance finishes immediately.
 */
package pa.data.douyu;

public class JoinGroupThread extends Thread{

	@Override
	public void run() {
		
		
		
	}

}
