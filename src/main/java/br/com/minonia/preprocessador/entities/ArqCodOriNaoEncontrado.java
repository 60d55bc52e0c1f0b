/*
 * Holds a file name with its movement and processing dates, and sorts by file name in reverse
 * order.
 */
package br.com.minonia.preprocessador.entities;

import java.util.Date;

public class ArqCodOriNaoEncontrado implements Comparable<ArqCodOriNaoEncontrado>{

	private String arquivo;
	private Date dataMovimento;
	private Date dataProcessamento;

	public String getArquivo() {
		return arquivo;
	}

	public void setArquivo(String arquivo) {
		this.arquivo = arquivo;
	}

	public Date getDataMovimento() {
		return dataMovimento;
	}

	public void setDataMovimento(Date dataMovimento) {
		this.dataMovimento = dataMovimento;
	}

	public Date getDataProcessamento() {
		return dataProcessamento;
	}

	public void setDataProcessamento(Date dataProcessamento) {
		this.dataProcessamento = dataProcessamento;
	}
	
	@Override
	public int compareTo(ArqCodOriNaoEncontrado o) {
		// The operands are reversed, so sorting is descending: "b" comes before "a". A null
		// arquivo on either side throws NullPointerException.
		return o.getArquivo().compareTo(this.getArquivo());
	}
}
