/*
 * Runs one ProcessarBanco pass, then closes the shared connection through GerenciadorConexao.
 */
package br.com.minonia.preprocessador.impl;

import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;

public class RePreProcessadorMain {

	public static void main(String[] args) {
		final ProcessarBanco processa = new ProcessarBanco();
		processa.processa();

		GerenciadorConexao.close();
	}

}
