/*
 * Checks the SQL rewriting done by Main.runTable and Main.runView. Each test writes an input file
 * into a temporary folder, passes the input and output paths to the static method, and compares
 * the resulting output text exactly.
 */
package com.mycompany.refactorsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so tests never see
     * each other's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tableJobRemovesBackticksCharsetAndAutoIncrementValues() throws Exception {
        File input = folder.newFile("table_input.sql");
        // The output file is not created here, so runTable must create it itself.
        File output = new File(folder.getRoot(), "table_output.sql");
        Files.writeString(input.toPath(),
                "CREATE TABLE `a` (\n"
                + "  `id` int NOT NULL AUTO_INCREMENT,\n"
                + "  PRIMARY KEY (`id`)\n"
                + ") ENGINE=InnoDB AUTO_INCREMENT=42 DEFAULT CHARSET=utf8mb3;\n\n"
                + "CREATE TABLE `b` (\n"
                + "  `name` varchar(10)\n"
                + ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb3;\n");

        Main.runTable(input.getPath(), output.getPath());

        // Removed clauses leave their spaces behind: table a keeps two spaces before ';' and b
        // keeps one. The column-level AUTO_INCREMENT keyword survives.
        assertEquals("CREATE TABLE a (\n"
                + "  id int NOT NULL AUTO_INCREMENT,\n"
                + "  PRIMARY KEY (id)\n"
                + ") ENGINE=InnoDB  ;\n\n"
                + "CREATE TABLE b (\n"
                + "  name varchar(10)\n"
                + ") ENGINE=InnoDB ;\n", Files.readString(output.toPath()));
    }

    @Test
    public void viewJobRemovesBackticksAndAlgorithmAndJoinsViewLine() throws Exception {
        File input = folder.newFile("view_input.sql");
        File output = new File(folder.getRoot(), "view_output.sql");
        Files.writeString(input.toPath(),
                "CREATE OR REPLACE\n"
                + "ALGORITHM = UNDEFINED VIEW `db`.`v` AS\n"
                + "select `t`.`id` AS `id` from `db`.`t`;\n");

        Main.runView(input.getPath(), output.getPath());

        // The ALGORITHM clause is dropped and VIEW joins the CREATE OR REPLACE line.
        assertEquals("CREATE OR REPLACE VIEW db.v AS\n"
                + "select t.id AS id from db.t;\n", Files.readString(output.toPath()));
    }

    @Test
    public void missingInputIsReportedAndLeavesOutputUntouched() throws Exception {
        File output = folder.newFile("table_output.sql");
        Files.writeString(output.toPath(), "earlier output");

        // runTable reports a missing input by returning false.
        assertFalse(Main.runTable(new File(folder.getRoot(), "missing.sql").getPath(), output.getPath()));

        // The old content must survive, so the missing input is caught before the output is
        // written.
        assertEquals("earlier output", Files.readString(output.toPath()));
    }
}
