/*
 * Checks runMigration against in-memory H2 databases: applying the same changelog twice leaves the
 * person table at two rows, and a changelog that cannot be found raises CommandExecutionException.
 * Each test uses its own database name, so their data never mix.
 */
package com.github.evmedor.liquibase.core;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import liquibase.exception.CommandExecutionException;
import org.junit.Test;

public class CoreLiquibaseTest {
    private static int countRows(Connection connection) throws Exception {
        try (ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM person")) {
            // COUNT(*) yields exactly one row, so a single next() reaches it.
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void appliesChangelogOnce() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:once")) {
            CoreLiquibase.runMigration(connection, "changelog.sql");
            assertEquals(2, countRows(connection));
            // Rerunning must skip changes already applied, so the count stays at 2.
            CoreLiquibase.runMigration(connection, "changelog.sql");
            assertEquals(2, countRows(connection));
        }
    }

    @Test(expected = CommandExecutionException.class)
    public void missingChangelogThrows() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:missing")) {
            CoreLiquibase.runMigration(connection, "missing.sql");
        }
    }
}
