/*
 * Base for integration tests. Before each test it drops and recreates the preproc_teste schema
 * from schema.sql, starts a GreenMail SMTP server and stores the email settings that point at it;
 * after each test it closes the shared connection and stops the server. Helpers insert acquirers,
 * origins, layouts, record types, fields and stores through plain JDBC, taking every id from one
 * counter, and read results back as maps keyed by column label. The javax.persistence.jdbc.url
 * property is set to the same URL before the code under test runs.
 */
package br.com.minonia.preprocessador;

import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets a new schema in the PostgreSQL test database (schema.sql), its own folders and an
 * SMTP server (GreenMail) that the CAD_CONFIG_EMAIL row points at.
 */
public abstract class BaseTeste {

	/**
	 * The -Dteste.db.url property can override the database; currentSchema makes unqualified table
	 * names resolve in the test schema.
	 */
	protected static final String URL = System.getProperty("teste.db.url", "jdbc:postgresql://127.0.0.1:5432/test")
			+ "?currentSchema=preproc_teste";

	@TempDir
	protected File pasta;

	protected GreenMail smtp;

	/**
	 * One counter supplies all inserted ids. JUnit creates a new instance for each test, so the
	 * ids restart at 1001 along with the rebuilt schema.
	 */
	private int sequencia = 1000;

	@BeforeEach
	void preparaBancoEEmail() throws Exception {
		// Runs before the URL property is set and the schema is dropped, so the next use of
		// GerenciadorConexao happens against the fresh schema.
		GerenciadorConexao.close();
		System.setProperty("javax.persistence.jdbc.url", URL);
		try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
			// Two statements in one execute, which the PostgreSQL driver accepts; cascade removes
			// every table left by an earlier test.
			s.execute("drop schema if exists preproc_teste cascade; create schema preproc_teste");
			s.execute(IOUtils.toString(getClass().getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
		}
		// Port 0 lets the server pick a free port, which is read back for the CAD_CONFIG_EMAIL
		// row.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		// SMTPAUTH 'false' makes Email.montarSession build a session without an Authenticator.
		sql("insert into CAD_CONFIG_EMAIL (ID_CONFIG_EMAIL, TXT_FROM, SMTP, PORTASMTP, SMTPAUTH) values (1, ?, '127.0.0.1', ?, 'false')",
				"edi@minonia.com.br", String.valueOf(smtp.getSmtp().getPort()));
		configuracao("EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO", "suporte@minonia.com.br");
	}

	@AfterEach
	void encerra() {
		GerenciadorConexao.close();
		smtp.stop();
	}

	/**
	 * Inserts an active, not-deleted setting with the next id from the counter.
	 */
	protected void configuracao(String codigo, String valor) throws SQLException {
		sql("insert into CAD_CONFIGURACAO_PORTAL (ID_CONFIGURACAO_PORTAL, CODIGO, VALOR, ATIVO, EXCLUIDO) values (?, ?, ?, true, 0)",
				++sequencia, codigo, valor);
	}

	/**
	 * An acquirer and its origin (code), both of the id returned, with the folders origem, preproc,
	 * erro and destino under the test's folder.
	 */
	protected int origem(String codigo) throws SQLException {
		// One id serves as the acquirer, the origin, the origin's acquirer column and the path
		// row, so origem("AM") returns the value that loja expects as idAdquirente.
		int id = ++sequencia;
		sql("insert into CAD_ADQUIRENTE values (?, ?)", id, "Adquirente " + codigo);
		sql("insert into CAD_ORIGEM_ARQUIVO values (?, ?, ?)", id, codigo, id);
		for (String nome : new String[] { "origem", "preproc", "erro", "destino" }) {
			new File(pasta, nome).mkdirs();
		}
		// Every origem call in a test points at the same four folders under the temporary
		// directory.
		sql("insert into CAD_ORIGEM_ARQUIVO_PATH values (?, ?, ?, ?, ?, ?)", id, pasta("destino"), pasta("origem"),
				pasta("preproc"), pasta("erro"), id);
		return id;
	}

	/**
	 * A file kind of the origin and its layout, whose id is returned; separador null is positional.
	 */
	protected int layout(int idOrigem, String separador, String identificador) throws SQLException {
		// The origin-file-type row and the layout share one id. GerenciadorLayouts compares the
		// separator kind, case ignored, with TipoSeparadorEnum.POSICIONAL's name; a null separador
		// writes Posicional.
		int id = ++sequencia;
		sql("insert into EDI_ORIGEM_ARQUIVO_ARQ values (?, ?)", id, idOrigem);
		sql("insert into EDI_LAYOUT values (?, ?, ?, ?, ?)", id, identificador, separador,
				separador == null ? "Posicional" : "Delimitado", id);
		return id;
	}

	/**
	 * TIPO_REGISTRO fixes the first character per record kind (0, 1, 9), and GerenciadorLayouts
	 * compares it with a line's first character to choose the record type.
	 */
	protected static final String HEADER = "HA|TIPO_REGISTRO:1-1=0|DATA_MOVIMENTO_HEADER:2-9|NUM_SEQ_HEADER:10-15|CODIGO_ESTABELECIMENTO:16-25";
	protected static final String DETALHE = "RE|TIPO_REGISTRO:1-1=1|CODIGO_ESTABELECIMENTO:2-11";
	protected static final String TRAILER = "TR|TIPO_REGISTRO:1-1=9|QUANTIDADE_REGISTROS:2-7";

	/**
	 * Record types of the layout, each as "KIND|FIELD:ini-fim=fixed|FIELD:#position|..."; the
	 * fixed value and the position are optional.
	 */
	protected void tipos(int layout, String... tipos) throws Exception {
		for (String tipo : tipos) {
			// Example: DETALHE splits into RE, TIPO_REGISTRO:1-1=1 (positions 1 to 1, fixed value
			// 1) and CODIGO_ESTABELECIMENTO:2-11 (positions 2 to 11, no fixed value).
			String[] partes = tipo.split("\\|");
			int id = tipoRegistro(layout, partes[0], true);
			for (String campo : Arrays.copyOfRange(partes, 1, partes.length)) {
				// A limit of 2 keeps any later '=' or ':' inside the value or position.
				String[] definicaoValor = campo.split("=", 2);
				String valor = definicaoValor.length > 1 ? definicaoValor[1] : null;
				String[] nomePosicao = definicaoValor[0].split(":", 2);
				String nome = nomePosicao[0];
				String posicao = nomePosicao.length > 1 ? nomePosicao[1] : "";
				if (posicao.startsWith("#")) {
					campo(id, nome, Integer.valueOf(posicao.substring(1)), null, valor);
				} else if (posicao.contains("-")) {
					campo(id, nome, Integer.valueOf(posicao.split("-")[0]), Integer.valueOf(posicao.split("-")[1]), valor);
				} else {
					// A field with no position text is stored with both positions null.
					campo(id, nome, null, null, valor);
				}
			}
		}
	}

	protected int tipoRegistro(int layout, String tipo, boolean ativo) throws SQLException {
		int id = ++sequencia;
		// Record types created through tipos are always active; calling tipoRegistro directly lets
		// a test add an inactive one.
		sql("insert into EDI_LAYOUT_TIPO_REGISTRO values (?, ?, ?, ?)", id, ativo, tipo, layout);
		return id;
	}

	/**
	 * A positional field (posIni..posFim) or, with posFim null, the delimited field number posIni.
	 */
	protected void campo(int tipoRegistro, String tipoCampo, Integer posIni, Integer posFim, String valorFixo) throws SQLException {
		// With posFim set, the third and fourth values are posIni and null; with posFim null they
		// swap to null and posIni. So campo(t, X, 3, null, null) writes posFim null, null, 3.
		sql("insert into EDI_LAYOUT_INFORMACAO values (?, ?, ?, ?, ?, ?, ?)", ++sequencia, posFim,
				posFim == null ? null : posIni, posFim == null ? posIni : null, tipoCampo, valorFixo, tipoRegistro);
	}

	/**
	 * A store of company codigoEmpresa, with the origin code given (or none) for that acquirer.
	 */
	protected int loja(String codigoLoja, String cnpj, String codigoEmpresa, int idAdquirente, String codigoOrigem,
			String terminal, boolean optin) throws SQLException {
		// The company and the store share one id, and the store's company column reuses it.
		int id = ++sequencia;
		sql("insert into CAD_EMPRESA values (?, ?)", id, codigoEmpresa);
		sql("insert into CAD_LOJA values (?, ?, ?, ?)", id, cnpj, codigoLoja, id);
		// With no origin code, the store exists but is linked to no acquirer.
		if (codigoOrigem != null) {
			codigoOrigem(codigoOrigem, idAdquirente, id, terminal, optin);
		}
		return id;
	}

	protected void codigoOrigem(String codigo, int idAdquirente, int idLoja, String terminal, boolean optin) throws SQLException {
		sql("insert into CAD_CODIGO_ORIGEM values (?, ?, ?, ?, ?, ?)", ++sequencia, codigo, idAdquirente, terminal, optin, idLoja);
	}

	protected String pasta(String nome) {
		return new File(pasta, nome).getAbsolutePath();
	}

	protected File arquivo(String pastaNome, String nome, String... linhas) throws IOException {
		File f = new File(pasta(pastaNome), nome);
		// Files.write adds a line separator after each line, the last one included, and encodes in
		// UTF-8.
		Files.write(f.toPath(), List.of(linhas), StandardCharsets.UTF_8);
		return f;
	}

	private PreparedStatement prepara(Connection c, String sql, Object... parametros) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}

