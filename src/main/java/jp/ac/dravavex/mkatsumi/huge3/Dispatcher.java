package jp.ac.dravavex.mkatsumi.huge3;

/**
 * Base dispatcher: the current time is set with setTime, then selectJob picks a job.
 */

public class Dispatcher {

	protected int currentTime;
	/**
	 * Must be called before selectJob so subclasses see the current time.
	 */
	public void setTime(int value) {
		currentTime = value;
	}

	/**
	 * @return released jobs index (always 0 in this base class)
	 */
	public int selectJob(MachineDataPlus md) {
		return 0;
	}


}
