package br.com.minonia.preprocessador.dao.generico;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * One EntityManager shared by the whole run, created on first use from the "preprocessador"
 * persistence unit. The JDBC url, user and password of persistence.xml give way to the system
 * properties of the same names (javax.persistence.jdbc.url, .user, .password).
 */
public class GerenciadorConexao {

	private static EntityManagerFactory factory;

	private static EntityManager entityManager;

	public static EntityManager getEntityManager() {
		if (entityManager == null) {
			Map<String, String> propriedades = new HashMap<String, String>();
			for (String chave : new String[] { "javax.persistence.jdbc.url", "javax.persistence.jdbc.user",
					"javax.persistence.jdbc.password" }) {
				if (System.getProperty(chave) != null) {
					propriedades.put(chave, System.getProperty(chave));
				}
			}
			factory = Persistence.createEntityManagerFactory("preprocessador", propriedades);
			entityManager = factory.createEntityManager();
		}
		return entityManager;
	}

	/**
	 * Begins only when no transaction is active, so nested callers share the open one.
	 */
	public static void beginTransaction() {
		if (!getEntityManager().getTransaction().isActive()) {
			getEntityManager().getTransaction().begin();
		}
	}

	/**
	 * Commits only when a transaction is active.
	 */
	public static void commitTransaction() {
		if (getEntityManager().getTransaction().isActive()) {
			getEntityManager().getTransaction().commit();
		}
	}

	/**
	 * Rolls back only when a transaction is active.
	 */
	public static void rollbackTransaction() {
		if (getEntityManager().getTransaction().isActive()) {
			getEntityManager().getTransaction().rollback();
		}
	}

	public static void close() {
		if (entityManager != null) {
			entityManager.close();
			factory.close();
		}
		entityManager = null;
		factory = null;
	}
}
