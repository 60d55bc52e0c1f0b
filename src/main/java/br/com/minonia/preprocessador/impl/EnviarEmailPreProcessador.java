/*
 * Builds and sends two HTML notification e-mails for the pre-processing step: one reports an error
 * found on a given line of an input file, and one forwards a block of origin-code data for an
 * acquirer. Each public method reads the mail settings through ConfigEmailDaoBean, opens a mail
 * Session with them, writes its hardcoded HTML template to a file in the JVM working directory,
 * and then hands that directory, file name and a map of values to Email for placeholder
 * substitution. The filled HTML becomes the only part of a "related" multipart message, whose
 * subject is a locale text followed by the acquirer code and name. The message is sent only when
 * the address stored under a fixed parameter key is present and non-empty. The template files on
 * disk are the only state shared between calls, and each is rewritten before every send. Failures
 * while writing the template or sending are printed or logged rather than rethrown, so a caller
 * cannot tell whether a mail actually went out.
 */
package br.com.minonia.preprocessador.impl;

import br.com.minonia.preprocessador.dao.ConfigEmailDaoBean;
import br.com.minonia.preprocessador.entities.ConfigEmailDTO;
import br.com.minonia.preprocessador.util.Email;
import br.com.minonia.preprocessador.util.LocaleHelper;
import br.com.minonia.preprocessador.util.exception.ExceptionUtil;

import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

/**
 * Has only static members and no per-call fields; every call creates its own DAO, Email helper,
 * session and message, so calls do not share objects apart from the logger and the template files.
 */
public class EnviarEmailPreProcessador {

	/**
	 * Log4j logger named after the class. It receives the WARN summary of each error notice and
	 * the stack trace of any failed build or send.
	 */
	private static final Logger logger = Logger.getLogger(EnviarEmailPreProcessador.class.getName());

