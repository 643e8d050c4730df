/*
 * Pairs an int sort key with an arbitrary payload object.
 */
package jp.ac.dravavex.mkatsumi.util;

public class Contents{
    public int key;
    public Object element;
    
    public Contents(){}
    public Contents(int value,Object body){
	key = value;
	element = body;
    }
}
