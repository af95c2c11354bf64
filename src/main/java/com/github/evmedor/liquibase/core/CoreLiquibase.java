/*
 * Runs a Liquibase update of the given changelog over an existing JDBC connection, with UI output
 * sent to the logger, analytics disabled, and a non-zero result status turned into an exception.
 */
package com.github.evmedor.liquibase.core;

import java.sql.Connection;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;
import java.util.logging.Level;

import liquibase.Scope;
import liquibase.UpdateSummaryOutputEnum;
import liquibase.analytics.configuration.AnalyticsArgs;
import liquibase.command.CommandScope;
import liquibase.command.core.UpdateCommandStep;
import liquibase.command.core.helpers.DbUrlConnectionArgumentsCommandStep;
import liquibase.command.core.helpers.ShowSummaryArgument;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.ui.LoggerUIService;

public class CoreLiquibase {
    public static void runMigration(Connection connectionJdbc, String changelogPath) throws Exception {
        JdbcConnection connection = new JdbcConnection(connectionJdbc);
        // Liquibase picks the database dialect from the connection's metadata, so the caller only
        // supplies a plain JDBC connection.
        Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(connection);

        CommandScope updateCommand = new CommandScope(UpdateCommandStep.COMMAND_NAME);
        updateCommand.addArgumentValue(DbUrlConnectionArgumentsCommandStep.DATABASE_ARG, database);
        updateCommand.addArgumentValue(UpdateCommandStep.CHANGELOG_FILE_ARG, changelogPath);

        // The update summary goes to the log rather than the console.
        updateCommand.addArgumentValue(ShowSummaryArgument.SHOW_SUMMARY_OUTPUT, UpdateSummaryOutputEnum.LOG);
        // Send Liquibase UI output to the logger and turn analytics off
        Map<String, Object> scopeValues = Map.of(
            Scope.Attr.ui.name(), new LoggerUIService(),
            AnalyticsArgs.ENABLED.getKey(), false,
            AnalyticsArgs.LOG_LEVEL.getKey(), Level.INFO
        );
        // The scope values apply only while the lambda runs, so the settings are limited to this
        // update.
        SortedMap<String, Object> results = Scope.child(scopeValues, () -> updateCommand.execute().getResults());

        // A non-zero status code means the update did not succeed
        Optional<Object> statusCode = Optional.ofNullable(results.get("statusCode"));
        // A missing statusCode counts as success; a status of 1, for example, throws with the full
        // results map in the message.
        if (statusCode.isPresent() && !statusCode.get().equals(0)) {
            throw new RuntimeException("Unexpected Liquibase result: " + results);
        }
    }
}
