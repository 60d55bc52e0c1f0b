package br.com.minonia.preprocessador.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * HELPER PARA GERACAO DE LOCALE E CLASS LOADER
 * 
 */
public class LocaleHelper {
  /**
   * Obtem o carregador de classes corrente.
   * 
   * @param defaultObject Objeto utilizado caso o carregador não seja localizado.
   * @return Instancia do Carregador de Classes.
   */
  protected static ClassLoader getClassLoader(final Object defaultObject) {
    // The context loader comes first. defaultObject is used only when the thread has none, and it
    // must then be non-null.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();

    if (loader == null) {
      loader = defaultObject.getClass().getClassLoader();
    }

    return loader;
  }

  /**
   * Obtem resource Bundle
   * 
   * @param key chave para recursos internacionalizados
   * @param locale localizacao referente pais linguagem.
   * @return Cadeia de caracteres correspondente a chave.
   */
  public static String getLocaleString(final String key, final Locale locale) {
    // "recursos" is the default bundle for overloads that take no bundle name.
    return getLocaleString("recursos", key, locale);
  }

  /**
   * Obtem resource Bundle para o Locale por padrao
   * 
   * @param key chave para recursos internacionalizados
   * @return Cadeia de caracteres correspondente a chave.
   */
  public static String getLocaleString(final String key) {
    return getLocaleString("recursos", key);
  }

  /**
   * Obtem resource Bundle pelo nome
   * 
   * @param bundleName Nome do bundle
   * @param key chave para recursos internacionalizados
   * @param locale localizacao referente pais linguagem.
   * @return Cadeia de caracteres correspondente a chave.
   */
  public static String getLocaleString(final String bundleName, final String key,
      final Locale locale) {
    return getLocaleString(bundleName, key, null, locale);
  }

  /**
   * Obtem resource Bundle pelo nome para o Locale por padrao
   * 
   * @param bundleName Nome do bundle
   * @param key chave para recursos internacionalizados
   * @return Cadeia de caracteres correspondente a chave.
   */
  public static String getLocaleString(final String bundleName, final String key) {
    // The cast selects the Object[] overload. A bare null would be ambiguous with the Locale
    // overload.
    return getLocaleString(bundleName, key, (Object[]) null);
  }

  /**
   * Obtem resource Bundle com parametros
   * 
   * @param key chave para recursos internacionalizados
   * @param parameters Parametros para a mensagem
   * @param locale localizacao referente pais linguagem.
   * @return Cadeia de caracteres correspondente a chave com parametros.
   */
  public static String getLocaleString(final String key, final Object[] parameters, final Locale locale) {
    
	return getLocaleString("recursos", key, parameters, locale);
  }

  /**
   * Obtem resource Bundle com parametros e para o Locale por padrao
   * 
   * @param key chave para recursos internacionalizados
   * @param parameters Parametros para a mensagem
   * @return Cadeia de caracteres correspondente a chave com parametros.
   */
  public static String getLocaleString(final String key, final Object[] parameters) {
    return getLocaleString("recursos", key, parameters);
  }

  /**
   * Obtem resource Bundle com parametros
   * 
   * @param bundleName Nome do bundle
   * @param key chave para recursos internacionalizados
   * @param parameters Parametros para a mensagem
   * @param locale localizacao referente pais linguagem ( ptBR por exemplo)
   * @return Cadeia de caracteres correspondente a chave com parametros.
   */
  public static String getLocaleString(final String bundleName, final String key,
      final Object[] parameters, final Locale locale) {
    String message = null;
    
    ResourceBundle resourceBundle= getBundle(bundleName , parameters , locale );
    
    // A missing key does not throw. It yields the key wrapped in markers, e.g. "erro.x" becomes
    // "???erro.x???".
    try {
		message = resourceBundle.getString(key);
    } catch (MissingResourceException e) {
    	message = "???" + key + "???";
    }
    
    // MessageFormat is applied only when parameters are given. Without them, braces and single
    // quotes in the text are returned literally. With them, "{0}" is replaced and single quotes
    // act as escapes.
    if (parameters != null) {
		StringBuffer stringBuffer = new StringBuffer();
		MessageFormat messageFormat = new MessageFormat(message, locale);
		message = messageFormat.format(parameters, stringBuffer, null).toString();
	}
	
	return message;
  }

  /**
   * Obtem resource Bundle com parametros e para o Locale por padrao
   * 
   * @param bundleName Nome do bundle
   * @param key chave para recursos internacionalizados
   * @param parameters Parametros para a mensagem
   * @return Cadeia de caracteres correspondente a chave com parametros.
   */
  public static String getLocaleString(final String bundleName, final String key,
      final Object[] parameters) {
    // Overloads without a locale always use pt_BR, regardless of the JVM default locale.
    Locale locale = new Locale("pt", "BR");
	
	return getLocaleString(bundleName, key, parameters, locale);
  }

  /**
   * Obtem o resource Bundle
   * 
   * @param bundleName Nome do bundle
   * @param parameters Parametros da mensagem; sem carregador de classes corrente, usa-se o desta classe.
   * @param locale localizacao referente pais linguagem.
   * @return Instancia do resource Bundle.
   */
  public static ResourceBundle getBundle(final String bundleName, final Object[] parameters,
		  final Locale locale) {
    // Unlike a missing key, a missing bundle is not caught here, and the MissingResourceException
    // reaches the caller.
    return ResourceBundle.getBundle(bundleName, locale, getClassLoader(new LocaleHelper()));
  }
}
