/*
 * Runs PreProcessadorMain over the input folder and checks which files move where, the rows in
 * EDI_ARQUIVO_FISICO, EDI_ARQUIVO_DIARIO, EDI_ARQUIVO_DIARIO_LOJA and EDI_REGISTRO_ARQUIVO, and
 * the store given to each line. Setup registers acquirer 03 with a counted trailer and two stores
 * keyed by origin codes 0000000001 and 0000000002. Tests read the results through fisico and
 * diario, which take the first row for a file name. One test adds acquirer GS, whose detail types
 * carry RV and terminal fields; its run is limited to one named file.
 */
package br.com.minonia.preprocessador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.minonia.preprocessador.impl.PreProcessadorMain;

import java.io.File;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * PreProcessadorMain 03: a positional acquirer with header, detail and trailer.
 */
class PreProcessamentoArquivoTest extends BaseTeste {

	private int adquirente;
	/**
	 * Store ids from loja: lojaA owns origin code 0000000001 and lojaB owns 0000000002.
	 */
	private int lojaA;
	private int lojaB;

	@BeforeEach
	void layoutCielo() throws Exception {
		adquirente = origem("03");
		tipos(layout(adquirente, null, null), HEADER, DETALHE, TRAILER + "|VALIDA_QUANTIDADE_REGISTRO=1");
		lojaA = loja("L1", "11111111000111", "EMP", adquirente, "0000000001", null, true);
		lojaB = loja("L2", "22222222000122", "EMP", adquirente, "0000000002", null, true);
	}

	/**
	 * get(0) throws when no row exists, so a file that was never registered fails the test here.
	 * Result maps are read with lowercase keys throughout.
	 */
	private Map<String, Object> fisico(String nome) throws Exception {
		return linhas("select * from EDI_ARQUIVO_FISICO where NOME_ARQUIVO = ?", nome).get(0);
	}

	/**
	 * The daily row is found through the physical file's id, joined by ID_ARQUIVO_FISICO.
	 */
	private Map<String, Object> diario(String nome) throws Exception {
		return linhas("select d.* from EDI_ARQUIVO_DIARIO d join EDI_ARQUIVO_FISICO f using (ID_ARQUIVO_FISICO) where f.NOME_ARQUIVO = ?", nome).get(0);
	}

	@Test
	void preProcessaAsPastasDaAdquirente() throws Exception {
		// bom.txt has a header with sequence 000007 and code 0000000001, details for both stores
		// and for the unknown code 9999999999, and a trailer 9000005 matching its five lines.
		arquivo("origem", "bom.txt", "0170120260000070000000001", "10000000001 venda", "10000000002 venda",
				"19999999999 venda", "9000005");
		// The divergent files have three lines but trailers claiming 9. vazio.txt has only header
		// and trailer, with a matching count of 2. The .filepart file must stay where it is.
		arquivo("origem", "divergente1.txt", "0170120260000080000000001", "10000000001 venda", "9000009");
		arquivo("origem", "divergente2.txt", "0170120260000090000000001", "10000000002 venda", "9000009");
		arquivo("origem", "vazio.txt", "0170120260000100000000001", "9000002");
		arquivo("origem", "chegando.txt.filepart", "0170120260000110000000001");

		PreProcessadorMain.main(new String[] { "03" });

		assertTrue(new File(pasta("destino"), "bom.txt").exists());
		assertTrue(new File(pasta("origem"), "chegando.txt.filepart").exists());
		assertEquals(1, fisico("bom.txt").get("status_arquivo"));
		assertEquals(Timestamp.valueOf(LocalDate.of(2026, 1, 17).atStartOfDay()), fisico("bom.txt").get("data_movimento"));
		// The transaction date is expected one day before the movement date read from the header.
		assertEquals(Timestamp.valueOf(LocalDate.of(2026, 1, 16).atStartOfDay()), fisico("bom.txt").get("data_transacao"));
		assertEquals(3, diario("bom.txt").get("status_proc"));
		// 7 is the header's sequence field '000007' read as a number.
		assertEquals(7, diario("bom.txt").get("num_seq_arquivo"));
		// Only stores with a resolved line get a daily store row; the unknown code adds none.
		assertEquals(List.of(lojaA, lojaB), valores("select l.ID_LOJA from EDI_ARQUIVO_DIARIO_LOJA dl join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA)"
				+ " where dl.ID_ARQUIVO_DIARIO = ? order by 1", diario("bom.txt").get("id_arquivo_diario")));

		List<Map<String, Object>> registros = linhas("select r.NUMERO_LINHA, r.TIPO_REGISTRO, r.ID_STATUS_REGISTRO, l.ID_LOJA from EDI_REGISTRO_ARQUIVO r"
				+ " left join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA) where r.ID_ARQUIVO_FISICO = ? order by r.NUMERO_LINHA",
				fisico("bom.txt").get("id_arquivo_fisico"));
		assertEquals(List.of(1, 2, 3, 4, 5), registros.stream().map(r -> r.get("numero_linha")).toList());
		assertEquals(List.of("HA", "RE", "RE", "RE", "TR"), registros.stream().map(r -> r.get("tipo_registro")).toList());
		assertEquals(List.of(1, 1, 1, 2, 1), registros.stream().map(r -> r.get("id_status_registro")).toList());
		assertEquals(lojaA, registros.get(1).get("id_loja"));
		assertEquals(lojaB, registros.get(2).get("id_loja"));
		assertNull(registros.get(3).get("id_loja"));

		// Each divergent file, one per store, must end in erro with file status 4 and daily status
		// 7.
		for (String divergente : new String[] { "divergente1.txt", "divergente2.txt" }) {
			assertTrue(new File(pasta("erro"), divergente).exists(), divergente);
			assertEquals(4, fisico(divergente).get("status_arquivo"), divergente);
			assertEquals(7, diario(divergente).get("status_proc"), divergente);
		}
		assertEquals(2, fisico("vazio.txt").get("status_arquivo"));
		assertEquals(6, diario("vazio.txt").get("status_proc"));
		// bom.txt passes through preproc and must not remain there after moving to destino.
		assertFalse(new File(pasta("preproc"), "bom.txt").exists());
	}

