/*
 * Reads the first line of /proc/meminfo and returns the number on it divided by 1024. It returns
 * 0.0 when the file cannot be read.
 */
package com.prilatro.agile.helpers;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Helper para obtener la informacion de la memoria instalada leyendo /proc/meminfo
public class MemoryInfo {
    // Obtiene la cantidad de RAM total (valor de /proc/meminfo dividido entre 1024)
    public static Double getTotalMemory() {
        // Variables para leer el archivo de proceso del sistema
        RandomAccessFile reader;
        String load, memory = "";

        double totalMB = 0.0;

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");

            load = reader.readLine();
            // The loop keeps the last run of digits on the line. For example, "MemTotal: 2048000
            // kB" gives 2048000, which becomes 2000.0.
            Matcher m = Pattern.compile("(\\d+)").matcher(load);
            while (m.find()) {
                memory = m.group(1);
            }
            reader.close();

            totalMB = Double.parseDouble(memory) / 1024.0;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return totalMB;
    }
}
