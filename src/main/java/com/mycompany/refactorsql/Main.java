/*
 * Cleans two SQL dump files, one of table definitions and one of view definitions, by stripping
 * MySQL-specific syntax through plain string replacement. main runs runTable and then runView;
 * each reads its whole input file into memory, rewrites the text and writes it to its output file,
 * returning false on any I/O failure. main combines the two results and reports them in a dialog.
 * When getDDL is set, main first connects to the database and builds a string from the SHOW CREATE
 * TABLE output of every matching base table.
 */
package com.mycompany.refactorsql;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class Main {

    String input = "./input.sql";
    String output = "./output.sql";
    
    public static void main(String[] args) {
        
        String jdbcUrl = "jdbc:mysql://203.0.113.10/";
        String user = "root";
        String password = "<DB_PASSWORD>";
        String database = "njdb_generic";
        String TabelSql="CRM";
        
        String inputTable = "./table_input.sql";
        String outputTable = "./table_output.sql";
        
        String inputView = "./view_input.sql";
        String outputView = "./view_output.sql";
        
        // Controls whether the database is queried before the file passes run.
        boolean getDDL = false;
        
        String     inputSql = "";
        if(getDDL){
        
            // Connessione al database
            try (Connection conn = DriverManager.getConnection(jdbcUrl + database, user, password)) {

                // Query per ottenere l'elenco delle tabelle
                String query = "SELECT TABLE_NAME, TABLE_TYPE FROM information_schema.tables WHERE TABLE_SCHEMA = 'njdb_generic' AND TABLE_NAME LIKE 'CRM%' ORDER BY TABLE_NAME";

                // Esecuzione della query
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(query);

                // Iterazione sui risultati e recupero della DDL per ogni tabella
                while (rs.next()) {
                    String tableName = rs.getString("TABLE_NAME");
                    String tableType = rs.getString("TABLE_TYPE");
                    // Only base tables go on, so each SHOW CREATE TABLE result can be read through
                    // its Create Table column.
                    if (tableType.equals("VIEW")) continue;

                    // Query per ottenere la DDL di una tabella
                    String queryCreateTable = "SHOW CREATE TABLE " + tableName;
                    Statement stmtCreateTable = conn.createStatement();
                    ResultSet rsCreateTable = stmtCreateTable.executeQuery(queryCreateTable);

                    // Recupero della DDL e accodamento a inputSql
                    while (rsCreateTable.next()) {
                        String createTable = rsCreateTable.getString("Create Table");
                           // Each definition is prefixed with a semicolon, so the text starts with
                           // ";" and every definition but the last is closed by the next prefix.
                           // With tables A and B the text is ";…A definition…CREATE A;…B
                           // definition…CREATE B".
                           inputSql = inputSql + ";\n\n\n-- njdb_generic."+tableName+" definition\n\n"+createTable;

                    }

                    // Chiusura risorse
                    rsCreateTable.close();
                    stmtCreateTable.close();
                }

                // Chiusura risorse
                rs.close();
                stmt.close();
                conn.close();

            } catch (Exception e) {
                // A failure here only stops the DDL collection; both file passes below still run.
                e.printStackTrace();
           }   
    
        
        }
        boolean ok = runTable(inputTable,outputTable);
        // runView is called before the && so it runs even when runTable has failed, instead of
        // being skipped by short-circuiting.
        ok = runView(inputView,outputView) && ok;
       

        // Each step prints its own exceptions; the message tells whether any step failed.
        JOptionPane.showMessageDialog(null, ok ? "Correzione file SQL eseguita correttamente" : "Errore nella correzione dei file SQL");
    }
    
      
    
    
    static boolean runTable(String input, String output){
        // Lettura del file di input
        String fileContent = "";
        try (InputStream inputStream = new FileInputStream(input)) {
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            StringBuilder stringBuilder = new StringBuilder();
            // Reads one char at a time in the platform default charset until read returns -1; an
            // empty file yields an empty string and an empty output.
            for (int data = streamReader.read(); data != -1; data = streamReader.read()) {
                stringBuilder.append((char) data);
            }
            fileContent = stringBuilder.toString();
        } catch (Exception e) {
            // If reading fails, the output file is not written.
            e.printStackTrace();
            return false;
        }

        // Rimozione degli apici inversi
        fileContent = fileContent.replace("`", "");

        // Rimozione di "DEFAULT CHARSET=utf8mb3"
        fileContent = fileContent.replace("DEFAULT CHARSET=utf8mb3", "");
        
        // Rimozione di "AUTO_INCREMENT=n"
        String regex = "AUTO_INCREMENT=[0-9]+";
        // Removes table options such as "AUTO_INCREMENT=42" but not a column's bare AUTO_INCREMENT
        // attribute, which has no "=". "ENGINE=InnoDB AUTO_INCREMENT=5 DEFAULT" becomes
        // "ENGINE=InnoDB  DEFAULT".
        fileContent = fileContent.replaceAll(regex, "");

        // Scrittura del file corretto in output
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            // Encodes with the same default charset the reader used.
            byte[] strToBytes = fileContent.getBytes();
            outputStream.write(strToBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    static boolean runView(String input, String output){
        // Lettura del file di input
        String fileContent = "";
        try (InputStream inputStream = new FileInputStream(input)) {
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            StringBuilder stringBuilder = new StringBuilder();
            for (int data = streamReader.read(); data != -1; data = streamReader.read()) {
                stringBuilder.append((char) data);
            }
            fileContent = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        // Rimozione degli apici inversi
        fileContent = fileContent.replace("`", "");

        // Rimozione di "ALGORITHM = UNDEFINED "
        fileContent = fileContent.replace("ALGORITHM = UNDEFINED ", "");
        
        // Sostituzione di "\nVIEW" con " VIEW"
        fileContent = fileContent.replace("\nVIEW", " VIEW");
        
        
        
        // Scrittura del file corretto in output
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            byte[] strToBytes = fileContent.getBytes();
            outputStream.write(strToBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
        
    }
}