	/**
	 * Sends the error notice for one line of one input file. The steps run in this order: load the
	 * settings and open a session, rewrite the template file, fill the parameter map, echo the
	 * details to standard output and the log, then substitute, set the subject and send. If the
	 * template file cannot be created, the method returns before logging or sending anything.
	 * pathErro may be null or empty; in that case the paragraph about the moved file is left
	 * blank.
	 */
	public static void enviarEmailErroLogProcessamento(String codigoAdquirente, String nomeAdquirente, String erro,
			String arquivo, Integer numLinha, String linha, String pathErro) {

		// A new DAO is created for each call. The same instance is used again near the end to look
		// up the recipient address.
		ConfigEmailDaoBean confDao = new ConfigEmailDaoBean();
		// The returned settings are dereferenced at once, with no null check and outside any try
		// block. A null result or a lookup failure therefore reaches the caller as an exception
		// instead of being logged.
		ConfigEmailDTO configEmail = confDao.findQuery();

		Email email = new Email();
		// The session is built from host, sender, port, auth flag, user and password, in that
		// order. This call also sits outside the try block, so any exception it raises propagates
		// to the caller.
		Session session = email.montarSession(configEmail.getSmtp(), configEmail.getTxtFrom(),
				configEmail.getPortaSmtp(), configEmail.getSmtpAuth(), configEmail.getUsuario(),
				configEmail.getTxtSenha());

		// SMTPMessage is JavaMail's SMTP-specific MimeMessage. It is bound to the session created
		// above, which supplies the server settings used when it is sent.
		SMTPMessage mensagem = new SMTPMessage(session);
		// The "related" multipart subtype groups parts that refer to one another. Here it only
		// ever holds the single HTML part added further down.
		MimeMultipart content = new MimeMultipart("related");

		// texto/html
		MimeBodyPart textPart = new MimeBodyPart();

		// The keys are the template placeholder names without the leading '$'. For example, "erro"
		// feeds $erro and "numLinha" feeds $numLinha.
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		// Directory for the template file, relative to the JVM working directory rather than to
		// the class or jar. The same value is later passed as the directory argument of the
		// substitution step.
		String path = ".";

		// This file name is used twice: to build the path that is written, and as the name handed
		// to substituirParametrosTemplate. Both uses must stay in step.
		String template = "templateEnvioEmailErroPreProcessamento.html";

		try {
			// On a system whose separator is '/', this writes
			// "./templateEnvioEmailErroPreProcessamento.html". The file is truncated and rewritten
			// on every call, so edits made to it on disk do not survive.
			montaTemplateErro(path + File.separator + template);
		} catch (FileNotFoundException e1) {
			// The stack trace goes only to standard error; nothing reaches the log4j logger.
			// Returning here skips the WARN summary as well as the mail.
			e1.printStackTrace();
			return;
		}

		// Starts as an empty string so that $movidoErro is replaced with nothing when no error
		// path is given, rather than receiving a null.
		String movidoErro = new String();
		if (pathErro != null && !pathErro.isEmpty()) {
			// Example: with pathErro "/edi/erro", the value is the locale text for "movido_erro",
			// then a space, then "/edi/erro". This lookup runs before the try block below, so a
			// runtime exception here is not caught.
			movidoErro = LocaleHelper.getLocaleString("movido_erro") + " " + pathErro;
		}

		// All seven keys are distinct, so no put overwrites another. HashMap accepts the null
		// values that arguments such as linha or pathErro may carry.
		parametros.put("movidoErro", movidoErro);
		parametros.put("arquivo", arquivo);
		// Combined as code, " - ", name. For example, "12" and "ACQ" give "12 - ACQ". A null part
		// appears as the text "null", because string concatenation converts it that way.
		parametros.put("codigoAdquirente", codigoAdquirente + " - " + nomeAdquirente);
		parametros.put("erro", erro);
		// Stored as the Integer object rather than as text. Converting it to a string is left to
		// the substitution step.
		parametros.put("numLinha", numLinha);
		parametros.put("linha", linha);
		// Stored raw under its own key, alongside the prefixed sentence already held in
		// movidoErro.
		parametros.put("pathErro", pathErro);

		// The same details go to standard output here and to the logger below, so they appear in
		// both places for every notice.
		System.out.println("arquivo :" + arquivo);
		System.out.println("codigoAdquirente :" + codigoAdquirente + " - " + nomeAdquirente);
		System.out.println("erro :" + erro);
		System.out.println("numLinha :" + numLinha);
		System.out.println("linha :" + linha);
		System.out.println("pathErro :" + pathErro);

		// Builds a multi-line summary with bare carriage returns between fields. Unlike the map
		// entry, it records the acquirer code without the name.
		StringBuilder msg = new StringBuilder();
		msg.append("\r");
		msg.append("--------Enviou e-mail por algum problema----------:");
		msg.append("\r");
		msg.append(" Arquivo: " + arquivo);
		msg.append("\r");
		msg.append(" CodigoAdquirente: " + codigoAdquirente);
		msg.append("\r");
		msg.append(" Nro Linha: " + numLinha);
		msg.append("\r");
		msg.append(" Conte\ufffddo Linha: " + linha);
		msg.append("\r");
		msg.append(" Erro: " + erro);
		msg.append("\r");
		msg.append(" pathErro: " + pathErro);
		msg.append("\r");

		// Logged at WARN before any attempt to send. The details are therefore kept even if the
		// mail later fails or no recipient is configured.
		logger.warn(msg);

		// Everything from substitution to sending runs inside this block. Any exception, checked
		// or unchecked, is logged and printed, and the method returns normally.
		try {

			// Receives the directory, the file name and the map. Its result is used unchanged as
			// the entire mail body.
			String html = email.substituirParametrosTemplate(path, template, parametros);

			// Sets the part's content type to text/html with the UTF-8 charset, so mail clients
			// render the body as HTML rather than as plain text.
			textPart.setText(html, "UTF-8", "html");
			// After this call the multipart holds exactly one body part. The multipart then
			// becomes the message's whole content.
			content.addBodyPart(textPart);
			mensagem.setContent(content);

			// Subject format: the locale text for "assunto_erro_pre_processamento", a space, the
			// code, " - ", then the name. For example: "<text> 12 - ACQ".
			StringBuilder titulo = new StringBuilder(LocaleHelper.getLocaleString("assunto_erro_pre_processamento"));
			titulo.append(" ");
			titulo.append(codigoAdquirente);
			titulo.append(" - ");
			titulo.append(nomeAdquirente);
			mensagem.setSubject(titulo.toString());

			// enviado sempre ao email configurado no banco com a chave EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO
			String emailAdmin = confDao.getEmailParametroByChave("EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO", true);
			// When no address is configured, or it is empty, the method ends without sending and
			// without writing any log entry. The built message is simply dropped.
			if (emailAdmin != null && !emailAdmin.isEmpty()) {
				// The notice goes to this single configured address. The third argument is passed
				// as null.
				email.enviaMensagem(mensagem, emailAdmin, null);
			}
		} catch (Exception e) {
			// ExceptionUtil turns the whole stack trace into text for the error log. The same
			// trace is also printed to standard error.
			logger.error(ExceptionUtil.getStackTrace(e));
			e.printStackTrace();
		}
	}

