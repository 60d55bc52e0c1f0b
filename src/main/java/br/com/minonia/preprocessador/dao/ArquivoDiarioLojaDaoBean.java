/*
 * Gives ArquivoDiarioLoja the inherited save and persist-or-merge of GenericDao, with no queries
 * of its own.
 */
package br.com.minonia.preprocessador.dao;

import br.com.minonia.preprocessador.dao.generico.GenericDao;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLoja;

public class ArquivoDiarioLojaDaoBean extends GenericDao<ArquivoDiarioLoja, Integer> {

	private static final long serialVersionUID = 1L;

	public ArquivoDiarioLojaDaoBean() {
		super(ArquivoDiarioLoja.class);
	}
}
