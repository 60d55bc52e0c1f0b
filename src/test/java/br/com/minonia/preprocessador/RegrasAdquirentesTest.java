/*
 * Each test registers one acquirer code with its own layout and stores, drops files in origem and
 * runs PreProcessadorMain for that code. It then checks the store given to each line, the dates
 * and statuses of the file rows, and where the files ended. Layout strings name a record type,
 * then fields as name:start-end, or name:#n for the n-th field of a delimited layout. An optional
 * =value matches the field, gives its date pattern or fixes its value. lojasDasLinhas lists each
 * line's store ordered by file name, then line, with null where there is none.
 */
package br.com.minonia.preprocessador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.minonia.preprocessador.impl.PreProcessadorMain;

import java.io.File;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules ProcessarArquivo applies by acquirer code: where the date and the store of each line
 * come from, and which files are left unprocessed.
 */
class RegrasAdquirentesTest extends BaseTeste {

	private List<Object> lojasDasLinhas() throws Exception {
		return valores("select l.ID_LOJA from EDI_REGISTRO_ARQUIVO r join EDI_ARQUIVO_FISICO f using (ID_ARQUIVO_FISICO)"
				+ " left join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA) order by f.NOME_ARQUIVO, r.NUMERO_LINHA");
	}

	/**
	 * The column name is joined into the SQL text while the file name is bound. A file that got no
	 * row gives null here, as the opt-in tests expect.
	 */
	private Object fisico(String coluna, String nome) throws Exception {
		return valor("select " + coluna + " from EDI_ARQUIVO_FISICO where NOME_ARQUIVO = ?", nome);
	}

	@Test
	void layoutDelimitadoLeCamposPelaPosicaoSemAspas() throws Exception {
		int adq = origem("05");
		tipos(layout(adq, ";", null), "HA|TIPO_REGISTRO:#1=0|DATA_MOVIMENTO_HEADER:#2|NUM_SEQ_HEADER:#3|CODIGO_ESTABELECIMENTO:#4",
				"RE|TIPO_REGISTRO:#1=1|CODIGO_ESTABELECIMENTO:#3", "TR|TIPO_REGISTRO:#1=9|QUANTIDADE_REGISTROS:#2");
		int loja = loja("L1", "1", "E", adq, "123", null, true);
		// Fields are split on ';' and counted from 1. The header and detail values are quoted and
		// must be read without their quotes; the trailer '9;3' is unquoted.
		arquivo("origem", "rede.csv", "\"0\";\"17012026\";\"000004\";\"123\"", "\"1\";\"venda\";\"123\"", "9;3");

		PreProcessadorMain.main(new String[] { "05" });

		// Header and detail both resolve through code 123; the trailer has no store.
		assertEquals(Arrays.asList(loja, loja, null), lojasDasLinhas());
		assertEquals(1, fisico("STATUS_ARQUIVO", "rede.csv"));
		// 4 is the header's third field, '000004', read as a number.
		assertEquals(4, valor("select NUM_SEQ_ARQUIVO from EDI_ARQUIVO_DIARIO"));
	}

	@Test
	void dtefSemHeaderNemTraillerPeloCnpjComAnoCorrente() throws Exception {
		int adq = origem("I8");
		// With no type field every line is a detail; positions 1-4 hold only month and day, so the
		// expected dates take the current year.
		tipos(layout(adq, null, null), "RE|DATA_MOVIMENTO_HEADER:1-4=yyyyMMdd|CNPJ_ESTABELECIMENTO:5-18");
		int loja = loja("L1", "11111111000111", "E", adq, null, null, true);
		arquivo("origem", "dtef.txt", "011711111111000111", "011711111111000111");

		PreProcessadorMain.main(new String[] { "I8" });

		assertEquals(Arrays.asList(loja, loja), lojasDasLinhas());
		// Movement and transaction dates must both be that day in the current year.
		Timestamp dia = Timestamp.valueOf(LocalDate.of(LocalDate.now().getYear(), 1, 17).atStartOfDay());
		assertEquals(List.of(dia, dia), List.of(fisico("DATA_MOVIMENTO", "dtef.txt"), fisico("DATA_TRANSACAO", "dtef.txt")));
		assertEquals(3, valor("select STATUS_PROC from EDI_ARQUIVO_DIARIO"));
		assertTrue(new File(pasta("destino"), "dtef.txt").exists());
		assertEquals(false, valor("select AGRUPADO from EDI_ARQUIVO_LOJA"));
	}

