/*
 * Deletes log rows tied to a daily file or to a store's daily file, on top of the generic
 * persistence for ArquivoDiarioLojaLog entities. deleteLogs builds a JPQL bulk delete, binds both
 * entities and runs it through the entity manager from GerenciadorConexao, wrapping any failure in
 * MetaException.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoDiario;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLoja;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLojaLog;
import br.com.minonia.preprocessador.util.exception.MetaException;

import javax.persistence.Query;

public class ArquivoDiarioLojaLogDaoBean extends GenericDao<ArquivoDiarioLojaLog, Integer> {

	private static final long serialVersionUID = 1L;

	public ArquivoDiarioLojaLogDaoBean(){
		super(ArquivoDiarioLojaLog.class);
	}
	
	public void deleteLogs(ArquivoDiario arqDiario, ArquivoDiarioLoja arqDiarioLoja) throws MetaException {
		StringBuilder sb = new StringBuilder();
		sb.append(" delete from ArquivoDiarioLojaLog adl ");
		// The OR removes a row that matches either link. A null argument makes its comparison
		// unknown in SQL, so that branch matches nothing.
		sb.append("  where adl.arquivoDiarioLoja = :arqDiarioLoja ");
		sb.append("     or adl.arquivoDiario = :arqDiario ");
		Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		query.setParameter("arqDiarioLoja", arqDiarioLoja);
		query.setParameter("arqDiario", arqDiario);
		try{
			// A bulk delete skips the persistence context, so log entities already loaded there
			// are not updated.
			query.executeUpdate();
		}catch (Exception e) {
			throw new MetaException(e, e.getMessage());
		}
	}
}
