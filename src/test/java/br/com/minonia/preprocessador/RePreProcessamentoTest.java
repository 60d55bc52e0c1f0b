/*
 * Setup runs PreProcessadorMain over files whose origin codes have no store. Tests then register
 * stores and run RePreProcessadorMain, checking which stored lines get linked, which statuses
 * change and which daily files are left alone. a.txt carries code 0000000005 in its header and
 * first detail and 0000000006 in the second; b.txt carries 0000000007. coluna reads one column per
 * line of a file in line order, and statusDiario reads the daily status, so each test compares
 * values before and after the rerun.
 */
package br.com.minonia.preprocessador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.minonia.preprocessador.impl.PreProcessadorMain;
import br.com.minonia.preprocessador.impl.RePreProcessadorMain;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * RePreProcessadorMain: stored lines whose origin code had no store are resolved again.
 */
class RePreProcessamentoTest extends BaseTeste {

	private int adquirente;

	@BeforeEach
	void arquivosSemLoja() throws Exception {
		adquirente = origem("03");
		tipos(layout(adquirente, null, null), HEADER, DETALHE, TRAILER);
		arquivo("origem", "a.txt", "0170120260000010000000005", "10000000005 venda", "10000000006 venda", "9000004");
		arquivo("origem", "b.txt", "0170120260000020000000007", "10000000007 venda", "9000003");
		PreProcessadorMain.main(new String[] { "03" });
	}

	/**
	 * Only the column named by the first argument is kept; the left join gives null for lines
	 * without a store.
	 */
	private List<Object> coluna(String coluna, String arquivo) throws Exception {
		return linhas("select r.ID_STATUS_REGISTRO, l.ID_LOJA from EDI_REGISTRO_ARQUIVO r join EDI_ARQUIVO_FISICO f using (ID_ARQUIVO_FISICO)"
				+ " left join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA) where f.NOME_ARQUIVO = ? order by r.NUMERO_LINHA", arquivo)
				.stream().map(l -> l.get(coluna)).toList();
	}

	private Object statusDiario(String arquivo) throws Exception {
		return valor("select d.STATUS_PROC from EDI_ARQUIVO_DIARIO d join EDI_ARQUIVO_FISICO f using (ID_ARQUIVO_FISICO) where f.NOME_ARQUIVO = ?",
				arquivo);
	}

	@Test
	void codigoCadastradoDepoisLigaAsLinhasALoja() throws Exception {
		// Before the rerun, header and both details of a.txt have status 2, the trailer 1, and the
		// daily status is 8.
		assertEquals(List.of(2, 2, 2, 1), coluna("id_status_registro", "a.txt"));
		assertEquals(8, statusDiario("a.txt"));
		int loja = loja("L5", "55555555000155", "EMP", adquirente, "0000000005", null, true);
		// b.txt's daily row is forced to 7; the rerun is expected to leave that row and its lines
		// unchanged.
		sql("update EDI_ARQUIVO_DIARIO set STATUS_PROC = 7 where ID_ARQUIVO_FISICO = (select ID_ARQUIVO_FISICO from EDI_ARQUIVO_FISICO"
				+ " where NOME_ARQUIVO = 'b.txt')");

		RePreProcessadorMain.main(new String[0]);

		// After code 0000000005 gets a store, header and first detail become 1 and link to it, and
		// the daily status becomes 3; the 0000000006 line stays 2 with no store.
		assertEquals(List.of(1, 1, 2, 1), coluna("id_status_registro", "a.txt"));
		assertEquals(Arrays.asList(loja, loja, null, null), coluna("id_loja", "a.txt"));
		assertEquals(3, statusDiario("a.txt"));
		assertEquals(List.of(loja), valores("select l.ID_LOJA from EDI_ARQUIVO_DIARIO_LOJA join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA)"));
		assertEquals(7, statusDiario("b.txt"));
		assertEquals(List.of(2, 2, 1), coluna("id_status_registro", "b.txt"));
		// 7 = four lines of a.txt plus three of b.txt; the rerun updates rows and adds none.
		assertEquals(7L, valor("select count(*) from EDI_REGISTRO_ARQUIVO"));
		assertEquals(1, emails().length, "only the summary of the pre-processing run");
	}