	protected void sql(String sql, Object... parametros) throws SQLException {
		// Each call opens and closes its own connection, so under the driver's autocommit every
		// statement commits on its own.
		try (Connection c = DriverManager.getConnection(URL, "postgres", ""); PreparedStatement ps = prepara(c, sql, parametros)) {
			ps.execute();
		}
	}

	protected List<Map<String, Object>> linhas(String sql, Object... parametros) throws SQLException {
		List<Map<String, Object>> linhas = new ArrayList<Map<String, Object>>();
		try (Connection c = DriverManager.getConnection(URL, "postgres", ""); PreparedStatement ps = prepara(c, sql, parametros)) {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Map<String, Object> linha = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Keys are the labels the driver returns, lower case for unquoted names in
					// PostgreSQL; LinkedHashMap keeps the column order that valores relies on.
					linha.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
				}
				linhas.add(linha);
			}
		}
		return linhas;
	}

	/**
	 * The first column of every row.
	 */
	protected List<Object> valores(String sql, Object... parametros) throws SQLException {
		return linhas(sql, parametros).stream().map(l -> l.values().iterator().next()).toList();
	}

	protected Object valor(String sql, Object... parametros) throws SQLException {
		List<Object> valores = valores(sql, parametros);
		// Returns null both when there is no row and when the first column is null.
		return valores.isEmpty() ? null : valores.get(0);
	}

	protected MimeMessage[] emails() {
		return smtp.getReceivedMessages();
	}

	/**
	 * Subject and HTML body of the mail received at position i.
	 */
	protected String email(int i) throws Exception {
		MimeMessage m = emails()[i];
		// Assumes a multipart message whose first part is the HTML body; any other shape throws
		// ClassCastException.
		return m.getSubject() + "\n" + ((MimeMultipart) m.getContent()).getBodyPart(0).getContent();
	}
}
