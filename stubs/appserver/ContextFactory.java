package appserver;

import com.mysql.cj.jdbc.MysqlDataSource;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the application server's JNDI naming, used by the tests through the standard
 * java.naming.factory.initial setting: java:/comp/env holds jdbc/calsalio, a DataSource of the
 * MySQL driver on the local database server. Only lookup answers; other Context calls fail.
 */
public class ContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		MysqlDataSource ds = new MysqlDataSource();
		ds.setUrl("jdbc:mysql://dbhost/op?useSSL=false&serverTimezone=UTC");
		ds.setUser("calsalio");
		ds.setPassword("DB_PASSWORD");
		return context(Map.of("java:/comp/env", context(Map.of("jdbc/calsalio", ds))));
	}

	private static Context context(Map<String, Object> names) {
		return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class}, (proxy, method, args) -> {
			// Whole names only; a server context resolves nested paths in one lookup.
			if (method.getName().equals("lookup") && names.containsKey(String.valueOf(args[0]))) {
				return names.get(String.valueOf(args[0]));
			}
			if (method.getName().equals("close")) {
				return null;
			}
			throw new NameNotFoundException(method.getName() + " " + (args == null ? "" : args[0]));
		});
	}
}