	@Test
	void mesmoCodigoEmDuasAdquirentesCadaUmaComSuaLoja() throws Exception {
		// Header code 0000000001 is tied to lojaHeader in both acquirers. Code 0000000009 arrives
		// in c.txt under 03 and in d.txt under 05, and its stores are created per acquirer only
		// after both runs. The rerun must therefore choose each line's store by its file's
		// acquirer.
		int outra = origem("05");
		tipos(layout(outra, null, null), HEADER, DETALHE, TRAILER);
		int lojaHeader = loja("LH", "1", "EMP", adquirente, "0000000001", null, true);
		codigoOrigem("0000000001", outra, lojaHeader, null, true);
		arquivo("origem", "c.txt", "0170120260000030000000001", "10000000009 venda", "9000003");
		PreProcessadorMain.main(new String[] { "03" });
		arquivo("origem", "d.txt", "0170120260000040000000001", "10000000009 venda", "9000003");
		PreProcessadorMain.main(new String[] { "05" });
		int loja03 = loja("L9", "9", "EMP", adquirente, "0000000009", null, true);
		int loja05 = loja("M9", "8", "EMP", outra, "0000000009", null, true);

		RePreProcessadorMain.main(new String[0]);

		assertEquals(Arrays.asList(lojaHeader, loja03, null), coluna("id_loja", "c.txt"));
		assertEquals(Arrays.asList(lojaHeader, loja05, null), coluna("id_loja", "d.txt"));
		// ID_LOJA_AGRUPADORA of every store row other than lojaHeader's own must be lojaHeader.
		assertEquals(List.of(lojaHeader), valores("select distinct ID_LOJA_AGRUPADORA from EDI_ARQUIVO_LOJA where ID_LOJA <> ?", lojaHeader));
	}

	@Test
	void arquivoSemHeaderPrimeiroDaExecucao() throws Exception {
		// Existing daily rows are set to 5, which the last test shows the rerun skips, so only the
		// I8 file is rerun.
		sql("update EDI_ARQUIVO_DIARIO set STATUS_PROC = 5");
		int dtef = origem("I8");
		// With no header or trailer type, every line is a detail keyed by CNPJ; the store is
		// created only after the run and has no origin code.
		tipos(layout(dtef, null, null), "RE|TIPO_REGISTRO:1-1=1|DATA_MOVIMENTO_HEADER:2-5=yyyyMMdd|CNPJ_ESTABELECIMENTO:6-19");
		arquivo("origem", "dtef.txt", "1011711111111000111", "1011711111111000111");
		PreProcessadorMain.main(new String[] { "I8" });
		int loja = loja("L1", "11111111000111", "E", dtef, null, null, true);

		RePreProcessadorMain.main(new String[0]);

		assertEquals(List.of(1, 1), coluna("id_status_registro", "dtef.txt"));
		assertEquals(List.of(loja, loja), coluna("id_loja", "dtef.txt"));
		assertEquals(false, valor("select AGRUPADO from EDI_ARQUIVO_LOJA"));
	}

	@Test
	void arquivoEmProcessamentoNaoEMexido() throws Exception {
		// Daily status 5 keeps a.txt out of the rerun, even though a store for 0000000005 now
		// exists.
		sql("update EDI_ARQUIVO_DIARIO set STATUS_PROC = 5");
		loja("L5", "55555555000155", "EMP", adquirente, "0000000005", null, true);

		RePreProcessadorMain.main(new String[0]);

		assertEquals(List.of(2, 2, 2, 1), coluna("id_status_registro", "a.txt"));
		assertEquals(5, statusDiario("a.txt"));
	}
}
