package lorvovex.ryzerbe.clansystem.utils;

import lorvovex.ryzerbe.clansystem.ClanSystem;

import com.mysql.cj.jdbc.Driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * The statement that a database task gets: each execute and query runs on a statement of its own,
 * so a result set stays open while other statements run.
 */
public interface MySQL extends Statement {

    /**
     * createDatabaseIfNotExist makes the first connection create the ClanSystem database.
     */
    String URL = "jdbc:mysql://localhost:3306/ClanSystem?createDatabaseIfNotExist=true";
    /** The login, from the environment variables CLANSYSTEM_MYSQL_USER and CLANSYSTEM_MYSQL_PASSWORD; root without a password when unset. */
    String USER = System.getenv().getOrDefault("CLANSYSTEM_MYSQL_USER", "root");
    String PASSWORD = System.getenv().getOrDefault("CLANSYSTEM_MYSQL_PASSWORD", "");

    /**
     * Closes a result set; closeOnCompletion then closes the statement that produced it.
     */
    void closeSet(ResultSet resultSet) throws SQLException;

    interface Task {
        void run(MySQL current) throws SQLException;
    }

    /** Runs the task off the calling thread on the database at url, the clan database when url is null. */
    static void createAsync(Task task, Consumer<SQLException> onError, String url) {
        ClanSystem.getInstance().runAsync(() -> {
            Properties login = new Properties();
            login.setProperty("user", USER);
            login.setProperty("password", PASSWORD);
            // A null url means the clan database.
            try (Connection connection = new Driver().connect(url == null ? URL : url, login)) {
                // Every Statement method called on the proxy runs on a fresh statement of the
                // task's connection.
                task.run((MySQL) Proxy.newProxyInstance(MySQL.class.getClassLoader(), new Class<?>[]{MySQL.class}, (proxy, method, args) -> {
                    // Handled here because closeSet is not a Statement method and has no statement
                    // to run on.
                    if (method.getName().equals("closeSet")) {
                        ((ResultSet) args[0]).close();
                        return null;
                    }
                    // Returns the task's own connection instead of opening a statement just to ask
                    // for it.
                    if (method.getName().equals("getConnection")) return connection;
                    Statement statement = connection.createStatement();
                    // The statement closes by itself once its last result set is closed.
                    statement.closeOnCompletion();
                    try {
                        Object result = method.invoke(statement, args);
                        // Update counts and other results do not keep the statement open, so it is
                        // closed at once.
                        if (!(result instanceof ResultSet)) statement.close();
                        return result;
                    } catch (InvocationTargetException e) {
                        statement.close();
                        // Unwrapped so that the task sees the SQLException itself rather than the
                        // reflection wrapper.
                        throw e.getCause();
                    }
                }));
            } catch (SQLException e) {
                onError.accept(e);
            }
        });
    }
}