	/**
	 * Writes the fixed HTML for the error notice to the given path, replacing any existing file.
	 * The placeholders it contains are $arquivo, $codigoAdquirente, $numLinha, $linha, $movidoErro
	 * and $erro. A file that cannot be created is reported to the caller; any other IOException
	 * while writing is printed and not propagated.
	 */
	private static void montaTemplateErro(String path) throws FileNotFoundException {
		// The whole document is built in memory first. None of the appended fragments contains a
		// line break, so the written file is one long line. The padding inside fragments is
		// whitespace that HTML rendering collapses.
		StringBuilder template = new StringBuilder();

		// Head with an embedded style sheet, so the styles travel inside the mail body itself
		// rather than coming from a separate file.
		template.append(
				" <html>\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
		template.append(
				" \t<head>                                                                                                                                                          ");
		template.append(
				" \t\t<style type='text/css'>                                                                                                                                     ");
		template.append(
				" \t\t\tbody {                                                                                                                                                  ");
		template.append(
				" \t\t\t\t                                                                                                                                                    ");
		template.append(
				" \t\t\t\tfont-family: Arial, Tahoma, Verdana, Tahoma, sans-serif;                                                                                            ");
		template.append(
				" \t\t\t\tfont-size: 12px;                                                                                                                                    ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t                                                                                                                                                        ");
		template.append(
				" \t\t\t.logo {                                                                                                                                                 ");
		template.append(
				" \t\t\t\tfloat: left;                                                                                                                                        ");
		template.append(
				" \t\t\t\twidth: 150px !important;                                                                                                                            ");
		template.append(
				" \t\t\t\theight: 53px !important;                                                                                                                            ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t#header {                                                                                                                                               ");
		template.append(
				" \t\t\t\tpadding-bottom: 120px;                                                                                                                              ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.header_content {                                                                                                                                       ");
		template.append(
				" \t\t\t\tfloat: left;                                                                                                                                        ");
		template.append(
				" \t\t\t\tmargin-left: 25px;                                                                                                                                  ");
		template.append(
				" \t\t\t\tmargin-top: 25px;                                                                                                                                   ");
		template.append(
				" \t\t\t\twidth: 250px;                                                                                                                                       ");
		template.append(
				" \t\t\t\tcolor: #000000;                                                                                                                                     ");
		template.append(
				" \t\t\t\tfont-size: 17px;                                                                                                                                    ");
		template.append(
				" \t\t\t\tfont-weight: bold;                                                                                                                                  ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.textoEsqueciSenha {                                                                                                                                    ");
		template.append(
				" \t\t\t\tbackground-color: white;                                                                                                                            ");
		template.append(
				" \t\t\t\t-moz-border-radius: 8px;                                                                                                                            ");
		template.append(
				" \t\t\t\t-webkit-border-radius: 8px;                                                                                                                         ");
		template.append(
				" \t\t\t\tborder-radius: 8px;                                                                                                                                 ");
		template.append(
				" \t\t\t\tpadding: 20px;                                                                                                                                      ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t#content {                                                                                                                                              ");
		template.append(
				" \t\t\t\tclear: both;                                                                                                                                        ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t#all {                                                                                                                                                  ");
		template.append(
				" \t\t\t\tmargin: 0 auto;                                                                                                                                     ");
		template.append(
				" \t\t\t\twidth: 500px;                                                                                                                                       ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.textoSuaSenha {                                                                                                                                        ");
		template.append(
				" \t\t\t\tfloat: left;                                                                                                                                        ");
		template.append(
				" \t\t\t\tmargin-right: 25px;                                                                                                                                 ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.senha {                                                                                                                                                ");
		template.append(
				" \t\t\t\tfont-weight: bold;                                                                                                                                  ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		// The style block ends here. The classes and ids it defines are applied by the wrapper
		// divs in the body below.
		template.append(
				" \t\t</style>                                                                                                                                                    ");
		template.append(
				" \t</head>                                                                                                                                                         ");
		template.append(
				" \t<body>                                                                                                                                                          ");
		template.append(
				" \t                                                                                                                                                                ");
		// Nested wrappers: #all centres a 500px column, #content clears floats, and the
		// textoEsqueciSenha box gives the rounded white panel with 20px padding.
		template.append(
				" \t\t<div id='all'>                                                                                                                                              ");
		template.append(
				" \t\t\t<div id='content'>                                                                                                                                      ");
		template.append(
				" \t\t\t\t<div class='textoEsqueciSenha'>                                                                                                                     ");
		template.append(
				" \t\t\t\t                                                                                                                                                    ");
		// The heading and the bold lead sentence are fixed text and take no parameters.
		template.append(
				" \t\t\t\t\t<H1>Aten\ufffd\ufffdo:</H1> ");
		template.append(
				"\t\t\t\t\t<p><b> Ocorreu um erro durante pr\ufffd-processamento do extrato eletr\ufffdnico. </b>                                                                                                                    ");
		template.append(
				"\t\t\t\t\t\t<br>                                                                                                                                        ");
		// $arquivo, $codigoAdquirente, $numLinha and $linha are filled from the map entries with
		// the same names. Renaming a placeholder here also requires renaming its key in
		// enviarEmailErroLogProcessamento.
		template.append(
				"\t\t\t\t\t\tArquivo:  $arquivo<br>                                                                                                                       ");
		template.append(
				"\t\t\t\t\t\tAdquirente:  $codigoAdquirente<br>                                                                                                                 ");
		template.append(
				"\t\t\t\t\t\tN\ufffdmero da Linha:  $numLinha<br>                                                                                                                                ");
		template.append(
				"\t\t\t\t\t\tDados da Linha:  $linha<br>                                                                                                                                ");
		template.append(
				"\t\t\t\t\t\t<br>                                                                                                                                        ");
		template.append(
				"\t\t\t\t\t</p>                                                                                                                                            ");
		template.append(
				"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
		template.append(
				" \t\t\t\t\t<p>                                                                                                                                             ");
		// Receives movidoErro. When no error path was supplied, this leaves an empty paragraph.
		template.append(
				" \t\t\t\t\t$movidoErro                                                                                                                     ");
		template.append(
				" \t\t\t\t\t</p>                                                                                                                                            ");
		template.append(
				" \t\t\t\t\t<p>                                                                                                                                             ");
		template.append(
				" \t\t\t\t\t<b>Descri\ufffd\ufffdo do erro:</b>                                                                                                                              ");
		// The error description sits in a bordered box capped at 550px, slightly wider than the
		// 500px #all column around it.
		template.append(
				" \t\t\t\t\t<div style='border: 1px solid; max-width: 550px;'>                                                                                              ");
		// Receives the erro text exactly as the caller passed it to
		// enviarEmailErroLogProcessamento.
		template.append(
				" \t\t\t\t\t\t$erro                                                                                                                                       ");
		template.append(
				" \t\t\t\t\t</div>                                                                                                                                          ");
		template.append(
				" \t\t\t\t\t</p>                                                                                                                                            ");
		template.append(
				" \t\t\t\t\t                                                                                                                                                ");
		template.append(
				" \t\t\t\t\t<br>                                                                                                                                            ");
		template.append(
				" \t\t\t\t\t<br>                                                                                                                                            ");
		// Fixed sign-off lines with no placeholders.
		template.append(
				" \t\t\t\t\tAtenciosamente<br>                                                                                                                              ");
		template.append(
				" \t\t\t\t\tMinonia<br>                                                                                                                                      ");
		template.append(
				" \t\t\t\t\t<br>                                                                                                                                            ");
		template.append(
				" \t\t\t\t\t                                                                                                                                                ");
		// Fixed legal notice paragraph. The origin-code template repeats it word for word.
		template.append(
				" \t\t\t\t\t<p>AVISO LEGAL</p>                                                                                                                              ");
		template.append(
				" \t\t\t\t\t<p>As informa\ufffd\ufffdes contidas neste e-mail e nos arquivos anexos s\ufffdo confidenciais e para uso exclusivo do destinat\ufffdrio aqui indicado.             ");
		template.append(
				" \t\t\t\t\tCaso nao seja o destinat\ufffdrio desta mensagem, por favor, apague o conte\ufffddo do e-mail e notifique o remetente imediatamente.                      ");
		template.append(
				" \t\t\t\t\tQualquer utiliza\ufffd\ufffdo indevida ou divulga\ufffd\ufffdo do conte\ufffddo deste e-mail, parcial ou total, \ufffd estritamente proibida e sujeita \ufffds penalidades legais. ");
		template.append(
				" \t\t\t\t\tA transmiss\ufffdo de mensagens e arquivos pela internet nao garante a integridade de seu conte\ufffddo.                                                  ");
		template.append(
				" \t\t\t\t\tO remetente nao pode ser responsabilizado pela mensagem, caso ela tenha sido modificada.</p>                                                    ");
		template.append(
				" \t\t\t\t\t                                                                                                                                                ");
		template.append(
				" \t\t\t\t</div>                                                                                                                                              ");
		template.append(
				" \t\t\t</div>                                                                                                                                                  ");
		template.append(
				" \t\t</div>                                                                                                                                                      ");
		template.append(
				" \t</body>                                                                                                                                                         ");
		// Closes the document. Nothing is appended after this fragment.
		template.append(
				" </html>\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

		FileWriter arq;

		try {

			// FileWriter truncates any existing file and encodes with the platform default
			// charset. It throws FileNotFoundException here when the directory is missing or the
			// file cannot be created.
			arq = new FileWriter(path);

			PrintWriter gravarArq = new PrintWriter(arq);

			// printf treats the HTML as a format string. The template must therefore contain no
			// '%' character, and none of the current fragments do.
			gravarArq.printf(template.toString());

			// Closing the FileWriter flushes the encoded text to the file. An IOException raised
			// while closing is caught below and only printed.
			arq.close();
			gravarArq.close();

		} catch (FileNotFoundException e) {
			// Rethrown so the caller can stop before relying on a file that was never created.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a notice carrying a block of origin-code data for one acquirer. It follows the same
	 * sequence as the error notice: settings, session, template file, parameter map, substitution,
	 * subject, then sending to the configured address. It differs in having no standard-output
	 * echo, no WARN log entry and only two parameters.
	 */
	public static void enviarEmailCodigosOrigem(String codigoAdquirente, String nomeAdquirente, String dados) {

		ConfigEmailDaoBean confDao = new ConfigEmailDaoBean();
		// As in the error notice, the settings are used without a null check and outside any try
		// block, so a failure here propagates to the caller.
		ConfigEmailDTO configEmail = confDao.findQuery();

		Email email = new Email();
		// The session is built from the same six settings, in the same order, as in the error
		// notice.
		Session session = email.montarSession(configEmail.getSmtp(), configEmail.getTxtFrom(),
				configEmail.getPortaSmtp(), configEmail.getSmtpAuth(), configEmail.getUsuario(),
				configEmail.getTxtSenha());

		SMTPMessage mensagem = new SMTPMessage(session);
		// The related multipart again ends up holding only the single HTML part.
		MimeMultipart content = new MimeMultipart("related");

		// texto/html
		MimeBodyPart textPart = new MimeBodyPart();

		HashMap<String, Object> parametros = new HashMap<String, Object>();
		// Relative to the JVM working directory, and passed unchanged as the directory for
		// substitution.
		String path = ".";

		// Uses a different file name from the error notice, so the two templates do not overwrite
		// each other in the working directory.
		String template = "templateEnvioCodigoOrigem.html";

		try {
			// The file is rewritten on every call. If it cannot be created, the trace is printed
			// and the method returns without sending or logging.
			montaTemplateCodigoOrigem(path + File.separator + template);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		// Same "code - name" format as the error notice. For example, "7" and "ACQ" give "7 -
		// ACQ".
		parametros.put("codigoAdquirente", codigoAdquirente + " - " + nomeAdquirente);
		// The caller supplies dados as the complete block shown under the acquirer line. This
		// method adds no formatting or separators to it.
		parametros.put("dados", dados);

		try {

			// Same substitution call as the error notice, but with this method's file name and its
			// two-entry map.
			String html = email.substituirParametrosTemplate(path, template, parametros);

			textPart.setText(html, "UTF-8", "html");
			content.addBodyPart(textPart);
			mensagem.setContent(content);

			// The subject uses the "codigos_origem_pre_processador" locale text but otherwise has
			// the same format: text, space, code, " - ", name.
			StringBuilder titulo = new StringBuilder(LocaleHelper.getLocaleString("codigos_origem_pre_processador"));
			titulo.append(" ");
			titulo.append(codigoAdquirente);
			titulo.append(" - ");
			titulo.append(nomeAdquirente);

			mensagem.setSubject(titulo.toString());

			// enviado sempre ao email configurado no banco com a chave EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO
			String emailAdmin = confDao.getEmailParametroByChave("EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO", true);
			// The recipient is the same configured address used for the error notice. If it is
			// absent or empty, nothing is sent and nothing is logged.
			if (emailAdmin != null && !emailAdmin.isEmpty()) {
				email.enviaMensagem(mensagem, emailAdmin, null);
			}

		} catch (Exception e) {
			// Failures are logged and printed, never rethrown, so the caller always sees a normal
			// return.
			logger.error(ExceptionUtil.getStackTrace(e));
			e.printStackTrace();
		}

	}

	/**
	 * Writes the fixed HTML for the origin-code notice to the given path, replacing any existing
	 * file. Its only placeholders are $codigoAdquirente and $dados. A file that cannot be created
	 * is reported to the caller; any other IOException while writing is printed and not
	 * propagated.
	 */
	private static void montaTemplateCodigoOrigem(String path) throws FileNotFoundException {
		// Built the same way as the error template: one line with no line breaks, and an identical
		// head and style sheet.
		StringBuilder template = new StringBuilder();

		template.append(
				" <html>\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
		template.append(
				" \t<head>                                                                                                                                                          ");
		template.append(
				" \t\t<style type='text/css'>                                                                                                                                     ");
		template.append(
				" \t\t\tbody {                                                                                                                                                  ");
		template.append(
				" \t\t\t\t                                                                                                                                                    ");
		template.append(
				" \t\t\t\tfont-family: Arial, Tahoma, Verdana, Tahoma, sans-serif;                                                                                            ");
		template.append(
				" \t\t\t\tfont-size: 12px;                                                                                                                                    ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t                                                                                                                                                        ");
		template.append(
				" \t\t\t.logo {                                                                                                                                                 ");
		template.append(
				" \t\t\t\tfloat: left;                                                                                                                                        ");
		template.append(
				" \t\t\t\twidth: 150px !important;                                                                                                                            ");
		template.append(
				" \t\t\t\theight: 53px !important;                                                                                                                            ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t#header {                                                                                                                                               ");
		template.append(
				" \t\t\t\tpadding-bottom: 120px;                                                                                                                              ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.header_content {                                                                                                                                       ");
		template.append(
				" \t\t\t\tfloat: left;                                                                                                                                        ");
		template.append(
				" \t\t\t\tmargin-left: 25px;                                                                                                                                  ");
		template.append(
				" \t\t\t\tmargin-top: 25px;                                                                                                                                   ");
		template.append(
				" \t\t\t\twidth: 250px;                                                                                                                                       ");
		template.append(
				" \t\t\t\tcolor: #000000;                                                                                                                                     ");
		template.append(
				" \t\t\t\tfont-size: 17px;                                                                                                                                    ");
		template.append(
				" \t\t\t\tfont-weight: bold;                                                                                                                                  ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.textoEsqueciSenha {                                                                                                                                    ");
		template.append(
				" \t\t\t\tbackground-color: white;                                                                                                                            ");
		template.append(
				" \t\t\t\t-moz-border-radius: 8px;                                                                                                                            ");
		template.append(
				" \t\t\t\t-webkit-border-radius: 8px;                                                                                                                         ");
		template.append(
				" \t\t\t\tborder-radius: 8px;                                                                                                                                 ");
		template.append(
				" \t\t\t\tpadding: 20px;                                                                                                                                      ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t#content {                                                                                                                                              ");
		template.append(
				" \t\t\t\tclear: both;                                                                                                                                        ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t#all {                                                                                                                                                  ");
		template.append(
				" \t\t\t\tmargin: 0 auto;                                                                                                                                     ");
		template.append(
				" \t\t\t\twidth: 500px;                                                                                                                                       ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.textoSuaSenha {                                                                                                                                        ");
		template.append(
				" \t\t\t\tfloat: left;                                                                                                                                        ");
		template.append(
				" \t\t\t\tmargin-right: 25px;                                                                                                                                 ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t\t.senha {                                                                                                                                                ");
		template.append(
				" \t\t\t\tfont-weight: bold;                                                                                                                                  ");
		template.append(
				" \t\t\t}                                                                                                                                                       ");
		template.append(
				" \t\t</style>                                                                                                                                                    ");
		template.append(
				" \t</head>                                                                                                                                                         ");
		template.append(
				" \t<body>                                                                                                                                                          ");
		template.append(
				" \t                                                                                                                                                                ");
		// Same wrapper structure as the error template: centred column, float-clearing container,
		// rounded white panel.
		template.append(
				" \t\t<div id='all'>                                                                                                                                              ");
		template.append(
				" \t\t\t<div id='content'>                                                                                                                                      ");
		template.append(
				" \t\t\t\t<div class='textoEsqueciSenha'>                                                                                                                     ");
		template.append(
				" \t\t\t\t                                                                                                                                                    ");
		// The heading and the bold lead sentence are fixed text and take no parameters.
		template.append(
				" \t\t\t\t\t<H1>Aten\ufffd\ufffdo:</H1> ");
		template.append(
				"\t\t\t\t\t<p><b> Durante pr\ufffd-processamento do extrato eletr\ufffdnico, alguns c\ufffddigos de origem nao foram encontrados, conforme descrito abaixo: </b>          ");
		template.append(
				"\t\t\t\t\t\t<br>                                                                                                                                        ");
		// Filled from the map key of the same name in enviarEmailCodigosOrigem. Renaming either
		// the placeholder or the key breaks the match.
		template.append(
				"\t\t\t\t\t\t<b>Adquirente</b>:  $codigoAdquirente<br>                                                                                          \t\t\t\t");
		template.append(
				"\t\t\t\t\t\t<br>                                                                                          \t\t\t\t");
		template.append(
				"\t\t\t\t\t\t<br>                                                                                          \t\t\t\t");

		// $dados is the only free-form content. It appears after two line breaks below the
		// acquirer line.
		template.append(
				"\t\t\t\t\t\t$dados                                                                                                                      ");

		template.append(
				"\t\t\t\t\t\t<br>                                                                                                                                        ");
		template.append(
				"\t\t\t\t\t</p>                                                                                                                                            ");
		template.append(
				" \t\t\t\t\t                                                                                                                                                ");
		template.append(
				" \t\t\t\t\t<br>                                                                                                                                            ");
		template.append(
				" \t\t\t\t\t<br>                                                                                                                                            ");
		// Fixed sign-off lines with no placeholders.
		template.append(
				" \t\t\t\t\tAtenciosamente<br>                                                                                                                              ");
		template.append(
				" \t\t\t\t\tMinonia<br>                                                                                                                                      ");
		template.append(
				" \t\t\t\t\t<br>                                                                                                                                            ");
		template.append(
				" \t\t\t\t\t                                                                                                                                                ");
		// The same fixed legal notice paragraph as in the error template.
		template.append(
				" \t\t\t\t\t<p>AVISO LEGAL</p>                                                                                                                              ");
		template.append(
				" \t\t\t\t\t<p>As informa\ufffd\ufffdes contidas neste e-mail e nos arquivos anexos s\ufffdo confidenciais e para uso exclusivo do destinat\ufffdrio aqui indicado.             ");
		template.append(
				" \t\t\t\t\tCaso nao seja o destinat\ufffdrio desta mensagem, por favor, apague o conte\ufffddo do e-mail e notifique o remetente imediatamente.                      ");
		template.append(
				" \t\t\t\t\tQualquer utiliza\ufffd\ufffdo indevida ou divulga\ufffd\ufffdo do conte\ufffddo deste e-mail, parcial ou total, \ufffd estritamente proibida e sujeita \ufffds penalidades legais. ");
		template.append(
				" \t\t\t\t\tA transmiss\ufffdo de mensagens e arquivos pela internet nao garante a integridade de seu conte\ufffddo.                                                  ");
		template.append(
				" \t\t\t\t\tO remetente nao pode ser responsabilizado pela mensagem, caso ela tenha sido modificada.</p>                                                    ");
		template.append(
				" \t\t\t\t\t                                                                                                                                                ");
		template.append(
				" \t\t\t\t</div>                                                                                                                                              ");
		template.append(
				" \t\t\t</div>                                                                                                                                                  ");
		template.append(
				" \t\t</div>                                                                                                                                                      ");
		template.append(
				" \t</body>                                                                                                                                                         ");
		// Closes the document. Nothing is appended after this fragment.
		template.append(
				" </html>\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

		FileWriter arq;

		try {

			// Truncates any previous file and uses the platform default charset. It throws
			// FileNotFoundException when the file cannot be created.
			arq = new FileWriter(path);

			PrintWriter gravarArq = new PrintWriter(arq);

			// The format-string rule applies here too: any '%' in the HTML would be read by printf
			// as a conversion.
			gravarArq.printf(template.toString());

			// Closing the FileWriter flushes the text to the file. An IOException at this point is
			// caught below and only printed.
			arq.close();
			gravarArq.close();

		} catch (FileNotFoundException e) {
			// Rethrown so enviarEmailCodigosOrigem returns before attempting substitution or
			// sending.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
