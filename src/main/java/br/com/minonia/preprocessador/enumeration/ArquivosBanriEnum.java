/*
 * Maps fixed file-group keys to constants and looks them up by exact key.
 */
package br.com.minonia.preprocessador.enumeration;

public enum ArquivosBanriEnum {
    
    GRUPO1("BJRVCMBBJRVCC1BJRVCB1"),
    GRUPO2("BJRVAGT"),
    GRUPO3("BJRVCM8BJRVCA1 BOKVCM9 BJRVCP1");
    
    private String chave;

    ArquivosBanriEnum(String chave) {
        this.chave = chave;
    }
    
    /**
     * Compares the whole key, so retrieveEnum("BJRVAGT") gives GRUPO2, while a fragment of a
     * longer key, or null, gives null.
     */
    public static ArquivosBanriEnum retrieveEnum(String code) {
        for (ArquivosBanriEnum e : ArquivosBanriEnum.values()) 
            if (e.getChave().equals(code)) return e;
        return null;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }
    
    /**
     * Overload, not an override of Object.equals; compares keys and throws NullPointerException on
     * a null argument.
     */
    public boolean equals(ArquivosBanriEnum arquivosBanriEnum){
        return this.getChave().equals(arquivosBanriEnum.getChave());
    }
}
