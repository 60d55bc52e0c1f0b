package br.com.minonia.preprocessador.entities;

/**
 * The origin code and terminal of a GetNet RV number, read in the file's first pass.
 */
public class CodigoOrigemIdTerminal {

	private String codigoOrigem;
	private String idTerminal;

	public String getCodigoOrigem() {
		return codigoOrigem;
	}

	public void setCodigoOrigem(String codigoOrigem) {
		this.codigoOrigem = codigoOrigem;
	}

	public String getIdTerminal() {
		return idTerminal;
	}

	public void setIdTerminal(String idTerminal) {
		this.idTerminal = idTerminal;
	}
}
