/*
 * Holds a public int number and a hasNext flag, 0 and false until set.
 */
package br.com.minonia.preprocessador.ameUtil.venda;

public class Pageable{
	public int number;
	public boolean hasNext;
	
	public Pageable() {
		//Construtor padrao
	}
	
}
