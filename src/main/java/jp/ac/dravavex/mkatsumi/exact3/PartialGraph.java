/*
 * Holds public arrays sized from size: viewArray gets 2*(size+1) entries, and headArray, tailArray
 * and fixedArray get size+2 each.
 */
package jp.ac.dravavex.mkatsumi.exact3;

public class PartialGraph implements PartialGraphI {

 public int[] viewArray, headArray, tailArray ;

public boolean[] fixedArray ;

 public PartialGraph(int size){

  viewArray = new int[2*(size+1)] ;
  headArray = new int[size+2] ;
  tailArray = new int[size+2] ;
  fixedArray = new boolean[size+2] ;
 }

} // End of PartialGraph
