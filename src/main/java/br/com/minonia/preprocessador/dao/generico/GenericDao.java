package br.com.minonia.preprocessador.dao.generico;

import br.com.minonia.preprocessador.util.AbstractEntity;
import br.com.minonia.preprocessador.util.exception.MetaException;

import java.io.Serializable;

/**
 * Base DAO on the shared EntityManager; the caller owns the transaction.
 */
public class GenericDao<T extends AbstractEntity<ID>, ID extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final Class<T> classe;

	public GenericDao(Class<T> classe) {
		this.classe = classe;
	}

	public void save(T entity) throws MetaException {
		try {
			GerenciadorConexao.getEntityManager().persist(entity);
		} catch (Exception e) {
			throw new MetaException(e, "Erro ao gravar " + classe.getSimpleName() + ": " + e.getMessage());
		}
	}

	/**
	 * A new entity (no id) is persisted and returned; otherwise the managed copy from merge is
	 * returned, and later changes must go to it.
	 */
	public T saveOrUpdate(T entity) throws Exception {
		if (entity.getId() == null) {
			GerenciadorConexao.getEntityManager().persist(entity);
			return entity;
		}
		return GerenciadorConexao.getEntityManager().merge(entity);
	}
}
