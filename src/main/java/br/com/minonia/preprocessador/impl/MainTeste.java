/*
 * Splits a transaction amount into installments truncated to two decimals and gives the first
 * installment the cents lost to truncation, then prints it. A separate static helper moves a file
 * and prints localized messages when the move fails.
 */
package br.com.minonia.preprocessador.impl;

import br.com.minonia.preprocessador.util.LocaleHelper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;

public class MainTeste {

	public static void main(String[] args) {
		final class Truncar {

			public double truncate(final Double value, int scale) {
				BigDecimal bd = BigDecimal.valueOf(value);
				// Obtain new BigDecimal rounding down
				bd = bd.setScale(scale, BigDecimal.ROUND_DOWN);
				// Now convert to primitive type
				return bd.doubleValue();
			}
		}

		Truncar t = new Truncar();

		Double valorParcela = 0.0;
		Integer parcela = 1;
		Double valorTransacao = 100.00;
		Integer quantidadeParcelaTotal = 3;

		valorParcela = t.truncate(valorTransacao / quantidadeParcelaTotal, 2);

		if (parcela == 1) {
			// In decimal terms, 100.00 / 3 truncates to 33.33, three of those make 99.99, and the
			// first installment gets the missing 0.01, becoming 33.34.
			valorParcela = valorParcela + (valorTransacao - (valorParcela * quantidadeParcelaTotal));
		} else {
			valorParcela = valorTransacao / quantidadeParcelaTotal;
		}

		System.out.println(t.truncate(valorParcela, 2));
	}

	public static void moveArquivo(String src, String dest) {
		File srcFile = new File(src);
		File destFile = new File(dest);
		try {
			FileUtils.moveFile(srcFile, destFile);
		} catch (FileExistsException e) {
			return;
		} catch (IOException e) {
			e.printStackTrace();
			String msgLog = LocaleHelper.getLocaleString("erro_mover_arquivo") + " " + dest + ". "
					+ LocaleHelper.getLocaleString("arquivo_permanecera_na_entrada");
			System.out.println(msgLog);
		}
	}
}
