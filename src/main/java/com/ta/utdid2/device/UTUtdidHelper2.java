/*
 * Decrypts AES text under a per-instance key built from a fixed seed, optionally Base64-decoding
 * the plaintext.
 */
package com.ta.utdid2.device;

import com.ta.utdid2.android.utils.AESUtils;
import com.ta.utdid2.android.utils.Base64;
import com.ta.utdid2.android.utils.StringUtils;

public class UTUtdidHelper2 {
	private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
	{
		// the AES key is the Base64 form of the seed string's bytes
		key = Base64.encodeToString(key.getBytes(), 0);
	}
	
	public String decrypt(String s) {	
		return AESUtils.decrypt(key, s) ;
	}
	
	/**
	 * Returns null both when decryption yields empty text and when that text is not valid Base64.
	 */
	public String decryptDecoded(String s){
		String ret = AESUtils.decrypt(key, s) ;	
		if(!StringUtils.isEmpty(ret)){
			try {
				byte k[]=Base64.decode(ret,0);
				// Bytes become text in the platform default charset.
				return new String(k);
			}
			catch (IllegalArgumentException ex) {
				return null;
			}
		}		
		return null;
	}
}
