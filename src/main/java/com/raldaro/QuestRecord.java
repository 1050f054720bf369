/*
 * Holds one quest_data row: the quest id, the upper point bound of each grade band used by
 * settleQuest, and how many times each grade was reached. It also builds string resource names
 * from the id.
 */
package com.raldaro;

import java.util.Locale;

/**
 * クエスト記録
 */
public class QuestRecord {
	public int	questId;		// クエストID
	public int	sMaxPoint;		// s_max_point
	public int	aMaxPoint;		// a_max_point
	public int	bMaxPoint;		// b_max_point
	public int	cMaxPoint;		// c_max_point
	public int	dMaxPoint;		// d_max_point
	public int	sClearCount;	// Sランククリア回数
	public int	aClearCount;	// Aランククリア回数
	public int	bClearCount;	// Bランククリア回数
	public int	cClearCount;	// Cランククリア回数
	public int	dClearCount;	// Dランククリア回数
	
	/**
	 * クエストのタイトルキーを取得
	 */
	public String getTitleKey() {
		// The id is zero-padded to at least three digits, so quest 7 gives SITUATION_TITLE_007.
		// The other key methods use the same rule.
		return "SITUATION_TITLE_" + String.format(Locale.US, "%1$03d", this.questId);
	}

	/**
	 * クエストのWhenキーを取得
	 */
	public String getWhenKey() {
		return "SITUATION_WHEN_" + String.format(Locale.US, "%1$03d", this.questId);
	}

	/**
	 * クエストのWhereキーを取得
	 */
	public String getWhereKey() {
		return "SITUATION_WHERE_" + String.format(Locale.US, "%1$03d", this.questId);
	}

	/**
	 * クエストのWhomキーを取得
	 */
	public String getWhomKey() {
		return "SITUATION_WHOM_" + String.format(Locale.US, "%1$03d", this.questId);
	}

	/**
	 * クエストのPlayキーを取得
	 */
	public String getPlayKey() {
		return "SITUATION_PLAY_" + String.format(Locale.US, "%1$03d", this.questId);
	}	
}
