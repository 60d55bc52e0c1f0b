/*
 * Persists ArquivoLojaArq entities through the generic DAO, overriding saveOrUpdate only to print
 * a failure's stack trace.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.entities.ArquivoLojaArq;

public class ArquivoLojaArqDaoBean extends GenericDao<ArquivoLojaArq, Integer> {

	private static final long serialVersionUID = 1L;

	public ArquivoLojaArqDaoBean() {
		super(ArquivoLojaArq.class);
	}
	
	@Override
	public ArquivoLojaArq saveOrUpdate(ArquivoLojaArq entity) throws Exception {
		ArquivoLojaArq arq = null;
		try {
			arq =  super.saveOrUpdate(entity);
		} catch (Exception e) {
			e.printStackTrace();
			// The same exception is rethrown, so callers still see its original type.
			throw e;
		}
		return arq;
	}
	
}
