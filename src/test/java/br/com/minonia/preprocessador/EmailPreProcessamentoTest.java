/*
 * Runs PreProcessadorMain for acquirer code 03 and checks the mails it sends, together with what
 * it writes to the tables and folders. The @BeforeEach setup runs before every test. It registers
 * one layout with header, detail and a trailer whose line count is checked, plus stores and origin
 * codes. Each test then drops input files or changes configuration rows before calling main.
 * Assertions read the sent mails through emails() and email(i), and the database through valor and
 * sql.
 */
package br.com.minonia.preprocessador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.minonia.preprocessador.impl.PreProcessadorMain;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The error mail and the summary of origin codes not found, as a run of PreProcessadorMain sends
 * them to the EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO address.
 */
class EmailPreProcessamentoTest extends BaseTeste {

	/**
	 * Id returned by origem("03"), reused for the layout, the stores and the origin codes of this
	 * acquirer.
	 */
	private int adquirente;

	@BeforeEach
	void layout() throws Exception {
		adquirente = origem("03");
		// The flag on the trailer type turns on the count check; the divergent-count case below
		// expects it to fail when the trailer's number differs from the file's lines.
		tipos(layout(adquirente, null, null), HEADER, DETALHE, TRAILER + "|VALIDA_QUANTIDADE_REGISTRO=1");
		int loja = loja("L1", "11111111000111", "EMP", adquirente, "0000000001", null, true);
		// Origin code 0000000003 is tied to both L1 and L3 of the same acquirer, so a detail line
		// with that code matches two stores; the first test needs this to get a
		// NonUniqueResultException.
		codigoOrigem("0000000003", adquirente, loja, null, true);
		codigoOrigem("0000000003", adquirente, loja("L3", "33333333000133", "EMP", adquirente, null, null, true), null, true);
	}

	@Test
	void linhaComErroEnviaEmailEGravaLogNaLoja() throws Exception {
		arquivo("origem", "a.txt", "0170120260000010000000001", "10000000001 venda", "10000000003 venda $1 \\x", "9000004");

		PreProcessadorMain.main(new String[] { "03" });

		assertEquals(1, emails().length);
		String email = email(0);
		assertTrue(email.startsWith("Erro no pré-processamento do extrato eletrônico - 03 - Adquirente 03\n"), email);
		// The mail names the file under the preproc folder, not origem, so the file has already
		// been moved there when its lines are read.
		assertTrue(email.contains("Arquivo:  " + pasta("preproc") + File.separator + "a.txt<br>"), email);
		assertTrue(email.contains("Linha:  3<br>"), email);
		assertTrue(email.contains("Dados da Linha:  10000000003 venda $1 \\x<br>"), email);
		assertTrue(email.contains("NonUniqueResultException"), email);
		assertTrue(email.contains("O arquivo foi movido para a pasta de erro: " + pasta("erro")), email);
		assertTrue(emails()[0].getAllRecipients()[0].toString().equals("suporte@minonia.com.br"));
		// The failure is also stored as a log row tied to a daily store file, not only mailed.
		assertEquals(1L, valor("select count(*) from EDI_ARQUIVO_DIARIO_LOJA_LOG where ID_ARQUIVO_DIARIO_LOJA is not null"
				+ " and TXT_DESCRICAO_LOG like '%NonUniqueResultException%'"));
	}

	@Test
	void arquivoSemTraillerOuComQuantidadeDivergente() throws Exception {
		// semtrailler.txt has no trailer line and divergente.txt has three lines while its trailer
		// claims 9, so each file yields its own mail.
		arquivo("origem", "semtrailler.txt", "0170120260000010000000001", "10000000001 venda");
		arquivo("origem", "divergente.txt", "0170120260000020000000001", "10000000001 venda", "9000009");

		PreProcessadorMain.main(new String[] { "03" });

		assertEquals(2, emails().length);
		// The two mails are joined before searching, so the checks hold whichever file is handled
		// first.
		String emails = email(0) + email(1);
		assertTrue(emails.contains("semtrailler.txt<br>") && emails.contains("Arquivo sem header ou sem trailler"), emails);
		assertTrue(emails.contains("divergente.txt<br>")
				&& emails.contains("Quantidade de linhas do arquivo diverge da quantidade informada no trailler"), emails);
		assertEquals(5, valor("select STATUS_ARQUIVO from EDI_ARQUIVO_FISICO where NOME_ARQUIVO = 'semtrailler.txt'"));
	}

