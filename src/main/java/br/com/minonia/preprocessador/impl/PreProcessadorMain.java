/*
 * Reads a code (default GS), an optional file type and an optional date range from the arguments,
 * sets logSufix from the code's log name, runs one ProcessarArquivo pass and closes the shared
 * connection.
 */
package br.com.minonia.preprocessador.impl;

import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.LogNameEnum;

public class PreProcessadorMain {

	public static void main(String[] args) {
		
		String codigoAdq = "GS";
		String tipoArquivo = "";
		String dataProcessamentoInicial = "";
		String dataProcessamentoFinal = "";
		
		if (args != null && args.length > 0) {
			codigoAdq = args[0];
			if (args.length > 1) {
				tipoArquivo = args[1];
				// The dates are taken only when at least four arguments are given; a lone third
				// argument is ignored.
				if (args.length > 3) {
					dataProcessamentoInicial = args[2];
					dataProcessamentoFinal = args[3];
				}
			}
		}

		System.setProperty("logSufix", LogNameEnum.retrieveEnum(codigoAdq).getDescricao());

		final ProcessarArquivo processa = new ProcessarArquivo(codigoAdq, tipoArquivo, dataProcessamentoInicial, dataProcessamentoFinal);
		processa.processa();

		GerenciadorConexao.close();
	}

}
