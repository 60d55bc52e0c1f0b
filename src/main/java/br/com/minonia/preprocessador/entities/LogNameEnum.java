/*
 * Maps a short code to a log name. retrieveEnum resolves a code to its constant and falls back to
 * DEFAULT.
 */
package br.com.minonia.preprocessador.entities;

public enum LogNameEnum {
	
	AMEX("04", "Amex"),
	BANRISUL("40", "Banrisul"),
	BEN("BE", "Ben"),
	BANPARA("36", "Banpara"),
	BRASILCARD("4D", "BrasilCard"),
	CIELO("03", "Cielo"),
	CREDSYSTEM("88", "Credsystem"),
	CTF("I1", "CTF"),
	CREDISHOP("CH", "CrediShop"),
	DMCARD("DM", "DMCard"),
	DTEF("I8", "DTEF"),
	ELAVON("EL", "Elavon"),
	ECXCARD("EC", "EcxCard"),
	EMBRATEC("06", "Embratec"),
	FORTBRASIL("32", "FortBrasil"),
	GETNET("GS", "GetNet"),
	GOLDENFARMA("GF", "GoldenFarma"),
	LOJA("I7", "LOJA"),
	LOJASHELL("IS", "LOJASHELL"),
	LTMBTG("6A", "LTMBTG"),
	MICROS("I3", "MicrosRubaiyat"),
	/**
	 * Codes differ in length, e.g. "99B" has three characters, so matching uses the whole string.
	 */
	MAXXCARDSWEX("99B", "MaxxCardSwEx"),
	MERCADOPAGO("MP", "MercadoPago"),
	NUTRICASHSWEX("63B", "NutricashSwEx"),
	PAYPAL("PP", "Paypal"),
	REDE("05", "Rede"),
	SAFRAPAY("AQ", "Safrapay"),
	SITEF("I4", "Sitef"),
	SODEXO("69", "Sodexo"),
	SOROCRED("95", "SOROCRED"),
	TICKET("41", "TICKET"),
	VALECARD("28", "Valecard"),
	VRBENEFICIOS("LA", "VRBeneficios"),
	VTEX("I9", "VTEX"),
	PSPSANTANDER("SD", "PSPSantander"),
	/**
	 * DEFAULT is what retrieveEnum returns when no other key matches.
	 */
	DEFAULT("", "");


	private String chave;
	private String descricao;

	LogNameEnum(String chave, String descricao) {

		this.chave = chave;
		this.descricao = descricao;
	}

	/**
	 * Scans constants in declaration order and returns the first whose key equals the code. A null
	 * code matches none and yields DEFAULT.
	 */
	public static LogNameEnum retrieveEnum(String code) {

		for (LogNameEnum e : LogNameEnum.values()) {
			if (e.getChave().equals(code)) {
				return e;
			}
		}
		return DEFAULT;
	}

	
	public String getChave() {
		return chave;
	}

	/**
	 * Enum constants are shared across the JVM, so changing a key alters every later retrieveEnum
	 * result.
	 */
	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, comparing keys only. A null argument throws
	 * NullPointerException.
	 */
	public boolean equals(LogNameEnum logNameEnum) {
		return this.getChave().equals(logNameEnum.getChave());
	}
}
