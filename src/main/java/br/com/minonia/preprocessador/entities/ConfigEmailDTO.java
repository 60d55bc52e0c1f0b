/*
 * Carries the mail settings that ConfigEmailDaoBean.findQuery reads. It is filled through its
 * eight-argument constructor or left empty for setters to fill.
 */
package br.com.minonia.preprocessador.entities;

public class ConfigEmailDTO {

	private String txtFrom;
	private String smtp;
	/**
	 * The port is kept as text, as read from the query, so callers parse it if they need a number.
	 */
	private String portaSmtp;
	private String nameFrom;
	private String usuario;
	private String txtTo;
	private String txtSenha;
	/**
	 * The authentication flag is also text, not a boolean.
	 */
	private String smtpAuth;
	
	/**
	 * Leaves every field null until setters run.
	 */
	public ConfigEmailDTO() {
	}
	
	/**
	 * findQuery's constructor expression calls this with columns in exactly this order, so
	 * reordering the parameters breaks that mapping.
	 */
	public ConfigEmailDTO(String txtFrom, String smtp, String portaSmtp, String nameFrom, String usuario, String txtTo, String txtSenha,
			String smtpAuth){
		setTxtFrom(txtFrom);
		setSmtp(smtp);
		setPortaSmtp(portaSmtp);
		setNameFrom(nameFrom);
		setUsuario(usuario);
		setTxtTo(txtTo);
		setTxtSenha(txtSenha);
		setSmtpAuth(smtpAuth);
	}

	public String getTxtFrom() {
		return txtFrom;
	}

	public void setTxtFrom(String txtFrom) {
		this.txtFrom = txtFrom;
	}

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public String getPortaSmtp() {
		return portaSmtp;
	}

	public void setPortaSmtp(String portaSmtp) {
		this.portaSmtp = portaSmtp;
	}

	public String getNameFrom() {
		return nameFrom;
	}

	public void setNameFrom(String nameFrom) {
		this.nameFrom = nameFrom;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getTxtTo() {
		return txtTo;
	}

	public void setTxtTo(String txtTo) {
		this.txtTo = txtTo;
	}

	public String getTxtSenha() {
		return txtSenha;
	}

	public void setTxtSenha(String txtSenha) {
		this.txtSenha = txtSenha;
	}

	public String getSmtpAuth() {
		return smtpAuth;
	}

	public void setSmtpAuth(String smtpAuth) {
		this.smtpAuth = smtpAuth;
	}
	
}
