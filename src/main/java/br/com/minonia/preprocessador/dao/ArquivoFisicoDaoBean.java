/*
 * Looks up and stores ArquivoFisico rows through the shared EntityManager. One lookup finds a file
 * by name. Another lists, in id order, each file that still has at least one RegistroArquivo line
 * with status COD_ORIGEM_NAO_ENCONTRADO. Every query or write failure is rethrown as
 * MetaException.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoFisico;
import br.com.minonia.preprocessador.entities.StatusRegistroEnum;
import br.com.minonia.preprocessador.util.exception.MetaException;

import java.util.List;

import javax.persistence.Query;

public class ArquivoFisicoDaoBean extends GenericDao<ArquivoFisico, Integer> {

	private static final long serialVersionUID = 1L;

	public ArquivoFisicoDaoBean() {
		super(ArquivoFisico.class);
	}

	/**
	 * The physical file of that name, or null when none was stored.
	 */
	public ArquivoFisico existeArquivoFisico(String nomeArquivo) throws MetaException {
		Query query = GerenciadorConexao.getEntityManager()
				.createQuery(" from ArquivoFisico af where af.nomeArquivo = :nomeArquivo order by af.id ");
		query.setParameter("nomeArquivo", nomeArquivo);
		try {
			// Ordering by id and keeping one result means that when several rows share a name, the
			// lowest id wins instead of raising an error; no row gives null.
			List<?> lista = query.setMaxResults(1).getResultList();
			return lista.isEmpty() ? null : (ArquivoFisico) lista.get(0);
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	/**
	 * The files to re-pre-process: those with lines stored without a store for their origin code.
	 */
	@SuppressWarnings("unchecked")
	public List<ArquivoFisico> buscaArquivos() throws MetaException {
		StringBuilder sb = new StringBuilder();
		sb.append(" from ArquivoFisico af ");
		// Exists keeps a file once however many of its lines match, so a file with ten unmatched
		// lines still appears only one time in the list.
		sb.append(" where exists (select r.id from RegistroArquivo r ");
		sb.append("                where r.arquivoFisico = af and r.idStatusRegistro = :status) ");
		sb.append(" order by af.id ");
		Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		query.setParameter("status", StatusRegistroEnum.COD_ORIGEM_NAO_ENCONTRADO.getChave());
		try {
			return query.getResultList();
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	@Override
	public ArquivoFisico saveOrUpdate(ArquivoFisico entity) throws MetaException {
		try {
			return super.saveOrUpdate(entity);
		} catch (Exception e) {
			throw new MetaException(e, "Erro ao gravar o arquivo físico: " + e.getMessage());
		}
	}
}
