package com.github.evmedor.liquibase.core;

import java.sql.Connection;
import java.sql.DriverManager;

/** Runs a changelog over a database: {@code Example <jdbc-url> <changelog-path>}. */
public class Example {
    public static void main(String[] args) throws Exception {
        try (Connection connection = DriverManager.getConnection(args[0])) {
            CoreLiquibase.runMigration(connection, args[1]);
        }
    }
}
