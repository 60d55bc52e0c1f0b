/*
 * JPA entity mapping a row of CAD_WEBSERVICE that describes a remote service by endpoint URL,
 * namespace URI and service name.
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
@Table(name = "CAD_WEBSERVICE")
public class WebService extends AbstractEntity<Integer> {

	private static final long serialVersionUID = -2246666470489765434L;

    /**
     * Key column ID_SERVICO is generated from CAD_WEBSERVICE_SEQ.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "seq_gen_webservice")
    @SequenceGenerator(name = "seq_gen_webservice", sequenceName = "CAD_WEBSERVICE_SEQ")
    @Column(name = "ID_SERVICO")
    private Integer idServico;
	
	@Column(name = "ENDPOINT_URL")
	private String endPointURL;
	
	@Column(name = "NAMESPACE_URI")
	private String namespaceURI;
	
	@Column(name = "NOME_SERVICO")
	private String nomeServico;

	/**
	 * Satisfies AbstractEntity by returning idServico, which stays null before persistence.
	 */
	@Override
	public Integer getId() {
		return idServico;
	}

	public String getEndPointURL() {
		return endPointURL;
	}

	public void setEndPointURL(String endPointURL) {
		this.endPointURL = endPointURL;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	public String getNomeServico() {
		return nomeServico;
	}

	public void setNomeServico(String nomeServico) {
		this.nomeServico = nomeServico;
	}

}
