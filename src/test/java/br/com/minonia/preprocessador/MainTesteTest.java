/*
 * Captures standard output while MainTeste.main runs and expects only 33.34, the value the test
 * name gives to the first part that takes the truncation remainder.
 */
package br.com.minonia.preprocessador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.minonia.preprocessador.impl.MainTeste;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainTesteTest {

	@Test
	void primeiraParcelaLevaORestoDoTruncamento() {
		// System.out is restored in finally, so a throw from main cannot leave later tests
		// printing into the buffer.
		PrintStream saida = System.out;
		ByteArrayOutputStream impresso = new ByteArrayOutputStream();
		System.setOut(new PrintStream(impresso));
		try {
			MainTeste.main(new String[0]);
		} finally {
			System.setOut(saida);
		}
		assertEquals("33.34", impresso.toString().trim());
	}
}
