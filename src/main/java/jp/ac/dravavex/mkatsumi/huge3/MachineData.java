/*
 * Holds a machine's ID, name and display color. The two-argument constructor picks each channel at
 * random from 0 to 255, the five-argument one takes the given values, and the no-argument one
 * leaves every field at its default.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// A class of data structure for machine information. 
//

public class MachineData implements MachineDataI {
    int    machineID;
    String machineName;
    int    redValue;
    int    greenValue;
    int    blueValue;

    public MachineData() {}

    public MachineData(int id, String name) {
	this.machineID = id;
	this.machineName = new String(name);
        this.redValue   = (int)Math.floor(Math.random()*256.);
        this.greenValue = (int)Math.floor(Math.random()*256.);
        this.blueValue  = (int)Math.floor(Math.random()*256.);
    }

    public MachineData(int id, String name, int red, int green, int blue) {
	this.machineID = id;
	this.machineName = new String(name);
	this.redValue   = red;
	this.greenValue = green;
	this.blueValue  = blue;
    }
}
