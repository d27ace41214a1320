/*
 * Small file helpers. readFile loads a whole file into memory, and writeFile either appends or
 * replaces, with try-with-resources closing the stream even when the write fails.
 */
package com.dalleria.mvaccine.crypto;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileIo {
    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }

    public static void writeFile(String path, byte[] data, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(data);
        }
    }

    // the digit's character in the radix (lower case)
    public static char digitChar(int digit, int radix) {
        // Character.forDigit returns the null character for a digit or radix out of range, for
        // example digit 11 in radix 10.
        return Character.forDigit(digit, radix);
    }
}
