/*
 * Integration tests that run the pre-processor for origin AM against a local HTTP server
 * (AmeApiStub) that answers from JSON files in the test folder, then check the rows written to the
 * EDI tables. Setup registers one origin with four positional layouts identified by the API's
 * record kinds, four web-service endpoints on that server, a client id and two stores with origin
 * codes. Each test writes the orders one store has for a kind and day, runs
 * PreProcessadorMain.main or ProcessosAME directly, and reads back the file status, processing
 * status, record count and stored JSON.
 */
package br.com.minonia.preprocessador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.minonia.preprocessador.dao.CodigoOrigemDaoBean;
import br.com.minonia.preprocessador.entities.externas.CodigoOrigem;
import br.com.minonia.preprocessador.impl.GerenciadorLayouts;
import br.com.minonia.preprocessador.impl.PreProcessadorMain;
import br.com.minonia.preprocessador.service.ProcessosAME;

import ame.AmeApiStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * PreProcessadorMain AM V|E|R|F: one stored file per merchant, kind and day, answered by the AME
 * API stand-in (stubs/ame).
 */
class ApiAmeTest extends BaseTeste {

	/**
	 * Started with port 0 and read back through getPort, so the endpoint URLs are built only after
	 * start.
	 */
	private AmeApiStub api;

	@BeforeEach
	void ame() throws Exception {
		// The id returned is both the acquirer id and the origin id; the layouts have a null
		// separator, which makes them positional, and they differ only by identifier.
		int ame = origem("AM");
		for (String identificador : new String[] { "PURCHASE", "REFUND", "CASH_OUT", "RELEASE/ANTICIPATION" }) {
			layout(ame, null, identificador);
		}
		// The last test relies on this server rejecting any client id other than the one given
		// here.
		api = AmeApiStub.start(0, "cliente-1", new File(pasta, "ame"));
		String[][] servicos = { { "VENDA_AME_API", "venda" }, { "ESTORNO_AME_API", "estorno" },
				{ "RETIRADA_AME_API", "retirada" }, { "FINANCEIRO_AME_API", "financeiro" } };
		// Service ids 1 to 4 follow the array order, and each service name points at its own path
		// on the server.
		for (int i = 0; i < servicos.length; i++) {
			sql("insert into CAD_WEBSERVICE (ID_SERVICO, NOME_SERVICO, ENDPOINT_URL) values (?, ?, ?)", i + 1, servicos[i][0],
					"http://127.0.0.1:" + api.getPort() + "/" + servicos[i][1]);
		}
		configuracao("CLIENT_ID", "cliente-1");
		// Both stores get an origin code for this acquirer; those codes are the folder names that
		// pedidos writes under.
		loja("001", "11111111000111", "E1", ame, "token-a", null, true);
		loja("002", "22222222000122", "E2", ame, "token-b", null, true);
	}

	@AfterEach
	void paraApi() {
		api.stop();
	}

