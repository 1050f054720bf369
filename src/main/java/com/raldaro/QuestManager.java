/*
 * Loads every quest_data row into one static list shared through a single instance, pages through
 * it five quests at a time for display, and grades the selected quest from the player's equipped
 * items. getInstance must run first, because it is what fills the list. startPaging then sets the
 * page state, and selectIndex turns a row on the current page into a list index. settleQuest uses
 * that index to total item points, pick a grade band, and write rewards and clear counts in one
 * transaction. Results of the last settlement stay in fields read through getRank, getPoint,
 * getShopPoint and isRewarded.
 */
package com.raldaro;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.database.ContactsDbHelper;
import com.fensafen.halcon.ragazza3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * クエストマネージャ
 */
public class QuestManager {
	public static final int[] rankThresholds = new int[]{
		10000,
		20000,
		25000,
		30000,
		35000,
		40000
	};
	public static final int[]	rewardPoints = new int[]{
		2000,
		6000,
		10000,
		5000,
		8000,
		7000
	};
	public static final int[]	sortOrder = new int[]{
		0,
		3,
		1,
		4,
		5,
		2
	};
	public static final int[] titleIds = new int[]{
		R.string.casual_member_card_get,			//カジュアル
		R.string.costume_member_card_get,			//コスプレ
		R.string.bandfashin_member_card_get,		//バンドファッション
		R.string.gorgeous_member_card_get,			//ゴージャス
		R.string.sf_member_card_get,				//ＳＦ
		R.string.gothic_lolita_member_card_get		//ゴスロリ
	};

    /**
     * Shop rewards for a first clear, indexed by settleQuest branch: 0 for full S, 1 for S below
     * sMaxPoint, 2 for A, 3 for B and 4 for C; D never gets one.
     */
    private static final int[]	shopRewards = new int[] {100000, 50000, 30000, 10000, 5000};
	/**
	 * Points added on a first clear at the same indexes as shopRewards; the D branch reuses index
	 * 4, the C bonus.
	 */
	private static final int[] pointBonuses = new int[] {10000, 5000, 3000, 1000, 300, 100};
	/**
	 * Added on repeat clears, at index 2 for A, 3 for B and 4 for both C and D.
	 */
	private static final int[] pointBonusOffsets = new int[] {0, 0, 300, 100, 50, 10};
	
	/**
	 * These four hold the result of the most recent settleQuest. point, shopPoint and rewarded are
	 * reset at its start, but rank is not.
	 */
	private Rank rank;			// 現在のランク	
	private int point;			// ポイント	
    private int	shopPoint;			// ショップポイント
    private boolean rewarded;			// 報酬を付与したかどうかのフラグ
	private boolean reloadNeeded;		// リロードが必要かのフラグ
	
	/**
	 * Filled by loadQuests in quest_id order. selectedIndex and each item's quest_point list are
	 * both indexed by position in this list, not by quest id.
	 */
	private static List quests;		//クエスト全データ
	private static int pageSize = 5;	//ページ当たりクエスト数
	/**
	 * A float factor, so a total of 205 becomes ceil(225.5) = 226.
	 */
	private static float multiplier = 1.1f;	//得点の倍率　1.1倍

	/**
	 * Absolute index into quests. It is set by selectIndex, and startPaging resets it to 0.
	 */
	private int selectedIndex = 0;			// 選択したクエストのインデックス
	private int pageCount = 0;				// 最終ページのインデックス
	private int currentPage = 0;			// 現在のページ
	
	private static QuestManager instance;	// クエストマネージャのインスタンス

	/**
	 * クエストマネージャのインスタンスを取得
	 * @param c -- コンテキスト
	 * @return 取得したクエストマネージャ
	 */
	public static QuestManager getInstance(Context c) {
		// The list loads only when the instance is first created; later calls ignore c, and
		// reloadQuests is the way to reread it.
		if (QuestManager.instance == null) {
			QuestManager.instance = new QuestManager();
			QuestManager.loadQuests(c);
		}
		return QuestManager.instance;
	}
	