	@Test
	void sitefPelaEmpresaDoNomeDoArquivoEALojaDaLinha() throws Exception {
		int adq = origem("I4");
		// For I4 the file name's middle part, EMP, gives the company and positions 9-12 give the
		// store. EMP plus 0001 matches origin code EMP0001, while 0002 finds none.
		tipos(layout(adq, null, null), "RE|DATA_MOVIMENTO_HEADER:1-8|CODIGO_LOJA:9-12");
		int loja = loja("0001", "1", "EMP", adq, "EMP0001", null, true);
		arquivo("origem", "X-EMP-01.txt", "170120260001", "170120260002");

		PreProcessadorMain.main(new String[] { "I4" });

		assertEquals(Arrays.asList(loja, null), lojasDasLinhas());
		assertEquals(Timestamp.valueOf(LocalDate.of(2026, 1, 17).atStartOfDay()), fisico("DATA_TRANSACAO", "X-EMP-01.txt"));
	}

	@Test
	void vtexHeaderSemTraillerDataEntreParentesesELojaFixa() throws Exception {
		int adq = origem("I9");
		int loja = loja("L1", "1", "E", adq, null, null, true);
		// CODIGO_ESTABELECIMENTO=<store id> fixes the store of every detail without reading a
		// field; the date is taken from the text between parentheses within positions 1-30.
		tipos(layout(adq, null, null), "RE|DATA_MOVIMENTO_HEADER:1-30=yyyy-MM-dd|CODIGO_ESTABELECIMENTO=" + loja);
		// The first line has no date; it is stored as header HA with no store. The movement date
		// comes from the first detail.
		arquivo("origem", "vtex.txt", "pedido;valor;data", "pedido 1 (2026-01-17T10:00:00)", "pedido 2 (2026-01-18T10:00:00)");

		PreProcessadorMain.main(new String[] { "I9" });

		assertEquals(List.of("HA", "RE", "RE"), valores("select TIPO_REGISTRO from EDI_REGISTRO_ARQUIVO order by NUMERO_LINHA"));
		assertEquals(Arrays.asList(null, loja, loja), lojasDasLinhas());
		assertEquals(Timestamp.valueOf(LocalDate.of(2026, 1, 17).atStartOfDay()), fisico("DATA_MOVIMENTO", "vtex.txt"));
		assertEquals(1, fisico("STATUS_ARQUIVO", "vtex.txt"));
	}

	@Test
	void lojaPeloCodigoDoHeaderECnpjDaLinha() throws Exception {
		int adq = origem("I7");
		// The store code 0042 comes from the header and the CNPJ from each detail. Only the line
		// with store 0042's CNPJ is linked; the line with store 0043's CNPJ stays null.
		tipos(layout(adq, null, null), "HA|TIPO_REGISTRO:1-1=0|DATA_MOVIMENTO_HEADER:2-9|NUM_SEQ_HEADER:10-15|CODIGO_LOJA:16-19",
				"RE|TIPO_REGISTRO:1-1=1|CNPJ_ESTABELECIMENTO:2-15", TRAILER);
		int loja = loja("0042", "11111111000111", "E", adq, null, null, true);
		loja("0043", "22222222000122", "E", adq, null, null, true);
		arquivo("origem", "loja.txt", "0170120260000010042", "111111111000111", "122222222000122", "9000004");

		PreProcessadorMain.main(new String[] { "I7" });

		assertEquals(Arrays.asList(null, loja, null, null), lojasDasLinhas());
	}

	@Test
	void pspSantanderCnpjDoHeaderParaLinhasSemLojaEDataDaTransacaoIgual() throws Exception {
		int adq = origem("SD");
		tipos(layout(adq, null, null), "HA|TIPO_REGISTRO:1-1=0|DATA_MOVIMENTO_HEADER:2-9|NUM_SEQ_HEADER:10-15|CNPJ_ESTABELECIMENTO:16-29",
				DETALHE, TRAILER);
		int lojaHeader = loja("L1", "11111111000111", "E", adq, null, null, true);
		int lojaLinha = loja("L2", "22222222000122", "E", adq, "0000000002", null, true);
		// Detail 0000000002 resolves by origin code; 0000000099 has no match and falls back to the
		// store of the header's CNPJ.
		arquivo("origem", "psp.txt", "017012026000001" + "11111111000111", "10000000002", "10000000099", "9000004");

		PreProcessadorMain.main(new String[] { "SD" });

		assertEquals(Arrays.asList(null, lojaLinha, lojaHeader, null), lojasDasLinhas());
		// The transaction date must equal the movement date.
		assertEquals(fisico("DATA_MOVIMENTO", "psp.txt"), fisico("DATA_TRANSACAO", "psp.txt"));
	}

