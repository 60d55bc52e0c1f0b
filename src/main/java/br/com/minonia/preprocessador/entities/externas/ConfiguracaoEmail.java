/*
 * JPA entity holding one row of CAD_CONFIG_EMAIL: SMTP host, port, authentication flag, sender
 * address and display name, recipient, user, password and a connection time limit. The id comes
 * from the CAD_CONFIG_EMAIL_SEQ sequence, and equality is decided by id plus sender address alone.
 */
package br.com.minonia.preprocessador.entities.externas;

import br.com.minonia.preprocessador.util.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CAD_CONFIG_EMAIL")
public class ConfiguracaoEmail extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key is filled by the persistence provider from CAD_CONFIG_EMAIL_SEQ, so it stays
	 * null until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "seq_genconfig_email")
	@SequenceGenerator(name = "seq_genconfig_email", sequenceName = "CAD_CONFIG_EMAIL_SEQ")
	@Column(name = "ID_CONFIG_EMAIL")
	private Integer id;

	@Column(name = "TXT_FROM")
	private String txtFrom;

	@Column(name = "SMTP")
	private String smtp;

	/**
	 * The port is kept as text, so any numeric parsing is left to whoever reads this value.
	 */
	@Column(name = "PORTASMTP")
	private String portaSmtp;

	@Column(name = "NAMEFROM")
	private String nameFrom;

	/**
	 * Nullable Integer, so a missing time limit reads as null rather than zero.
	 */
	@Column(name = "TEMPOLIMITECONEXAO")
	private Integer tempoLimiteConexao;

	@Column(name = "USUARIO")
	private String usuario;

	@Column(name = "TXT_TO")
	private String txtTo;

	@Column(name = "TXT_SENHA")
	private String txtSenha;
	
	/**
	 * Authentication flag is stored as a String, not a boolean, and its accepted values are not
	 * enforced here.
	 */
	@Column(name = "SMTPAUTH")
	private String smtpAuth;


	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public Integer getTempoLimiteConexao() {
		return tempoLimiteConexao;
	}

	public void setTempoLimiteConexao(Integer tempoLimiteConexao) {
		this.tempoLimiteConexao = tempoLimiteConexao;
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

	public String getSmtpAuth() {
		return smtpAuth;
	}

	public void setSmtpAuth(String smtpAuth) {
		this.smtpAuth = smtpAuth;
	}

	public String getTxtSenha() {
		return txtSenha;
	}

	public void setTxtSenha(String txtSenha) {
		this.txtSenha = txtSenha;
	}

	/**
	 * Two configurations are equal only when both id and txtFrom match, with null matching null;
	 * the other fields are ignored. For example, two unsaved instances (id null) with the same
	 * txtFrom compare equal even if their SMTP hosts differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so a subclass instance never equals a ConfiguracaoEmail.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ConfiguracaoEmail other = (ConfiguracaoEmail) obj;
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!this.id.equals(other.id)) {
			return false;
		}
		if (this.txtFrom == null) {
			if (other.txtFrom != null) {
				return false;
			}
		} else if (!this.txtFrom.equals(other.txtFrom)) {
			return false;
		}
		return true;
	}

}
