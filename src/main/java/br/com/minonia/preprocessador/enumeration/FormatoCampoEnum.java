/*
 * Field-format codes, each with a one-letter key and a description, plus lookup by key.
 */
package br.com.minonia.preprocessador.enumeration;

public enum FormatoCampoEnum {
    
    NUMERICO    ("N", "Numerico"),
    ALFANUMERICO("A", "Alfanumerico");
    
    
    private String chave;
    private String descricao;

    FormatoCampoEnum(String chave, String descricao) {
        this.chave = chave;
        this.descricao = descricao;
    }
    
    /**
     * Case-sensitive match on the key: "N" returns NUMERICO, but "n", an unknown code or null
     * returns null.
     */
    public static FormatoCampoEnum retrieveEnum(String code) {
        for (FormatoCampoEnum e : FormatoCampoEnum.values()) 
            if (e.getChave().equals(code)) return e;
        return null;
    }

    public String getChave() {
        return chave;
    }

    /**
     * The constant is shared, so changing its key also changes what retrieveEnum matches for every
     * caller.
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
     * Overload of equals that compares keys instead of identity; a null argument throws
     * NullPointerException.
     */
    public boolean equals(FormatoCampoEnum formatoCampoEnum){
        return this.getChave().equals(formatoCampoEnum.getChave());
    }
}
