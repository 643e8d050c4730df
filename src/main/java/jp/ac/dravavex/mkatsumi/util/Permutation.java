/*
 * Fills a matrix with every ordering of the values 1 to n: generatePermutation sizes it to n! rows
 * and writes the identity row, then heap swaps entries of the shared array in place and copies
 * each new state into row cnt.
 */
package jp.ac.dravavex.mkatsumi.util;

public class Permutation{
    private int cnt,elements;
    private int[] array;
    public int[][] returnMatrix;

    // Heap's algorithm: permutes the first m entries of array and stores each result as a row of returnMatrix
    private void heap(int m){
	int temp,k;
	for(k=1;k<m;k++){
	    if (m>2){
		heap(m-1);
	    }
	    // Odd m swaps the first entry with the last; even m swaps entry k with the last.
	    int pos = m%2==1?1:k;

	    temp=array[pos-1];
	    array[pos-1] = array[m-1];
	    array[m-1] = temp;
	    
	    for(int t=0;t<elements;t++){
	    	returnMatrix[cnt][ t] = array[t];
	    }
	    cnt++;
	}
	if (m>2){
	    heap(m-1);
	}
    }

    public int generatePermutation(int noElements){
	int val=1;
	for(int k=noElements;k>0;k--){
	    val *= k;
	}
	System.out.println(noElements+"! = "+val);
	returnMatrix = new int[val][noElements];
	array = new int[noElements];
	cnt = 0;
	// Row 0 holds the starting order 1..n, so heap fills rows 1 to n!-1; for n=3 it adds five
	// rows.
	for(int k=0;k<noElements;k++){
	    returnMatrix[cnt][k] = k+1;
	    array[k] = k+1;
	}
	cnt++;
	elements = noElements;
	heap(noElements);
	return val;
    }
    public int[][] getPermutation(){
	return returnMatrix;
    }
    public static void main(String[] args){
	Permutation perm = new Permutation();
	int no = 3;
	int total = perm.generatePermutation(no);
	int res[][] = perm.getPermutation();
	for(int i=0;i<total;i++){
	    for(int j=0;j<no;j++){
		System.out.print(res[i][j]+" ");
	    }
	    System.out.println();
	}
    }
}
