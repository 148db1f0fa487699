/*
 * RSA with PKCS#1 v1.5 padding for text longer than one RSA block. encrypt cuts the bytes into
 * 117-byte pieces and joins their 128-byte ciphertexts, and decrypt cuts ciphertext into 128-byte
 * pieces and joins the plaintexts. Keys arrive as Base64 strings, PKCS#8 for the private key and
 * X.509 for the public key, decoded with this package's Base64.
 */
package com.ixbeza.infra.ota.util.codec;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACodec {
    /**
     * 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding needs, so both sizes match a 128-byte
     * modulus.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 加密算法RSA
     */
    public static final String RSA_ALGORITHM = "RSA";

    private final static String Cipher_Str = "RSA/ECB/PKCS1Padding";
    private PrivateKey privateKey;
    private PublicKey publicKey;

    public RSACodec(String privateKeyCode, String publicKeyCode) {
        try {
            // Either key may be null, and the instance then supports only the operation that uses
            // the other key: encrypt uses the public key and decrypt the private key.
            if (privateKeyCode != null) {
                PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKeyCode));
                KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
                privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
            }

            if (publicKeyCode != null) {
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyCode));
                KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
                publicKey = keyFactory.generatePublic(keySpec);
            }
        } catch (Exception e) {
            // Any key-parsing failure becomes an IllegalArgumentException carrying the original
            // exception's text.
            throw new IllegalArgumentException("生成密钥对失败：" + e);
        }
    }

    public byte[] encrypt(String text) throws Exception {
        // Uses the platform default charset, matching the new String call in decrypt.
        byte[] data = text.getBytes();
        Cipher cipher = Cipher.getInstance(Cipher_Str);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the piece count; 300 bytes give pieces of 117, 117 and
            // 66, producing 384 ciphertext bytes.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Takes standard Base64 text, not the URL-safe form.
     */
    public String decrypt(String base64Text) throws Exception {
        return decrypt(Base64.decode(base64Text));
    }

    public String decrypt(byte[] ciphertext) throws Exception {
        Cipher cipher = Cipher.getInstance(Cipher_Str);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        int inputLen = ciphertext.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(ciphertext, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(ciphertext, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // 384 ciphertext bytes split into three 128-byte pieces, each decrypted separately.
            offSet = i * MAX_DECRYPT_BLOCK;
        }

        byte[] decryptedData = out.toByteArray();
        out.close();

        return new String(decryptedData);
    }
}
