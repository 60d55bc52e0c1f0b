package br.com.minonia.preprocessador.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;

import org.apache.commons.io.FileUtils;

/**
 * Builds the SMTP session from the stored configuration, fills HTML templates and sends messages.
 */
public class Email {

	/**
	 * The session carries host, port, sender and the auth flag ("true" or "false"); with auth the
	 * user and password go with it.
	 */
	public Session montarSession(String smtp, String txtFrom, String portaSmtp, String smtpAuth, final String usuario,
			final String txtSenha) {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtp);
		props.put("mail.smtp.port", portaSmtp);
		props.put("mail.from", txtFrom);
		props.put("mail.smtp.auth", "true".equalsIgnoreCase(smtpAuth) ? "true" : "false");

		if (!"true".equalsIgnoreCase(smtpAuth)) {
			return Session.getInstance(props);
		}
		return Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(usuario, txtSenha);
			}
		});
	}

	/**
	 * Reads the template written by the caller (same charset as its FileWriter) and replaces each
	 * $key by its value, literally and in one pass, so values may hold '$', '\' and HTML. A $word
	 * with no parameter is left as it is.
	 */
	public String substituirParametrosTemplate(String path, String templateName, HashMap<String, Object> parametros)
			throws IOException {
		String template = FileUtils.readFileToString(new File(path, templateName), Charset.defaultCharset());
		Matcher m = Pattern.compile("\\$(\\w+)").matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String valor = parametros.containsKey(m.group(1)) ? String.valueOf(parametros.get(m.group(1))) : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(valor));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Sender from the session, one recipient, and a copy when given.
	 */
	public void enviaMensagem(Message mensagem, String para, String copia) throws MessagingException {
		mensagem.setFrom(new InternetAddress(mensagem.getSession().getProperty("mail.from")));
		mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(para));
		if (copia != null) {
			mensagem.setRecipients(Message.RecipientType.CC, InternetAddress.parse(copia));
		}
		Transport.send(mensagem);
	}
}
