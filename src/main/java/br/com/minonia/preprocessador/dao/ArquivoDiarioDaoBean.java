/*
 * Reads and writes ArquivoDiario rows through the run's shared EntityManager from
 * GerenciadorConexao. existeArquivoDiario finds the stored daily file of a physical file.
 * saveOrUpdate wraps the inherited persist-or-merge so that any failure comes back as a
 * MetaException naming the daily file; the caller still owns the transaction.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoDiario;
import br.com.minonia.preprocessador.entities.ArquivoFisico;
import br.com.minonia.preprocessador.util.exception.MetaException;

import java.util.List;

import javax.persistence.Query;

public class ArquivoDiarioDaoBean extends GenericDao<ArquivoDiario, Integer> {

	private static final long serialVersionUID = 1L;

	public ArquivoDiarioDaoBean() {
		super(ArquivoDiario.class);
	}

	/**
	 * The daily file of the physical file, or null when none was stored.
	 */
	public ArquivoDiario existeArquivoDiario(ArquivoFisico arquivoFisico) throws MetaException {
		Query query = GerenciadorConexao.getEntityManager()
				.createQuery(" from ArquivoDiario ad where ad.arquivoFisico = :arquivoFisico order by ad.id ");
		query.setParameter("arquivoFisico", arquivoFisico);
		try {
			// Ordering by id and keeping one result means that when several daily files share a
			// physical file, the one with the lowest id is returned instead of raising an error.
			List<?> lista = query.setMaxResults(1).getResultList();
			return lista.isEmpty() ? null : (ArquivoDiario) lista.get(0);
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	@Override
	public ArquivoDiario saveOrUpdate(ArquivoDiario entity) throws MetaException {
		try {
			return super.saveOrUpdate(entity);
		} catch (Exception e) {
			throw new MetaException(e, "Erro ao gravar o arquivo diário: " + e.getMessage());
		}
	}
}