	@Test
	void adquirenteSemConfiguracao() throws Exception {
		// ZZ has no origin row, so the single mail reports the unknown code.
		PreProcessadorMain.main(new String[] { "ZZ" });

		assertEquals(1, emails().length);
		assertTrue(email(0).contains("Origem de arquivo não cadastrada: ZZ"), email(0));
	}

	@Test
	void pastaDeOrigemInexistente() throws Exception {
		// Every origin path row now points its input at pasta("naoexiste"), and the expected
		// message shows that this folder is missing.
		sql("update CAD_ORIGEM_ARQUIVO_PATH set LOCAL_ORIGEM = ?", pasta("naoexiste"));

		PreProcessadorMain.main(new String[] { "03" });

		assertEquals(1, emails().length);
		assertTrue(email(0).contains("Diretório de entrada não encontrado: " + pasta("naoexiste")), email(0));
	}

	@Test
	void arquivoQueNaoPodeSerMovido() throws Exception {
		arquivo("origem", "a.txt", "0170120260000010000000001", "10000000001 venda", "9000003");
		// The destination becomes a file, not a folder, so moving a.txt into it fails; its
		// .filepart suffix also keeps it out of the input scan, as the other test class shows for
		// such names.
		File destinoArquivo = arquivo("origem", "destino.txt.filepart");
		sql("update CAD_ORIGEM_ARQUIVO_PATH set LOCAL_DESTINO = ?", destinoArquivo.getAbsolutePath());

		PreProcessadorMain.main(new String[] { "03" });

		assertEquals(1, emails().length);
		String email = email(0);
		assertTrue(email.contains("Erro ao mover o arquivo para " + destinoArquivo.getAbsolutePath() + File.separator + "a.txt. "
				+ "O arquivo permanecerá na pasta de entrada."), email);
		// No '???' may appear, so the accented characters of the message must reach the mail
		// unchanged.
		assertFalse(email.contains("???"), email);
	}

	@Test
	void resumoDosCodigosDeOrigemNaoEncontrados() throws Exception {
		// Code 0000000077 appears twice and 0000000088 once, none with a store; the summary lists
		// each code once, in order. The trailer 9000005 matches the five lines.
		arquivo("origem", "a.txt", "0170120260000010000000001", "10000000077 venda", "10000000077 venda", "10000000088 venda",
				"9000005");

		PreProcessadorMain.main(new String[] { "03" });

		assertEquals(1, emails().length);
		String email = email(0);
		assertTrue(email.startsWith("Códigos de origem não encontrados no pré-processamento - 03 - Adquirente 03\n"), email);
		assertTrue(email.contains("Arquivo:a.txt<br>Data Movimento:17/01/2026 00:00<br>"), email);
		assertTrue(email.contains("Códigos de origem:<br>0000000077<br>0000000088<br>"), email);
	}

	@Test
	void semDestinatarioNadaEEnviadoEOArquivoSegue() throws Exception {
		// With the recipient setting deleted no mail goes out, yet files still move: a.txt, whose
		// trailer claims 9 for four lines, lands in erro, and b.txt in destino.
		sql("delete from CAD_CONFIGURACAO_PORTAL where CODIGO = 'EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO'");
		arquivo("origem", "a.txt", "0170120260000010000000001", "10000000077 venda", "10000000001 venda", "9000009");
		arquivo("origem", "b.txt", "0170120260000020000000001", "10000000001 venda", "9000003");

		PreProcessadorMain.main(new String[] { "03" });

		assertEquals(0, emails().length);
		assertTrue(new File(pasta("erro"), "a.txt").exists());
		assertTrue(new File(pasta("destino"), "b.txt").exists());
	}
}