	/**
	 * クエストデータをDBからロード
	 * @param c -- コンテキスト
	 */
	private static void loadQuests(Context c) {
		SQLiteDatabase db = (new ContactsDbHelper(c
				.getApplicationContext(),
				"personal_contacts", null,
				3)).getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select quest_id, s_clear_cnt, a_clear_cnt, b_clear_cnt, c_clear_cnt, d_clear_cnt, s_max_point, a_max_point, b_max_point, c_max_point, d_max_point from quest_data order by quest_id",
					null);
			// moveToNext past the last row leaves the position equal to the row count, which is
			// what ends the loop.
			cursor.moveToFirst();
			// Replaced rather than appended to, so a reload does not duplicate quests.
			QuestManager.quests = new ArrayList();
			while (cursor.getPosition() != cursor.getCount()) {
				QuestRecord q	= new QuestRecord();
				q.questId		= cursor.getInt(0);
                q.sClearCount		= cursor.getInt(1);
                q.aClearCount		= cursor.getInt(2);
                q.bClearCount		= cursor.getInt(3);
				q.cClearCount		= cursor.getInt(4);
				q.dClearCount		= cursor.getInt(5);
                q.sMaxPoint			= cursor.getInt(6);
                q.aMaxPoint			= cursor.getInt(7);
                q.bMaxPoint			= cursor.getInt(8);
                q.cMaxPoint			= cursor.getInt(9);
                q.dMaxPoint			= cursor.getInt(10);
				QuestManager.quests.add(q);
				cursor.moveToNext();
			}
			cursor.close();
		} finally {
			// The finally block closes the database even when the query throws; the exception
			// itself still reaches the caller of getInstance or reloadQuests.
			db.close();
		}
	}
	
	/**
	 * Rereads the static list. Page state and selectedIndex are not reset, so they keep pointing
	 * at the same positions until startPaging runs again.
	 */
	public void reloadQuests(Context c) {
		loadQuests(c);
	}
	
	/**
	 * ページ移動開始
	 * @param c -- コンテキスト
	 * @return 現在のページのクエストタイトル
	 */
	public String[] startPaging(Context c) {
		this.selectedIndex = 0;
		this.currentPage = 0;
		// Index of the last page: 12 quests give ceil(12 / 5.0) - 1 = 2.
		this.pageCount = (int) (Math.ceil(QuestManager.quests.size() / (double) QuestManager.pageSize)) - 1;
		return this.getPageTitles(c);
	}

	/**
	 * 次のページに移動
	 * @return 次のページで表示するクエストタイトル
	 */
	public String[] nextPage(Context c) {
		// Returns null instead of titles when already on the last page, and leaves currentPage
		// unchanged.
		if ( this.currentPage >= this.pageCount) {
			return null;
		}
		this.currentPage++;
		return this.getPageTitles(c);
	}

	/**
	 * 現在のページのクリア情報フラグを取得
	 * @return 現在のページのクリア情報フラグ
	 */
	public boolean[] getClearedFlags() {
		// 開始インデックスを計算
		int startIndex = this.currentPage * QuestManager.pageSize;
		// 終了インデックスを計算
		int endIndex = (startIndex + QuestManager.pageSize) - 1;
		// The last page may be short. With 12 quests, page 2 starts at 10 and its end of 14 is
		// clamped to 11, giving two flags.
		if ( endIndex >= QuestManager.quests.size() ) {
			endIndex = QuestManager.quests.size() - 1;
		}

		// クリア情報フラグの配列を作成
		boolean[] r = new boolean[endIndex - startIndex + 1];
		// 開始インデックスから終了インデックスまでループ
		for(int i = 0, j = startIndex; j <= endIndex; i++, j++) {
			// Ｓランクでクリアしたことがあればtrue、そうでなければfalse
			boolean defeated = ((QuestRecord)(QuestManager.quests.get(j)))
					.sClearCount > 0;
			// Only an S clear marks a quest as cleared; clears at A to D leave the flag false.
			r[i] = defeated;
		}
		return r;
	}
	
	/**
	 * 前のページに移動
	 * @param c -- コンテキスト
	 * @return 前のページで表示するクエストタイトル
	 */
	public String[] previousPage(Context c) {
		// Returns null and does not move when already on the first page.
		if ( this.currentPage == 0) {
			return null;
		}
		this.currentPage--;
		return this.getPageTitles(c);
	}

	/**
	 * インデックスを選択
	 * @param index -- 選択するインデックス
	 */
	public void selectIndex(int index) {
		// index is a row on the current page, so row 2 on page 1 selects list index 7. It must be
		// below that page's title count for the later lookups to find a quest.
		this.selectedIndex = this.currentPage * QuestManager.pageSize + index;
	}
	
    /**
     * 前ページがあるかどうか
     * @return 前のページがあるかどうか
     */
    public boolean hasPreviousPage() {
        return this.currentPage != 0;
    }

    /**
     * 次ページがあるかどうか
     * @return 次のページがあるかどうか
     */
    public boolean hasNextPage() {
        // Meaningful only after startPaging has set pageCount.
        return this.currentPage != this.pageCount;
    }

	/**
	 * 選択したクエストのタイトルを取得
	 */
	public String getSelectedTitle(Context c) {
		// The string is found by its resource name from QuestRecord.getTitleKey. getIdentifier
		// returns 0 when no string has that name, and getString then throws
		// Resources.NotFoundException.
		Resources resources = c.getResources();
		int titleId = resources.getIdentifier(((QuestRecord)(QuestManager.quests.get(this.selectedIndex))).getTitleKey(),
				"string", c.getPackageName());
		return c.getString(titleId);
	}
	/**
	 * This and the next three getters repeat getSelectedTitle's lookup, using the When, Where,
	 * Whom and Play keys of the selected quest.
	 */
	public String getSelectedWhen(Context c) {
		Resources resources = c.getResources();
		int stringId = resources.getIdentifier(((QuestRecord)(QuestManager.quests.get(this.selectedIndex))).getWhenKey(),
				"string", c.getPackageName());
		return c.getString(stringId);
	}
	public String getSelectedWhere(Context c) {
		Resources resources = c.getResources();
		int stringId = resources.getIdentifier(((QuestRecord)(QuestManager.quests.get(this.selectedIndex))).getWhereKey(),
				"string", c.getPackageName());
		return c.getString(stringId);
	}
	public String getSelectedWhom(Context c) {
		Resources resources = c.getResources();
		int stringId = resources.getIdentifier(((QuestRecord)(QuestManager.quests.get(this.selectedIndex))).getWhomKey(),
				"string", c.getPackageName());
		return c.getString(stringId);
	}
	public String getSelectedPlay(Context c) {
		Resources resources = c.getResources();
		int stringId = resources.getIdentifier(((QuestRecord)(QuestManager.quests.get(this.selectedIndex))).getPlayKey(),
				"string", c.getPackageName());
		return c.getString(stringId);
	}

	/**
	 * ページのクエストタイトルを取得
	 * @param c -- コンテキスト
	 * @return ページのクエストタイトル
	 */
	private String[] getPageTitles(Context c) {
		// 開始インデックスを計算
		int startIndex = this.currentPage * QuestManager.pageSize;
		// 終了インデックスを計算
		int endIndex = (startIndex + QuestManager.pageSize) - 1;
		if ( endIndex >= QuestManager.quests.size() ) {
			endIndex = QuestManager.quests.size() - 1;
		}

		// 取得したクエストタイトルの配列を作成
		String[] r = new String[endIndex - startIndex + 1];
		// 開始インデックスから終了インデックスまでループ
		for(int i = 0, j = startIndex; j <= endIndex; i++, j++) {
			// 現在のクエストのリソースIDを取得
			Resources resources = c.getResources();
			// One resource lookup per quest on the page, with the same name rule as
			// getSelectedTitle.
			int titleId = resources.getIdentifier(((QuestRecord)(QuestManager.quests.get(j))).getTitleKey(),
					"string", c.getPackageName());
			// 現在のクエストのタイトルを取得
			r[i] = c.getString(titleId); 
		}
		return r;		
	}
	
	/**
	 * クエストの精算
	 * @param c -- コンテキスト
	 * @return 精算結果（0..OK、-1..NG)
	 */
	public int settleQuest(Context c) {
		// Reset first, so a run that fails or earns nothing reports zero; rank keeps its earlier
		// value.
		this.rewarded = false;
		this.point = 0;
		this.shopPoint = 0;
		SQLiteDatabase db = (new ContactsDbHelper(c
				.getApplicationContext(),
				"personal_contacts", null,
				3)).getWritableDatabase();
		// Both UPDATE statements commit together only if setTransactionSuccessful is reached
		// before endTransaction; otherwise they are rolled back.
		db.beginTransaction();
		try {
			QuestRecord quest;
			int totalPoints;
			
			// 装備アイテムのクエスト用ポイントを合計
			totalPoints = this.sumItemPoints(db);
			// 得点を倍率にそって調整
			totalPoints = (int) Math.ceil(totalPoints * QuestManager.multiplier);
			// 選択したクエストを取得
			quest = ((QuestRecord)(QuestManager.quests.get(this.selectedIndex)));
            // Bands are tested from the top down. With maxima 1000, 800, 600, 400 and 200, a total
            // of 1000 or more is the rewarded S, 801 to 999 is plain S, 601 to 800 is A, 401 to
            // 600 is B, 201 to 400 is C and 0 to 200 is D. A negative total matches no band: no
            // count changes, and point and shopPoint stay 0.
            if (totalPoints >= quest.sMaxPoint) {
                // Ｓランクの場合
                this.rank = Rank.S_RANK;
                this.rewarded = true;
                if (quest.sClearCount == 0) {
                    // First full S clear: a total of 1000 gives 3000 + 10000 = 13000 points and
                    // 100000 shop points. Later S clears in either S branch leave point and
                    // shopPoint at their reset value of 0.
                    this.point = totalPoints * 3 + QuestManager.pointBonuses[0];
                    this.shopPoint = QuestManager.shopRewards[0];
                }
                // quest is the object held in the list, so this increment shows in memory at once;
                // the later quests.set stores that same object again.
                quest.sClearCount++;
            } else if (totalPoints <= quest.sMaxPoint
                    && totalPoints > quest.aMaxPoint) {
                // Ｓランク（報酬フラグなし）の場合
                this.rank = Rank.S_RANK;
                if (quest.sClearCount == 0) {
                    // Shares sClearCount with the full S branch, so this pays only if neither S
                    // kind was cleared before: 900 gives 1800 + 5000 = 6800.
                    this.point = totalPoints * 2 + QuestManager.pointBonuses[1];
                    this.shopPoint = QuestManager.shopRewards[1];
                }
                quest.sClearCount++;
            } else if (totalPoints <= quest.aMaxPoint 
                    && totalPoints > quest.bMaxPoint) {
                // Ａランクの場合
                this.rank = Rank.A_RANK;
                if (quest.aClearCount == 0) {
                    // On a first A clear, 700 gives ceil(1050.0) + 3000 = 4050; repeats give 700 +
                    // 300 = 1000.
                    this.point = (int)Math.ceil(totalPoints * 1.5) + QuestManager.pointBonuses[2];
                    this.shopPoint = QuestManager.shopRewards[2];
                } else {
                    this.point = totalPoints + QuestManager.pointBonusOffsets[2];
                    this.shopPoint = 0;
                }
                quest.aClearCount++;
            } else if (totalPoints <= quest.bMaxPoint 
                    && totalPoints > quest.cMaxPoint) {
                // Ｂランクの場合
                this.rank = Rank.B_RANK;
                if (quest.bClearCount == 0) {
                    // On a first B clear, 500 gives 500 + 1000 = 1500 plus 10000 shop points;
                    // repeats give 500 + 100.
                    this.point = totalPoints + QuestManager.pointBonuses[3];
                    this.shopPoint = QuestManager.shopRewards[3];
                } else {
                    this.point = totalPoints + QuestManager.pointBonusOffsets[3];
                    this.shopPoint = 0;
                }
                quest.bClearCount++;
			} else if(totalPoints <= quest.cMaxPoint 
					&& totalPoints > quest.dMaxPoint) {
				// Ｃランクの場合
				this.rank = Rank.C_RANK;
				if (quest.cClearCount == 0) {
					this.point = totalPoints + QuestManager.pointBonuses[4];
						this.shopPoint = QuestManager.shopRewards[4];
				} else {
					// totalPoints / 100 is integer division done before ceil, so 350 gives 50 + 3
					// = 53.
					this.point = QuestManager.pointBonusOffsets[4]
							+ (int)Math.ceil(totalPoints/100);
					this.shopPoint = 0;
				}
				quest.cClearCount++;
			} else if(totalPoints <= quest.dMaxPoint && totalPoints >= 0) {
				// Ｄランクの場合
				this.rank = Rank.D_RANK;
				this.shopPoint = 0;
				if (quest.dClearCount == 0) {
					// On a first D clear, 150 gives 150 + 300 = 450; repeats give 50 + 150 / 200 =
					// 50.
					this.point = totalPoints + QuestManager.pointBonuses[4];
				} else {
					this.point = QuestManager.pointBonusOffsets[4]
							+ (int)Math.ceil(totalPoints/200);
				} 
				quest.dClearCount++;
			}
            // ユーザーデータを更新
            db.execSQL("Update shop_point_info Set "
                    + " shop_point=shop_point+" +
                    this.shopPoint + ", ex_point=ex_point+" + this.point
                    + ", last_buy_date=datetime('now','localtime');");
            // クエストデータを更新
            db.execSQL("Update quest_data Set "
                    + " s_clear_cnt = " + quest.sClearCount 
                    + ", a_clear_cnt = " + quest.aClearCount 
                    + ", b_clear_cnt = " + quest.bClearCount 
                    + ", c_clear_cnt = " + quest.cClearCount 
                    + ", d_clear_cnt = " + quest.dClearCount 
                    + " where quest_id =" + quest.questId + ";");
            // クエストの内容を更新
            QuestManager.quests.set(this.selectedIndex, quest);
            
            // Reached only if both updates succeed. The shop_point_info update has no where
            // clause, so it adds to every row; the quest_data update writes all five counts of the
            // selected quest.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return. With no setTransactionSuccessful
            // call, endTransaction rolls the updates back.
            return -1;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
		return 0;
	}

	/**
	 * 全アイテムのクエスト用ポイントの和を算出
	 * @param db -- 全アイテムのクエスト用ポイントを算出するデータベース
	 * @return すべてのアイテムを合計したクエスト用ポイント
	 */
	private int sumItemPoints(SQLiteDatabase db) {
		// Sums the quest points of the eight equipment columns in the order listed. An
		// SQLException is printed, and the sum reached so far is returned.
		int totalPoints = 0;
		String[] columns = {"headflg", "shirtflg", "pantsflg", "bagflg",
				"dressflg", "jacketflg", "shoesflg", "underwear"};
		
		Cursor c = null;
		try {
			// Equipment is read from the row whose _id is -1. If that row is missing, getInt
			// throws CursorIndexOutOfBoundsException, which is not an SQLException, so it reaches
			// settleQuest; the cursor is closed either way.
			c = db.query("contacts", columns, "_id=?", new String[]{"-1"}, null, null, null);
			c.moveToFirst();
			// 各アイテムのクエストポイントを集計
			totalPoints += this.getItemQuestPoint(db, c.getInt(0));
			totalPoints += this.getItemQuestPoint(db, c.getInt(1));
			totalPoints += this.getItemQuestPoint(db, c.getInt(2));
			totalPoints += this.getItemQuestPoint(db, c.getInt(3));
			totalPoints += this.getItemQuestPoint(db, c.getInt(4));
			totalPoints += this.getItemQuestPoint(db, c.getInt(5));
			totalPoints += this.getItemQuestPoint(db, c.getInt(6));
			totalPoints += this.getItemQuestPoint(db, c.getInt(7));
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
		}
		return totalPoints;				
	}
	
	/**
	 * アイテムIDに対応するクエスト用ポイントの取得
	 * @param db -- アイテムの詳細を取得するデータベース
	 * @param itemId -- クエスト用ポイントを取得するアイテムID
	 * @return 取得したクエスト用ポイント
	 */
	private int getItemQuestPoint(SQLiteDatabase db, int itemId) {
		// An item id of 0 or less is treated as an empty slot and adds 0.
		int itemQuestPoint = 0;
		// アイテムIDが有効かどうか
		if (itemId > 0) {
			String SQL = "select quest_point from item_data where item_id = "
					+ itemId;
			Cursor c = db.rawQuery(SQL, null);
			try {
				c.moveToFirst();
				// アイテムのクエスト用ポイント群のうち、選択したクエストのインデックスに対応するポイントを取得
				itemQuestPoint = Integer.parseInt(c.getString(0).split(",")[this.selectedIndex]);
			} finally {
				c.close();	
			}
		}
		return itemQuestPoint;
	}
	
	/**
	 * Grade from the last settlement that matched a band; null before the first one does.
	 */
	public Rank getRank() {
		return this.rank;
	}

	public int getPoint() {
		return this.point;
	}

    public int getShopPoint() {
		return this.shopPoint;
	}

	/**
	 * True only after a settlement that reached the full S band.
	 */
	public boolean isRewarded() {
		return this.rewarded;
	}

    public boolean isReloadNeeded() {
        return this.reloadNeeded;
    }

    public void setReloadNeeded(boolean reload) {
        this.reloadNeeded = reload;
    }
}
