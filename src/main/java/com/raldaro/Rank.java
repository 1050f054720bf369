/*
 * Quest grades from S down to D, chosen by QuestManager.settleQuest.
 */
package com.raldaro;

/**
 * クエスト結果のランク
 */
public enum Rank {
	S_RANK,
	A_RANK,
	B_RANK,
	C_RANK,
    D_RANK
}
