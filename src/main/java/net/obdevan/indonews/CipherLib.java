/*
 * Encrypts and decrypts byte arrays by XOR with a repeating key, chained through a running XOR of
 * all earlier plaintext bytes. Both methods return source.length, or -1 for an empty key.
 * destination must be at least as long as source, and the same array may be passed as both,
 * because each source byte is read before its slot is written.
 */
package net.obdevan.indonews;

public class CipherLib {

    public static int encrypt(byte[] source, byte[] destination, byte[] key) {
        byte val = 0;
        int tmp, pos, pos_key, len_key;

        if (key.length == 0) {
            return -1;
        } else {
            len_key = key.length;

            pos_key = 0;
            for (pos = 0; pos < source.length; pos++) {
                tmp = source[pos];
                destination[pos] = (byte) (tmp ^ val ^ key[pos_key]);
                // val becomes the XOR of every plaintext byte so far; with key {5} and source
                // {1,2}, the output is {4,6}, since 1^0^5=4 and then 2^1^5=6.
                val = (byte) (tmp ^ val);
                // The key index wraps, so a key shorter than the data repeats from its start.
                pos_key = (pos_key + 1) % len_key;
            }

            return source.length;
        }
    }

    public static int decrypt(byte[] source, byte[] destination, byte[] key) {
        byte val = 0;
        int pos, pos_key, len_key;

        if (key.length == 0) {
            return -1;
        } else {
            len_key = key.length;

            pos_key = 0;
            for (pos = 0; pos < source.length; pos++) {
                // Undoing the key and the chain value gives back the plaintext byte; for example,
                // {4,6} with key {5} decrypts to {1,2}.
                byte new_val = (byte) (source[pos] ^ val ^ key[pos_key]);
                destination[pos] = new_val;
                // The chain must be built from the recovered plaintext, so that val matches its
                // value in encrypt at the same position.
                val = (byte) (new_val ^ val);
                pos_key = (pos_key + 1) % len_key;
            }

            return source.length;
        }
    }
}