	@Test
	void ctfPelaEmpresaELojaDeCadaLinha() throws Exception {
		int adq = origem("I1");
		// For I1, positions 2-4 give the company and 5-8 the store: EMP with 0007 matches, 0008
		// finds none.
		tipos(layout(adq, null, null), HEADER, "RE|TIPO_REGISTRO:1-1=1|CODIGO_EMPRESA:2-4|CODIGO_LOJA:5-8", TRAILER);
		int loja = loja("0007", "1", "EMP", adq, null, null, true);
		arquivo("origem", "ctf.txt", "0170120260000010000000000", "1EMP0007", "1EMP0008", "9000004");

		PreProcessadorMain.main(new String[] { "I1" });

		assertEquals(Arrays.asList(null, loja, null, null), lojasDasLinhas());
		// The header line gets record status 3 for this acquirer.
		assertEquals(3, valor("select ID_STATUS_REGISTRO from EDI_REGISTRO_ARQUIVO where NUMERO_LINHA = 1"));
	}

	@Test
	void banrisulPeloIdentificadorDoArquivo() throws Exception {
		int adq = origem("40");
		String header = "HA|TIPO_REGISTRO:1-1=0|DATA_MOVIMENTO_HEADER:9-16|NUM_SEQ_HEADER:17-22|CODIGO_ESTABELECIMENTO:23-32";
		// Three layouts for one acquirer, chosen by the identifier in header positions 2-8; each
		// reads the store from different fields.
		tipos(layout(adq, null, "BJRVCMB"), header, "RE|TIPO_REGISTRO:1-1=1|REDE:2-12|ESTABELECIMENTO:13-25|CNPJ_ESTABELECIMENTO:26-39", TRAILER);
		tipos(layout(adq, null, "BJRVAGT"), header, "RE|TIPO_REGISTRO:1-1=1|CNPJ_ESTABELECIMENTO:2-15", TRAILER);
		tipos(layout(adq, null, "BJRVCM8"), header, "RE|TIPO_REGISTRO:1-1=1|REDE_ESTABELECIMENTO:2-14", TRAILER);
		int porRede = loja("L1", "11111111000111", "E", adq, "1234567009900", null, true);
		int porCnpj = loja("L2", "22222222000122", "E", adq, null, null, true);
		// In g1 the line of zeros carries porCnpj's CNPJ at positions 26-39, and the other line is
		// expected on porRede. In g2 the CNPJ gives porCnpj. In g3 positions 2-14 read
		// 1234567009900, porRede's origin code.
		arquivo("origem", "g1.txt", "0BJRVCMB170120260000011234567009", "1A1234567BCDABCDEFGHIJK99", "1" + "0".repeat(24) + "22222222000122",
				"9000004");
		arquivo("origem", "g2.txt", "0BJRVAGT170120260000021234567009", "122222222000122", "9000003");
		arquivo("origem", "g3.txt", "0BJRVCM8170120260000031234567009", "11234567009900", "9000003");

		PreProcessadorMain.main(new String[] { "40" });

		// Ten entries: g1's four lines, then three each for g2 and g3.
		assertEquals(Arrays.asList(null, porRede, porCnpj, null, null, porCnpj, null, null, porRede, null), lojasDasLinhas());
	}

	@Test
	void amexNaoConfereAQuantidadeDoTrailler() throws Exception {
		int adq = origem("04");
		// Acquirer 04 keeps the count flag, yet with a trailer of 99 for three lines the file
		// still gets status 1 and moves to destino.
		tipos(layout(adq, null, null), HEADER, DETALHE,
				TRAILER + "|VALIDA_QUANTIDADE_REGISTRO=1");
		loja("L1", "1", "E", adq, "0000000001", null, true);
		arquivo("origem", "amex.txt", "0170120260000010000000001", "10000000001", "9000099");

		PreProcessadorMain.main(new String[] { "04" });

		assertEquals(1, fisico("STATUS_ARQUIVO", "amex.txt"));
		assertTrue(new File(pasta("destino"), "amex.txt").exists());
	}