	/**
	 * Writes one day's answer for a store and kind; the tests expect a store-day with no such file
	 * to still produce a stored file, with status 2.
	 */
	private void pedidos(String token, String tipo, String dia, String json) throws Exception {
		File f = new File(pasta, "ame/" + token + "/" + tipo + "/" + dia + ".json");
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), json, StandardCharsets.UTF_8);
	}

	/**
	 * Joins the physical file, daily file, record and CLOB by file name and asserts exactly one
	 * row, so a file with no record or with several records fails here.
	 */
	private Map<String, Object> arquivo(String nome) throws Exception {
		List<Map<String, Object>> linhas = linhas("select f.STATUS_ARQUIVO, d.STATUS_PROC, d.QTD_REG_PROC, c.CONTEUDO_LINHA_CLOB"
				+ " from EDI_ARQUIVO_FISICO f join EDI_ARQUIVO_DIARIO d using (ID_ARQUIVO_FISICO)"
				+ " join EDI_REGISTRO_ARQUIVO r using (ID_ARQUIVO_FISICO) join EDI_REGISTRO_ARQUIVO_CLOB c using (ID_REGISTRO_ARQUIVO)"
				+ " where f.NOME_ARQUIVO = ?", nome);
		assertEquals(1, linhas.size(), nome);
		return linhas.get(0);
	}

	@Test
	void vendasDeDoisDiasEDoisLojistas() throws Exception {
		// Store one has two orders on the first day and store two has one order on the second; the
		// range covers both days, so 2 stores × 2 days = 4 files.
		pedidos("token-a", "venda", "2026-03-01", "[{\"orderUuid\":\"o1\",\"totalAmountInCents\":1000},{\"orderUuid\":\"o2\"}]");
		pedidos("token-b", "venda", "2026-03-02", "[{\"orderUuid\":\"o3\",\"transactions\":[{\"status\":\"SUCCESS\"}]}]");

		PreProcessadorMain.main(new String[] { "AM", "V", "01/03/2026", "02/03/2026" });

		assertEquals(4L, valor("select count(*) from EDI_ARQUIVO_FISICO"));
		Map<String, Object> comPedidos = arquivo("VENDA_001_E1_2026-03-01");
		// Keys are lower case because PostgreSQL folds unquoted labels. The file with orders has
		// file status 1, processing status 3 and one record that counts its 2 orders.
		assertEquals(List.of(1, 3, 2), List.of(comPedidos.get("status_arquivo"), comPedidos.get("status_proc"), comPedidos.get("qtd_reg_proc")));
		// The order with no amount is still kept in the stored JSON.
		assertTrue(comPedidos.get("conteudo_linha_clob").toString().contains("\"orderUuid\":\"o2\""));
		assertEquals(1, arquivo("VENDA_002_E2_2026-03-02").get("qtd_reg_proc"));
		Map<String, Object> semPedidos = arquivo("VENDA_001_E1_2026-03-02");
		// A store-day without orders still gets a file, with status 2 and processing status 6, and
		// each of the four files gets a store link row.
		assertEquals(List.of(2, 6), List.of(semPedidos.get("status_arquivo"), semPedidos.get("status_proc")));
		assertEquals(2, arquivo("VENDA_002_E2_2026-03-01").get("status_arquivo"));
		assertEquals(4L, valor("select count(*) from EDI_ARQUIVO_DIARIO_LOJA"));
	}

	@Test
	void estornoRetiradaEFinanceiroPelosSeusLayouts() throws Exception {
		pedidos("token-a", "estorno", "2026-03-01", "[{\"orderUuid\":\"e1\",\"transactions\":[{\"grossAmountInCents\":10}]}]");
		pedidos("token-a", "retirada", "2026-03-01", "[{\"orderUuid\":\"r1\",\"createdAt\":\"2026-03-01T10:00\"}]");
		pedidos("token-a", "financeiro", "2026-03-01", "[{\"orderUuid\":\"f1\",\"referenceOrderUuid\":\"o1\"}]");

		// One run per kind, each over the same single day; only the first store has answers.
		for (String tipo : new String[] { "E", "R", "F" }) {
			PreProcessadorMain.main(new String[] { "AM", tipo, "01/03/2026", "01/03/2026" });
		}

		for (String nome : new String[] { "ESTORNO", "RETIRADA", "FINANCEIRO" }) {
			assertEquals(1, arquivo(nome + "_001_E1_2026-03-01").get("status_arquivo"), nome);
			assertEquals(2, arquivo(nome + "_002_E2_2026-03-01").get("status_arquivo"), nome);
		}
		// Each kind is stored under its own origin-file type, so three distinct ids appear.
		assertEquals(3L, valor("select count(distinct ID_ORIGEM_ARQUIVO_ARQ) from EDI_ARQUIVO_DIARIO"));
	}

	@Test
	void mesmaInstanciaBuscaVendasDepoisEstornosCadaUmNoSeuEndereco() throws Exception {
		pedidos("token-a", "venda", "2026-03-01", "[{\"orderUuid\":\"o1\"}]");
		pedidos("token-a", "estorno", "2026-03-01", "[{\"orderUuid\":\"e1\"}]");
		// Looks up the first store's origin code, then calls both fetches on one ProcessosAME
		// instance to check that the refund fetch reaches its own endpoint and not the sales one.
		CodigoOrigem codigo = new CodigoOrigemDaoBean().codigosOrigemByAdq("AM").stream()
				.filter(c -> c.getCodigoOrigem().equals("token-a")).findFirst().get();
		GerenciadorLayouts layouts = new GerenciadorLayouts("AM");
		java.util.Date dia = new java.text.SimpleDateFormat("dd/MM/yyyy").parse("01/03/2026");

		ProcessosAME ame = new ProcessosAME();
		ame.buscaVenda("AM", codigo, layouts, dia, 1);
		ame.buscaEstorno("AM", codigo, layouts, dia, 1);

		assertTrue(arquivo("VENDA_001_E1_2026-03-01").get("conteudo_linha_clob").toString().contains("o1"));
		assertTrue(arquivo("ESTORNO_001_E1_2026-03-01").get("conteudo_linha_clob").toString().contains("e1"));
	}

	@Test
	void respostaDeErroERespostaIlegivel() throws Exception {
		// An unknown field in the answer gives file status 2 on the first run.
		pedidos("token-a", "venda", "2026-03-01", "[{\"orderUuid\":\"o1\",\"campoDesconhecido\":1}]");
		PreProcessadorMain.main(new String[] { "AM", "V", "01/03/2026", "01/03/2026" });
		assertEquals(2, arquivo("VENDA_001_E1_2026-03-01").get("status_arquivo"));

		// With a different client id the server answers with an error. The rerun writes under the
		// same name, and arquivo still finds one row, now with status 3, processing status 7 and
		// the error text.
		sql("update CAD_CONFIGURACAO_PORTAL set VALOR = 'outro' where CODIGO = 'CLIENT_ID'");
		PreProcessadorMain.main(new String[] { "AM", "V", "01/03/2026", "01/03/2026" });

		Map<String, Object> erro = arquivo("VENDA_001_E1_2026-03-01");
		assertEquals(List.of(3, 7), List.of(erro.get("status_arquivo"), erro.get("status_proc")));
		assertTrue(erro.get("conteudo_linha_clob").toString().contains("client_id invalido"));
		// After both runs there are two records and two store links overall, while only one row
		// matches the file name.
		assertEquals(2L, valor("select count(*) from EDI_REGISTRO_ARQUIVO"));
		assertEquals(2L, valor("select count(*) from EDI_ARQUIVO_DIARIO_LOJA"));
	}
}
