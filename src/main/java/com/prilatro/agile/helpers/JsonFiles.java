/*
 * Plain text file read and write helpers. IOExceptions are passed to the caller rather than
 * handled.
 */
package com.prilatro.agile.helpers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

// Clase utilitaria para la lectura y escritura de archivos de texto
public class JsonFiles {
    // Carga un archivo a un StringBuilder
    public static StringBuilder readFile(String filename) throws IOException {
        FileInputStream is = new FileInputStream(filename);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        StringBuilder builder = new StringBuilder();
        String line;
        // readLine drops line breaks, so lines are joined with none between them. JSON still
        // parses, since its newlines are only whitespace, but multi-line text loses its breaks.
        try {
            while ((line = br.readLine()) != null)
                builder.append(line);
        } finally {
            // Closing the reader closes the stream under it, on success or error.
            br.close();
        }
        return builder;
    }

    // Guarda un String a un archivo
    public static void writeFile(String filename, String content) throws IOException {
        // FileWriter replaces any existing content and uses the platform default charset.
        FileWriter writer = new FileWriter(filename);
        writer.write(content);
        writer.flush();
        writer.close();
    }
}
