/*
 * Reads mail settings straight through the entity manager rather than a generic DAO. findQuery
 * maps the ConfiguracaoEmail row into a ConfigEmailDTO with a JPQL constructor expression.
 * getEmailParametroByChave fetches one value from a non-deleted ConfiguracaoPortal row, adding a
 * filter only for each non-null argument.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ConfigEmailDTO;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ConfigEmailDaoBean {
	
	public ConfigEmailDTO findQuery() {
		StringBuilder sb = new StringBuilder();
		// The select list must keep the order of ConfigEmailDTO's eight-String constructor;
		// swapping two columns silently swaps the fields.
		sb.append(" select new br.com.minonia.preprocessador.entities.ConfigEmailDTO(conf.txtFrom ");
		sb.append(",conf.smtp ");
		sb.append(",conf.portaSmtp ");
		sb.append(",conf.nameFrom ");
		sb.append(",conf.usuario ");
		sb.append(",conf.txtTo ");
		sb.append(",conf.txtSenha ");
		sb.append(",conf.smtpAuth ) ");
		sb.append("from ConfiguracaoEmail as conf ");
		Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		// No row throws NoResultException and more than one throws NonUniqueResultException, and
		// neither is caught here.
		return (ConfigEmailDTO) query.getSingleResult();
		
	}
	
	/**
	 * Busca email pela chave.
	 */
	public String getEmailParametroByChave(String chave, Boolean ativo) {
		Map<String, Object> param = new HashMap<String, Object>();
		
		StringBuilder sb = new StringBuilder();
		sb.append(" select conf.valor ");
		sb.append("from ConfiguracaoPortal as conf ");
		// 1=1 lets every optional filter start with "and". For example, chave "x" with ativo null
		// yields only the codigo filter.
		sb.append("where 1=1 ");
		sb.append("  and conf.excluido = 0 ");
		
		if(chave != null){
			sb.append(" and conf.codigo = :codigo ");
			param.put("codigo", chave);
		}
		if(ativo != null){
			sb.append(" and conf.ativo = :ativo ");
			param.put("ativo", ativo);
		}

		final Query query = GerenciadorConexao.getEntityManager().createQuery(sb.toString());
		
		for (Map.Entry<String, Object> item : param.entrySet()) {
			query.setParameter(item.getKey(), item.getValue());
		}
		
		String configuracao = "";
		try {
			configuracao = (String) query.getSingleResult();
		}
		catch (NoResultException e) {
			// Only an empty result maps to null; several matching rows still throw.
			return null;
		}
		
		return configuracao;
	}
	
}
