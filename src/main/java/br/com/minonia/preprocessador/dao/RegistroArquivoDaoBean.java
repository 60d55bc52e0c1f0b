/*
 * Stores and updates the lines (RegistroArquivo) of a physical file through the shared
 * EntityManager. validaEInsere persists one line with its store link and status key.
 * atualizaArquivoLoja later points an already stored line at a store, found by file and line
 * number. buscarLinhas reads the lines back in order, and removeLinhasArquivo bulk-deletes them.
 * The bulk update and delete bypass the persistence context, so entities already loaded for that
 * file keep their old state until reloaded.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoFisico;
import br.com.minonia.preprocessador.entities.ArquivoLoja;
import br.com.minonia.preprocessador.entities.RegistroArquivo;
import br.com.minonia.preprocessador.entities.StatusRegistroEnum;
import br.com.minonia.preprocessador.util.exception.MetaException;
import br.com.minonia.preprocessador.util.exception.ValidationException;

import java.util.List;

import javax.persistence.Query;

public class RegistroArquivoDaoBean extends GenericDao<RegistroArquivo, Integer> {

	private static final long serialVersionUID = 1L;

	public RegistroArquivoDaoBean() {
		super(RegistroArquivo.class);
	}

	/**
	 * Stores one line of the file. A line can only be stored for a physical file that was saved
	 * already; otherwise ValidationException.
	 */
	public void validaEInsere(Integer numeroLinha, ArquivoFisico arquivoFisico, String linha, boolean reprocessar,
			String tipoRegistro, String codigoOrigem, String idTerminal, ArquivoLoja arquivoLoja,
			StatusRegistroEnum status) throws ValidationException, MetaException {

		// The id is checked as well: a file built in memory but not yet persisted has a null id
		// and is refused here.
		if (arquivoFisico == null || arquivoFisico.getId() == null) {
			throw new ValidationException("Linha " + numeroLinha + " sem arquivo físico gravado");
		}
		RegistroArquivo registro = new RegistroArquivo();
		registro.setNumeroLinha(numeroLinha);
		registro.setArquivoFisico(arquivoFisico);
		registro.setConteudoLinha(linha);
		registro.setReprocessar(reprocessar);
		registro.setTipoRegistro(tipoRegistro);
		registro.setCodigoOrigem(codigoOrigem);
		registro.setIdTerminal(idTerminal);
		registro.setArquivoLoja(arquivoLoja);
		// status must not be null, since getChave is called on it; a null status throws
		// NullPointerException before anything is saved.
		registro.setIdStatusRegistro(status.getChave());
		// save persists without flushing; the row reaches the database at the caller's commit or
		// at the next flush.
		save(registro);
	}

	/**
	 * Deletes the file's lines; an AME line's clob is removed before by RegistroArquivoClobDaoBean.
	 */
	public void removeLinhasArquivo(ArquivoFisico arquivoFisico) throws MetaException {
		try {
			GerenciadorConexao.getEntityManager()
					.createQuery(" delete from RegistroArquivo r where r.arquivoFisico = :arquivoFisico ")
					.setParameter("arquivoFisico", arquivoFisico).executeUpdate();
		} catch (Exception e) {
			throw new MetaException(e, "Erro ao remover as linhas do arquivo " + arquivoFisico.getNomeArquivo());
		}
	}

	/**
	 * Links the line numeroLinha of the file to the store (GetNet: the parent of a type 3 line).
	 */
	public void atualizaArquivoLoja(ArquivoLoja arquivoLoja, ArquivoFisico arquivoFisico, int numeroLinha)
			throws MetaException {
		Query query = GerenciadorConexao.getEntityManager().createQuery(" update RegistroArquivo r set r.arquivoLoja = :arquivoLoja "
				+ " where r.arquivoFisico = :arquivoFisico and r.numeroLinha = :numeroLinha ");
		query.setParameter("arquivoLoja", arquivoLoja);
		query.setParameter("arquivoFisico", arquivoFisico);
		// Every line of that file with this number is updated, so duplicates of one line number
		// all get the store; no match changes nothing and raises no error.
		query.setParameter("numeroLinha", numeroLinha);
		try {
			query.executeUpdate();
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	/**
	 * The file's lines in line order.
	 */
	@SuppressWarnings("unchecked")
	public List<RegistroArquivo> buscarLinhas(Integer idArquivoFisico) throws MetaException {
		// r.id breaks ties between lines with the same number, so the order stays stable across
		// calls.
		Query query = GerenciadorConexao.getEntityManager().createQuery(
				" from RegistroArquivo r where r.arquivoFisico.id = :idArquivoFisico order by r.numeroLinha, r.id ");
		query.setParameter("idArquivoFisico", idArquivoFisico);
		try {
			return query.getResultList();
		} catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}

	/**
	 * Errors from saveOrUpdate pass through as plain Exception, not wrapped in MetaException as in
	 * the other methods here.
	 */
	public void atualizaLinhaRePreProcessada(RegistroArquivo registro) throws Exception {
		saveOrUpdate(registro);
	}
}
