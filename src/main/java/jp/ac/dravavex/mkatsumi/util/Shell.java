/*
 * Sorts Contents records in place by ascending key with a Shell sort; main sorts five sample
 * records and prints each key with its payload.
 */
package jp.ac.dravavex.mkatsumi.util;

public class Shell {

  // Shell sort of the first n entries by key, using the gap sequence h = 3h + 1
  public void sort(Contents a[], int n) {
    int j,h,nend,w;
    Contents x;
    h=1;
    while (h<n){
      h = 3*h + 1;
    }
    // For n=5, h grows 1, 4, 13, so the passes use gaps 4 then 1; n of 1 or less runs no pass.
    while(h>1){
      h = h/3;
      nend=h+1;
      for (int i=nend; i<=n; ++i){	
      w=a[i-1].key;
      x=a[i-1];
      // Positions i and j count from 1, hence each -1; the break stops j before it reaches
      // position 0.
      j=i-h;
      while (w<a[j-1].key){
      	a[j+h-1] = a[j-1];
      	j=j-h;
	if (j<=0)break;
      }
      a[j+h-1] = x;
      }	
    } 
  }

    public static void main(String arg[]){
	int i;
	Shell sorter = new Shell();
	Contents[] stacker = new Contents[5];
	stacker[0] = new Contents(51,new Integer(1));
	stacker[1] = new Contents(20,new Integer(5));
	stacker[2] = new Contents(33,new Integer(2));
	stacker[3] = new Contents(62,new Integer(4));
	stacker[4] = new Contents(43,new Integer(3));
	sorter.sort(stacker,5);
	for(i=0;i<5;i++){
	    System.out.println(stacker[i].key+","+stacker[i].element);
	}
    }
}
