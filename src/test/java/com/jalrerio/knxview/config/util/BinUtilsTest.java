/*
 * Runs BinUtils through its command-line main to encode a random 5000-byte file and decode it
 * back. The test checks the encoded file's size and first byte and that decoding gives the data
 * back. It then flips one bit of the encoded file and expects decoding to fail with "Invalid CRC".
 */
package com.jalrerio.knxview.config.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BinUtilsTest {

    /**
     * JUnit gives each test run a fresh temporary directory here.
     */
    @TempDir
    Path dir;

    @Test
    void encodeThenDecodeFilesGivesTheDataBack() throws Exception {
        byte[] data = new byte[5000];
        // The fixed seed 3 gives the same data on every run.
        new Random(3).nextBytes(data);
        Path plain = Files.write(dir.resolve("plain"), data), coded = dir.resolve("coded"), back = dir.resolve("back");

        BinUtils.main(new String[] { "encode", plain.toString(), coded.toString() });
        BinUtils.main(new String[] { "decode", coded.toString(), back.toString() });

        byte[] encoded = Files.readAllBytes(coded);
        // Encoding adds four bytes, so 5000 bytes of input give 5004 bytes of output.
        assertEquals(data.length + 4, encoded.length);
        // XOR with feedback under the key: the first byte is data ^ key[0]
        assertEquals((byte) (data[0] ^ '<'), encoded[0]);
        assertArrayEquals(data, Files.readAllBytes(back));

        // a changed byte fails the CRC check
        encoded[100] ^= 1;
        // The changed bytes are written back so that the decode below reads the altered file.
        Files.write(coded, encoded);
        IOException e = assertThrows(IOException.class,
                () -> BinUtils.main(new String[] { "decode", coded.toString(), back.toString() }));
        assertEquals("Invalid CRC", e.getMessage());
    }
}
