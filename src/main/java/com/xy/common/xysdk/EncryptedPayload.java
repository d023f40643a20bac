/*
 * The encrypted envelope of a server reply: "o" carries the cipher text and "t" the IV it was
 * encrypted with; StringUtils.AESdecrypt(payload, secret) gives the JSON inside.
 */
package com.xy.common.xysdk;

import com.google.gson.annotations.SerializedName;

public class EncryptedPayload {
    @SerializedName("o")
    public String payload;
    @SerializedName("t")
    public String secret;
}
