/*
 * Removes the stored CLOB lines of one physical file. removeLinhasArquivo uses native SQL because
 * it deletes by table and column names, reaching the rows through the EDI_REGISTRO_ARQUIVO rows of
 * that file. Any failure is printed and wrapped in MetaException.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoFisico;
import br.com.minonia.preprocessador.entities.RegistroArquivoClob;
import br.com.minonia.preprocessador.util.exception.MetaException;

import javax.persistence.Query;

public class RegistroArquivoClobDaoBean extends GenericDao<RegistroArquivoClob, Integer> {

	private static final long serialVersionUID = 1L;

	public RegistroArquivoClobDaoBean(){
		super(RegistroArquivoClob.class);
	}
	

	public void removeLinhasArquivo(ArquivoFisico arquivoFisico) throws MetaException{
		final StringBuilder sb = new StringBuilder();
		sb.append("delete from EDI_REGISTRO_ARQUIVO_CLOB r ");
		// The subquery is compared with "=", so it must yield at most one ID_REGISTRO_ARQUIVO per
		// physical file.
		sb.append(" where r.ID_REGISTRO_ARQUIVO = (select ID_REGISTRO_ARQUIVO from EDI_REGISTRO_ARQUIVO t "
				+ " where t.ID_ARQUIVO_FISICO = :arquivoFisico)");

		Query query = GerenciadorConexao.getEntityManager().createNativeQuery(sb.toString());
		// A native query takes column values, so the id is bound rather than the entity;
		// arquivoFisico must not be null.
		query.setParameter("arquivoFisico", arquivoFisico.getId());
		
		try{
			query.executeUpdate();
		}catch (Exception e) {
			e.printStackTrace();
			throw new MetaException(e, "Erro ao remover dados na tabela EDI_REGISTRO_ARQUIVO_CLOB");
		}
	}
}
