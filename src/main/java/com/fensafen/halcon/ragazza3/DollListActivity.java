/*
 * Lists saved dress-up entries from the contacts table, newest first, and lets the user leave for
 * the title screen. onCreate reads the image size from dimension resources, opens ContactsDbHelper
 * and fills dolls through loadDolls. Only then does it hand this activity to a DollListAdapter, so
 * the adapter starts with the full list. The options menu either opens DressUpSetting or flips
 * editMode and redraws the list. Separately, loadItemLists copies eight per-type item lists from
 * ItemStore into static fields, and findPositionInType searches these to turn a money value into a
 * list index.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.database.ContactsDbHelper;
import com.raldaro.SaveData;
import com.raldaro.ItemStore;
import com.raldaro.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity：アイテムリスト表示
 */
public class DollListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds SaveData entries, newest first. They are filled once by loadDolls in onCreate.
     */
    List dolls = new ArrayList();

    ListView listView = null;

    DollListAdapter adapter = null;

    // 選択ID
    int selectedId = -1;

    // 選択タイプ
    int selectedType = -1;

    Button returnButton = null;

    ContactsDbHelper dbHelper;

    /**
     * These are defaults only. onCreate replaces both with the IMAGE_WIDTH and IMAGE_HEIGHT
     * dimension sizes in pixels before the view is built.
     */
    public int imageWidth = 112;
    public int imageHeight = 200;

    /**
     * Starts as true, and each press of the edit menu item flips it.
     */
    public boolean editMode = true;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.listsetting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.seting:
            Intent intent = new Intent();
            intent.setClass(this, DressUpSetting.class);
            startActivity(intent);
            break;
        case R.id.edit:
            if (editMode) {
                editMode = false;
            } else {
                editMode = true;
            }
            // Redraws the rows so they pick up the new editMode value.
            adapter.notifyDataSetChanged();
        default:
            ; // Do nothing

        }
        // Every item, handled or not, is also passed to super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初期化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ウインドウの表示
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        imageWidth = getResources().getDimensionPixelSize(R.dimen.IMAGE_WIDTH);
        imageHeight = getResources().getDimensionPixelSize(R.dimen.IMAGE_HEIGHT);

        // 基底の処理
        super.onCreate(savedInstanceState);

        // This must exist before loadDolls, which opens its database.
        dbHelper = new ContactsDbHelper(this, "personal_contacts", null, 3);

        // Runs before the adapter is created, so the adapter sees the filled list from the start.
        loadDolls();

        // レイアウトの設置
        setContentView(R.layout.savelist);
        setupWindow(getWindow(), true);

        // リストビューの準備
        listView = (ListView) findViewById(R.id.ListView01);
        adapter = new DollListAdapter(this, this);
        listView.setAdapter(adapter);

        // ボタンの準備
        returnButton = (Button) findViewById(R.id.returnBtn);
        // This activity is the listener, and onClick acts only on the returnBtn id.
        returnButton.setOnClickListener(this);
    }

    /**
     * Static lists shared by all instances. They stay null until loadItemLists runs, and
     * findPositionInType depends on them.
     */
    static List itemsType1;

    static List itemsType2;

    static List itemsType3;

    static List itemsType4;

    static List itemsType5;

    static List itemsType6;

    static List itemsType7;

    static List itemsType8;

    /**
     * タイプ別リストのロード
     */
    final void loadItemLists() {
        ItemStore itemStore = ItemStore.getInstance(this.getApplicationContext());
        itemsType1 = itemStore.getItems(1);
        itemsType2 = itemStore.getItems(2);
        itemsType3 = itemStore.getItems(3);
        itemsType4 = itemStore.getItems(4);
        itemsType5 = itemStore.getItems(5);
        itemsType6 = itemStore.getItems(6);
        itemsType7 = itemStore.getItems(7);
        itemsType8 = itemStore.getItems(8);
    }

    /**
     * 「戻る」ボタン押下時の処理
     */
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.returnBtn: // 戻るボタン
            // 効果音の再生
            playSound(MusicApplication.SOUND_BACK_OR_ALERT);

            // Opens the title screen after the sound and finishes this one, the same path the back
            // key takes.
            startActivity(new Intent(this, TitleViewActivity.class));
            finish();
            break;
        default:
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, TitleViewActivity.class));
            finish();
        }

        // After the title screen is started, the back key is still passed on to super.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * データ削除
     */
    public void deleteDoll(int sid) {
        // Deletes only the database row with this _id. The dolls list and the adapter stay as they
        // are. The database is closed afterwards.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 削除データを設定
        String where = "_id=?";
        String whereArgs[] = new String[] { "" + sid };

        // 削除
        db.delete("contacts", where, whereArgs);

        db.close();
    }

    final void loadDolls() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {

            // 作成日の降順でソートして取得
            Cursor cursor = db.query("contacts", new String[] { "_id", "backgroundid", "filename", "createdate", "peoplename", "headflg",
                    "shirtflg", "pantsflg", "bagflg", "dressflg", "jacketflg", "shoesflg", "underwear", "character",
                    "webStatus" }, "_id<>-1", null, null, null, "createdate DESC");
            // Rows with _id -1 are left out, and the rest come sorted by createdate descending.
            // Columns are read by index 0 to 14 in the order of the projection above, so that list
            // and the setters below must change together.
            cursor.moveToFirst();

            SaveData rec;
            // Each moveToNext advances one row. After the last row the position equals the count
            // and the loop stops.
            while (cursor.getPosition() != cursor.getCount()) {
                rec = new SaveData();
                rec.setId(cursor.getInt(0));
                rec.setBackgroundId(cursor.getString(1));
                rec.setFileName(cursor.getString(2));
                rec.setCreateDate(cursor.getString(3));
                rec.setPeopleName(cursor.getString(4));
                rec.setHeadFlg(cursor.getString(5));
                rec.setShirtFlg(cursor.getString(6));
                rec.setPantsFlg(cursor.getString(7));
                rec.setBagFlg(cursor.getString(8));
                rec.setDressFlg(cursor.getString(9));
                rec.setJacketFlg(cursor.getString(10));
                rec.setShoesFlg(cursor.getString(11));
                rec.setUnderwear(cursor.getString(12));
                rec.setCharacter(cursor.getString(13));
                rec.setWebStatus(cursor.getString(14));
                dolls.add(rec);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The database is closed whether or not the query fails.
            db.close();
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the index, in the list for the given type (1 to 8), of the Player whose getMoney
     * equals moneyID. loadItemLists must have run first, or the chosen list is null. Example: for
     * type 3 and moneyID 500, if the third entry of itemsType3 has money 500 the result is 2. No
     * matching entry gives 0, and type 9 gives -1. A negative moneyID such as -1 is returned as it
     * is, without checking the type.
     */
    int findPositionInType(int type, int moneyID) {

        int position = -1;
        if (moneyID >= 0) {
            List items = null;
            switch (type) {
            case 1:
                items = itemsType1;
                break;
            case 2:
                items = itemsType2;
                break;
            case 3:
                items = itemsType3;
                break;
            case 4:
                items = itemsType4;
                break;
            case 5:
                items = itemsType5;
                break;
            case 6:
                items = itemsType6;
                break;
            case 7:
                items = itemsType7;
                break;
            case 8:
                items = itemsType8;
                break;
            default:
                return position;
            }

            for (int i = 0; i < items.size(); i++) {
                if (moneyID == ((Player) items.get(i)).getMoney()) {
                    return i;
                }
            }

            return 0;
        }

        return moneyID;
    }
}
