/*
 * Resolves a store id from a CNPJ alone, from a store code plus CNPJ, or from a store code plus
 * company code. Each public method passes a where-clause and name/value pairs to buscaLoja, which
 * builds the select, binds the pairs and asks for a single result.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.externas.Loja;

import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Store lookups; each returns the store id, or null when none matches. Several matches throw
 * NonUniqueResultException, which the callers report.
 */
public class LojaDaoBean extends GenericDao<Loja, Integer> {

	private static final long serialVersionUID = 1L;

	public LojaDaoBean() {
		super(Loja.class);
	}

	public Integer findLojaByCnpj(String cnpj) {
		return buscaLoja(" where l.cnpj = :cnpj ", "cnpj", cnpj);
	}

	public Integer findLojaByCNPJ(String codigoLoja, String cnpj) {
		return buscaLoja(" where l.codigoLoja = :codigoLoja and l.cnpj = :cnpj ",
				"codigoLoja", codigoLoja, "cnpj", cnpj);
	}

	public Integer findLojaByEmpresa(String codigoLoja, String codigoEmpresa) {
		return buscaLoja(" where l.codigoLoja = :codigoLoja and l.empresa.codigoEmpresa = :codigoEmpresa ",
				"codigoLoja", codigoLoja, "codigoEmpresa", codigoEmpresa);
	}

	/**
	 * parametros: each parameter's name followed by its value.
	 */
	private Integer buscaLoja(String filtro, String... parametros) {
		Query query = GerenciadorConexao.getEntityManager().createQuery(" select l.id from Loja l " + filtro);
		// Steps by two, reading each pair at i and i+1: (codigoLoja, 12, cnpj, X) binds codigoLoja
		// to 12, then cnpj to X. The arguments must therefore come in an even number, or the last
		// name has no value and indexing past the end throws.
		for (int i = 0; i < parametros.length; i += 2) {
			query.setParameter(parametros[i], parametros[i + 1]);
		}
		try {
			return (Integer) query.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}
}
