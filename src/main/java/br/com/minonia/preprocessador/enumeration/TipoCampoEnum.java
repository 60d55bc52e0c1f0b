package br.com.minonia.preprocessador.enumeration;

/**
 * Kind of a layout field; LayoutInformacao.tipoCampo holds the constant's name.
 */
public enum TipoCampoEnum {

	TIPO_REGISTRO,
	CODIGO_ESTABELECIMENTO,
	CODIGO_EMPRESA,
	CODIGO_LOJA,
	CNPJ_ESTABELECIMENTO,
	DATA_MOVIMENTO_HEADER,
	NUM_SEQ_HEADER,
	NUMERO_RV,
	NUMERO_TERMINAL,
	QUANTIDADE_REGISTROS,
	VALIDA_QUANTIDADE_REGISTRO,
	REDE,
	ESTABELECIMENTO,
	REDE_ESTABELECIMENTO
}
