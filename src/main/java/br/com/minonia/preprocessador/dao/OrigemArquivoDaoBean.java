package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.externas.OrigemArquivo;
import br.com.minonia.preprocessador.util.exception.MetaException;

import javax.persistence.Query;

public class OrigemArquivoDaoBean extends GenericDao<OrigemArquivo, Integer> {

	private static final long serialVersionUID = 1L;

	public OrigemArquivoDaoBean() {
		super(OrigemArquivo.class);
	}

	/**
	 * The id of the origin of that code; MetaException when there is none.
	 */
	public Integer carregaOrigemArquivoCodigo(String codigo) throws MetaException {
		Query query = GerenciadorConexao.getEntityManager()
				.createQuery(" select o.id from OrigemArquivo o where o.codigo = :codigo ");
		query.setParameter("codigo", codigo);
		try {
			return (Integer) query.getSingleResult();
		} catch (Exception e) {
			throw new MetaException(e, "Origem de arquivo não encontrada: " + codigo);
		}
	}

	/**
	 * The code of the origin of that id; MetaException when there is none.
	 */
	public String carregaCodigoOrigemArquivo(Integer id) throws MetaException {
		OrigemArquivo origem = GerenciadorConexao.getEntityManager().find(OrigemArquivo.class, id);
		if (origem == null) {
			throw new MetaException(null, "Origem de arquivo não encontrada: " + id);
		}
		return origem.getCodigo();
	}
}
