/*
 * Declares the abstract base that makes every entity expose a serializable identifier.
 */
package br.com.minonia.preprocessador.util;

import java.io.Serializable;

/**
 * Entidade pai / Super class
 */

public abstract class AbstractEntity<ID extends Serializable> {
  private static final long serialVersionUID = 1L;

  public abstract ID getId();
}
