/*
 * Turns a string into lower-case text by joining its HanziToPinyin tokens, using the pinyin
 * spelling for PINYIN tokens and the source text for all others; a null token list yields an empty
 * string. One shared instance is created lazily under a class lock.
 */
package com.drarilin.help.utils.sort_util;

import com.jalmetec.framework.util.HanziToPinyin;

import java.util.ArrayList;

/**
 * Spells Chinese text in lower-case pinyin, leaving other characters as they are.
 */
public class CharacterParser {
	private static CharacterParser sInstance;

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chs);
		if (tokens != null) {
			for (HanziToPinyin.Token token : tokens) {
				sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source);
			}
		}
		return sb.toString().toLowerCase();
	}
}
