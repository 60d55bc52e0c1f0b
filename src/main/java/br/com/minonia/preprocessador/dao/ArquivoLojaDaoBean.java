/*
 * Finds and stores ArquivoLoja, the row that links a store to a file origin. findArquivoLoja keys
 * on the store id and origin id and returns the lowest-id match or null, so duplicate rows raise
 * no error. saveDados persists a new row or merges an existing one and turns any failure into
 * MetaException.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoLoja;
import br.com.minonia.preprocessador.util.exception.MetaException;

import java.util.List;

import javax.persistence.Query;

public class ArquivoLojaDaoBean extends GenericDao<ArquivoLoja, Integer> {

	private static final long serialVersionUID = 1L;

	public ArquivoLojaDaoBean() {
		super(ArquivoLoja.class);
	}

	/**
	 * The store's ArquivoLoja for that origin, or null when none was stored.
	 */
	public ArquivoLoja findArquivoLoja(Integer idLoja, Integer idOrigemArquivo) throws MetaException {
		Query query = GerenciadorConexao.getEntityManager().createQuery(
				" from ArquivoLoja al where al.idLoja = :idLoja and al.idOriArq = :idOriArq order by al.id ");
		query.setParameter("idLoja", idLoja);
		// A null idOrigemArquivo or idLoja matches no row, because an equality test with null is
		// never true in the query, so the method then returns null.
		query.setParameter("idOriArq", idOrigemArquivo);
		try {
			List<?> lista = query.setMaxResults(1).getResultList();
			return lista.isEmpty() ? null : (ArquivoLoja) lista.get(0);
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	public ArquivoLoja saveDados(ArquivoLoja arquivoLoja) throws MetaException {
		try {
			return saveOrUpdate(arquivoLoja);
		} catch (Exception e) {
			throw new MetaException(e, "Erro ao gravar o arquivo da loja: " + e.getMessage());
		}
	}
}
