package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.externas.CodigoOrigem;
import br.com.minonia.preprocessador.util.exception.MetaException;

import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class CodigoOrigemDaoBean extends GenericDao<CodigoOrigem, Integer> {

	private static final long serialVersionUID = 1L;

	public CodigoOrigemDaoBean() {
		super(CodigoOrigem.class);
	}

	/**
	 * The origin codes of the acquirer of the origin codigoOrigemArq (the AME merchants).
	 */
	@SuppressWarnings("unchecked")
	public List<CodigoOrigem> codigosOrigemByAdq(String codigoOrigemArq) throws MetaException {
		StringBuilder sb = new StringBuilder();
		sb.append(" select c from CodigoOrigem c, OrigemArquivo o ");
		sb.append("  where o.codigo = :codigoOrigemArq ");
		sb.append("    and c.idAdquirente = o.adquirente.id ");
		sb.append("  order by c.id ");
		Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		query.setParameter("codigoOrigemArq", codigoOrigemArq);
		try {
			return query.getResultList();
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	/**
	 * The store of the origin code for that acquirer, or null. The terminal filters only when
	 * given; several rows throw NonUniqueResultException.
	 */
	public Integer findLojaByCodigoOrigem(String codigo, Integer idAdquirente, String idTerminal) {
		StringBuilder sb = new StringBuilder();
		sb.append(" select c.loja.id from CodigoOrigem c ");
		sb.append("  where c.codigoOrigem = :codigo ");
		sb.append("    and c.idAdquirente = :idAdquirente ");
		if (idTerminal != null) {
			sb.append("    and c.idTerminal = :idTerminal ");
		}
		Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		query.setParameter("codigo", codigo);
		query.setParameter("idAdquirente", idAdquirente);
		if (idTerminal != null) {
			query.setParameter("idTerminal", idTerminal);
		}
		try {
			return (Integer) query.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	/**
	 * Whether the merchant of that origin code agreed (opt-in) to have its files processed.
	 */
	public boolean isValidOptin(String codigo, Integer idAdquirente) throws MetaException {
		StringBuilder sb = new StringBuilder();
		sb.append(" select count(c) from CodigoOrigem c ");
		sb.append("  where c.codigoOrigem = :codigo ");
		sb.append("    and c.idAdquirente = :idAdquirente ");
		sb.append("    and c.optin = true ");
		Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		query.setParameter("codigo", codigo);
		query.setParameter("idAdquirente", idAdquirente);
		try {
			return ((Long) query.getSingleResult()) > 0;
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	/**
	 * The same opt-in, for the Shell code taken from the file name.
	 */
	public boolean isValidOptinShell(String codigo, Integer idAdquirente) throws MetaException {
		return isValidOptin(codigo, idAdquirente);
	}
}
