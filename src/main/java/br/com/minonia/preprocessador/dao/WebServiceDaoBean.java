/*
 * Looks up a WebService entity by its nomeServico on top of the generic DAO. buscaWebService runs
 * a JPQL query through the entity manager from GerenciadorConexao.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.externas.WebService;
import br.com.minonia.preprocessador.util.exception.MetaException;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class WebServiceDaoBean extends GenericDao<WebService, Integer> {

	private static final long serialVersionUID = 1L;

	public WebServiceDaoBean() {
		super(WebService.class);
	}

	public WebService buscaWebService(String servico) throws MetaException {
		StringBuilder sb = new StringBuilder();
		sb.append("  from WebService op ");
		sb.append(" where op.nomeServico = :servico ");
		Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		query.setParameter("servico", servico);
		try {
			return (WebService) query.getSingleResult();
		} catch (NoResultException ne) {
			return null;
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

}