	@Test
	void paylySemOptinAguardaAutorizacao() throws Exception {
		int adq = origem("PL");
		tipos(layout(adq, null, null), HEADER, DETALHE, TRAILER);
		int comOptin = loja("L1", "1", "E", adq, "0000000001", null, true);
		int semOptin = loja("L2", "2", "E", adq, "0000000002", null, false);
		arquivo("origem", "payly.txt", "0170120260000010000000001", "10000000001", "10000000002", "9000004");

		PreProcessadorMain.main(new String[] { "PL" });

		// The store created with false as the last argument gets daily store status 4; the one
		// created with true gets 3.
		assertEquals(List.of(3, 4), List.of(
				valor("select dl.STATUS_PROC from EDI_ARQUIVO_DIARIO_LOJA dl join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA) where l.ID_LOJA = ?", comOptin),
				valor("select dl.STATUS_PROC from EDI_ARQUIVO_DIARIO_LOJA dl join EDI_ARQUIVO_LOJA l using (ID_ARQUIVO_LOJA) where l.ID_LOJA = ?", semOptin)));
	}

	@Test
	void microsPeloCodigoDeOrigemDaLinha() throws Exception {
		int adq = origem("I3");
		// Both detail types resolve by origin code 0000000001, and here the header line is linked
		// to the store as well.
		tipos(layout(adq, null, null), HEADER, DETALHE, "RE|TIPO_REGISTRO:1-1=2", TRAILER);
		int loja = loja("L1", "1", "E", adq, "0000000001", null, true);
		arquivo("origem", "micros.txt", "0170120260000010000000001", "10000000001", "20000000001", "9000004");

		PreProcessadorMain.main(new String[] { "I3" });

		assertEquals(Arrays.asList(loja, loja, loja, null), lojasDasLinhas());
	}

	@Test
	void shellFiltraPeloOptinDoCodigoNoNomeEBuscaPeloCnpj() throws Exception {
		int adq = origem("IS");
		tipos(layout(adq, null, null), HEADER, "RE|TIPO_REGISTRO:1-1=1|CNPJ_ESTABELECIMENTO:2-15", TRAILER);
		// The code at the end of the file name picks the store whose opt-in decides. The file
		// ending in 666 belongs to a store without opt-in, goes to destino and gets no file row.
		// The one ending in 555 is processed and its detail resolved by CNPJ.
		int loja = loja("L1", "11111111000111", "E", adq, "555", null, true);
		loja("L2", "22222222000122", "E", adq, "666", null, false);
		arquivo("origem", "SHELL_X_555.txt", "0170120260000010000000000", "111111111000111", "9000003");
		arquivo("origem", "SHELL_X_666.txt", "0170120260000020000000000", "122222222000122", "9000003");

		PreProcessadorMain.main(new String[] { "IS" });

		assertTrue(new File(pasta("destino"), "SHELL_X_666.txt").exists());
		assertEquals(null, fisico("ID_ARQUIVO_FISICO", "SHELL_X_666.txt"));
		assertEquals(Arrays.asList(null, loja, null), lojasDasLinhas());
	}

	@Test
	void ltmFiltraPeloOptinDoCodigoDoHeaderDeCadaArquivo() throws Exception {
		int adq = origem("6A");
		tipos(layout(adq, ";", null), "HA|TIPO_REGISTRO:#1=0|DATA_MOVIMENTO_HEADER:#2|NUM_SEQ_HEADER:#3|CODIGO_ESTABELECIMENTO:#4",
				"RE|TIPO_REGISTRO:#1=1|CODIGO_ESTABELECIMENTO:#2", "TR|TIPO_REGISTRO:#1=9|QUANTIDADE_REGISTROS:#2");
		int loja = loja("L1", "1", "E", adq, "1", null, true);
		loja("L2", "2", "E", adq, "2", null, false);
		// Whatever the folder's order, an opted-in file is taken after another file.
		arquivo("origem", "com.txt", "0;17012026;000001;1", "1;1", "9;3");
		// com2.txt repeats the opted-in code with another sequence and must still end with file
		// status 1.
		arquivo("origem", "com2.txt", "0;18012026;000002;1", "1;1", "9;3");
		// Header code 2 belongs to the store without opt-in, so sem.txt goes to destino with no
		// file row.
		arquivo("origem", "sem.txt", "0;17012026;000003;2", "1;2", "9;3");

		PreProcessadorMain.main(new String[] { "6A" });

		assertTrue(new File(pasta("destino"), "sem.txt").exists());
		assertEquals(null, fisico("ID_ARQUIVO_FISICO", "sem.txt"));
		assertEquals(1, fisico("STATUS_ARQUIVO", "com2.txt"));
		// Six entries: com.txt and then com2.txt, each with header and detail on the store and the
		// trailer null; sem.txt adds none.
		assertEquals(Arrays.asList(loja, loja, null, loja, loja, null), lojasDasLinhas());
	}
}
