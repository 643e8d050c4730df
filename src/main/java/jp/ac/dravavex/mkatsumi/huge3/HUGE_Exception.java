/*
 * Checked exception for this package, with a default message when none is given.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// Exception class for HUGE.
//

public class HUGE_Exception extends Exception {
    public HUGE_Exception() {
	super("Error in HUGE");
    }

    public HUGE_Exception(String msg) {
	super(msg);
    }
}
