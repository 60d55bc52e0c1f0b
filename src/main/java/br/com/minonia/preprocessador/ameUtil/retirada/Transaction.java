package br.com.minonia.preprocessador.ameUtil.retirada;

/**
 * Transacao de um Order de retirada: os mesmos campos da transacao de estorno.
 */
public class Transaction extends br.com.minonia.preprocessador.ameUtil.estorno.Transaction {

}