	@Test
	void mesmoArquivoDeNovoSubstituiAsLinhas() throws Exception {
		arquivo("origem", "bom.txt", "0170120260000070000000001", "10000000001 venda", "9000003");
		PreProcessadorMain.main(new String[] { "03" });
		Object idFisico = fisico("bom.txt").get("id_arquivo_fisico");
		Object idDiario = diario("bom.txt").get("id_arquivo_diario");

		// A second run with the same name and header sequence 7, but a different code, reuses the
		// same physical and daily rows. Their ids stay equal, the records are replaced by the new
		// file's four lines, and only lojaB keeps a daily store link.
		arquivo("origem", "bom.txt", "0170120260000070000000002", "10000000002 venda", "10000000002 venda", "9000004");
		PreProcessadorMain.main(new String[] { "03" });

		assertEquals(1, linhas("select 1 from EDI_ARQUIVO_FISICO").size());
		assertEquals(1, linhas("select 1 from EDI_ARQUIVO_DIARIO").size());
		assertEquals(idFisico, fisico("bom.txt").get("id_arquivo_fisico"));
		assertEquals(idDiario, diario("bom.txt").get("id_arquivo_diario"));
		// 4 counts the second file's header, two details and trailer; none of the first file's
		// three records remain.
		assertEquals(4L, valor("select count(*) from EDI_REGISTRO_ARQUIVO"));
		assertEquals(List.of(lojaB), valores("select l.ID_LOJA from EDI_ARQUIVO_DIARIO_LOJA join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA)"));
	}

	@Test
	void getNetUmArquivoComTerminalPorRv() throws Exception {
		int getnet = origem("GS");
		String detalhe = "|CODIGO_ESTABELECIMENTO:2-11|NUMERO_RV:12-17|NUMERO_TERMINAL:18-25";
		// The first character selects one of four detail types: types 1 to 3 read establishment,
		// RV and terminal, and type 4 reads only the establishment.
		tipos(layout(getnet, null, null), HEADER, "RE|TIPO_REGISTRO:1-1=1" + detalhe, "RE|TIPO_REGISTRO:1-1=2" + detalhe,
				"RE|TIPO_REGISTRO:1-1=3" + detalhe, "RE|TIPO_REGISTRO:1-1=4|CODIGO_ESTABELECIMENTO:2-11", TRAILER);
		// lojaTerminal is tied to terminal TERM0001 for code 0000000005; lojaSemTerminal has code
		// 0000000006 and no terminal.
		int lojaTerminal = loja("T1", "33333333000133", "EMP", getnet, "0000000005", "TERM0001", true);
		int lojaSemTerminal = loja("T2", "44444444000144", "EMP", getnet, "0000000006", null, true);
		arquivo("origem", "getnet.txt", "0170120260000010000000005", "20000000005000100TERM0001", "10000000005000100",
				"10000000099000300", "30000000006000300TERM0009", "40000000006", "9000007");
		arquivo("origem", "outro.txt", "0170120260000020000000005", "9000002");

		// The second argument limits the run to the named file, so outro.txt stays in origem.
		PreProcessadorMain.main(new String[] { "GS", "getnet.txt" });

		assertTrue(new File(pasta("origem"), "outro.txt").exists());
		List<Map<String, Object>> registros = linhas("select r.ID_TERMINAL, r.ID_STATUS_REGISTRO, l.ID_LOJA from EDI_REGISTRO_ARQUIVO r"
				+ " left join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA) order by r.NUMERO_LINHA");
		// Index 1 carries TERM0001 with RV 000100, and index 2 has the same RV but no terminal;
		// index 2 is expected to inherit TERM0001 and get lojaTerminal. Index 3 has the unknown
		// code 0000000099 but RV 000300, which a later line ties to code 0000000006, so it keeps
		// status 2 yet links to lojaSemTerminal. Index 4 names TERM0009, which is not registered,
		// and still gets the store without terminal.
		assertEquals("TERM0001", registros.get(1).get("id_terminal"));
		assertEquals("TERM0001", registros.get(2).get("id_terminal"));
		assertEquals(lojaTerminal, registros.get(2).get("id_loja"));
		assertEquals(2, registros.get(3).get("id_status_registro"));
		assertEquals(lojaSemTerminal, registros.get(3).get("id_loja"));
		assertEquals(lojaSemTerminal, registros.get(4).get("id_loja"));
		assertEquals(lojaSemTerminal, registros.get(5).get("id_loja"));
		assertEquals(7, registros.size());

		// The RV field, positions 12-17, reads '00X100' here; the file is expected in erro.
		arquivo("origem", "rv.txt", "0170120260000030000000005", "2000000000500X100TERM0001", "9000003");
		PreProcessadorMain.main(new String[] { "GS", "rv.txt" });
		assertTrue(new File(pasta("erro"), "rv.txt").exists());
	}
}
