package crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES (ECB, PKCS5 padding) with a 16-byte key; the result is Base64 text. */
object AESEncryption {
    /** The portal's key: this project's own 16 bytes. */
    const val PORTAL_RAW_KEY = "yiyun-portal-key"

    @JvmStatic
    fun encrypt(plain: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }
}
